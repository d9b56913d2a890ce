package org.bukkit.inventory;

import org.bukkit.Material;

/**
 * Stand-in for the server API's ItemStack: a type id, an amount and a durability, which carries
 * the data value, such as the colour of wool.
 */
public class ItemStack
{
	private final int type;
	private final int amount;
	private final short durability;

	public ItemStack(Material type, int amount)
	{
		this(type.getId(), amount, (short)0);
	}

	public ItemStack(int type, int amount, short durability)
	{
		this.type = type;
		this.amount = amount;
		this.durability = durability;
	}

	public int getTypeId()
	{
		return type;
	}

	public Material getType()
	{
		return Material.getMaterial(type);
	}

	public int getAmount()
	{
		return amount;
	}

	public short getDurability()
	{
		return durability;
	}
}
