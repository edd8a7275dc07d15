package com.talvemex.core.commands;

import com.talvemex.core.Core;

import static com.talvemex.core.manager.MessageManager.M;

public class PickupCommand extends ToggleBaseCommand {

    public PickupCommand(Core plugin) {
        // The key is "pickup", and the disabled message comes before the enabled one, in the same
        // order as the marriage toggle.
        super(plugin, "pickup", M("pickupDisabled"), M("pickupEnabled"));
    }

}
