/*
 * Toggles the "marriage" key that proposals check, with its disabled and enabled messages.
 */
package com.talvemex.core.commands;

import com.talvemex.core.Core;

import static com.talvemex.core.manager.MessageManager.M;

public class MarryToggleCommand extends ToggleBaseCommand {

    public MarryToggleCommand(Core plugin) {
        super(plugin, "marriage", M("marriageProposalsDisabled"), M("marriageProposalsEnabled"));
    }

}
