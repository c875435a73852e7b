// Stand-in for the Minecraft server's Bukkit API, written from the plugin's calls (not Bukkit's code).
package org.bukkit.block;

import org.bukkit.Material;

public interface Block {

	Material getType();
}
