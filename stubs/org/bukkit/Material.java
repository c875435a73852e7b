// Stand-in for the Minecraft server's Bukkit API, written from the plugin's calls (not Bukkit's code).
package org.bukkit;

public enum Material {
	BEDROCK, COAL_ORE, COBBLESTONE, COBWEB, DIAMOND_ORE, DIRT, EMERALD_ORE, GOLD_ORE, GRAVEL, IRON_ORE,
	LAPIS_ORE, MOSSY_COBBLESTONE, NETHER_QUARTZ_ORE, OBSIDIAN, REDSTONE_ORE, SPAWNER, STONE
}
