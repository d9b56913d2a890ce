/*
 * A concrete class here, whereas Bukkit's FileConfiguration is abstract and used through
 * YamlConfiguration.
 */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for the server API's FileConfiguration: values under dotted paths, such as
 * "config.BanMessage", kept in nested maps and saved to and loaded from a YAML file.
 */
public class FileConfiguration
{
	private Map<String, Object> root = new LinkedHashMap<String, Object>();

	public Object get(String path)
	{
		Object node = root;
		for(String key : path.split("\\."))
		{
			if(!(node instanceof Map))
			{
				return null;
			}
			node = ((Map<?, ?>)node).get(key);
		}
		return node;
	}

	@SuppressWarnings("unchecked")
	public void set(String path, Object value)
	{
		Map<String, Object> node = root;
		String[] keys = path.split("\\.");
		for(int i = 0; i < keys.length - 1; i++)
		{
			if(!(node.get(keys[i]) instanceof Map))
			{
				node.put(keys[i], new LinkedHashMap<String, Object>());
			}
			node = (Map<String, Object>)node.get(keys[i]);
		}
		// A null value is stored under its key here, whereas Bukkit's set removes the key.
		node.put(keys[keys.length - 1], value);
	}

	public List<?> getList(String path)
	{
		return getList(path, null);
	}

	public List<?> getList(String path, List<?> def)
	{
		Object value = get(path);
		return value instanceof List ? (List<?>)value : def;
	}

	public boolean getBoolean(String path, boolean def)
	{
		Object value = get(path);
		return value instanceof Boolean ? (Boolean)value : def;
	}

	public void save(File file) throws IOException
	{
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try(Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8))
		{
			new Yaml(options).dump(root, writer);
		}
	}

	/**
	 * Replaces every value with the file's.
	 */
	public void load(File file) throws IOException
	{
		try(Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))
		{
			Object yml = new Yaml().load(reader);
			// A top level that is a scalar or a list loads as empty here, whereas
			// YamlConfiguration throws InvalidConfigurationException.
			root = yml instanceof Map ? withTextKeys((Map<?, ?>)yml) : new LinkedHashMap<String, Object>();
		}
	}

	/**
	 * YAML reads a key such as 259 as a number; paths name every key as text.
	 */
	private static Map<String, Object> withTextKeys(Map<?, ?> map)
	{
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		for(Map.Entry<?, ?> entry : map.entrySet())
		{
			Object value = entry.getValue();
			result.put(String.valueOf(entry.getKey()), value instanceof Map ? withTextKeys((Map<?, ?>)value) : value);
		}
		return result;
	}
}
