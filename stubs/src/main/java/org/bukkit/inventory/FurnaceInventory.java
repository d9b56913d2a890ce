package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

/**
 * Stand-in for the server API's FurnaceInventory: slot 0 smelts, slot 1 burns, slot 2 holds the
 * result.
 */
public class FurnaceInventory extends Inventory
{
	public FurnaceInventory(HumanEntity viewer)
	{
		super(3, viewer);
	}
}
