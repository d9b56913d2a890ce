/*
 * Blocks chosen crafting results, and this plugin class sets up everything the craft listener
 * needs when the server enables it. onEnable registers an InventoryListen for custom events and
 * builds the log prefix. It then looks up the Permissions plugin's handler and makes sure
 * config.yml exists. Last, it fills in default settings and loads them. The listener reads the
 * static config and calls checkPermission, which falls back to operator status when no handler was
 * found.
 */
package com.melsavia.banrecipe;

import com.nijiko.permissions.PermissionHandler;
import com.nijikokun.bukkit.Permissions.Permissions;

import java.io.File;
import java.io.IOException;
import java.util.logging.Logger;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.config.Configuration;

public class BanRecipe extends JavaPlugin
{
	private Logger logger;

	private PluginDescriptionFile description;

	/**
	 * Static so InventoryListen can read it through the class; it stays null until checkConfig
	 * runs as the last step of onEnable.
	 */
	public static Configuration config;

	private String prefix;

	/**
	 * Static and set at most once, because setupPermissions returns early when it already holds a
	 * handler.
	 */
	private static PermissionHandler permissionHandler;

	private InventoryListen inventoryListener;

	@Override
	public void onEnable()
	{
		inventoryListener = new InventoryListen(this);

		PluginManager pm = getServer().getPluginManager();

		//Register our events

		pm.registerEvent(Event.Type.CUSTOM_EVENT, inventoryListener, Event.Priority.Normal, this);

		// log needs both logger and prefix, so these are set before the first log call at the
		// version message.
		logger = Logger.getLogger("Minecraft");

		description = getDescription();

		prefix = "[" + description.getName() + "] ";

		log("version [" + description.getVersion() + "] loaded.");

		// Must run before checkConfig, whose defaults depend on whether a handler was found.
		setupPermissions();

		String configfilename = this.getDataFolder().toString() + "/config.yml";

		File configFile = new File(configfilename);

		// Creates the data folder and an empty config.yml when missing; an IOException is only
		// printed and enabling continues.
		if (!configFile.exists())
		{
			File folder = new File(this.getDataFolder().toString());

			folder.mkdir();

			try
			{
				configFile.createNewFile();
			}
			catch (IOException ex)
			{
				ex.printStackTrace();
			}
		}

		checkConfig();
	}

	private void checkConfig() {
		config = getConfiguration();
		// A missing UsePermissions key marks a new config. With a handler, only the mode and
		// message are written; without one, item ids 259 and 46 are banned by default.
		if (config.getProperty("config.UsePermissions") == null) {
			if (permissionHandler != null) {
				config.setProperty("config.UsePermissions", true);
				config.setProperty("config.BanMessage", "You cannot craft that!");
				config.save();
			} else {
				// Without a permission plugin, banned item ids are listed in the config
				config.setProperty("config.UsePermissions", false);
				config.setProperty("config.BanMessage", "You cannot craft that!");
				config.setProperty("ids.259", true);
				config.setProperty("ids.46", true);
				config.save();
			}
			log("Default configuration created.");
		}
		// Runs on every enable, whether or not defaults were just written.
		config.load();
	}

    private void setupPermissions() {
        if (permissionHandler != null) {
            return;
        }

        Plugin permissionsPlugin = this.getServer().getPluginManager().getPlugin("Permissions");
        
        if (permissionsPlugin == null) {
            logger.info("[BanRecipe] Permission system not detected, defaulting to config file and Op.");
            return;
        }

        permissionHandler = ((Permissions)permissionsPlugin).getHandler();
        logger.info("[BanRecipe] Found and will use plugin " + permissionsPlugin.getDescription().getFullName());
    }
    
    /**
     * Asks the handler for the node, for example "banrecipe.259"; without a handler, only
     * operators pass.
     */
    public boolean checkPermission(Player player, String cnode){
        if (permissionHandler != null) {
            return permissionHandler.has(player, cnode);
        }
        
        return player.isOp();
    }
    
    @Override
	public void onDisable()
	{
		log("disabled.");
	}

	public void log(String message)
	{
		logger.info(prefix + message);
	}
}
