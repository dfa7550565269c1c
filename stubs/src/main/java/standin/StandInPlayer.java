// Stand-in for a Paper server: a player, whose messages, panels and teleports the console prints.
package standin;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.event.ClickEvent;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Location;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

final class StandInPlayer extends StandInEntity implements Player {

    private final String name;
    private final boolean op;
    private InventoryView openView;

    StandInPlayer(StandInServer server, String name, boolean op, Location location) {
        super(server, location);
        this.name = name;
        this.op = op;
    }

    @Override
    public void sendMessage(String message) {
        server.print("[" + name + "] " + message);
    }

    /** Printed as plain text, followed by the command that a click on it runs. */
    @Override
    public void sendMessage(Component message) {
        ClickEvent click = message.clickEvent();
        sendMessage(PlainTextComponentSerializer.plainText().serialize(message)
                + (click != null && click.action() == ClickEvent.Action.RUN_COMMAND ? " (click: " + click.value() + ")" : ""));
    }

    /** Only an op holds the plug-in's permissions. */
    @Override
    public boolean hasPermission(String permission) {
        // Paper also grants a non-op each permission whose default is true; here the op flag alone
        // decides.
        return op;
    }

    @Override
    public boolean teleport(Location location) {
        super.teleport(location);
        sendMessage("now at " + location.getWorld().getName() + " " + location.getBlockX() + " " + location.getBlockY() + " " + location.getBlockZ());
        return true;
    }

    /** Prints the title and each slot that holds an item named other than " ". */
    @Override
    public InventoryView openInventory(Inventory inventory) {
        // No InventoryOpenEvent is fired here, so no listener can cancel the opening as it can on
        // Paper.
        openView = new InventoryView() {
            @Override
            public Inventory getTopInventory() {
                return inventory;
            }

            @Override
            public HumanEntity getPlayer() {
                return StandInPlayer.this;
            }

            @Override
            public String getTitle() {
                return ((StandInInventory) inventory).title;
            }
        };
        sendMessage("opens " + openView.getTitle());
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack item = inventory.getItem(slot);
            ItemMeta meta = item == null ? null : item.getItemMeta();
            if (meta != null && !" ".equals(meta.getDisplayName())) {
                sendMessage("  " + slot + ": " + meta.getDisplayName() + " | " + String.join(" | ", meta.getLore()));
            }
        }
        return openView;
    }

    @Override
    public void closeInventory() {
        // No InventoryCloseEvent is fired here, unlike Paper.
        if (openView != null) sendMessage("closes " + openView.getTitle());
        openView = null;
    }

    /** Unless the click is cancelled, the item is taken out of its slot. */
    void click(int slot) {
        if (openView == null) throw new IllegalStateException(name + " has no inventory open");
        Inventory inventory = openView.getTopInventory();
        ItemStack item = inventory.getItem(slot);
        if (server.fire(new InventoryClickEvent(openView, slot)) && item != null) {
            inventory.setItem(slot, null);
            sendMessage("takes " + item.getItemMeta().getDisplayName() + " from slot " + slot);
        }
    }
}
