/*
 * Handles two admin subcommands: reload calls the plugin's reload, and packetlistener on or off
 * registers or unregisters the packet listener through its static methods. Every other input gets
 * the argumentOutOfRange message.
 */
package com.talvemex.core.commands;

import com.talvemex.core.Core;
import com.talvemex.core.listener.PacketListener;
import com.talvemex.core.manager.MessageManager;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class CoreCommand implements CommandExecutor {

    private final Core plugin;

    public CoreCommand(Core plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (args.length == 1) {
            if (args[0].equalsIgnoreCase("reload")) {
                plugin.reload();
                sender.sendMessage(MessageManager.M("coreReloaded"));
                return true;
            }
        } else if (args.length == 2) {
            if (args[0].equalsIgnoreCase("packetlistener")) {
		        if (args[1].equalsIgnoreCase("on")) {
		        	PacketListener.register();
		        	sender.sendMessage(MessageManager.M("packetListenerOn"));
		        	return true;
		        } else if(args[1].equalsIgnoreCase("off")) {
		        	PacketListener.unregister();
		        	sender.sendMessage(MessageManager.M("packetListenerOff"));
		        	return true;
		        }
            }
        }
        // Reached for any other argument count and for unknown words, e.g. packetlistener maybe;
        // returning false also makes Bukkit print the usage.
        sender.sendMessage(MessageManager.M("argumentOutOfRange"));
        return false;
    }
}
