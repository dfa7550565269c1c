package me.gian.util;

import org.bukkit.ChatColor;

public class ColorUtil {

    /**
     * Convierte los códigos de color con '&' en colores reales de Minecraft.
     *
     * @param text el texto a colorear
     * @return el texto con colores aplicados
     */
    public static String color(String text) {
        return ChatColor.translateAlternateColorCodes('&', text);
    }
}
