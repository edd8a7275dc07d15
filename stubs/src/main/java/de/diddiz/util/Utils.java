// Stand-in for LogBlock's Utils (not the real plug-in): reads time specs such as "30m", "2h", "1d".
package de.diddiz.util;

public class Utils {

    private Utils() {
    }

    /**
     * Reads the joined tokens as amounts with a unit each (m minutes, h hours, d days; "1d12h"
     * adds up) into minutes. Anything else, or an empty spec, gives -1.
     */
    public static int parseTimeSpec(String[] spec) {
        String text = String.join("", spec).replace(" ", "").toLowerCase();
        if (!text.matches("(\\d+[mhd])+")) {
            return -1;
        }
        long minutes = 0;
        long amount = 0;
        for (char c : text.toCharArray()) {
            if (Character.isDigit(c)) {
                amount = amount * 10 + (c - '0');
                if (amount > Integer.MAX_VALUE) {
                    return -1;
                }
            } else {
                minutes += amount * (c == 'm' ? 1 : c == 'h' ? 60 : 1440);
                amount = 0;
            }
        }
        return minutes > Integer.MAX_VALUE ? -1 : (int) minutes;
    }
}
