/*
 * Broadcasts the lines of plugins/SimpleAnnouncer/announcements.txt to every player, one line per
 * run of a repeating synchronous scheduler task, and cycles back to the first line after the last.
 * onEnable writes config defaults, turns the plugin off when PluginEnabled is false, creates the
 * file if it is absent and schedules the task. The task id in tid and the running flag are shared
 * with onCommand, so /sastop cancels that task and /sastart schedules a new one. currentline lives
 * across runs and tells broadcastMessage which line to send next.
 */
package com.dalredor.SimpleAnnouncer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class SimpleAnnouncer extends JavaPlugin 
{
	public final Logger logger = Logger.getLogger("Minecraft");
	public final PluginDescriptionFile pdfFile = this.getDescription();
	/**
	 * Zero-based index of the next line to broadcast; it is not reset by /sastop or /sastart, so
	 * the rotation resumes where it stopped.
	 */
	public int currentline = 0;
	public int tid = 0;
	/**
	 * 1 while a task is scheduled and 0 after /sastop; both commands check it so that only one
	 * repeating task exists at a time.
	 */
	public int running = 1;
	/**
	 * Read once when the plugin object is built and counted in seconds; /sareload does not change
	 * it.
	 */
	public long interval = getConfig().getLong("Interval");
	/**
	 * Only prefixes log lines; broadcasts use the Tag config value instead.
	 */
	public String tag = "[SimpleAnnouncer!]";
	
	@Override
	public void onDisable() 
	{
		this.logger.info(tag+"SimpleAnnouncer is now disabled. Announcements will not run.");
	}

	@Override
	public void onEnable() 
	{
		loadConfiguration();
		if (!getConfig().getBoolean("PluginEnabled")) {
			getServer().getPluginManager().disablePlugin(this);
			return;
		}
		try {
			loadAnnouncements();
		} catch (IOException e1) {
			this.logger.warning(tag+"e1");
		}
		this.logger.info(tag+"SimpleAnnouncer version "+pdfFile.getVersion()+" is now enabled. Announcements may need to be started in game with /sastart. ");
		// Delay and period are in server ticks, 20 per second: DelayFromStart 0 and Interval 300
		// send the first line at once, then one every 6000 ticks. The IOException is swallowed so
		// the task keeps running.
		tid = Bukkit.getScheduler().scheduleSyncRepeatingTask(this, new Runnable(){ 
			public void run() {
				try {
					broadcastMessage("plugins/SimpleAnnouncer/announcements.txt");
				} catch (IOException e) {
				}
			}
		}, getConfig().getLong("DelayFromStart")*20,interval*20);
		
			
	}

	public void loadConfiguration() 
	{
		getConfig().addDefault("PluginEnabled", true);
		getConfig().addDefault("DelayFromStart", 0);
		getConfig().addDefault("Interval", 300);
		getConfig().addDefault("Tag", "[&3SimpleAnnouncer!&f] ");
		this.getConfig().options().copyDefaults(true);
		// Writes the defaults into config.yml so they can be edited there.
		saveConfig();
	}

	public void loadAnnouncements() throws IOException {
		File file = new File("plugins/SimpleAnnouncer/announcements.txt");
		if (!file.exists()) { 
			file.createNewFile(); 
			this.logger.info(tag+"Created announcements.txt because it doesn't exist!");
		}
	}

	public void broadcastMessage(String fileName) 
	        throws IOException{
	    BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(fileName)));
	    // The file is reopened on each run, so reaching line n means reading the n lines before
	    // it.
	    for(int i = 0; i < currentline; i++) {
	        br.readLine();
	    } 

	    String line = br.readLine();
	    br.close();
	    // Past the end of the file: start over from the first line
	    if (line == null) { currentline = 0; return; }
	    this.getServer().broadcastMessage(colourText(getConfig().getString("Tag"))+colourText(line));
	    // Counts line terminators by skipping to the end: three lines with a final newline give 3,
	    // without it 2.
	    LineNumberReader lnr = new LineNumberReader(new FileReader(new File(fileName)));
	    lnr.skip(Long.MAX_VALUE);
	    int lastLine = lnr.getLineNumber();
	    lnr.close();
	    // With lastLine 2, sending index 2 wraps to 0; with lastLine 3, index 3 is reached, the
	    // read returns null and the early return resets it without a broadcast.
	    if (currentline == lastLine) { currentline = 0; } else { currentline++; }
	}	
	
	/**
	 * Order matters: &bold, &magic and &reset are replaced before &b, &m and &r, which would
	 * otherwise eat their first letters and leave the rest as text.
	 */
	public String colourText(String line) {
		line = line.replaceAll("&0", ""+ChatColor.BLACK);
		line = line.replaceAll("&1", ""+ChatColor.DARK_BLUE);
		line = line.replaceAll("&2", ""+ChatColor.DARK_GREEN);
		line = line.replaceAll("&3", ""+ChatColor.DARK_AQUA);
		line = line.replaceAll("&4", ""+ChatColor.DARK_RED);
		line = line.replaceAll("&5", ""+ChatColor.DARK_PURPLE);
		line = line.replaceAll("&6", ""+ChatColor.GOLD);
		line = line.replaceAll("&7", ""+ChatColor.GRAY);
		line = line.replaceAll("&8", ""+ChatColor.DARK_GRAY);
		line = line.replaceAll("&9", ""+ChatColor.BLUE);
		line = line.replaceAll("&a", ""+ChatColor.GREEN);
		line = line.replaceAll("&bold", ""+ChatColor.BOLD);
		line = line.replaceAll("&b", ""+ChatColor.AQUA);
		line = line.replaceAll("&c", ""+ChatColor.RED);
		line = line.replaceAll("&d", ""+ChatColor.LIGHT_PURPLE);
		line = line.replaceAll("&e", ""+ChatColor.YELLOW);
		line = line.replaceAll("&f", ""+ChatColor.WHITE);
		line = line.replaceAll("&k", ""+ChatColor.MAGIC);
		line = line.replaceAll("&magic", ""+ChatColor.MAGIC);
		line = line.replaceAll("&l", ""+ChatColor.BOLD);
		line = line.replaceAll("&m", ""+ChatColor.STRIKETHROUGH);
		line = line.replaceAll("&strikethrough", ""+ChatColor.STRIKETHROUGH);
		line = line.replaceAll("&n", ""+ChatColor.UNDERLINE);
		line = line.replaceAll("&underline", ""+ChatColor.UNDERLINE);
		line = line.replaceAll("&o", ""+ChatColor.ITALIC);
		line = line.replaceAll("&italic", ""+ChatColor.ITALIC);
		line = line.replaceAll("&reset", ""+ChatColor.RESET);
		line = line.replaceAll("&r", ""+ChatColor.RESET);
		return line;
	}
	
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) 
	{
		//Commands
		if (commandLabel.equalsIgnoreCase("sastop")) { 
			if (running == 1) {
				Bukkit.getServer().getScheduler().cancelTask(tid);
				sender.sendMessage(ChatColor.AQUA+"Annoucements are now Cancelled. Use "+ChatColor.ITALIC+"/sastart"+ChatColor.RESET+ChatColor.AQUA+" to start announcing.");
				running = 0;
			} else {
				sender.sendMessage(ChatColor.AQUA+"Annoucements were not running in the first place! Use "+ChatColor.ITALIC+"/sastart"+ChatColor.RESET+ChatColor.AQUA+" to start announcing.");
			}
		} else if (commandLabel.equalsIgnoreCase("sastart")) {
			if (running == 1) {
				sender.sendMessage(ChatColor.AQUA+"Annoucements are running already! Use "+ChatColor.ITALIC+"/sastop"+ChatColor.RESET+ChatColor.AQUA+" to stop announcing.");
			} else {
				// No start delay here, unlike onEnable, which uses DelayFromStart.
				tid = Bukkit.getScheduler().scheduleSyncRepeatingTask(this, new Runnable(){ 
					public void run() {
						try {
							broadcastMessage("plugins/SimpleAnnouncer/announcements.txt");
						} catch (IOException e) {
						}
					}
				}, 0,interval*20);
				sender.sendMessage(ChatColor.AQUA+"Annoucements have been started. Use "+ChatColor.ITALIC+"/sastop"+ChatColor.RESET+ChatColor.AQUA+" to stop announcing.");
				running = 1;
			}
		} else if (commandLabel.equalsIgnoreCase("sareload")) {
			// Tag is read again on every broadcast, so a new Tag takes effect at once.
			reloadConfig();
			sender.sendMessage(ChatColor.AQUA+"Reloading configuration...");
		}
		return false;	
	}

}
