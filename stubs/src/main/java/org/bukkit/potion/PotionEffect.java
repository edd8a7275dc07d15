// Stand-in for the game server API's PotionEffect (not the real server).
package org.bukkit.potion;

import java.util.Objects;

public class PotionEffect {

    private final PotionEffectType type;
    /**
     * Bukkit's PotionEffect also offers getDuration and getAmplifier; this stub exposes only the
     * type.
     */
    private final int duration;
    private final int amplifier;

    public PotionEffect(PotionEffectType type, int duration, int amplifier) {
        this.type = type;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public PotionEffectType getType() {
        return type;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof PotionEffect)) {
            return false;
        }
        PotionEffect other = (PotionEffect) obj;
        return type.equals(other.type) && duration == other.duration && amplifier == other.amplifier;
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, duration, amplifier);
    }

    @Override
    public String toString() {
        return type.getName() + (amplifier > 0 ? "x" + (amplifier + 1) : "") + ":" + duration + "t";
    }
}
