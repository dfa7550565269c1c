package me.gian.listener;

import me.gian.manager.GuiManager;
import me.gian.manager.VillagerKeys;
import me.gian.manager.VillagerLimitManager;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

/**
 * Handles clicks in the two panels built by GuiManager. A button is read by the action tag in its
 * persistent data, never by its display text.
 */
public class VillagerGuiListener implements Listener {

    private final VillagerLimitManager limitManager;

    public VillagerGuiListener(VillagerLimitManager limitManager) {
        this.limitManager = limitManager;
    }

    @EventHandler
    public void onPanelClick(InventoryClickEvent event) {
        // Only the panels are matched, by their titles. Clicks in any other inventory are left
        // alone.
        String title = event.getView().getTitle();
        if (!title.equals(GuiManager.MAIN_GUI_TITLE) && !title.equals(GuiManager.TOP_GUI_TITLE)) return;

        // Every click in a panel is cancelled, so nothing can be taken out of it.
        event.setCancelled(true);

        if (!(event.getWhoClicked() instanceof Player player)) return;

        ItemStack item = event.getCurrentItem();
        ItemMeta meta = item == null ? null : item.getItemMeta();
        if (meta == null) return;

        // Glass panes carry no action and the info buttons carry "none", so both do nothing more.
        PersistentDataContainer data = meta.getPersistentDataContainer();
        String action = data.get(VillagerKeys.ACTION_KEY, PersistentDataType.STRING);
        if (action == null) return;

        GuiManager guiManager = limitManager.getGuiManager();

        switch (action) {
            case "open_top" -> guiManager.openTopGui(player);
            case "back_main" -> guiManager.openMainGui(player);
            case "close" -> player.closeInventory();
            case "teleport_chunk" -> {
                player.closeInventory();
                guiManager.teleportToChunk(player, data.get(VillagerKeys.CHUNK_KEY, PersistentDataType.STRING));
            }
            default -> {
            }
        }
    }
}
