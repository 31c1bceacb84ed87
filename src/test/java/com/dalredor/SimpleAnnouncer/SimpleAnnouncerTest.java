/*
 * Runs the plugin named by plugin.yml through Server, with its files under
 * plugins/SimpleAnnouncer/. start writes config.yml and announcements.txt and points standard
 * output at the out buffer. It then enables the plugin, and ticks advances the server and hands
 * back what was printed. Every broadcast and command reply goes through System.out, so each test
 * checks the plugin only through that captured text or the files on disk.
 */
package com.dalredor.SimpleAnnouncer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Server;
import org.junit.Test;

public class SimpleAnnouncerTest {
	/**
	 * TAG is the default tag from config.yml with its & codes written as § codes, as it is printed
	 * before each announcement.
	 */
	static final String DIR = "plugins/SimpleAnnouncer/", TAG = "[\u00a73SimpleAnnouncer!\u00a7f] ";
	final ByteArrayOutputStream out = new ByteArrayOutputStream();
	Server server;

	void start(String config, String announcements) throws Exception {
		new File(DIR).mkdirs();
		Files.writeString(Path.of(DIR + "config.yml"), config);
		Files.writeString(Path.of(DIR + "announcements.txt"), announcements);
		// Set before Server.start so that anything printed while the plugin is enabled is also
		// captured.
		System.setOut(new PrintStream(out));
		server = Server.start();
	}

	String ticks(int n) {
		while (n-- > 0)
			server.tick();
		String printed = out.toString();
		// Clearing the buffer makes each call return only what was printed since the previous
		// call.
		out.reset();
		return printed;
	}

	@Test
	public void announcesInTurnAndStartsOver() throws Exception {
		start("Interval: 1", "&aone\n&bold&btwo\nthree\n");
		// Three lines and then the first again show that the list wraps around; "&bold" comes out
		// as §l.
		assertEquals(TAG + "\u00a7aone\n" + TAG + "\u00a7l\u00a7btwo\n" + TAG + "three\n" + TAG + "\u00a7aone\n", ticks(100));
		// An empty announcements file must give no output at all, not an error.
		start("Interval: 1", "");
		assertEquals("", ticks(100));
	}

	@Test
	public void sastopAndSastart() throws Exception {
		start("Interval: 1", "one");
		server.command("sastop");
		// Server.command strips one leading slash, so "/sastop" reaches the plugin as sastop and
		// gets the not-running reply.
		server.command("/sastop");
		// Since "." does not match a newline, each ".*...\n" stands for exactly one line, so
		// exactly these two replies must be printed.
		assertTrue(ticks(100).matches(".*Cancelled.*\n.*not running.*\n"));
		server.command("sastart");
		server.command("sastart");
		assertTrue(ticks(1).matches(".*been started.*\n.*running already.*\n.*one\n"));
	}

	@Test
	public void sareloadReadsChangedTag() throws Exception {
		start("Interval: 1", "one");
		// Only Tag is written here; the new value must not show until sareload makes the plugin
		// read the file again.
		Files.writeString(Path.of(DIR + "config.yml"), "Tag: 'New '");
		server.command("sareload");
		assertTrue(ticks(1).endsWith("Reloading configuration...\nNew one\n"));
	}

	@Test
	public void firstStartCreatesFiles() throws Exception {
		// An empty name deletes the directory itself, which works only once both files inside it
		// are gone.
		for (String name : new String[] { "config.yml", "announcements.txt", "" })
			new File(DIR + name).delete();
		Server.start();
		assertEquals("", Files.readString(Path.of(DIR + "announcements.txt")));
		assertEquals("PluginEnabled: true\nDelayFromStart: 0\nInterval: 300\nTag: '[&3SimpleAnnouncer!&f] '\n", Files.readString(Path.of(DIR + "config.yml")));
	}

	@Test
	public void pluginEnabledFalseAnnouncesNothing() throws Exception {
		start("PluginEnabled: false\nInterval: 1", "one");
		assertEquals("", ticks(100));
	}

	@Test
	public void delayFromStartHoldsFirstBack() throws Exception {
		start("DelayFromStart: 2\nInterval: 1", "one");
		// Since the scheduler first runs a task on the tick after its delay has counted down,
		// these asserts pin the first announcement to tick 41.
		assertEquals("", ticks(40));
		assertEquals(TAG + "one\n", ticks(1));
	}
}
