/*
 * Caches villager counts per chunk in a HashMap keyed by "world:x:z" strings, filled either by
 * scanning a chunk's entities or by incremental updates. Any update that brings a count to zero or
 * below removes the entry, so a missing key means either zero villagers or never scanned. The same
 * map backs the ranking and total queries, and it is also exposed directly through
 * getMutableChunkDataMap.
 */
package me.gian.manager;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

import org.bukkit.Chunk;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Villager;

public class ChunkStatsManager {

    private final Map<String, ChunkData> chunkDataMap = new HashMap<>();

    /**
     * Joins the world name, chunk x and chunk z with ':', for example "world:3:-2"; both overloads
     * must produce the same format because lookups use either one.
     */
    public String getChunkKey(Chunk chunk) {
        return chunk.getWorld().getName() + ":" + chunk.getX() + ":" + chunk.getZ();
    }

    public String getChunkKey(World world, int x, int z) {
        return world.getName() + ":" + x + ":" + z;
    }

    public int scanChunkVillagers(Chunk chunk) {
        int count = 0;

        if (chunk == null) return 0;

        for (Entity entity : chunk.getEntities()) {
            // Only villagers that are valid and not dead are counted.
            if (entity instanceof Villager villager) {
                if (villager.isValid() && !villager.isDead()) {
                    count++;
                }
            }
        }

        String key = getChunkKey(chunk);

        // A zero count removes the entry entirely, which also discards its overLimitCount and
        // lastCleanup.
        if (count == 0) {
            chunkDataMap.remove(key);
        } else {
            ChunkData data = getOrCreateData(key);
            data.setVillagers(count);
            data.setLastScan(System.currentTimeMillis());
        }

        return count;
    }

    public int getVillagerCount(Chunk chunk) {
        if (chunk == null) return 0;

        String key = getChunkKey(chunk);
        ChunkData data = chunkDataMap.get(key);

        if (data != null) {
            return data.getVillagers();
        }

        // On a cache miss this falls back to a full scan, which also stores the result.
        return scanChunkVillagers(chunk);
    }

    /**
     * This overload never scans, so an uncached chunk reports 0.
     */
    public int getVillagerCount(World world, int x, int z) {
        if (world == null) return 0;

        ChunkData data = chunkDataMap.get(getChunkKey(world, x, z));
        return data == null ? 0 : data.getVillagers();
    }

    public void setVillagerCount(Chunk chunk, int count) {
        if (chunk == null) return;

        String key = getChunkKey(chunk);

        if (count <= 0) {
            chunkDataMap.remove(key);
        } else {
            ChunkData data = getOrCreateData(key);
            data.setVillagers(count);
            data.setLastScan(System.currentTimeMillis());
        }
    }

    public void incrementVillagerCount(Chunk chunk) {
        if (chunk == null) return;

        String key = getChunkKey(chunk);
        // A missing entry is created at 0, so the first increment yields 1.
        ChunkData data = getOrCreateData(key);
        data.setVillagers(data.getVillagers() + 1);
        data.setLastScan(System.currentTimeMillis());
    }

    public void decrementVillagerCount(Chunk chunk) {
        if (chunk == null) return;

        String key = getChunkKey(chunk);
        ChunkData data = chunkDataMap.get(key);
        // Decrementing an uncached chunk does nothing; a count of 1 drops to 0 and the entry is
        // removed.
        if (data == null) return;

        int newCount = data.getVillagers() - 1;

        if (newCount <= 0) {
            chunkDataMap.remove(key);
        } else {
            data.setVillagers(newCount);
            data.setLastScan(System.currentTimeMillis());
        }
    }

    public void markCleanup(Chunk chunk) {
        if (chunk == null) return;

        String key = getChunkKey(chunk);
        // Creates the entry if needed, so after a cleanup a chunk can hold an entry with 0
        // villagers until its next scan or count update.
        ChunkData data = getOrCreateData(key);
        data.incrementOverLimitCount();
        data.setLastCleanup(System.currentTimeMillis());
    }

    public void removeChunk(Chunk chunk) {
        if (chunk == null) return;
        chunkDataMap.remove(getChunkKey(chunk));
    }

    public void clear() {
        chunkDataMap.clear();
    }

    public Map<String, Integer> getAllStats() {
        Map<String, Integer> simple = new HashMap<>();

        for (Map.Entry<String, ChunkData> entry : chunkDataMap.entrySet()) {
            simple.put(entry.getKey(), entry.getValue().getVillagers());
        }

        return Collections.unmodifiableMap(simple);
    }

    public Map<String, ChunkData> getAllChunkData() {
        return Collections.unmodifiableMap(chunkDataMap);
    }

    /**
     * Returns the backing map itself, so changes made through it alter the cache directly, unlike
     * the read-only views above.
     */
    public Map<String, ChunkData> getMutableChunkDataMap() {
        return chunkDataMap;
    }

    public String getTopChunk() {
        String topKey = null;
        int topCount = -1;

        for (Map.Entry<String, ChunkData> entry : chunkDataMap.entrySet()) {
            // The comparison is strict, so among tied chunks the first one met in HashMap
            // iteration order wins, and that order is not defined.
            if (entry.getValue().getVillagers() > topCount) {
                topCount = entry.getValue().getVillagers();
                topKey = entry.getKey();
            }
        }

        if (topKey == null) return "No hay datos";
        return topKey + " -> " + topCount + " aldeanos";
    }

    public Map<String, Integer> getTopChunks(int limit) {
        Map<String, Integer> raw = new HashMap<>();

        for (Map.Entry<String, ChunkData> entry : chunkDataMap.entrySet()) {
            raw.put(entry.getKey(), entry.getValue().getVillagers());
        }

        // Sorts by count in descending order, keeps the first limit entries and collects them into
        // a LinkedHashMap so the ranking order survives; counts {a=3, b=7, c=5} with limit 2 give
        // {b=7, c=5}.
        return raw.entrySet()
                .stream()
                .sorted((a, b) -> Integer.compare(b.getValue(), a.getValue()))
                .limit(limit)
                .collect(Collectors.toMap(
                        Map.Entry::getKey,
                        Map.Entry::getValue,
                        (a, b) -> a,
                        LinkedHashMap::new
                ));
    }

    public int getTotalCachedVillagers() {
        int total = 0;

        for (ChunkData data : chunkDataMap.values()) {
            total += data.getVillagers();
        }

        return total;
    }

    public int getChunksOverLimit(int limit) {
        int count = 0;

        for (ChunkData data : chunkDataMap.values()) {
            // The comparison is strictly greater: with limit 10, a chunk at 10 is not counted and
            // one at 11 is.
            if (data.getVillagers() > limit) {
                count++;
            }
        }

        return count;
    }

    private ChunkData getOrCreateData(String key) {
        ChunkData data = chunkDataMap.get(key);
        if (data == null) {
            data = new ChunkData();
            chunkDataMap.put(key, data);
        }
        return data;
    }
}
