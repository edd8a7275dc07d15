/*
 * Registers the drops toggle, handing ToggleBaseCommand the item-drops-disabled message first and
 * the enabled message second.
 */
package com.talvemex.core.commands;

import com.talvemex.core.Core;
import com.talvemex.core.manager.MessageManager;

public class DropsCommand extends ToggleBaseCommand {
    
    public DropsCommand(Core plugin) {
        super(plugin, "drops", MessageManager.M("itemDropsDisabled"), MessageManager.M("itemDropsEnabled"));
    }
    
}
