/*
 * Promotion step for the rank commands: default becomes moderator, moderator becomes admin, and
 * any other group, admin included, comes back unchanged, so the base class saves nothing for it.
 */
package com.talvemex.core.commands;

import com.talvemex.core.Core;

public class PromoteCommand extends RankBaseCommand {
    
    public PromoteCommand(Core plugin) {
        super(plugin);
    }

    @Override
    public String calculate(String group) {
        if (group.equalsIgnoreCase("default")) {
            group = "moderator";
        } else if (group.equalsIgnoreCase("moderator")) {
            group = "admin";
        }
        return group;
    }

}
