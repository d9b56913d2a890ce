/*
 * Sets up a Bukkit plugin that blocks the crafting of configured item ids and limits enchantments
 * by permission. On enable it registers the inventory listener and makes sure the config file
 * exists. checkConfig then writes defaults if needed, reloads the file, and passes the ids and
 * message texts to the RecipeHandler, which stores them in the static map and strings declared
 * here. The listener reads those statics on every event.
 */
package com.melsavia.banrecipe;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class BanRecipe extends JavaPlugin
{
	private Logger logger;
	public static FileConfiguration config;
	public String file = "plugins" + File.separator + "BanRecipe" + File.separator + "config.yml";
	public File yml = new File(file);
	private Listener_Inventory inventoryListener;
	public RecipeHandler recipeHandler = new RecipeHandler(this);
	//playername <-> list of blocked items
	public static HashMap<String, ArrayList<Integer>> idStore = new HashMap<String, ArrayList<Integer>>();
	//global ID blocks
	public static HashMap<Integer, String> globalBlockedIds = new HashMap<Integer, String>();
	/**
	 * These defaults hold until checkConfig overwrites them from the config. The listener fills in
	 * the %%...%% placeholders and sends nothing when a message is null or "none".
	 */
	public static String banMessage = "You cannot craft %%MATERIAL%%!";
	public static String enchantBanMessage = "You were not granted %%ENCHANTMENT%%!";
	
	@Override
	public void onEnable()
	{
		this.inventoryListener = new Listener_Inventory(this);
		PluginManager pm = this.getServer().getPluginManager();
		pm.registerEvents(this.inventoryListener, this);
		logger = Logger.getLogger("Minecraft");
		// The folder and an empty file are created first so the save and load below find a file;
		// mkdir makes only the last directory level, and its result is ignored.
		if(yml.exists() == false)
		{
			(new File(this.getDataFolder().toString())).mkdir();
			try
			{
				yml.createNewFile();
				
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
		}
		this.checkConfig();
	}
	
	private void checkConfig()
	{		
		// Defaults are written whenever the BanMessage key is absent, so a file that has ids but
		// no BanMessage gets its ids list replaced by the defaults.
		config = this.getConfig();
		//fresh config, add default values
		if(config.get("config.BanMessage") == null)
		{
			config.set("config.BanMessage", "You cannot craft %%MATERIAL%%!");
			config.set("config.EnchantmentBanMessage", "You were not granted %%ENCHANTMENT%%!");
			// Entries are "id" or "id=exemption"; e.g. "58=op" becomes id 58 with exemption "op",
			// and "5" becomes id 5 with exemption "none".
			String[] defid = {"259=banrecipe.grief","46=banrecipe.grief","58=op","5"};
			config.set("ids", Arrays.asList(defid));
			try
			{
				config.save(yml);
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
			log("Default configuration created.");
		}
		try
		{
			config.load(yml);
			//set blocked ids
			List<String> xIDs = new ArrayList<String>();
			// YAML may give bare numbers as Integer and "id=perm" text as String; the failed
			// Integer cast is caught and the entry is read as a String instead.
			for (Object i : config.getList("ids"))
			{
				String entry = "";
				try
				{
					entry = ((Integer)i).toString();
				}
				catch(Exception e)
				{
					entry = (String)i;
				}
				if(!entry.equals(""))
				{
					xIDs.add(entry);
				}
			}
			//populate global blocked ids
			for(String i : xIDs)
			{
				String[] s = i.split("=");
				// A non-numeric id throws here, and the outer catch then skips all remaining
				// entries and both message settings.
				Integer id = Integer.parseInt(s[0]);
				String exempt;
				if(s.length == 2)
				{
					exempt = s[1];
				}
				else
				{
					exempt = "none";
				}
				this.recipeHandler.addGlobalBlockedItem(id, exempt);
			}
			// A missing key leaves the static message null, which the listener treats as "send no
			// message".
			this.recipeHandler.setBanMessage((String)config.get("config.BanMessage"));
			this.recipeHandler.setEnchantBanMessage((String)config.get("config.EnchantmentBanMessage"));
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * A plain wrapper over Player.hasPermission; checkPermissionEnch below is identical and is
	 * used for the enchantment nodes.
	 */
	public boolean checkPermission(Player player, String node)
	{
		if(player.hasPermission(node))
		{
			return true;
		}
		return false;
	}
	
	public boolean checkPermissionEnch(Player player, String node)
	{
		if(player.hasPermission(node))
		{
			return true;
		}
		return false;
	}
	
	@Override
	public void onDisable()
	{
		
	}
	
	/**
	 * logger is only assigned in onEnable, so calling log before that throws a
	 * NullPointerException.
	 */
	public void log(String message)
	{
		this.logger.info("[BanRecipe] " + message);
	}
	
}
