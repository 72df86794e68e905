package org.bukkit;

import org.bukkit.block.Block;

// Stand-in for Paper's World.
public interface World {
    String getName();

    Block getBlockAt(int x, int y, int z);

    int getMinHeight();

    int getMaxHeight();
}
