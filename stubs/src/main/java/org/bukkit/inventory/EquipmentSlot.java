// Stand-in for the Paper 1.20.4 API: only what this project calls, since no registry here serves it.
package org.bukkit.inventory;

public enum EquipmentSlot {
    HAND
}
