/*
 * Stops a player from disguising as a staff member through the disguise library. Only player
 * entities taking on a player-type disguise are checked. The disguised-as name is looked up in the
 * player manager's loaded data or, failing that, in offline data from the plugin's consumer. If
 * the record found is staff, the disguiser gets a message and the event is cancelled.
 */
package com.talvemex.core.listener;

import com.talvemex.core.Core;
import com.talvemex.core.PlayerData;
import com.talvemex.core.manager.MessageManager;
import com.talvemex.core.manager.PlayerManager;

import lombok.AllArgsConstructor;

import me.libraryaddict.disguise.disguisetypes.Disguise;
import me.libraryaddict.disguise.disguisetypes.PlayerDisguise;
import me.libraryaddict.disguise.events.DisguiseEvent;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

@AllArgsConstructor
public class DListener implements Listener {
	
	private final Core plugin;
	
	@EventHandler
	public void onDisguise(DisguiseEvent event) {
		if (!(event.getEntity() instanceof Player)) return;
		final Player player = (Player) event.getEntity();
		Disguise disguise = event.getDisguise();
		// Mob and other non-player disguises pass unchecked, and the cast below relies on this
		// type test.
		if (!disguise.getType().isPlayer()) return;
		PlayerDisguise pdisguise = (PlayerDisguise) disguise;
		// Looks up the impersonated name, not the disguising player; a failed lookup lets the
		// disguise through. Both paths run on this thread, so the cancel takes effect.
		PlayerManager.Callback<PlayerData> check = new PlayerManager.Callback<PlayerData>() {
			
			@Override
			public void onSuccess(PlayerData data, boolean online) {
				if (data.isStaff()) {
					player.sendMessage(MessageManager.M("disguiseStaff"));
					event.setCancelled(true);
				}
			}

			@Override
			public void onFailure() {
			}
			
		};
		// A loaded name goes through the manager's callback. Otherwise offline data is read
		// directly, and a null result, such as a name with no stored record, leaves the disguise
		// allowed.
		if (plugin.getPlayerManager().isLoaded(pdisguise.getName())) {
			plugin.getPlayerManager().getData(pdisguise.getName(), check);
		} else {
			PlayerData data = plugin.getConsumer().getOfflinePlayerData(pdisguise.getName());
			if (data != null) check.onSuccess(data, false);
		}
	}

}
