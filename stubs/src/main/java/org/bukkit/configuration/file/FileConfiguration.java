package org.bukkit.configuration.file;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import org.bukkit.configuration.ConfigurationSection;

// Stand-in for Paper's FileConfiguration: nested maps read by dotted paths.
public abstract class FileConfiguration implements ConfigurationSection {
    protected final Map<String, Object> values;
    protected final Map<String, Object> defaults = new LinkedHashMap<>();

    protected FileConfiguration(Map<String, Object> values) {
        this.values = values;
    }

    private Object get(String path) {
        Object value = values;
        for (String key : path.split("\\.")) {
            value = value instanceof Map<?, ?> map ? map.get(key) : null;
        }
        return value;
    }

    @Override
    public Set<String> getKeys(boolean deep) {
        // Ignores deep and lists only top-level keys; Bukkit, with deep true, also lists nested
        // paths.
        return new LinkedHashSet<>(values.keySet());
    }

    public boolean isSet(String path) {
        return get(path) != null;
    }

    public void addDefault(String path, Object value) {
        defaults.put(path, value);
    }

    public String getString(String path) {
        return getString(path, null);
    }

    public String getString(String path, String def) {
        Object value = get(path);
        return value == null ? def : value.toString();
    }

    @Override
    public int getInt(String path, int def) {
        return get(path) instanceof Number number ? number.intValue() : def;
    }

    @Override
    public boolean getBoolean(String path, boolean def) {
        return get(path) instanceof Boolean bool ? bool : def;
    }

    @Override
    public List<?> getList(String path) {
        return get(path) instanceof List<?> list ? list : null;
    }

    public List<String> getStringList(String path) {
        List<?> list = getList(path);
        // Turns every non-null item into text; Bukkit keeps only strings and primitive wrappers.
        return list == null ? List.of() : list.stream().filter(Objects::nonNull).map(String::valueOf).toList();
    }

    @SuppressWarnings("unchecked")
    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof Map<?, ?> map ? new YamlConfiguration((Map<String, Object>) map) : null;
    }
}
