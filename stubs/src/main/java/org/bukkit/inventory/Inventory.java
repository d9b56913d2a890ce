package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.HumanEntity;

/**
 * Stand-in for the server API's Inventory: numbered slots, and the players who have it open.
 */
public class Inventory
{
	private final ItemStack[] items;
	private final List<HumanEntity> viewers = new ArrayList<HumanEntity>();

	public Inventory(int size, HumanEntity viewer)
	{
		items = new ItemStack[size];
		viewers.add(viewer);
	}

	public ItemStack getItem(int index)
	{
		return items[index];
	}

	public void setItem(int index, ItemStack item)
	{
		items[index] = item;
	}

	public List<HumanEntity> getViewers()
	{
		return viewers;
	}
}
