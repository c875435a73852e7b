// Stand-in for the Minecraft server's Bukkit API, written from the plugin's calls (not Bukkit's code).
package org.bukkit.command;

public final class PluginCommand extends Command {

	private CommandExecutor executor;

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	public boolean execute(CommandSender sender, String label, String[] args) {
		// Bukkit also checks the declared permission and shows usage on false; this stub does
		// neither.
		return executor.onCommand(sender, this, label, args);
	}
}
