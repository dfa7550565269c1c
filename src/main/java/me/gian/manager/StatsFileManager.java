/*
 * Saves and restores a map of ChunkData to chunk-stats.json in the plugin's data folder. The data
 * is written through YamlConfiguration, with one section per chunk key under "chunks". save
 * rewrites the whole file from the map it is given, and load clears the given map and then refills
 * it from the file.
 */
package me.gian.manager;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import me.gian.VillagerLimiter;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

public class StatsFileManager {

    private final VillagerLimiter plugin;
    private final File file;

    public StatsFileManager(VillagerLimiter plugin) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), "chunk-stats.json");

        // Creates the data folder up front, so save has a directory to write into.
        if (!plugin.getDataFolder().exists()) {
            plugin.getDataFolder().mkdirs();
        }
    }

    public void save(Map<String, ChunkData> dataMap) {
        YamlConfiguration config = new YamlConfiguration();

        for (Map.Entry<String, ChunkData> entry : dataMap.entrySet()) {
            String basePath = "chunks." + entry.getKey();
            ChunkData data = entry.getValue();

            config.set(basePath + ".villagers", data.getVillagers());
            config.set(basePath + ".overLimitCount", data.getOverLimitCount());
            config.set(basePath + ".lastScan", data.getLastScan());
            config.set(basePath + ".lastCleanup", data.getLastCleanup());
        }

        try {
            // A failed write is logged and its stack trace printed, not rethrown, so the caller
            // carries on.
            config.save(file);
        } catch (IOException e) {
            plugin.getLogger().warning("No se pudo guardar chunk-stats.json");
            e.printStackTrace();
        }
    }

    public void load(Map<String, ChunkData> dataMap) {
        // Clearing first means a missing or empty file leaves the map empty rather than keeping
        // the old entries.
        dataMap.clear();

        if (!file.exists()) return;

        YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
        ConfigurationSection chunksSection = config.getConfigurationSection("chunks");
        if (chunksSection == null) return;

        for (String key : chunksSection.getKeys(false)) {
            String basePath = "chunks." + key;

            // Missing fields default to 0, which ChunkData treats as no count or no timestamp.
            int villagers = config.getInt(basePath + ".villagers", 0);
            int overLimitCount = config.getInt(basePath + ".overLimitCount", 0);
            long lastScan = config.getLong(basePath + ".lastScan", 0L);
            long lastCleanup = config.getLong(basePath + ".lastCleanup", 0L);

            dataMap.put(key, new ChunkData(villagers, overLimitCount, lastScan, lastCleanup));
        }
    }
}
