/*
 * Reads a plug-in's plugin.yml with SnakeYAML; a missing name or main gives null here, where the
 * server API throws InvalidDescriptionException.
 */
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Collections;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for the server API's PluginDescriptionFile: a plug-in's plugin.yml.
 */
public class PluginDescriptionFile
{
	private final String name;
	private final String version;
	private final String main;
	private final Map<?, ?> commands;

	public PluginDescriptionFile(InputStream stream)
	{
		Map<?, ?> yml = (Map<?, ?>)new Yaml().load(stream);
		name = (String)yml.get("name");
		version = String.valueOf(yml.get("version"));
		main = (String)yml.get("main");
		commands = yml.get("commands") instanceof Map ? (Map<?, ?>)yml.get("commands") : Collections.emptyMap();
	}

	public String getName()
	{
		return name;
	}

	public String getVersion()
	{
		return version;
	}

	public String getFullName()
	{
		return name + " v" + version;
	}

	public String getMain()
	{
		return main;
	}

	public Map<?, ?> getCommands()
	{
		return commands;
	}
}
