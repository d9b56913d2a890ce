/*
 * Enforces the bans during play through three handlers: the crafting preview, clicks into a
 * furnace's input slot, and enchanting. Crafting and furnace checks build a "typeId:data" key from
 * the result item and look it up in RecipeHandler's maps. They read the stored exemption the same
 * way: none, empty or null blocks everyone, "op" lets operators through, and any other value is a
 * permission node. Enchanting checks a fixed permission node for each enchantment through
 * plugin.checkPermissionEnch. Messages come from BanRecipe's static fields, with %%ID%%,
 * %%MATERIAL%%, %%PLAYER%% or %%ENCHANTMENT%% filled in by the parse methods.
 */
package com.melsavia.banrecipe;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.enchantment.EnchantItemEvent;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.inventory.FurnaceInventory;
import org.bukkit.inventory.FurnaceRecipe;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;

public class Listener_Inventory implements Listener
{

	private BanRecipe plugin;

	public Listener_Inventory(BanRecipe plugin)
	{
		this.plugin = plugin;
	}

	/**
	 * Cancels the event and sends the ban message unless it is null or the literal "none".
	 */
	public void cancelCraft(CraftItemEvent event, Player player, Integer id)
	{
		event.setCancelled(true);
		if(BanRecipe.banMessage != null && !BanRecipe.banMessage.equals("none")) {
			player.sendMessage(ChatColor.RED + parseBanMessage(BanRecipe.banMessage, player, id));
		}
	}

	/**
	 * Only sends the message. Cancelling the event is left to the caller.
	 */
	public void cancelEnchant(Player p, String enchantment)
	{
		if(BanRecipe.enchantBanMessage != null && !BanRecipe.enchantBanMessage.equals("none")) {
			p.sendMessage(ChatColor.RED + parseEnchantMessage(BanRecipe.enchantBanMessage, p, enchantment));
		}
	}

	/**
	 * The material name is taken from Material.getMaterial(id), then underscores become spaces and
	 * it is lowercased, so a name like GOLD_INGOT reads "gold ingot".
	 */
	public String parseBanMessage(String banMessage, Player player, Integer id) {
		return banMessage.replace("%%ID%%", Integer.toString(id))
						 .replace("%%MATERIAL%%", Material.getMaterial(id).toString().replace("_", " ").toLowerCase())
						 .replace("%%PLAYER%%", player.getDisplayName());
	}

	public String parseEnchantMessage(String banMessage, Player player, String enchantment) {
		return banMessage.replace("%%ENCHANTMENT%%", enchantment.toLowerCase())
						 .replace("%%PLAYER%%", player.getDisplayName());
	}

	public String parseFurnaceMessage(String banMessage, Player player, Integer id) {
		return banMessage.replace("%%ID%%", Integer.toString(id))
						 .replace("%%MATERIAL%%", Material.getMaterial(id).toString().replace("_", " ").toLowerCase())
						 .replace("%%PLAYER%%", player.getDisplayName());
	}

	@EventHandler
	public void onCraftItem(PrepareItemCraftEvent event)
	{
		// Keys on the recipe's result rather than the ingredients, so every recipe that produces a
		// banned item is caught.
		ItemStack input = event.getRecipe().getResult();
		ItemStack output = new ItemStack(Material.AIR, 0);

		List<HumanEntity> viewers = event.getViewers();
		Player p = null;
		// Keeps the last viewer, cast to Player, as the player to check and message.
		for(HumanEntity viewer : viewers) {
			p = (Player) viewer;
		}

		if(p != null) {
			HashMap<String, String> blocked = plugin.recipeHandler.getGlobalBlockedItems();
			// Durability supplies the data part, so an undamaged plain item yields "typeId:0" and
			// matches a config entry written without ":data".
			Integer data = (int)input.getDurability();
			Integer typeId = input.getTypeId();
			String key = typeId + ":" + data;
			
			if(plugin.recipeHandler.getGlobalBlockedItems().containsKey(key)) {
				// Checks run in order. First, blocked for everyone; next, "op" for a non-operator;
				// last, any other value as a permission node. An "op" entry for an operator falls
				// through to the permission check with node "op".
				if (blocked.get(key) == null || blocked.get(key).equalsIgnoreCase("none") || blocked.get(key).equals("")) {
					// Slot 0 is the crafting result; an AIR stack of size 0 leaves nothing to take
					// out.
					event.getInventory().setItem(0, output);
					if(BanRecipe.banMessage != null && !BanRecipe.banMessage.equals("none"))
						p.sendMessage(ChatColor.RED + parseBanMessage(BanRecipe.banMessage, p, typeId));
				} else if (blocked.get(key).equalsIgnoreCase("op") && p.isOp() != true) {
					event.getInventory().setItem(0, output);
					if(BanRecipe.banMessage != null && !BanRecipe.banMessage.equals("none"))
						p.sendMessage(ChatColor.RED + parseBanMessage(BanRecipe.banMessage, p, typeId));
				} else if(plugin.checkPermission(p, plugin.recipeHandler.getGlobalBlockedItems().get(key)) != true) {
					event.getInventory().setItem(0, output);
					if(BanRecipe.banMessage != null && !BanRecipe.banMessage.equals("none"))
						p.sendMessage(ChatColor.RED + parseBanMessage(BanRecipe.banMessage, p, typeId));
				}
			}
		}
	}

	@EventHandler
	public void onInventoryClick(InventoryClickEvent event)
	{
		// Starts as true, so every click that is not a blocked furnace insert passes through
		// untouched.
		boolean permission = true;
		int id = 0;
		Player p = (Player) event.getWhoClicked();

		if(event.getInventory() instanceof FurnaceInventory) {
			// Reacts only when an item on the cursor is put into raw slot 0 of a furnace.
			if(event.getRawSlot() == 0 && event.getCursor().getType() != Material.AIR) {
				ItemStack result = null;
				Iterator<Recipe> iter = Bukkit.recipeIterator();

				boolean recipeFound = false;
				// Takes the first FurnaceRecipe whose input material matches the cursor's. The
				// input's data value is not compared; the key is built from that recipe's output.
				while (iter.hasNext()){
					Recipe recipe = iter.next();
					if (recipe instanceof FurnaceRecipe) {
						if(((FurnaceRecipe)recipe).getInput().getType() == event.getCursor().getType()) {
							result = recipe.getResult();
							recipeFound = true;
							break;
						}
					}
				}

				if(recipeFound) {
					id = result.getTypeId();
					Integer data = (int)result.getDurability();
					String key = id + ":" + data;

					HashMap<String, String> blocked = plugin.recipeHandler.getGlobalBlockedFurnaceItems();
					if(plugin.recipeHandler.getGlobalBlockedFurnaceItems().containsKey(key)) {
						// Follows the crafting rule order. "op" blocks non-operators, any other
						// non-empty value is a permission node, and none, empty or null blocks
						// everyone.
						if(blocked.get(key) != null && !blocked.get(key).equalsIgnoreCase("none") && !blocked.get(key).equals("")) {
							if(blocked.get(key).equalsIgnoreCase("op")) {
								if(!p.isOp()) {
									permission = false;
								}
							} else if(!plugin.checkPermission(p, plugin.recipeHandler.getGlobalBlockedFurnaceItems().get(key))) {
								permission = false;
							}
						} else {
							permission = false;
						}
					}
				}
			}
		}

		if(!permission) {
			event.setCancelled(true);
			// Resends the inventory so the client drops its local view of the cancelled move.
			p.updateInventory();
			// Uses parseBanMessage with the furnace message; id is the furnace result's type.
			p.sendMessage(ChatColor.RED + parseBanMessage(BanRecipe.furnaceBanMessage, p, id));
		}
	}

	@EventHandler
	public void onEnchantment(EnchantItemEvent event)
	{
		Player p = event.getEnchanter();
		Map<Enchantment, Integer> enchants = event.getEnchantsToAdd();
		// Each listed enchantment maps to a node "banrecipe.enchantment.<name>". The first one the
		// player is denied cancels the whole enchant and returns, and enchantments not listed are
		// never checked.
		for(Enchantment x : enchants.keySet()) {
			if(x.equals(Enchantment.ARROW_DAMAGE)) {
				if(!plugin.checkPermissionEnch(p, "banrecipe.enchantment.power")) {	
					cancelEnchant(p, "power");
					event.setCancelled(true);
					return;
				}
			} else if(x.equals(Enchantment.ARROW_FIRE)) {
				if(!plugin.checkPermissionEnch(p, "banrecipe.enchantment.flame")) {	
					cancelEnchant(p, "flame");
					event.setCancelled(true);
					return;
				}
			} else if(x.equals(Enchantment.ARROW_INFINITE)) {
				if(!plugin.checkPermissionEnch(p, "banrecipe.enchantment.infinite")) {	
					cancelEnchant(p, "infinite");
					event.setCancelled(true);
					return;
				}
			} else if(x.equals(Enchantment.ARROW_KNOCKBACK)) {
				if(!plugin.checkPermissionEnch(p, "banrecipe.enchantment.punch")) {	
					cancelEnchant(p, "punch");
					event.setCancelled(true);
					return;
				}
			} else if(x.equals(Enchantment.DAMAGE_ALL)) {
				if(!plugin.checkPermissionEnch(p, "banrecipe.enchantment.sharpness")) {	
					cancelEnchant(p, "sharpness");
					event.setCancelled(true);
					return;
				}
			} else if(x.equals(Enchantment.DAMAGE_ARTHROPODS)) {
				if(!plugin.checkPermissionEnch(p, "banrecipe.enchantment.baneofarthropods")) {	
					cancelEnchant(p, "bane of arthropods");
					event.setCancelled(true);
					return;
				}
			} else if(x.equals(Enchantment.DAMAGE_UNDEAD)) {
				if(!plugin.checkPermissionEnch(p, "banrecipe.enchantment.smite")) {	
					cancelEnchant(p, "smite");
					event.setCancelled(true);
					return;
				}
			} else if(x.equals(Enchantment.DIG_SPEED)) {
				if(!plugin.checkPermissionEnch(p, "banrecipe.enchantment.efficiency")) {	
					cancelEnchant(p, "efficiency");
					event.setCancelled(true);
					return;
				}
			} else if(x.equals(Enchantment.DURABILITY)) {
				if(!plugin.checkPermissionEnch(p, "banrecipe.enchantment.unbreaking")) {	
					cancelEnchant(p, "unbreaking");
					event.setCancelled(true);
					return;
				}
			} else if(x.equals(Enchantment.FIRE_ASPECT)) {
				if(!plugin.checkPermissionEnch(p, "banrecipe.enchantment.fireaspect")) {	
					cancelEnchant(p, "fire aspect");
					event.setCancelled(true);
					return;
				}
			} else if(x.equals(Enchantment.KNOCKBACK)) {
				if(!plugin.checkPermissionEnch(p, "banrecipe.enchantment.knockback")) {	
					cancelEnchant(p, "knockback");
					event.setCancelled(true);
					return;
				}
			} else if(x.equals(Enchantment.LOOT_BONUS_BLOCKS)) {
				if(!plugin.checkPermissionEnch(p, "banrecipe.enchantment.fortune")) {	
					cancelEnchant(p, "fortune");
					event.setCancelled(true);
					return;
				}
			} else if(x.equals(Enchantment.LOOT_BONUS_MOBS)) {
				if(!plugin.checkPermissionEnch(p, "banrecipe.enchantment.looting")) {	
					cancelEnchant(p, "looting");
					event.setCancelled(true);
					return;
				}
			} else if(x.equals(Enchantment.OXYGEN)) {
				if(!plugin.checkPermissionEnch(p, "banrecipe.enchantment.respiration")) {	
					cancelEnchant(p, "respiration");
					event.setCancelled(true);
					return;
				}
			} else if(x.equals(Enchantment.PROTECTION_ENVIRONMENTAL)) {
				if(!plugin.checkPermissionEnch(p, "banrecipe.enchantment.protection")) {	
					cancelEnchant(p, "protection");
					event.setCancelled(true);
					return;
				}
			} else if(x.equals(Enchantment.PROTECTION_EXPLOSIONS)) {
				if(!plugin.checkPermissionEnch(p, "banrecipe.enchantment.blastprotection")) {	
					cancelEnchant(p, "blast protection");
					event.setCancelled(true);
					return;
				}
			} else if(x.equals(Enchantment.PROTECTION_FALL)) {
				if(!plugin.checkPermissionEnch(p, "banrecipe.enchantment.featherfalling")) {	
					cancelEnchant(p, "feather falling");
					event.setCancelled(true);
					return;
				}
			} else if(x.equals(Enchantment.PROTECTION_FIRE)) {
				if(!plugin.checkPermissionEnch(p, "banrecipe.enchantment.fireprotection")) {	
					cancelEnchant(p, "fire protection");
					event.setCancelled(true);
					return;
				}
			} else if(x.equals(Enchantment.PROTECTION_PROJECTILE)) {
				if(!plugin.checkPermissionEnch(p, "banrecipe.enchantment.projectileprotection")) {	
					cancelEnchant(p, "projectile protection");
					event.setCancelled(true);
					return;
				}
			} else if(x.equals(Enchantment.SILK_TOUCH)) {
				if(!plugin.checkPermissionEnch(p, "banrecipe.enchantment.silktouch")) {	
					cancelEnchant(p, "silk touch");
					event.setCancelled(true);
					return;
				}
			} else if(x.equals(Enchantment.WATER_WORKER)) {
				if(!plugin.checkPermissionEnch(p, "banrecipe.enchantment.aquaaffinity")) {	
					cancelEnchant(p, "aqua affinity");
					event.setCancelled(true);
					return;
				}
			}
		}
	}
}
