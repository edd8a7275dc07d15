/*
 * Main plugin class, driving startup, reload and shutdown. onLoad loads the three config-backed
 * components, then opens the MySQL pool and checks tables only if a test connection succeeds.
 * onEnable builds the managers, starts the queue consumer, hooks other plugins and sets up the
 * chat log file. It then registers listeners and commands and finishes with reload. reload reloads
 * every ILoad in loadList, sets permission messages and restarts the timers. onDisable cancels
 * tasks, flushes the consumer queue to file, closes the pool, writes vehicle data and closes the
 * chat log handlers. A static instance and getters let other classes reach the shared managers and
 * hooked plugins.
 */
package com.talvemex.core;

import com.earth2me.essentials.Essentials;
import com.earth2me.essentials.IUser;
import com.talvemex.bukkit.BukkitMain;
import com.talvemex.chat.ChatListener;
import com.talvemex.chat.ChatLogFormatter;
import com.talvemex.core.commands.AntiSpamMode;
import com.talvemex.core.commands.BotsCommand;
import com.talvemex.core.commands.CommandButtonCommand;
import com.talvemex.core.commands.CoreCommand;
import com.talvemex.core.commands.CreditCommand;
import com.talvemex.core.commands.CreepyPastaCommand;
import com.talvemex.core.commands.DeletePlayerFilesCommand;
import com.talvemex.core.commands.DemoteCommand;
import com.talvemex.core.commands.DisguiseCommand;
import com.talvemex.core.commands.DisplayNameCommand;
import com.talvemex.core.commands.DropsCommand;
import com.talvemex.core.commands.EntityCountCommand;
import com.talvemex.core.commands.GenderCommand;
import com.talvemex.core.commands.GlobalCommand;
import com.talvemex.core.commands.GroupCommand;
import com.talvemex.core.commands.HomeCommand;
import com.talvemex.core.commands.ListCommand;
import com.talvemex.core.commands.LocalCommand;
import com.talvemex.core.commands.MarriageCommand;
import com.talvemex.core.commands.MarryToggleCommand;
import com.talvemex.core.commands.MeCommand;
import com.talvemex.core.commands.MotdCommand;
import com.talvemex.core.commands.PerkCommand;
import com.talvemex.core.commands.PickupCommand;
import com.talvemex.core.commands.PlayTimeCommand;
import com.talvemex.core.commands.PlotLimitCommand;
import com.talvemex.core.commands.PrivateMessageCommand;
import com.talvemex.core.commands.PromoteCommand;
import com.talvemex.core.commands.ReplyCommand;
import com.talvemex.core.commands.RevealCommand;
import com.talvemex.core.commands.RollbackCommand;
import com.talvemex.core.commands.SelectionCommand;
import com.talvemex.core.commands.SetSpawnCommand;
import com.talvemex.core.commands.SocialSpyCommand;
import com.talvemex.core.commands.SpawnCommand;
import com.talvemex.core.commands.ThemeCommand;
import com.talvemex.core.commands.TierCommand;
import com.talvemex.core.commands.VoteCommand;
import com.talvemex.core.listener.CommandPreProcessPatch;
import com.talvemex.core.listener.DListener;
import com.talvemex.core.listener.PacketListener;
import com.talvemex.core.listener.PlayerListener;
import com.talvemex.core.listener.ServerListener;
import com.talvemex.core.listener.VehicleListener;
import com.talvemex.core.listener.VotifierListener;
import com.talvemex.core.manager.CensorManager;
import com.talvemex.core.manager.ChatManager;
import com.talvemex.core.manager.ConfigManager;
import com.talvemex.core.manager.Consumer;
import com.talvemex.core.manager.MarriageManager;
import com.talvemex.core.manager.MessageManager;
import com.talvemex.core.manager.MySQLConnectionPool;
import com.talvemex.core.manager.PermissionManager;
import com.talvemex.core.manager.PingManager;
import com.talvemex.core.manager.PlayerManager;
import com.talvemex.core.manager.TeamManager;
import com.talvemex.core.manager.ThemeManager;
import com.talvemex.core.manager.VehicleManager;
import com.talvemex.core.menu.DisguiseOption;
import com.talvemex.core.runnable.Announcer;
import com.talvemex.core.runnable.EntityClear;
import com.talvemex.core.runnable.Reserved;
import com.sk89q.worldedit.bukkit.WorldEditPlugin;
import com.sleelin.pvptoggle.PvPToggle;

import de.diddiz.LogBlock.LogBlock;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Core extends JavaPlugin implements Listener {

    /**
     * The logger is static and outlives a disable, so setupChatLog adds its file handler on each
     * enable and onDisable removes it.
     */
    private static final Logger chatLog = Logger.getLogger("Chat");
    /**
     * Assigned in onLoad; getInstance returns null before that.
     */
    private static Core instance;
    // Plugins
    private BukkitMain plots;
    private Essentials essentials;
    private WorldEditPlugin worldEditPlugin;
    private PvPToggle pvpToggle;
    private LogBlock logBlock;
    /**
     * IDs of the timers from registerTimers; null until the first reload, which is how reload
     * knows whether there is anything to cancel.
     */
    private List<Integer> tasks;
    // Managers
    private List<ILoad> loadList;
    private VehicleManager vehicleManager;
    private PlayerManager playerManager;
    private PermissionManager permissionManager;
    private TeamManager teamManager;
    private PingManager pingManager;
    private ConfigManager settings;
    private ChatManager chatManager;
    private Consumer consumer;
    private MarriageManager marriageManager;
    private ThemeManager themeManager;
    private Reserved reserved;
    private AntiSpamMode antispam;
    private BotsCommand botsCommand;
    private Announcer announcer;
    // Database
    private Updater updater;
    private MySQLConnectionPool pool;
    // State
    private boolean connected = false;
    /**
     * True when a plugin named LibsDisguises is present at registerPlugins time; gates the
     * disguise menu, its two commands and its listener.
     */
    private boolean libsDisguise;

    @Override
    public void onLoad() {
        instance = this;
        // Must come first, because the pool reads its URL and credentials from settings loaded
        // here.
        preinitialize();
        try {
            this.updater = new Updater(this);
            
            // connect to main
            getLogger().info("Connecting to database...");
            initializeDatabasePool();
            // checkTables runs only when the pool could hand out a connection; otherwise connected
            // stays false.
            if (testDatabaseConnection()) {
                updater.checkTables(); // initialize database
                connected = true;
            }
            
        } catch (ClassNotFoundException ex) {
            getLogger().severe("MySQL library could not be found");
        } catch (SQLException ex) {
            getLogger().log(Level.SEVERE, "Error connecting to database", ex);
        }

        // Created outside the try, so it exists whether or not the database steps succeeded.
        consumer = new Consumer(this);
    }

    private void initializeDatabasePool() throws ClassNotFoundException {
        pool = new MySQLConnectionPool(getSettings().getDatabaseURL(),
                getSettings().getDatabaseUsername(),
                getSettings().getDatabasePassword());
    }

    /**
     * Runs the consumer once on the calling thread, then writes its queue to file; a write error
     * is logged, not thrown, so shutdown continues.
     */
    private void dumpQueue() {
        consumer.run();
        try {
            consumer.writeToFile();
        } catch (IOException ex) {
            getLogger().log(Level.SEVERE, "Error writing queue to file", ex);
        }
    }

    private void closeDatabasePool() {
        if (pool != null) {
            pool.close();
        }
    }

    /**
     * Returns null after logging when the pool throws, so callers must check for null, as
     * testDatabaseConnection does.
     */
    public Connection getConnection() {
        try {
            return pool.getConnection();
        } catch (SQLException ex) {
            getLogger().log(Level.SEVERE, "Error getting database connection", ex);
            return null;
        }
    }

    /**
     * Borrows a connection only to prove one can be had and always closes it in finally; an
     * SQLException from close reaches onLoad's catch.
     */
    private boolean testDatabaseConnection() throws SQLException {
        Connection conn = getConnection();
        try {
            if (conn != null) {
                return true;
            } else {
                getLogger().severe("Could not connect to main database");
                return false;
            }
        } finally {
            if (conn != null) {
                conn.close();
            }
        }
    }

    private void startConsumer() {
        // Scaled by 20 ticks per second: a setting of 30 gives a first delay and a period of 600
        // ticks for the async consumer runs.
        int delay = getSettings().getDelayBetweenRuns() * 20;
        getServer().getScheduler().runTaskTimerAsynchronously(this, consumer, delay, delay);
    }

    @Override
    public void onEnable() {
        if (!connected) {
            getLogger().warning("Failed to connect to database, shutting down server");
            getServer().shutdown();
        }
        // Managers must exist before listeners and commands that use them are registered.
        initialize();
        startConsumer();
        // Runs before the disguise checks below, since it is what sets libsDisguise.
        registerPlugins();
        setupChatLog();
        PacketListener.register(); // packet hooks
        
        
        if (libsDisguise) {
            DisguiseOption.load();
        }
        registerListeners();
        registerCommands();
        
        // Last, because reload loads objects added by initialize and registerCommands. It also
        // sets messages on commands bound by registerCommands and starts timers for the reserved
        // and announcer objects made in initialize.
        reload(); // do final configuration
    }

    private void preinitialize() {
        loadList = new ArrayList<>();
        // Settings load before anything reads the database configuration.
        settings = new ConfigManager(this, new File(getDataFolder(), "configuration.yml"));
        loadList.add(settings);
        loadList.add(
                new MessageManager(this, new File(getDataFolder(), "messages.yml")));
        themeManager = new ThemeManager(this, new File(getDataFolder(), "themes.yml"));
        loadList.add(themeManager);
        load();
    }
    
    private void initialize() {        
        // Added after the first load pass, so these are first loaded by the reload at the end of
        // onEnable.
        loadList.add(new CensorManager(this));
        reserved = new Reserved(this);
        
        // messages
        announcer = new Announcer(this);
        loadList.add(announcer);
        
        // managers
        chatManager = new ChatManager(this);
        playerManager = new PlayerManager(this);
        permissionManager = new PermissionManager(this);
        vehicleManager = new VehicleManager(this);
        teamManager = new TeamManager(this);
        pingManager = new PingManager(this);
        marriageManager = new MarriageManager(this);
    }
    
    @Override
    public void onDisable() {
        // stop tasks
        getServer().getScheduler().cancelTasks(this);

        // cleanup objects
        dumpQueue();
        closeDatabasePool();
        vehicleManager.writeToFile();
        // The chat logger is static, so its file is closed here and set up again on the next
        // enable.
        for (Handler handler : chatLog.getHandlers()) {
            chatLog.removeHandler(handler);
            handler.close();
        }
    }
    
    /**
     * Calls load on each entry in the order it was added.
     */
    private void load() {
        for (ILoad load : loadList) {
            load.load();
        }
    }

    public void reload() {
        load();
        
        // command permission messages
        setupPermissionMessages();
        
        // stop timers
        if (tasks != null) {
            cancelTimers();
        }
        
        // start timers
        registerTimers();
        
    }

    /**
     * Returns the full name of the online player the server's name lookup matches, or the input
     * unchanged when none matches.
     */
    public String completeUsername(String username) {
        Player player = getServer().getPlayer(username);
        return (player == null)?username:player.getName();
    }

    /**
     * Returns the exactly named online player only if Essentials does not mark them vanished.
     */
    public Player getPlayerExactIgnoreVanished(String username) {
        Player player = getServer().getPlayerExact(username);
        IUser user = essentials.getUser(player);
        return (player == null) ? null : (user.isVanished()) ? null : player;
    }

    /**
     * Same as the exact lookup, but uses the server's looser name match.
     */
    public Player getPlayerIgnoreVanished(String username) {
        Player player = getServer().getPlayer(username);
        IUser user = essentials.getUser(player);
        return (player == null) ? null : (user.isVanished()) ? null : player;
    }
    
    public void logChat(String message) {
        // Colour codes are stripped so the log file holds plain text.
        chatLog.info(ChatColor.stripColor(message));
    }
    
    private void setupChatLog() {
        chatLog.setLevel(Level.INFO);
        chatLog.setParent(getLogger());
        // The parent is the plugin logger, but parent handlers are off, so chat lines go only to
        // the file handler and not to the console.
        chatLog.setUseParentHandlers(false);
        File logDir = new File(getDataFolder(), "logs");
        logDir.mkdirs();
        // In this FileHandler pattern, %g is the rotation generation and %u a number that keeps
        // files from clashing when one is already locked.
        String filename = logDir.getAbsolutePath() + "/chat.%g.%u.log";
        try {
            // Each file holds up to 512 × 1024 = 524,288 bytes, rotating over at most 1000 files;
            // append mode keeps earlier content across restarts.
            FileHandler chatLogHandler = new FileHandler(filename, 1024 * 512, 1000, true);
            chatLogHandler.setFormatter(new ChatLogFormatter());
            chatLog.addHandler(chatLogHandler);
        } catch (IOException ex) {
            // On failure the logger has no handler, so logChat writes nothing anywhere.
            getLogger().log(Level.SEVERE, "Error setting up chat log", ex);
        }
    }
    
    private void cancelTimers() {
        // Only the recorded timer IDs are cancelled; the consumer timer from startConsumer is not
        // in this list and keeps running.
        for (int task : tasks) {
            getServer().getScheduler().cancelTask(task);
        }
    }
    
    private void registerTimers() {
        tasks = new ArrayList<>();
        // reserved task every hour
        tasks.add(getServer().getScheduler().runTaskTimerAsynchronously(this, reserved, 0L, 20L * 60L * 60L).getTaskId());
        // entity clearing at the configured period
        tasks.add(getServer().getScheduler().runTaskTimer(this, new EntityClear(this), getSettings().getEntityClearPeriod(), getSettings().getEntityClearPeriod()).getTaskId());
        // server announcer at the configured period
        tasks.add(getServer().getScheduler().runTaskTimerAsynchronously(this, announcer, getSettings().getAnnouncerPeriod(), getSettings().getAnnouncerPeriod()).getTaskId());
    }

    private void registerCommands() {
        DisplayNameCommand displayNameCommand = new DisplayNameCommand(this);
        // Added to loadList so later reloads reload it too, as with the bots and creepypasta
        // commands below.
        loadList.add(displayNameCommand);
        getCommand("displayname").setExecutor(displayNameCommand);
        getCommand("list").setExecutor(new ListCommand(this));
        getCommand("marrytoggle").setExecutor(new MarryToggleCommand(this));
        // Bound only when the disguise plugin was found, which needs registerPlugins to have run
        // first.
        if (libsDisguise) {
            getCommand("dmenu").setExecutor(new DisguiseCommand(this));
            getCommand("reveal").setExecutor(new RevealCommand(this));
        }
        getCommand("me").setExecutor(new MeCommand(this));
        getCommand("playtime").setExecutor(new PlayTimeCommand(this));
        getCommand("deleteplayerfiles").setExecutor(new DeletePlayerFilesCommand(this));
        getCommand("commandbutton").setExecutor(new CommandButtonCommand(this));
        getCommand("theme").setExecutor(new ThemeCommand(this));
        getCommand("marry").setExecutor(new MarriageCommand(this));
        getCommand("r").setExecutor(new ReplyCommand(this));
        getCommand("msg").setExecutor(new PrivateMessageCommand(this));
        getCommand("socialspy").setExecutor(new SocialSpyCommand(this));
        getCommand("demote").setExecutor(new DemoteCommand(this));
        getCommand("promote").setExecutor(new PromoteCommand(this));
        getCommand("group").setExecutor(new GroupCommand(this));
        getCommand("plotlimit").setExecutor(new PlotLimitCommand(this));
        getCommand("perk").setExecutor(new PerkCommand(this));
        getCommand("tier").setExecutor(new TierCommand(this));
        getCommand("local").setExecutor(new LocalCommand(this));
        getCommand("global").setExecutor(new GlobalCommand(this));
        getCommand("gender").setExecutor(new GenderCommand(this));
        getCommand("phome").setExecutor(new HomeCommand(this));
        getCommand("entitycount").setExecutor(new EntityCountCommand(this));
        getCommand("pickup").setExecutor(new PickupCommand(this));
        getCommand("drops").setExecutor(new DropsCommand(this));
        getCommand("vote").setExecutor(new VoteCommand(this));
        getCommand("setspawn").setExecutor(new SetSpawnCommand());
        getCommand("spawn").setExecutor(new SpawnCommand(this));
        getCommand("servermotd").setExecutor(new MotdCommand(this));
        getCommand("core").setExecutor(new CoreCommand(this));
        // Kept in a field because the chat listener reads its enabled flag through getAntispam.
        antispam = new AntiSpamMode(this);
        getCommand("antispam").setExecutor(antispam);
        botsCommand = new BotsCommand(this);
        loadList.add(botsCommand);
        getCommand("bots").setExecutor(botsCommand);
        CreepyPastaCommand creepyPastaCommand = new CreepyPastaCommand(this);
        loadList.add(creepyPastaCommand);
        getCommand("creepypasta").setExecutor(creepyPastaCommand);
        getCommand("rollback").setExecutor(new RollbackCommand(this));
        getCommand("selection").setExecutor(new SelectionCommand(this));
        getCommand("credit").setExecutor(new CreditCommand(this));
    }
    
    private void setupPermissionMessages() {
        getCommand("me").setPermissionMessage(MessageManager.M("noPermissionMe"));
        getCommand("displayName").setPermissionMessage(MessageManager.M("noPermissionDisplayName"));
    }
    
    private void registerListeners() {
        PluginManager pm = getServer().getPluginManager();
        pm.registerEvents(new CommandPreProcessPatch(), this);
        if (libsDisguise) {
            pm.registerEvents(new DListener(this), this);
        }
        pm.registerEvents(new PlayerListener(this), this);
        pm.registerEvents(new VehicleListener(this), this);
        pm.registerEvents(new ChatListener(this), this);
        pm.registerEvents(new PingManager(this), this);
        pm.registerEvents(new ServerListener(this), this);
        pm.registerEvents(new VotifierListener(this), this);
    }
    
    private void registerPlugins() {
        // Index 0 collects hooked plugin names and index 1 the ones that could not be hooked; hook
        // appends "name, " to one of them.
        StringBuilder[] loggers = new StringBuilder[]{new StringBuilder("Hooked: "), new StringBuilder("Could not Hook: ")};
        
        // hooks
        essentials = hook("Essentials", Essentials.class, loggers);
        // The plot lookup used for local chat comes from the plugin registered under this name.
        plots = hook("ScalaTest", BukkitMain.class, loggers);
        pvpToggle = hook("PvPToggle", PvPToggle.class, loggers);
        worldEditPlugin = hook("WorldEdit", WorldEditPlugin.class, loggers);
        logBlock = hook("LogBlock", LogBlock.class, loggers);
        
        // log dependencies
        for (int i = 0; i < loggers.length; i++) {
            // The last comma marks the trailing separator, so "Hooked: Essentials, WorldEdit, " is
            // logged as "Hooked: Essentials, WorldEdit". A builder with no names has no comma and
            // is not logged.
            int index = loggers[i].lastIndexOf(",");
            if (index != -1) {
                String output = loggers[i].substring(0, index);
                if (i == 0) {
                    getLogger().info(output);
                } else if (i == 1) {
                    getLogger().warning(output);
                }
            }
        }
        
        // check libsdisguises
        PluginManager pm = getServer().getPluginManager();
        libsDisguise = pm.getPlugin("LibsDisguises") != null;
    }

    /**
     * Returns the named plugin cast to clazz only if it is loaded and of that type; otherwise
     * null, so the matching getter returns null when the plugin is absent. The assert runs only
     * with assertions enabled.
     */
    private <T extends Object> T hook(String name, Class<T> clazz, StringBuilder[] loggers) {
        assert (loggers.length == 2);
        final String separator = ", ";
        Plugin hook = getServer().getPluginManager().getPlugin(name);
        if (hook != null && clazz.isInstance(hook)) {
            loggers[0].append(name).append(separator);
            return clazz.cast(hook);
        } else {
            loggers[1].append(name).append(separator);
            return null;
        }
    }

    public boolean isPvP(Player player) {
        // Asks the PvP toggle plugin for the player's status in the world they are currently in.
        return pvpToggle.checkPlayerStatus(player, player.getWorld().getName());
    }

    public void clearEssentialsPowerTools() {
        String path = getDataFolder().getAbsolutePath();
        // The plugins folder is the data folder path cut at its last separator, e.g.
        // /srv/plugins/X becomes /srv/plugins; Essentials/userdata is resolved from there.
        String plugins = path.substring(0, path.lastIndexOf(File.separator));
        File users = new File(plugins + File.separator + "Essentials", "userdata");
        int counter = 0;
        if (users.exists()) {
            for (File file : users.listFiles()) {
                YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
                // Only files with a powertools section are rewritten; the counter rises for each
                // one saved, and a failed save is logged and skipped.
                if (config.isConfigurationSection("powertools")) {
                    try {
                        config.set("powertools", null);
                        config.save(file);
                        counter++;
                    } catch (IOException ex) {
                        getLogger().log(Level.WARNING, "Error saving file", ex);
                    }
                }
            }
        }
        // The {0} placeholder is filled from counter by the logger's parameter formatting.
        getLogger().log(Level.INFO, "Deleted {0} powertools", counter);
    }

    public static Core getInstance() {
        return instance;
    }

    public BukkitMain getPlots() {
        return plots;
    }

    public Essentials getEssentials() {
        return essentials;
    }

    public WorldEditPlugin getWorldEditPlugin() {
        return worldEditPlugin;
    }

    public PvPToggle getPvpToggle() {
        return pvpToggle;
    }

    public LogBlock getLogBlock() {
        return logBlock;
    }

    public VehicleManager getVehicleManager() {
        return vehicleManager;
    }

    public PlayerManager getPlayerManager() {
        return playerManager;
    }

    public PermissionManager getPermissionManager() {
        return permissionManager;
    }

    public TeamManager getTeamManager() {
        return teamManager;
    }

    public PingManager getPingManager() {
        return pingManager;
    }

    public ConfigManager getSettings() {
        return settings;
    }

    public ChatManager getChatManager() {
        return chatManager;
    }

    public Consumer getConsumer() {
        return consumer;
    }

    public MarriageManager getMarriageManager() {
        return marriageManager;
    }

    public ThemeManager getThemeManager() {
        return themeManager;
    }

    public Reserved getReserved() {
        return reserved;
    }

    public AntiSpamMode getAntispam() {
        return antispam;
    }

    public BotsCommand getBotsCommand() {
        return botsCommand;
    }
}
