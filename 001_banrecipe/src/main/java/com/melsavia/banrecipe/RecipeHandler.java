/*
 * Changes the ban stores that live as statics on BanRecipe: the per-player id lists in idStore,
 * the global id-to-exemption map, and the two message strings the listener reads. It holds no
 * state of its own, and the plugin reference serves only to log failed removals. The getters
 * return the live collections, so changes callers make to them act on the shared state directly.
 */
package com.melsavia.banrecipe;

import java.util.ArrayList;
import java.util.HashMap;

public class RecipeHandler
{
	private BanRecipe plugin;
		
	public RecipeHandler(BanRecipe plugin)
	{
		this.plugin = plugin;
	}
	
	/**
	 * Appends without checking, so the same id can appear twice; the first call for a player
	 * starts a new list.
	 */
	public void addBlockedItem(String player, Integer id)
	{
		ArrayList<Integer> blockedIds = new ArrayList<Integer>();
		if(BanRecipe.idStore.containsKey(player))
		{
			blockedIds = BanRecipe.idStore.get(player);
			BanRecipe.idStore.remove(player);
		}
		blockedIds.add(id);
		BanRecipe.idStore.put(player, blockedIds);
	}
	
	public void removeBlockedItem(String player, Integer id)
	{
		ArrayList<Integer> blockedIds = new ArrayList<Integer>();
		if(BanRecipe.idStore.containsKey(player))
		{
			blockedIds = BanRecipe.idStore.get(player);
			if(blockedIds.contains(id))
			{
				BanRecipe.idStore.remove(player);
				// id is an Integer, so this is List.remove(Object): it removes the first matching
				// value, not the element at that index.
				blockedIds.remove(id);
				BanRecipe.idStore.put(player, blockedIds);
			}
			else
			{
				plugin.log("Tried to remove id " + id + " from player " + player + ", but no id could be found.");
			}
		}
		else
		{
			plugin.log("Tried to remove id " + id + " from player " + player + ", but no entry for the player could be found.");
		}
	}
	
	public void addGlobalBlockedItem(Integer id, String exemptPerm)
	{
		if(id != null || exemptPerm != null)
		{
			if(BanRecipe.globalBlockedIds.containsValue(id) == false)
			{
				BanRecipe.globalBlockedIds.put(id, exemptPerm);
			}
		}
	}
	
	public void removeGlobalBlockedItem(Integer id)
	{
		if(BanRecipe.globalBlockedIds.containsKey(id))
		{
			BanRecipe.globalBlockedIds.remove(id);
		}
		else
		{
			plugin.log("Tried to remove id " + id + " from globally blocked ids but no entry for the id could be found.");
		}
	}
	
	/**
	 * Returns the shared map itself, which the listener reads on every craft preparation.
	 */
	public HashMap<Integer, String> getGlobalBlockedItems()
	{
		return BanRecipe.globalBlockedIds;
	}
	
	public void setGlobalBlockedItems(HashMap<Integer,String> ids)
	{
		BanRecipe.globalBlockedIds.clear();
		BanRecipe.globalBlockedIds.putAll(ids);
	}
	
	/**
	 * An unknown player gets a fresh empty list that is never stored, so adding to it has no
	 * effect; a known player gets the stored list itself.
	 */
	public ArrayList<Integer> getBlockedItems(String player)
	{
		ArrayList<Integer> blockedIds = new ArrayList<Integer>();
		if(BanRecipe.idStore.containsKey(player))
		{
			blockedIds = BanRecipe.idStore.get(player);
		}
		return blockedIds;
	}
	
	/**
	 * Both branches end by storing the given list reference, replacing any previous list.
	 */
	public void setBlockedItems(String player, ArrayList<Integer> blockedIds)
	{
		if(BanRecipe.idStore.containsKey(player))
		{
			BanRecipe.idStore.remove(player);
			BanRecipe.idStore.put(player, blockedIds);
		}
		else
		{
			BanRecipe.idStore.put(player, blockedIds);
		}
	}
	
	/**
	 * Writes the static the listener reads, so a change takes effect on the next event.
	 */
	public void setBanMessage(String message)
	{
		BanRecipe.banMessage = message;
	}
	
	public void setEnchantBanMessage(String message)
	{
		BanRecipe.enchantBanMessage = message;
	}
}
