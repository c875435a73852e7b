// Stand-in for the Minecraft server's Bukkit API, written from the plugin's calls (not Bukkit's code).
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {

	private final Map<String, Object> values;
	private final FileConfiguration defaults;
	private final FileConfigurationOptions options = new FileConfigurationOptions();

	// Reads the YAML of the stream, or nothing when it is null; missing keys fall back to the defaults
	public FileConfiguration(InputStream stream, FileConfiguration defaults) {
		Map<String, Object> read = stream == null ? null : new Yaml().load(stream);
		this.values = read == null ? new LinkedHashMap<String, Object>() : read;
		this.defaults = defaults;
	}

	public String getString(String path) {
		Object value = values;
		for (String key : path.split("\\.")) {
			// Keys are matched as strings only, so a YAML key read as a number is never found
			// here, whereas Bukkit turns every key into a string.
			value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
		}
		if (value == null) {
			return defaults == null ? null : defaults.getString(path);
		}
		return String.valueOf(value);
	}

	public FileConfigurationOptions options() {
		return options;
	}

	public void save(File file) throws IOException {
		file.getParentFile().mkdirs();
		DumperOptions dumper = new DumperOptions();
		dumper.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
			new Yaml(dumper).dump(options.copyDefaults && defaults != null ? merge(defaults.values, values) : values, writer);
		}
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> merge(Map<String, Object> defaults, Map<String, Object> values) {
		Map<String, Object> merged = new LinkedHashMap<String, Object>(defaults);
		for (Map.Entry<String, Object> entry : values.entrySet()) {
			Object base = merged.get(entry.getKey());
			boolean both = base instanceof Map && entry.getValue() instanceof Map;
			merged.put(entry.getKey(), both ? merge((Map<String, Object>) base, (Map<String, Object>) entry.getValue()) : entry.getValue());
		}
		return merged;
	}
}
