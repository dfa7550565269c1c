/*
 * Holds the namespaced keys used to tag items' persistent data; they stay null until init is
 * called with the plugin instance.
 */
package me.gian.manager;

import me.gian.VillagerLimiter;

import org.bukkit.NamespacedKey;

public class VillagerKeys {

    public static NamespacedKey CHUNK_KEY;
    public static NamespacedKey ACTION_KEY;
    public static NamespacedKey PAGE_KEY;

    public static void init(VillagerLimiter plugin) {
        CHUNK_KEY = new NamespacedKey(plugin, "chunk_key");
        ACTION_KEY = new NamespacedKey(plugin, "action");
        PAGE_KEY = new NamespacedKey(plugin, "page");
    }
}
