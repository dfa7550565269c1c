// Stand-in for the Paper 1.20.4 API: only what this project calls, since no registry here serves it.
package org.bukkit;

public enum Material {
    ARROW,
    BARRIER,
    ENDER_CHEST,
    ENDER_PEARL,
    GRAY_STAINED_GLASS_PANE,
    HOPPER,
    NETHER_STAR,
    REDSTONE,
    VILLAGER_SPAWN_EGG
}
