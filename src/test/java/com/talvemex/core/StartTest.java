/*
 * Checks what starting the plugin leaves behind: its five tables in the class's database, an
 * executor for each listed command and the shipped files in the data folder.
 */
package com.talvemex.core;

import java.io.File;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class StartTest extends ServerTest {

    @Test
    void startCreatesTablesRegistersCommandsAndShipsFiles() throws Exception {
        // Counting only these five names gives 5 when every table exists.
        assertEquals("5", query("SELECT COUNT(*) FROM information_schema.tables WHERE table_schema = '" + DATABASE + "' AND table_name IN "
                + "('player_data', 'toggle_data', 'perk_data', 'vote_data', 'marriage_data')"));
        Core core = Core.getInstance();
        for (String name : new String[]{"displayname", "list", "marrytoggle", "dmenu", "reveal", "me", "playtime",
            "deleteplayerfiles", "commandbutton", "theme", "marry", "r", "msg", "socialspy", "demote", "promote", "group",
            "plotlimit", "perk", "tier", "local", "global", "gender", "phome", "entitycount", "pickup", "drops", "vote",
            "setspawn", "spawn", "servermotd", "core", "antispam", "bots", "creepypasta", "rollback", "selection", "credit"}) {
            // The command name is the failure message, so a failure names the command.
            assertNotNull(core.getCommand(name).getExecutor(), name);
        }
        for (String file : new String[]{"configuration.yml", "messages.yml", "themes.yml", "annoucements.yml",
            "censor.txt", "dictionary.txt", "replacements.txt"}) {
            // Each file must exist as a regular file, not a folder.
            assertTrue(new File(core.getDataFolder(), file).isFile(), file);
        }
    }
}
