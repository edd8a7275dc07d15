// Stand-in host's console (not the real server): starts the stand-in server with the stand-in plug-ins and Core, runs console actions, stops.
package host;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.permissions.Permission;
import org.bukkit.permissions.PermissionDefault;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

public class Console {

    /**
     * The stand-in plug-ins, installed in this order under the names Core hooks.
     */
    private static final String[][] STAND_INS = {
        {"com.earth2me.essentials.Essentials", "Essentials"},
        {"com.talvemex.bukkit.BukkitMain", "ScalaTest"},
        {"com.sleelin.pvptoggle.PvPToggle", "PvPToggle"},
        {"com.sk89q.worldedit.bukkit.WorldEditPlugin", "WorldEdit"},
        {"de.diddiz.LogBlock.LogBlock", "LogBlock"},
        {"me.libraryaddict.disguise.LibsDisguises", "LibsDisguises"}
    };

    /**
     * The stand-in plug-ins' commands, run by the plug-in's onCommand when Core has no such command.
     */
    private static final String[][] STAND_IN_COMMANDS = {
        {"vanish", "Essentials"},
        {"ignore", "Essentials"},
        {"plot", "ScalaTest"},
        {"pvp", "PvPToggle"},
        {"disguise", "LibsDisguises"}
    };

    private final File runDir;
    private final PrintStream out;
    private final Actions actions = new Actions(this);
    private final List<Plugin> standIns = new ArrayList<>();
    private final Handler handler = new Handler() {
        private final SimpleFormatter formatter = new SimpleFormatter();

        @Override
        public void publish(LogRecord record) {
            if (!isLoggable(record)) {
                return;
            }
            String message = record.getMessage() == null ? "" : formatter.formatMessage(record);
            StringBuilder line = new StringBuilder("[").append(record.getLoggerName()).append("] ")
                    .append(record.getLevel().getName()).append(' ').append(ChatColor.stripColor(message));
            if (record.getThrown() != null) {
                line.append(": ").append(record.getThrown());
            }
            print(line.toString());
        }

        @Override
        public void flush() {
            out.flush();
        }

        @Override
        public void close() {
        }
    };
    private Server server;
    private JavaPlugin core;
    private volatile boolean stopped;

    public Console(File runDir, PrintStream out) {
        this.runDir = runDir;
        this.out = out;
    }

    /**
     * Makes the server (world "world" in runDir/world, plug-ins in runDir/plugins), installs the
     * stand-in plug-ins, then loads Core from plugin.yml on the class path: onLoad, onEnable.
     */
    public void start() {
        if (server != null) {
            return;
        }
        runDir.mkdirs();
        server = new Server(runDir, out);
        Bukkit.setServer(server);
        server.getLogger().addHandler(handler);
        File pluginsFolder = new File(runDir, "plugins");
        pluginsFolder.mkdirs();
        for (String[] standIn : STAND_INS) {
            installStandIn(standIn[0], standIn[1], pluginsFolder);
        }
        // Core is built from plugin.yml found on the class path and from its main class, not from
        // a jar in the plug-ins folder, which is how a Bukkit server loads plug-ins.
        loadCore(pluginsFolder);
        PluginManager manager = server.getPluginManager();
        for (String[] command : STAND_IN_COMMANDS) {
            Plugin owner = manager.getPlugin(command[1]);
            if (owner != null) {
                server.registerCommand(new PluginCommand(command[0], owner));
            }
        }
        if (server.isShutdownRequested()) {
            stop();
        }
    }

    /**
     * Runs one console action; stops the server when the action asked for it.
     */
    public void execute(String line) {
        if (stopped) {
            return;
        }
        actions.execute(line);
        if (server.isShutdownRequested()) {
            stop();
        }
    }

    /**
     * Disables Core, then the stand-in plug-ins, then stops the scheduler.
     */
    public synchronized void stop() {
        if (stopped || server == null) {
            return;
        }
        stopped = true;
        server.getLogger().info("Stopping the server");
        PluginManager manager = server.getPluginManager();
        if (core != null) {
            manager.disablePlugin(core);
        }
        for (int i = standIns.size() - 1; i >= 0; i--) {
            manager.disablePlugin(standIns.get(i));
        }
        server.getScheduler().shutdown();
        for (Player player : server.getOnlinePlayers()) {
            server.removePlayer(player);
        }
        out.flush();
    }

    public boolean isStopped() {
        return stopped;
    }

    public Server getServer() {
        return server;
    }

    /**
     * Prints one line of output as it is.
     */
    public void print(String line) {
        out.println(line);
    }

    public Plugin getPlugin(String name) {
        return server.getPluginManager().getPlugin(name);
    }

    private void installStandIn(String className, String name, File pluginsFolder) {
        Class<?> clazz;
        try {
            clazz = Class.forName(className);
        } catch (ClassNotFoundException ex) {
            server.getLogger().warning("Stand-in plug-in " + name + " (" + className + ") is missing");
            return;
        }
        try {
            JavaPlugin plugin = (JavaPlugin) clazz.getDeclaredConstructor().newInstance();
            plugin.init(server, name, new File(pluginsFolder, name));
            plugin.getLogger().addHandler(handler);
            server.getPluginManager().addPlugin(plugin);
            plugin.onLoad();
            server.getPluginManager().enablePlugin(plugin);
            standIns.add(plugin);
        } catch (ReflectiveOperationException | RuntimeException | LinkageError ex) {
            server.getLogger().log(Level.SEVERE, "Could not load stand-in plug-in " + name, ex);
        }
    }

    private void loadCore(File pluginsFolder) {
        Map<?, ?> description = readDescription();
        if (description == null) {
            return;
        }
        String name = String.valueOf(description.get("name"));
        String main = String.valueOf(description.get("main"));
        JavaPlugin plugin;
        try {
            plugin = (JavaPlugin) Class.forName(main).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | RuntimeException | LinkageError ex) {
            server.getLogger().log(Level.SEVERE, "Could not load " + name + " (main class " + main + ")", ex);
            return;
        }
        plugin.init(server, name, new File(pluginsFolder, name));
        plugin.getLogger().addHandler(handler);
        server.getPluginManager().addPlugin(plugin);
        core = plugin;
        try {
            plugin.onLoad();
        } catch (Throwable ex) {
            plugin.getLogger().log(Level.SEVERE, "Error occurred while loading " + name, ex);
        }
        addPermissions(description.get("permissions"));
        addCommands(plugin, description.get("commands"));
        server.getPluginManager().enablePlugin(plugin);
    }

    /**
     * plugin.yml from the class path, read as plain maps (its permission names hold dots).
     */
    private Map<?, ?> readDescription() {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = Console.class.getClassLoader();
        }
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            if (in == null) {
                server.getLogger().severe("plugin.yml is not on the class path");
                return null;
            }
            Object yaml = new Yaml(new SafeConstructor(new LoaderOptions())).load(in);
            if (!(yaml instanceof Map)) {
                server.getLogger().severe("plugin.yml is not a map");
                return null;
            }
            return (Map<?, ?>) yaml;
        } catch (IOException | RuntimeException ex) {
            server.getLogger().log(Level.SEVERE, "Could not read plugin.yml", ex);
            return null;
        }
    }

    private void addCommands(JavaPlugin plugin, Object commands) {
        if (!(commands instanceof Map)) {
            return;
        }
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) commands).entrySet()) {
            PluginCommand command = new PluginCommand(String.valueOf(entry.getKey()), plugin);
            if (entry.getValue() instanceof Map) {
                Map<?, ?> details = (Map<?, ?>) entry.getValue();
                if (details.get("usage") != null) {
                    command.setUsage(String.valueOf(details.get("usage")));
                }
                if (details.get("permission") != null) {
                    command.setPermission(String.valueOf(details.get("permission")));
                }
                if (details.get("permission-message") != null) {
                    command.setPermissionMessage(String.valueOf(details.get("permission-message")));
                }
                Object aliases = details.get("aliases");
                List<String> names = new ArrayList<>();
                if (aliases instanceof List) {
                    for (Object alias : (List<?>) aliases) {
                        names.add(String.valueOf(alias));
                    }
                } else if (aliases != null) {
                    names.add(String.valueOf(aliases));
                }
                command.setAliases(names);
            }
            server.registerCommand(command);
        }
    }

    private void addPermissions(Object permissions) {
        if (!(permissions instanceof Map)) {
            return;
        }
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) permissions).entrySet()) {
            String node = String.valueOf(entry.getKey());
            Map<?, ?> details = entry.getValue() instanceof Map ? (Map<?, ?>) entry.getValue() : Map.of();
            PermissionDefault defaultValue = details.get("default") == null ? null
                    : PermissionDefault.getByName(String.valueOf(details.get("default")));
            Map<String, Boolean> children = new LinkedHashMap<>();
            Object childList = details.get("children");
            if (childList instanceof Map) {
                for (Map.Entry<?, ?> child : ((Map<?, ?>) childList).entrySet()) {
                    children.put(String.valueOf(child.getKey()), !(child.getValue() instanceof Boolean)
                            || (Boolean) child.getValue());
                }
            } else if (childList instanceof List) {
                for (Object child : (List<?>) childList) {
                    children.put(String.valueOf(child), true);
                }
            }
            Object description = details.get("description");
            try {
                server.getPluginManager().addPermission(new Permission(node,
                        description == null ? null : String.valueOf(description), defaultValue, children));
            } catch (IllegalArgumentException ex) {
                server.getLogger().warning("Permission " + node + " is defined twice");
            }
        }
    }
}
