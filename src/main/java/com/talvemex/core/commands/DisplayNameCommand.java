/*
 * Lets a player pick a display-name color and format from the sets allowed in settings, stores the
 * result in their player data and applies it to the player. load() precomputes two usage messages
 * listing the allowed colors and formats, which the help argument and the error paths send. One
 * argument only asks for help, and two arguments give color then format.
 */
package com.talvemex.core.commands;

import com.talvemex.core.Core;
import com.talvemex.core.ILoad;
import com.talvemex.core.PlayerData;
import com.talvemex.core.manager.MessageManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class DisplayNameCommand implements CommandExecutor, ILoad {
    
    /**
     * Arguments accepted as a help request, compared after lowercasing.
     */
    private static final HashSet<String> help = new HashSet<>(Arrays.asList("help", "list", "usage"));
    
    private final Core plugin;
    /**
     * Each holds a header plus one list line. They are null until load() runs, so load must run
     * before any path that sends them.
     */
    private String[] validColorUsage;
    private String[] validFormatUsage;
    
    public DisplayNameCommand(Core plugin) {
        this.plugin = plugin;
    }
    
    /**
     * Rebuilds both usage messages from the current settings, so calling it again picks up changed
     * allowed sets.
     */
    @Override
    public final void load() {
        validColorUsage = generateUsageMessage(MessageManager.M("validColors"), plugin.getSettings().getDisplayNameColors());
        validFormatUsage = generateUsageMessage(MessageManager.M("validFormats"), plugin.getSettings().getDisplayNameFormats());
    }
    
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (sender instanceof Player) {
            Player player = (Player) sender;
            PlayerData data = plugin.getPlayerManager().getData(player);
            if (args.length == 1) {
                if (help.contains(args[0].toLowerCase())) {
                    sendMessage(player, validColorUsage);
                    sendMessage(player, validFormatUsage);
                    return true;
                } else {
                    player.sendMessage(MessageManager.M("argumentInvalid"));
                    return false;
                }
            } else if (args.length == 2) {
                // Both names must parse as a ChatColor and be in the matching allowed set. A
                // failure reports the invalid argument and shows only the list that applies.
                ChatColor color = getChatColorByName(args[0]);
                if (color != null && plugin.getSettings().getDisplayNameColors().contains(color)) {
                    ChatColor format = getChatColorByName(args[1]);
                    if (format != null && plugin.getSettings().getDisplayNameFormats().contains(format)) {
                        StringBuilder formatted = new StringBuilder();
                        formatted.append(color);
                        // RESET as the format means color only. For example, "red reset" stores
                        // just the red code, while "red bold" stores red followed by bold.
                        if (format != ChatColor.RESET) {
                            formatted.append(format);
                        }
                        data.setDisplayName(formatted.toString());
                        player.setDisplayName(data.getDisplayName());
                        player.sendMessage(MessageManager.M("displayNameSet", "{displayname}", player.getDisplayName()));
                        return true;
                    } else {
                        player.sendMessage(MessageManager.M("argumentInvalid"));
                        sendMessage(player, validFormatUsage);
                        return false;
                    }
                } else {
                    player.sendMessage(MessageManager.M("argumentInvalid"));
                    sendMessage(player, validColorUsage);
                    return false;
                }
            } else {
                player.sendMessage(MessageManager.M("argumentOutOfRange"));
                return false;
            }
        } else {
            sender.sendMessage(MessageManager.M("notPlayer"));
            return true;
        }
    }
    
    private void sendMessage(Player player, String[] messages) {
        for (String message : messages) {
            player.sendMessage(message);
        }
    }

    /**
     * Looks the name up in the ChatColor enum after uppercasing, so "dark_red" gives DARK_RED. An
     * unknown or null name yields null.
     */
    private ChatColor getChatColorByName(String name) {
        try {
            return ChatColor.valueOf(name.toUpperCase());
        } catch (IllegalArgumentException | NullPointerException ex) {
            return null;
        }
    }
    
    /**
     * Walks every ChatColor in enum order and writes each allowed one's name in its own color,
     * with a reset and a comma after all but the last. With RED and BOLD allowed, the list line
     * reads red, bold, each word styled.
     */
    private String[] generateUsageMessage(String header, Set<ChatColor> valid) {
        String[] message = new String[2];
        message[0] = header;
        StringBuilder str = new StringBuilder();
        ChatColor[] colors = ChatColor.values();
        int count = 0;
        for (ChatColor color : colors) {
            if (valid.contains(color)) {
                str.append(color).append(color.name().toLowerCase());
                count++;
                if (count < valid.size()) {
                    str.append(ChatColor.RESET).append(", ");
                }
            }
        }
        message[1] = str.toString();
        return message;
    }
    
}
