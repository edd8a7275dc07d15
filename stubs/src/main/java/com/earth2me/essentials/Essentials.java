// Stand-in for the Essentials plug-in (not the real one): users in memory, /vanish and /ignore.
package com.earth2me.essentials;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class Essentials extends JavaPlugin {

    private final Map<String, IUser> users = new HashMap<>();

    public Essentials() {
    }

    /**
     * The user of that player, created on first use; null for null.
     */
    public IUser getUser(Player player) {
        if (player == null) {
            return null;
        }
        return getUser(player.getName());
    }

    /**
     * The user of that name (case ignored), created on first use; null for null.
     */
    public synchronized IUser getUser(String name) {
        if (name == null) {
            return null;
        }
        // Any name gets a user here, even one that never joined, whereas Essentials returns null
        // from getUser(String) when no user data exists for that name.
        IUser user = users.get(IUser.key(name));
        if (user == null) {
            user = new IUser(name);
            users.put(IUser.key(name), user);
        }
        return user;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage("Only players can use this command.");
            return true;
        }
        Player player = (Player) sender;
        IUser user = getUser(player);
        String name = label.toLowerCase();
        if (name.equals("vanish")) {
            boolean vanish = !user.isVanished();
            if (args.length == 1 && (args[0].equalsIgnoreCase("on") || args[0].equalsIgnoreCase("off"))) {
                vanish = args[0].equalsIgnoreCase("on");
            } else if (args.length > 0) {
                player.sendMessage("Usage: /vanish [on|off]");
                return true;
            }
            user.setVanished(vanish);
            player.sendMessage(vanish ? "Vanish is now enabled." : "Vanish is now disabled.");
            return true;
        }
        if (name.equals("ignore")) {
            if (args.length == 0) {
                player.sendMessage(user.getIgnored().isEmpty() ? "You are not ignoring anyone."
                        : "Ignored players: " + String.join(", ", user.getIgnored()));
                return true;
            }
            if (args.length > 1) {
                player.sendMessage("Usage: /ignore <player>");
                return true;
            }
            String targetName = findName(args[0]);
            if (targetName == null) {
                player.sendMessage("Player not found.");
            } else if (targetName.equalsIgnoreCase(player.getName())) {
                player.sendMessage("You cannot ignore yourself.");
            } else if (user.toggleIgnore(targetName)) {
                player.sendMessage("You are now ignoring " + targetName + ".");
            } else {
                player.sendMessage("You are no longer ignoring " + targetName + ".");
            }
            return true;
        }
        return false;
    }

    /**
     * An online player's full name by prefix, else the name of a user already known.
     */
    private synchronized String findName(String input) {
        Player target = getServer().getPlayer(input);
        if (target != null) {
            return target.getName();
        }
        IUser known = users.get(IUser.key(input));
        return known == null ? null : known.getName();
    }
}
