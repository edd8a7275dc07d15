/*
 * Deletes a named player's saved data files from the playerdata folder of every loaded world, but
 * only while that player is offline. The name lookup runs on an async task. A synchronous task
 * then scans the worlds, checks whether the player is online, and either kicks them or deletes the
 * files and reports how many went. An online player is only kicked, so the command has to be run
 * again once they have left to remove the files.
 */
package com.talvemex.core.commands;

import com.talvemex.core.Core;
import com.talvemex.core.manager.MessageManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class DeletePlayerFilesCommand implements CommandExecutor {
    
    private final Core plugin;
    
    public DeletePlayerFilesCommand(Core plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(final CommandSender sender, Command command, String label, String[] args) {
        if (args.length == 1) {
            final String username = args[0];
            // getOfflinePlayer by name runs off the main thread, and the follow-up work goes back
            // through runTask so world and player access happen on the server thread.
            plugin.getServer().getScheduler().runTaskAsynchronously(plugin, new Runnable() {
                @Override
                public void run() {
                    final OfflinePlayer target = plugin.getServer().getOfflinePlayer(username);
                    plugin.getServer().getScheduler().runTask(plugin, new Runnable() {
                        @Override
                        public void run() {
                            List<File> files = getPlayerFiles(target.getUniqueId());
                            if (files.size() > 0) {
                                Player target = plugin.getServer().getPlayerExact(username);
                                if (target != null) {
                                    target.kickPlayer(MessageManager.M("playerFilesDeletedReason"));
                                    sender.sendMessage(MessageManager.M("playerFilesDeletedDisconnected"));
                                } else {
                                    int deleted = deleteFiles(files);
                                    sender.sendMessage(MessageManager.M("playerFilesDeleted", "{number}", deleted));
                                }
                            } else {
                                sender.sendMessage(MessageManager.M("playerFilesNotFound", "{player}", username));
                            }
                        }
                    });
                }
            });
            return true;
        } else {
            sender.sendMessage(MessageManager.M("argumentOutOfRange"));
            return false;
        }
    }
    
    private List<File> getPlayerFiles(UUID uniqueId) {
        List<File> files = new ArrayList<>();
        if (uniqueId != null) {
            for (World world : plugin.getServer().getWorlds()) {
                // The path is <world folder>/playerdata/<uuid>.dat. For example, with three worlds
                // where only the first holds the file, the list gets one entry.
                File file = new File(world.getWorldFolder() + File.separator + "playerdata", uniqueId.toString() + ".dat");
                if (file.exists()) {
                    files.add(file);
                }
            }
        }
        return files;
    }

    /**
     * Only files whose delete() returned true are counted, so a partly failed run reports fewer
     * than were found.
     */
    private int deleteFiles(List<File> files) {
        int deleted = 0;
        for (File file : files) {
            if (file.delete())
                deleted++;
        }
        return deleted;
    }
    
}
