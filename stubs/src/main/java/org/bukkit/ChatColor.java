// Stand-in for the Paper 1.20.4 API: only what this project calls, since no registry here serves it.
package org.bukkit;

import java.util.regex.Pattern;

public enum ChatColor {
    ;

    /** Turns altColorChar followed by a colour or format code into the section-sign code. */
    public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
        return Pattern.compile(Pattern.quote(String.valueOf(altColorChar)) + "(?=[0-9a-fk-orx])", Pattern.CASE_INSENSITIVE)
                .matcher(textToTranslate)
                .replaceAll("\u00a7");
    }
}
