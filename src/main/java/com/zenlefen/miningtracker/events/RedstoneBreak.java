/*
 * Notifies staff and the console when redstone ore is broken, if enabled-blocks.redstone-ore is
 * "true". The handler reads the config fresh on each event and checks the toggle, then the block
 * type. It then runs console and in-game delivery in that order, using the shared alert settings.
 */
package com.zenlefen.miningtracker.events;

import com.zenlefen.miningtracker.Main;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;

public class RedstoneBreak implements Listener {
    /**
     * Set by the constructor; supplies getConfig() and the name used as the message prefix.
     */
    private Main plugin;
    public RedstoneBreak(Main plugin){ this.plugin = plugin; }

    @EventHandler
    public void onBlockBreak(BlockBreakEvent e) {
        FileConfiguration config = plugin.getConfig();
        String redstonemessage = "alerts.redstone-ore";
        String redstoneenabled = "enabled-blocks.redstone-ore";
        String consoleKey = "settings.console-alert";
        String inGameKey = "settings.in-game-alert";
        Player p = e.getPlayer();
        Block b = e.getBlock();
        if(config.getString(redstoneenabled).equals("true")) {
            // Only Material.REDSTONE_ORE matches; other block types fall through with no output.
            if (b.getType() == Material.REDSTONE_ORE) {
                if (config.getString(consoleKey).equals("true")) {
                    Bukkit.getConsoleSender().sendMessage(plugin.name + " " + ChatColor.translateAlternateColorCodes('&', PlaceholderAPI.setPlaceholders(p, config.getString(redstonemessage))));
                }
                if (config.getString(inGameKey).equals("true")) {
                    for (Player pp : Bukkit.getServer().getOnlinePlayers()) {
                        if(pp.hasPermission("miningtracker.alerts") || pp.hasPermission("miningtracker.admin")) {
                            // A permitted player is still skipped if their name appears in
                            // Main.noalerts.
                            if (!(Main.noalerts.contains(pp.getName()))) {
                                // Recipients get the template filled with the miner's values, not
                                // their own.
                                pp.sendMessage(plugin.name + " " + ChatColor.translateAlternateColorCodes('&', PlaceholderAPI.setPlaceholders(p, config.getString(redstonemessage))));
                            }
                        }
                    }
                }
            }
        }
    }
}
