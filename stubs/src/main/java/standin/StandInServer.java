// Stand-in for a Paper server: loads one plug-in jar (or classes folder) and runs its jobs from a console.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemFactory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

/**
 * Usage: java -jar paper-stand-in.jar PLUGIN_JAR. The server runs in the folder run/ and reads
 * console lines from standard input until "stop" or the end of input; README.md lists the lines.
 */
public final class StandInServer implements Server, PluginManager, ItemFactory {

    private final File folder;
    private final PrintStream out;
    private final StandInScheduler scheduler = new StandInScheduler();
    private final Map<String, StandInWorld> worlds = new LinkedHashMap<>();
    private final Map<String, StandInPlayer> players = new HashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<Map.Entry<Listener, Method>> handlers = new ArrayList<>();
    final List<StandInEntity> entities = new ArrayList<>();
    private int lastEntityId;
    private JavaPlugin plugin;

    /** The console holds every permission. */
    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            print(message);
        }

        @Override
        public boolean hasPermission(String name) {
            return true;
        }
    };

    public StandInServer(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        folder.mkdirs();
        worlds.put("world", new StandInWorld(this, "world"));
        worlds.put("world_nether", new StandInWorld(this, "world_nether"));
        Bukkit.setServer(this);
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File("run"), System.out);
        server.load(new File(args[0]));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (!server.line(line)) return;
        }
        server.line("stop");
    }

    /** Reads plugin.yml, loads the main class in a class loader of its own and enables it. */
    public void load(File pluginFile) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {pluginFile.toURI().toURL()}, getClass().getClassLoader());
        Map<String, Object> description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        if (description.get("commands") instanceof Map<?, ?> declared) {
            declared.keySet().forEach(command -> commands.put(String.valueOf(command), new PluginCommand()));
        }
        Logger logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                print("[" + record.getLevel() + "] [" + name + "] " + record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        plugin.init(this, name, new File(folder, "plugins/" + name), logger);
        plugin.onEnable();
    }

    /**
     * Runs one console line, then one tick (a wait line runs its own ticks), then waits for the
     * async tasks. Returns false once the server has stopped.
     */
    public boolean line(String input) {
        String line = input.strip();
        String[] words = line.split(" +");
        try {
            switch (words[0]) {
                case "stop" -> {
                    // Paper also cancels the plug-in's scheduled tasks when it disables it; here
                    // they stay queued, though no further tick runs them.
                    plugin.onDisable();
                    scheduler.awaitAsyncTasks();
                    return false;
                }
                case "wait" -> {
                    int ticks = Integer.parseInt(words[1]) * 20;
                    for (int tick = 0; tick < ticks; tick++) scheduler.tick();
                }
                case "tab" -> dispatch(console, input.stripLeading().substring(4), true);
                case "join" -> {
                    World world = getWorld("world");
                    StandInPlayer player = new StandInPlayer(this, words[1], words.length > 2 && words[2].equals("op"),
                            new Location(world, 8, world.getHighestBlockYAt(8, 8) + 1, 8));
                    players.put(words[1], player);
                    entities.add(player);
                    player.getLocation().getChunk();
                    print(words[1] + " joined world");
                }
                case "as" -> dispatch(player(words[1]), line.split(" +", 3)[2], false);
                case "tp" -> player(words[1]).teleport(above(world(words[2]), words[3], words[4]));
                case "summon" -> {
                    Location location = above(world(words[1]), words[2], words[3]);
                    int count = words.length > 4 ? Integer.parseInt(words[4]) : 1;
                    int spawned = 0;
                    for (int i = 0; i < count; i++) {
                        if (spawnVillager(location)) spawned++;
                    }
                    print("Spawned " + spawned + " villagers, " + (count - spawned) + " cancelled");
                }
                case "egg" -> {
                    StandInPlayer player = player(words[1]);
                    Location target = words.length > 2 ? above(player.getLocation().getWorld(), words[2], words[3]) : player.getLocation();
                    Block clicked = words.length > 2 ? target::getChunk : null;
                    PlayerInteractEvent event = new PlayerInteractEvent(player,
                            clicked == null ? Action.RIGHT_CLICK_AIR : Action.RIGHT_CLICK_BLOCK,
                            new ItemStack(Material.VILLAGER_SPAWN_EGG), clicked, EquipmentSlot.HAND);
                    print(fire(event) && spawnVillager(target) ? "Spawned 1 villager" : "Egg cancelled");
                }
                case "click" -> player(words[1]).click(Integer.parseInt(words[2]));
                case "unload" -> world(words[1]).unloadChunk(Integer.parseInt(words[2]), Integer.parseInt(words[3]));
                default -> dispatch(console, line, false);
            }
            if (!words[0].equals("wait")) scheduler.tick();
        } catch (RuntimeException ex) {
            print("Error in '" + line + "': " + ex);
        }
        scheduler.awaitAsyncTasks();
        return true;
    }

    /** Runs or tab-completes a command line such as "/villager top". */
    private void dispatch(CommandSender sender, String commandLine, boolean tab) {
        String[] words = (commandLine.startsWith("/") ? commandLine.substring(1) : commandLine).split(" ", tab ? -1 : 0);
        PluginCommand command = commands.get(words[0]);
        if (command == null) throw new IllegalArgumentException("unknown line or command");
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        if (tab) print(String.join(" ", command.tabComplete(sender, words[0], args)));
        else command.execute(sender, words[0], args);
    }

    /** The villager enters its chunk only if the spawn event is not cancelled. */
    private boolean spawnVillager(Location location) {
        location.getChunk();
        StandInVillager villager = new StandInVillager(this, location);
        if (!fire(new CreatureSpawnEvent(villager))) return false;
        entities.add(villager);
        return true;
    }

    private Location above(World world, String blockX, String blockZ) {
        int x = Integer.parseInt(blockX);
        int z = Integer.parseInt(blockZ);
        return new Location(world, x, world.getHighestBlockYAt(x, z) + 1, z);
    }

    private StandInWorld world(String name) {
        StandInWorld world = worlds.get(name);
        if (world == null) throw new IllegalArgumentException("unknown world " + name);
        return world;
    }

    private StandInPlayer player(String name) {
        StandInPlayer player = players.get(name);
        if (player == null) throw new IllegalArgumentException("unknown player " + name);
        return player;
    }

    int nextEntityId() {
        return ++lastEntityId;
    }

    /** Colour codes are left out of what the console prints. */
    void print(String text) {
        out.println(text.replaceAll("(?i)[&\u00a7][0-9a-fk-orx]", ""));
    }

    /** Calls the handlers and tells whether the event went through uncancelled. */
    boolean fire(Event event) {
        callEvent(event);
        return !(event instanceof Cancellable cancellable && cancellable.isCancelled());
    }

    @Override
    public void callEvent(Event event) {
        // Handlers run in registration order here; Paper orders them by EventPriority and skips
        // ignoreCancelled handlers once the event is cancelled.
        for (Map.Entry<Listener, Method> handler : handlers) {
            if (!handler.getValue().getParameterTypes()[0].isInstance(event)) continue;
            try {
                handler.getValue().invoke(handler.getKey(), event);
            } catch (InvocationTargetException ex) {
                // A handler's exception ends the console line here, while Paper logs it and goes
                // on with the other handlers.
                throw new IllegalStateException("Could not pass " + event.getClass().getSimpleName(), ex.getCause());
            } catch (IllegalAccessException ex) {
                throw new IllegalStateException(ex);
            }
        }
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods count here; Paper also registers non-public @EventHandler methods
        // declared on the listener's class.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
                handlers.add(new SimpleEntry<>(listener, method));
            }
        }
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public World getWorld(String name) {
        return worlds.get(name);
    }

    @Override
    public PluginCommand getPluginCommand(String name) {
        return commands.get(name);
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        // Any size is accepted and the owner is dropped; Paper throws unless the size is a
        // multiple of 9 from 9 to 54.
        return new StandInInventory(size, title);
    }

    @Override
    public ItemFactory getItemFactory() {
        return this;
    }

    @Override
    public ItemMeta getItemMeta(Material material) {
        // A meta comes back for every material, AIR too, where Paper returns null for AIR.
        return new StandInItemMeta();
    }
}
