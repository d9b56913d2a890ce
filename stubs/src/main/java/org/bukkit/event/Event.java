package org.bukkit.event;

/**
 * Stand-in for the server API's Event, with the old API's event type and priority that
 * PluginManager.registerEvent takes.
 */
public abstract class Event
{
	public enum Type
	{
		CUSTOM_EVENT
	}

	public enum Priority
	{
		Normal
	}
}
