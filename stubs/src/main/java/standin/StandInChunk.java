// Stand-in for a Paper server: a chunk, whose entities are those of the server standing in it.
package standin;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;

record StandInChunk(StandInServer server, World world, int x, int z) implements Chunk {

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
        return server.entities.stream().filter(entity -> {
            Location location = entity.getLocation();
            return location.getWorld() == world && location.getBlockX() >> 4 == x && location.getBlockZ() >> 4 == z;
        }).toArray(Entity[]::new);
    }
}
