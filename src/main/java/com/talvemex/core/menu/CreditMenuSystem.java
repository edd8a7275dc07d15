/*
 * Carries out purchases made from the credit menu. It checks the player's vote credits against the
 * chosen reward, applies the reward, charges the credits and refreshes the player's scoreboard. A
 * plot purchase raises the player's plot limit by one. A border purchase places a ring of the held
 * block around the player's plot and is charged only when that placement happens.
 */
package com.talvemex.core.menu;

import com.talvemex.core.Core;
import com.talvemex.core.PlayerData;
import com.talvemex.core.manager.MessageManager;
import com.worldcretornica.plotme.Plot;
import com.worldcretornica.plotme.PlotManager;
import com.worldcretornica.plotme.PlotMapInfo;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public abstract class CreditMenuSystem {
    
    protected Core plugin;
    
    public CreditMenuSystem(Core plugin) {
        this.plugin = plugin;
    }
        
    public abstract void selectOption(Player player);    
    
    protected void optionSelected(Player player, CreditOption reward) {
        PlayerData data = plugin.getPlayerManager().getData(player);
        if (reward.checkPrice(data)) {
            switch (reward) {
                case PLOT:
                    reward.charge(data);
                    int limit = data.getPlotLimit() + 1;
                    data.setPlotLimit(limit);
                    player.sendMessage(MessageManager.M("plotPurchased", "{number}", reward.getPrice()));
                    break;
                case BORDER:
                    // Charged only after the wall is placed, so a refused placement costs nothing
                    // and sends the error message instead.
                    if (setWall(player)) {
                        player.sendMessage(MessageManager.M("plotBorderPurchased", "{number}", reward.getPrice()));
                        reward.charge(data);
                    } else {
                        player.sendMessage(MessageManager.M("plotBorderError"));
                    }
                    break;
                default:
                    break;
            }
            // Runs for every affordable selection, including a refused border, so the scoreboard
            // shows whatever credits remain.
            plugin.getTeamManager().updateScoreboard(player);
        } else {
            // Shortfall shown to the player: a price of 150 with 100 credits reports 50.
            int needed = reward.getPrice() - data.getVoteCredits();
            player.sendMessage(MessageManager.M("notEnoughCredits", "{number}", needed));
        }
    }
    
    /**
     * Returns false without touching any block unless PlotManager resolves a plot for the player
     * that the player owns, and the held item is a non-air block that settings do not ban; the
     * held item's id and durability become the placed block's type and data.
     */
    private boolean setWall(Player player) {
        Plot plot = PlotManager.getPlotById(player);
        World w = player.getWorld();
        PlotMapInfo pmi = PlotManager.getMap(w);
        Material material = player.getItemInHand().getType();
        int type = player.getItemInHand().getTypeId();
        byte data = (byte) player.getItemInHand().getDurability();
        if (plot != null && !plot.id.isEmpty() && plot.getOwner().equalsIgnoreCase(player.getName()) && material.isBlock() 
                && !material.equals(Material.AIR) && !plugin.getSettings().isBannedPlace(material)) {
            Location bottom = PlotManager.getPlotBottomLoc(w, plot.id);
            Location top = PlotManager.getPlotTopLoc(w, plot.id);
            // The four loops walk the ring one block outside the plot, at road height plus one,
            // each side starting on its own corner and stopping before the next, so every corner
            // is set once; a plot spanning x and z 0 to 31 gives four runs of 33, or 132 blocks.
            for (int x = bottom.getBlockX() - 1; x < top.getBlockX() + 1; x++) {
                int z = bottom.getBlockZ() - 1;
                Block block = w.getBlockAt(x, pmi.RoadHeight + 1, z);
                block.setTypeIdAndData(type, data, true);
            }
            for (int z = bottom.getBlockZ() - 1; z < top.getBlockZ() + 1; z++) {
                int x = top.getBlockX() + 1;
                Block block = w.getBlockAt(x, pmi.RoadHeight + 1, z);
                block.setTypeIdAndData(type, data, true);
            }
            for (int x = top.getBlockX() + 1; x > bottom.getBlockX() - 1; x--) {
                int z = top.getBlockZ() + 1;
                Block block = w.getBlockAt(x, pmi.RoadHeight + 1, z);
                block.setTypeIdAndData(type, data, true);
            }
            for (int z = top.getBlockZ() + 1; z > bottom.getBlockZ() - 1; z--) {
                int x = bottom.getBlockX() - 1;
                Block block = w.getBlockAt(x, pmi.RoadHeight + 1, z);
                block.setTypeIdAndData(type, data, true);
            }
        } else {
            return false;
        }
        return true;
    }
    
}
