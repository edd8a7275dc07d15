// Stand-in for the game server API's Color (not the real server).
package org.bukkit;

public final class Color {

    /**
     * RED is the only named colour here, unlike Bukkit's full set.
     */
    public static final Color RED = fromRGB(0xFF0000);

    private final int rgb;

    private Color(int rgb) {
        this.rgb = rgb;
    }

    public static Color fromRGB(int rgb) {
        if ((rgb >> 24) != 0) {
            throw new IllegalArgumentException("Extraneous data in: " + rgb);
        }
        return new Color(rgb);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Color && ((Color) obj).rgb == rgb;
    }

    @Override
    public int hashCode() {
        return rgb;
    }

    @Override
    public String toString() {
        return "Color:[rgb0x" + Integer.toHexString(rgb).toUpperCase() + "]";
    }
}
