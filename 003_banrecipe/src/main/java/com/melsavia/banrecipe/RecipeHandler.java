/*
 * Works on the static collections and message fields kept in BanRecipe. The global craft and
 * furnace maps are keyed by "typeId:data" strings and map to exemption values, while idStore holds
 * per-player lists of ids. The getters return the live shared maps, so callers see later changes.
 * The setters clear those maps and refill them in place rather than replacing them, so references
 * already handed out stay valid. Problems found during removal are written to the plugin log.
 */
package com.melsavia.banrecipe;

import java.util.ArrayList;
import java.util.HashMap;

public class RecipeHandler {
	private BanRecipe plugin;
   
	public RecipeHandler(BanRecipe plugin) {
		this.plugin = plugin;
	}

	/**
	 * Appends to the player's existing list or to a new one; a duplicate id is added again.
	 */
	public void addBlockedItem(String player, Integer id) {
		ArrayList<Integer> blockedIds = new ArrayList<Integer>();
		if(BanRecipe.idStore.containsKey(player)) {
			blockedIds = BanRecipe.idStore.get(player);
			BanRecipe.idStore.remove(player);
		}
		blockedIds.add(id);
		BanRecipe.idStore.put(player, blockedIds);
	}

	public void removeBlockedItem(String player, Integer id) {
		ArrayList<Integer> blockedIds = new ArrayList<Integer>();
		if(BanRecipe.idStore.containsKey(player)) {
			blockedIds = BanRecipe.idStore.get(player);
			if(blockedIds.contains(id)) {
				BanRecipe.idStore.remove(player);
				// Passing an Integer object calls remove(Object), which removes by equality, not
				// by index.
				blockedIds.remove(id);
				BanRecipe.idStore.put(player, blockedIds);
			} else {
				plugin.log("Tried to remove id " + id + " from player " + player + ", but no id could be found.");
			}
		} else {
			plugin.log("Tried to remove id " + id + " from player " + player + ", but no entry for the player could be found.");
		}
	}

	public void addGlobalFurnaceBlockedItem(String id, String exemptPerm) {
		// Stores the entry only when at least one argument is non-null and no stored exemption
		// value equals id. An existing key is not checked, so a repeated key replaces its
		// exemption.
		if((id != null || exemptPerm != null) && !BanRecipe.globalBlockedFurnaceIds.containsValue(id)) {
			BanRecipe.globalBlockedFurnaceIds.put(id, exemptPerm);
		}
	}

	public void removeGlobalFurnaceBlockedItem(String id) {
		if(BanRecipe.globalBlockedFurnaceIds.containsKey(id)) {
			BanRecipe.globalBlockedFurnaceIds.remove(id);
		} else {
			plugin.log("Tried to remove id " + id + " from globally blocked furnace ids but no entry for the id could be found.");
		}
	}

	public HashMap<String, String> getGlobalBlockedFurnaceItems() {
		return BanRecipe.globalBlockedFurnaceIds;
	}

	public void setGlobalBlockedFurnaceItems(HashMap<String, String> ids) {
		BanRecipe.globalBlockedFurnaceIds.clear();
		BanRecipe.globalBlockedFurnaceIds.putAll(ids);
	}

	public void addGlobalBlockedItem(String id, String exemptPerm) {
		if((id != null || exemptPerm != null) && !BanRecipe.globalBlockedIds.containsValue(id)) {
			BanRecipe.globalBlockedIds.put(id, exemptPerm);
		}
	}

	public void removeGlobalBlockedItem(String id) {
		if(BanRecipe.globalBlockedIds.containsKey(id)) {
			BanRecipe.globalBlockedIds.remove(id);
		} else {
			plugin.log("Tried to remove id " + id + " from globally blocked ids but no entry for the id could be found.");
		}
	}

	public HashMap<String, String> getGlobalBlockedItems() {
		return BanRecipe.globalBlockedIds;
	}

	public void setGlobalBlockedItems(HashMap<String, String> ids) {
		BanRecipe.globalBlockedIds.clear();
		BanRecipe.globalBlockedIds.putAll(ids);
	}

	/**
	 * Returns the stored list itself, or a fresh empty list that is not added to idStore.
	 */
	public ArrayList<Integer> getBlockedItems(String player) {
		ArrayList<Integer> blockedIds = new ArrayList<Integer>();
		if(BanRecipe.idStore.containsKey(player)) {
			blockedIds = BanRecipe.idStore.get(player);
		}
		return blockedIds;
	}

	public void setBlockedItems(String player, ArrayList<Integer> blockedIds) {
		if(BanRecipe.idStore.containsKey(player)) {
			BanRecipe.idStore.remove(player);
			BanRecipe.idStore.put(player, blockedIds);
		} else {
			BanRecipe.idStore.put(player, blockedIds);
		}
	}

	public void setBanMessage(String message) {
		BanRecipe.banMessage = message;
	}

	public void setEnchantBanMessage(String message) {
		BanRecipe.enchantBanMessage = message;
	}

	public void setFurnaceBanMessage(String message) {
		BanRecipe.furnaceBanMessage = message;
	}

	public void setEnchantBlockingEnabled(boolean enabled) {
		BanRecipe.enchantmentBlockingEnabled = enabled;
	}
}
