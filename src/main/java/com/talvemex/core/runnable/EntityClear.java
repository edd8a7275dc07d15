/*
 * Periodically sweeps every world, removing minecarts and boats the vehicle manager does not track
 * and any entity matching the configured classes. Tracked vehicles found in a world are struck off
 * the tracked lists. Whatever remains was not seen anywhere, so it is dropped from tracking and
 * its online owners are told.
 */
package com.talvemex.core.runnable;

import com.talvemex.core.Core;
import com.talvemex.core.manager.MessageManager;

import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.entity.Boat;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Minecart;
import org.bukkit.entity.Player;

public class EntityClear implements Runnable {

    private final Core plugin;

    public EntityClear(Core plugin) {
        this.plugin = plugin;
    }

    @Override
    public void run() {
        // Entries found in a world are removed from these lists, so after the sweep they hold only
        // tracked vehicles that were not seen.
        List<UUID> cartsToCheck = plugin.getVehicleManager().loadedCartUUIDs();
        List<UUID> boatsToCheck = plugin.getVehicleManager().loadedBoatUUIDs();
        for (World world : Bukkit.getWorlds()) {
            for (Entity entity : world.getEntities()) {
                UUID uuid = entity.getUniqueId();
                if (entity instanceof Minecart) {
                    if (plugin.getVehicleManager().isCartLoaded(uuid)) {
                        cartsToCheck.remove(uuid);
                    } else {
                        entity.remove();
                    }
                } else if (entity instanceof Boat) {
                    if (plugin.getVehicleManager().isBoatLoaded(uuid)) {
                        boatsToCheck.remove(uuid);
                    } else {
                        entity.remove();
                    }
                } else {
                    // Other entities are removed on the first configured class they are an
                    // instance of.
                    for (Class<?> entityClass : plugin.getSettings().getEntitiesToClear()) {
                        if (entityClass.isInstance(entity)) {
                            entity.remove();
                            break;
                        }
                    }
                }
            }
        }
        // Drop tracked carts that were not found in any world
        HashSet<UUID> notifyCart = new HashSet<UUID>();
        for (UUID cart : cartsToCheck) {
            notifyCart.add(plugin.getVehicleManager().getPlayerUUIDFromCart(cart));
            plugin.getVehicleManager().removeCart(cart);
        }
        // Drop tracked boats that were not found in any world
        HashSet<UUID> notifyBoat = new HashSet<UUID>();
        for (UUID boat : boatsToCheck) {
            notifyBoat.add(plugin.getVehicleManager().getPlayerUUIDFromBoat(boat));
            plugin.getVehicleManager().removeBoat(boat);
        }
        // Notify players
        if (notifyCart.size() > 0 || notifyBoat.size() > 0) {
            for (Player player : plugin.getServer().getOnlinePlayers()) {
                UUID playerUUID = player.getUniqueId();
                if (notifyCart.remove(playerUUID)) {
                    player.sendMessage(MessageManager.M("cartDestroyed"));
                } else if (notifyBoat.remove(playerUUID)) {
                    player.sendMessage(MessageManager.M("boatDestroyed"));
                }
            }
        }
    }

}
