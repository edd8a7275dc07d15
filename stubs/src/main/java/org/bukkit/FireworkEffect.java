// Stand-in for the game server API's FireworkEffect (not the real server).
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

public final class FireworkEffect {

    public enum Type {
        BALL,
        BALL_LARGE,
        STAR,
        BURST,
        CREEPER
    }

    /**
     * This stub keeps only type and colours, with no flicker, trail or fade colours as in Bukkit.
     */
    private final Type type;
    private final List<Color> colors;

    private FireworkEffect(Type type, List<Color> colors) {
        this.type = type;
        this.colors = colors;
    }

    public static Builder builder() {
        return new Builder();
    }

    public Type getType() {
        return type;
    }

    /**
     * This gives a fresh mutable copy, where Bukkit returns an immutable list.
     */
    public List<Color> getColors() {
        return new ArrayList<>(colors);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof FireworkEffect && ((FireworkEffect) obj).type == type
                && ((FireworkEffect) obj).colors.equals(colors);
    }

    @Override
    public int hashCode() {
        return type.hashCode() * 31 + colors.hashCode();
    }

    @Override
    public String toString() {
        return "FireworkEffect{type=" + type + ",colors=" + colors + "}";
    }

    public static final class Builder {

        private Type type = Type.BALL;
        private final List<Color> colors = new ArrayList<>();

        private Builder() {
        }

        /**
         * A null type is accepted here, unlike Bukkit's builder, which rejects it.
         */
        public Builder with(Type type) {
            this.type = type;
            return this;
        }

        public Builder withColor(Color color) {
            colors.add(color);
            return this;
        }

        public FireworkEffect build() {
            if (colors.isEmpty()) {
                throw new IllegalStateException("Firework effect must have at least one color");
            }
            return new FireworkEffect(type, new ArrayList<>(colors));
        }
    }
}
