/*
 * Unlike a Paper server, everything runs at once on the calling thread with no ticks, and console
 * messages and log records are printed as plain text lines.
 */
package standin;

import com.destroystokyo.paper.event.player.PlayerJumpEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

// Stand-in for the Paper server: loads one plug-in jar, dispatches events to it and reads console lines.
public class StandInServer implements Server, PluginManager, ConsoleCommandSender {
    private final File folder;
    private final PrintStream out;
    private final List<Map.Entry<Listener, Method>> handlers = new ArrayList<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();
    private final Map<String, StandInWorld> worlds = new HashMap<>();
    private final Map<String, StandInPlayer> players = new HashMap<>();

    public StandInServer(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File("server"), System.out);
        server.load(new File(args[0]));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            server.run(line);
        }
        // bStats keeps a thread waiting for its first report.
        System.exit(0);
    }

    // Loads a plug-in jar (or classes folder) as Paper does: plugin.yml, main class, data folder, logger, commands.
    @SuppressWarnings("unchecked")
    public JavaPlugin load(File jar) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[]{jar.toURI().toURL()}, getClass().getClassLoader());
        Map<String, Object> description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        ((Map<String, Map<String, Object>>) description.getOrDefault("commands", Map.of()))
                .forEach((command, properties) -> commands.put(command, new PluginCommand(String.valueOf(properties.get("usage")))));
        ((Map<String, Map<String, Object>>) description.getOrDefault("permissions", Map.of()))
                .forEach((node, properties) -> permissionDefaults.put(node, String.valueOf(properties.get("default"))));
        Logger logger = new Logger(name, null) {
            @Override
            public void log(LogRecord record) {
                print("[" + record.getLevel() + "] [" + name + "] " + record.getMessage());
            }
        };
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main"), true, loader)
                .getDeclaredConstructor().newInstance();
        plugin.init(this, new File(folder, "plugins/" + name), logger, commands);
        plugin.onEnable();
        return plugin;
    }

    // Runs one console line; a bad line prints a short error and the server goes on.
    public void run(String line) {
        String[] words = line.trim().split("\\s+");
        try {
            switch (words[0]) {
                case "setblock" -> worlds.computeIfAbsent(words[1], StandInWorld::new).setBlock(Integer.parseInt(words[2]),
                        Integer.parseInt(words[3]), Integer.parseInt(words[4]), Material.valueOf(words[5]));
                case "join" -> players.put(words[1], new StandInPlayer(this, words[1], new Location(
                        worlds.computeIfAbsent(words[2], StandInWorld::new), Double.parseDouble(words[3]), Double.parseDouble(words[4]),
                        Double.parseDouble(words[5]), words.length > 6 ? Float.parseFloat(words[6]) : 0, words.length > 7 ? Float.parseFloat(words[7]) : 0)));
                case "op" -> player(words[1]).op = true;
                case "perm" -> player(words[1]).permissions.put(words[2], Boolean.parseBoolean(words[3]));
                case "gamemode" -> player(words[1]).gameMode = GameMode.valueOf(words[2]);
                case "jump" -> callEvent(new PlayerJumpEvent(player(words[1]), player(words[1]).getLocation()));
                case "sneak", "unsneak" -> callEvent(new PlayerToggleSneakEvent(player(words[1]), words[0].equals("sneak")));
                case "quit" -> {
                    callEvent(new PlayerQuitEvent(player(words[1])));
                    players.remove(words[1]);
                }
                case "tab" -> command(line.stripLeading().substring(4).stripLeading(), true);
                default -> command(line.trim(), false);
            }
        } catch (Exception e) {
            print("Error in '" + line + "': " + (e instanceof InvocationTargetException ? e.getCause() : e));
        }
    }

    // "<player|console> /<command> [args]": tab completion keeps a trailing empty argument, as Paper does.
    private void command(String line, boolean tab) {
        int slash = line.indexOf(" /");
        if (slash < 0) {
            throw new IllegalArgumentException("unknown line");
        }
        String who = line.substring(0, slash);
        CommandSender sender = who.equals("console") ? this : player(who);
        String[] words = line.substring(slash + 2).split(" ", tab ? -1 : 0);
        // Command names match case-sensitively here; Paper lower-cases the label before the
        // lookup.
        PluginCommand command = Objects.requireNonNull(commands.get(words[0]), "unknown command");
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        if (tab) {
            print("tab: " + command.tabComplete(sender, words[0], args));
        } else {
            command.execute(sender, words[0], args);
        }
    }

    private StandInPlayer player(String name) {
        StandInPlayer player = players.get(name);
        if (player == null) {
            throw new IllegalArgumentException("no player " + name);
        }
        return player;
    }

    public void callEvent(Object event) throws ReflectiveOperationException {
        for (Map.Entry<Listener, Method> handler : handlers) {
            if (handler.getValue().getParameterTypes()[0].isInstance(event)) {
                // A handler's exception stops the loop and reaches run; Bukkit logs it and goes on
                // to the next handler.
                handler.getValue().invoke(handler.getKey(), event);
            }
        }
    }

    /**
     * A node listed without a default key is stored as the text null, so it is false even for ops;
     * Bukkit gives such a node the op default.
     */
    String permissionDefault(String node) {
        return permissionDefaults.getOrDefault(node, "op");
    }

    void print(String line) {
        out.println(line);
    }

    static String plain(Component component) {
        return PlainTextComponentSerializer.plainText().serialize(component);
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods are found, and handlers run in registration order; Bukkit also
        // registers non-public methods and orders handlers by priority.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
                handlers.add(Map.entry(listener, method));
            }
        }
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return this;
    }

    @Override
    public boolean hasPermission(String node) {
        return true;
    }

    @Override
    public void sendMessage(Component message) {
        print("console: " + plain(message));
    }
}
