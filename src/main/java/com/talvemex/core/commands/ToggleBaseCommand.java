/*
 * Generic on/off command for one per-player flag in PlayerData, named by key, with a message for
 * each direction. handle turns the arguments into an action: no argument flips the flag, and one
 * recognised word forces it on or off. Anything else reports an error and makes onCommand return
 * false. The chosen action then updates the caller's PlayerData and sends the matching message.
 * SocialSpyCommand is one such subclass.
 */
package com.talvemex.core.commands;

import com.talvemex.core.Core;
import com.talvemex.core.PlayerData;
import com.talvemex.core.manager.MessageManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ToggleBaseCommand implements CommandExecutor {
    
    /**
     * Accepted words for forcing the flag on or off; arguments are lowercased before lookup, so
     * "ON" and "On" match too.
     */
    private final static Set<String> enable = new HashSet<>(Arrays.asList(new String[]{"true", "enable", "on", "1"}));    
    private final static Set<String> disable = new HashSet<>(Arrays.asList(new String[]{"false", "disable", "off", "0"}));
    
    private final Core plugin;
    /**
     * Flag name passed to PlayerData's isToggled, setToggled and setUntoggled, such as socialspy.
     */
    private final String key;
    /**
     * Held as finished text, so SocialSpyCommand's messages are looked up once, when its
     * constructor runs.
     */
    private final String messageEnabled;
    private final String messageDisabled;

    public ToggleBaseCommand(Core plugin, String key, String messageEnabled, String messageDisabled) {
        this.plugin = plugin;
        this.key = key;
        this.messageEnabled = messageEnabled;
        this.messageDisabled = messageDisabled;
    }
    
    public enum ToggleAction {
        TOGGLE,
        ENABLE,
        DISABLE,
        ERROR
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (sender instanceof Player) {
            Player player = (Player) sender;
            ToggleAction action = handle(player, args); // Get command action
            // ERROR returns false before any data is read, and handle has already told the player
            // why.
            if (action == ToggleAction.ERROR) {
                return false;
            }
            PlayerData data = plugin.getPlayerManager().getData(player);
            switch (action) {
                case TOGGLE: // Flip current state
                    toggle(player, data); 
                    break;
                case ENABLE: // Enable toggle
                    setToggled(player, data);
                    break;
                case DISABLE: // Disable toggle
                    setUntoggled(player, data);
                    break;
                default:
                    break;
            }
        } else { // Not Player
            sender.sendMessage(MessageManager.M("notPlayer"));
        }
        return true;
    }
    
    /**
     * Example: args [Off] lowercases to "off", which is in disable, giving DISABLE; args [maybe]
     * gives argumentInvalid and ERROR; two or more args give argumentOutOfRange and ERROR.
     */
    private ToggleAction handle(Player player, String[] args) {
        if (args.length == 0) { // Proper arguments
            return ToggleAction.TOGGLE;
        } else if (args.length == 1) { // Proper arguments
            String option = args[0].toLowerCase();
            if (enable.contains(option)) {
                return ToggleAction.ENABLE;
            } else if (disable.contains(option)) {
                return ToggleAction.DISABLE;
            } else { 
                player.sendMessage(MessageManager.M("argumentInvalid"));
            }
        } else { // Improper arguments
            player.sendMessage(MessageManager.M("argumentOutOfRange"));
        }
        return ToggleAction.ERROR;
        
    }
    
    /**
     * Flips from the current stored state, so each call sends the message that matches the new
     * state.
     */
    public void toggle(Player player, PlayerData data) {
        if (data.isToggled(key)) {
            setUntoggled(player, data);
        } else {
            setToggled(player, data);
        }
    }
    
    public void setToggled(Player player, PlayerData data) {
        // Turning the flag on when it is already on still sends messageEnabled.
        data.setToggled(key); // Toggle on
        player.sendMessage(messageEnabled);
    }
    
    public void setUntoggled(Player player, PlayerData data) {
        data.setUntoggled(key); // Toggle off
        player.sendMessage(messageDisabled); // Notify
    }

}
