package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for the server API's PluginManager: the loaded plug-ins by name, and the listeners'
 * handlers, each called for the events of the type that it takes.
 */
public class PluginManager
{
	private final Map<String, JavaPlugin> plugins = new LinkedHashMap<String, JavaPlugin>();
	private final List<Map.Entry<Listener, Method>> handlers = new ArrayList<Map.Entry<Listener, Method>>();

	public void addPlugin(JavaPlugin plugin)
	{
		plugins.put(plugin.getDescription().getName(), plugin);
	}

	public Plugin getPlugin(String name)
	{
		return plugins.get(name);
	}

	public Collection<JavaPlugin> getPlugins()
	{
		return plugins.values();
	}

	/**
	 * Registers each of the listener's methods marked @EventHandler.
	 */
	public void registerEvents(Listener listener, Plugin plugin)
	{
		for(Method method : listener.getClass().getMethods())
		{
			if(method.isAnnotationPresent(EventHandler.class))
			{
				handlers.add(new SimpleEntry<Listener, Method>(listener, method));
			}
		}
	}

	/**
	 * The old API's form: a custom-event listener gets every event through onCustomEvent.
	 */
	public void registerEvent(Event.Type type, Listener listener, Event.Priority priority, Plugin plugin)
	{
		try
		{
			handlers.add(new SimpleEntry<Listener, Method>(listener, listener.getClass().getMethod("onCustomEvent", Event.class)));
		}
		catch(NoSuchMethodException e)
		{
			throw new IllegalArgumentException(listener.getClass() + " is no custom-event listener", e);
		}
	}

	public void callEvent(Event event)
	{
		for(Map.Entry<Listener, Method> handler : handlers)
		{
			if(handler.getValue().getParameterTypes()[0].isInstance(event))
			{
				try
				{
					handler.getValue().invoke(handler.getKey(), event);
				}
				catch(InvocationTargetException e)
				{
					e.getCause().printStackTrace();
				}
				catch(IllegalAccessException e)
				{
					e.printStackTrace();
				}
			}
		}
	}
}
