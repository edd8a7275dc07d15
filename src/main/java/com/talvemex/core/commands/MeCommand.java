/*
 * Sends a player's action message as local chat to the players standing in the same plot. The text
 * is joined from the arguments, run through the censor, formatted with the "me" message behind the
 * chat colour and a "[L] " marker, and then delivered. Recipients who ignore the sender in
 * Essentials do not receive it, and a blocked message reaches only its author.
 */
package com.talvemex.core.commands;

import com.earth2me.essentials.IUser;
import com.talvemex.core.Core;
import com.talvemex.core.PlayerData;
import com.talvemex.core.manager.CensorManager;
import com.talvemex.core.manager.ThemeManager;
import com.worldcretornica.plotme.PlotManager;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import static com.talvemex.core.manager.MessageManager.M;

public class MeCommand implements CommandExecutor {

    private final Core plugin;

    public MeCommand(Core plugin) {
        this.plugin = plugin;
    }

    /* Command Execution Start */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (sender instanceof Player) {
            Player player = (Player) sender;
            if (args.length >= 1) {
                // All arguments are joined with single spaces, which is why at least one argument
                // is required.
                String message = StringUtils.join(args, " ", 0, args.length);
                PlayerData data = plugin.getPlayerManager().getData(player);
                CensorManager.CensorResult censor = CensorManager.process(data, message);
                // A blocked message is still formatted, but further down it is shown only to the
                // sender.
                boolean cancelled = censor.isBlocked();
                message = M("me", "{player}", player.getDisplayName(), "{message}", censor.getOutput());
                StringBuilder builder = new StringBuilder();
                builder.append(ThemeManager.C("chat"));
                builder.append("[L] ").append(message);
                message = builder.toString();
                String id = PlotManager.getPlotId(player);
                // An empty plot ID means the player stands in no plot, so only the localNoPlot
                // notice is sent.
                if (id.isEmpty()) {
                    player.sendMessage(M("localNoPlot"));
                } else {
                    List<Player> players = PlotManager.getPlayersInPlot(player.getWorld(), id);
                    // With one player in the plot, the message goes back only to the sender
                    // together with localNobody.
                    if (players.size() == 1) {
                        player.sendMessage(message);
                        player.sendMessage(M("localNobody"));
                    } else {
                        if (cancelled) {
                            player.sendMessage(message);
                        } else {
                            // The sender's Essentials user is looked up once by name and then
                            // checked against each recipient's ignore list.
                            IUser esender = plugin.getEssentials().getUser(player.getName());
                            for (Player recipient : players) {
                                if (!plugin.getEssentials().getUser(recipient).isIgnoredPlayer(esender)) {
                                    recipient.sendMessage(message);
                                }
                            }
                        }
                    }
                }
                return true;
            } else {
                player.sendMessage(M("argumentInvalid"));
                return false;
            }
        }
        // Reached only by non-player senders.
        sender.sendMessage(M("notPlayer"));
        return false;
    }
    /* Command Execution End */
}
