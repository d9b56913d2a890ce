package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Stand-in for the server API's InventoryClickEvent: the inventory's viewer clicks a slot with an
 * item on the cursor. The clicked inventory is the only one in the view.
 */
public class InventoryClickEvent extends InventoryEvent
{
	private final int slot;
	private final ItemStack cursor;

	public InventoryClickEvent(Inventory inventory, int slot, ItemStack cursor)
	{
		super(inventory);
		this.slot = slot;
		this.cursor = cursor;
	}

	public HumanEntity getWhoClicked()
	{
		return getViewers().get(0);
	}

	public int getRawSlot()
	{
		return slot;
	}

	public ItemStack getCursor()
	{
		return cursor;
	}
}
