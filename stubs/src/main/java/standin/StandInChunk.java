// Stand-in for a Paper server: a chunk, whose entities are those of its world's server standing in it.
package standin;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;

record StandInChunk(StandInWorld world, int x, int z) implements Chunk {

    @Override
    public World getWorld() {
        return world;
    }

    @Override
    public int getX() {
        return x;
    }

    @Override
    public int getZ() {
        return z;
    }

    @Override
    public Entity[] getEntities() {
        return world.server.entities.stream().filter(entity -> {
            Location location = entity.getLocation();
            return location.getWorld() == world && location.getBlockX() >> 4 == x && location.getBlockZ() >> 4 == z;
        }).toArray(Entity[]::new);
    }
}
