/*
 * Joins Steve, Alex and Bob once for the class, then drives commands through scripted lines. It
 * checks the output, the database rows, configuration.yml and the player files. Command changes
 * reach the database later, so tests call flush before querying. uuid gives a name's offline-mode
 * UUID, which names the player's .dat file.
 */
package com.talvemex.core;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * /displayname, /list, /gender, /playtime, /vote, /phome, /commandbutton, /theme, /setspawn,
 * /spawn, /entitycount, /deleteplayerfiles and /bots (/servermotd is in ServerEventsTest). A player
 * may run 5 commands a second, so each burst of a player's commands ends with a wait.
 */
class CommandsTest extends ServerTest {

    @BeforeAll
    static void joinPlayers() {
        // The three players stay online across tests, so tiers, groups and other changes made in
        // one test carry into the others.
        run("join Steve", "join Alex 127.0.0.2", "join Bob 127.0.0.3", "wait 60");
    }

    /** Waits for the write queue's timer, then empties what is left. */

    @Test
    void displayNameNeedsTierOneAndTakesConfiguredColourAndFormat() throws Exception {
        assertHas(run("Steve: /displayname red bold"), "[Steve] You need tier 1 to change your display name.");
        run("/tier set Steve 1", "wait 21");
        // help lists the colours and formats. "black bold" and "red" alone are both invalid,
        // leaving "red bold" as the accepted choice, which is stored as chat colour codes rather
        // than words.
        List<String> out = run("Steve: /displayname help", "Steve: /displayname black bold", "Steve: /displayname red",
                "Steve: /displayname red bold", "wait 21");
        assertHas(out, "[Steve] Valid colours:");
        assertHas(out, "[Steve] Valid formats:");
        assertHas(out, "[Steve] bold, underline, italic, reset");
        assertEquals(2, out.stream().filter(line -> line.equals("[Steve] Invalid argument.")).count(), String.join("\n", out));
        assertHas(out, "[Steve] Your display name is now Steve.");
        flush();
        assertEquals(ChatColor.RED + "" + ChatColor.BOLD, query("SELECT display_name FROM player_data WHERE username = 'Steve'"));
    }

    @Test
    void listLeavesOutVanishedPlayers() {
        // Vic vanishes through Essentials and is left out of /list. After a second /vanish, Vic
        // appears at the end.
        run("join Vic 127.0.0.4", "wait 60", "Vic: /vanish");
        List<String> out = run("Steve: /list");
        assertHas(out, " online: Steve, Alex, Bob");
        assertLacks(out, "Vic");
        run("Vic: /vanish");
        assertHas(run("Steve: /list", "wait 21"), ", Vic");
        run("quit Vic");
    }

    @Test
    void genderPlayTimeAndVote() throws Exception {
        // "girl" is stored as female while "alien" is refused, and /playtime of an unknown name
        // reports that it was not found.
        List<String> out = run("Alex: /gender girl", "Alex: /gender alien", "Alex: /playtime", "Alex: /playtime Nobody", "wait 21");
        assertHas(out, "[Alex] Your gender is set to female.");
        assertHas(out, "[Alex] Invalid argument.");
        assertHas(out, "[Alex] Alex has played 0 months, 0 days, 0 hours, 0 minutes and ");
        assertHas(out, "[Alex] That player could not be found.");
        run("join Olga 127.0.0.5", "wait 60", "quit Olga");
        flush();
        // Olga's last login is moved into the past while she is offline. /playtime Olga must leave
        // it unchanged, as checked after the next flush.
        sql("UPDATE player_data SET last_login = '2020-01-01 00:00:00' WHERE username = 'Olga'");
        assertEquals("female", query("SELECT gender FROM player_data WHERE username = 'Alex'"));
        out = run("Alex: /playtime Olga", "wait 10", "Alex: /vote");
        assertHas(out, "[Alex] Olga has played 0 months, 0 days, 0 hours, 0 minutes and ");
        flush();
        assertEquals("2020-01-01 00:00:00", query("SELECT last_login FROM player_data WHERE username = 'Olga'"));
        assertHas(out, "[Alex] Vote for the server at these sites");
        // One vote lowers the WorldEdit count from 3 to 2, with 5 left for redstone.
        assertHas(out, "[Alex] -  mcserver.example/vote/one");
        assertHas(out, "[Alex] 3 more votes today to unlock WorldEdit.");
        run("vote Alex somesite", "wait 10");
        out = run("Alex: /vote", "wait 21");
        assertHas(out, "[Alex] 2 more votes today to unlock WorldEdit.");
        assertHas(out, "[Alex] 5 more votes today to unlock redstone.");
    }

    @Test
    void phomeTeleportsThroughThePlotCommand() {
        run("tp Bob 40 65 40", "Bob: /plot claim");
        // The partial name "Bo" finds Bob's plot #1, an extra argument is invalid, and a bare
        // number is taken as Alex's own plot number.
        List<String> out = run("Alex: /phome Bo", "Alex: /phome Bob x", "Alex: /phome 2", "wait 21");
        assertHas(out, "[Alex] Teleported to Bob's plot #1");
        assertHas(out, "[Alex] Invalid argument.");
        assertHas(out, "[Alex] Alex has no plot #2.");
    }

    @Test
    void commandButtonCommandsRunOnRightClick() throws Exception {
        // Bob places a button at 12 65 10 and looks at it. That looked-at button is the one the
        // commandbutton subcommands act on, and it is saved under a world:x:y:z key.
        run("/group set Bob admin", "wait 5", "tp Bob 10 65 10", "hold Bob stone_button", "place Bob 12 65 10", "look Bob 12 65 10");
        List<String> out = run("Bob: /commandbutton info", "Bob: /commandbutton add gender male", "Bob: /commandbutton add vote",
                "Bob: /commandbutton info", "wait 21");
        assertHas(out, "[Bob] That button has no commands.");
        assertHas(out, "[Bob] [1] /gender male");
        assertHas(out, "[Bob] [2] /vote");
        String saved = Files.readString(new File(runDir, "plugins/Core/configuration.yml").toPath());
        assertTrue(saved.contains("world:12:65:10"), saved);
        // Steve's right-click runs the button's commands in order, each answering Steve.
        out = run("use Steve 12 65 10", "wait 21");
        assertHas(out, "[Steve] Your gender is set to male.");
        assertHas(out, "[Steve] Vote for the server");
        // Removing 3 fails and removing 1 moves /vote into place 1. Removing the last command
        // deletes the whole button.
        out = run("Bob: /commandbutton remove 3", "Bob: /commandbutton remove 1", "Bob: /commandbutton info",
                "Bob: /commandbutton remove 1", "wait 21");
        assertHas(out, "[Bob] There is no command 3 on this button.");
        assertHas(out, "[Bob] Command 1 removed.");
        assertLacks(out, "[Bob] [2]");
        assertHas(out, "[Bob] Command 1 removed; the button has no commands left and was deleted.");
        // Looking at 10 64 10, which is not a button, gives the must-look message. The deleted
        // button then stays silent for Steve.
        out = run("Bob: /commandbutton add list", "Bob: /commandbutton delete", "Bob: /commandbutton info", "look Bob 10 64 10",
                "Bob: /commandbutton info", "wait 21");
        assertHas(out, "[Bob] Command button deleted.");
        assertHas(out, "[Bob] That button has no commands.");
        assertHas(out, "[Bob] You must look at a button.");
        assertLacks(run("use Steve 12 65 10"), "[Steve] ");
    }

    @Test
    void themeListNamesOnlyThemes() {
        // Setting default while it is in use is refused. The test ends by switching back to
        // default, so other tests see the usual theme.
        List<String> out = run("/theme list", "/theme set current-theme", "/theme set default");
        assertHas(out, "[Console] ocean");
        assertLacks(out, "current-theme");
        assertHas(out, "[Console] That theme was not found.");
        assertHas(out, "[Console] That theme is already in use.");
        out = run("/theme set ocean", "/theme list");
        assertHas(out, "[Console] Theme set to ocean.");
        assertHas(out, "[Console] default");
        run("/theme set default");
    }

    @Test
    void setSpawnAndSpawn() {
        assertHas(run("Alex: /setspawn"), "[Alex] You do not have permission");
        run("/group set Alex admin", "wait 5", "tp Alex 30 70 -5");
        // Alex's spawn is set from 30 70 -5 and Steve's /spawn lands on that block. The console's
        // setspawn is refused because it is not a player.
        List<String> out = run("Alex: /setspawn", "tp Steve 3 65 3", "Steve: /spawn", "/setspawn", "wait 21");
        assertHas(out, "[Alex] The spawn has been set to your position.");
        assertHas(out, "[Steve] Teleporting to the spawn.");
        assertHas(out, "[Steve] Teleported to world 30.0, 70.0, -5.0");
        assertHas(out, "[Console] Only players can use this command.");
    }

    @Test
    void entityCountAndDeletePlayerFiles() {
        // One spawned pig is reported per world and type as "Pig: 1".
        List<String> out = run("spawn pig spawner_egg 5 65 5", "/entitycount");
        assertHas(out, "[Console] world: ");
        assertHas(out, "[Console] Pig: 1 (");
        assertHas(out, "[Console] Player: ");
        run("join Dan 127.0.0.6", "wait 60");
        File file = new File(runDir, "world/playerdata/" + uuid("Dan") + ".dat");
        assertTrue(file.isFile());
        // The first delete finds Dan online and kicks him. The second deletes his one .dat file,
        // and an unknown name finds none.
        out = run("/deleteplayerfiles Dan", "wait 10");
        assertHas(out, "[Dan] Kicked: Your player files are being reset. Please join again.");
        assertHas(out, "[Console] The player was online and has been kicked");
        out = run("/deleteplayerfiles Dan", "wait 10", "/deleteplayerfiles Nobody", "wait 10");
        assertHas(out, "[Console] Deleted 1 player file.");
        assertHas(out, "[Console] No player files found for Nobody.");
        assertFalse(file.exists());
    }

    @Test
    void botsReloadAndKick() throws Exception {
        run("join Botty 127.0.0.7", "wait 60");
        // bots.txt holds name:UUID lines. The malformed second line is skipped, so one bot loads
        // and only Botty is kicked.
        Files.writeString(new File(runDir, "plugins/Core/bots.txt").toPath(), "Botty:" + uuid("Botty") + "\nbad line\n");
        List<String> out = run("/bots reload", "/bots kick");
        assertHas(out, "[Console] 1 bots loaded!");
        assertHas(out, "[Botty] Kicked: This account has been flagged for bot activity");
        assertLacks(out, "[Steve] Kicked");
    }

    /**
     * An offline-mode server derives a player's UUID as the name-based UUID of "OfflinePlayer:"
     * plus the name.
     */
    private static UUID uuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }
}
