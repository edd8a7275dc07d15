// Stand-in for the LibsDisguises plug-in (not the real one): /disguise player <name> and /disguise <mob>.
package me.libraryaddict.disguise;

import java.util.ArrayList;
import java.util.List;

import me.libraryaddict.disguise.disguisetypes.Disguise;
import me.libraryaddict.disguise.disguisetypes.DisguiseType;
import me.libraryaddict.disguise.disguisetypes.MobDisguise;
import me.libraryaddict.disguise.disguisetypes.PlayerDisguise;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Handles only /disguise player <name> and /disguise <mob> for the stub's mob kinds, replying with
 * its own messages, while the LibsDisguises command accepts many more disguise types and options.
 */
public class LibsDisguises extends JavaPlugin {

    public LibsDisguises() {
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage("Only players can disguise.");
            return true;
        }
        Player player = (Player) sender;
        Disguise disguise;
        if (args.length == 2 && args[0].equalsIgnoreCase("player")) {
            disguise = new PlayerDisguise(args[1]);
        } else if (args.length == 1) {
            DisguiseType type = find(args[0]);
            if (type == null || type.isPlayer()) {
                player.sendMessage("Unknown disguise " + args[0] + ". Mobs: " + mobNames() + ".");
                return true;
            }
            disguise = new MobDisguise(type);
        } else {
            player.sendMessage("Usage: /disguise player <name> | /disguise <mob>");
            return true;
        }
        DisguiseAPI.disguiseToAll(player, disguise);
        if (DisguiseAPI.getDisguise(player) == disguise) {
            player.sendMessage("You are now disguised as " + describe(disguise) + ".");
        } else {
            player.sendMessage("Your disguise as " + describe(disguise) + " was refused.");
        }
        return true;
    }

    private static String describe(Disguise disguise) {
        if (disguise instanceof PlayerDisguise) {
            return "the player " + ((PlayerDisguise) disguise).getName();
        }
        return "a " + disguise.getType().toReadable();
    }

    private static DisguiseType find(String name) {
        for (DisguiseType type : DisguiseType.values()) {
            if (type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return null;
    }

    private static String mobNames() {
        List<String> names = new ArrayList<>();
        for (DisguiseType type : DisguiseType.values()) {
            if (!type.isPlayer()) {
                names.add(type.name().toLowerCase());
            }
        }
        return String.join(", ", names);
    }
}
