/*
 * Handles the miningtracker command for players and for the console. A player can reload the
 * config, or switch their own alerts on and off, if they hold the matching permission or
 * miningtracker.admin. With no arguments, a player gets the version banner. Toggling edits the
 * static noalerts list in Main, which the block listeners read. The console can reload without any
 * permission check, or see the banner.
 */
package com.zenlefen.miningtracker.commands;

import com.zenlefen.miningtracker.Main;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class MainCommand implements CommandExecutor{
	
	private Main plugin;
	
	public MainCommand(Main plugin) {

		this.plugin = plugin;
		
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		
		// Read at the start of every call; all reply texts come from the settings.messages keys
		// below, with & colour codes translated.
		FileConfiguration config = plugin.getConfig();
		String noperms = "settings.messages.no-permission";
		String reload = "settings.messages.reloaded";
		String toggledon = "settings.messages.toggled-on";
		String toggledoff = "settings.messages.toggled-off";
		
		if(sender instanceof Player) {
			
            Player player = (Player) sender;
            
            if(args.length > 0) {
            	
            	// The first argument is matched ignoring case. Unknown subcommands and any extra
            	// arguments get no reply at all.
            	if(args[0].equalsIgnoreCase("reload")) {
            		
            		if(player.hasPermission("miningtracker.reload") || player.hasPermission("miningtracker.admin")) {
            			
            			plugin.reloadConfig();
                    	player.sendMessage(plugin.name + " " + ChatColor.translateAlternateColorCodes('&', config.getString(reload)));
                    	
            		}else {
            			
            			// Unlike the other replies, this denial is sent without the plugin prefix.
            			player.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString(noperms)));
            			
            		}
            		
            	}else if(args[0].equalsIgnoreCase("toggle")) {
            		
            		if(player.hasPermission("miningtracker.togglealerts") || player.hasPermission("miningtracker.admin")) {
            			
            			// Being on the list means alerts are off. A listed name is removed to turn
            			// alerts back on, and an unlisted one is added to silence them, so this
            			// path keeps at most one entry per name.
            			if(Main.noalerts.contains(player.getName())) {
                			
                			Main.noalerts.remove(player.getName());
                			player.sendMessage(plugin.name + " " + ChatColor.translateAlternateColorCodes('&', config.getString(toggledon)));	
                			
                		}else {
                			
                			Main.noalerts.add(player.getName());
                			player.sendMessage(plugin.name + " " + ChatColor.translateAlternateColorCodes('&', config.getString(toggledoff)));
                			
                		}
                		
            		}else {
            			
            			player.sendMessage(plugin.name + " " + ChatColor.translateAlternateColorCodes('&', config.getString(noperms)));
            			
            		}
            		
            	}
            	
            }else {
            	
            	player.sendMessage(ChatColor.AQUA + "MiningTracker " + plugin.version + ChatColor.DARK_PURPLE + " by Quarryhand");
            	
            }
            
        }else {
        	
        	// Console and other non-player senders skip every permission check. Only reload is
        	// acted on here; toggle is not handled for them.
        	if(args.length > 0) {
            	
            	if(args[0].equalsIgnoreCase("reload")) {
            		
            		plugin.reloadConfig();
            		Bukkit.getConsoleSender().sendMessage(plugin.name + " " + ChatColor.translateAlternateColorCodes('&', config.getString(reload)));
            		
            	}
            	
            }else {
            	
            	Bukkit.getConsoleSender().sendMessage(ChatColor.AQUA + "MiningTracker " + plugin.version + ChatColor.DARK_PURPLE + " by Quarryhand");
            	
            }
            
        }
		
		return false;
	}

}
