// Stand-in for the game server API's Server: the one stand-in server with its players, world, plug-ins, scheduler and commands (not the real server).
package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

public class Server {

    private final PrintStream out;
    private final Logger logger;
    private final PluginManager pluginManager;
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final ScoreboardManager scoreboardManager = new ScoreboardManager();
    private final ConsoleCommandSender console;
    private final List<World> worlds = new ArrayList<>();
    private final List<Player> players = new CopyOnWriteArrayList<>();
    private final Map<String, PluginCommand> commands = new ConcurrentHashMap<>();
    private final Map<String, String> knownNames = new ConcurrentHashMap<>();
    private final Properties properties = new Properties();
    private volatile boolean shutdownRequested;

    /**
     * A server whose world "world" lives in worldContainer/world; everything players and the
     * console see is printed to out.
     */
    public Server(File worldContainer, PrintStream out) {
        this.out = out;
        this.logger = new Logger("Server", null) {
        };
        this.logger.setLevel(Level.INFO);
        this.logger.setUseParentHandlers(false);
        File propertiesFile = new File(worldContainer, "server.properties");
        if (propertiesFile.exists()) {
            try (Reader reader = Files.newBufferedReader(propertiesFile.toPath(), StandardCharsets.UTF_8)) {
                properties.load(reader);
            } catch (IOException ex) {
                logger.log(Level.WARNING, "Could not read " + propertiesFile, ex);
            }
        }
        this.pluginManager = new PluginManager(this);
        this.console = new ConsoleCommandSender(this);
        File folder = new File(worldContainer, "world");
        new File(folder, "playerdata").mkdirs();
        worlds.add(new World("world", folder));
    }

    public Logger getLogger() {
        return logger;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public ScoreboardManager getScoreboardManager() {
        return scoreboardManager;
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    public List<World> getWorlds() {
        return new ArrayList<>(worlds);
    }

    public World getWorld(String name) {
        for (World world : worlds) {
            if (world.getName().equalsIgnoreCase(name)) {
                return world;
            }
        }
        return null;
    }

    /**
     * max-players of server.properties in the run folder, 20 without it.
     */
    public int getMaxPlayers() {
        try {
            return Integer.parseInt(properties.getProperty("max-players", "20").trim());
        } catch (NumberFormatException ex) {
            return 20;
        }
    }

    /**
     * motd of server.properties in the run folder, "A Minecraft Server" without it.
     */
    public String getMotd() {
        return properties.getProperty("motd", "A Minecraft Server");
    }

    public Collection<? extends Player> getOnlinePlayers() {
        return Collections.unmodifiableList(new ArrayList<>(players));
    }

    /**
     * The online player with that whole name, else the one whose name starts with it (ignoring
     * case) with the fewest extra letters.
     */
    public Player getPlayer(String name) {
        Player found = getPlayerExact(name);
        if (found != null) {
            return found;
        }
        String lowerName = name.toLowerCase();
        int delta = Integer.MAX_VALUE;
        for (Player player : players) {
            if (player.getName().toLowerCase().startsWith(lowerName)) {
                int curDelta = Math.abs(player.getName().length() - lowerName.length());
                if (curDelta < delta) {
                    found = player;
                    delta = curDelta;
                }
            }
        }
        return found;
    }

    public Player getPlayerExact(String name) {
        if (name == null) {
            return null;
        }
        for (Player player : players) {
            if (player.getName().equalsIgnoreCase(name)) {
                return player;
            }
        }
        return null;
    }

    public Player getPlayer(UUID id) {
        for (Player player : players) {
            if (player.getUniqueId().equals(id)) {
                return player;
            }
        }
        return null;
    }

    /**
     * A player by name: the name as it first joined if known (ignoring case), with the offline
     * UUID derived from it.
     */
    public OfflinePlayer getOfflinePlayer(String name) {
        Player online = getPlayerExact(name);
        String known = online != null ? online.getName() : knownNames.getOrDefault(name.toLowerCase(), name);
        return new OfflinePlayer(known, offlineUUID(known));
    }

    /**
     * The UUID an offline-mode server gives a name.
     */
    public static UUID offlineUUID(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Sends the message to every online player and the console; returns how many players got it.
     */
    public int broadcastMessage(String message) {
        int count = 0;
        for (Player player : players) {
            player.sendMessage(message);
            count++;
        }
        console.sendMessage(message);
        return count;
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    /**
     * Adds a plug-in command under its name and aliases; a label already taken stays with its
     * first command.
     */
    public void registerCommand(PluginCommand command) {
        commands.putIfAbsent(command.getName().toLowerCase(), command);
        commands.putIfAbsent(command.getPlugin().getName().toLowerCase() + ":" + command.getName().toLowerCase(), command);
        for (String alias : command.getAliases()) {
            commands.putIfAbsent(alias.toLowerCase(), command);
        }
    }

    /**
     * Runs a command line (without the slash) for the sender; an unknown command tells the sender.
     */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] split = commandLine.split(" ");
        if (split.length == 0 || split[0].isEmpty()) {
            sender.sendMessage("Unknown command.");
            return false;
        }
        String label = split[0].toLowerCase();
        PluginCommand command = getPluginCommand(label);
        if (command == null) {
            sender.sendMessage("Unknown command.");
            return false;
        }
        String[] args = new String[split.length - 1];
        System.arraycopy(split, 1, args, 0, args.length);
        try {
            command.execute(sender, label, args);
        } catch (Throwable ex) {
            logger.log(Level.SEVERE, "Unhandled exception executing command '" + label + "' in plugin "
                    + command.getPlugin().getName(), ex);
            sender.sendMessage(ChatColor.RED + "An internal error occurred while attempting to perform this command");
        }
        return true;
    }

    /**
     * Asks the server to stop; the host stops it once the current action is done.
     */
    public void shutdown() {
        shutdownRequested = true;
    }

    public boolean isShutdownRequested() {
        return shutdownRequested;
    }

    /**
     * Prints one line of output.
     */
    public void print(String line) {
        out.println(line);
    }

    /**
     * Puts the player online in its world and writes its playerdata/<uuid>.dat file.
     */
    public void addPlayer(Player player) {
        if (!players.contains(player)) {
            players.add(player);
        }
        player.getWorld().addEntity(player);
        knownNames.putIfAbsent(player.getName().toLowerCase(), player.getName());
        File file = new File(new File(player.getWorld().getWorldFolder(), "playerdata"),
                player.getUniqueId() + ".dat");
        try {
            file.getParentFile().mkdirs();
            file.createNewFile();
        } catch (IOException ex) {
            logger.log(Level.WARNING, "Could not write " + file, ex);
        }
    }

    public void removePlayer(Player player) {
        players.remove(player);
        player.getWorld().removeEntity(player);
    }

    /**
     * The player leaves: PlayerQuitEvent, off the server, then the quit message to the others.
     */
    public void disconnect(Player player, String quitMessage) {
        PlayerQuitEvent event = new PlayerQuitEvent(player, quitMessage);
        pluginManager.callEvent(event);
        removePlayer(player);
        if (event.getQuitMessage() != null && !event.getQuitMessage().isEmpty()) {
            broadcastMessage(event.getQuitMessage());
        }
    }

    /**
     * Lets that many ticks pass at 20 a second: sync tasks due in them run on the calling thread,
     * async ones on worker threads meanwhile.
     */
    public void tick(int ticks) {
        scheduler.runTicks(ticks);
    }
}
