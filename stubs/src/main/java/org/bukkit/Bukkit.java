/*
 * Iterates five fixed furnace recipes, unlike Bukkit, whose recipeIterator walks the running
 * server's registered recipes.
 */
package org.bukkit;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.bukkit.inventory.FurnaceRecipe;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;

/**
 * Stand-in for the server API's Bukkit: the stand-in server's recipes, a few furnace recipes.
 */
public final class Bukkit
{
	private static final List<Recipe> recipes = Arrays.<Recipe>asList(
		new FurnaceRecipe(new ItemStack(Material.GOLD_INGOT, 1), Material.GOLD_ORE),
		new FurnaceRecipe(new ItemStack(Material.IRON_INGOT, 1), Material.IRON_ORE),
		new FurnaceRecipe(new ItemStack(Material.INK_SACK.getId(), 1, (short)2), Material.CACTUS),
		new FurnaceRecipe(new ItemStack(Material.STONE, 1), Material.COBBLESTONE),
		new FurnaceRecipe(new ItemStack(Material.GLASS, 1), Material.SAND));

	private Bukkit()
	{
	}

	public static Iterator<Recipe> recipeIterator()
	{
		return recipes.iterator();
	}
}
