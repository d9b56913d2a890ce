package org.bukkit.inventory;

import org.bukkit.Material;

/**
 * Stand-in for the server API's FurnaceRecipe: what smelting one material gives.
 */
public class FurnaceRecipe implements Recipe
{
	private final ItemStack result;
	private final Material source;

	public FurnaceRecipe(ItemStack result, Material source)
	{
		this.result = result;
		this.source = source;
	}

	public ItemStack getInput()
	{
		return new ItemStack(source, 1);
	}

	public ItemStack getResult()
	{
		return result;
	}
}
