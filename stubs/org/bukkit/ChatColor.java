// Stand-in for the Minecraft server's Bukkit API, written from the plugin's calls (not Bukkit's code).
package org.bukkit;

public enum ChatColor {

	AQUA('b'), DARK_PURPLE('5'), GREEN('a'), LIGHT_PURPLE('d'), RED('c'), YELLOW('e');

	// The colour and format codes that Minecraft reads after '§'
	private static final String CODES = "0123456789AaBbCcDdEeFfKkLlMmNnOoRr";

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00A7" + code;
	}

	public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
		char[] chars = textToTranslate.toCharArray();
		for (int i = 0; i + 1 < chars.length; i++) {
			if (chars[i] == altColorChar && CODES.indexOf(chars[i + 1]) >= 0) {
				// Bukkit also lowercases the next letter; this stub leaves it.
				chars[i] = '\u00A7';
			}
		}
		return new String(chars);
	}
}
