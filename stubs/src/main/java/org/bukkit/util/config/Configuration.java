package org.bukkit.util.config;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.FileConfiguration;

/**
 * Stand-in for the old server API's Configuration: a FileConfiguration bound to its own file.
 */
public class Configuration extends FileConfiguration
{
	private final File file;

	public Configuration(File file)
	{
		this.file = file;
	}

	public Object getProperty(String path)
	{
		return get(path);
	}

	public void setProperty(String path, Object value)
	{
		set(path, value);
	}

	public void save()
	{
		try
		{
			save(file);
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
	}

	public void load()
	{
		try
		{
			load(file);
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
	}
}
