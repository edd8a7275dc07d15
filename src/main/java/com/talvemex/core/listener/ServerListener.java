/*
 * Applies server-wide settings to world and server events. It replaces the server-list MOTD with
 * generated text, and removes golems, snowmen and withers spawned from built structures when those
 * are disabled. Depending on settings, it also cancels dispensing of filtered items or blocked
 * potions, egg hatching, block burning and changes to rain, and removes projectiles when they hit.
 * Each handler reads the plugin's settings when the event fires.
 */
package com.talvemex.core.listener;

import com.talvemex.core.Core;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBurnEvent;
import org.bukkit.event.block.BlockDispenseEvent;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.PlayerEggThrowEvent;
import org.bukkit.event.server.ServerListPingEvent;
import org.bukkit.event.weather.WeatherChangeEvent;
import org.bukkit.inventory.ItemStack;

public class ServerListener implements Listener {

    private final Core plugin;

    public ServerListener(Core plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onServerListPing(ServerListPingEvent event) {
        String motd = plugin.getPingManager().generate();
        // An empty generated string leaves the server's own MOTD in place.
        if (!motd.isEmpty()) {
            event.setMotd(motd);
        }
    }

    @EventHandler
    public void creatureSpawn(CreatureSpawnEvent event) {
        CreatureSpawnEvent.SpawnReason reason = event.getSpawnReason();
        //remove a built iron golem, snowman or wither if that is disabled
        if ((plugin.getSettings().isDisableIronGolems() && reason == CreatureSpawnEvent.SpawnReason.BUILD_IRONGOLEM)
                || (plugin.getSettings().isDisableSnowmen() && reason == CreatureSpawnEvent.SpawnReason.BUILD_SNOWMAN)
                || (plugin.getSettings().isDisableWithers() && reason == CreatureSpawnEvent.SpawnReason.BUILD_WITHER)) {
            event.getEntity().remove();
        }
    }

    @SuppressWarnings("deprecation")
	@EventHandler
    public void onBlockDispense(BlockDispenseEvent event) {
        ItemStack item = event.getItem();
        // Two separate tests: a dispenser filter by material first, then the potion block check on
        // the full item stack.
        if (plugin.getSettings().isDispenserFilter(item.getType())) {
            event.setCancelled(true);
        } else if (plugin.getSettings().isPotionBlocked(item)) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onEggThrow(PlayerEggThrowEvent event) {
        if (plugin.getSettings().isBlockHatchlings()) {
            event.setHatching(false);
        }
    }

    @EventHandler
    public void onBlockBurn(BlockBurnEvent event) {
        if (plugin.getSettings().isDisableBlockBurning()) {
            event.setCancelled(true);
        }
    }
    
    @EventHandler
    public void onProjectileHit(ProjectileHitEvent event) {
    	if (plugin.getSettings().isRemoveProjectilesOnHit()) {
    		event.getEntity().remove();
    	}
    }
    
    @EventHandler
    public void onWeatherChange(WeatherChangeEvent event) {
    	// toWeatherState() is true only when the weather turns to rain, so only that change is
    	// cancelled and clearing weather still goes through.
    	if (plugin.getSettings().isBlockWeatherChange() && event.toWeatherState()) {
    		event.setCancelled(true);
    	}
    }
}
