/*
 * Runs the plugin's startup and config loading, and holds the static state that the listener and
 * RecipeHandler share. onEnable registers Listener_Inventory and the command executor, starts
 * Metrics, makes sure the config file exists and then calls checkConfig. checkConfig parses each
 * "type[:data][=exemption]" entry into a "type:data" key and passes it to RecipeHandler, which
 * fills the static maps that the listener reads. It also copies the configured messages into the
 * static fields. The reload command runs checkConfig again, so edits to the file apply without a
 * restart.
 */
package com.melsavia.banrecipe;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.mcstats.Metrics;

public class BanRecipe extends JavaPlugin
{
	private Logger logger;
	/**
	 * Assigned in checkConfig; checkPermissionEnch reads the enchantment switch from it on every
	 * call.
	 */
	public static FileConfiguration config;
	/**
	 * The path is relative to the server's working directory, and checkConfig both saves and loads
	 * this file.
	 */
	public String file = "plugins" + File.separator + "BanRecipe" + File.separator +"config.yml";
	public File yml = new File(file);
	private Listener_Inventory inventoryListener;
	public RecipeHandler recipeHandler = new RecipeHandler(this);

   /**
    * Maps a player name to a list of ids. Only RecipeHandler's per-player methods change it.
    */
   public static HashMap<String,ArrayList<Integer>> idStore = new HashMap<String, ArrayList<Integer>>();
   /**
    * Maps "typeId:data" keys to an exemption value: "none", empty or null blocks everyone, "op"
    * exempts operators, and any other value is a permission node that exempts its holders.
    */
   public static HashMap<String, String> globalBlockedIds = new HashMap<String, String>();
   public static HashMap<String, String> globalBlockedFurnaceIds = new HashMap<String, String>();
   /**
    * These defaults are replaced by config values in checkConfig. A key missing from the config
    * leaves the field null, which the listener checks before sending.
    */
   public static String banMessage = "You cannot craft %%MATERIAL%%!";
   public static String enchantBanMessage = "You were not granted %%ENCHANTMENT%%!";
   public static String furnaceBanMessage = "You cannot smelt %%MATERIAL%%!";
   public static boolean enchantmentBlockingEnabled = true;

	public void onEnable()
	{
		this.inventoryListener = new Listener_Inventory(this);
		PluginManager pm = this.getServer().getPluginManager();

		pm.registerEvents(this.inventoryListener, this);

		this.getCommand("banrecipe").setExecutor(this);

		// Assigned before checkConfig runs, because checkConfig may call log when it writes the
		// defaults.
		logger = Logger.getLogger("Minecraft");

		// A Metrics failure is only printed, so enabling goes on.
		try {
		    Metrics metrics = new Metrics(this);
		    metrics.start();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Creates an empty file if none exists, so that config.load has something to read; with no
		// BanMessage key, checkConfig then writes the defaults.
		if(!this.yml.exists()) {
			new File(this.getDataFolder().toString()).mkdir();
			try {
				this.yml.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		checkConfig();
	}

	private void checkConfig() {
		config = getConfig();

		// The presence of BanMessage alone decides whether the defaults are written. Other keys
		// that are missing stay unset.
		if(config.get("config.BanMessage") == null) {
			config.set("config.BanMessage", "You cannot craft %%MATERIAL%%!");
			config.set("config.EnchantmentBanMessage", "You were not granted %%ENCHANTMENT%%!");
			String[] defid = new String[]{"259=banrecipe.grief", "46=banrecipe.grief", "58=op", "5", "35:5=banrecipe.greenwool"};
			String[] defFurnaceid = new String[]{"266=banrecipe.gold", "351:2=banrecipe.greendye"};
			config.set("ids", Arrays.asList(defid));
			config.set("furnace", Arrays.asList(defFurnaceid));
			config.set("config.EnchantmentBlockingEnabled", true);
			config.set("config.FurnaceBanMessage", "You cannot smelt %%MATERIAL%%!");

			try {
				config.save(this.yml);
			} catch (IOException e) {
				e.printStackTrace();
			}
			log("Default configuration created.");
		}

		try
		{
			config.load(this.yml);
			// Clearing first lets a reload drop entries that were removed from the file.
			globalBlockedIds.clear();
			globalBlockedFurnaceIds.clear();
			List<String> xIDs = new ArrayList<String>();
			for(Object i : config.getList("ids"))
			{
				String entry = "";
				try {
					// YAML reads a bare number such as 5 as an Integer and reads quoted or
					// compound entries as Strings. A failed cast falls back to String, and empty
					// entries are skipped.
					entry = ((Integer) i).toString();
				} catch(Exception e) {
					entry = ((String) i);
				}
				if(!entry.equals("")) {
					xIDs.add(entry);
				}
			}
			List<String> fIDs = new ArrayList<String>();
			for(Object i : config.getList("furnace", new ArrayList<Object>()))
			{
				String entry = "";
				try {
					entry = ((Integer) i).toString();
				} catch(Exception e) {
					entry = ((String) i);
				}
				if(!entry.equals("")) {
					fIDs.add(entry);
				}
			}

			// Example: "35:5=banrecipe.greenwool" gives key "35:5" with exemption
			// "banrecipe.greenwool", and "5" gives key "5:0" with "none". An entry with more than
			// one "=" also gets "none". A non-numeric id throws, and the outer catch stops the
			// remaining entries and skips the message setup below.
			for(String i : xIDs) {
				String[] parts = i.split("=");

				String id = parts[0];
				String exempt;
				if(parts.length == 2) {
					exempt = parts[1];
				} else {
					exempt = "none";
				}

				String[] idParts = id.split(":");
				String key;
				Integer typeId;
				Integer data;
				if(idParts.length == 1) {
					data = 0;
					typeId = Integer.parseInt(idParts[0]);
					key = typeId + ":" + data;
				} else {
					data = Integer.parseInt(idParts[1]);
					typeId = Integer.parseInt(idParts[0]);
					key = typeId + ":" + data;
				}
				
				recipeHandler.addGlobalBlockedItem(key, exempt);
			}

			for(String i : fIDs) {
				String[] parts = i.split("=");

				String id = parts[0];
				String exempt;
				if(parts.length == 2) {
					exempt = parts[1];
				} else {
					exempt = "none";
				}

				String[] idParts = id.split(":");
				String key;
				Integer typeId;
				Integer data;
				if(idParts.length == 1) {
					data = 0;
					typeId = Integer.parseInt(idParts[0]);
					key = typeId + ":" + data;
				} else {
					data = Integer.parseInt(idParts[1]);
					typeId = Integer.parseInt(idParts[0]);
					key = typeId + ":" + data;
				}
				
				recipeHandler.addGlobalFurnaceBlockedItem(key, exempt);
			}

			// config.get returns null for a missing key, which leaves that message null.
			recipeHandler.setBanMessage((String) config.get("config.BanMessage"));
			recipeHandler.setEnchantBanMessage((String) config.get("config.EnchantmentBanMessage"));
			recipeHandler.setFurnaceBanMessage((String) config.get("config.FurnaceBanMessage"));
			recipeHandler.setEnchantBlockingEnabled(config.getBoolean("config.EnchantmentBlockingEnabled", true));

		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	public boolean checkPermission(Player player, String node)
	{	
		if(player.hasPermission(node))
			return true;
		return false;
	}

	/**
	 * Returns true, meaning allowed, whenever EnchantmentBlockingEnabled is false, whatever the
	 * player's permissions are.
	 */
	public boolean checkPermissionEnch(Player player, String node)
	{
		if(config.getBoolean("config.EnchantmentBlockingEnabled", true)) {
			if(player.hasPermission(node))
				return true;
			return false;
		}

		return true;	
	}

	public void onDisable()
	{	
	}

	/**
	 * Only "/banrecipe reload" does anything. A player without banrecipe.reload gets no reply,
	 * while the console may always reload. Returning true suppresses Bukkit's usage text.
	 */
	public boolean onCommand(CommandSender sender, Command command, String commandLabel,String[] args)
	{

		if(commandLabel.equalsIgnoreCase("banrecipe") && args.length >= 1 && args[0].equalsIgnoreCase("reload"))
		{
			if (sender instanceof Player) {
				if(((Player) sender).hasPermission("banrecipe.reload")) {
					checkConfig();
					sender.sendMessage(ChatColor.RED + "BanRecipe config reloaded!");
				}
			} else {
				checkConfig();
				log("BanRecipe config reloaded!");
			}
		}
		return true;
	}

	public void log(String message)
	{
		logger.info("[BanRecipe] " + message);
	}
}
