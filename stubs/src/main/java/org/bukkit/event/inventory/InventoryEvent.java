package org.bukkit.event.inventory;

import java.util.List;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;

/**
 * Stand-in for the server API's InventoryEvent: an event on an open inventory, which a listener
 * may cancel.
 */
public abstract class InventoryEvent extends Event
{
	private final Inventory inventory;
	private boolean cancelled;

	public InventoryEvent(Inventory inventory)
	{
		this.inventory = inventory;
	}

	public Inventory getInventory()
	{
		return inventory;
	}

	public List<HumanEntity> getViewers()
	{
		return inventory.getViewers();
	}

	public boolean isCancelled()
	{
		return cancelled;
	}

	public void setCancelled(boolean cancelled)
	{
		this.cancelled = cancelled;
	}
}
