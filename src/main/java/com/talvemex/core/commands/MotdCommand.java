/*
 * Changes the server list message. "mode" with a number from 0 to 2 sets the mode through the ping
 * manager, and "set" stores all remaining words as a custom message. Each path echoes what the
 * ping manager returns.
 */
package com.talvemex.core.commands;

import com.talvemex.core.Core;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

import static com.talvemex.core.manager.MessageManager.M;

public class MotdCommand implements CommandExecutor {

    private final Core plugin;

    public MotdCommand(Core plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (args.length >= 1) {
            if (args[0].equalsIgnoreCase("mode")) {
                if (args.length == 2) {
                    // Only digit strings pass, so a negative number is refused as invalid before
                    // the range check is reached.
                    if (StringUtils.isNumeric(args[1])) {
                        int mode = NumberUtils.toInt(args[1]);
                        // Only 0, 1 and 2 are accepted; for example, 3 gives argumentOutOfRange.
                        if (mode < 0 || mode > 2) {
                            sender.sendMessage(M("argumentOutOfRange"));
                            return false;
                        }
                        // setMotdMode returns a name for the chosen mode, and that name is echoed
                        // to the sender.
                        String type = plugin.getPingManager().setMotdMode(mode);
                        sender.sendMessage(M("motdSetMode", "{mode}", type));
                        return true;
                    } else {
                        sender.sendMessage(M("argumentInvalid"));
                        return false;
                    }
                } else {
                    sender.sendMessage(M("argumentOutOfRange"));
                }
            } else if (args[0].equalsIgnoreCase("set")) {
                if (args.length >= 2) {
                    // Every word after "set" is joined with spaces. The string returned by the
                    // ping manager, not the raw input, is echoed back.
                    String motd = plugin.getPingManager().setCustomMotd(StringUtils.join(args, " ", 1, args.length));
                    sender.sendMessage(M("motdSetMotd"));
                    sender.sendMessage(motd);
                    return true;
                } else {
                    sender.sendMessage(M("argumentOutOfRange"));
                }
            }
            // Reached by an unknown first word, and also after the two length messages above,
            // since those branches do not return.
            sender.sendMessage(M("argumentInvalid"));
            return false;
        } else {
            sender.sendMessage(M("argumentOutOfRange"));
            return false;
        }
    }

}
