// Stand-in for the game server API's Potion, read from a legacy potion damage value (not the real server).
package org.bukkit.potion;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Potion {

    // Effect of each legacy potion id (damage & 15); null where the id brews no effect.
    private static final PotionEffectType[] EFFECTS = {
        null, PotionEffectType.REGENERATION, PotionEffectType.SPEED, PotionEffectType.FIRE_RESISTANCE,
        PotionEffectType.POISON, PotionEffectType.HEAL, PotionEffectType.NIGHT_VISION, null,
        PotionEffectType.WEAKNESS, PotionEffectType.INCREASE_DAMAGE, PotionEffectType.SLOW, PotionEffectType.JUMP,
        PotionEffectType.HARM, PotionEffectType.WATER_BREATHING, PotionEffectType.INVISIBILITY, null
    };
    private static final int POTION_BIT = 15;
    private static final int TIER_BIT = 32;
    private static final int EXTENDED_BIT = 64;

    private final PotionEffectType effect;
    private final int level;
    private final boolean extended;

    private Potion(PotionEffectType effect, int level, boolean extended) {
        this.effect = effect;
        this.level = level;
        this.extended = extended;
    }

    @Deprecated
    public static Potion fromDamage(int damage) {
        PotionEffectType effect = EFFECTS[damage & POTION_BIT];
        int level = (damage & TIER_BIT) != 0 ? 2 : 1;
        return new Potion(effect, level, (damage & EXTENDED_BIT) != 0);
    }

    public Collection<PotionEffect> getEffects() {
        List<PotionEffect> effects = new ArrayList<>();
        if (effect != null) {
            boolean instant = effect == PotionEffectType.HEAL || effect == PotionEffectType.HARM;
            // One formula serves every effect here (level 2, not extended: 3600 / 2 = 1800 ticks),
            // while Bukkit's potions vary by effect, such as 900 ticks for regeneration.
            int duration = instant ? 1 : (extended ? 9600 : 3600) / level;
            effects.add(new PotionEffect(effect, duration, level - 1));
        }
        return effects;
    }
}
