/*
 * Reports cobweb breaks to staff. On each block break it checks the config switches, and when the
 * broken block is a cobweb it fills the configured alert with PlaceholderAPI for the breaking
 * player. It then sends the alert to the console and to online players who hold an alert
 * permission and are not in the plugin's shared no-alerts list.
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

public class CobwebBreak implements Listener {

    private Main plugin;

    public CobwebBreak(Main plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onBlockBreak(BlockBreakEvent event) {

        // The config is fetched on every event, so reloaded values apply without re-registering
        // the listener.
        FileConfiguration config = plugin.getConfig();
        final String cobwebmessage = "alerts.cobweb";
        final String cobwebenabled = "enabled-blocks.cobweb";
        final String consoleKey = "settings.console-alert";
        final String inGameKey = "settings.in-game-alert";

        Player player = event.getPlayer();
        Block block = event.getBlock();
        // Switches are compared as case-sensitive text, so only a value reading exactly true turns
        // a feature on.
        if (config.getString(cobwebenabled).equals("true")) {
            if (block.getType() == Material.COBWEB) {
                if (config.getString(consoleKey).equals("true")) {
                    Bukkit.getConsoleSender().sendMessage(this.plugin.name + " " +
                            ChatColor.translateAlternateColorCodes('&',PlaceholderAPI.setPlaceholders(player, config.getString(cobwebmessage))));
                }
                if (config.getString(inGameKey).equals("true")) {
                    for (Player over : Bukkit.getServer().getOnlinePlayers()) {
                        // A recipient needs either permission node, and is skipped by name when
                        // listed in Main.noalerts.
                        if ((over.hasPermission("miningtracker.alerts") || over.hasPermission("miningtracker.admin")) && (!Main.noalerts.contains(over.getName()))) {
                            over.sendMessage(this.plugin.name + " " +
                                            ChatColor.translateAlternateColorCodes('&',PlaceholderAPI.setPlaceholders(player, config.getString(cobwebmessage))));
                        }
                    }
                }
            }
        }
    }
}
