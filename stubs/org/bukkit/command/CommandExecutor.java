// Stand-in for the Minecraft server's Bukkit API, written from the plugin's calls (not Bukkit's code).
package org.bukkit.command;

public interface CommandExecutor {

	boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
