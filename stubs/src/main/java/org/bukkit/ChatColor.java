package org.bukkit;

/**
 * Stand-in for the server API's ChatColor: the colour code that a client reads from a message.
 */
public enum ChatColor
{
	RED('c');

	private final char code;

	ChatColor(char code)
	{
		this.code = code;
	}

	@Override
	public String toString()
	{
		return "\u00A7" + code;
	}
}
