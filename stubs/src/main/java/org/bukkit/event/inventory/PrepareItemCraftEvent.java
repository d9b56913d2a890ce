package org.bukkit.event.inventory;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.Recipe;

/**
 * Stand-in for the server API's PrepareItemCraftEvent: a recipe's result is shown in slot 0 of the
 * crafting inventory.
 */
public class PrepareItemCraftEvent extends InventoryEvent
{
	private final Recipe recipe;

	public PrepareItemCraftEvent(Inventory inventory, Recipe recipe)
	{
		super(inventory);
		this.recipe = recipe;
	}

	public Recipe getRecipe()
	{
		return recipe;
	}
}
