package org.bukkit.event.inventory;

import org.bukkit.inventory.Inventory;

/**
 * Stand-in for the server API's CraftItemEvent: a crafted result is taken.
 */
public class CraftItemEvent extends InventoryEvent
{
	public CraftItemEvent(Inventory inventory)
	{
		super(inventory);
	}
}
