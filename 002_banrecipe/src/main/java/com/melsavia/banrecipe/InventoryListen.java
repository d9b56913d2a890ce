/*
 * Replaces a crafting result with empty air when the player may not craft that item. In
 * permissions mode, the player needs the node "banrecipe." plus the item type id. Otherwise,
 * operators may craft anything, and other players are blocked for ids set to true under "ids".
 * Each block also sends the configured ban message in red, if one is set.
 */
package com.melsavia.banrecipe;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.getspout.spoutapi.event.inventory.InventoryCraftEvent;
import org.getspout.spoutapi.event.inventory.InventoryListener;

public class InventoryListen extends InventoryListener
{
	private BanRecipe plugin;

	public InventoryListen(BanRecipe plugin)
	{
		this.plugin = plugin;
	}

	public void onInventoryCraft(InventoryCraftEvent event)
	{
		ItemStack checkStack = event.getResult();
        // An empty stack of air and amount 0 replaces the result, so the banned item cannot be
        // taken.
        ItemStack newStack = new ItemStack(Material.AIR,0);
        
		if (checkStack != null) {
            int typeId = checkStack.getTypeId();
            Player player = event.getPlayer();
            
            // Assumes checkConfig already stored this key as a boolean during onEnable.
            if ((Boolean) BanRecipe.config.getProperty("config.UsePermissions")){
                if (!plugin.checkPermission(player, "banrecipe." + typeId)) {
                    event.setResult(newStack);
                    if (BanRecipe.config.getProperty("config.BanMessage") != null) {
						event.getPlayer().sendMessage(ChatColor.RED + BanRecipe.config.getProperty("config.BanMessage").toString());
					}
                }
            } else {
                if (! player.isOp()) {
                    // For example, a result of type 46 with "ids.46: true" is blocked, while an
                    // absent or false entry leaves the result alone.
                    if (BanRecipe.config.getProperty("ids." + checkStack.getTypeId()) != null) {
						if ((Boolean)BanRecipe.config.getProperty("ids." + checkStack.getTypeId()))
						{
							event.setResult(newStack);
							if (BanRecipe.config.getProperty("config.BanMessage") != null) {
								event.getPlayer().sendMessage(ChatColor.RED + BanRecipe.config.getProperty("config.BanMessage").toString());
							}
						}
					}
                }
            }
		}
	}
}
