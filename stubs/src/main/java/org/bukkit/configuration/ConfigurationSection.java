package org.bukkit.configuration;

import java.util.List;
import java.util.Set;

// Stand-in for Paper's ConfigurationSection.
public interface ConfigurationSection {
    Set<String> getKeys(boolean deep);

    int getInt(String path, int def);

    boolean getBoolean(String path, boolean def);

    List<?> getList(String path);
}
