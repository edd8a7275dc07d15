// Stand-in for the server's plot plug-in hooked as "ScalaTest" (not the real one): /plot claim, add, v over PlotManager's grid.
package com.talvemex.bukkit;

import com.worldcretornica.plotme.Plot;
import com.worldcretornica.plotme.PlotManager;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class BukkitMain extends JavaPlugin {

    public BukkitMain() {
    }

    /**
     * The players standing in the same plot as the player, the player included. On a road the
     * player is alone.
     */
    public List<Player> getPlayersInPlot(Player player) {
        String id = PlotManager.getPlotId(player);
        if (id.isEmpty()) {
            List<Player> alone = new ArrayList<>();
            alone.add(player);
            return alone;
        }
        return PlotManager.getPlayersInPlot(player.getWorld(), id);
    }

    /**
     * Whether the player owns or is trusted on the claimed plot they stand in.
     */
    public boolean isTrusted(Player player) {
        Plot plot = PlotManager.getPlotById(player);
        return plot != null && plot.isAllowed(player.getName());
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage("Only players can use plot commands.");
            return true;
        }
        Player player = (Player) sender;
        String sub = args.length == 0 ? "" : args[0].toLowerCase();
        if (sub.equals("claim") && args.length == 1) {
            claim(player);
        } else if (sub.equals("add") && args.length == 2) {
            add(player, args[1]);
        } else if (sub.equals("v") && (args.length == 2 || args.length == 3)) {
            visit(player, args[1], args.length == 3 ? args[2] : "1");
        } else {
            player.sendMessage("Usage: /plot claim | /plot add <player> | /plot v <owner> [n]");
        }
        return true;
    }

    private void claim(Player player) {
        String id = PlotManager.getPlotId(player);
        if (id.isEmpty()) {
            player.sendMessage("You are not standing in a plot.");
            return;
        }
        Plot plot = PlotManager.claimPlot(player.getWorld(), id, player.getName());
        if (plot == null) {
            player.sendMessage("Plot " + id + " is already claimed by " + PlotManager.getPlot(player.getWorld(), id).getOwner() + ".");
        } else {
            player.sendMessage("You now own plot " + id + ".");
        }
    }

    private void add(Player player, String name) {
        Plot plot = PlotManager.getPlotById(player);
        if (plot == null || !plot.getOwner().equalsIgnoreCase(player.getName())) {
            player.sendMessage("You do not own the plot you are standing in.");
            return;
        }
        Player target = getServer().getPlayer(name);
        String targetName = target == null ? name : target.getName();
        if (plot.addAllowed(targetName)) {
            player.sendMessage(targetName + " is now trusted on plot " + plot.id + ".");
        } else {
            player.sendMessage(targetName + " is already trusted on plot " + plot.id + ".");
        }
    }

    private void visit(Player player, String owner, String number) {
        int n;
        try {
            n = Integer.parseInt(number);
        } catch (NumberFormatException e) {
            player.sendMessage("Usage: /plot v <owner> [n]");
            return;
        }
        List<Plot> plots = PlotManager.getPlotsOf(owner);
        if (n < 1 || n > plots.size()) {
            player.sendMessage(owner + " has no plot #" + n + ".");
            return;
        }
        Plot plot = plots.get(n - 1);
        player.teleport(PlotManager.getPlotCenter(plot));
        player.sendMessage("Teleported to " + plot.getOwner() + "'s plot #" + n + " (" + plot.id + ").");
    }
}
