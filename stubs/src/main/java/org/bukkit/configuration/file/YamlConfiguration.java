package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

// Stand-in for Paper's YamlConfiguration: loads and saves through SnakeYAML.
public class YamlConfiguration extends FileConfiguration {
    private final YamlConfigurationOptions options = new YamlConfigurationOptions();

    public YamlConfiguration() {
        this(new LinkedHashMap<>());
    }

    YamlConfiguration(Map<String, Object> values) {
        super(values);
    }

    // A missing or unreadable file gives an empty configuration, as on the server.
    public static YamlConfiguration loadConfiguration(File file) {
        try {
            Map<String, Object> values = new Yaml().load(Files.readString(file.toPath()));
            return values == null ? new YamlConfiguration() : new YamlConfiguration(values);
        } catch (Exception e) {
            // Bukkit logs a failed read or bad YAML before returning an empty configuration; here
            // nothing is logged.
            return new YamlConfiguration();
        }
    }

    public YamlConfigurationOptions options() {
        return options;
    }

    public void save(File file) throws IOException {
        if (options.copyDefaults) {
            defaults.forEach(values::putIfAbsent);
        }
        DumperOptions dump = new DumperOptions();
        dump.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        String header = options.header == null ? "" : ("# " + options.header.replace("\n", "\n# ") + "\n");
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), header + new Yaml(dump).dump(values));
    }
}
