// Stand-in for the Bukkit API's FileConfiguration and its options().
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
	private final File file;
	private final Map<String, Object> defaults = new LinkedHashMap<>(), values = new LinkedHashMap<>();

	public FileConfiguration(File file, InputStream defaultsIn) {
		this.file = file;
		try (defaultsIn) {
			defaults.putAll(new Yaml().load(defaultsIn));
			if (file.exists())
				values.putAll(new Yaml().load(Files.readString(file.toPath())));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	private Object get(String key) {
		return values.getOrDefault(key, defaults.get(key));
	}

	/**
	 * A missing or non-numeric value throws here, where Bukkit's getLong gives 0.
	 */
	public long getLong(String key) {
		return ((Number) get(key)).longValue();
	}

	/**
	 * A missing value throws here; Bukkit gives false.
	 */
	public boolean getBoolean(String key) {
		return (Boolean) get(key);
	}

	public String getString(String key) {
		return (String) get(key);
	}

	public void addDefault(String key, Object value) {
		defaults.put(key, value);
	}

	public FileConfiguration options() {
		return this;
	}

	public FileConfiguration copyDefaults(boolean value) {
		if (value)
			defaults.forEach(values::putIfAbsent);
		return this;
	}

	public void save() {
		try {
			Files.createDirectories(file.toPath().getParent());
			Files.writeString(file.toPath(), new Yaml().dumpAsMap(values));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
