/*
 * Handles player events for the plugin. It caps accounts per IP address, censors book and sign
 * text, refuses banned or PvP-only item use and banned or restricted block placement, and clears
 * flagged items from inventories on join. It also stops snowman, iron golem and wither structures
 * from being completed by a pumpkin or skull placement. The IP cap depends on the shared accounts
 * multiset: onAsyncPlayerPreLogin checks the count, onPostLogin adds the address once login is
 * allowed, and onPlayerQuit removes it again. Player data is loaded asynchronously at pre-login,
 * read on later events through the player manager, and unloaded on quit or when login is refused.
 */
package com.talvemex.core.listener;

import com.talvemex.core.Core;
import com.talvemex.core.PlayerData;
import com.talvemex.core.commands.BotsCommand;
import com.talvemex.core.commands.CommandButtonCommand;
import com.talvemex.core.manager.CensorManager;
import com.talvemex.core.manager.MessageManager;
import com.google.common.collect.ConcurrentHashMultiset;
import com.google.common.collect.Multiset;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.ItemFrame;
import org.bukkit.entity.Painting;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.hanging.HangingPlaceEvent;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerEditBookEvent;
import org.bukkit.event.player.PlayerGameModeChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.BookMeta;

public class PlayerListener implements Listener {

    /**
     * Holds one host-address string per logged-in connection, so a count of 2 for an address means
     * two accounts online from it. It is a concurrent multiset because the async pre-login thread
     * reads it while main-thread handlers add and remove entries.
     */
    public static final Multiset<String> accounts = ConcurrentHashMultiset.create();

    private final Random random = new Random();
    private final Core plugin;

    public PlayerListener(Core plugin) {
        this.plugin = plugin;
    }

    /**
     * Compares with >= against the count taken before this login is added. With a limit of 3 and
     * three entries already logged, a fourth login from the same address returns true and is
     * refused.
     */
    private boolean tooManyAccounts(InetAddress inet) {
        String ip = inet.getHostAddress();
        return accounts.count(ip) >= plugin.getSettings().getMaxAccountsPerIP();
    }
    /**
     * Adds one occurrence for the address; onPostLogin calls it, and unlogIP is its counterpart,
     * so the count follows connections up and down.
     */
    private void logIP(InetAddress inet) {
        String ip = inet.getHostAddress();
        accounts.add(ip);
    }
    /**
     * Multiset.remove drops only a single occurrence, so other accounts still online from the same
     * address keep their entries.
     */
    private void unlogIP(Player player) {
        String ip = player.getAddress().getAddress().getHostAddress();
        accounts.remove(ip);
    }

    /**
     * Runs every command bound to the button's location as if the player had typed it; locations
     * that aren't registered command buttons do nothing.
     */
    private void onButtonClick(Player player, Location location) {
        if (CommandButtonCommand.isCommandButtonLocation(location)) {
            for (String command : CommandButtonCommand.getCommandButtonCommands(location)) {
                player.performCommand(command);
            }
        }
    }

    @EventHandler
    public void onPlayerEditBookEvent(PlayerEditBookEvent event) {
        BookMeta bmeta = event.getNewBookMeta();
        // The title is checked before the pages; any censored part cancels the whole edit, and the
        // page loop stops at the first censored page.
        if (bmeta.hasTitle() && CensorManager.isCensored(bmeta.getTitle())) {
            event.setCancelled(true);
            return;
        }
        if (bmeta.hasPages()) {
            for (String page : bmeta.getPages()) {
                if (CensorManager.isCensored(page)) {
                    event.setCancelled(true);
                    break;
                }
            }
        }
    }

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        Player player = event.getPlayer();
        Action action = event.getAction();
        ItemStack item = event.getItem();
        Block block = event.getClickedBlock();
        // Only right-clicks are handled; left-clicks and physical actions pass through untouched.
        if (action == Action.RIGHT_CLICK_BLOCK || action == Action.RIGHT_CLICK_AIR) {
            // getClickedBlock is null for RIGHT_CLICK_AIR, hence the null check before reading the
            // block type.
            if (block != null && (block.getType() == Material.STONE_BUTTON || block.getType() == Material.WOOD_BUTTON)) {
                onButtonClick(player, event.getClickedBlock().getLocation());
            }
            if (item != null) {
                Material type = item.getType();
                // The branches are tried in order, so an item that is both banned and a vehicle is
                // refused and never reaches the vehicle or PvP-only branches.
                if (plugin.getSettings().isBannedInteract(type) || plugin.getSettings().isPotionBlocked(item)) {
                    event.setCancelled(true);
                    player.sendMessage(MessageManager.M("itemBannedInteract"));
                } else if (plugin.getSettings().isVehicle(type)) {
                    // Records who last right-clicked with a vehicle item; VehicleListener reads
                    // this name to assign the next created vehicle to that player.
                    plugin.getVehicleManager().setLastPlayerName(player.getName());
                } else if (plugin.getSettings().isPvpOnly(type)) {
                    // PvP-only items are refused unless the player is currently in PvP mode.
                    if(!plugin.isPvP(player)){
                        event.setCancelled(true);
                        player.sendMessage(MessageManager.M("itemPvpOnly"));
                    }
                }
            }
        }
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        if (plugin.isPvP(player)) {
            // A player who quits while in PvP mode is killed before the rest of the cleanup runs.
            player.setHealth(0.0d);
        }
        // The logout is logged on the player's data before unload is called, then permissions,
        // chat state and the IP slot are released.
        plugin.getPlayerManager().getData(player).logLogout();
        plugin.getPlayerManager().unload(player);
        plugin.getPermissionManager().unregister(player);
        plugin.getChatManager().enableChat(player);
        plugin.getChatManager().setCommandDisabled(player);
        unlogIP(player);
        // A null quit message suppresses the broadcast.
        event.setQuitMessage(null);
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerKick(PlayerKickEvent event) {
        Player player = event.getPlayer();
        //remove leave message
        event.setLeaveMessage(null);

        //remove from PvP toggle during the logout kick
        if (plugin.isPvP(player)) {
            // PvP status is stored per world, so the player's current world name selects the entry
            // to clear.
            plugin.getPvpToggle().setPlayerStatus(player, player.getWorld().getName(), false);
            player.setGameMode(GameMode.CREATIVE);
        }

    }

    private void checkArmor(PlayerInventory inventory) {
        // Works on the armor array returned by getArmorContents, nulling every piece
        // PacketListener.removeItem flags, and writes the array back only if something changed.
        ItemStack[] items = inventory.getArmorContents();
        boolean update = false;
        for (int i = 0; i < items.length; i++) {
            ItemStack item = items[i];
            if (item != null && PacketListener.removeItem(item)) {
                items[i] = null;
                update = true;
            }
        }
        if (update) {
            inventory.setArmorContents(items);
        }
    }

    private void checkInventory(Inventory inventory) {
        // Same pass as checkArmor but over the main contents; inventories with no flagged items
        // are never rewritten.
        ItemStack[] items = inventory.getContents();
        boolean update = false;
        for (int i = 0; i < items.length; i++) {
            ItemStack item = items[i];
            if (item != null && PacketListener.removeItem(item)) {
                items[i] = null;
                update = true;
            }
        }
        if (update) {
            inventory.setContents(items);
        }
    }

    /**
     * Registers the player with their respective subsystems after a short
     * delay.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerLoad(final PlayerJoinEvent event) {
        final Player player = event.getPlayer();
        // The task runs 40 ticks (2 seconds at 20 ticks per second) after the join and reads the
        // PlayerData that onAsyncPlayerPreLogin loaded asynchronously.
        plugin.getServer().getScheduler().runTaskLater(plugin, new Runnable() {
            @Override
            public void run() {
                PlayerData data = plugin.getPlayerManager().getData(player);
                player.setDisplayName(data.getDisplayName());
                player.setPlayerListName(data.getPlayerListName());

                // Load default time
                player.setPlayerTime(plugin.getSettings().getDefaultPlayerTime(), false);

                plugin.getPermissionManager().register(player);

                // Update the player's scoreboard team
                plugin.getTeamManager().updateScoreboard(player);
            }
        }, 40l);
    }

    /**
     * LOWEST priority runs this before the other join handlers, so the join message is already
     * cleared and the inventory cleaned when they run.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        event.setJoinMessage(null);

        //remove blocked items from the player's inventory and armor
        checkInventory(player.getInventory());
        checkArmor(player.getInventory());
    }
    
    @EventHandler
    public void onPlayerGameModeChange(PlayerGameModeChangeEvent event) {
    	// Only a switch to spectator mode is cancelled; every other game mode change goes through.
    	if (event.getNewGameMode() == GameMode.SPECTATOR) {
    		event.setCancelled(true);
    	}
    }
    
    @EventHandler(priority = EventPriority.LOWEST)
    public void onPlayerLogin(PlayerLoginEvent event) {
        String username = event.getPlayer().getName();
        // A reserved username bypasses only a full-server refusal; logins refused for any other
        // reason stay refused.
        if (event.getResult() == PlayerLoginEvent.Result.KICK_FULL
                && plugin.getReserved().isReserved(username)) {
            event.allow();
            event.setResult(PlayerLoginEvent.Result.ALLOWED);
        }
    }

    /**
     * This event gets fired async so the bukkit api is not used in here except
     * for scheduling a task that loads the player into the data manager. The
     * player is kicked if they have too many accounts or are a listed bot.
     */
    @EventHandler
    public void onAsyncPlayerPreLogin(AsyncPlayerPreLoginEvent event) {
        final String username = event.getName();
        final UUID uuid = event.getUniqueId();
        //make sure they don't have too many accounts
        if (tooManyAccounts(event.getAddress())) {
            event.setKickMessage(MessageManager.M("tooManyAccounts", "{limit}", plugin.getSettings().getMaxAccountsPerIP()));
            event.setLoginResult(AsyncPlayerPreLoginEvent.Result.KICK_OTHER);
        //make sure they aren't a bot or have been booted for it
        } else if (plugin.getBotsCommand().getBots().contains(uuid)) {
            event.setKickMessage(BotsCommand.KICK_MESSAGE);
            event.setLoginResult(AsyncPlayerPreLoginEvent.Result.KICK_BANNED);
            //just load the player
        } else if (event.getLoginResult() == AsyncPlayerPreLoginEvent.Result.ALLOWED) {
            // Player data is loaded by name and UUID on a separate async task, so this handler
            // returns without waiting for the load.
            plugin.getServer().getScheduler().runTaskAsynchronously(plugin, new Runnable() {
                @Override
                public void run() {
                    plugin.getPlayerManager().load(username, uuid);
                }
            });
        }
    }

    /**
     * MONITOR sees the final login result. The IP is logged only here, so refused logins never
     * take up a slot in the accounts count.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPostLogin(PlayerLoginEvent event) {
        //make sure player will be allowed to join
        if (event.getResult() == PlayerLoginEvent.Result.ALLOWED) {
            logIP(event.getAddress());
            //cancel out the player being loaded
        } else {
            // The login was refused after pre-login may already have loaded data, so the player is
            // unloaded and unregistered from permissions.
            Player player = event.getPlayer();
            plugin.getPlayerManager().unload(player);
            plugin.getPermissionManager().unregister(player);
        }
    }

    @EventHandler
    public void onCommandPreProcess(PlayerCommandPreprocessEvent event) {
        Player player = event.getPlayer();
        // args[0] is the label with its leading slash, lowercased: "/Give Bob 1" gives the label
        // "/give".
        String[] args = event.getMessage().split(" ");
        String label = args[0].toLowerCase();
        //disable all commands during the server antispam if executed command is enabled for antispam
        if (plugin.getAntispam().getEnabled().get()
                && plugin.getSettings().getSpamCommands().contains(label)) {
            player.sendMessage(ChatColor.RED + "You cannot use that command right now!");
            event.setCancelled(true);
            return;

            //make sure the player isn't in pvp mode
        } else if (!plugin.getSettings().isPvpAllowedCommand(label)) {
            boolean toggle = label.startsWith("/pvp");
            boolean pvp = plugin.getPvpToggle().checkPlayerStatus(player, player.getWorld().getName());
            if (pvp && !toggle) {
                event.setCancelled(true);
                player.sendMessage(MessageManager.M("pvpModeCommand"));
                player.sendMessage(MessageManager.M("pvpModeToggle"));
            } else if(!pvp && toggle) {
                player.setGameMode(GameMode.SURVIVAL);
            }
        }

        //players who aren't op can only give items to themselves
        if (!player.isOp() && args.length >= 2 && (label.startsWith("/give") || label.startsWith("/egive"))) {
            args[1] = player.getName();
            event.setMessage(String.join(" ", args));
        }
    }

    @EventHandler
    public void onPlayerRespawn(PlayerRespawnEvent event) {
    	Player player = event.getPlayer();
    	String world = player.getWorld().getName();
    	
		// Respawning clears PvP status in the current world and forces creative mode, matching the
		// state a kicked PvP player is left in.
		if (plugin.getPvpToggle().checkPlayerStatus(player, world)) {
			plugin.getPvpToggle().setPlayerStatus(player, world, false);
		}
		
		if (player.getGameMode() != GameMode.CREATIVE) {
			player.setGameMode(GameMode.CREATIVE);
		}
    }

    @EventHandler
    public void blockPlace(BlockPlaceEvent event) {
        Player player = event.getPlayer();
        Material type = event.getBlock().getType();
        Location location = event.getBlock().getLocation();
        //check if the item is banned
        if (plugin.getSettings().isBannedPlace(type)) {
            event.setCancelled(true);
            player.sendMessage(MessageManager.M("itemBannedPlace"));
            //make sure commoners aren't placing redstone
        } else if (plugin.getSettings().isRedstone(type)) {
            PlayerData data = plugin.getPlayerManager().getData(player);
            // Players for whom hasDayVotes(6) or hasTier(2) holds place redstone freely; everyone
            // else is refused and sent each line of the multi-line message.
            if (data.hasDayVotes(6) || data.hasTier(2)) {
                return;
            }
            event.setCancelled(true);
            for (String message : MessageManager.ML("itemRedstoneOnly")) {
                player.sendMessage(message);
            }
            //check if it is a snowman
        } else if (plugin.getSettings().isDisableSnowmen() && isPumpkin(type) && checkSnowman(location)) {
            event.setCancelled(true);
            player.sendMessage(MessageManager.M("snowmanDisabled"));
            //check if it is an iron golem
        } else if (plugin.getSettings().isDisableIronGolems() && isPumpkin(type) && checkIronGolem(location)) {
            event.setCancelled(true);
            player.sendMessage(MessageManager.M("golemDisabled"));
            //check if it is a wither
        } else if (plugin.getSettings().isDisableWithers() && isWitherSkull(event.getBlock()) && checkWither(location)) {
            event.setCancelled(true);
            player.sendMessage(MessageManager.M("witherDisabled"));
        }
    }

    private boolean isPumpkin(Material type) {
        return type == Material.PUMPKIN || type == Material.JACK_O_LANTERN;
    }
    
    private boolean isWitherSkull(Block block) {
    	// A skull counts here only when the placed skull block's data value is 1.
    	return block.getType() == Material.SKULL && block.getData() == 1;
    }

    private boolean check(World world, int x, int y, int z, Material material) {
        // Exact material match at absolute block coordinates in the given world.
        return world.getBlockAt(x, y, z).getType() == material;
    }
    
    private boolean wither(World world, int x, int y, int z) {
    	return isWitherSkull(world.getBlockAt(x, y, z));
    }

    /**
     * True when the two blocks directly under the pumpkin are snow: a pumpkin at y=64 needs snow
     * at y=63 and y=62.
     */
    private boolean checkSnowman(Location location) {
        Material m = Material.SNOW_BLOCK;
        World w = location.getWorld();
        int x = location.getBlockX(),
            y = location.getBlockY(),
            z = location.getBlockZ();
        // down -> up
        return (check(w, x, y - 1, z, m) && check(w, x, y - 2, z, m));
    }

    /**
     * Needs two iron blocks under the pumpkin plus arms beside the upper iron block (y-1), either
     * along x (x±1) or along z (z±1).
     */
    private boolean checkIronGolem(Location location) {
        Material m = Material.IRON_BLOCK;
        World w = location.getWorld();
        int x = location.getBlockX(),
            y = location.getBlockY(),
            z = location.getBlockZ();
        // down -> up -> left -> right
        return (check(w, x, y - 1, z, m) && check(w, x, y - 2, z, m))
                && ((check(w, x + 1, y - 1, z, m) && check(w, x - 1, y - 1, z, m))
                || (check(w, x, y - 1, z + 1, m) && check(w, x, y - 1, z - 1, m)));
    }
    
    /**
     * Soul sand must be under the placed skull. The skull then either sits as the middle head,
     * with a soul sand stem at y-2, arms at y-1 and skulls on both sides along x or z, or as an
     * end head. For an end head, the two other skulls run in the +z, -z, +x or -x direction with
     * soul sand under each at y-1.
     */
    private boolean checkWither(Location location) {
    	Material m = Material.SOUL_SAND;
    	World w = location.getWorld();
    	int x = location.getBlockX(),
    			y = location.getBlockY(),
    			z = location.getBlockZ();
    	// down -> up -> left -> right (each config)
    	return check(w, x, y - 1, z, m)
    			&& ((check(w, x, y - 2, z, m)
    					&& ((wither(w, x + 1, y, z)
    								&& wither(w, x - 1, y, z)
    								&& check(w, x + 1, y - 1, z, m)
    								&& check(w, x - 1, y - 1, z, m))
    							|| (wither(w, x, y, z + 1)
    									&& wither(w, x, y, z - 1)
    									&& check(w, x, y - 1, z + 1, m)
    									&& check(w, x, y - 1, z - 1, m))))
    			|| (wither(w, x, y, z + 1)
    					&& wither(w, x, y, z + 2)
    					&& check(w, x, y - 1, z + 1, m)
    					&& check(w, x, y - 1, z + 2, m))
    			|| (wither(w, x, y, z - 1)
    					&& wither(w, x, y, z - 2)
    					&& check(w, x, y - 1, z - 1, m)
    					&& check(w, x, y - 1, z - 2, m))
    			|| (wither(w, x + 1, y, z)
    					&& wither(w, x + 2, y, z)
    					&& check(w, x + 1, y - 1, z, m)
    					&& check(w, x + 2, y - 1, z, m))
    			|| (wither(w, x - 1, y, z)
    					&& wither(w, x - 2, y, z)
    					&& check(w, x - 1, y - 1, z, m)
    					&& check(w, x - 2, y - 1, z, m)));
    }
    
    @EventHandler
    public void onHangingPlace(HangingPlaceEvent event) {
    	Player player = event.getPlayer();
    	// A limit of 0 refuses every item frame and painting; a negative limit skips counting, so
    	// placement is unlimited.
    	int limit = plugin.getSettings().getHangingItemLimit();
    	if (limit == 0) {
    		event.setCancelled(true);
    		player.sendMessage(MessageManager.M("hangingItemsDisabled"));
    		return;
    	}
    	if (limit > 0) {
    		int count = 0;
    		// Counts item frames and paintings in the chunk of the hanging entity and cancels as
    		// soon as the count reaches the limit. With a limit of 3, the third one counted
    		// cancels the placement.
    		for (Entity entity : event.getEntity().getLocation().getChunk().getEntities()) {
    			if ((entity instanceof ItemFrame || entity instanceof Painting) && ++count >= limit) {
    				event.setCancelled(true);
    				player.sendMessage(MessageManager.M("hangingItemsLimit", "{number}", limit));
    				break;
    			}
    		}
    	}
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onSignChange(SignChangeEvent event) {
        // Arrays.toString adds brackets and ", " separators, and these count toward the
        // 100-character cap: four 20-character lines give 80 + 2 + 6 = 88 characters. The censor
        // check also runs on this joined text.
        String text = Arrays.toString(event.getLines());
        if (text.length() > 100 || CensorManager.isCensored(text)) {
            event.setCancelled(true);
        }

    }

    @EventHandler
    public void onItemPickup(PlayerPickupItemEvent event) {
        PlayerData data = plugin.getPlayerManager().getData(event.getPlayer());
        // A player with the "pickup" toggle set cannot pick up items at all.
        if (data.isToggled("pickup")) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onItemDrop(PlayerDropItemEvent event) {
        Player player = event.getPlayer();
        PlayerData data = plugin.getPlayerManager().getData(player);
        // With the "drops" toggle set, the dropped item entity is deleted instead of the event
        // being cancelled, so the item is gone rather than returned to the player.
        if (data.isToggled("drops")) {
            event.getItemDrop().remove();
        } else if (data.isItemDropLimitReached()) {
            int limit = plugin.getSettings().getMaxItemDrops();
            // The drop period is in seconds and converted to whole minutes for the message,
            // truncating: 90 seconds shows as 1.
            int cooldown = (int) TimeUnit.SECONDS.toMinutes(plugin.getSettings().getItemDropPeriod());
            event.getItemDrop().remove();
            player.sendMessage(MessageManager.M("itemDropCooldown", "{limit}",limit,"{cooldown}",cooldown));
        } else {
            // Only drops that actually go through are logged toward the drop limit.
            data.logItemDrop();
        }
    }
}
