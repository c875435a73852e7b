/*
 * Bootstraps a block-break alert plugin. At enable it binds the miningtracker command to
 * MainCommand, registers one listener per tracked block type, and writes a default config.yml if
 * none exists. It then reports whether PlaceholderAPI is installed and, if the config allows it,
 * asks a remote endpoint for the latest release. The command handler and every listener receive
 * this instance and use its name and version strings in their messages. The static noalerts list
 * is shared state: the command adds and removes names, and the listeners check it before messaging
 * a player.
 */
package com.zenlefen.miningtracker;

import com.zenlefen.miningtracker.commands.MainCommand;
import com.zenlefen.miningtracker.events.BedrockBreak;
import com.zenlefen.miningtracker.events.CoalBreak;
import com.zenlefen.miningtracker.events.CobbleBreak;
import com.zenlefen.miningtracker.events.CobwebBreak;
import com.zenlefen.miningtracker.events.DiamondBreak;
import com.zenlefen.miningtracker.events.DirtBreak;
import com.zenlefen.miningtracker.events.EmeraldBreak;
import com.zenlefen.miningtracker.events.GoldBreak;
import com.zenlefen.miningtracker.events.GravelBreak;
import com.zenlefen.miningtracker.events.IronBreak;
import com.zenlefen.miningtracker.events.LapisBreak;
import com.zenlefen.miningtracker.events.MossyCobbleBreak;
import com.zenlefen.miningtracker.events.ObsidianBreak;
import com.zenlefen.miningtracker.events.QuartzOreBreak;
import com.zenlefen.miningtracker.events.RedstoneBreak;
import com.zenlefen.miningtracker.events.SpawnerBreak;
import com.zenlefen.miningtracker.events.StoneBreak;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin{

	/**
	 * Obtained while the plugin object is being constructed, before onEnable runs; the name field
	 * below reads its prefix from this object.
	 */
	FileConfiguration config = getConfig();

	String prefix = "settings.messages.plugin-prefix";
	String updatechecker = "update-checker.enabled";

	PluginDescriptionFile pdffile = getDescription();
	/**
	 * Built once from settings.messages.plugin-prefix, with & colour codes translated, so that key
	 * must be present. Because it is a plain String, a later config reload does not change it.
	 */
	public String name = ChatColor.translateAlternateColorCodes('&', config.getString(prefix));
	/**
	 * Used in the console banners and in command replies; for example, a plugin.yml version of 1.2
	 * gives a light purple v1.2.
	 */
	public String version = ChatColor.LIGHT_PURPLE + "v" + pdffile.getVersion();

	/**
	 * Set by registerConfig to the path of config.yml inside the plugin's data folder.
	 */
	public String configRoute;
	/**
	 * Holds the first line of the update response, and stays null until updateChecker has read
	 * one.
	 */
	public String latestversion;

	// Names of players who turned their alerts off
	public static ArrayList<String> noalerts = new ArrayList<String>();
	
    public void onEnable() {
    	
    	Bukkit.getConsoleSender().sendMessage(ChatColor.YELLOW + "[" + ChatColor.AQUA + "MiningTracker" + ChatColor.YELLOW + "]" + ChatColor.GREEN + " ENABLED " + version + ChatColor.DARK_PURPLE + " by Quarryhand");
    	
    	// The command and the listeners are registered before the default file is written; the
    	// listeners only read the config when a block actually breaks.
    	registerCommands();
        registerEvents();
        registerConfig();
        
        // The result is only logged here; nothing in this method changes behaviour based on it.
        if (getServer().getPluginManager().getPlugin("PlaceholderAPI") != null) {
       	 Bukkit.getConsoleSender().sendMessage(name + ChatColor.GREEN + " Found PlaceholderAPI, using it now"); 
       }else {
       	Bukkit.getConsoleSender().sendMessage(name + ChatColor.RED + " PlaceholderAPI not found, placeholders will not work on messages");
       }
        
        // The flag is compared as text, so only true enables the check; a YAML boolean true also
        // reads back as the string true, while a value such as yes skips the check.
        if(config.getString(updatechecker).equals("true")) {
        	updateChecker();
        }

    }
    
    public void onDisable() {
        
    	Bukkit.getConsoleSender().sendMessage(ChatColor.YELLOW + "[" + ChatColor.AQUA + "MiningTracker" + ChatColor.YELLOW + "]" + ChatColor.RED + " DISABLED " + version + ChatColor.DARK_PURPLE + " by Quarryhand");
        
    }
    
    public void registerCommands() {
    	
    	// The handler receives this plugin so it can reach the shared prefix, version and config.
    	this.getCommand("miningtracker").setExecutor(new MainCommand(this));
    	
    }
    
    public void registerEvents() {
    	
    	// Each listener tests one block type and reads its own enabled and message keys. Tracking
    	// a new block therefore needs a new listener class plus a registration line here.
    	PluginManager pm = getServer().getPluginManager();
    	
        pm.registerEvents(new DirtBreak(this), this);
        pm.registerEvents(new DiamondBreak(this), this);
        pm.registerEvents(new CoalBreak(this), this);
        pm.registerEvents(new CobbleBreak(this), this);
        pm.registerEvents(new GoldBreak(this), this);
        pm.registerEvents(new IronBreak(this), this);
        pm.registerEvents(new LapisBreak(this), this);
        pm.registerEvents(new StoneBreak(this), this);
        pm.registerEvents(new RedstoneBreak(this), this);
        pm.registerEvents(new EmeraldBreak(this), this);
        pm.registerEvents(new ObsidianBreak(this), this);
        pm.registerEvents(new BedrockBreak(this), this);
        pm.registerEvents(new MossyCobbleBreak(this), this);
        pm.registerEvents(new GravelBreak(this), this);
        pm.registerEvents(new CobwebBreak(this), this);
        pm.registerEvents(new QuartzOreBreak(this), this);
        pm.registerEvents(new SpawnerBreak(this), this);
        
    }
    
    public void registerConfig() {
    	
    	File configFile = new File(getDataFolder(), "config.yml");
    	configRoute = configFile.getPath();
    	
    	// Defaults are written only when the file is missing, so an existing config.yml is never
    	// overwritten.
    	if (!configFile.exists()) {
    		
    		// Turns on copying of the bundled default values, so that saveConfig writes the
    		// complete default file.
    		getConfig().options().copyDefaults(true);
    		saveConfig();
    	
    	}
    	
    }
    
    public void updateChecker() {

		try {

			HttpURLConnection con = (HttpURLConnection)new URL("https://api.spigotmc.org/legacy/update.php?resource=104561").openConnection();
		    // This value is used for both connecting and reading. Since the check runs inside
		    // onEnable, a stalled server delays enabling by at most about 1250 ms per phase.
		    int timeout = 1250;
		    con.setConnectTimeout(timeout);
		    con.setReadTimeout(timeout);
		    // Only the first line of the response is kept. An empty body yields null, and the
		    // length check below then throws into the catch block.
		    latestversion = new BufferedReader(new InputStreamReader(con.getInputStream())).readLine();
		        
		    // Only short answers are treated as a version string
		    if (latestversion.length() <= 7) {
		    	
		        // Versions are compared as exact text, so any reply that differs prints the
		        // notice; for example, 1.3.1 against a local 1.3.
		        if(!pdffile.getVersion().equals(latestversion)) {
		            
		        	Bukkit.getConsoleSender().sendMessage(name + ChatColor.GREEN + " New version available, please consider updating");

		        }
		    }

		} catch (Exception ex) {
			
			// Reached on any exception, including connection failures, timeouts and a null
			// response line.
			Bukkit.getConsoleSender().sendMessage(name + ChatColor.RED + " Update could not be checked");
		
		}
        
    	
    }
   
	
}
