// Stand-in for a Paper server: a flat world whose highest block is at y 64 everywhere.
package standin;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.Chunk;
import org.bukkit.World;
import org.bukkit.event.world.ChunkLoadEvent;
import org.bukkit.event.world.ChunkUnloadEvent;

final class StandInWorld implements World {

    final StandInServer server;
    private final String name;
    private final Set<String> loadedChunks = new HashSet<>();

    StandInWorld(StandInServer server, String name) {
        this.server = server;
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getHighestBlockYAt(int x, int z) {
        return 64;
    }

    @Override
    public boolean isChunkLoaded(int x, int z) {
        return loadedChunks.contains(x + ":" + z);
    }

    @Override
    public Chunk getChunkAt(int x, int z) {
        Chunk chunk = new StandInChunk(this, x, z);
        if (loadedChunks.add(x + ":" + z)) server.callEvent(new ChunkLoadEvent(chunk));
        return chunk;
    }

    /** The chunk's entities stay with it and are there again when it loads. */
    void unloadChunk(int x, int z) {
        if (!isChunkLoaded(x, z)) throw new IllegalArgumentException("chunk " + x + ", " + z + " is not loaded");
        server.callEvent(new ChunkUnloadEvent(new StandInChunk(this, x, z)));
        loadedChunks.remove(x + ":" + z);
    }
}
