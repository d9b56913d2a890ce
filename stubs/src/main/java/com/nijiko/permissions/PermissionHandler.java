package com.nijiko.permissions;

import org.bukkit.entity.Player;

/**
 * Stand-in for the Permissions plug-in's PermissionHandler: a player has a node only when it is
 * granted to that player; being an op grants nothing.
 */
public class PermissionHandler
{
	public boolean has(Player player, String node)
	{
		return player.isPermissionSet(node);
	}
}
