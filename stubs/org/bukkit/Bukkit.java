// Stand-in for the Bukkit API's Bukkit.
package org.bukkit;

public final class Bukkit {
	static Server server;

	public static Server getServer() {
		return server;
	}

	/**
	 * Bukkit returns a BukkitScheduler.
	 */
	public static Server getScheduler() {
		return server;
	}
}
