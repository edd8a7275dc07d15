// Stand-in for the game server API's PlayerEggThrowEvent (not the real server).
package org.bukkit.event.player;

import org.bukkit.entity.Egg;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;

/**
 * Has no getEgg, setNumHatches or setHatchingType, unlike Bukkit.
 */
public class PlayerEggThrowEvent extends PlayerEvent {

    private final Egg egg;
    private boolean hatching;
    private byte numHatches;
    private EntityType hatchingType;

    public PlayerEggThrowEvent(Player player, Egg egg, boolean hatching, byte numHatches, EntityType hatchingType) {
        super(player);
        this.egg = egg;
        this.hatching = hatching;
        this.numHatches = numHatches;
        this.hatchingType = hatchingType;
    }

    public boolean isHatching() {
        return hatching;
    }

    public void setHatching(boolean hatching) {
        this.hatching = hatching;
    }

    public byte getNumHatches() {
        return numHatches;
    }

    public EntityType getHatchingType() {
        return hatchingType;
    }
}
