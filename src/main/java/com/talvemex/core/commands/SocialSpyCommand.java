/*
 * Toggle command for the socialspy flag, which PrivateMessageCommand checks when copying private
 * messages to other players.
 */
package com.talvemex.core.commands;

import com.talvemex.core.Core;
import com.talvemex.core.manager.MessageManager;

public class SocialSpyCommand extends ToggleBaseCommand {

    public SocialSpyCommand(Core plugin) {
        super(plugin, "socialspy", MessageManager.M("socialSpyEnabled"), MessageManager.M("socialSpyDisabled"));
    }

}
