// Stand-in for the Minecraft server's Bukkit API, written from the plugin's calls (not Bukkit's code).
package org.bukkit;

import java.util.Collection;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public interface Server {

	PluginManager getPluginManager();

	Collection<? extends Player> getOnlinePlayers();

	ConsoleCommandSender getConsoleSender();
}
