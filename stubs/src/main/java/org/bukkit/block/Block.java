package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.util.BoundingBox;

// Stand-in for Paper's Block.
public interface Block {
    Material getType();

    Block getRelative(BlockFace face);

    World getWorld();

    int getX();

    int getY();

    int getZ();

    Location getLocation();

    BoundingBox getBoundingBox();
}
