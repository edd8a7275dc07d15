/*
 * Limits each player to one tracked minecart and one tracked boat. PlayerListener records the name
 * of the last player who right-clicked with a vehicle item. When a vehicle is created, it is
 * assigned to that player and registered in the vehicle manager, or removed if they already have
 * one of that kind. Destroying a vehicle deregisters it by its UUID, after which the owner can
 * place another of that kind.
 */
package com.talvemex.core.listener;

import com.talvemex.core.Core;
import com.talvemex.core.manager.MessageManager;

import java.util.UUID;

import org.bukkit.entity.Boat;
import org.bukkit.entity.Minecart;
import org.bukkit.entity.Player;
import org.bukkit.entity.Vehicle;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.vehicle.VehicleCreateEvent;
import org.bukkit.event.vehicle.VehicleDestroyEvent;

public class VehicleListener implements Listener {
    
    private final Core plugin;
    
    public VehicleListener(Core plugin) {
        this.plugin = plugin;
    }
    
    @EventHandler
    public void onVehicleCreate(VehicleCreateEvent event) {
        // A vehicle created when no name is recorded is neither registered nor removed.
        if (plugin.getVehicleManager().hasLastPlayerName()) {
            String username = plugin.getVehicleManager().getLastPlayerName();
            //the player may no longer be online
            Player player = plugin.getServer().getPlayerExact(username);
            if (player != null) {
                Vehicle vehicle = event.getVehicle();
                UUID playerUUID = player.getUniqueId();
                UUID vehicleUUID = vehicle.getUniqueId();
                // Only minecarts and boats are tracked; other vehicle types pass through.
                if (vehicle instanceof Minecart) {
                    if (!plugin.getVehicleManager().playerHasCart(playerUUID)) {
                        plugin.getVehicleManager().addCart(playerUUID, vehicleUUID);
                    } else {
                        // The new cart is removed after creation rather than the event being
                        // cancelled, and the player is told about the limit.
                        vehicle.remove();
                        player.sendMessage(MessageManager.M("cartLimit"));
                    }
                } else if (vehicle instanceof Boat) {
                    if (!plugin.getVehicleManager().playerHasBoat(playerUUID)) {
                        plugin.getVehicleManager().addBoat(playerUUID, vehicleUUID);
                    } else {
                        vehicle.remove();
                        player.sendMessage(MessageManager.M("boatLimit"));
                    }
                }
            }
        }
    }
    
    @EventHandler
    public void onVehicleDestroy(VehicleDestroyEvent event) {
        Vehicle vehicle = event.getVehicle();
        UUID vehicleUUID = vehicle.getUniqueId();
        // Deregistration needs only the vehicle UUID; the owner is not looked up.
        if (vehicle instanceof Minecart) {
            plugin.getVehicleManager().removeCart(vehicleUUID);
        } else if (vehicle instanceof Boat) {
            plugin.getVehicleManager().removeBoat(vehicleUUID);
        }
    }
    
}
