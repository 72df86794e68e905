package com.zalbelia;

import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.Nullable;

/**
 * Immutable snapshot of the elevator configuration. A reload replaces the whole object instead of
 * modifying it.
 */
public final class ElevatorSettings {

    /**
     * ElevatorSettings object with empty fields.
     * This is used when no elevator settings are configured.
     */
    private static final ElevatorSettings EMPTY = new ElevatorSettings(
            Map.of(),
            Map.of(),
            Map.of(),
            Map.of(),
            Set.of()
    );

    /**
     * Mapping of elevator block types to their minimum distance between elevators.
     */
    private final Map<Material, Integer> minDistances;

    /**
     * Mapping of elevator block types to their maximum distance between elevators.
     */
    private final Map<Material, Integer> maxDistances;

    /**
     * Mapping of elevator block types to their up sounds.
     */
    private final Map<Material, ElevatorSound> upSounds;

    /**
     * Mapping of elevator block types to their down sounds.
     */
    private final Map<Material, ElevatorSound> downSounds;

    /**
     * Set of disabled worlds by their name in lower case.
     */
    private final Set<String> disabledWorlds;

    /**
     * Constructor for creating a new ElevatorSettings object with the given parameters.
     *
     * @param minDistances  Map of elevator block types to their minimum distance between elevators.
     * @param maxDistances  Map of elevator block types to their maximum distance between elevators.
     * @param upSounds      Map of elevator block types to their up sounds.
     * @param downSounds    Map of elevator block types to their down sounds.
     * @param disabledWorlds Set containing names of worlds where elevators are disabled.
     */
    public ElevatorSettings(Map<Material, Integer> minDistances, Map<Material, Integer> maxDistances, Map<Material, ElevatorSound> upSounds,
                              Map<Material, ElevatorSound> downSounds, Set<String> disabledWorlds) {
        // Copies are unmodifiable, so later changes to the caller's maps have no effect. Null keys
        // or values throw NullPointerException here.
        this.minDistances = Map.copyOf(minDistances);
        this.maxDistances = Map.copyOf(maxDistances);
        this.upSounds = Map.copyOf(upSounds);
        this.downSounds = Map.copyOf(downSounds);
        this.disabledWorlds = Set.copyOf(disabledWorlds);
    }

    /**
     * Returns an empty ElevatorSettings object.
     *
     * @return An empty ElevatorSettings object.
     */
    public static ElevatorSettings empty() {
        return EMPTY;
    }

    /**
     * Returns the minimum distance for the given Material type.
     *
     * @param mat The Material type to get the min distance for.
     * @return The minimum distance for the given Material type, or 0 if not found.
     */
    public int getMinDistance(Material mat) {
        // The default 0 is below the listener's threshold of 2, so an unconfigured material is
        // never an elevator.
        return this.minDistances.getOrDefault(mat, 0);
    }

    /**
     * Returns the maximum distance for the given Material type.
     *
     * @param mat The Material type to get the max distance for.
     * @return The maximum distance for the given Material type, or 0 if not found.
     */
    public int getMaxDistance(Material mat) {
        return this.maxDistances.getOrDefault(mat, 0);
    }

    /**
     * Returns the up sound for the given Material type.
     *
     * @param mat The Material type to get the up sound for.
     * @return The up sound for the given Material type, or null if not found.
     */
    @Nullable
    public ElevatorSound getUpSound(Material mat) {
        return this.upSounds.get(mat);
    }

    /**
     * Returns the down sound for the given Material type.
     *
     * @param mat The Material type to get the down sound for.
     * @return The down sound for the given Material type, or null if not found.
     */
    @Nullable
    public ElevatorSound getDownSound(Material mat) {
        return this.downSounds.get(mat);
    }

    /**
     * Returns whether elevators are disabled in the player's world.
     *
     * @param player The player whose world is checked.
     * @return true if the world is disabled, false otherwise.
     */
    public boolean isWorldDisabled(Player player) {
        // The set holds lower-cased names, so the world name is lower-cased the same way. The
        // isEmpty check skips the name lookup when nothing is disabled.
        return !disabledWorlds.isEmpty() && disabledWorlds.contains(player.getWorld().getName().toLowerCase(Locale.ROOT));
    }
}
