package org.bukkit.event.enchantment;

import java.util.Map;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryEvent;
import org.bukkit.inventory.Inventory;

/**
 * Stand-in for the server API's EnchantItemEvent: a player enchants an item in an enchanting
 * table, with these enchantments and levels.
 */
public class EnchantItemEvent extends InventoryEvent
{
	private final Player enchanter;
	private final Map<Enchantment, Integer> enchantsToAdd;

	public EnchantItemEvent(Player enchanter, Map<Enchantment, Integer> enchantsToAdd)
	{
		super(new Inventory(1, enchanter));
		this.enchanter = enchanter;
		this.enchantsToAdd = enchantsToAdd;
	}

	public Player getEnchanter()
	{
		return enchanter;
	}

	public Map<Enchantment, Integer> getEnchantsToAdd()
	{
		return enchantsToAdd;
	}
}
