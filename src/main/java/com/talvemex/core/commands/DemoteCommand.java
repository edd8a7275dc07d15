/*
 * Moves a group name one rank down, matched case-insensitively: admin becomes moderator and
 * moderator becomes default. Any other name is returned as given.
 */
package com.talvemex.core.commands;

import com.talvemex.core.Core;

public class DemoteCommand extends RankBaseCommand {
    
    public DemoteCommand(Core plugin) {
        super(plugin);
    }
    
    @Override
    public String calculate(String group) {
        if (group.equalsIgnoreCase("moderator")) {
            group = "default";
        } else if (group.equalsIgnoreCase("admin")) {
            group = "moderator";
        }
        return group;
    }
    
}
