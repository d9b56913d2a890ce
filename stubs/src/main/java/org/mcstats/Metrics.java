package org.mcstats;

import java.io.IOException;

import org.bukkit.plugin.Plugin;

/**
 * Stand-in for Metrics: its statistics server can't be had here, so start() sends nothing.
 */
public class Metrics
{
	public Metrics(Plugin plugin) throws IOException
	{
	}

	public boolean start()
	{
		return true;
	}
}
