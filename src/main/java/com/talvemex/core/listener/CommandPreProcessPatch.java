/*
 * For players who are neither op nor holders of group.admin, drops any namespace prefix from the
 * typed command, so "/plugin:cmd args" reaches the server as "/cmd args".
 */
package com.talvemex.core.listener;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

public class CommandPreProcessPatch implements Listener {
	
	@EventHandler(priority=EventPriority.LOWEST)
	public void onCommand(PlayerCommandPreprocessEvent e) {
		if (e.getPlayer().isOp() || e.getPlayer().hasPermission("group.admin")) return;
		int space = e.getMessage().indexOf(" ");
		String first = space == -1 ? e.getMessage() : e.getMessage().substring(0, space);
		// lastIndexOf keeps only the text after the final colon: "/bukkit:help me" has space 11
		// and colon 7, so the result is "/" + "help" + " me". The first space bounds the search,
		// so colons in arguments are left alone.
		int colon = first.lastIndexOf(":");
		if (colon != -1) {
			int end = space == -1 ? e.getMessage().length() : space;
			String message = e.getMessage().substring(colon + 1, end) + e.getMessage().substring(end);
			e.setMessage("/" + message);
		}
	}

}
