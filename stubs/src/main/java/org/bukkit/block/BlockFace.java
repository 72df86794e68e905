package org.bukkit.block;

// Stand-in for Paper's BlockFace: the two faces the plug-in uses.
public enum BlockFace {
    UP(1), DOWN(-1);

    private final int modY;

    BlockFace(int modY) {
        this.modY = modY;
    }

    public int getModY() {
        return modY;
    }
}
