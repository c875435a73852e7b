// Stand-in for PlaceholderAPI, written from the plugin's calls (not PlaceholderAPI's code).
package me.clip.placeholderapi;

import org.bukkit.entity.Player;

public final class PlaceholderAPI {

	public static String setPlaceholders(Player player, String text) {
		// Only %player_name% is replaced here, unlike PlaceholderAPI, which expands every
		// registered placeholder.
		return text.replace("%player_name%", player.getName());
	}
}
