/*
 * Sets the caller's WorldEdit selection to the bounds of the plot they are standing in. PlotMe
 * gives the bottom and top corners, and these are written as the primary and secondary points of
 * the player's region selector for the current world. This happens only when that selector is a
 * cuboid selector; other selector types are left untouched and the player is told so.
 */
package com.talvemex.core.commands;

import com.talvemex.core.Core;
import com.talvemex.core.manager.MessageManager;
import com.sk89q.worldedit.bukkit.BukkitUtil;
import com.sk89q.worldedit.regions.RegionSelector;
import com.sk89q.worldedit.regions.selector.CuboidRegionSelector;
import com.sk89q.worldedit.regions.selector.limit.PermissiveSelectorLimits;
import com.worldcretornica.plotme.PlotManager;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class SelectionCommand implements CommandExecutor {

	private final Core plugin;

	public SelectionCommand(Core plugin) {
		this.plugin = plugin;
	}


	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		// Check if executor is player
		if (sender instanceof Player) {
			Player player = (Player) sender;	            
			// The command takes no arguments; any argument gets argumentOutOfRange and false,
			// which also shows usage.
			if (args.length == 0) { // Proper arguments

				World world = player.getWorld(); // Get world
				String id = PlotManager.getPlotId(player); // Get plot id
				if (!id.isEmpty()) { // Check if plot id exists
					// Get plot locations
					Location bottomLoc = PlotManager.getPlotBottomLoc(world, id); 
					Location topLoc = PlotManager.getPlotTopLoc(world, id);
					// Adjust selection                		                    
					RegionSelector selector = plugin.getWorldEditPlugin().getSession(player).getRegionSelector(BukkitUtil.getLocalWorld(world));                      
					if (selector instanceof CuboidRegionSelector) {
						// Permissive limits place no restriction on the points, so the whole plot
						// is selected whatever its size.
						selector.selectPrimary(BukkitUtil.toVector(bottomLoc), PermissiveSelectorLimits.getInstance());
						selector.selectSecondary(BukkitUtil.toVector(topLoc), PermissiveSelectorLimits.getInstance());
						player.sendMessage(MessageManager.M("selectionAdjusted"));
					} else { // Not cuboid
						player.sendMessage(MessageManager.M("selectionNotCuboid"));
						// True is returned here and for a missing plot because the player already
						// got a specific message, so no usage text is added.
						return true;
					}
				} else { // Plot not found
					player.sendMessage(MessageManager.M("plotNotFound"));
					return true;
				}	                       
			} else { // Improper arguments
				player.sendMessage(MessageManager.M("argumentOutOfRange"));
				return false;
			}
		} else { // Not player
			sender.sendMessage(MessageManager.M("notPlayer"));
		}
		return true;
	}

}
