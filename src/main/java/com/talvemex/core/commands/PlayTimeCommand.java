/*
 * Shows how long a player has played and the date of their first login. With no argument it
 * reports on the caller, and with one argument the name is first passed through completeUsername.
 * The data arrives through a callback, and the total is split into time fields for the playTime
 * message.
 */
package com.talvemex.core.commands;

import com.talvemex.core.Core;
import com.talvemex.core.PlayerData;
import com.talvemex.core.manager.PlayerManager;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.joda.time.DateTime;
import org.joda.time.Duration;
import org.joda.time.Period;
import org.joda.time.PeriodType;

import static com.talvemex.core.manager.MessageManager.M;

public class PlayTimeCommand implements CommandExecutor {

    private final Core plugin;

    public PlayTimeCommand(Core plugin) {
        this.plugin = plugin;
    }

    /* Command Execution Begin */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (sender instanceof Player) {
            Player p = (Player) sender;
            if (args.length == 0) {
                showPlayTime(p, p.getName());
            } else if (args.length == 1) {
                String name = plugin.completeUsername(args[0]);
                showPlayTime(p, name);
            } else {
                p.sendMessage(M("argumentInvalid"));
                return false;
            }
        } else {
            // Non-players get notPlayer, but true is still returned so no usage text follows.
            sender.sendMessage(M("notPlayer"));
        }
        return true;
    }

    private void showPlayTime(final Player p, String name) {
        plugin.getPlayerManager().getData(name, new PlayerManager.Callback<PlayerData>() {

            @Override
            public void onSuccess(PlayerData data, boolean online) {
                // Online players use the running total from getCurrentPlayTime, and offline
                // players use the stored getPlayTime.
                Duration duration = online ? data.getCurrentPlayTime() : data.getPlayTime();
                DateTime firstLogin = data.getFirstLogin();
                // A player with no recorded first login gets playTimeNotFound instead.
                if (firstLogin != null) {
                    // Day-time type so whole weeks are counted in the days field
                    Period period = duration.toPeriod().normalizedStandard(PeriodType.dayTime());
                    StringBuilder since = new StringBuilder();
                    // The date is built as month name, day of month, a comma, then the year.
                    since.append(firstLogin.monthOfYear().getAsText());
                    since.append(" ");
                    since.append(firstLogin.dayOfMonth().getAsText());
                    since.append(", ");
                    since.append(firstLogin.year().getAsText());
                    // Example: a duration of 90061 seconds becomes 1 day, 1 hour, 1 minute and 1
                    // second, and days are never folded into weeks.
                    p.sendMessage(M("playTime", "{player}", data.getName(), "{months}", period.getMonths(), "{days}", period.getDays(), "{hours}", period.getHours(), "{minutes}", period.getMinutes(), "{seconds}", period.getSeconds(), "{date}", since.toString()));
                } else {
                    p.sendMessage(M("playTimeNotFound", "{player}", data.getName()));
                }
            }

            @Override
            public void onFailure() {
                // Sent when no data can be obtained for the name.
                p.sendMessage(M("targetNotFound"));
            }

        });
    }

}
