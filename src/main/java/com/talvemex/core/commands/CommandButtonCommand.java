package com.talvemex.core.commands;

import com.talvemex.core.Core;
import com.talvemex.core.manager.MessageManager;
import com.talvemex.core.manager.ThemeManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;

/**
 * Manages buttons that run stored commands: info, delete, add <command...> and remove <index>. The
 * settings map keys each button by Location, and the config keys it by "world:x:y:z".
 */
public class CommandButtonCommand implements CommandExecutor {

    private final Core plugin;

    public CommandButtonCommand(Core plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (sender instanceof Player) {
            Player player = (Player) sender;
            if (args.length == 1) {
                if (args[0].equalsIgnoreCase("info")) {
                	infoCommandButton(player);
                } else if (args[0].equalsIgnoreCase("delete")) {
                    deleteCommandButton(player);
                } else {
                    player.sendMessage(MessageManager.M("argumentInvalid"));
                    return false;
                }
                return true;
            } else if (args.length >= 2) {
                if (args[0].equalsIgnoreCase("add")) {
                	// Every word after "add" is joined, so the command may contain spaces. This is
                	// checked before the two-argument case, so "add x" is also handled here.
                	addCommandButton(player, StringUtils.join(args, " ", 1, args.length));
                	return true;
                } else if (args.length == 2) {
                    // isNumeric accepts digits only, so negative indices never get through. "0",
                    // or a number too large for an int (toInt turns it into 0), ends up as an
                    // invalid index.
                    if (args[0].equalsIgnoreCase("remove") && StringUtils.isNumeric(args[1])) {
                        removeCommandButton(player, NumberUtils.toInt(args[1]));
                    } else {
                        player.sendMessage(MessageManager.M("argumentInvalid"));
                        return false;
                    }
                    return true;
                }
            }
            // Reached with no arguments, or with three or more arguments whose first word is not
            // "add".
            player.sendMessage(MessageManager.M("argumentOutOfRange"));
            return false;
        }
        sender.sendMessage(MessageManager.M("notPlayer"));
        return true;
    }
    
    /**
     * Prints the commands of the command button to the player
     * @param player Player
     */
    private void infoCommandButton(Player player) {
        Location location = getLocation(player);
        if (location != null) {
            if (isCommandButtonLocation(location)) {
                List<String> commands = getCommandButtonCommands(location);
                player.sendMessage(MessageManager.M("commandButtonAdd"));
                for (int i = 0; i < commands.size(); i++) {
                    // Numbered from 1 to match the index that remove takes.
                    player.sendMessage(ThemeManager.C("primary") + "[" + (i + 1) + "] " + ThemeManager.C("secondary") + "/" + commands.get(i));
                }
            } else {
                player.sendMessage(MessageManager.M("commandButtonInvalid"));
            }
        }
    }
    
    /**
     * Adds a command to the button the player is facing
     * @param player Player adding the command button
     * @param command Command to run when the button is pushed
     */
    private void addCommandButton(Player player, String command) {
        Location location = getLocation(player);
        if (location != null) {
            List<String> commands;
            if (isCommandButtonLocation(location)) {
                commands = getCommandButtonCommands(location);
            }
            else {
                commands = new ArrayList<>();
            }
            commands.add(command);
            setCommandButtonCommands(location, commands);
            player.sendMessage(MessageManager.M("commandButtonAdded"));
        }
    }
    
    /**
     * Removes the command at the specified index on the command button 
     * if it is the last command on the command button the button will be 
     * deleted
     * @param player Player removing the command button
     * @param index Index of the command
     */
    private void removeCommandButton(Player player, int index) {
        Location location = getLocation(player);
        if (location != null) {
            if (isCommandButtonLocation(location)) {
                List<String> commands = getCommandButtonCommands(location);
                // Removing the only command deletes the whole button, so no empty list is left in
                // the config or the map.
                if (index == 1 && commands.size() == 1) {
                    deleteCommandButton(location);
                    player.sendMessage(MessageManager.M("commandButtonRemovedAndDeleted", "{index}", index));
                }
                else if (index >= 1 && index <= commands.size()) {
                    commands.remove(index - 1);
                    setCommandButtonCommands(location, commands);
                    player.sendMessage(MessageManager.M("commandButtonRemoved", "{index}", index));
                }
                else {
                    player.sendMessage(MessageManager.M("commandButtonInvalidIndex", "{index}", index));
                }
            }
            else {
                player.sendMessage(MessageManager.M("commandButtonInvalid"));
            }
        }
    }
    
    /**
     * Deletes a command button at the players target block
     * @param player Player
     */
    private void deleteCommandButton(Player player) {
        Location location = getLocation(player);
        if (location != null) {
            if (isCommandButtonLocation(location)) {
                deleteCommandButton(location);
                player.sendMessage(MessageManager.M("commandButtonDeleted"));
            }
            else {
                player.sendMessage(MessageManager.M("commandButtonInvalid"));
            }
        }
    }
    
    /**
     * Gets the location of the block the player is facing,
     * if the block is not within 5 blocks away there is no target block,
     * if the target block is not a button the method returns null and alerts
     * the player, otherwise the location of the target block is returned.
     *
     * @param player Player
     * @return Location of the targeted button, or null
     */
    private Location getLocation(Player player) {
        Block block = null;
        try {
            // A null material set makes only air transparent, and the reach is 5 blocks. An
            // IllegalStateException from the lookup is treated the same as finding no block.
            block = player.getTargetBlock((Set<Material>) null, 5);
        }
        catch (IllegalStateException ignored) {
        }
        // Every failure path messages the player, so callers only need to check for null.
        if (block != null) {
            Material type = block.getType();
            // Only stone and wooden buttons can carry commands.
            if (type == Material.STONE_BUTTON || type == Material.WOOD_BUTTON) {
                return block.getLocation();
            }
            else {
                player.sendMessage(MessageManager.M("commandButtonFacingButton"));
            }
        }
        else {
            player.sendMessage(MessageManager.M("commandButtonTargetNotFound"));
        }
        return null;
    }

    /**
     * Returns true if the location is a command button, or false
     * if the location is not a command button
     * @param location Location to check
     * @return True if the location is a command button
     */
    public static boolean isCommandButtonLocation(Location location) {
        // Keys come from Block.getLocation, so a lookup matches only the same world and the same
        // whole-block coordinates.
        return Core.getInstance().getSettings().getCommandButtons().containsKey(location);
    }

    /**
     * Gets the commands associated with the location, or returns null
     * if the location is not a command button
     * @param location Location of the command button
     * @return Commands associated with the command button
     */
    public static List<String> getCommandButtonCommands(Location location) {
        // Returns null when the location is not a button. Callers check isCommandButtonLocation
        // first.
        return Core.getInstance().getSettings().getCommandButtons().get(location);
    }
    
    /**
     * Gets the location key where a command button is stored
     * @param location Location of the button
     * @return Location key of the button
     */
    private String getLocationKey(Location location) {
        // Uses block coordinates, so every point inside one block gives the same key, e.g. world
        // "world" at x 10.7, y 64, z -3.2 gives "world:10:64:-4".
        String[] values = new String[4];
        values[0] = location.getWorld().getName();
        values[1] = Integer.toString(location.getBlockX());
        values[2] = Integer.toString(location.getBlockY());
        values[3] = Integer.toString(location.getBlockZ());
        return StringUtils.join(values, ":");
    }

    /**
     * Sets the commands to run when the button at the location is clicked
     * and saves them to the config
     * @param location Location of the command button
     * @param commands Commands to run without the '/'
     */
    public void setCommandButtonCommands(Location location, List<String> commands) {
        ConfigurationSection section = plugin.getSettings().getCommandButtonSection();
        // The config entry is written and saved before the in-memory map is updated.
        section.set(getLocationKey(location), commands);
        plugin.getSettings().saveConfig();
        plugin.getSettings().getCommandButtons().put(location, commands);
    }

    /**
     * Deletes everything related to the command button at the specified location,
     * this method is safe to call when the specified location is not a command button
     * @param location Location of the command button
     */
    public void deleteCommandButton(Location location) {
        ConfigurationSection section = plugin.getSettings().getCommandButtonSection();
        // Setting null removes the key from the section. For a location that is not a button, this
        // only saves the config again.
        section.set(getLocationKey(location), null);
        plugin.getSettings().saveConfig();
        plugin.getSettings().getCommandButtons().remove(location);
    }

}
