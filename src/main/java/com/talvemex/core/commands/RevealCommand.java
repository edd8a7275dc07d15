/*
 * Lets a player undisguise everyone else standing in the plot they are in. Staff skip the plot
 * check; other players must be trusted on that plot. The caller is removed from the plot's player
 * list, each disguised player left is undisguised for all viewers through DisguiseAPI, and the
 * number undisguised is reported.
 */
package com.talvemex.core.commands;

import com.talvemex.core.Core;
import com.talvemex.core.PlayerData;
import com.talvemex.core.manager.MessageManager;

import java.util.List;

import me.libraryaddict.disguise.DisguiseAPI;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class RevealCommand implements CommandExecutor {
    
    private final Core plugin;

    public RevealCommand(Core plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (sender instanceof Player) {
            Player player = (Player) sender;
            PlayerData data = plugin.getPlayerManager().getData(player);
            // The plot trust check only runs for players who are not staff.
            if (!data.isStaff()) {
                if (!plugin.getPlots().isTrusted(player)) {
                    player.sendMessage(MessageManager.M("plotMeNotTrustedReveal"));
                    return true;
                }
            }
            List<Player> players = plugin.getPlots().getPlayersInPlot(player);
            // Removing the caller keeps their own disguise in place and out of the count.
            players.remove(player);
            int revealed = 0;
            for (Player user : players) {
                if (DisguiseAPI.isDisguised(user)) {
                    DisguiseAPI.undisguiseToAll(user);
                    revealed++;                    
                }
            }
            // Only players who were disguised are counted: with three other players in the plot
            // and one disguised, the message shows 1.
            player.sendMessage(MessageManager.M("revealedPlayers", "{number}", revealed));
            return true;
        }
        sender.sendMessage(MessageManager.M("notPlayer"));
        // Console and other non-player senders get notPlayer, and false also makes Bukkit show
        // usage.
        return false;
    }

}
