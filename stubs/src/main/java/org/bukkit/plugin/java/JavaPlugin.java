package org.bukkit.plugin.java;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.util.config.Configuration;

/**
 * Stand-in for the server API's JavaPlugin: a plug-in's main class, handed the server, its
 * plugin.yml and its data folder by the stand-in server.
 */
public abstract class JavaPlugin implements Plugin, CommandExecutor
{
	private Server server;
	private PluginDescriptionFile description;
	private File dataFolder;
	private Configuration config;
	private final Map<String, Command> commands = new HashMap<String, Command>();

	public final void initialize(Server server, PluginDescriptionFile description, File dataFolder)
	{
		this.server = server;
		this.description = description;
		this.dataFolder = dataFolder;
		for(Object name : description.getCommands().keySet())
		{
			commands.put(name.toString(), new Command(this));
		}
	}

	public Server getServer()
	{
		return server;
	}

	public PluginDescriptionFile getDescription()
	{
		return description;
	}

	public File getDataFolder()
	{
		return dataFolder;
	}

	/**
	 * The one config.yml of the data folder, read at the first call.
	 */
	public Configuration getConfiguration()
	{
		if(config == null)
		{
			config = new Configuration(new File(dataFolder, "config.yml"));
			config.load();
		}
		return config;
	}

	public FileConfiguration getConfig()
	{
		return getConfiguration();
	}

	/**
	 * Null unless plugin.yml declares the command.
	 */
	public Command getCommand(String name)
	{
		return commands.get(name);
	}

	public void onEnable()
	{
	}

	public void onDisable()
	{
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args)
	{
		return false;
	}
}
