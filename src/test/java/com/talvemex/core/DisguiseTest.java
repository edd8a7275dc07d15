/*
 * Drives disguises through console commands and menu clicks. The tier decides which animals /dmenu
 * offers, a customize step sets options, /reveal removes the disguises of others in a plot, and
 * staff names are refused as player disguises. Each test joins its own players, with a distinct
 * address for each player who is online at the same time.
 */
package com.talvemex.core;

import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * /dmenu, /reveal, and disguising as staff refused.
 */
class DisguiseTest extends ServerTest {

    @Test
    void menuOffersDisguisesByTierAppliesCustomOptionsAndUndisguises() {
        // The wait lets the delayed join setup run; PlayersTest shows tier commands are refused
        // before it.
        run("join Steve", "wait 60");
        List<String> lines = run("Steve: /dmenu");
        assertHas(lines, "menu Disguises: 1 Pig");
        assertHas(lines, "menu Disguises: 3 Chicken");
        // At the starting tier the menu lists Pig and Chicken but not Sheep.
        assertLacks(lines, "Sheep");
        // Clicks go by slot number; this run ends with Pig applied and its Baby option on, as the
        // lines below check.
        lines = run("click Steve 8", "click Steve 1", "click Steve 17", "click Steve 1");
        assertHas(lines, "menu Customize: 1 Baby (WOOL:5)");
        assertHas(lines, "[Steve] You are disguised as Pig.");
        // A whole-line match proves Baby is the only option listed.
        assertTrue(lines.contains("[Steve] Options: (Baby:Enabled)"), String.join("\n", lines));
        // Raising the tier to 3 adds Wolf at slot 5 while Horse stays locked, and the menu shows
        // the current disguise.
        lines = run("/tier set Steve 3", "Steve: /dmenu");
        assertHas(lines, "Disguised as Pig");
        assertHas(lines, "menu Disguises: 5 Wolf");
        assertLacks(lines, "Horse");
        // While disguised, slot 0 of the menu undisguises.
        assertHas(run("click Steve 0"), "[Steve] You are no longer disguised.");
    }

    @Test
    void optionOfAnotherKindDoesNotBreakTheDisguise() {
        // Tier 5 unlocks Horse.
        run("join Hal 127.0.0.9", "wait 60", "/tier set Hal 5");
        List<String> lines = run("Hal: /dmenu", "click Hal 8", "click Hal 6", "click Hal 3", "click Hal 17",
                "click Hal 17", "click Hal 6");
        assertHas(lines, "[Hal] You are disguised as Horse.");
        // Color and Horse Color share a setter name; a sheep takes the one of its kind.
        lines = run("Hal: /dmenu", "click Hal 8", "click Hal 6", "click Hal 3", "click Hal 17", "click Hal 7", "click Hal 2",
                "click Hal 8", "click Hal 17", "click Hal 4");
        // A whole-line match shows that the sheep gets a plain Color option with the value Cyan,
        // not a Horse Color entry.
        assertTrue(lines.contains("[Hal] Options: (Color:Cyan)"), String.join("\n", lines));
    }

    @Test
    void revealUndisguisesTheOthersInThePlotForTrustedOrStaff() {
        run("join Alex 127.0.0.2", "join Bob 127.0.0.3", "join Cid 127.0.0.4", "wait 60",
                "tp Alex 45 65 10", "tp Bob 47 65 10", "tp Cid 49 65 10", "Alex: /plot claim",
                "Alex: /disguise pig", "Bob: /disguise cow");
        // Cid stands nearby but is neither trusted in Alex's plot nor staff.
        assertHas(run("Cid: /reveal"), "[Cid] You must be trusted in this plot to reveal players.");
        // Only Bob is counted; the player who reveals keeps their own disguise, as the next check
        // shows.
        assertHas(run("Alex: /reveal"), "[Alex] Revealed 1 player.");
        assertHas(run("Alex: /dmenu"), "Disguised as Pig");
        // Bob disguises again, so the moderator's reveal finds two players: Alex and Bob.
        run("/group set Cid moderator", "Bob: /disguise cow");
        assertHas(run("Cid: /reveal"), "[Cid] Revealed 2 players.");
    }

    @Test
    void disguisingAsStaffIsRefused() {
        // Ray quits and 45 ticks pass, so the refusal is also checked for a staff member who is
        // offline.
        run("join Dan 127.0.0.5", "join Mod 127.0.0.6", "join Eve 127.0.0.7", "join Ray 127.0.0.8", "wait 60",
                "/group set Mod moderator", "/group set Ray admin", "quit Ray", "wait 45");
        for (String staff : new String[]{"Mod", "Ray"}) {
            List<String> lines = run("Dan: /disguise player " + staff, "Dan: /dmenu");
            // Each attempt must be refused and leave Dan undisguised in /dmenu.
            assertHas(lines, "[Dan] You cannot disguise as a staff member.");
            assertLacks(lines, "now disguised");
            assertLacks(lines, "Disguised as");
        }
        // The name of a player who is not staff is still accepted.
        assertHas(run("Dan: /disguise player Eve"), "[Dan] You are now disguised as the player Eve.");
    }
}
