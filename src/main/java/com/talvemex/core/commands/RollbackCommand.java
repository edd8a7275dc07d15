/*
 * Rolls back one player's block changes inside the plot the caller is standing in, using LogBlock.
 * It takes a player name, completed by the plugin, and a time span. PlotMe supplies the plot's
 * corner locations, which become a WorldEdit cuboid that limits the LogBlock query to that plot.
 * The query covers all block change types for the named player, with the parsed minute count as
 * its before value, and a CommandRollback built from LogBlock's command handler carries out the
 * rollback.
 */
package com.talvemex.core.commands;

import com.talvemex.core.Core;
import com.talvemex.core.manager.MessageManager;
import com.sk89q.worldedit.bukkit.BukkitUtil;
import com.sk89q.worldedit.bukkit.selections.CuboidSelection;
import com.worldcretornica.plotme.PlotManager;

import de.diddiz.LogBlock.CommandsHandler;
import de.diddiz.LogBlock.QueryParams;
import de.diddiz.util.Utils;
import de.diddiz.worldedit.RegionContainer;

import org.apache.commons.lang.ArrayUtils;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class RollbackCommand implements CommandExecutor {

	private final Core plugin;

	public RollbackCommand(Core plugin) {
		this.plugin = plugin;
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if (sender instanceof Player) {
			Player player = (Player) sender;	            
			// Exactly two arguments are needed, so the subarray handed to parseTimeSpec always
			// holds the single time token.
			if (args.length == 2) { // Proper arguments

				String targetUsername = plugin.completeUsername(args[0]); // Complete username

				World world = player.getWorld(); // Get world
				String id = PlotManager.getPlotId(player); // Get plot id
				// An empty id means no plot was found at the caller's position, which is reported
				// as plotNotFound.
				if (!id.isEmpty()) { // Check if plot id exists
					int minutes; // Get time

					try {
						// A StringIndexOutOfBoundsException from parsing is reported with the same
						// rollbackInvalidTime message as a negative result.
						minutes = Utils.parseTimeSpec((String[]) ArrayUtils.subarray(args, 1, args.length));
					} catch (StringIndexOutOfBoundsException e) {
						player.sendMessage(MessageManager.M("rollbackInvalidTime"));
						return false;
					}

					// Zero is accepted along with positive values; only negative results are
					// rejected.
					if (minutes > -1) { // Check if non-negative value
						// Get plot location
						Location bottomLoc = PlotManager.getPlotBottomLoc(world, id);
						Location topLoc = PlotManager.getPlotTopLoc(world, id);
						// Query logblock database
						QueryParams parameters = new QueryParams(plugin.getLogBlock());	                    
						// The plot's bottom and top corners become opposite corners of the cuboid,
						// so the query only covers blocks inside the plot.
						CuboidSelection selection = new CuboidSelection(world, BukkitUtil.toVector(bottomLoc), BukkitUtil.toVector(topLoc));                    
						RegionContainer region = new RegionContainer(selection);                    
						parameters.setSelection(region);
						parameters.setPlayer(targetUsername);
						parameters.bct = QueryParams.BlockChangeType.ALL;
						parameters.before = minutes;
						parameters.silent = false;
						try {
							CommandsHandler commandsHandler = plugin.getLogBlock().getCommandsHandler();
							// Constructing the inner CommandRollback is what starts the rollback;
							// any exception from it yields rollbackError, and rollbackNotify is
							// then not sent.
							commandsHandler.new CommandRollback(sender, parameters, true);
						} catch (Exception e) {
							player.sendMessage(MessageManager.M("rollbackError"));
							return true;
						}
						// The notice names the completed username, not the raw first argument.
						player.sendMessage(MessageManager.M("rollbackNotify", "{player}", targetUsername));
						return true;
					} else { // Invalid time            		
						player.sendMessage(MessageManager.M("rollbackInvalidTime"));
						return false;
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
