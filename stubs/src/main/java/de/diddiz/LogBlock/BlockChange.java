// Stand-in for LogBlock's BlockChange (not the real plug-in): one logged block placement.
package de.diddiz.LogBlock;

import org.bukkit.Location;

class BlockChange {

    final long date;
    final String playerName;
    final Location location;
    final int replaced;
    final byte replacedData;
    final int type;

    BlockChange(long date, String playerName, Location location, int replaced, byte replacedData, int type) {
        this.date = date;
        this.playerName = playerName;
        this.location = location;
        this.replaced = replaced;
        this.replacedData = replacedData;
        this.type = type;
    }
}
