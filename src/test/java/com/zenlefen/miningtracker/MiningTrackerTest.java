/*
 * These tests run the whole plugin: each one may write a config file, then feeds a script of
 * console lines through run to StandInServer and compares every printed line with text built from
 * the colour-coded constants below. Lines and config writes can be mixed in one script, so a file
 * can change between two commands. The plugin's static Main.noalerts and the per-test folder
 * outlive a test, so clean resets both first. Output always opens with two enable lines and ends
 * with the disable line, so most asserts compare subList(2, size - 1).
 */
package com.zenlefen.miningtracker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.bukkit.StandInServer;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInfo;
import org.yaml.snakeyaml.Yaml;

// Each test starts the stand-in server with the plugin, as the README's start does, in a folder under target/
class MiningTrackerTest {

	/**
	 * Section-sign colour codes are compared exactly: §e for the yellow brackets, §b for the aqua
	 * name, so a changed colour in the plugin fails every alert assert.
	 */
	static final String PREFIX = "\u00A7e[\u00A7bMiningTracker\u00A7e]";
	/**
	 * Ores are worded "found" and other blocks "broke a", each block name in its own colour, as
	 * the expected lists in the tests below show.
	 */
	static final String DIAMOND = PREFIX + " \u00A7fBob \u00A77found \u00A7bDiamond Ore";
	static final String SPAWNER = PREFIX + " \u00A7fBob \u00A77broke a \u00A7dSpawner";
	static final String NO_PERMISSION = "\u00A7cYou do not have permission to do that";

	/**
	 * Set by clean before each test and read by config and run.
	 */
	File folder;

	@BeforeEach
	void clean(TestInfo test) throws IOException {
		// The set is static, so a toggle made in one test would still hold in the next test run by
		// the same JVM.
		Main.noalerts.clear();
		// Named after the test method, so each test gets its own server directory and leftovers
		// are easy to inspect.
		folder = new File("target/servers", test.getTestMethod().get().getName());
		if (folder.exists()) {
			// Reverse order deletes children before their directory, since File.delete fails on a
			// directory that is not empty.
			Files.walk(folder.toPath()).sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
		}
	}

	// Writes plugins/MiningTracker/config.yml; keys left out fall back to the plugin's defaults
	Runnable config(String yaml) {
		// Returned rather than run so it can either be run at once or be passed to run as a step
		// between two script lines.
		return () -> {
			try {
				File file = new File(folder, "plugins/MiningTracker/config.yml");
				file.getParentFile().mkdirs();
				// The checker is switched off unless the YAML mentions it, so no test reaches the
				// network by accident; config("") writes only those two lines.
				Files.write(file.toPath(), ((yaml.contains("update-checker") ? "" : "update-checker:\n  enabled: false\n") + yaml).getBytes(StandardCharsets.UTF_8));
			} catch (IOException e) {
				// Runnable.run cannot throw a checked exception, so the IOException is wrapped.
				throw new UncheckedIOException(e);
			}
		};
	}

	// Plays the lines on the stand-in server, running the Runnables between them; returns what it printed
	List<String> run(Object... steps) throws Exception {
		// Strings are script lines and Runnables are side steps; both are consumed in order.
		Deque<Object> queue = new ArrayDeque<>(Arrays.asList(steps));
		// Only readLine is overridden, over an empty StringReader, so the server must read with
		// readLine alone; any Runnables at the head run just before the next line is handed out,
		// after the previous line was handled.
		BufferedReader in = new BufferedReader(new StringReader("")) {
			@Override
			public String readLine() {
				while (queue.peek() instanceof Runnable) {
					((Runnable) queue.poll()).run();
				}
				// An empty queue gives null, which the server takes as the end of input.
				return (String) queue.poll();
			}
		};
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Autoflush and UTF-8 keep the § characters intact; the call returns only after the plugin
		// is disabled.
		new StandInServer(folder, new PrintStream(out, true, "UTF-8")).run(in);
		return Arrays.asList(out.toString("UTF-8").split("\n"));
	}

	@Test
	void enableWritesDefaultConfigAndDisableSaysSo() throws Exception {
		List<String> out = run("stop");

		// Enable comes first, then the PlaceholderAPI line, because the server always has a plugin
		// registered under that name.
		assertEquals(PREFIX + "\u00A7a ENABLED \u00A7dv1.0\u00A75 by Quarryhand", out.get(0));
		assertEquals(PREFIX + "\u00A7a Found PlaceholderAPI, using it now", out.get(1));
		// Nothing else may be printed, so no update-check line appears here.
		assertEquals(Arrays.asList(PREFIX + "\u00A7c DISABLED \u00A7dv1.0\u00A75 by Quarryhand"), out.subList(2, out.size()));
		try (InputStream written = new FileInputStream(new File(folder, "plugins/MiningTracker/config.yml"));
				InputStream defaults = Main.class.getResourceAsStream("/config.yml")) {
			// Parsed YAML is compared, so layout and comments in the two files do not matter, only
			// keys and values.
			assertEquals(new Yaml().<Object>load(defaults), new Yaml().load(written));
		}
	}

	// The check goes through a proxy on this machine that refuses it: no request leaves the machine
	@Test
	void updateCheckRunsWhenEnabled() throws Exception {
		// Port 0 lets the OS choose a free port.
		try (ServerSocket proxy = new ServerSocket(0)) {
			// Without a timeout accept would wait forever if the plugin never connects; instead
			// request.get fails.
			proxy.setSoTimeout(10000);
			// Java sends HTTPS through these JVM-wide proxy properties, so they are cleared in
			// finally before other tests run.
			System.setProperty("https.proxyHost", "127.0.0.1");
			System.setProperty("https.proxyPort", String.valueOf(proxy.getLocalPort()));
			// Accept runs on another thread because run below blocks this one until stop.
			CompletableFuture<String> request = CompletableFuture.supplyAsync(() -> {
				try (Socket socket = proxy.accept(); OutputStream reply = socket.getOutputStream()) {
					String line = new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine();
					// A 502 answer to CONNECT makes the tunnel fail, which should give the
					// plugin's failure message.
					reply.write("HTTP/1.1 502 Bad Gateway\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
					return line;
				} catch (IOException e) {
					throw new UncheckedIOException(e);
				}
			});
			// The YAML names update-checker, so config adds no line switching it off.
			config("update-checker:\n  enabled: true\n").run();
			List<String> out = run("stop");

			assertTrue(out.contains(PREFIX + "\u00A7c Update could not be checked"), out.toString());
			// The first line a Java HTTPS client sends through a proxy is CONNECT host:port, so
			// this proves the plugin tried the update host on 443.
			assertEquals("CONNECT api.spigotmc.org:443 HTTP/1.1", request.get());
		} finally {
			System.clearProperty("https.proxyHost");
			System.clearProperty("https.proxyPort");
		}
	}

	@Test
	void breakingATrackedBlockAlertsConsoleAndPermittedPlayers() throws Exception {
		// One player holds the alerts permission, one the admin permission and the breaker holds
		// none.
		List<String> out = run("join Steve miningtracker.alerts", "join Alex miningtracker.admin", "join Bob",
				"break Bob DIAMOND_ORE", "break Bob SPAWNER", "break Bob COBWEB", "break Bob NETHER_QUARTZ_ORE", "stop");

		List<String> alerts = new ArrayList<>();
		for (String alert : Arrays.asList(DIAMOND, SPAWNER, PREFIX + " \u00A7fBob \u00A77broke a \u00A7fCobweb",
				PREFIX + " \u00A7fBob \u00A77found \u00A7fNether Quartz Ore")) {
			// For each block the console line comes first, bare, then each permitted player in
			// join order; the breaker without permission gets nothing.
			alerts.addAll(Arrays.asList(alert, "[Steve] " + alert, "[Alex] " + alert));
		}
		assertEquals(alerts, out.subList(2, out.size() - 1));
	}

	@Test
	void commandWithoutArgumentsShowsTheVersion() throws Exception {
		// The player's reply is tagged with "[name]" by the server, the console's is printed bare.
		List<String> out = run("join Bob", "command Bob miningtracker", "console miningtracker", "stop");

		String version = "\u00A7bMiningTracker \u00A7dv1.0\u00A75 by Quarryhand";
		assertEquals(Arrays.asList("[Bob] " + version, version), out.subList(2, out.size() - 1));
	}

	@Test
	void toggleTurnsAPlayersAlertsOffAndOn() throws Exception {
		// The first player holds both the toggle and the alerts permission.
		List<String> out = run("join Steve miningtracker.togglealerts miningtracker.alerts", "join Alex miningtracker.admin",
				"join Bob", "command Steve miningtracker toggle", "break Bob DIAMOND_ORE",
				"command Steve miningtracker toggle", "break Bob DIAMOND_ORE", "stop");

		// Traced: after toggling off, the first break reaches only the console and the admin
		// player; after toggling on, the first player gets it again, ahead of the admin because of
		// join order.
		assertEquals(Arrays.asList("[Steve] " + PREFIX + " \u00A7cMining alerts turned off", DIAMOND, "[Alex] " + DIAMOND,
				"[Steve] " + PREFIX + " \u00A7aMining alerts turned on", DIAMOND, "[Steve] " + DIAMOND, "[Alex] " + DIAMOND),
				out.subList(2, out.size() - 1));
	}

	@Test
	void reloadReadsTheEditedConfigFromPlayerAndConsole() throws Exception {
		// Written before the server starts, so enable reads this file.
		config("alerts:\n  diamond-ore: first %player_name%\n").run();
		// The second and third files are written mid-script, so each shows up only after the
		// reload that follows it.
		List<String> out = run("join Bob miningtracker.reload",
				"break Bob DIAMOND_ORE", config("alerts:\n  diamond-ore: second %player_name%\n"),
				"command Bob miningtracker reload", "break Bob DIAMOND_ORE",
				config("alerts:\n  diamond-ore: '&9third %player_name%'\n"), "console miningtracker reload",
				"break Bob DIAMOND_ORE", "stop");

		// '&9' in the file becomes §9, and %player_name% becomes the player's name; the console's
		// reload reply carries no player tag.
		assertEquals(Arrays.asList(PREFIX + " first Bob", "[Bob] " + PREFIX + " \u00A7aConfig reloaded", PREFIX + " second Bob",
				PREFIX + " \u00A7aConfig reloaded", PREFIX + " \u00A79third Bob"), out.subList(2, out.size() - 1));
	}

	@Test
	void switchesOffSilenceABlockOrTheConsole() throws Exception {
		config("settings:\n  console-alert: false\nenabled-blocks:\n  diamond-ore: false\n").run();
		List<String> out = run("join Steve miningtracker.alerts", "join Bob", "break Bob DIAMOND_ORE",
				"break Bob EMERALD_ORE", "stop");

		String emerald = PREFIX + " \u00A7fBob \u00A77found \u00A7aEmerald Ore";
		// The diamond break prints nothing at all and the emerald alert reaches only the player.
		assertEquals(Arrays.asList("[Steve] " + emerald), out.subList(2, out.size() - 1));
	}

	@Test
	void reloadAndToggleWithoutPermissionAreRefused() throws Exception {
		// Only the update-checker switch is written, so every other key takes its default.
		config("").run();
		List<String> out = run("join Bob miningtracker.alerts", "command Bob miningtracker reload",
				config("alerts:\n  diamond-ore: changed\n"), "command Bob miningtracker toggle",
				"break Bob DIAMOND_ORE", "stop");

		// The two refusals differ: reload sends the text bare, toggle adds the prefix; the refused
		// toggle leaves the player's alerts on.
		assertEquals(Arrays.asList("[Bob] " + NO_PERMISSION, "[Bob] " + PREFIX + " " + NO_PERMISSION, DIAMOND, "[Bob] " + DIAMOND),
				out.subList(2, out.size() - 1));
	}
}
