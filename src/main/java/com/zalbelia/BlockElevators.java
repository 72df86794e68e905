package com.zalbelia;

import org.bstats.bukkit.Metrics;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Main plugin class. Elevator settings and cooldown are read fresh on each event, so a reload
 * takes effect without re-registering the listener.
 */
public class BlockElevators extends JavaPlugin {

    // Volatile so that updates to this variable are visible to all threads.
    private volatile ElevatorSettings elevatorSettings = ElevatorSettings.empty();

    private static final MiniMessage MINI_MESSAGE = MiniMessage.miniMessage();

    private FileConfiguration messages;
    private Component prefix;

    // Volatile so that updates to this variable are visible to all threads.
    private volatile int cooldown;

    @Override
    public void onEnable() {
        // The default config must exist before loadSettings reads it, and messages must be loaded
        // before the listener can call getMessage.
        saveDefaultConfig();
        loadSettings();
        loadMessages();
        getServer().getPluginManager().registerEvents(new BlockElevatorsListener(this), this);
        new Metrics(this, 35929);
        // getCommand returns null when the command is not declared in plugin.yml, so the executor
        // is only set when it is.
        PluginCommand blockelevators = getCommand("blockelevators");
        if (blockelevators != null) {
            BlockElevatorsCommand executor = new BlockElevatorsCommand(this);
            blockelevators.setExecutor(executor);
            blockelevators.setTabCompleter(executor);
        }
        ConsoleCommandSender sender = getServer().getConsoleSender();
        sender.sendMessage(MINI_MESSAGE.deserialize("<green>BlockElevators has been enabled!"));
        sender.sendMessage(MINI_MESSAGE.deserialize("<yellow>Issue_Feedback: <white>https://issues.example/plugin/issues"));
    }


    /**
     * Loads plugin settings from the configuration file.
     */
    public void loadSettings() {
        // A negative cooldown is clamped to 0, and the listener skips cooldown checks entirely at
        // 0.
        loadElevators();
        // Cooldown (in seconds)
        cooldown = Math.max(0, getConfig().getInt("Cooldown", 0));
    }

    /**
     * Reloads plugin settings from the configuration file.
     */
    public void reloadSettings() {
        // Restores the default config if the file was deleted; reloadConfig then re-reads it from
        // disk, since getConfig would otherwise return the cached copy.
        if (!new File(getDataFolder(), "config.yml").exists()) {
            saveDefaultConfig();
        }
        reloadConfig();
        loadSettings();
        loadMessages();
    }

    /**
     * Loads elevator configurations including min/max distances and sound effects.
     */
    public void loadElevators() {
        // Creates a map to store the minimum and maximum distances for each elevator type.
        Map<Material, Integer> minDistances = new HashMap<>();
        Map<Material, Integer> maxDistances = new HashMap<>();

        //  Creates a map to store the up and down sounds for each elevator type.
        Map<Material, ElevatorSound> upSounds = new HashMap<>();
        Map<Material, ElevatorSound> downSounds = new HashMap<>();

        // Creates a set to store the worlds in which elevators are disabled
        Set<String> disabledWorlds = new HashSet<>();
        // Names are lower-cased with Locale.ROOT so that ElevatorSettings.isWorldDisabled matches
        // worlds case-insensitively and independently of the server locale.
        for (String world : getConfig().getStringList("Disabled-Worlds")) {
            disabledWorlds.add(world.toLowerCase(Locale.ROOT));
        }

        ConfigurationSection section = getConfig().getConfigurationSection("Elevators");
        if (section != null) {
            // Only direct children of Elevators are read. Unknown material names are skipped
            // without a warning, and a missing enabled flag counts as enabled.
            for (String key : section.getKeys(false)) {
                Material mat = Material.matchMaterial(key);
                // If the elevator type is valid and enabled
                if (mat != null && section.getBoolean(key + ".enabled", true)) {
                    // The minimum is at least 2, because the listener treats a minimum below 2 as
                    // "not an elevator". The maximum is raised to the minimum, so min 5 with max 3
                    // becomes 5..5.
                    int minDistance = Math.max(2, section.getInt(key + ".min-distance", 2));
                    int maxDistance = Math.max(minDistance, section.getInt(key + ".max-distance", 16));
                    minDistances.put(mat, minDistance);
                    maxDistances.put(mat, maxDistance);
                    loadElevatorSound(section.getList(key + ".up-sound"), upSounds, mat);
                    loadElevatorSound(section.getList(key + ".down-sound"), downSounds, mat);
                }
            }
        }

        // Everything is built in local maps and published in one volatile write. Readers see
        // either the old or the new settings, never a mix.
        elevatorSettings = new ElevatorSettings(minDistances, maxDistances, upSounds, downSounds, disabledWorlds);
    }

    /**
     * Loads elevator sound configuration.
     */
    private void loadElevatorSound(List<?> values, @NotNull Map<Material, ElevatorSound> map, @NotNull Material mat) {
        // A missing or empty list leaves no sound for that direction, and playElevatorSound then
        // does nothing.
        if (values == null || values.isEmpty()) return;
        try {
            // Creates sound.
            Sound sound = Sound.valueOf(values.get(0).toString().toUpperCase(Locale.ROOT));
            float volume = values.size() > 1 ? Float.parseFloat(values.get(1).toString()) : 1.0f;
            float pitch = values.size() > 2 ? Float.parseFloat(values.get(2).toString()) : 1.0f;
            // Volume must not be negative; pitch is clamped to the range 0 to 2.
            volume = Math.max(0, volume);
            // For example, pitch 3.5 becomes 2 and -1 becomes 0.
            pitch = Math.max(0, Math.min(2, pitch));
            // Sound has been created successfully.
            // Now add the sound to the map.
            map.put(mat, new ElevatorSound(sound, volume, pitch));
        } catch (IllegalArgumentException e) {
            // Logs a warning about the invalid sound configuration to the console.
            getLogger().warning("Invalid sound configuration for " + mat + ": " + values);
        }
    }

    /**
     * Loads language settings from the lang.yml file.
     */
    public void loadMessages() {
        File file = new File(getDataFolder(), "lang.yml");
        if (!file.exists()) {
            // Copies the bundled file only when it is missing (replace is false), so edits to
            // lang.yml are kept.
            saveResource("lang.yml", false);
        }
        messages = YamlConfiguration.loadConfiguration(file);
        // A missing Prefix gives an empty component, so messages appear without a prefix.
        prefix = MINI_MESSAGE.deserialize(messages.getString("Prefix", ""));
    }

    /**
     * Returns a message from the language file.
     *
     * @param path The path to the message in the language file
     * @return The prefixed message, or only the prefix if the message is not found
     */
    public Component getMessage(String path) {
        return prefix.append(MINI_MESSAGE.deserialize(messages.getString(path, "")));
    }

    /**
     * Gets the up sound for the given Material type.
     *
     * @param mat The Material type
     * @return The up sound for the given Material type, or null if not found
     */
    @Nullable
    public ElevatorSound getUpSound(Material mat) {
        return elevatorSettings.getUpSound(mat);
    }

    /**
     * Gets the down sound for the given Material type.
     *
     * @param mat The Material type
     * @return The down sound for the given Material type, or null if not found
     */
    @Nullable
    public ElevatorSound getDownSound(Material mat) {
        return elevatorSettings.getDownSound(mat);
    }

    /**
     * Get currently configured elevator settings.
     */
    public ElevatorSettings getElevatorSettings() {
        // Callers should read this once per event so that min, max and sounds all come from the
        // same reload.
        return elevatorSettings;
    }

    /**
     * Gets the currently configured cooldown in seconds.
     */
    public int getCooldown() {
        return cooldown;
    }
}
