/*
 * Reports iron ore breaks to the console and to permitted online players when the iron-ore toggle
 * is on. Both outputs use the same alert template, prefixed with plugin.name and a space, with
 * PlaceholderAPI values taken from the player who broke the block.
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

public class IronBreak implements Listener {
    /**
     * Owning plugin, used for its live config and its name prefix.
     */
    private Main plugin;
    public IronBreak(Main plugin){ this.plugin = plugin; }

    @EventHandler
    public void onBlockBreak(BlockBreakEvent e) {
        FileConfiguration config = plugin.getConfig();
        String ironmessage = "alerts.iron-ore";
        String ironenabled = "enabled-blocks.iron-ore";
        String consoleKey = "settings.console-alert";
        String inGameKey = "settings.in-game-alert";
        Player p = e.getPlayer();
        Block b = e.getBlock();
        // The toggle is checked before the block type, so both must pass; "false" or any value
        // other than exactly "true" silences iron alerts.
        if(config.getString(ironenabled).equals("true")) {
            if (b.getType() == Material.IRON_ORE) {
                if (config.getString(consoleKey).equals("true")) {
                    Bukkit.getConsoleSender().sendMessage(plugin.name + " " + ChatColor.translateAlternateColorCodes('&', PlaceholderAPI.setPlaceholders(p, config.getString(ironmessage))));
                }
                if (config.getString(inGameKey).equals("true")) {
                    for (Player pp : Bukkit.getServer().getOnlinePlayers()) {
                        if(pp.hasPermission("miningtracker.alerts") || pp.hasPermission("miningtracker.admin")) {
                            // Players whose name is in the shared Main.noalerts collection are
                            // skipped even when they hold a permission.
                            if (!(Main.noalerts.contains(pp.getName()))) {
                                pp.sendMessage(plugin.name + " " + ChatColor.translateAlternateColorCodes('&', PlaceholderAPI.setPlaceholders(p, config.getString(ironmessage))));
                            }
                        }
                    }
                }
            }
        }
    }
}
