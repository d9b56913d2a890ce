/*
 * A custom Bukkit event fired when a craft or enchantment is refused. A crafting refusal carries
 * the item id with a null enchantment, and an enchanting refusal carries the enchantment with a
 * null id.
 */
package com.melsavia.banrecipe;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class BlockCraftEvent extends Event
{
	/**
	 * Bukkit finds handlers through the static getHandlerList, so both accessors return this one
	 * shared list.
	 */
	private static final HandlerList handlers = new HandlerList();
    public HandlerList getHandlers()
    {
        return handlers;
    }
    public static HandlerList getHandlerList()
    {
        return handlers;
    }
    private Integer id;
    private Player player;
    private Enchantment enchantment;
	
	public BlockCraftEvent(Player player, Integer id, Enchantment enchantment)
	{
		this.id = id;
		this.player = player;
		this.enchantment = enchantment;
	}
	
	public Integer getBlockedItemID()
	{
		return this.id;
	}
	
	public Player getPlayer()
	{
		return this.player;
	}
	
	public Enchantment getEnchantment()
	{
		return this.enchantment;
	}

}
