/*
 * Handles the /villager command. onCommand matches the first argument, ignoring case, against
 * seven subcommands, and each one reads from or triggers the shared VillagerLimitManager and its
 * stats manager; any other input falls through to a usage list. All output goes through small send
 * helpers that build coloured Adventure components for players and plain strings for the console.
 * The top listing splits each chunk key on ':' into world, x and z, and turns each line into a
 * clickable link that runs the tpchunk subcommand with those values. Tab completion suggests
 * subcommand names for the first argument only.
 */
package me.gian.command;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.gian.VillagerLimiter;
import me.gian.manager.ChunkData;
import me.gian.manager.GuiManager;
import me.gian.manager.VillagerLimitManager;
import me.gian.util.ColorUtil;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.event.ClickEvent;
import net.kyori.adventure.text.event.HoverEvent;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class VillagerCommand implements CommandExecutor, TabCompleter {

    private final VillagerLimiter plugin;
    private final VillagerLimitManager limitManager;

    public VillagerCommand(VillagerLimiter plugin, VillagerLimitManager limitManager) {
        this.plugin = plugin;
        this.limitManager = limitManager;
    }

    /**
     * Every branch returns true, so Bukkit never prints the plugin.yml usage text. Each subcommand
     * also needs an exact argument count, so input such as "/villager stats extra" matches nothing
     * and falls through to sendUsage.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (args.length == 1 && args[0].equalsIgnoreCase("reload")) {
            if (!sender.hasPermission("villagerlimiter.reload")) {
                sendError(sender, "No tienes permisos.");
                return true;
            }

            // The config is re-read from disk before the manager's reload runs, and the success
            // message below is then read from the refreshed config, with the default text used
            // when the key is missing.
            plugin.reloadConfig();
            limitManager.reload();

            String reloadMessage = plugin.getConfig().getString(
                    "VillagerLimiter.messages.reload",
                    "&aConfiguración recargada correctamente!"
            );

            sendSuccess(sender, ColorUtil.color(reloadMessage));
            return true;
        }

        // The chunks-over-limit count is computed against the limit as it is now, so right after a
        // reload it reflects the new value.
        if (args.length == 1 && args[0].equalsIgnoreCase("stats")) {
            sendHeader(sender, "Estadísticas generales");
            sendInfo(sender, "Chunks cacheados", String.valueOf(limitManager.getStatsManager().getAllStats().size()));
            sendInfo(sender, "Aldeanos cacheados", String.valueOf(limitManager.getStatsManager().getTotalCachedVillagers()));
            sendInfo(sender, "Chunks sobre límite", String.valueOf(limitManager.getStatsManager().getChunksOverLimit(limitManager.getVillagerLimit())));
            sendInfo(sender, "Top chunk", limitManager.getStatsManager().getTopChunk());
            sendInfo(sender, "Límite actual", String.valueOf(limitManager.getVillagerLimit()));
            sendFooter(sender);
            return true;
        }

        if (args.length == 1 && args[0].equalsIgnoreCase("chunk")) {
            // The pattern binds player only when the sender is a player, so console senders get
            // the error and the branch stops.
            if (!(sender instanceof Player player)) {
                sendError(sender, "Solo jugadores pueden usar este comando.");
                return true;
            }

            Chunk chunk = player.getLocation().getChunk();
            // Triggers a fresh rescan so the count shown is current rather than cached. The stored
            // ChunkData is then looked up under the stats key for this chunk, and it can be null
            // when no entry exists for that key; in that case the three history lines are skipped.
            int count = limitManager.rescanVillagers(chunk);

            String key = limitManager.getStatsManager().getChunkKey(chunk);
            ChunkData data = limitManager.getStatsManager().getAllChunkData().get(key);

            sendHeader(sender, "Información del chunk actual");
            sendInfo(sender, "Mundo", chunk.getWorld().getName());
            sendInfo(sender, "Chunk X", String.valueOf(chunk.getX()));
            sendInfo(sender, "Chunk Z", String.valueOf(chunk.getZ()));
            sendInfo(sender, "Aldeanos", String.valueOf(count));
            sendInfo(sender, "Límite", String.valueOf(limitManager.getVillagerLimit()));

            if (data != null) {
                sendInfo(sender, "Veces sobre límite", String.valueOf(data.getOverLimitCount()));
                sendInfo(sender, "Último escaneo", GuiManager.formatTime(data.getLastScan()));
                sendInfo(sender, "Última limpieza", GuiManager.formatTime(data.getLastCleanup()));
            }

            sendFooter(sender);
            return true;
        }

        if (args.length == 1 && args[0].equalsIgnoreCase("top")) {
            sendTopChunks(sender);
            return true;
        }

        // Prints the same figures as stats plus the manager's settings and running totals; the
        // interval is printed with an "s" suffix.
        if (args.length == 1 && args[0].equalsIgnoreCase("debug")) {
            sendHeader(sender, "Debug del sistema");
            sendInfo(sender, "Chunks cacheados", String.valueOf(limitManager.getStatsManager().getAllStats().size()));
            sendInfo(sender, "Aldeanos cacheados", String.valueOf(limitManager.getStatsManager().getTotalCachedVillagers()));
            sendInfo(sender, "Chunks sobre límite", String.valueOf(limitManager.getStatsManager().getChunksOverLimit(limitManager.getVillagerLimit())));
            sendInfo(sender, "Límite", String.valueOf(limitManager.getVillagerLimit()));
            sendInfo(sender, "Intervalo", limitManager.getCheckInterval() + "s");
            sendInfo(sender, "Remociones por ciclo", String.valueOf(limitManager.getMaxRemovalsPerCycle()));
            sendInfo(sender, "Spawn eggs", String.valueOf(limitManager.isAllowVillagerSpawnEggs()));
            sendInfo(sender, "Task activo", String.valueOf(limitManager.isTaskRunning()));
            sendInfo(sender, "Top chunk", limitManager.getStatsManager().getTopChunk());
            sendInfo(sender, "Total eliminados", String.valueOf(limitManager.getTotalVillagersRemoved()));
            sendInfo(sender, "Total limpiezas", String.valueOf(limitManager.getTotalCleanups()));
            sendFooter(sender);
            return true;
        }

        if (args.length == 1 && args[0].equalsIgnoreCase("gui")) {
            if (!(sender instanceof Player player)) {
                sendError(sender, "Solo jugadores pueden usar este comando.");
                return true;
            }

            limitManager.getGuiManager().openMainGui(player);
            return true;
        }

        // Needs exactly four arguments, for example "/villager tpchunk world 10 -3". The
        // permission is checked before any parsing. Non-integer coordinates such as "1.5" or "abc"
        // throw NumberFormatException and produce the error message instead of a teleport.
        if (args.length == 4 && args[0].equalsIgnoreCase("tpchunk")) {
            if (!(sender instanceof Player player)) {
                sendError(sender, "Solo jugadores pueden usar este comando.");
                return true;
            }

            if (!player.hasPermission("villagerlimiter.tpchunk")) {
                sendError(player, "No tienes permisos para teletransportarte a chunks.");
                return true;
            }

            String worldName = args[1];
            int chunkX;
            int chunkZ;

            try {
                chunkX = Integer.parseInt(args[2]);
                chunkZ = Integer.parseInt(args[3]);
            } catch (NumberFormatException ex) {
                sendError(sender, "Coordenadas de chunk inválidas.");
                return true;
            }

            teleportPlayerToChunk(player, worldName, chunkX, chunkZ);
            return true;
        }

        sendUsage(sender);
        return true;
    }

    /**
     * Requests the top five chunks and numbers them in the map's iteration order, so the ranking
     * shown is whatever order getTopChunks returns.
     */
    private void sendTopChunks(CommandSender sender) {
        Map<String, Integer> topChunks = limitManager.getTopChunks(5);

        sendHeader(sender, "Top chunks con más aldeanos");

        if (topChunks.isEmpty()) {
            sendMuted(sender, "No hay datos todavía.");
            sendFooter(sender);
            return;
        }

        int pos = 1;

        for (Map.Entry<String, Integer> entry : topChunks.entrySet()) {
            String key = entry.getKey();
            int villagers = entry.getValue();

            // A key that does not split into exactly three parts, for example a world name that
            // contains ':', is printed raw but still uses up a position number, so the numbering
            // stays continuous.
            String[] parts = key.split(":");
            if (parts.length != 3) {
                sendMuted(sender, "#" + pos + " " + key + " · " + villagers + " aldeanos");
                pos++;
                continue;
            }

            String worldName = parts[0];
            String chunkX = parts[1];
            String chunkZ = parts[2];

            // Players get an interactive component line, while console senders get the same data
            // as plain text, because click and hover events only work in the game client.
            if (sender instanceof Player player) {
                boolean canTeleport = player.hasPermission("villagerlimiter.tpchunk");

                Component line = Component.text()
                        .append(Component.text("✦ ", NamedTextColor.DARK_PURPLE))
                        .append(Component.text("#" + pos + " ", NamedTextColor.AQUA))
                        .append(Component.text(worldName, NamedTextColor.WHITE))
                        .append(Component.text(" [", NamedTextColor.DARK_PURPLE))
                        .append(Component.text(chunkX, NamedTextColor.LIGHT_PURPLE))
                        .append(Component.text(", ", NamedTextColor.DARK_PURPLE))
                        .append(Component.text(chunkZ, NamedTextColor.LIGHT_PURPLE))
                        .append(Component.text("]", NamedTextColor.DARK_PURPLE))
                        .append(Component.text(" · ", NamedTextColor.DARK_PURPLE))
                        .append(Component.text(villagers + " aldeanos", NamedTextColor.BLUE))
                        .build();

                // The click runs the same command text the player could type, so it goes back
                // through onCommand and its permission check. Players without the permission get
                // only a red hover and no click action.
                if (canTeleport) {
                    line = line
                            .clickEvent(ClickEvent.runCommand("/villager tpchunk " + worldName + " " + chunkX + " " + chunkZ))
                            .hoverEvent(HoverEvent.showText(
                                    Component.text("Click para teletransportarte", NamedTextColor.AQUA)
                                            .append(Component.newline())
                                            .append(Component.text("Mundo: ", NamedTextColor.LIGHT_PURPLE))
                                            .append(Component.text(worldName, NamedTextColor.WHITE))
                                            .append(Component.newline())
                                            .append(Component.text("Chunk: ", NamedTextColor.LIGHT_PURPLE))
                                            .append(Component.text(chunkX + ", " + chunkZ, NamedTextColor.WHITE))
                                            .append(Component.newline())
                                            .append(Component.text("Aldeanos: ", NamedTextColor.LIGHT_PURPLE))
                                            .append(Component.text(String.valueOf(villagers), NamedTextColor.BLUE))
                            ));
                } else {
                    line = line.hoverEvent(HoverEvent.showText(
                            Component.text("No tienes permiso para teletransportarte a chunks.", NamedTextColor.RED)
                    ));
                }

                player.sendMessage(line);
            } else {
                sendMuted(sender, "#" + pos + " " + worldName + " [" + chunkX + ", " + chunkZ + "] · " + villagers + " aldeanos");
            }

            pos++;
        }

        // The tip is sent only to players whose lines were made clickable.
        if (sender instanceof Player player && player.hasPermission("villagerlimiter.tpchunk")) {
            player.sendMessage(
                    Component.text("✦ ", NamedTextColor.DARK_PURPLE)
                            .append(Component.text("Tip: ", NamedTextColor.AQUA))
                            .append(Component.text("haz click en una línea para teletransportarte.", NamedTextColor.LIGHT_PURPLE))
            );
        }

        sendFooter(sender);
    }

    /**
     * Worlds are looked up by exact name, so an unknown or misspelled world ends here with an
     * error and no teleport.
     */
    private void teleportPlayerToChunk(Player player, String worldName, int chunkX, int chunkZ) {
        World world = Bukkit.getWorld(worldName);
        if (world == null) {
            sendError(player, "No se encontró el mundo: " + worldName);
            return;
        }

        // Center of the chunk in block coordinates
        int blockX = (chunkX << 4) + 8;
        // Shifting left by 4 multiplies by 16, which also works for negative chunks. For chunk z =
        // -3: (-3 << 4) + 8 = -48 + 8 = -40, which lies inside the chunk's blocks -48 to -33.
        int blockZ = (chunkZ << 4) + 8;

        // Adding 1 puts the player one block above the highest block in that column instead of
        // inside it.
        int blockY = world.getHighestBlockYAt(blockX, blockZ) + 1;

        // Integer block coordinates place the player on the block's corner rather than its centre,
        // and this constructor leaves yaw and pitch at 0.
        Location location = new Location(world, blockX, blockY, blockZ);
        player.teleport(location);

        player.sendMessage(
                Component.text("✦ ", NamedTextColor.DARK_PURPLE)
                        .append(Component.text("Teletransportado a ", NamedTextColor.LIGHT_PURPLE))
                        .append(Component.text(worldName, NamedTextColor.WHITE))
                        .append(Component.text(" [", NamedTextColor.DARK_PURPLE))
                        .append(Component.text(String.valueOf(chunkX), NamedTextColor.AQUA))
                        .append(Component.text(", ", NamedTextColor.DARK_PURPLE))
                        .append(Component.text(String.valueOf(chunkZ), NamedTextColor.AQUA))
                        .append(Component.text("]", NamedTextColor.DARK_PURPLE))
        );
    }

    /**
     * Players get a blank spacer line, a plugin banner and the coloured title, while the console
     * gets a single framed line. Every listing pairs this with sendFooter.
     */
    private void sendHeader(CommandSender sender, String title) {
        if (sender instanceof Player player) {
            player.sendMessage(Component.empty());
            player.sendMessage(
                    Component.text("✦ ", NamedTextColor.DARK_PURPLE)
                            .append(Component.text("VillagerLimiter", NamedTextColor.AQUA))
                            .append(Component.text(" ✦", NamedTextColor.DARK_PURPLE))
            );
            player.sendMessage(Component.text(title, NamedTextColor.LIGHT_PURPLE));
        } else {
            sender.sendMessage("========== " + title + " ==========");
        }
    }

    /**
     * Closes the block opened by sendHeader; for players the trailing blank line separates this
     * block from later chat.
     */
    private void sendFooter(CommandSender sender) {
        if (sender instanceof Player player) {
            player.sendMessage(Component.text("✦✦✦✦✦✦✦✦✦✦✦✦✦✦", NamedTextColor.DARK_PURPLE));
            player.sendMessage(Component.empty());
        } else {
            sender.sendMessage("====================================");
        }
    }

    /**
     * Prints one "label: value" line. Callers turn numbers and booleans into strings before
     * calling.
     */
    private void sendInfo(CommandSender sender, String label, String value) {
        if (sender instanceof Player player) {
            player.sendMessage(
                    Component.text("✦ ", NamedTextColor.DARK_PURPLE)
                            .append(Component.text(label + ": ", NamedTextColor.LIGHT_PURPLE))
                            .append(Component.text(value, NamedTextColor.WHITE))
            );
        } else {
            sender.sendMessage(label + ": " + value);
        }
    }

    /**
     * For the console this helper, sendError and sendSuccess all send the bare text with no prefix
     * or colour, so the three look the same there.
     */
    private void sendMuted(CommandSender sender, String text) {
        if (sender instanceof Player player) {
            player.sendMessage(
                    Component.text("✦ ", NamedTextColor.DARK_PURPLE)
                            .append(Component.text(text, NamedTextColor.LIGHT_PURPLE))
            );
        } else {
            sender.sendMessage(text);
        }
    }

    private void sendError(CommandSender sender, String text) {
        if (sender instanceof Player player) {
            player.sendMessage(
                    Component.text("✦ ", NamedTextColor.DARK_PURPLE)
                            .append(Component.text(text, NamedTextColor.RED))
            );
        } else {
            sender.sendMessage(text);
        }
    }

    private void sendSuccess(CommandSender sender, String text) {
        if (sender instanceof Player player) {
            player.sendMessage(
                    Component.text("✦ ", NamedTextColor.DARK_PURPLE)
                            .append(Component.text(text, NamedTextColor.GREEN))
            );
        } else {
            sender.sendMessage(text);
        }
    }

    /**
     * Lists the six subcommands that take a single argument; tpchunk is reached through the
     * clickable lines from top.
     */
    private void sendUsage(CommandSender sender) {
        sendHeader(sender, "Comandos disponibles");
        sendMuted(sender, "/villager reload");
        sendMuted(sender, "/villager stats");
        sendMuted(sender, "/villager chunk");
        sendMuted(sender, "/villager top");
        sendMuted(sender, "/villager debug");
        sendMuted(sender, "/villager gui");
        sendFooter(sender);
    }

    /**
     * Only the first argument is completed. Input is lower-cased, so "ST" suggests stats, and
     * empty input suggests all seven because every string starts with "". Later arguments get an
     * empty list rather than null, so Bukkit does not fall back to suggesting player names.
     */
    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> suggestions = new ArrayList<>();

        if (args.length == 1) {
            String input = args[0].toLowerCase();

            if ("reload".startsWith(input)) suggestions.add("reload");
            if ("stats".startsWith(input)) suggestions.add("stats");
            if ("chunk".startsWith(input)) suggestions.add("chunk");
            if ("top".startsWith(input)) suggestions.add("top");
            if ("debug".startsWith(input)) suggestions.add("debug");
            if ("gui".startsWith(input)) suggestions.add("gui");
            if ("tpchunk".startsWith(input)) suggestions.add("tpchunk");
        }

        return suggestions;
    }
}
