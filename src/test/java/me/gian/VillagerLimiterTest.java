/*
 * Drives the whole plug-in end to end: each test starts a fresh server in a temporary folder,
 * feeds it console lines such as summon, join, as, click, wait and tab, and checks the printed
 * text or the files in the plug-in's data folder. Config changes are made by editing config.yml as
 * text and take effect only through a reload command. A second start on the same folder reads back
 * what the first one saved.
 */
package me.gian;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/** One test a job: the stand-in server loads the plug-in from its classes and runs console lines. */
class VillagerLimiterTest {

    /**
     * A new empty folder for each test, so no config or stats file carries over from one test to
     * another.
     */
    @TempDir
    File dir;

    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private StandInServer server;

    /**
     * Each call makes a new server over the same folder, so a second start reads the files the
     * first one wrote; the plug-in is loaded from target/classes, so it must be compiled first.
     */
    private void start() throws Exception {
        server = new StandInServer(dir, new PrintStream(printed, true, UTF_8));
        server.load(new File("target/classes"));
    }

    /** Runs the lines and returns what they printed. */
    private String run(String... lines) {
        // Clearing first makes each call return only its own output; otherwise text from earlier
        // lines could satisfy a later contains check.
        printed.reset();
        for (String line : lines) server.line(line);
        return printed.toString(UTF_8);
    }

    private Path dataFile(String name) {
        return dir.toPath().resolve("plugins/VillagerLimiter/" + name);
    }

    /**
     * A plain text replace: if from is not in the file, nothing changes and no error is raised, so
     * from must match the written defaults exactly, such as villagerLimit: 9.
     */
    private void editConfig(String from, String to) throws IOException {
        Files.writeString(dataFile("config.yml"), Files.readString(dataFile("config.yml")).replace(from, to));
    }

    @Test
    void statsSurviveARestart() throws Exception {
        start();
        assertTrue(Files.exists(dataFile("config.yml")));
        // 8 8 falls in chunk 0,0 and -20 40 in chunk -2,2 (block >> 4), so two chunks hold 3 + 2 =
        // 5 villagers; stop saves them to chunk-stats.json.
        run("summon world 8 8 3", "summon world -20 40 2", "stop");
        assertTrue(Files.exists(dataFile("chunk-stats.json")));

        start();
        String stats = run("villager stats");
        assertTrue(stats.contains("Chunks cacheados: 2"));
        assertTrue(stats.contains("Aldeanos cacheados: 5"));
    }

    @Test
    void reloadNeedsThePermissionAndAppliesTheNewConfig() throws Exception {
        start();
        editConfig("villagerLimit: 9", "villagerLimit: 2");
        editConfig("&aConfiguración recargada correctamente!", "&aListo");
        run("join guest", "join admin op");

        assertTrue(run("as guest villager reload").contains("[guest] ✦ No tienes permisos."));
        // The new limit is only on disk until a reload succeeds, so after the guest's refused
        // reload the limit is still 9 and all 3 villagers spawn.
        assertTrue(run("summon world 8 8 3").contains("Spawned 3 villagers, 0 cancelled"));

        assertTrue(run("as admin villager reload").contains("[admin] ✦ Listo"));
        // After the admin's reload the limit is 2: of 3 villagers in the empty chunk 2,0, two
        // spawn and one is cancelled.
        assertTrue(run("summon world 40 8 3").contains("Spawned 2 villagers, 1 cancelled"));
    }

    @Test
    void statsSumsTheCache() throws Exception {
        start();
        run("summon world 8 8 9", "summon world 40 8 4");
        String stats = run("villager stats");
        assertTrue(stats.contains("Chunks cacheados: 2"));
        assertTrue(stats.contains("Aldeanos cacheados: 13"));
        // A chunk at the limit is not over it.
        assertTrue(stats.contains("Chunks sobre límite: 0"));
        assertTrue(stats.contains("Top chunk: world:0:0 -> 9 aldeanos"));
    }

    @Test
    void chunkShowsThePlayersChunk() throws Exception {
        start();
        run("join tester", "summon world 8 8 4");
        String chunk = run("as tester villager chunk");
        assertTrue(chunk.contains("[tester] ✦ Mundo: world"));
        assertTrue(chunk.contains("[tester] ✦ Aldeanos: 4"));
        assertTrue(chunk.contains("[tester] ✦ Última limpieza: Nunca"));
        assertTrue(run("villager chunk").contains("Solo jugadores pueden usar este comando."));
    }

    @Test
    void topListsFiveChunksHighestFirst() throws Exception {
        start();
        run("join admin op", "join guest");
        // Block x = chunkX * 16 puts chunkX villagers in chunk (chunkX, 0), so counts run 1 to 6
        // and the top five are chunks 6 down to 2.
        for (int chunkX = 1; chunkX <= 6; chunkX++) run("summon world " + chunkX * 16 + " 0 " + chunkX);

        String top = run("as admin villager top");
        assertTrue(top.contains("[admin] ✦ #1 world [6, 0] · 6 aldeanos (click: /villager tpchunk world 6 0)"));
        assertTrue(top.indexOf("#1 world [6, 0]") < top.indexOf("#5 world [2, 0] · 2 aldeanos"));
        assertFalse(top.contains("[1, 0]"));
        assertFalse(run("as guest villager top").contains("(click:"));
    }

    @Test
    void debugShowsSettingsAndTask() throws Exception {
        start();
        String debug = run("villager debug");
        assertTrue(debug.contains("Intervalo: 60s"));
        assertTrue(debug.contains("Remociones por ciclo: 3"));
        assertTrue(debug.contains("Task activo: true"));
    }

    @Test
    void guiOpensTheMainPanel() throws Exception {
        start();
        run("join tester");
        String panel = run("as tester villager gui");
        assertTrue(panel.contains("[tester] opens ✦ VillagerLimiter Panel"));
        assertTrue(panel.contains("16: Top Chunks"));
    }

    @Test
    void panelButtonsAct() throws Exception {
        start();
        run("join tester", "summon world 40 40 2", "as tester villager gui");

        assertEquals("", run("click tester 0", "click tester 10"));
        assertTrue(run("click tester 16").contains("[tester] opens ✦ Top Chunks"));
        // Slot 22 means back in the top panel and close in the main panel, so the same click twice
        // first returns and then closes.
        assertTrue(run("click tester 22").contains("[tester] opens ✦ VillagerLimiter Panel"));
        assertTrue(run("click tester 22").contains("[tester] closes ✦ VillagerLimiter Panel"));

        run("as tester villager gui", "click tester 16");
        String teleport = run("click tester 10");
        // The target is the chunk's centre block, chunk * 16 + 8: for chunk 2,2 (from the
        // villagers at 40 40) that is 2 * 16 + 8 = 40 on both axes.
        assertTrue(teleport.contains("[tester] now at world 40 65 40"));
        assertTrue(teleport.contains("[tester] Teletransportado al chunk world:2:2"));
    }

    @Test
    void tpchunkMovesToTheChunkCentre() throws Exception {
        start();
        run("join admin op", "join guest");
        // Chunk -3,2 gives -3 * 16 + 8 = -40 and 2 * 16 + 8 = 40.
        assertTrue(run("as admin villager tpchunk world_nether -3 2").contains("[admin] now at world_nether -40 65 40"));

        // Three refusals in one run: no permission, a non-numeric x and an unknown world; none may
        // move anyone.
        String refused = run("as guest villager tpchunk world 1 1", "as admin villager tpchunk world x 1",
                "as admin villager tpchunk mars 1 1");
        assertTrue(refused.contains("No tienes permisos para teletransportarte a chunks."));
        assertTrue(refused.contains("Coordenadas de chunk inválidas."));
        assertTrue(refused.contains("No se encontró el mundo: mars"));
        assertFalse(refused.contains("now at"));
    }

    @Test
    void unknownArgumentsShowTheUsage() throws Exception {
        start();
        String usage = run("villager foo");
        assertTrue(usage.contains("Comandos disponibles"));
        assertTrue(usage.contains("/villager gui"));
    }

    @Test
    void tabCompletesTheFirstArgument() throws Exception {
        start();
        // The upper-case T still matches top and tpchunk, and a second argument gets no
        // suggestions.
        assertEquals("top tpchunk", run("tab villager T").strip());
        assertEquals("", run("tab villager top w").strip());
    }

    @Test
    void loadedChunksAreRescannedAndUnloadedOnesLeaveTheCache() throws Exception {
        start();
        run("summon world 8 8 4");
        // Unloading chunk 0,0 drops it from the cache; the joining player then stands in that
        // chunk, and its rescan finds the 4 villagers again.
        assertTrue(run("unload world 0 0", "villager stats").contains("Chunks cacheados: 0"));
        run("join tester");
        assertTrue(run("villager stats").contains("Aldeanos cacheados: 4"));
    }

    @Test
    void spawnEggsStopAtTheLimit() throws Exception {
        start();
        run("join tester", "summon world 8 8 9");
        String blocked = run("egg tester");
        assertTrue(blocked.contains("[tester] Se ha alcanzado el límite de aldeanos en este chunk (9/9)!"));
        assertTrue(blocked.contains("Egg cancelled"));
        // At a block the block's chunk counts, not the player's.
        assertTrue(run("egg tester 40 40").contains("Spawned 1 villager"));

        // With eggs disallowed, an egg is blocked below the limit too.
        editConfig("allowVillagerSpawnEggs: true", "allowVillagerSpawnEggs: false");
        // The edit is read only on reload; after it an egg is cancelled in chunk 2,2 though that
        // chunk holds just 1 villager.
        run("villager reload");
        assertTrue(run("egg tester 40 40").contains("Egg cancelled"));
    }

    @Test
    void spawnsStopAtTheLimit() throws Exception {
        start();
        assertTrue(run("summon world 8 8 12").contains("Spawned 9 villagers, 3 cancelled"));
    }

    @Test
    void timerTrimsEnabledWorldsDownToTheLimit() throws Exception {
        start();
        // Both worlds get 9 in chunk 0,0, but only world is enabled, so the nether chunk stays at
        // 9.
        run("summon world 8 8 9", "summon world_nether 8 8 9");
        editConfig("villagerLimit: 9", "villagerLimit: 4");
        editConfig("checkInterval: 60", "checkInterval: 1");
        editConfig("enabledWorlds: []", "enabledWorlds: [world]");
        run("villager reload");

        // At most 3 are removed per cycle: 9 - 3 = 6 still leaves 2 over the limit of 4, the next
        // tick removes those 2, and the third finds nothing to do.
        assertTrue(run("wait 1").contains("Chunk [world | 0,0] tenía 9 aldeanos. Eliminados: 3 (faltan: 2)"));
        assertTrue(run("wait 1").contains("Chunk [world | 0,0] tenía 6 aldeanos. Eliminados: 2 (faltan: 0)"));
        assertFalse(run("wait 1").contains("Eliminados"));

        String debug = run("villager debug");
        // 4 left in world plus 9 in the nether make 13, and the untouched nether chunk is the one
        // over the limit; 3 + 2 = 5 removed over 2 cleanups.
        assertTrue(debug.contains("Aldeanos cacheados: 13"));
        assertTrue(debug.contains("Chunks sobre límite: 1"));
        assertTrue(debug.contains("Total eliminados: 5"));
        assertTrue(debug.contains("Total limpiezas: 2"));
    }

    @Test
    void autosaveWritesStatsEveryTwoMinutes() throws Exception {
        start();
        // No file exists after 119 seconds; the 120th second brings the first autosave.
        run("summon world 8 8 3", "wait 119");
        assertFalse(Files.exists(dataFile("chunk-stats.json")));
        run("wait 1");
        assertTrue(Files.readString(dataFile("chunk-stats.json")).contains("villagers: 3"));
    }
}
