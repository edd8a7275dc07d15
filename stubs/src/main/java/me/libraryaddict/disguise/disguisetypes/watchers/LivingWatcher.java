// Stand-in for LibsDisguises' LivingWatcher (not the real plug-in): looks of a living mob disguise.
package me.libraryaddict.disguise.disguisetypes.watchers;

import me.libraryaddict.disguise.disguisetypes.FlagWatcher;

public class LivingWatcher extends FlagWatcher {

    public LivingWatcher() {
    }
}
