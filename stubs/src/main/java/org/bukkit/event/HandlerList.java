package org.bukkit.event;

/**
 * Stand-in for the server API's HandlerList. The stand-in PluginManager keeps the handlers itself,
 * by the event type that each handler takes.
 */
public class HandlerList
{
}
