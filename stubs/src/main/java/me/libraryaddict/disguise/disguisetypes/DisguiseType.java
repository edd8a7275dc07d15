// Stand-in for LibsDisguises' DisguiseType (not the real plug-in): the kinds of disguise and the watcher each one gets.
package me.libraryaddict.disguise.disguisetypes;

import java.util.function.Supplier;

import me.libraryaddict.disguise.disguisetypes.watchers.AgeableWatcher;
import me.libraryaddict.disguise.disguisetypes.watchers.HorseWatcher;
import me.libraryaddict.disguise.disguisetypes.watchers.LivingWatcher;
import me.libraryaddict.disguise.disguisetypes.watchers.SheepWatcher;
import me.libraryaddict.disguise.disguisetypes.watchers.TameableWatcher;
import me.libraryaddict.disguise.disguisetypes.watchers.VillagerWatcher;
import me.libraryaddict.disguise.disguisetypes.watchers.WolfWatcher;
import me.libraryaddict.disguise.disguisetypes.watchers.ZombieWatcher;

import org.bukkit.entity.EntityType;

/**
 * Holds only fourteen kinds, each paired with one EntityType and a supplier that gives every
 * Disguise its own fresh watcher, while LibsDisguises' DisguiseType covers far more entities.
 */
public enum DisguiseType {

    BAT(EntityType.BAT, LivingWatcher::new),
    CHICKEN(EntityType.CHICKEN, AgeableWatcher::new),
    COW(EntityType.COW, AgeableWatcher::new),
    CREEPER(EntityType.CREEPER, LivingWatcher::new),
    HORSE(EntityType.HORSE, HorseWatcher::new),
    OCELOT(EntityType.OCELOT, TameableWatcher::new),
    PIG(EntityType.PIG, AgeableWatcher::new),
    PLAYER(EntityType.PLAYER, LivingWatcher::new),
    SHEEP(EntityType.SHEEP, SheepWatcher::new),
    SKELETON(EntityType.SKELETON, LivingWatcher::new),
    SPIDER(EntityType.SPIDER, LivingWatcher::new),
    VILLAGER(EntityType.VILLAGER, VillagerWatcher::new),
    WOLF(EntityType.WOLF, WolfWatcher::new),
    ZOMBIE(EntityType.ZOMBIE, ZombieWatcher::new);

    private final EntityType entityType;
    private final Supplier<FlagWatcher> watcher;

    DisguiseType(EntityType entityType, Supplier<FlagWatcher> watcher) {
        this.entityType = entityType;
        this.watcher = watcher;
    }

    public EntityType getEntityType() {
        return entityType;
    }

    public boolean isPlayer() {
        return this == PLAYER;
    }

    /** The name in words, e.g. "Iron Golem" for IRON_GOLEM. */
    public String toReadable() {
        StringBuilder builder = new StringBuilder();
        for (String word : name().split("_")) {
            if (builder.length() > 0) {
                builder.append(' ');
            }
            builder.append(word.charAt(0)).append(word.substring(1).toLowerCase());
        }
        return builder.toString();
    }

    FlagWatcher newWatcher() {
        return watcher.get();
    }
}
