// Stand-in for the game server API's CreatureSpawnEvent (not the real server).
package org.bukkit.event.entity;

import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

/**
 * This class has no getHandlers or static HandlerList, which each Bukkit event class must have
 * before listeners can receive it.
 */
public class CreatureSpawnEvent extends Event implements Cancellable {

    public enum SpawnReason {
        NATURAL,
        JOCKEY,
        CHUNK_GEN,
        SPAWNER,
        EGG,
        SPAWNER_EGG,
        LIGHTNING,
        BED,
        BUILD_SNOWMAN,
        BUILD_IRONGOLEM,
        BUILD_WITHER,
        VILLAGE_DEFENSE,
        VILLAGE_INVASION,
        BREEDING,
        SLIME_SPLIT,
        REINFORCEMENTS,
        NETHER_PORTAL,
        DISPENSE_EGG,
        INFECTION,
        CURED,
        OCELOT_BABY,
        SILVERFISH_BLOCK,
        MOUNT,
        CUSTOM,
        DEFAULT
    }

    private final LivingEntity entity;
    private final SpawnReason spawnReason;
    private boolean cancel;

    public CreatureSpawnEvent(LivingEntity spawnee, SpawnReason spawnReason) {
        this.entity = spawnee;
        this.spawnReason = spawnReason;
    }

    public LivingEntity getEntity() {
        return entity;
    }

    public Location getLocation() {
        return entity.getLocation();
    }

    public SpawnReason getSpawnReason() {
        return spawnReason;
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
