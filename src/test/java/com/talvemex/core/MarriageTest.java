/*
 * Exercises /marry proposals, acceptance, teleport, divorce, the proposal toggle and the paged
 * list against a live server and its database. Setup shortens the request timeout and joins Steve,
 * Alex and Bob once for all tests, so the tests share these players and any married or toggled
 * state. Database checks call flush first, since changes reach the tables later than the command.
 */
package com.talvemex.core;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * /marry and /marrytoggle, and /marry list.
 */
class MarriageTest extends ServerTest {

    @BeforeAll
    static void joinPlayers() throws Exception {
        // A proposal blocks divorce until it times out: 6 seconds instead of 35.
        Path config = new File(runDir, "plugins/Core/configuration.yml").toPath();
        Files.writeString(config, Files.readString(config).replace("request-timeout: 700", "request-timeout: 120"));
        // The reload comes after the edit, so the shorter timeout is in force before any proposal.
        run("/core reload", "join Steve", "join Alex 127.0.0.2", "join Bob 127.0.0.3", "wait 60");
    }


    @Test
    void proposeDenyAcceptWhoTeleportDivorce() throws Exception {
        // Bob is refused because Alex already holds Steve's pending proposal.
        List<String> out = run("Steve: /marry Steve", "Steve: /marry Nobody", "Steve: /marry Alex", "Bob: /marry Alex", "Alex: /marry deny", "wait 21");
        assertHas(out, "[Steve] You cannot marry yourself.");
        assertHas(out, "[Steve] That player could not be found.");
        assertHas(out, "[Alex] Steve has asked you to marry them!");
        assertHas(out, "[Steve] Your proposal has been sent.");
        assertHas(out, "[Bob] Alex already has a proposal waiting.");
        assertHas(out, "[Steve] The proposal was denied.");
        // With Steve now married, Bob's proposal to him is refused; Alex is moved to 20 65 20 so
        // the teleport target shows in Steve's reply.
        out = run("Steve: /marry Alex", "Alex: /marry accept", "Bob: /marry Steve", "tp Alex 20 65 20", "Steve: /marry who", "Steve: /marry tp", "wait 21");
        assertHas(out, "[Bob] Steve and Alex are now married!");
        assertHas(out, "[Bob] Steve is already married.");
        assertHas(out, "[Steve] You are married to Alex.");
        assertHas(out, "[Alex] Your spouse is teleporting to you.");
        assertHas(out, "[Steve] Teleported to world 20.0, 65.0, 20.0");
        flush();
        assertEquals("1", query("SELECT COUNT(*) FROM marriage_data m JOIN player_data a ON a.player_id = m.player_id_1 "
                + "JOIN player_data b ON b.player_id = m.player_id_2 WHERE a.username = 'Steve' AND b.username = 'Alex'"));
        // Right after that sequence, divorce is still refused.
        assertHas(run("Steve: /marry divorce"), "[Steve] You cannot divorce yet.");
        // After 60 more ticks the divorce goes through, and Alex reads as unmarried.
        out = run("wait 60", "Steve: /marry divorce", "wait 10", "Alex: /marry who", "wait 21");
        assertHas(out, "[Bob] Steve and Alex are now divorced.");
        assertHas(out, "[Alex] You are not married.");
        flush();
        // Matches Steve on either side of a pair, so no row is left in either position.
        assertEquals("0", query("SELECT COUNT(*) FROM marriage_data m JOIN player_data p ON p.player_id IN (m.player_id_1, m.player_id_2) "
                + "WHERE p.username = 'Steve'"));
    }

    @Test
    void marryToggleRefusesProposals() throws Exception {
        run("join Dan 127.0.0.4", "wait 60");
        // Bob turns proposals off, and Dan's proposal is refused.
        List<String> out = run("Bob: /marrytoggle", "Dan: /marry Bob");
        assertHas(out, "[Bob] You no longer take marriage proposals.");
        assertHas(out, "[Dan] Bob does not take proposals.");
        flush();
        // The toggle is stored as a row in toggle_data with the value marriage.
        assertEquals("marriage", query("SELECT t.toggle FROM toggle_data t JOIN player_data p USING (player_id) WHERE p.username = 'Bob'"));
        out = run("Bob: /marrytoggle off", "Dan: /marry Bob", "Bob: /marry deny", "wait 21");
        assertHas(out, "[Bob] You now take marriage proposals.");
        assertHas(out, "[Bob] Dan has asked you to marry them!");
        // The timeout of a denied request (tick 120) leaves the next request to the same player alone.
        run("join Eve 127.0.0.5", "join Fay 127.0.0.6", "wait 60", "Dan: /marry Eve", "Eve: /marry deny", "wait 60");
        // Timing: Dan proposes at tick t, Fay proposes at t+60 after the wait that follows the
        // deny, and Eve accepts at t+130, past Dan's 120-tick timeout, yet Fay's request still
        // stands.
        assertHas(run("Fay: /marry Eve", "wait 70", "Eve: /marry accept", "wait 21"), "[Eve] Fay and Eve are now married!");
    }

    @Test
    void marryListShowsPairsEightAPage() throws Exception {
        for (int i = 1; i <= 18; i++) {
            // Inserts eighteen players, P1 to P18, directly into the table, with UUIDs taken from
            // the MD5 of their names.
            sql("INSERT INTO player_data (player_uuid, username) VALUES (UNHEX(MD5('P" + i + "')), 'P" + i + "')");
        }
        // i runs 1, 3, …, 17, pairing P1 with P2 up to P17 with P18, which makes nine pairs.
        for (int i = 1; i <= 17; i += 2) {
            sql("INSERT INTO marriage_data (player_id_1, player_id_2) SELECT a.player_id, b.player_id FROM player_data a, player_data b "
                    + "WHERE a.username = 'P" + i + "' AND b.username = 'P" + (i + 1) + "'");
        }
        // The total is read back because pairs left by other tests, such as Fay and Eve, also
        // count.
        int pairs = Integer.parseInt(query("SELECT COUNT(*) FROM marriage_data"));
        List<String> first = run("Bob: /marry list", "wait 10");
        List<String> second = run("Bob: /marry list 2", "wait 10");
        List<String> out = run("Bob: /marry list 3", "Bob: /marry list x", "wait 21");
        assertHas(first, "[Bob] Marriages, page 1 of 2:");
        // Page 1 holds exactly 8 pair lines, and its header reports 2 pages.
        assertEquals(8, first.stream().filter(line -> line.matches("\\[Bob\\] \\w+ and \\w+")).count(), String.join("\n", first));
        assertHas(second, "[Bob] P");
        // Page 2 holds the rest: pairs minus 8.
        assertEquals(pairs - 8, second.stream().filter(line -> line.matches("\\[Bob\\] \\w+ and \\w+")).count(), String.join("\n", second));
        assertHas(out, "[Bob] That page does not exist.");
        // Page 3 is past the end, and a non-number is rejected.
        assertHas(out, "[Bob] Invalid argument.");
    }
}
