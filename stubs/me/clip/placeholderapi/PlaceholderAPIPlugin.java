// Stand-in for PlaceholderAPI, written from the plugin's calls (not PlaceholderAPI's code).
package me.clip.placeholderapi;

import org.bukkit.plugin.Plugin;

// What the stand-in server loads under the name PlaceholderAPI
public final class PlaceholderAPIPlugin implements Plugin {
}
