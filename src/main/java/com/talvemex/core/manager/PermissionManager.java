/*
 * Grants each player permission nodes computed from their PlayerData through one attachment stored
 * per name. register creates the attachment and fills it, and setPermissions wipes and refills it
 * when the data changes. update does the same by player or username, optionally rebuilding the
 * sidebar through TeamManager, and unregister unsets the nodes and drops the entry. At
 * construction the console gets its own attachment holding group.owner.
 */
package com.talvemex.core.manager;

import com.talvemex.core.Core;
import com.talvemex.core.PlayerData;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.permissions.PermissionAttachment;

public class PermissionManager implements Listener {

    private final Core plugin;
    /**
     * Keyed by sender name, not UUID; the console's attachment lives here under the console's
     * name.
     */
    private final Map<String, PermissionAttachment> permissions = new HashMap<>();

    public PermissionManager(Core plugin) {
        this.plugin = plugin;
        setupConsole();
    }

    public void register(Player player) {
        // The attachment must be in the map before setPermissions runs, because it is looked up by
        // name there.
        permissions.put(player.getName(), player.addAttachment(plugin));
        setPermissions(player);
    }

    public void unregister(Player player) {
        PermissionAttachment attachment = permissions.remove(player.getName());
        if (attachment != null) {
            reset(attachment);
        }
    }

    private void reset(PermissionAttachment attachment) {
        for (String key : attachment.getPermissions().keySet()) {
            attachment.unsetPermission(key);
        }
    }

    /**
     * Requires a prior register for this name; otherwise the attachment is null and reset throws.
     */
    public void setPermissions(Player player) {
        PermissionAttachment attachment = permissions.get(player.getName());
        reset(attachment);
		/* Set Perks */
        PlayerData data = plugin.getPlayerManager().getData(player);
        // Node names carry the current value, so a tier of 2 yields tier.2; each threshold check
        // gates exactly one node.
        if (data.hasTier(1)) {
            attachment.setPermission("tier." + data.getTier(), true);
        }
        for (String perk : data.getPerks()) {
            attachment.setPermission("perk." + perk, true);
        }
        if (data.hasPlotLimit(2)) {
            attachment.setPermission("plotme.limit." + data.getPlotLimit(), true);
        }
        // The group node is set on every call, with no threshold.
        attachment.setPermission("group." + data.getGroup(), true);
        if (data.hasDayVotes(3)) {
            attachment.setPermission("vote", true);
        }
        // Makes the newly set nodes take effect for permission checks.
        player.recalculatePermissions();
    }

    private void setupConsole() {
        ConsoleCommandSender sender = plugin.getServer().getConsoleSender();
        permissions.put(sender.getName(), sender.addAttachment(plugin));
        PermissionAttachment attachment = permissions.get(sender.getName());
        attachment.setPermission("group.owner", true);
        sender.recalculatePermissions();
    }

    public void update(String username, boolean updateScoreboard) {
        // getPlayerExact gives null for a player who is not online, and update then does nothing.
        Player player = plugin.getServer().getPlayerExact(username);
        update(player, updateScoreboard);
    }

    public void update(Player player, boolean updateScoreboard) {
        if (player != null) {
            setPermissions(player);
            if (updateScoreboard) {
                plugin.getTeamManager().updateScoreboard(player);
            }
        }
    }

}
