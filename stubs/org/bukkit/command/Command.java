// Stand-in for the Minecraft server's Bukkit API, written from the plugin's calls (not Bukkit's code).
package org.bukkit.command;

public abstract class Command {
}
