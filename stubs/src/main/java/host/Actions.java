// Stand-in host's console actions (not the real server): each line fires what the game server fires for it.
package host;

import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;
import com.vexsoftware.votifier.model.Vote;
import com.vexsoftware.votifier.model.VotifierEvent;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import me.xhawk87.PopupMenuAPI.PopupMenuAPI;

import org.bukkit.ChatColor;
import org.bukkit.Color;
import org.bukkit.FireworkEffect;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.block.Sign;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Egg;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Hanging;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.Vehicle;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBurnEvent;
import org.bukkit.event.block.BlockDispenseEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.hanging.HangingPlaceEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerEditBookEvent;
import org.bukkit.event.player.PlayerEggThrowEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.server.ServerListPingEvent;
import org.bukkit.event.vehicle.VehicleCreateEvent;
import org.bukkit.event.vehicle.VehicleDestroyEvent;
import org.bukkit.event.weather.WeatherChangeEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

public class Actions {

    /** Legacy id of the set-slot packet. */
    private static final int SET_SLOT = 103;
    private static final String ITEM_SYNTAX = "material[:data] [amount] [enchantment=level ...] [name=...] "
            + "[lore=line|line] [attribute=name:amount[:operation] ...] [effect=type:ticks:amplifier ...] "
            + "[fireworks=n] [title=...] [author=...]";
    private static final List<String> ITEM_KEYS = Arrays.asList(
            "name", "lore", "attribute", "effect", "fireworks", "title", "author");
    /** Items that place a block of another material. */
    private static final Map<String, String> PLACED = Map.ofEntries(
            Map.entry("REDSTONE", "REDSTONE_WIRE"),
            Map.entry("SIGN", "SIGN_POST"),
            Map.entry("SKULL_ITEM", "SKULL"),
            Map.entry("DIODE", "DIODE_BLOCK_OFF"),
            Map.entry("REDSTONE_COMPARATOR", "REDSTONE_COMPARATOR_OFF"),
            Map.entry("WOOD_DOOR", "WOODEN_DOOR"),
            Map.entry("IRON_DOOR", "IRON_DOOR_BLOCK"),
            Map.entry("SEEDS", "CROPS"),
            Map.entry("SUGAR_CANE", "SUGAR_CANE_BLOCK"),
            Map.entry("CAKE", "CAKE_BLOCK"),
            Map.entry("BED", "BED_BLOCK"),
            Map.entry("CAULDRON_ITEM", "CAULDRON"),
            Map.entry("BREWING_STAND_ITEM", "BREWING_STAND"),
            Map.entry("FLOWER_POT_ITEM", "FLOWER_POT"),
            Map.entry("STRING", "TRIPWIRE"));

    private final Console console;
    /** Each player's last session, whose inventory the next login gets back (the playerdata file's part). */
    private final Map<UUID, Player> sessions = new HashMap<>();

    public Actions(Console console) {
        this.console = console;
    }

    /** A line that does not fit its action: the message is the usage shown. */
    private static class Usage extends RuntimeException {
        Usage(String usage) {
            super(usage);
        }
    }

    public void execute(String line) {
        line = line.trim();
        if (line.isEmpty() || line.startsWith("#")) {
            return;
        }
        try {
            run(line);
            // The server handles a line within one tick, and the tasks it scheduled for the next
            // tick run before the next line, as on a running server.
            String action = line.split("\\s+", 2)[0].toLowerCase();
            if (!action.equals("wait") && !action.equals("stop")) {
                server().tick(1);
            }
        } catch (Usage usage) {
            console.print("Usage: " + usage.getMessage());
        } catch (RuntimeException ex) {
            console.print("[Server] " + line + ": " + ex);
        }
    }

    private void run(String line) {
        if (line.startsWith("/")) {
            consoleCommand(line.substring(1));
            return;
        }
        String first = line.split("\\s+", 2)[0];
        if (first.length() > 1 && first.endsWith(":")) {
            playerLine(first.substring(0, first.length() - 1), line.substring(first.length()).trim());
            return;
        }
        String[] args = line.split("\\s+");
        switch (args[0].toLowerCase()) {
            case "join": join(args); break;
            case "quit": quit(args); break;
            case "tp": teleport(args); break;
            case "hold": hold(args, line); break;
            case "give": give(args, line); break;
            case "place": place(args); break;
            case "look": look(args); break;
            case "use": use(args); break;
            case "hang": hang(args); break;
            case "sign": sign(args, line); break;
            case "book": book(args, line); break;
            case "drop": drop(args); break;
            case "pickup": pickup(args); break;
            case "respawn": respawn(args); break;
            case "gamemode": gamemode(args); break;
            case "vehicle": vehicle(args); break;
            case "destroy": destroy(args); break;
            case "spawn": spawn(args); break;
            case "dispense": dispense(args, line); break;
            case "egg": egg(args); break;
            case "burn": burn(args); break;
            case "projectile": projectile(args); break;
            case "weather": weather(args); break;
            case "ping": ping(); break;
            case "vote": vote(args); break;
            case "click": click(args); break;
            case "wait": waitTicks(args); break;
            case "stop": console.stop(); break;
            default:
                throw new Usage("join, quit, <player>: <text>, <player>: /<command>, /<command>, tp, hold, "
                        + "give, place, look, use, hang, sign, book, drop, pickup, respawn, gamemode, vehicle, "
                        + "destroy, spawn, dispense, egg, burn, projectile, weather, ping, vote, click, wait, stop");
        }
    }

    // ---- players arriving, leaving, talking ----

    private void join(String[] args) {
        need(args, 2, 3, "join <player> [ip]");
        String name = args[1];
        if (!name.matches("[A-Za-z0-9_]{1,16}")) {
            throw new Usage("join <player> [ip]  (a name of 1-16 letters, digits or _)");
        }
        if (server().getPlayerExact(name) != null) {
            print(name + " is already online");
            return;
        }
        InetAddress address = address(args.length > 2 ? args[2] : "127.0.0.1");
        UUID uuid = Server.offlineUUID(name);

        // The login thread fires the pre-login event off the main thread and waits for it.
        AsyncPlayerPreLoginEvent preLogin = new AsyncPlayerPreLoginEvent(name, address, uuid);
        callAsync(preLogin);
        if (preLogin.getLoginResult() != AsyncPlayerPreLoginEvent.Result.ALLOWED) {
            disconnected(name, preLogin.getKickMessage());
            return;
        }

        Player player = new Player(server(), name, uuid, new InetSocketAddress(address, 50000 + server().getOnlinePlayers().size()));
        PlayerLoginEvent login = new PlayerLoginEvent(player, "localhost", address);
        if (server().getOnlinePlayers().size() >= server().getMaxPlayers()) {
            login.disallow(PlayerLoginEvent.Result.KICK_FULL, "The server is full!");
        }
        call(login);
        if (login.getResult() != PlayerLoginEvent.Result.ALLOWED) {
            disconnected(name, login.getKickMessage());
            return;
        }

        Player last = sessions.put(uuid, player);
        if (last != null) {
            player.getInventory().setContents(last.getInventory().getContents());
            player.getInventory().setArmorContents(last.getInventory().getArmorContents());
        }
        server().addPlayer(player);
        PlayerJoinEvent join = new PlayerJoinEvent(player, ChatColor.YELLOW + name + " joined the game");
        call(join);
        if (join.getJoinMessage() != null) {
            server().broadcastMessage(join.getJoinMessage());
        }
    }

    private void quit(String[] args) {
        need(args, 2, 2, "quit <player>");
        Player player = player(args[1]);
        server().disconnect(player, ChatColor.YELLOW + player.getName() + " left the game");
    }

    private void playerLine(String name, String text) {
        Player player = player(name);
        if (text.isEmpty()) {
            throw new Usage("<player>: <text>  or  <player>: /<command ...>");
        }
        if (text.startsWith("/")) {
            PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, text);
            call(event);
            if (!event.isCancelled()) {
                server().dispatchCommand(player, event.getMessage().substring(1));
            }
            return;
        }
        // The connection thread fires chat off the main thread and waits for it.
        Set<Player> recipients = new HashSet<>(server().getOnlinePlayers());
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(true, player, text, recipients);
        callAsync(event);
        if (!event.isCancelled()) {
            String message = String.format(event.getFormat(), player.getDisplayName(), event.getMessage());
            // Only the recipients see the line here; the real server also writes each chat line to
            // its console.
            for (Player recipient : event.getRecipients()) {
                recipient.sendMessage(message);
            }
        }
    }

    private void consoleCommand(String command) {
        if (command.trim().isEmpty()) {
            throw new Usage("/<command ...>");
        }
        server().dispatchCommand(server().getConsoleSender(), command);
    }

    // ---- moving and items ----

    private void teleport(String[] args) {
        need(args, 5, 5, "tp <player> <x> <y> <z>");
        Player player = player(args[1]);
        String usage = "tp <player> <x> <y> <z>";
        player.teleport(new Location(player.getWorld(), decimal(args[2], usage), decimal(args[3], usage),
                decimal(args[4], usage)));
    }

    private void hold(String[] args, String line) {
        need(args, 3, Integer.MAX_VALUE, "hold <player> <item>   <item> = " + ITEM_SYNTAX);
        Player player = player(args[1]);
        ItemStack item = item(tail(line, 2));
        player.getInventory().setItemInHand(item);
        print(player.getName() + " holds " + describe(item));
    }

    /**
     * Puts the item in the next free slot, then sends the player the set-slot packet (window 0,
     * the slot's raw number in the player's own view, the item) through the packet listeners.
     */
    private void give(String[] args, String line) {
        need(args, 3, Integer.MAX_VALUE, "give <player> <item>   <item> = " + ITEM_SYNTAX);
        Player player = player(args[1]);
        ItemStack item = item(tail(line, 2));
        PlayerInventory inventory = player.getInventory();
        int slot = inventory.firstEmpty();
        if (slot < 0) {
            print(player.getName() + "'s inventory is full");
            return;
        }
        inventory.setItem(slot, item);
        ItemStack sent = sendSlot(player, slot < 9 ? slot + 36 : slot);
        if (player.getOpenInventory().getItem(slot < 9 ? slot + 36 : slot) == null) {
            print(player.getName() + " slot " + slot + ": empty (" + describe(item) + " removed)");
        } else {
            print(player.getName() + " slot " + slot + ": " + describe(sent));
        }
    }

    /**
     * Sends the player a set-slot packet (window 0, the raw slot of the player's own view, a copy
     * of the item there) through the packet listeners; returns the item as the packet carried it.
     */
    private ItemStack sendSlot(Player player, int rawSlot) {
        ItemStack sent = player.getOpenInventory().getItem(rawSlot);
        PacketContainer packet = new PacketContainer(SET_SLOT);
        packet.getIntegers().write(0, 0).write(1, rawSlot);
        packet.getItemModifier().write(0, sent);
        ProtocolLibrary.getProtocolManager().sendServerPacket(player, packet);
        return sent;
    }

    /** The armour contents index (boots 0 .. helmet 3) an item is worn in, or -1. */
    private static int armourIndex(Material type) {
        String name = type.name();
        if (name.endsWith("_BOOTS")) {
            return 0;
        } else if (name.endsWith("_LEGGINGS")) {
            return 1;
        } else if (name.endsWith("_CHESTPLATE") || name.equals("ELYTRA")) {
            return 2;
        } else if (name.endsWith("_HELMET")) {
            return 3;
        }
        return -1;
    }

    private void place(String[] args) {
        need(args, 5, 5, "place <player> <x> <y> <z>");
        Player player = player(args[1]);
        Block block = block(player.getWorld(), args, 2);
        ItemStack hand = player.getInventory().getItemInHand();
        if (placeBlock(player, block, hand) && player.getGameMode() != GameMode.CREATIVE) {
            hand.setAmount(hand.getAmount() - 1);
            player.getInventory().setItemInHand(hand.getAmount() > 0 ? hand : null);
        }
    }

    /**
     * The item's block is set, then BlockPlaceEvent fires; a cancelled place puts the old block
     * back, as the real server does. Returns whether the block stays.
     */
    private boolean placeBlock(Player player, Block block, ItemStack item) {
        Material type = item == null ? null : placed(item.getType());
        if (type == null) {
            print(player.getName() + " holds no block to place");
            return false;
        }
        byte data = type == Material.SKULL ? 1 : (byte) item.getDurability();
        BlockState replaced = block.getState();
        // The block below always counts as the one placed against here; the real server passes the
        // block whose face the player clicked.
        Block against = player.getWorld().getBlockAt(block.getX(), block.getY() - 1, block.getZ());
        block.setTypeIdAndData(type.getId(), data, true);
        // canBuild is passed as true every time here; the real server passes false inside spawn
        // protection for players who are not operators.
        BlockPlaceEvent event = new BlockPlaceEvent(block, replaced, against, item, player, true);
        call(event);
        if (event.isCancelled() || !event.canBuild()) {
            replaced.update(true);
            print(player.getName() + " could not place " + type + " at " + where(block));
            return false;
        }
        print(player.getName() + " placed " + type + " at " + where(block));
        return true;
    }

    private void look(String[] args) {
        need(args, 5, 5, "look <player> <x> <y> <z>");
        Player player = player(args[1]);
        Block block = block(player.getWorld(), args, 2);
        Location eye = player.getEyeLocation();
        Vector direction = new Vector(block.getX() + 0.5 - eye.getX(), block.getY() + 0.5 - eye.getY(),
                block.getZ() + 0.5 - eye.getZ());
        Location location = player.getLocation();
        location.setDirection(direction);
        player.setLocation(location);
        print(player.getName() + " looks at " + where(block));
    }

    private void use(String[] args) {
        if (args.length != 2 && args.length != 5) {
            throw new Usage("use <player> [<x> <y> <z>]");
        }
        Player player = player(args[1]);
        ItemStack hand = player.getInventory().getItemInHand();
        if (hand != null && hand.getType() == Material.AIR) {
            hand = null;
        }
        Block block = args.length == 5 ? block(player.getWorld(), args, 2) : null;
        // A right-click in the air with an empty hand fires the event here too; the real server
        // fires nothing for it, since the client sends no packet then.
        Action action = block == null ? Action.RIGHT_CLICK_AIR : Action.RIGHT_CLICK_BLOCK;
        // The clicked face is always UP here, where the real server passes the face the player
        // clicked.
        PlayerInteractEvent event = new PlayerInteractEvent(player, action, hand, block,
                block == null ? null : BlockFace.UP);
        call(event);
        String what = (hand == null ? "an empty hand" : hand.getType().toString())
                + (block == null ? " in the air" : " on " + block.getType() + " at " + where(block));
        print(player.getName() + " used " + what + (event.isCancelled() ? ": cancelled" : ""));
        if (!event.isCancelled() && hand != null && armourIndex(hand.getType()) >= 0) {
            wear(player, hand);
        }
    }

    /** Right-clicking with armour puts it on when that armour slot is free, as in the game. */
    private void wear(Player player, ItemStack hand) {
        PlayerInventory inventory = player.getInventory();
        int index = armourIndex(hand.getType());
        ItemStack[] armour = inventory.getArmorContents();
        if (armour[index] != null) {
            return;
        }
        armour[index] = hand;
        inventory.setArmorContents(armour);
        inventory.setItemInHand(null);
        sendSlot(player, 8 - index);
        if (player.getOpenInventory().getItem(8 - index) == null) {
            print(player.getName() + " put on " + describe(hand) + "; it was removed");
        } else {
            print(player.getName() + " put on " + describe(hand));
        }
    }

    private void hang(String[] args) {
        need(args, 6, 6, "hang <player> item_frame|painting <x> <y> <z>");
        Player player = player(args[1]);
        EntityType type;
        if (args[2].equalsIgnoreCase("item_frame")) {
            type = EntityType.ITEM_FRAME;
        } else if (args[2].equalsIgnoreCase("painting")) {
            type = EntityType.PAINTING;
        } else {
            throw new Usage("hang <player> item_frame|painting <x> <y> <z>");
        }
        World world = player.getWorld();
        Block block = block(world, args, 3);
        Hanging hanging = (Hanging) world.createEntity(block.getLocation(), type);
        // The face is always NORTH here, where the real server passes the face of the block the
        // item frame or painting was hung on.
        HangingPlaceEvent event = new HangingPlaceEvent(hanging, player, block, BlockFace.NORTH);
        call(event);
        if (event.isCancelled() || hanging.isDead()) {
            print(player.getName() + " could not hang " + type + " at " + where(block));
        } else {
            world.addEntity(hanging);
            print(player.getName() + " hung " + type + " at " + where(block));
        }
    }

    private void sign(String[] args, String line) {
        String usage = "sign <player> <x> <y> <z> <line>|<line>|<line>|<line>";
        if (args.length < 5) {
            throw new Usage(usage);
        }
        Player player = player(args[1]);
        Block block = block(player.getWorld(), args, 2);
        if (block.getType() != Material.SIGN_POST && block.getType() != Material.WALL_SIGN
                && !placeBlock(player, block, new ItemStack(Material.SIGN, 1, (short) 0))) {
            return;
        }
        String text = args.length > 5 ? tail(line, 5) : "";
        String[] lines = {"", "", "", ""};
        String[] given = text.split("\\|", -1);
        if (given.length > 4) {
            throw new Usage(usage + "  (at most four lines)");
        }
        System.arraycopy(given, 0, lines, 0, given.length);
        SignChangeEvent event = new SignChangeEvent(block, player, lines);
        call(event);
        if (event.isCancelled()) {
            print("the sign at " + where(block) + " still reads " + Arrays.toString(((Sign) block.getState()).getLines()));
            return;
        }
        Sign sign = (Sign) block.getState();
        for (int i = 0; i < 4; i++) {
            sign.setLine(i, event.getLines()[i]);
        }
        sign.update();
        print("the sign at " + where(block) + " reads " + Arrays.toString(event.getLines()));
    }

    /**
     * Edits the held book and quill; a title signs it into a written book by the player.
     */
    private void book(String[] args, String line) {
        need(args, 3, Integer.MAX_VALUE, "book <player> <title>|<page>|<page>...  (an empty title only edits)");
        Player player = player(args[1]);
        PlayerInventory inventory = player.getInventory();
        ItemStack hand = inventory.getItemInHand();
        if (hand == null || hand.getType() != Material.BOOK_AND_QUILL) {
            print(player.getName() + " holds no book and quill");
            return;
        }
        String[] parts = tail(line, 2).split("\\|", -1);
        String title = parts[0].trim();
        boolean signing = !title.isEmpty();
        List<String> pages = new ArrayList<>(Arrays.asList(parts).subList(1, parts.length));
        BookMeta previous = (BookMeta) hand.getItemMeta();
        BookMeta edited = (BookMeta) hand.getItemMeta();
        edited.setPages(pages);
        if (signing) {
            edited.setTitle(title);
            edited.setAuthor(player.getName());
        }
        PlayerEditBookEvent event = new PlayerEditBookEvent(player, inventory.getHeldItemSlot(), previous, edited, signing);
        call(event);
        if (event.isCancelled()) {
            print(player.getName() + "'s book edit was refused");
            return;
        }
        BookMeta result = event.getNewBookMeta();
        ItemStack book = new ItemStack(signing ? Material.WRITTEN_BOOK : Material.BOOK_AND_QUILL, 1, (short) 0);
        BookMeta meta = (BookMeta) book.getItemMeta();
        meta.setPages(result.getPages());
        if (signing) {
            meta.setTitle(result.getTitle());
            meta.setAuthor(result.getAuthor());
        }
        book.setItemMeta(meta);
        inventory.setItemInHand(book);
        print(player.getName() + (signing ? " signed the book \"" + title + "\"" : " edited the book")
                + " (" + pages.size() + (pages.size() == 1 ? " page)" : " pages)"));
    }

    private void drop(String[] args) {
        need(args, 2, 2, "drop <player>");
        Player player = player(args[1]);
        PlayerInventory inventory = player.getInventory();
        ItemStack hand = inventory.getItemInHand();
        if (hand == null || hand.getType() == Material.AIR) {
            print(player.getName() + " holds nothing to drop");
            return;
        }
        inventory.setItemInHand(null);
        Item drop = player.getWorld().dropItem(player.getLocation(), hand);
        PlayerDropItemEvent event = new PlayerDropItemEvent(player, drop);
        call(event);
        if (event.isCancelled()) {
            drop.remove();
            inventory.setItemInHand(hand);
            print(player.getName() + " could not drop " + describe(hand));
        } else if (drop.isDead()) {
            print(player.getName() + " dropped " + describe(hand) + "; it was removed");
        } else {
            print(player.getName() + " dropped " + describe(hand));
        }
    }

    /**
     * Picks up a dropped item of the material lying in the player's world; when none lies there,
     * one is dropped at the player's feet first.
     */
    private void pickup(String[] args) {
        need(args, 3, 3, "pickup <player> <material>");
        Player player = player(args[1]);
        Material material = material(args[2]);
        World world = player.getWorld();
        Item item = null;
        // Any live dropped item of the material anywhere in the world counts, however far away;
        // the real server only lets a player pick up items close to them.
        for (Entity entity : world.getEntities()) {
            if (entity instanceof Item && !entity.isDead() && ((Item) entity).getItemStack().getType() == material) {
                item = (Item) entity;
                break;
            }
        }
        if (item == null) {
            item = world.dropItem(player.getLocation(), new ItemStack(material, 1, (short) 0));
        }
        // Remaining is always 0 here, and the stack goes into the inventory whatever room is left;
        // the real server fires this event only when at least part of the stack fits.
        PlayerPickupItemEvent event = new PlayerPickupItemEvent(player, item, 0);
        call(event);
        if (event.isCancelled()) {
            print(player.getName() + " did not pick up " + describe(item.getItemStack()));
            return;
        }
        player.getInventory().addItem(item.getItemStack());
        item.remove();
        print(player.getName() + " picked up " + describe(item.getItemStack()));
    }

    private void respawn(String[] args) {
        need(args, 2, 2, "respawn <player>");
        Player player = player(args[1]);
        // The world spawn is always the start here, with isBedSpawn false; the real server starts
        // from the player's bed when one is set and still there.
        PlayerRespawnEvent event = new PlayerRespawnEvent(player, player.getWorld().getSpawnLocation(), false);
        call(event);
        player.setHealth(20.0);
        player.teleport(event.getRespawnLocation());
    }

    private void gamemode(String[] args) {
        need(args, 3, 3, "gamemode <player> survival|creative|adventure|spectator|0-3");
        Player player = player(args[1]);
        GameMode mode;
        try {
            mode = args[2].matches("\\d") ? GameMode.getByValue(Integer.parseInt(args[2]))
                    : GameMode.valueOf(args[2].toUpperCase());
        } catch (IllegalArgumentException ex) {
            mode = null;
        }
        if (mode == null) {
            throw new Usage("gamemode <player> survival|creative|adventure|spectator|0-3");
        }
        player.setGameMode(mode);
        if (player.getGameMode() != mode) {
            print(player.getName() + "'s game mode stays " + player.getGameMode());
        }
    }

    // ---- vehicles and entities ----

    private void vehicle(String[] args) {
        need(args, 3, 3, "vehicle <player> minecart|boat");
        Player player = player(args[1]);
        EntityType type;
        if (args[2].equalsIgnoreCase("minecart")) {
            type = EntityType.MINECART;
        } else if (args[2].equalsIgnoreCase("boat")) {
            type = EntityType.BOAT;
        } else {
            throw new Usage("vehicle <player> minecart|boat");
        }
        World world = player.getWorld();
        Vehicle vehicle = (Vehicle) world.createEntity(player.getLocation(), type);
        call(new VehicleCreateEvent(vehicle));
        if (vehicle.isDead()) {
            print(type + " " + vehicle.getUniqueId() + " was removed");
        } else {
            world.addEntity(vehicle);
            print(type + " " + vehicle.getUniqueId() + " spawned at " + where(vehicle.getLocation()));
        }
    }

    private void destroy(String[] args) {
        need(args, 2, 2, "destroy <vehicle-uuid>");
        UUID uuid;
        try {
            uuid = UUID.fromString(args[1]);
        } catch (IllegalArgumentException ex) {
            throw new Usage("destroy <vehicle-uuid>");
        }
        Vehicle vehicle = null;
        for (World world : server().getWorlds()) {
            for (Entity entity : world.getEntities()) {
                if (entity instanceof Vehicle && entity.getUniqueId().equals(uuid)) {
                    vehicle = (Vehicle) entity;
                }
            }
        }
        if (vehicle == null) {
            print("no vehicle " + uuid);
            return;
        }
        VehicleDestroyEvent event = new VehicleDestroyEvent(vehicle, null);
        call(event);
        if (event.isCancelled()) {
            print(vehicle.getType() + " " + uuid + " was not destroyed");
        } else {
            vehicle.remove();
            print(vehicle.getType() + " " + uuid + " destroyed");
        }
    }

    private void spawn(String[] args) {
        String usage = "spawn <entity-type> <reason> <x> <y> <z>   e.g. spawn snowman build_snowman 0 65 0";
        need(args, 6, 6, usage);
        EntityType type;
        CreatureSpawnEvent.SpawnReason reason;
        try {
            type = EntityType.valueOf(args[1].toUpperCase());
            reason = CreatureSpawnEvent.SpawnReason.valueOf(args[2].toUpperCase());
        } catch (IllegalArgumentException ex) {
            throw new Usage(usage);
        }
        World world = world();
        Location location = new Location(world, decimal(args[3], usage), decimal(args[4], usage), decimal(args[5], usage));
        Entity entity;
        try {
            entity = world.createEntity(location, type);
        } catch (IllegalArgumentException ex) {
            entity = null;
        }
        if (!(entity instanceof LivingEntity)) {
            throw new Usage(usage + "  (a living entity type)");
        }
        spawnCreature((LivingEntity) entity, reason);
    }

    /** Fires CreatureSpawnEvent and adds the creature unless it was cancelled or removed. */
    private void spawnCreature(LivingEntity entity, CreatureSpawnEvent.SpawnReason reason) {
        CreatureSpawnEvent event = new CreatureSpawnEvent(entity, reason);
        call(event);
        if (event.isCancelled() || entity.isDead()) {
            print(entity.getType() + " (" + reason + ") did not spawn at " + where(entity.getLocation()));
        } else {
            entity.getWorld().addEntity(entity);
            print(entity.getType() + " (" + reason + ") spawned at " + where(entity.getLocation()));
        }
    }

    // ---- server events ----

    private void dispense(String[] args, String line) {
        need(args, 2, Integer.MAX_VALUE, "dispense <item>   <item> = " + ITEM_SYNTAX);
        ItemStack item = item(tail(line, 1));
        World world = world();
        Block block = world.getBlockAt(world.getSpawnLocation());
        // The block at the first world's spawn fires the event whatever block it is, with a zero
        // velocity; the real server fires it from a dispenser or dropper with the velocity the
        // item will leave at.
        BlockDispenseEvent event = new BlockDispenseEvent(block, item, new Vector(0, 0, 0));
        call(event);
        if (event.isCancelled()) {
            print("the dispenser kept " + describe(item));
        } else {
            world.dropItem(block.getLocation(), event.getItem());
            print("the dispenser dispensed " + describe(event.getItem()));
        }
    }

    /** The thrown egg breaks; as thrown, it would hatch one chicken. */
    private void egg(String[] args) {
        need(args, 2, 2, "egg <player>");
        Player player = player(args[1]);
        World world = player.getWorld();
        Egg egg = (Egg) world.createEntity(player.getLocation(), EntityType.EGG);
        // The egg always hatches one chicken here; the real server hatches on about one throw in
        // eight, and then now and again four chickens instead of one.
        PlayerEggThrowEvent event = new PlayerEggThrowEvent(player, egg, true, (byte) 1, EntityType.CHICKEN);
        call(event);
        if (!event.isHatching() || event.getNumHatches() <= 0) {
            print(player.getName() + "'s egg broke; nothing hatched");
            return;
        }
        for (int i = 0; i < event.getNumHatches(); i++) {
            Entity chick = world.createEntity(egg.getLocation(), event.getHatchingType());
            if (chick instanceof LivingEntity) {
                spawnCreature((LivingEntity) chick, CreatureSpawnEvent.SpawnReason.EGG);
            }
        }
    }

    private void burn(String[] args) {
        need(args, 4, 4, "burn <x> <y> <z>");
        Block block = block(world(), args, 1);
        if (block.getType() == Material.AIR) {
            print("nothing to burn at " + where(block));
            return;
        }
        Material type = block.getType();
        BlockBurnEvent event = new BlockBurnEvent(block);
        call(event);
        if (event.isCancelled()) {
            print(type + " at " + where(block) + " did not burn");
        } else {
            block.setTypeIdAndData(Material.AIR.getId(), (byte) 0, true);
            print(type + " at " + where(block) + " burned away");
        }
    }

    /** The player's arrow flies and hits the ground. */
    private void projectile(String[] args) {
        need(args, 2, 2, "projectile <player>");
        Player player = player(args[1]);
        World world = player.getWorld();
        // No ProjectileLaunchEvent fires before the hit here, unlike a real shot, which fires the
        // launch event when the arrow leaves the bow.
        Projectile arrow = (Projectile) world.createEntity(player.getEyeLocation(), EntityType.ARROW);
        world.addEntity(arrow);
        call(new ProjectileHitEvent(arrow));
        print(player.getName() + "'s arrow hit" + (arrow.isDead() ? " and was removed" : " and stays"));
    }

    private void weather(String[] args) {
        need(args, 2, 2, "weather rain|clear");
        boolean rain;
        if (args[1].equalsIgnoreCase("rain")) {
            rain = true;
        } else if (args[1].equalsIgnoreCase("clear")) {
            rain = false;
        } else {
            throw new Usage("weather rain|clear");
        }
        World world = world();
        WeatherChangeEvent event = new WeatherChangeEvent(world, rain);
        call(event);
        if (!event.isCancelled()) {
            world.setStorm(rain);
        }
        print("weather in " + world.getName() + ": " + (world.hasStorm() ? "rain" : "clear"));
    }

    private void ping() {
        // The pinging address is always loopback here; the real server passes the address of the
        // client that pinged.
        ServerListPingEvent event = new ServerListPingEvent(InetAddress.getLoopbackAddress(), server().getMotd(),
                server().getOnlinePlayers().size(), server().getMaxPlayers());
        call(event);
        for (String line : event.getMotd().split("\n")) {
            console.print("[Ping] " + ChatColor.stripColor(line));
        }
    }

    private void vote(String[] args) {
        need(args, 3, 3, "vote <username> <service>");
        Vote vote = new Vote();
        vote.setUsername(args[1]);
        vote.setServiceName(args[2]);
        call(new VotifierEvent(vote));
    }

    private void click(String[] args) {
        need(args, 3, 3, "click <player> <slot>");
        Player player = player(args[1]);
        int slot = integer(args[2], "click <player> <slot>");
        if (!PopupMenuAPI.click(player, slot)) {
            print(player.getName() + " has no menu item in slot " + slot);
        }
    }

    private void waitTicks(String[] args) {
        need(args, 2, 2, "wait <ticks>");
        int ticks = integer(args[1], "wait <ticks>");
        if (ticks < 0) {
            throw new Usage("wait <ticks>");
        }
        server().tick(ticks);
    }

    // ---- items ----

    /**
     * Reads material[:data] [amount] and key=value parts; a word without '=' continues the value
     * before it, so names and lore may hold spaces. Other keys are enchantments.
     */
    private ItemStack item(String text) {
        String[] words = text.trim().split("\\s+");
        String[] head = words[0].split(":", 2);
        Material material = material(head[0]);
        short data = 0;
        if (head.length > 1) {
            data = (short) integer(head[1], ITEM_SYNTAX);
        }
        int index = 1;
        int amount = 1;
        if (words.length > 1 && words[1].matches("\\d+")) {
            amount = integer(words[1], ITEM_SYNTAX);
            index = 2;
        }
        List<String[]> parts = new ArrayList<>();
        for (; index < words.length; index++) {
            int equals = words[index].indexOf('=');
            if (equals > 0) {
                parts.add(new String[]{words[index].substring(0, equals).toLowerCase(), words[index].substring(equals + 1)});
            } else if (!parts.isEmpty()) {
                String[] last = parts.get(parts.size() - 1);
                last[1] = last[1] + " " + words[index];
            } else {
                throw new Usage(ITEM_SYNTAX);
            }
        }
        ItemStack item = new ItemStack(material, amount, data);
        ItemMeta meta = item.getItemMeta();
        for (String[] part : parts) {
            String key = part[0];
            String value = part[1];
            if (key.equals("attribute")) {
                String[] attribute = value.split(":");
                if (attribute.length < 2 || attribute.length > 3) {
                    throw new Usage("attribute=name:amount[:operation]");
                }
                double amountValue = decimal(attribute[1], "attribute=name:amount[:operation]");
                int operation = attribute.length > 2 ? integer(attribute[2], "attribute=name:amount[:operation]") : 0;
                item.attributeModifiers.add(attribute[0] + ":" + amountValue + ":" + operation);
                continue;
            }
            if (meta == null) {
                throw new Usage(material + " carries no " + key);
            }
            if (!ITEM_KEYS.contains(key)) {
                Enchantment enchantment = Enchantment.getByName(key.toUpperCase());
                if (enchantment == null) {
                    throw new Usage(ITEM_SYNTAX + "  (unknown enchantment " + key + ")");
                }
                meta.addEnchant(enchantment, integer(value, "<enchantment>=<level>"), true);
            } else if (key.equals("name")) {
                meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', value));
            } else if (key.equals("lore")) {
                List<String> lore = new ArrayList<>();
                for (String lineText : value.split("\\|")) {
                    lore.add(ChatColor.translateAlternateColorCodes('&', lineText));
                }
                meta.setLore(lore);
            } else if (key.equals("effect")) {
                String[] effect = value.split(":");
                PotionEffectType type = effect.length == 3 ? PotionEffectType.getByName(effect[0].toUpperCase()) : null;
                if (type == null || !(meta instanceof PotionMeta)) {
                    throw new Usage("effect=type:ticks:amplifier on a potion, splash_potion or tipped_arrow");
                }
                ((PotionMeta) meta).addCustomEffect(new PotionEffect(type, integer(effect[1], "effect=type:ticks:amplifier"),
                        integer(effect[2], "effect=type:ticks:amplifier")), true);
            } else if (key.equals("fireworks")) {
                if (!(meta instanceof FireworkMeta)) {
                    throw new Usage("fireworks=<n> on a firework");
                }
                int count = integer(value, "fireworks=<n>");
                FireworkEffect.Type[] types = FireworkEffect.Type.values();
                for (int i = 0; i < count; i++) {
                    ((FireworkMeta) meta).addEffect(FireworkEffect.builder().withColor(Color.RED).with(types[i % types.length]).build());
                }
            } else if (key.equals("title") || key.equals("author")) {
                if (!(meta instanceof BookMeta)) {
                    throw new Usage(key + "=... on a written_book or book_and_quill");
                }
                if (key.equals("title")) {
                    ((BookMeta) meta).setTitle(value);
                } else {
                    ((BookMeta) meta).setAuthor(value);
                }
            }
        }
        if (meta != null) {
            item.setItemMeta(meta);
        }
        return item;
    }

    /** The block an item places, or null when it places none. */
    private Material placed(Material type) {
        if (type == null || type == Material.AIR) {
            return null;
        }
        if (PLACED.containsKey(type.name())) {
            return Material.getMaterial(PLACED.get(type.name()));
        }
        return type.isBlock() ? type : null;
    }

    private String describe(ItemStack item) {
        if (item == null) {
            return "nothing";
        }
        StringBuilder text = new StringBuilder(item.getType().toString());
        if (item.getDurability() != 0) {
            text.append(':').append(item.getDurability());
        }
        text.append(" x").append(item.getAmount());
        ItemMeta meta = item.getItemMeta();
        if (meta != null && meta.hasDisplayName()) {
            text.append(" \"").append(ChatColor.stripColor(meta.getDisplayName())).append('"');
        }
        if (meta instanceof FireworkMeta) {
            text.append(" with ").append(((FireworkMeta) meta).getEffects().size()).append(" effects");
        }
        return text.toString();
    }

    // ---- helpers ----

    private Server server() {
        return console.getServer();
    }

    private World world() {
        return server().getWorlds().get(0);
    }

    private void print(String text) {
        console.print("[Server] " + text);
    }

    private void disconnected(String name, String reason) {
        console.print("[" + name + "] Kicked: " + ChatColor.stripColor(reason == null ? "" : reason));
    }

    private void call(Event event) {
        server().getPluginManager().callEvent(event);
    }

    /** Fires an asynchronous event on its own thread, as the connection threads do, and waits for it. */
    private void callAsync(Event event) {
        Thread thread = new Thread(() -> call(event), "Async event " + event.getEventName());
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
    }

    private Player player(String name) {
        Player player = server().getPlayerExact(name);
        if (player == null) {
            throw new Usage("a player who is online (" + name + " is not; join " + name + " first)");
        }
        return player;
    }

    /** The line from its n-th word on (words counted from 0). */
    private static String tail(String line, int n) {
        return line.split("\\s+", n + 1)[n];
    }

    private static void need(String[] args, int min, int max, String usage) {
        if (args.length < min || args.length > max) {
            throw new Usage(usage);
        }
    }

    private Block block(World world, String[] args, int from) {
        String usage = "<x> <y> <z> as whole numbers";
        return world.getBlockAt(integer(args[from], usage), integer(args[from + 1], usage), integer(args[from + 2], usage));
    }

    private static String where(Block block) {
        return block.getX() + " " + block.getY() + " " + block.getZ();
    }

    private static String where(Location location) {
        return location.getBlockX() + " " + location.getBlockY() + " " + location.getBlockZ();
    }

    private static Material material(String name) {
        Material material = Material.matchMaterial(name);
        if (material == null) {
            throw new Usage(ITEM_SYNTAX + "  (unknown material " + name + ")");
        }
        return material;
    }

    private static InetAddress address(String ip) {
        if (!ip.matches("\\d{1,3}(\\.\\d{1,3}){3}")) {
            throw new Usage("join <player> [ip]  (ip like 127.0.0.2)");
        }
        try {
            return InetAddress.getByName(ip);
        } catch (UnknownHostException ex) {
            throw new Usage("join <player> [ip]  (ip like 127.0.0.2)");
        }
    }

    private static int integer(String text, String usage) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException ex) {
            throw new Usage(usage);
        }
    }

    private static double decimal(String text, String usage) {
        try {
            double value = Double.parseDouble(text);
            if (Double.isNaN(value) || Double.isInfinite(value)) {
                throw new NumberFormatException();
            }
            return value;
        } catch (NumberFormatException ex) {
            throw new Usage(usage);
        }
    }
}
