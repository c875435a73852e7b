// Stand-in for the Minecraft server that loads the plugin (not Bukkit's or Spigot's code).
// Reads lines from standard input until "stop" or the end of input:
//   join <player> [permission ...]    break <player> <MATERIAL>
//   command <player> <command> [args] console <command> [args]
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.clip.placeholderapi.PlaceholderAPIPlugin;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class StandInServer implements Server, PluginManager {

	public final File pluginsFolder;
	public final PluginDescriptionFile description;
	private final PrintStream out;
	private final ConsoleCommandSender console;
	private final Map<String, Player> players = new LinkedHashMap<String, Player>();
	private final Map<String, Plugin> plugins = new HashMap<String, Plugin>();
	private final List<Listener> listeners = new ArrayList<Listener>();

	public static void main(String[] args) throws Exception {
		new StandInServer(new File(args.length > 0 ? args[0] : "."), new PrintStream(System.out, true, "UTF-8"))
				.run(new BufferedReader(new InputStreamReader(System.in, "UTF-8")));
	}

	// Reads the plugin.yml on the class path: the plugin that it names is the one this server loads
	public StandInServer(File folder, PrintStream out) throws IOException {
		try (InputStream stream = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
			this.description = new PluginDescriptionFile(stream);
		}
		this.pluginsFolder = new File(folder, "plugins");
		this.out = out;
		this.console = out::println;
		// PlaceholderAPI is always present here, so getPlugin("PlaceholderAPI") never returns
		// null, whereas a Bukkit server has it only when it is installed.
		plugins.put("PlaceholderAPI", new PlaceholderAPIPlugin());
		Bukkit.server = this;
	}

	// Loads the plugin, enables it, plays the lines and disables it
	public void run(BufferedReader in) throws Exception {
		JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
		plugins.put(description.getName(), plugin);
		plugin.onEnable();
		for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
			String[] words = line.trim().split("\\s+");
			try {
				if (words[0].equals("join")) {
					String name = words[1];
					players.put(name, new StandInPlayer(name, Arrays.asList(words).subList(2, words.length)));
				} else if (words[0].equals("break")) {
					Player player = player(words[1]);
					Material material = material(words[2]);
					callEvent(new BlockBreakEvent(() -> material, player));
				} else if (words[0].equals("command")) {
					dispatch(plugin, player(words[1]), Arrays.copyOfRange(words, 2, words.length));
				} else if (words[0].equals("console")) {
					dispatch(plugin, console, Arrays.copyOfRange(words, 1, words.length));
				} else if (!words[0].isEmpty()) {
					out.println("Can't read: " + line);
				}
			} catch (ArrayIndexOutOfBoundsException e) {
				out.println("Can't read: " + line);
			} catch (IllegalArgumentException e) {
				out.println(e.getMessage());
			}
		}
		plugin.onDisable();
	}

	private Player player(String name) {
		Player player = players.get(name);
		if (player == null) {
			throw new IllegalArgumentException("Unknown player: " + name);
		}
		return player;
	}

	private static Material material(String name) {
		for (Material material : Material.values()) {
			if (material.name().equals(name)) {
				return material;
			}
		}
		throw new IllegalArgumentException("Unknown material: " + name);
	}

	private void dispatch(JavaPlugin plugin, CommandSender sender, String[] words) {
		// Commands are found by lower-cased name alone, with no aliases and no plugin.yml
		// permission check, both of which Bukkit applies.
		PluginCommand command = plugin.getCommand(words[0].toLowerCase());
		if (command == null) {
			sender.sendMessage("Unknown command: " + words[0]);
		} else {
			command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
		}
	}

	private void callEvent(Object event) throws Exception {
		for (Listener listener : listeners) {
			for (Method method : listener.getClass().getMethods()) {
				// Every matching handler runs in registration order with no priorities or
				// cancellation, unlike Bukkit, which orders handlers by EventPriority.
				if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
					method.invoke(listener, event);
				}
			}
		}
	}

	@Override
	public void registerEvents(Listener listener, Plugin plugin) {
		listeners.add(listener);
	}

	@Override
	public Plugin getPlugin(String name) {
		return plugins.get(name);
	}

	@Override
	public PluginManager getPluginManager() {
		return this;
	}

	@Override
	public Collection<? extends Player> getOnlinePlayers() {
		return players.values();
	}

	@Override
	public ConsoleCommandSender getConsoleSender() {
		return console;
	}

	private class StandInPlayer implements Player {

		private final String name;
		private final List<String> permissions;

		StandInPlayer(String name, List<String> permissions) {
			this.name = name;
			this.permissions = permissions;
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public boolean hasPermission(String permission) {
			// Only permissions named on the join line count; Bukkit also grants permission
			// defaults, such as those for operators, and child permissions.
			return permissions.contains(permission);
		}

		@Override
		public void sendMessage(String message) {
			out.println("[" + name + "] " + message);
		}
	}
}
