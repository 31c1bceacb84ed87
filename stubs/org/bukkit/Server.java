// Stand-in for a Minecraft server, and Bukkit's PluginManager and BukkitScheduler: runs the plugin of plugin.yml.
package org.bukkit;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class Server implements CommandSender {
	private final Map<Integer, Runnable> tasks = new HashMap<>();
	private int lastId;
	private JavaPlugin plugin;
	private boolean enabled = true;

	public static Server start() throws ReflectiveOperationException {
		Server server = Bukkit.server = new Server();
		server.plugin = (JavaPlugin) Class.forName(new PluginDescriptionFile(Server.class.getResourceAsStream("/plugin.yml")).getMain()).getDeclaredConstructor().newInstance();
		server.plugin.onEnable();
		return server;
	}

	public static void main(String[] args) throws Exception {
		Server server = start();
		ScheduledExecutorService thread = Executors.newSingleThreadScheduledExecutor();
		thread.scheduleAtFixedRate(server::tick, 50, 50, TimeUnit.MILLISECONDS);
		Scanner in = new Scanner(System.in);
		for (boolean running = true; running;) {
			String line = in.hasNextLine() ? in.nextLine() : "stop";
			running = thread.submit(() -> server.command(line)).get();
		}
		thread.shutdown();
	}

	public void tick() {
		tasks.values().forEach(Runnable::run);
	}

	public boolean command(String line) {
		String[] words = line.trim().replaceFirst("^/", "").split(" +");
		if (words[0].equals("stop")) {
			if (enabled)
				disablePlugin(plugin);
			return false;
		}
		if (enabled)
			plugin.onCommand(this, new Command(), words[0], Arrays.copyOfRange(words, 1, words.length));
		else
			sendMessage(plugin.getDescription().getName() + " is disabled.");
		return true;
	}

	public Server getPluginManager() {
		return this;
	}

	/**
	 * This returns the server itself rather than a separate BukkitScheduler object, as Bukkit
	 * does.
	 */
	public Server getScheduler() {
		return this;
	}

	public void disablePlugin(JavaPlugin plugin) {
		enabled = false;
		tasks.clear();
		plugin.onDisable();
	}

	public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
		long[] wait = { delay };
		tasks.put(++lastId, () -> {
			if (wait[0]-- <= 0) {
				wait[0] = period - 1;
				task.run();
			}
		});
		return lastId;
	}

	public void cancelTask(int id) {
		tasks.remove(id);
	}

	/**
	 * In this stub, this only prints to standard output and returns nothing; Bukkit's
	 * broadcastMessage also sends to online players and returns the recipient count.
	 */
	public void broadcastMessage(String message) {
		sendMessage(message);
	}

	@Override
	public void sendMessage(String message) {
		System.out.println(message);
	}
}
