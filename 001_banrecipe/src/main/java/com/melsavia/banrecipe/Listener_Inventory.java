/*
 * Enforces the bans at two points: when a crafting result is prepared and when an item is
 * enchanted. For crafting it reads the result's numeric type id and looks it up in the global map
 * held through plugin.recipeHandler. Unless the exemption lets the player through, it empties the
 * result slot, sends the configured message and fires BlockCraftEvent. For enchanting it checks
 * the enchantments to be added one by one against fixed banrecipe.enchantment nodes, and cancels
 * on the first one the player lacks. Message text comes from the static strings in BanRecipe that
 * checkConfig fills at enable.
 */
package com.melsavia.banrecipe;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.enchantment.EnchantItemEvent;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.inventory.ItemStack;

public class Listener_Inventory implements Listener
{
	private BanRecipe plugin;
	public Listener_Inventory(BanRecipe plugin)
	{
		this.plugin = plugin;
	}
	
	
	//cancel crafting
	public void cancelCraft(CraftItemEvent event, Player player, Integer id)
	{
	   event.setCancelled(true);
	   if(BanRecipe.banMessage != null && !BanRecipe.banMessage.equals("none"))
	   {
		   player.sendMessage(ChatColor.RED + parseBanMessage(BanRecipe.banMessage, player, id));
	   }
	}
	
	/**
	 * Only messages the player; the caller has to cancel the EnchantItemEvent itself.
	 */
	public void cancelEnchant(Player p, String e)
	{
		if(BanRecipe.enchantBanMessage != null && !BanRecipe.enchantBanMessage.equals("none"))
		{
			p.sendMessage(ChatColor.RED + parseEnchantMessage(BanRecipe.enchantBanMessage, p, e));
		}
	}
	
	/**
	 * %%MATERIAL%% becomes the Material name in lower case with underscores turned into spaces, so
	 * DIAMOND_SWORD reads "diamond sword"; text without a placeholder passes through unchanged.
	 */
	public String parseBanMessage(String banMessage, Player player, Integer id)
	{
		return banMessage.replace("%%ID%%", Integer.toString(id))
			.replace("%%MATERIAL%%", Material.getMaterial(id).toString().replace("_", " ").toLowerCase())
			.replace("%%PLAYER%%", player.getDisplayName());
	}
	
	/**
	 * Callers pass a readable name such as "fire aspect", which is only lower-cased here.
	 */
	public String parseEnchantMessage(String banMessage, Player player, String enchantment)
	{
		return banMessage.replace("%%ENCHANTMENT%%", enchantment.toLowerCase())
			.replace("%%PLAYER%%", player.getDisplayName());
	}
	
	@EventHandler
	public void onCraftItem(PrepareItemCraftEvent event)
	{
		// The result is the item the grid would yield, and its type id is the key matched against
		// the global map.
		ItemStack input = event.getRecipe().getResult();
		// Putting this size-0 AIR stack into slot 0, the result slot, removes the preview so
		// nothing can be taken out.
		ItemStack output = new ItemStack(Material.AIR, 0);
		List<HumanEntity> viewers = event.getViewers();
		
		//get player
		Player p = null;
		// The loop keeps the last viewer, cast to Player; with no viewers p stays null and nothing
		// is checked.
		for(HumanEntity viewer : viewers)
		{
			p = (Player)viewer;
		}
		if(p != null)
		{
			Integer id = input.getTypeId();
			HashMap<Integer, String> blocked = plugin.recipeHandler.getGlobalBlockedItems();
			
			//global ban check
			if(plugin.recipeHandler.getGlobalBlockedItems().containsKey(id))
			{
				// There are three outcomes by exemption string: null, empty or "none" blocks
				// everyone; "op" blocks non-operators; any other text is a permission node and
				// blocks players who lack it. E.g. with 58="op", a non-op is blocked in the second
				// branch, while an op falls through to the third branch, which checks the node
				// "op" itself.
				if(blocked.get(id) == null || blocked.get(id).equalsIgnoreCase("none") || blocked.get(id).equals(""))
				{
					//banned item, and it has no exemption associated
					event.getInventory().setItem(0, output);
					if(BanRecipe.banMessage != null && !BanRecipe.banMessage.equals("none"))
						p.sendMessage(ChatColor.RED + parseBanMessage(BanRecipe.banMessage, p, id));
					// Fired after the slot is cleared and the player is told, with a null
					// enchantment to mark a crafting ban.
					plugin.getServer().getPluginManager().callEvent(new BlockCraftEvent(p, id, null));
				}
				else if(blocked.get(id).equalsIgnoreCase("op") && p.isOp() == false)
				{
					event.getInventory().setItem(0, output);
					if(BanRecipe.banMessage != null && !BanRecipe.banMessage.equals("none"))
						p.sendMessage(ChatColor.RED + parseBanMessage(BanRecipe.banMessage, p, id));
					plugin.getServer().getPluginManager().callEvent(new BlockCraftEvent(p, id, null));
				}
				else if(plugin.checkPermission(p, plugin.recipeHandler.getGlobalBlockedItems().get(id)) == false)
				{
					event.getInventory().setItem(0, output);
					if(BanRecipe.banMessage != null && !BanRecipe.banMessage.equals("none"))
						p.sendMessage(ChatColor.RED + parseBanMessage(BanRecipe.banMessage, p, id));
					plugin.getServer().getPluginManager().callEvent(new BlockCraftEvent(p, id, null));
				}
			}
			else
			{
				// Items absent from the map are left alone; the per-player lists in
				// BanRecipe.idStore are not consulted here.
				return;
			}
		}
	}
	
	@EventHandler
	public void onEnchantment(EnchantItemEvent event)
	{
		Player p = event.getEnchanter();
		Map<Enchantment, Integer> enchants = event.getEnchantsToAdd();
		// Set to each enchantment as the loop visits it, so after a break it holds the one that
		// was refused.
		Enchantment blocked = null;
		// Each listed enchantment has its own node under banrecipe.enchantment and a display name
		// for the message, and enchantments not in the chain are never checked. The first refusal
		// cancels the event and breaks the loop, so at most one message is sent per attempt.
		for(Enchantment x : enchants.keySet())
		{
			blocked = x;
			// Node names differ from the constants; e.g. ARROW_DAMAGE is checked as
			// banrecipe.enchantment.power and shown as "power".
			if(x.equals(Enchantment.ARROW_DAMAGE))
			{
				if(plugin.checkPermissionEnch(p, "banrecipe.enchantment.power") == false)
				{
					cancelEnchant(p, "power");
					event.setCancelled(true);
					break;
				}
			}
			else if(x.equals(Enchantment.ARROW_FIRE))
			{
				if(plugin.checkPermissionEnch(p, "banrecipe.enchantment.flame") == false)
				{
					cancelEnchant(p, "flame");
					event.setCancelled(true);
					break;
				}
			}
			else if(x.equals(Enchantment.ARROW_INFINITE))
			{
				if(plugin.checkPermissionEnch(p, "banrecipe.enchantment.infinite") == false)
				{
					cancelEnchant(p, "infinite");
					event.setCancelled(true);
					break;
				}
			}
			else if(x.equals(Enchantment.ARROW_KNOCKBACK))
			{
				if(plugin.checkPermissionEnch(p, "banrecipe.enchantment.punch") == false)
				{
					cancelEnchant(p, "punch");
					event.setCancelled(true);
					break;
				}
			}
			else if(x.equals(Enchantment.DAMAGE_ALL))
			{
				if(plugin.checkPermissionEnch(p, "banrecipe.enchantment.sharpness") == false)
				{
					cancelEnchant(p, "sharpness");
					event.setCancelled(true);
					break;
				}
			}
			else if(x.equals(Enchantment.DAMAGE_ARTHROPODS))
			{
				if(plugin.checkPermissionEnch(p, "banrecipe.enchantment.baneofarthropods") == false)
				{
					cancelEnchant(p, "bane of arthropods");
					event.setCancelled(true);
					break;
				}
			}
			else if(x.equals(Enchantment.DAMAGE_UNDEAD))
			{
				if(plugin.checkPermissionEnch(p, "banrecipe.enchantment.smite") == false)
				{
					cancelEnchant(p, "smite");
					event.setCancelled(true);
					break;
				}
			}
			else if(x.equals(Enchantment.DIG_SPEED))
			{
				if(plugin.checkPermissionEnch(p, "banrecipe.enchantment.efficiency") == false)
				{
					cancelEnchant(p, "efficiency");
					event.setCancelled(true);
					break;
				}
			}
			else if(x.equals(Enchantment.DURABILITY))
			{
				if(plugin.checkPermissionEnch(p, "banrecipe.enchantment.unbreaking") == false)
				{
					cancelEnchant(p, "unbreaking");
					event.setCancelled(true);
					break;
				}
			}
			else if(x.equals(Enchantment.FIRE_ASPECT))
			{
				if(plugin.checkPermissionEnch(p, "banrecipe.enchantment.fireaspect") == false)
				{
					cancelEnchant(p, "fire aspect");
					event.setCancelled(true);
					break;
				}
			}
			else if(x.equals(Enchantment.KNOCKBACK))
			{
				if(plugin.checkPermissionEnch(p, "banrecipe.enchantment.knockback") == false)
				{
					cancelEnchant(p, "knockback");
					event.setCancelled(true);
					break;
				}
			}
			else if(x.equals(Enchantment.LOOT_BONUS_BLOCKS))
			{
				if(plugin.checkPermissionEnch(p, "banrecipe.enchantment.fortune") == false)
				{
					cancelEnchant(p, "fortune");
					event.setCancelled(true);
					break;
				}
			}
			else if(x.equals(Enchantment.LOOT_BONUS_MOBS))
			{
				if(plugin.checkPermissionEnch(p, "banrecipe.enchantment.looting") == false)
				{
					cancelEnchant(p, "looting");
					event.setCancelled(true);
					break;
				}
			}
			else if(x.equals(Enchantment.OXYGEN))
			{
				if(plugin.checkPermissionEnch(p, "banrecipe.enchantment.respiration") == false)
				{
					cancelEnchant(p, "respiration");
					event.setCancelled(true);
					break;
				}
			}
			else if(x.equals(Enchantment.PROTECTION_ENVIRONMENTAL))
			{
				if(plugin.checkPermissionEnch(p, "banrecipe.enchantment.protection") == false)
				{
					cancelEnchant(p, "protection");
					event.setCancelled(true);
					break;
				}
			}
			else if(x.equals(Enchantment.PROTECTION_EXPLOSIONS))
			{
				if(plugin.checkPermissionEnch(p, "banrecipe.enchantment.blastprotection") == false)
				{
					cancelEnchant(p, "blast protection");
					event.setCancelled(true);
					break;
				}
			}
			else if(x.equals(Enchantment.PROTECTION_FALL))
			{
				if(plugin.checkPermissionEnch(p, "banrecipe.enchantment.featherfalling") == false)
				{
					cancelEnchant(p, "feather falling");
					event.setCancelled(true);
					break;
				}
			}
			else if(x.equals(Enchantment.PROTECTION_FIRE))
			{
				if(plugin.checkPermissionEnch(p, "banrecipe.enchantment.fireprotection") == false)
				{
					cancelEnchant(p, "fire protection");
					event.setCancelled(true);
					break;
				}
			}
			else if(x.equals(Enchantment.PROTECTION_PROJECTILE))
			{
				if(plugin.checkPermissionEnch(p, "banrecipe.enchantment.projectileprotection") == false)
				{
					cancelEnchant(p, "projectile protection");
					event.setCancelled(true);
					break;
				}
			}
			else if(x.equals(Enchantment.SILK_TOUCH))
			{
				if(plugin.checkPermissionEnch(p, "banrecipe.enchantment.silktouch") == false)
				{
					cancelEnchant(p, "silk touch");
					event.setCancelled(true);
					break;
				}
			}
			else if(x.equals(Enchantment.WATER_WORKER))
			{
				if(plugin.checkPermissionEnch(p, "banrecipe.enchantment.aquaaffinity") == false)
				{
					cancelEnchant(p, "aqua affinity");
					event.setCancelled(true);
					break;
				}
			}
		}
		// After a break, blocked is the refused enchantment, and the event is fired with a null id
		// to mark an enchantment ban.
		if(event.isCancelled())
		{
			plugin.getServer().getPluginManager().callEvent(new BlockCraftEvent(p, null, blocked));
		}
	}
}
