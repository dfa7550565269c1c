/*
 * Checks that the chunk cache keeps no entry for a chunk whose villager count reaches zero,
 * whether by a rescan or by a decrement.
 */
package me.gian.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;

import org.bukkit.Chunk;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

class ChunkStatsManagerTest {

    @TempDir
    File dir;

    @Test
    void chunksWithoutVillagersAreNeverCached() {
        // The server only supplies chunk 0,0 of its world, which holds no villagers; its output is
        // discarded.
        Chunk chunk = new StandInServer(dir, new PrintStream(OutputStream.nullOutputStream())).getWorld("world").getChunkAt(0, 0);
        ChunkStatsManager stats = new ChunkStatsManager();

        stats.setVillagerCount(chunk, 2);
        // The cached 2 is replaced by a scan of the empty chunk, which returns 0 and leaves no
        // entry.
        assertEquals(0, stats.scanChunkVillagers(chunk));
        assertTrue(stats.getAllChunkData().isEmpty());

        stats.setVillagerCount(chunk, 1);
        stats.decrementVillagerCount(chunk);
        assertTrue(stats.getAllChunkData().isEmpty());

        // An uncached chunk is ignored, not cached at -1 or 0.
        stats.decrementVillagerCount(chunk);
        assertTrue(stats.getAllChunkData().isEmpty());
    }
}
