/*
 * Imitates a world as a map from block position to material, where unset positions read as air.
 */
package standin;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.util.BoundingBox;

// Stand-in for a Paper world: a map of blocks by position, air elsewhere.
public class StandInWorld implements World {
    private final String name;
    private final Map<List<Integer>, Material> blocks = new HashMap<>();

    public StandInWorld(String name) {
        this.name = name;
    }

    public void setBlock(int x, int y, int z, Material type) {
        if (y < getMinHeight() || y >= getMaxHeight()) {
            throw new IllegalArgumentException("y " + y + " is outside the world");
        }
        blocks.put(List.of(x, y, z), type);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Block getBlockAt(int x, int y, int z) {
        return new StandInBlock(this, x, y, z);
    }

    @Override
    public int getMinHeight() {
        return -64;
    }

    @Override
    public int getMaxHeight() {
        return 320;
    }

    record StandInBlock(StandInWorld world, int x, int y, int z) implements Block {
        @Override
        public Material getType() {
            return world.blocks.getOrDefault(List.of(x, y, z), Material.AIR);
        }

        @Override
        public Block getRelative(BlockFace face) {
            // Only the face's Y offset is applied here, unlike Bukkit, which also moves by the
            // face's X and Z offsets.
            return new StandInBlock(world, x, y + face.getModY(), z);
        }

        @Override
        public World getWorld() {
            return world;
        }

        @Override
        public int getX() {
            return x;
        }

        @Override
        public int getY() {
            return y;
        }

        @Override
        public int getZ() {
            return z;
        }

        @Override
        public Location getLocation() {
            return new Location(world, x, y, z, 0, 0);
        }

        // A block without collision gets an empty box at its own corner.
        @Override
        public BoundingBox getBoundingBox() {
            double height = getType().getCollisionHeight();
            int width = height > 0 ? 1 : 0;
            return new BoundingBox(x, y, z, x + width, y + height, z + width);
        }
    }
}
