/*
 * Unlike Bukkit, where Server is an interface that the game server implements, this is a class
 * that loads plug-ins itself and plays typed lines.
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.enchantment.EnchantItemEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.inventory.FurnaceInventory;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.getspout.spoutapi.event.inventory.InventoryCraftEvent;

/**
 * Stand-in for a game server, the host's part and no more: it loads plug-in jars, enables them,
 * and turns typed lines into what players and the console do.
 *
 * java -jar stubs.jar [stubs-permissions.jar] BanRecipe.jar, in the working folder whose plugins/
 * holds the plug-ins' data folders. Lines: op NAME, perm NAME NODE, craft NAME ID[:DATA],
 * enchant NAME ENCHANTMENT..., smelt NAME ID[:DATA], NAME /COMMAND ARGS, /COMMAND ARGS, stop.
 */
public class Server
{
	private final PrintStream out;
	private final PluginManager pluginManager = new PluginManager();
	private final Map<String, Player> players = new HashMap<String, Player>();
	private final CommandSender console;
	private final Logger logger = Logger.getLogger("Minecraft");

	public Server(final PrintStream out)
	{
		this.out = out;
		console = message -> out.println(message.replaceAll("\u00A7.", ""));
		for(Handler handler : logger.getHandlers())
		{
			logger.removeHandler(handler);
		}
		logger.setUseParentHandlers(false);
		logger.addHandler(new Handler()
		{
			public void publish(LogRecord record)
			{
				out.println("[" + record.getLevel() + "] " + record.getMessage());
			}

			public void flush()
			{
			}

			public void close()
			{
			}
		});
	}

	public PluginManager getPluginManager()
	{
		return pluginManager;
	}

	/**
	 * Loads a plug-in from a jar or a folder of classes holding its plugin.yml. Its data folder is
	 * plugins/NAME under the working folder.
	 */
	public void load(File jar) throws IOException, ReflectiveOperationException
	{
		URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader());
		PluginDescriptionFile description;
		try(InputStream stream = loader.findResource("plugin.yml").openStream())
		{
			description = new PluginDescriptionFile(stream);
		}
		JavaPlugin plugin = (JavaPlugin)loader.loadClass(description.getMain()).newInstance();
		File dataFolder = new File("plugins", description.getName());
		dataFolder.getParentFile().mkdirs();
		plugin.initialize(this, description, dataFolder);
		pluginManager.addPlugin(plugin);
	}

	public void enable()
	{
		for(JavaPlugin plugin : pluginManager.getPlugins())
		{
			plugin.onEnable();
		}
	}

	public void disable()
	{
		for(JavaPlugin plugin : pluginManager.getPlugins())
		{
			plugin.onDisable();
		}
	}

	/**
	 * Any unknown name gets a new player here, whereas Bukkit's getPlayer returns null when no
	 * online player matches.
	 */
	public Player getPlayer(String name)
	{
		if(!players.containsKey(name))
		{
			players.put(name, new Player(name, out));
		}
		return players.get(name);
	}

	public void handle(String line)
	{
		String[] words = line.trim().split("\\s+");
		if(words[0].startsWith("/"))
		{
			dispatch(console, words[0].substring(1), Arrays.copyOfRange(words, 1, words.length));
			return;
		}
		if(words[1].startsWith("/"))
		{
			dispatch(getPlayer(words[0]), words[1].substring(1), Arrays.copyOfRange(words, 2, words.length));
			return;
		}
		Player player = getPlayer(words[1]);
		if(words[0].equals("op"))
		{
			player.setOp(true);
			out.println(words[1] + " is an operator");
		}
		else if(words[0].equals("perm"))
		{
			player.addPermission(words[2]);
			out.println(words[1] + " has " + words[2]);
		}
		else if(words[0].equals("craft"))
		{
			Inventory grid = new Inventory(10, player);
			final ItemStack result = item(words[2]);
			grid.setItem(0, result);
			pluginManager.callEvent(new PrepareItemCraftEvent(grid, () -> result));
			pluginManager.callEvent(new InventoryCraftEvent(player, grid));
			ItemStack shown = grid.getItem(0);
			out.println("result slot: " + (shown == null || shown.getTypeId() == 0 || shown.getAmount() == 0 ? "empty"
				: shown.getType() + " " + shown.getTypeId() + ":" + shown.getDurability()));
		}
		else if(words[0].equals("enchant"))
		{
			Map<Enchantment, Integer> enchantments = new LinkedHashMap<Enchantment, Integer>();
			for(int i = 2; i < words.length; i++)
			{
				enchantments.put(Enchantment.valueOf(words[i].toUpperCase()), 1);
			}
			EnchantItemEvent event = new EnchantItemEvent(player, enchantments);
			pluginManager.callEvent(event);
			out.println(event.isCancelled() ? "enchant cancelled" : "enchant went through");
		}
		else if(words[0].equals("smelt"))
		{
			InventoryClickEvent event = new InventoryClickEvent(new FurnaceInventory(player), 0, item(words[2]));
			pluginManager.callEvent(event);
			out.println(event.isCancelled() ? "smelt cancelled" : "smelt allowed");
		}
		else
		{
			out.println("Unknown line: " + line);
		}
	}

	private static ItemStack item(String id)
	{
		String[] parts = id.split(":");
		return new ItemStack(Integer.parseInt(parts[0]), 1, parts.length > 1 ? Short.parseShort(parts[1]) : 0);
	}

	private void dispatch(CommandSender sender, String label, String[] args)
	{
		for(JavaPlugin plugin : pluginManager.getPlugins())
		{
			Command command = plugin.getCommand(label);
			if(command != null)
			{
				command.execute(sender, label, args);
				return;
			}
		}
		out.println("Unknown command: " + label);
	}

	public static void main(String[] args) throws Exception
	{
		Server server = new Server(System.out);
		for(String jar : args)
		{
			server.load(new File(jar));
		}
		server.enable();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for(String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine())
		{
			try
			{
				if(!line.trim().isEmpty())
				{
					server.handle(line);
				}
			}
			catch(RuntimeException e)
			{
				System.out.println("Could not run " + line + ": " + e);
			}
		}
		server.disable();
	}
}
