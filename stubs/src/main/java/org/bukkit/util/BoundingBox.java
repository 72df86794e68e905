package org.bukkit.util;

// Stand-in for Paper's BoundingBox: an axis-aligned box in world coordinates.
public class BoundingBox {
    private final double minX, minY, minZ, maxX, maxY, maxZ;

    /**
     * Keeps the corners as given; Bukkit's constructor orders each pair so that min is below max.
     */
    public BoundingBox(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        this.minX = minX;
        this.minY = minY;
        this.minZ = minZ;
        this.maxX = maxX;
        this.maxY = maxY;
        this.maxZ = maxZ;
    }

    public double getWidthX() {
        return maxX - minX;
    }

    public double getHeight() {
        return maxY - minY;
    }

    public double getWidthZ() {
        return maxZ - minZ;
    }

    public double getMaxY() {
        return maxY;
    }
}
