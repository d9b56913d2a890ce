package org.bukkit.entity;

import java.io.PrintStream;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.command.CommandSender;

/**
 * Stand-in for the server API's Player: an operator flag and the permission nodes granted to the
 * player. Messages print with the player's name, without colour codes.
 */
public class Player implements HumanEntity, CommandSender
{
	private final String name;
	private final PrintStream out;
	private final Set<String> permissions = new HashSet<String>();
	private boolean op;

	public Player(String name, PrintStream out)
	{
		this.name = name;
		this.out = out;
	}

	public String getDisplayName()
	{
		return name;
	}

	public boolean isOp()
	{
		return op;
	}

	public void setOp(boolean op)
	{
		this.op = op;
	}

	public void addPermission(String node)
	{
		permissions.add(node);
	}

	public boolean isPermissionSet(String node)
	{
		return permissions.contains(node);
	}

	/**
	 * As for a node that no plugin.yml declares: granted to the player, or the player is an op.
	 */
	public boolean hasPermission(String node)
	{
		return isPermissionSet(node) || op;
	}

	public void sendMessage(String message)
	{
		out.println("to " + name + ": " + message.replaceAll("\u00A7.", ""));
	}

	public void updateInventory()
	{
	}
}
