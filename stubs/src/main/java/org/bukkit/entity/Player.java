// Stand-in for the game server API's Player: an online player whose messages are printed as "[Name] text" (not the real server).
package org.bukkit.entity;

import java.net.InetSocketAddress;
import java.util.Set;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.event.player.PlayerGameModeChangeEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.permissions.PermissibleBase;
import org.bukkit.permissions.PermissionAttachment;
import org.bukkit.plugin.Plugin;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.util.Vector;

public class Player extends LivingEntity implements CommandSender {

    private final Server server;
    private final String name;
    private final InetSocketAddress address;
    private final PlayerInventory inventory = new PlayerInventory();
    private final PermissibleBase perm;
    private volatile String displayName;
    private volatile String playerListName;
    /**
     * Every player starts in creative mode here, where the server uses the player's saved or
     * default mode.
     */
    private volatile GameMode gameMode = GameMode.CREATIVE;
    private volatile boolean op;
    private volatile Scoreboard scoreboard;
    private volatile long playerTime;
    private volatile ItemStack cursor;
    private volatile boolean playerTimeRelative = true;

    /**
     * A player at the first world's spawn; not online until Server#addPlayer.
     */
    public Player(Server server, String name, UUID uniqueId, InetSocketAddress address) {
        super(EntityType.PLAYER, server.getWorlds().get(0).getSpawnLocation(), uniqueId);
        this.server = server;
        this.name = name;
        this.address = address;
        this.displayName = name;
        this.playerListName = name;
        this.perm = new PermissibleBase(server, () -> op);
        this.scoreboard = server.getScoreboardManager().getMainScoreboard();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Server getServer() {
        return server;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String name) {
        this.displayName = name == null ? this.name : name;
    }

    public String getPlayerListName() {
        return playerListName;
    }

    public void setPlayerListName(String name) {
        this.playerListName = name == null ? this.name : name;
    }

    public InetSocketAddress getAddress() {
        return address;
    }

    public boolean isOnline() {
        return server.getPlayer(getUniqueId()) != null;
    }

    /**
     * Prints each line as "[Name] text" without colour codes; an offline player gets nothing.
     */
    @Override
    public void sendMessage(String message) {
        if (message == null || !isOnline()) {
            return;
        }
        for (String line : message.split("\n", -1)) {
            server.print("[" + name + "] " + ChatColor.stripColor(line));
        }
    }

    @Override
    public void sendMessage(String[] messages) {
        for (String message : messages) {
            sendMessage(message);
        }
    }

    @Override
    public boolean isOp() {
        return op;
    }

    public void setOp(boolean value) {
        this.op = value;
        perm.recalculatePermissions();
    }

    @Override
    public boolean hasPermission(String name) {
        return perm.hasPermission(name);
    }

    @Override
    public PermissionAttachment addAttachment(Plugin plugin) {
        return perm.addAttachment(plugin);
    }

    @Override
    public void recalculatePermissions() {
        perm.recalculatePermissions();
    }

    public boolean performCommand(String command) {
        return server.dispatchCommand(this, command);
    }

    /**
     * Fires PlayerKickEvent; unless cancelled the player sees the reason and leaves.
     */
    public void kickPlayer(String message) {
        if (!isOnline()) {
            return;
        }
        PlayerKickEvent event = new PlayerKickEvent(this, message, ChatColor.YELLOW + name + " left the game.");
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            return;
        }
        sendMessage("Kicked: " + event.getReason());
        server.disconnect(this, event.getLeaveMessage());
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    @Deprecated
    public ItemStack getItemInHand() {
        return inventory.getItemInHand();
    }

    @Deprecated
    public void setItemInHand(ItemStack item) {
        inventory.setItemInHand(item);
    }

    public InventoryView getOpenInventory() {
        return new InventoryView(this);
    }

    public void setItemOnCursor(ItemStack item) {
        cursor = item;
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    /**
     * Fires PlayerGameModeChangeEvent and changes the mode unless it is cancelled.
     */
    public void setGameMode(GameMode mode) {
        // A null mode is ignored here, where the server throws IllegalArgumentException.
        if (mode == null || mode == gameMode) {
            return;
        }
        PlayerGameModeChangeEvent event = new PlayerGameModeChangeEvent(this, mode);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            return;
        }
        gameMode = mode;
        sendMessage("Game mode: " + mode);
    }

    @Override
    public void setHealth(double health) {
        boolean alive = getHealth() > 0;
        super.setHealth(health);
        if (alive && health <= 0) {
            sendMessage("You died!");
        }
    }

    public void setPlayerTime(long time, boolean relative) {
        this.playerTime = time;
        this.playerTimeRelative = relative;
    }

    /**
     * Shows the scoreboard; its sidebar is printed, highest score first.
     */
    public void setScoreboard(Scoreboard scoreboard) {
        if (scoreboard == null) {
            throw new IllegalArgumentException("Scoreboard cannot be null");
        }
        this.scoreboard = scoreboard;
        Objective sidebar = scoreboard.getObjective(DisplaySlot.SIDEBAR);
        if (sidebar != null) {
            sendMessage("Sidebar: " + sidebar.getDisplayName());
            for (Score score : sidebar.getSetScores()) {
                sendMessage("  " + score.getEntry() + ": " + score.getScore());
            }
        }
    }

    /**
     * Prints the destination and moves the player there.
     */
    @Override
    public boolean teleport(Location location) {
        sendMessage(String.format("Teleported to %s %.1f, %.1f, %.1f", location.getWorld().getName(),
                location.getX(), location.getY(), location.getZ()));
        // No PlayerTeleportEvent is fired and the move always happens, where the server fires one
        // and a cancelled event stops the teleport.
        return super.teleport(location);
    }

    public Location getEyeLocation() {
        Location location = getLocation();
        // The eyes are always 1.62 above the feet here, where the server lowers them for a
        // sneaking player.
        return new Location(location.getWorld(), location.getX(), location.getY() + 1.62, location.getZ(),
                location.getYaw(), location.getPitch());
    }

    /**
     * The first block along the line of sight, from the eyes, that is not transparent (only air
     * when the set is null), within maxDistance; the last block looked through when none is.
     */
    public Block getTargetBlock(Set<Material> transparent, int maxDistance) {
        Location eye = getEyeLocation();
        Vector direction = eye.getDirection();
        double x = eye.getX();
        double y = eye.getY();
        double z = eye.getZ();
        Block last = null;
        // The ray is sampled every 0.05 blocks, so it can slip past the corner of a block that the
        // server's block-by-block iterator would visit.
        for (double d = 0; d <= Math.min(maxDistance, 120); d += 0.05) {
            Block block = getWorld().getBlockAt((int) Math.floor(x + direction.getX() * d),
                    (int) Math.floor(y + direction.getY() * d), (int) Math.floor(z + direction.getZ() * d));
            if (block.equals(last)) {
                continue;
            }
            last = block;
            Material type = block.getType();
            boolean seeThrough = transparent == null ? type == Material.AIR : transparent.contains(type);
            if (!seeThrough) {
                return block;
            }
        }
        return last;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Player && ((Player) obj).getUniqueId().equals(getUniqueId());
    }

    @Override
    public int hashCode() {
        return getUniqueId().hashCode();
    }

    @Override
    public String toString() {
        return "Player{name=" + name + "}";
    }
}
