package org.bukkit;

import java.util.Locale;

// Stand-in for Paper's Material: only the types config.yml and the tests name.
public enum Material {
    AIR(false, 0), LAVA(false, 0), STONE(true, 1), GLASS(false, 1), STONE_SLAB(false, 0.5), IRON_BLOCK(true, 1);

    private final boolean occluding;
    private final double collisionHeight;

    Material(boolean occluding, double collisionHeight) {
        this.occluding = occluding;
        this.collisionHeight = collisionHeight;
    }

    public boolean isOccluding() {
        return occluding;
    }

    public double getCollisionHeight() {
        return collisionHeight;
    }

    /**
     * Only upper-cases the name; Bukkit's also drops a minecraft: prefix and maps spaces to
     * underscores.
     */
    public static Material matchMaterial(String name) {
        try {
            return valueOf(name.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
