/*
 * Drives the rank commands from the console and as a player, then checks the printed replies and
 * the stored rows. Five players join once for the class and two quit at once, so both online and
 * offline records can be reached. Each test works on its own players, so test order does not
 * matter, and each calls flush before reading columns back.
 */
package com.talvemex.core;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * /tier, /plotlimit, /perk, /group, /promote, /demote on online and offline players, and the
 * bounds PlayerData keeps tier and plot limit in.
 */
class RanksTest extends ServerTest {

    @BeforeAll
    static void joinPlayers() {
        // Olga and Pam stay offline from here on, while Steve, Alex and Bob stay online.
        run("join Steve", "join Alex 127.0.0.2", "join Bob 127.0.0.3", "join Olga 127.0.0.4", "join Pam 127.0.0.5", "wait 60",
                "quit Olga", "quit Pam");
    }


    /**
     * The player's value in that column as a string, or null when no row has that username.
     */
    private static String column(String column, String username) throws Exception {
        return query("SELECT " + column + " FROM player_data WHERE username = '" + username + "'");
    }

    @Test
    void tierPlotLimitAndPerkOnlineAndOffline() throws Exception {
        // An action prefixed with a name runs as that player, and Steve lacks the right to use
        // /tier; unprefixed actions run from the console.
        assertHas(run("Steve: /tier Steve"), "[Steve] You do not have permission to use this command.");
        // Traced: tier goes from 0 to 2 and the plain query repeats it, hence two tier 2 lines.
        // Perks go fly, then fly and speed, then speed, then jump alone. Both x arguments are
        // invalid, and a third word is too many.
        List<String> out = run("/tier + Steve 2", "/tier Steve", "/plotlimit set Steve 3", "/perk + Steve fly", "/perk + Steve speed",
                "/perk - Steve fly", "/perk set Steve jump", "/tier set Steve x", "/tier x Steve 4", "/tier Steve 1", "/tier Nobody", "wait 10");
        assertEquals(2, out.stream().filter(line -> line.equals("[Console] Steve is tier 2.")).count(), String.join("\n", out));
        assertHas(out, "[Console] Steve can have 3 plots.");
        assertHas(out, "[Console] Steve has perks: speed");
        assertHas(out, "[Console] Steve has perks: jump");
        assertEquals(2, out.stream().filter(line -> line.equals("[Console] Invalid argument.")).count(), String.join("\n", out));
        assertHas(out, "[Console] Wrong number of arguments.");
        assertHas(out, "[Console] No data found for that player.");
        // These change Olga's stored record, since she is offline.
        out = run("/tier + Olga 3", "wait 10", "/plotlimit set Olga 4", "wait 10", "/perk + Olga fly", "wait 10");
        assertHas(out, "[Console] Olga is tier 3.");
        assertHas(out, "[Console] Olga can have 4 plots.");
        assertHas(out, "[Console] Olga has perks: fly");
        flush();
        assertEquals("3", column("tier", "Olga"));
        assertEquals("4", column("plot_limit", "Olga"));
        assertEquals("fly", query("SELECT perk FROM perk_data JOIN player_data USING (player_id) WHERE username = 'Olga'"));
    }

    @Test
    void groupPromoteAndDemote() throws Exception {
        // Alex goes from default to moderator to admin, and the third /promote leaves him at
        // admin, so admin prints twice; king is not a group, and two extra words are refused.
        List<String> out = run("/group Alex", "/promote Alex", "/promote Alex", "/promote Alex", "/group set Alex king", "/group Alex a b");
        assertHas(out, "[Console] Alex is in group default.");
        assertHas(out, "[Console] Alex is in group moderator.");
        assertEquals(2, out.stream().filter(line -> line.equals("[Console] Alex is in group admin.")).count(), String.join("\n", out));
        assertEquals(2, out.stream().filter(line -> line.equals("[Console] Invalid argument.")).count(), String.join("\n", out));
        assertHas(run("wait 5", "Alex: /tier Alex", "wait 21"), "[Alex] Alex is tier 0.");
        // Three demotions give moderator, then default twice; upper-case ADMIN is still accepted,
        // and offline Pam rises from default to moderator.
        out = run("/demote Alex", "/demote Alex", "/demote Alex", "/group set Alex ADMIN", "/promote Pam", "wait 10");
        assertHas(out, "[Console] Alex is in group moderator.");
        assertEquals(2, out.stream().filter(line -> line.equals("[Console] Alex is in group default.")).count(), String.join("\n", out));
        assertHas(out, "[Console] Alex is in group admin.");
        assertHas(out, "[Console] Pam is in group moderator.");
        flush();
        assertEquals("admin", column("player_group", "Alex"));
        assertEquals("moderator", column("player_group", "Pam"));
    }

    @Test
    void tierAndPlotLimitStayInBounds() throws Exception {
        // A new player's limit starts at 1, the column default.
        List<String> out = run("/tier + Bob 15", "/tier - Bob 20", "/tier set Bob 99", "/plotlimit + Bob 1", "/plotlimit set Bob 0",
                "/plotlimit + Bob 2", "/plotlimit - Bob 9");
        // Traced: tier +15 stops at 10, -20 stops at 0 and set 99 stops at 10. Plot limit 1 +1 is
        // 2, set 0 is held at 1, +2 is 3 and -9 stops at 1.
        assertHas(out, "[Console] Bob is tier 0.");
        assertEquals(2, out.stream().filter(line -> line.equals("[Console] Bob is tier 10.")).count(), String.join("\n", out));
        assertHas(out, "[Console] Bob can have 2 plots.");
        assertHas(out, "[Console] Bob can have 3 plots.");
        assertEquals(2, out.stream().filter(line -> line.equals("[Console] Bob can have 1 plot.")).count(), String.join("\n", out));
        flush();
        assertEquals("10", column("tier", "Bob"));
        assertEquals("1", column("plot_limit", "Bob"));
    }
}
