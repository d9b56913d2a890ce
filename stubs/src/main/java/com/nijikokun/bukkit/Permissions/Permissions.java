package com.nijikokun.bukkit.Permissions;

import org.bukkit.plugin.java.JavaPlugin;

import com.nijiko.permissions.PermissionHandler;

/**
 * Stand-in for the Permissions plug-in, built as stubs-permissions.jar: it hands out one handler
 * for the nodes granted to each player.
 */
public class Permissions extends JavaPlugin
{
	private final PermissionHandler handler = new PermissionHandler();

	public PermissionHandler getHandler()
	{
		return handler;
	}
}
