/*
 * Caps how many villagers a chunk may hold, using per-chunk counts kept in ChunkStatsManager and
 * persisted through StatsFileManager. The constructor reads settings and then loads saved stats
 * into the same map that the tasks read. startTask schedules a repeating sweep over tracked
 * entries whose stored count is over the limit. For each such chunk that is loaded and in an
 * enabled world, the sweep recounts live villagers and removes up to maxRemovalsPerCycle of them.
 * A second timer copies the stats map on the main thread every two minutes and writes the copy
 * asynchronously, and reload rereads settings before restarting both timers.
 */
package me.gian.manager;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.gian.VillagerLimiter;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.World;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Villager;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class VillagerLimitManager {
    private final VillagerLimiter plugin;
    private final ChunkStatsManager statsManager;
    private final StatsFileManager statsFileManager;
    private final GuiManager guiManager;

    private int villagerLimit;
    private int checkInterval;
    private int maxRemovalsPerCycle;
    private boolean allowVillagerSpawnEggs;
    /**
     * A null or empty list means every world is enabled, as isWorldEnabled checks.
     */
    private List<String> enabledWorlds;

    /**
     * These running totals live only in memory and are not part of the saved chunk stats.
     */
    private int totalVillagersRemoved = 0;
    private int totalCleanups = 0;

    private BukkitTask limiterTask;
    private BukkitTask autosaveTask;

    public VillagerLimitManager(VillagerLimiter plugin) {
        this.plugin = plugin;
        this.statsManager = new ChunkStatsManager();
        this.statsFileManager = new StatsFileManager(plugin);
        this.guiManager = new GuiManager(this);
        this.enabledWorlds = new ArrayList<>();
        loadSettings();
        // Saved entries go into the live stats map, so they are eligible for the first sweep.
        loadStatsFromFile();
    }

    public void loadSettings() {
        ConfigurationSection section = plugin.getConfig().getConfigurationSection("VillagerLimiter");
        // A missing section falls back to the same defaults that each key uses below.
        if (section == null) {
            villagerLimit = 9;
            checkInterval = 60;
            maxRemovalsPerCycle = 3;
            allowVillagerSpawnEggs = true;
            enabledWorlds = new ArrayList<>();
            return;
        }

        villagerLimit = section.getInt("villagerLimit", 9);
        checkInterval = section.getInt("checkInterval", 60);
        maxRemovalsPerCycle = section.getInt("maxRemovalsPerCycle", 3);
        allowVillagerSpawnEggs = section.getBoolean("allowVillagerSpawnEggs", true);
        // A missing key yields an empty list, which enables all worlds.
        enabledWorlds = section.getStringList("enabledWorlds");
    }

    public void startTask() {
        // Cancelling first keeps repeated calls, including those from reload, from stacking
        // duplicate timers.
        stopTask();

        // The period is checkInterval seconds at 20 ticks each, with a floor of 20 ticks: 60 gives
        // 1200 ticks, while 0 or a negative value gives 20.
        limiterTask = new BukkitRunnable() {
            @Override
            public void run() {
                enforceTrackedChunks();
            }
        }.runTaskTimer(plugin, 20L, Math.max(20L, checkInterval * 20L));

        // Both the first run and the period are 2400 ticks, which is two minutes at 20 ticks per
        // second.
        autosaveTask = new BukkitRunnable() {
            @Override
            public void run() {
                // Entries are copied on the main thread so the async save reads data that the
                // sweep cannot change while it writes.
                Map<String, ChunkData> snapshot = new HashMap<>();
                for (Map.Entry<String, ChunkData> entry : statsManager.getMutableChunkDataMap().entrySet()) {
                    snapshot.put(entry.getKey(), entry.getValue().copy());
                }

                new BukkitRunnable() {
                    @Override
                    public void run() {
                        statsFileManager.save(snapshot);
                    }
                }.runTaskAsynchronously(plugin);
            }
        }.runTaskTimer(plugin, 20L * 60L * 2L, 20L * 60L * 2L);
    }

    public void stopTask() {
        if (limiterTask != null) {
            limiterTask.cancel();
            limiterTask = null;
        }

        if (autosaveTask != null) {
            autosaveTask.cancel();
            autosaveTask = null;
        }
    }

    public void reload() {
        loadSettings();
        startTask();
    }

    public void enforceTrackedChunks() {
        long start = System.nanoTime();
        // The sweep has a 10 ms budget, since 10,000,000 ns is 10 ms. Once the budget is spent,
        // the remaining entries wait for the next run.
        long maxTime = 10_000_000L;

        for (Map.Entry<String, ChunkData> entry : statsManager.getMutableChunkDataMap().entrySet()) {
            if (System.nanoTime() - start > maxTime) {
                break;
            }

            ChunkData data = entry.getValue();
            // The stored count filters cheaply, so only entries already over the limit get a live
            // rescan.
            if (data.getVillagers() <= villagerLimit) {
                continue;
            }

            // Keys are expected as world:x:z, for example "world:3:-5". Keys with another shape,
            // or whose coordinates fail to parse, are skipped.
            String[] split = entry.getKey().split(":");
            if (split.length != 3) {
                continue;
            }

            World world = Bukkit.getWorld(split[0]);
            if (world == null || !isWorldEnabled(world)) {
                continue;
            }

            try {
                int x = Integer.parseInt(split[1]);
                int z = Integer.parseInt(split[2]);
                // Only loaded chunks are handled, so the sweep never forces a chunk to load.
                if (world.isChunkLoaded(x, z)) {
                    enforceChunkLimit(world.getChunkAt(x, z));
                }
            } catch (NumberFormatException ignored) {
            }
        }
    }

    public void enforceChunkLimit(Chunk chunk) {
        if (chunk == null || !isWorldEnabled(chunk.getWorld())) {
            return;
        }

        List<Villager> villagers = getValidVillagers(chunk);
        int current = villagers.size();
        // The stored count is refreshed from the live scan before the comparison, which corrects
        // any stale value.
        statsManager.setVillagerCount(chunk, current);

        if (current <= villagerLimit) {
            return;
        }

        int excess = current - villagerLimit;
        // With a limit of 9, 15 villagers and a maximum of 3 removals, excess is 6 and toRemove is
        // 3, leaving 3 for later cycles.
        int toRemove = Math.min(excess, maxRemovalsPerCycle);

        // Sorting by entity id makes the choice deterministic: the lowest ids are removed first.
        villagers.sort(Comparator.comparingInt(Villager::getEntityId));

        for (int i = 0; i < toRemove; i++) {
            removeVillager(villagers.get(i));
        }

        // After the removal loop, the count is written directly as the scanned total minus the
        // number removed.
        statsManager.setVillagerCount(chunk, current - toRemove);
        statsManager.markCleanup(chunk);
        totalCleanups++;

        plugin.getLogger().warning(
                "Chunk [" + chunk.getWorld().getName() + " | " + chunk.getX() + "," + chunk.getZ() + "] tenía " + current +
                " aldeanos. Eliminados: " + toRemove + " (faltan: " + (excess - toRemove) + ")"
        );
    }

    public List<Villager> getValidVillagers(Chunk chunk) {
        List<Villager> villagers = new ArrayList<>();
        if (chunk == null) {
            return villagers;
        }

        for (Entity entity : chunk.getEntities()) {
            // Dead or invalid villagers are neither counted nor removable.
            if (entity instanceof Villager villager && villager.isValid() && !villager.isDead()) {
                villagers.add(villager);
            }
        }

        return villagers;
    }

    public void removeVillager(Villager villager) {
        if (villager == null || villager.isDead() || !villager.isValid()) {
            return;
        }

        // The chunk is read from the villager's location before removal so the decrement targets
        // the chunk it stood in.
        Chunk chunk = villager.getLocation().getChunk();
        villager.remove();
        statsManager.decrementVillagerCount(chunk);
        totalVillagersRemoved++;
    }

    public int countVillagers(Chunk chunk) {
        return statsManager.getVillagerCount(chunk);
    }

    public int rescanVillagers(Chunk chunk) {
        return statsManager.scanChunkVillagers(chunk);
    }

    public boolean isWorldEnabled(World world) {
        if (world == null) {
            return false;
        }
        if (enabledWorlds == null || enabledWorlds.isEmpty()) {
            return true;
        }
        // The match is on the exact world name.
        return enabledWorlds.contains(world.getName());
    }

    public int getVillagerLimit() {
        return villagerLimit;
    }

    public int getCheckInterval() {
        return checkInterval;
    }

    public int getMaxRemovalsPerCycle() {
        return maxRemovalsPerCycle;
    }

    public boolean isAllowVillagerSpawnEggs() {
        return allowVillagerSpawnEggs;
    }

    public ChunkStatsManager getStatsManager() {
        return statsManager;
    }

    public Map<String, Integer> getTopChunks(int limit) {
        return statsManager.getTopChunks(limit);
    }

    public GuiManager getGuiManager() {
        return guiManager;
    }

    public List<String> getEnabledWorlds() {
        return enabledWorlds;
    }

    public void saveStatsToFile() {
        // Unlike the autosave, this writes the live map on the calling thread.
        statsFileManager.save(statsManager.getMutableChunkDataMap());
    }

    public void loadStatsFromFile() {
        statsFileManager.load(statsManager.getMutableChunkDataMap());
    }

    public boolean isTaskRunning() {
        // This reflects only the limiter timer; the autosave timer is not checked.
        return limiterTask != null && !limiterTask.isCancelled();
    }

    public int getTotalVillagersRemoved() {
        return totalVillagersRemoved;
    }

    public int getTotalCleanups() {
        return totalCleanups;
    }
}
