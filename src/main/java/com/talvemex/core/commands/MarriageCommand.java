/*
 * Runs the marriage command for players only. One argument picks a subcommand (who, list, tp,
 * deny, accept or divorce), and any other word is taken as the name of a player to propose to.
 * "list" followed by a page number is the only two-argument form. Each subcommand checks state
 * through the marriage manager, which holds the pending requests and the marriages, and replies
 * through message keys. A proposal must be registered with request before accept or deny can act
 * on it, and accept turns that pending request into a marriage that is broadcast to the server.
 */
package com.talvemex.core.commands;

import com.talvemex.core.Core;
import com.talvemex.core.PlayerData;
import com.talvemex.core.manager.MarriageManager;
import com.talvemex.core.manager.PlayerManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import static com.talvemex.core.manager.MessageManager.M;

public class MarriageCommand implements CommandExecutor {

    private final Core plugin;
    private final MarriageManager manager;

    public MarriageCommand(Core plugin) {
        this.plugin = plugin;
        // The manager is fetched once here, so this command keeps using the instance the plugin
        // returned at construction.
        manager = plugin.getMarriageManager();
    }

    /* Command Execution Begin */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Console and other non-player senders get notPlayer, and returning true stops Bukkit from
        // also printing the usage text.
        if (!(sender instanceof Player)) {
            sender.sendMessage(M("notPlayer"));
            return true;
        }
        Player player = (Player) sender;
        if (args.length == 1) {
            switch (args[0].toLowerCase()) {
                case "who":
                    marryWho(player);
                    break;
                case "list":
                    marryList(player, 1);
                    break;
                case "tp":
                    marryTeleport(player);
                    break;
                case "deny":
                    marryDeny(player);
                    break;
                case "accept":
                    marryAccept(player);
                    break;
                case "divorce":
                    marryDivorce(player);
                    break;
                // The subcommand words are matched first, so only a word that fits none of them
                // reaches the proposal path as a player name.
                default:
                    marryRequest(player, args[0]);
            }
        } else if (args.length == 2) {
            if (args[0].equalsIgnoreCase("list")) {
                // isNumeric accepts digits only, so "-1" is rejected here, while "0" passes and is
                // later reported by marryList as an invalid page.
                if (StringUtils.isNumeric(args[1])) {
                    int page = NumberUtils.toInt(args[1]);
                    marryList(player, page);
                } else {
                    player.sendMessage(M("argumentInvalid"));
                    return false;
                }
            } else {
                player.sendMessage(M("argumentInvalid"));
                return false;
            }
        } else {
            player.sendMessage(M("argumentOutOfRange"));
            return false;
        }
        return true;
    }

    public void marryRequest(Player player, String arg) {
        Player target = plugin.getPlayerIgnoreVanished(arg);
        // A null lookup result ends the proposal with targetNotFound before any state is checked.
        if (target == null) {
            player.sendMessage(M("targetNotFound"));
            return;
        }
        String playerName = player.getName();
        String targetName = target.getName();
        // Names are compared case-insensitively, so a proposal to oneself is refused whatever the
        // casing.
        if (playerName.equalsIgnoreCase(targetName)) {
            player.sendMessage(M("marriageSelf"));
        } else if (manager.isMarried(player)) {
            player.sendMessage(M("marriageAlreadyMarried"));
        } else if (manager.isMarried(target)) {
            player.sendMessage(M("marriageTargetAlreadyMarried", "{player}", targetName));
        } else if (manager.hasAnyRequest(player)) {
            player.sendMessage(M("marriageHasRequest"));
        } else if (manager.hasAnyRequest(target)) {
            player.sendMessage(M("marriageTargetHasRequest", "{player}", targetName));
        } else if (plugin.getPlayerManager().getData(target).isToggled("marriage")) {
            player.sendMessage(M("marriageTargetDisabled", "{player}", targetName));
        } else {
            // The request is stored before the target is prompted, so the target can answer with
            // accept or deny straight away.
            manager.request(player, target);
            target.sendMessage(M("marriageRequest", "{player}", player.getDisplayName()));
            target.sendMessage(M("marriagePrompt"));
            player.sendMessage(M("marriageSent"));
        }
    }

    private void marryTeleport(Player player) {
        if (manager.isMarried(player)) {
            Player target = manager.getSpouse(player);
            // A null spouse is reported as offline, and no teleport happens.
            if (target == null) {
                player.sendMessage(M("marriageSpouseOffline"));
            } else {
                player.sendMessage(M("marriageTeleporting"));
                target.sendMessage(M("marriageSpouseTeleporting"));
                // The caller moves to the spouse's position only after both players have been
                // told.
                player.teleport(target);
            }
        } else {
            player.sendMessage(M("marriageNotMarried"));
        }
    }

    private void marryList(final Player player, final int page) {
        // The marriages are read off the main thread, as the other lookups are.
        plugin.getServer().getScheduler().runTaskAsynchronously(plugin, new Runnable() {
            @Override
            public void run() {
                Map<String, String> marriages = plugin.getConsumer().getMarriageList();
                // The map is copied into a list so that page slices can be addressed by index, and
                // the map's iteration order decides the listing order.
                List<Map.Entry<String, String>> entries = new ArrayList<>(marriages.entrySet());
                if (entries.isEmpty()) {
                    player.sendMessage(M("marriageListEmpty"));
                    return;
                }
                int pagesize = 8;
                // Example: 17 marriages with a page size of 8 give ceil(17 / 8.0) = 3 pages. The
                // cast to double keeps integer division from dropping the remainder.
                int maxpage = (int) Math.ceil((double) entries.size() / pagesize);
                if (page > 0 && page <= maxpage) {
                    player.sendMessage(M("marriageListHeader", "{page}", page, "{pages}", maxpage));
                    // Example: page 3 of 17 entries starts at index 16 and stops at the end of the
                    // list, so it shows the single entry at index 16.
                    for (int i = (page - 1) * pagesize; i < entries.size() && i < page * pagesize; i++) {
                        player.sendMessage(M("marriageListEntry", "{player}", entries.get(i).getKey(), "{partner}", entries.get(i).getValue()));
                    }
                } else {
                    player.sendMessage(M("marriageListInvalidPage"));
                }
            }
        });
    }

    private void marryWho(final Player player) {
        if (manager.isMarried(player)) {
            final String spouseName = manager.getSpouseName(player);
            // The spouse's data is looked up by name through a callback. On success the gender
            // display name is shown, and on failure the plain stored name is shown.
            plugin.getPlayerManager().getData(spouseName, new PlayerManager.Callback<PlayerData>() {

                @Override
                public void onSuccess(PlayerData data, boolean online) {
                    player.sendMessage(M("marriageWho", "{player}", data.getGenderDisplayName()));
                }

                @Override
                public void onFailure() {
                    player.sendMessage(M("marriageWho", "{player}", spouseName));
                }

            });
        } else {
            player.sendMessage(M("marriageNotMarried"));
        }
    }

    /**
     * The caller here is the one who received the proposal, so target is the current player and
     * player is the proposer.
     */
    private void marryDeny(Player target) {
        // This uses hasRequest rather than hasAnyRequest. A married caller, or one with no
        // incoming request, gets marriageNoRequest.
        if (manager.isMarried(target) || !manager.hasRequest(target)) {
            target.sendMessage(M("marriageNoRequest"));
        } else {
            // The sender is read before removeRequest so the proposer can still be told. A null
            // sender only skips that second message.
            Player player = manager.getRequestSender(target);
            manager.removeRequest(target);
            target.sendMessage(M("marriageProposalDenied"));
            if (player != null) {
                player.sendMessage(M("marriageProposalDenied"));
            }
        }
    }

    private void marryAccept(Player target) {
        if (manager.isMarried(target) || !manager.hasRequest(target)) {
            target.sendMessage(M("marriageNoRequest"));
        } else {
            Player player = manager.getRequestSender(target);
            // When the proposer lookup returns null, the request is not removed and only the
            // target is told.
            if (player != null) {
                manager.marry(player, target);
                plugin.getServer().broadcastMessage(M("marriageBroadcast", "{player1}", getGenderDisplayName(player), "{player2}", getGenderDisplayName(target)));
            } else {
                target.sendMessage(M("marriageSenderOffline"));
            }
        }
    }

    private String getGenderDisplayName(Player player) {
        PlayerData data = plugin.getPlayerManager().getData(player);
        // Falls back to the account name when no PlayerData is held for the player.
        return data == null ? player.getName() : data.getGenderDisplayName();
    }

    private void marryDivorce(final Player player) {
        // Divorce is refused while the caller has any pending request, and this is checked before
        // marriage status.
        if (manager.hasAnyRequest(player)) {
            player.sendMessage(M("marriageDivorceTooSoon"));
        } else if (manager.isMarried(player)) {
            final String spouseName = manager.getSpouseName(player);
            // Both callbacks broadcast the divorce first and then divorce the caller. The failure
            // path names the spouse by the stored name instead of the gender display name.
            plugin.getPlayerManager().getData(spouseName, new PlayerManager.Callback<PlayerData>() {

                @Override
                public void onSuccess(PlayerData data, boolean online) {
                    plugin.getServer().broadcastMessage(M("marriageBroadcastDivorce", "{player1}", getGenderDisplayName(player), "{player2}", data.getGenderDisplayName()));
                    manager.divorce(player);
                }

                @Override
                public void onFailure() {
                    plugin.getServer().broadcastMessage(M("marriageBroadcastDivorce", "{player1}", getGenderDisplayName(player), "{player2}", spouseName));
                    manager.divorce(player);
                }

            });
        } else {
            player.sendMessage(M("marriageNotMarried"));
        }
    }

}
