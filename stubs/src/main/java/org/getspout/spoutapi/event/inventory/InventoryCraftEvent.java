package org.getspout.spoutapi.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Stand-in for Spout's InventoryCraftEvent: a player crafts the result in slot 0 of the crafting
 * inventory, which a listener may replace.
 */
public class InventoryCraftEvent extends Event
{
	private final Player player;
	private final Inventory inventory;

	public InventoryCraftEvent(Player player, Inventory inventory)
	{
		this.player = player;
		this.inventory = inventory;
	}

	public Player getPlayer()
	{
		return player;
	}

	public ItemStack getResult()
	{
		return inventory.getItem(0);
	}

	public void setResult(ItemStack result)
	{
		inventory.setItem(0, result);
	}
}
