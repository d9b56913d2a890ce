package org.getspout.spoutapi.event.inventory;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;

/**
 * Stand-in for Spout's InventoryListener: a custom-event listener that hands Spout's inventory
 * events to the methods that a plug-in overrides.
 */
public class InventoryListener implements Listener
{
	public void onCustomEvent(Event event)
	{
		if(event instanceof InventoryCraftEvent)
		{
			onInventoryCraft((InventoryCraftEvent)event);
		}
	}

	public void onInventoryCraft(InventoryCraftEvent event)
	{
	}
}
