// Stand-in for the Paper 1.20.4 API: only what this project calls, since no registry here serves it.
package org.bukkit;

public interface World {

    String getName();

    int getHighestBlockYAt(int x, int z);

    boolean isChunkLoaded(int x, int z);

    /** Loads the chunk if it is not loaded yet. */
    Chunk getChunkAt(int x, int z);
}
