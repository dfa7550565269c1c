/*
 * Wires the plugin together when it is enabled: writes the default config if none exists,
 * initialises VillagerKeys, builds one VillagerLimitManager and starts its task, then registers
 * two listeners and the villager command, all sharing that same manager. On disable it saves the
 * stats to file and then stops the task.
 */
package me.gian;

import me.gian.command.VillagerCommand;
import me.gian.listener.VillagerGuiListener;
import me.gian.listener.VillagerListener;
import me.gian.manager.VillagerKeys;
import me.gian.manager.VillagerLimitManager;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;

public class VillagerLimiter extends JavaPlugin {

    private VillagerLimitManager villagerLimitManager;

    @Override
    public void onEnable() {
        saveDefaultConfig();
        VillagerKeys.init(this);

        villagerLimitManager = new VillagerLimitManager(this);
        villagerLimitManager.startTask();

        getServer().getPluginManager().registerEvents(new VillagerListener(this, villagerLimitManager), this);
        getServer().getPluginManager().registerEvents(new VillagerGuiListener(villagerLimitManager), this);

        VillagerCommand commandExecutor = new VillagerCommand(this, villagerLimitManager);

        PluginCommand command = getCommand("villager");
        // getCommand returns null when the command is not declared in plugin.yml, so the check
        // skips wiring it rather than failing the whole enable.
        if (command != null) {
            command.setExecutor(commandExecutor);
            command.setTabCompleter(commandExecutor);
        }

        getLogger().info("VillagerLimiter habilitado correctamente.");
    }

    @Override
    public void onDisable() {
        // The manager is still null if onEnable stopped before it was assigned, and this guard
        // covers that case.
        if (villagerLimitManager != null) {
            villagerLimitManager.saveStatsToFile();
            villagerLimitManager.stopTask();
        }

        getLogger().info("VillagerLimiter deshabilitado.");
    }

    public VillagerLimitManager getVillagerLimitManager() {
        return villagerLimitManager;
    }
}
