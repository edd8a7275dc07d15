/*
 * Parses the shared syntax of per-player setting commands and hands the chosen action to a
 * subclass. One argument means show the named player's value. Three arguments mean an operator
 * ("+", "-" or "set"), then a player name, then a value. The player's data is fetched by name
 * through a callback, and the matching abstract method runs only on success.
 */
package com.talvemex.core.commands;

import com.talvemex.core.Core;
import com.talvemex.core.PlayerData;
import com.talvemex.core.manager.PlayerManager;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

import static com.talvemex.core.manager.MessageManager.M;

public abstract class PermissionBaseCommand implements CommandExecutor {

    /**
     * ERROR marks a parse failure whose message getAction has already sent.
     */
    private enum Action {

        ADD, SUBTRACT, SET, INFO, ERROR
    }

    protected final Core plugin;

    public PermissionBaseCommand(Core plugin) {
        this.plugin = plugin;
    }

    /* Command Execution Begin */
    @Override
    public boolean onCommand(final CommandSender sender, Command command, String label, final String[] args) {
        final Action action = getAction(sender, args);
        if (action == Action.ERROR) {
            // Returning false lets Bukkit print the command's usage text after the error message.
            return false;
        }
        // Example: "set Name 5" gives SET, username args[1] "Name" and value args[2] "5", while
        // "Name" alone gives INFO with args[0].
        final String username = action == Action.INFO ? args[0] : args[1];
        plugin.getPlayerManager().getData(username, new PlayerManager.Callback<PlayerData>() {

            @Override
            public void onSuccess(PlayerData data, boolean online) {
                // The boolean results of add, subtract and set are ignored here, since onCommand
                // has already returned true.
                switch (action) {
                    case ADD:
                        add(sender, data, args[2]);
                        break;
                    case SUBTRACT:
                        subtract(sender, data, args[2]);
                        break;
                    case SET:
                        set(sender, data, args[2]);
                        break;
                    case INFO:
                        info(sender, data);
                }
            }

            @Override
            public void onFailure() {
                // Sent when no data can be obtained for the given name.
                sender.sendMessage(M("configNotFound"));
            }

        });
        return true;
    }

    public abstract void info(CommandSender sender, PlayerData data);

    public abstract boolean add(CommandSender sender, PlayerData data, String value);

    public abstract boolean subtract(CommandSender sender, PlayerData data, String value);

    public abstract boolean set(CommandSender sender, PlayerData data, String value);
    /* Command Execution End */

    /* Command Argument Parsing Begin */
    private Action getAction(CommandSender sender, String[] args) {
        if (args.length == 1) {
            return Action.INFO;
        } else if (args.length == 3) {
            // The operator is lower-cased first, so "SET" is accepted as well as "set".
            switch (args[0].toLowerCase()) {
                case "+":
                    return Action.ADD;
                case "-":
                    return Action.SUBTRACT;
                case "set":
                    return Action.SET;
                default:
                    sender.sendMessage(M("argumentInvalid"));
            }
        } else {
            sender.sendMessage(M("argumentOutOfRange"));
        }
        return Action.ERROR;
    }
    /* Command Argument Parsing End */
}
