/*
 * Enforces a per-chunk villager limit through Bukkit events, only in worlds the limit manager
 * enables. Chunk loads trigger a deferred rescan, and unloads drop the chunk's cached stats.
 * Villager spawns and right-clicks with a villager spawn egg are checked against the count that
 * rescanVillagers returns, and they are cancelled when the chunk is already full. The egg path
 * also sends the player a configurable message.
 */
package me.gian.listener;

import me.gian.VillagerLimiter;
import me.gian.manager.VillagerLimitManager;
import me.gian.util.ColorUtil;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Villager;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.world.ChunkLoadEvent;
import org.bukkit.event.world.ChunkUnloadEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

public class VillagerListener implements Listener {

    private final VillagerLimiter plugin;
    private final VillagerLimitManager limitManager;

    public VillagerListener(VillagerLimiter plugin, VillagerLimitManager limitManager) {
        this.plugin = plugin;
        this.limitManager = limitManager;
    }

    @EventHandler
    public void onChunkLoad(ChunkLoadEvent event) {
        if (!limitManager.isWorldEnabled(event.getWorld())) return;

        // The rescan is scheduled with runTask, so it runs on a later server tick after the load
        // event has returned, not inside it.
        Bukkit.getScheduler().runTask(plugin, () ->
                limitManager.rescanVillagers(event.getChunk())
        );
    }

    @EventHandler
    public void onChunkUnload(ChunkUnloadEvent event) {
        // There is no world check here, so entries are dropped on unload for chunks in any world.
        limitManager.getStatsManager().removeChunk(event.getChunk());
    }

    @EventHandler
    public void onVillagerEggUse(PlayerInteractEvent event) {
        // PlayerInteractEvent can fire once per hand; only the main hand is handled, so each click
        // is checked once.
        if (event.getHand() != EquipmentSlot.HAND) return;

        Action action = event.getAction();
        if (action != Action.RIGHT_CLICK_BLOCK && action != Action.RIGHT_CLICK_AIR) {
            return;
        }

        ItemStack item = event.getItem();
        if (item == null || item.getType() != Material.VILLAGER_SPAWN_EGG) return;
        // With allowVillagerSpawnEggs set to false, every villager egg use is blocked.
        if (!limitManager.isAllowVillagerSpawnEggs()) {
            event.setCancelled(true);
            return;
        }

        // The clicked block's chunk is used when there is one, otherwise the player's own;
        // standing in chunk 0:0 and clicking a block in chunk 1:0 checks 1:0.
        Chunk chunk = event.getPlayer().getLocation().getChunk();

        if (event.getClickedBlock() != null) {
            chunk = event.getClickedBlock().getChunk();
        }

        if (!limitManager.isWorldEnabled(chunk.getWorld())) return;

        int current = limitManager.rescanVillagers(chunk);

        // The check is >=, so with a limit of 10 a chunk already holding 10 villagers blocks the
        // egg, while one holding 9 lets it through.
        if (current >= limitManager.getVillagerLimit()) {
            event.setCancelled(true);

            String msg = getLimitMessage()
                    .replace("{current}", String.valueOf(current))
                    .replace("{limit}", String.valueOf(limitManager.getVillagerLimit()));

            event.getPlayer().sendMessage(ColorUtil.color(msg));
        }
    }

    @EventHandler
    public void onVillagerSpawn(CreatureSpawnEvent event) {
        if (!(event.getEntity() instanceof Villager)) return;
        if (!limitManager.isWorldEnabled(event.getLocation().getWorld())) return;

        Chunk chunk = event.getLocation().getChunk();
        int current = limitManager.rescanVillagers(chunk);

        if (current >= limitManager.getVillagerLimit()) {
            event.setCancelled(true);
            return;
        }

        // The spawn is allowed at this point, so the chunk is rescanned again on a later tick,
        // once this event has finished.
        Bukkit.getScheduler().runTask(plugin, () ->
                limitManager.rescanVillagers(chunk)
        );
    }

    /**
     * Reads VillagerLimiter.messages.limitReached from the config and returns the same default
     * text when the section, subsection or key is missing; the caller fills in {current} and
     * {limit}.
     */
    private String getLimitMessage() {
        ConfigurationSection section = plugin.getConfig().getConfigurationSection("VillagerLimiter");
        if (section == null) return "&cSe ha alcanzado el límite de aldeanos en este chunk ({current}/{limit})!";

        ConfigurationSection messages = section.getConfigurationSection("messages");
        if (messages == null) return "&cSe ha alcanzado el límite de aldeanos en este chunk ({current}/{limit})!";

        return messages.getString("limitReached", "&cSe ha alcanzado el límite de aldeanos en este chunk ({current}/{limit})!");
    }
}
