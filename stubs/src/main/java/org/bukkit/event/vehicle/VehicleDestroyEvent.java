// Stand-in for the game server API's VehicleDestroyEvent (not the real server).
package org.bukkit.event.vehicle;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Vehicle;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

/**
 * Extends Event and hides the attacker, unlike Bukkit's VehicleEvent subclass with getAttacker.
 */
public class VehicleDestroyEvent extends Event implements Cancellable {

    private final Vehicle vehicle;
    private final Entity attacker;
    private boolean cancel;

    public VehicleDestroyEvent(Vehicle vehicle, Entity attacker) {
        this.vehicle = vehicle;
        this.attacker = attacker;
    }

    public Vehicle getVehicle() {
        return vehicle;
    }

    @Override
    public boolean isCancelled() {
        return cancel;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancel = cancel;
    }
}
