/*
 * Alerts on diamond ore breaks when enabled-blocks.diamond-ore is true, building the text from
 * alerts.diamond-ore and delivering it through the console and in-game channels set in the config.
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

public class DiamondBreak implements Listener{

	private Main plugin;

	public DiamondBreak(Main plugin) {

		this.plugin = plugin;

	}

	@EventHandler
	public void onBlockBreak(BlockBreakEvent event){

		FileConfiguration config = plugin.getConfig();
		String diamondmessage = "alerts.diamond-ore";
		String diamondenabled = "enabled-blocks.diamond-ore";
		String consoleKey = "settings.console-alert";
		String inGameKey = "settings.in-game-alert";

		Player player = event.getPlayer();
		Block block = event.getBlock();


		if(config.getString(diamondenabled).equals("true")) {

			if(block.getType() == Material.DIAMOND_ORE) {

				// The console and in-game flags are checked separately, so one, both or neither
				// output can fire for the same break.
				if(config.getString(consoleKey).equals("true")) {

					// Placeholders are resolved against the player who broke the block, and &
					// codes are translated afterwards. The result is prefixed with plugin.name and
					// a single space.
					Bukkit.getConsoleSender().sendMessage(plugin.name + " " + ChatColor.translateAlternateColorCodes('&', PlaceholderAPI.setPlaceholders(player, config.getString(diamondmessage))));

				}
				if(config.getString(inGameKey).equals("true")) {

					for(Player over: Bukkit.getServer().getOnlinePlayers()) {

						if(over.hasPermission("miningtracker.alerts") || over.hasPermission("miningtracker.admin")) {

							if(!Main.noalerts.contains(over.getName())) {

								over.sendMessage(plugin.name + " " + ChatColor.translateAlternateColorCodes('&', PlaceholderAPI.setPlaceholders(player, config.getString(diamondmessage))));

							}

						}

					}

				}

			}

		}

	}
}
