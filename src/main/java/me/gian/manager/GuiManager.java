/*
 * Builds two 27-slot chest menus: a main panel showing settings, cached statistics and cleanup
 * totals read from the limit manager, and a ranking of up to ten chunks by villager count. Each
 * button stores an action string in its persistent data container, and chunk entries also store
 * their "world:x:z" key, so the item itself carries what it is for. teleportToChunk turns such a
 * key back into a surface location near the chunk's centre, and formatTime renders stored
 * timestamps.
 */
package me.gian.manager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import me.gian.util.ColorUtil;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public class GuiManager {

    /**
     * Colour codes are applied once, when the class loads.
     */
    public static final String MAIN_GUI_TITLE = ColorUtil.color("&0✦ VillagerLimiter Panel");
    public static final String TOP_GUI_TITLE = ColorUtil.color("&0✦ Top Chunks");

    private final VillagerLimitManager manager;

    public GuiManager(VillagerLimitManager manager) {
        this.manager = manager;
    }

    public void openMainGui(Player player) {
        Inventory inv = Bukkit.createInventory(null, 27, MAIN_GUI_TITLE);

        // Filling runs before the buttons are placed, so every slot first gets glass and each
        // button then overwrites its own slot.
        fillEmptySlots(inv);

        // Slot 10 is the second slot of the middle row; the panel uses 10, 12, 14 and 16 across
        // that row and 22, the middle of the bottom row. Informational items are still tagged with
        // the action "none" rather than left without one.
        inv.setItem(10, createItem(
                Material.NETHER_STAR,
                "&3&lSistema",
                lore(
                        "&7Estado: &aActivo",
                        "&7Intervalo: &f" + manager.getCheckInterval() + "s",
                        "&7Límite: &f" + manager.getVillagerLimit(),
                        "&7Remoción por ciclo: &f" + manager.getMaxRemovalsPerCycle()
                ),
                null,
                "none"
        ));

        inv.setItem(12, createItem(
                Material.HOPPER,
                "&5&lEstadísticas",
                lore(
                        "&7Aldeanos cacheados: &f" + manager.getStatsManager().getTotalCachedVillagers(),
                        "&7Chunks cacheados: &f" + manager.getStatsManager().getAllStats().size(),
                        "&7Chunks sobre límite: &f" + manager.getStatsManager().getChunksOverLimit(manager.getVillagerLimit())
                ),
                null,
                "none"
        ));

        inv.setItem(14, createItem(
                Material.REDSTONE,
                "&c&lLimpieza",
                lore(
                        "&7Total eliminados: &f" + manager.getTotalVillagersRemoved(),
                        "&7Total limpiezas: &f" + manager.getTotalCleanups()
                ),
                null,
                "none"
        ));

        inv.setItem(16, createItem(
                Material.ENDER_CHEST,
                "&9&lTop Chunks",
                lore(
                        "&7Ver los 10 chunks con más aldeanos",
                        "&7y teletransportarte a ellos.",
                        "",
                        "&8Click para abrir"
                ),
                null,
                "open_top"
        ));

        inv.setItem(22, createItem(
                Material.BARRIER,
                "&8&lCerrar",
                lore("&7Cerrar este menú."),
                null,
                "close"
        ));

        player.openInventory(inv);
    }

    public void openTopGui(Player player) {
        Inventory inv = Bukkit.createInventory(null, 27, TOP_GUI_TITLE);

        fillEmptySlots(inv);

        Map<String, Integer> top = manager.getTopChunks(10);
        // The seven middle-row slots plus the first three of the bottom row give room for exactly
        // ten entries, matching the 10 requested above; the pos check stops at the end of the
        // array if more entries arrive.
        int[] slots = {10, 11, 12, 13, 14, 15, 16, 19, 20, 21};

        int pos = 0;
        int rank = 1;

        for (Map.Entry<String, Integer> entry : top.entrySet()) {
            if (pos >= slots.length) break;

            String key = entry.getKey();
            int villagers = entry.getValue();

            // The chunk key is both shown in the name and stored on the item; rank starts at 1 and
            // follows the map's iteration order.
            inv.setItem(slots[pos], createItem(
                    Material.ENDER_PEARL,
                    "&b&l#" + rank + " &7" + key,
                    lore(
                            "&7Aldeanos: &f" + villagers,
                            "",
                            "&8Click para teletransportarte"
                    ),
                    key,
                    "teleport_chunk"
            ));

            pos++;
            rank++;
        }

        inv.setItem(22, createItem(
                Material.ARROW,
                "&7&lVolver",
                lore("&7Regresar al menú principal."),
                null,
                "back_main"
        ));

        player.openInventory(inv);
    }

    /**
     * Puts a glass pane in every slot that is still empty.
     */
    private void fillEmptySlots(Inventory inv) {
        ItemStack glass = createGlassPane();

        for (int i = 0; i < inv.getSize(); i++) {
            if (inv.getItem(i) == null) {
                inv.setItem(i, glass);
            }
        }
    }

    private ItemStack createGlassPane() {
        ItemStack item = new ItemStack(Material.GRAY_STAINED_GLASS_PANE);
        ItemMeta meta = item.getItemMeta();

        if (meta != null) {
            meta.setDisplayName(" ");
            item.setItemMeta(meta);
        }

        return item;
    }

    /**
     * The display name and every lore line get colour codes translated, and the chunk key and
     * action are written only when they are non-null. VillagerKeys.init must have run first,
     * because the keys come from its static fields. An item without meta is returned bare.
     */
    private ItemStack createItem(Material material, String name, List<String> lore, String chunkKey, String action) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();

        if (meta != null) {
            meta.setDisplayName(ColorUtil.color(name));

            List<String> coloredLore = new ArrayList<>();
            for (String line : lore) {
                coloredLore.add(ColorUtil.color(line));
            }
            meta.setLore(coloredLore);

            if (chunkKey != null) {
                meta.getPersistentDataContainer().set(
                        VillagerKeys.CHUNK_KEY,
                        PersistentDataType.STRING,
                        chunkKey
                );
            }

            if (action != null) {
                meta.getPersistentDataContainer().set(
                        VillagerKeys.ACTION_KEY,
                        PersistentDataType.STRING,
                        action
                );
            }

            item.setItemMeta(meta);
        }

        return item;
    }

    /**
     * Arrays.asList gives a fixed-size list backed by the arguments.
     */
    private List<String> lore(String... lines) {
        return Arrays.asList(lines);
    }

    public void teleportToChunk(Player player, String key) {
        // A non-numeric coordinate throws NumberFormatException, which the catch turns into a
        // generic error message.
        try {
            // Expects exactly three ':' parts, in the form getChunkKey produces; anything else is
            // reported as an invalid chunk.
            String[] parts = key.split(":");
            if (parts.length != 3) {
                player.sendMessage(ColorUtil.color("&cChunk inválido."));
                return;
            }

            String worldName = parts[0];
            int x = Integer.parseInt(parts[1]);
            int z = Integer.parseInt(parts[2]);

            World world = Bukkit.getWorld(worldName);
            if (world == null) {
                player.sendMessage(ColorUtil.color("&cNo se encontró el mundo."));
                return;
            }

            // Converts chunk coordinates to the block at the chunk's centre: x = 3 gives (3 << 4)
            // + 8 = 56, and z = -2 gives -32 + 8 = -24.
            int blockX = (x << 4) + 8;
            int blockZ = (z << 4) + 8;
            // One block above the highest block, so the player lands on top of the surface.
            int blockY = world.getHighestBlockYAt(blockX, blockZ) + 1;

            Location location = new Location(world, blockX, blockY, blockZ);
            player.teleport(location);
            player.sendMessage(ColorUtil.color("&aTeletransportado al chunk &f" + key));

        } catch (Exception ex) {
            player.sendMessage(ColorUtil.color("&cError al teletransportar."));
        }
    }

    public static String formatTime(long millis) {
        // Zero or a negative value means no timestamp was recorded.
        if (millis <= 0) return "Nunca";
        // A new formatter is built on each call, and it uses the JVM's default time zone.
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        return format.format(new Date(millis));
    }
}
