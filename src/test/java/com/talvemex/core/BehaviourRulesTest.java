/*
 * Drives a test server through scripted lines passed to run, then checks the returned output for
 * the plugin's rules on placing blocks, right-clicking items, hanging items, signs, books, drops,
 * pickups, commands in PvP and the vehicle owner files. Each test joins players of its own and
 * waits 60 before acting. spawned reads a vehicle's UUID back from the output, so later steps can
 * destroy that vehicle or look for it in the saved files.
 */
package com.talvemex.core;

import com.talvemex.core.manager.VehicleManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * What players place, use, hang, write, drop and pick up, /pickup and /drops, commands in PvP,
 * and the vehicle files of VehicleManager.
 */
class BehaviourRulesTest extends ServerTest {

    /** The UUID in the "[Server] TYPE uuid spawned at ..." line. */
    private static String spawned(List<String> lines, String type) {
        // Splitting on spaces turns "[Server] MINECART <uuid> spawned at ..." into "[Server]", the
        // type and then the UUID at index 2. orElseThrow fails the test when no such line was
        // printed.
        return lines.stream().filter(line -> line.startsWith("[Server] " + type + " ") && line.contains(" spawned"))
                .findFirst().orElseThrow().split(" ")[2];
    }

    @Test
    void placingRefusesBannedBlocksAndRedstoneBelowTierTwoOrSixVotes() {
        run("join Pat", "join Val 127.0.0.2", "wait 60");
        // TNT is a refused block, and redstone is tried before Pat has any tier, so both
        // placements must fail.
        List<String> lines = run("hold Pat tnt", "place Pat 10 65 11", "hold Pat redstone", "place Pat 11 65 11");
        assertHas(lines, "[Pat] You cannot place that block.");
        assertHas(lines, "[Pat] Redstone needs tier 2 or 6 votes today.");
        assertHas(lines, "could not place REDSTONE_WIRE at 11 65 11");
        assertHas(run("/tier set Pat 2", "place Pat 11 65 11"), "Pat placed REDSTONE_WIRE at 11 65 11");
        // Six votes match the "6 votes today" message, the other way to unlock redstone without a
        // tier.
        for (int i = 0; i < 6; i++) {
            run("vote Val site");
        }
        assertHas(run("hold Val redstone", "place Val 12 65 11"), "Val placed REDSTONE_WIRE");
    }

    @Test
    void placingTheLastBlockOfASnowmanGolemOrWitherIsRefused() {
        run("join Bud 127.0.0.3", "wait 60");
        // Each shape is built with its head last: snow blocks under a pumpkin, a T of iron blocks
        // under a pumpkin, and a T of soul sand under three skulls. A lone pumpkin at 25 65 25
        // checks that a pumpkin away from any shape is still allowed.
        List<String> lines = run("hold Bud snow_block", "place Bud 30 65 30", "place Bud 30 66 30",
                "hold Bud pumpkin", "place Bud 30 67 30", "place Bud 25 65 25",
                "hold Bud iron_block", "place Bud 34 65 34", "place Bud 34 66 34", "place Bud 33 66 34", "place Bud 35 66 34",
                "hold Bud pumpkin", "place Bud 34 67 34",
                "hold Bud soul_sand", "place Bud 40 65 40", "place Bud 40 66 40", "place Bud 39 66 40", "place Bud 41 66 40",
                "hold Bud skull_item:1", "place Bud 39 67 40", "place Bud 41 67 40", "place Bud 40 67 40");
        assertHas(lines, "[Bud] Snowmen are disabled.");
        assertHas(lines, "Bud placed PUMPKIN at 25 65 25");
        assertHas(lines, "[Bud] Iron golems are disabled.");
        // The second skull at 41 67 40 still goes in; only the middle one, which would finish the
        // wither, is refused.
        assertHas(lines, "Bud placed SKULL at 41 67 40");
        assertHas(lines, "[Bud] Withers are disabled.");
        assertHas(lines, "could not place SKULL at 40 67 40");
    }

    @Test
    void rightClickRefusesBannedItemsAndPotionsLimitsVehiclesAndKeepsPvpItemsForPvp() {
        run("join Ray 127.0.0.4", "wait 60");
        List<String> lines = run("hold Ray lava_bucket", "use Ray", "hold Ray potion:12", "use Ray",
                "hold Ray potion:1", "use Ray", "hold Ray bow", "use Ray");
        assertHas(lines, "Ray used LAVA_BUCKET in the air: cancelled");
        assertHas(lines, "Ray used POTION in the air: cancelled");
        // An exact match on the whole line tells the allowed potion:1 use apart from the refused
        // potion:12, whose line adds ": cancelled".
        assertTrue(lines.contains("[Server] Ray used POTION in the air"), String.join("\n", lines));
        assertHas(lines, "[Ray] You can use that item only in PvP.");
        // Each vehicle type is spawned twice. The second use is refused, and exactly two vehicles
        // are expected to be removed, one per type.
        lines = run("hold Ray minecart", "use Ray", "vehicle Ray minecart", "use Ray", "vehicle Ray minecart",
                "hold Ray boat", "use Ray", "vehicle Ray boat", "use Ray", "vehicle Ray boat");
        assertHas(lines, "[Ray] You can have only one minecart.");
        assertHas(lines, "[Ray] You can have only one boat.");
        assertEquals(2, lines.stream().filter(line -> line.endsWith(" was removed")).count());
        // Destroying the first minecart by its UUID frees the slot, so a new minecart is accepted
        // without the limit message.
        lines = run("destroy " + spawned(lines, "MINECART"), "hold Ray minecart", "use Ray", "vehicle Ray minecart");
        assertLacks(lines, "only one minecart");
        lines = run("Ray: /pvp on", "hold Ray bow", "use Ray");
        assertTrue(lines.contains("[Server] Ray used BOW in the air"), String.join("\n", lines));
    }

    @Test
    void hangingItemsSignsAndBooksAreLimitedAndCensored() {
        run("join Han 127.0.0.5", "wait 60");
        // The first four hanging items fall in one chunk (x 200 to 203, chunk 192 to 207). So the
        // fourth, at 203, is refused, while 216 lies in the next chunk and is accepted.
        List<String> lines = run("hang Han item_frame 200 66 200", "hang Han painting 201 66 200",
                "hang Han item_frame 202 66 200", "hang Han item_frame 203 66 200", "hang Han item_frame 216 66 200");
        assertHas(lines, "[Han] Only 3 hanging items are allowed in a chunk.");
        assertHas(lines, "could not hang ITEM_FRAME at 203 66 200");
        assertHas(lines, "hung ITEM_FRAME at 216 66 200");
        // Sign text splits into four lines at "|". Both the 50-character lines and the "darn" edit
        // leave the sign reading its first text.
        lines = run("hold Han sign", "place Han 200 65 202", "sign Han 200 65 202 hi|there||",
                "sign Han 200 65 202 " + "a".repeat(50) + "|" + "b".repeat(50) + "||", "sign Han 200 65 202 you|darn||");
        assertHas(lines, "the sign at 200 65 202 reads [hi, there, , ]");
        assertEquals(2, lines.stream().filter(line -> line.endsWith("still reads [hi, there, , ]")).count());
        // The title "Darn" and the page "a heck of a page" are refused, while "Notes" with a plain
        // page gets signed.
        lines = run("hold Han book_and_quill", "book Han Darn|page", "book Han Notes|a heck of a page", "book Han Notes|page");
        assertEquals(2, lines.stream().filter(line -> line.contains("Han's book edit was refused")).count());
        assertHas(lines, "Han signed the book \"Notes\"");
    }

    @Test
    void dropsToggleAndLimitRemoveDropsAndPickupToggleStopsPickingUp() {
        run("join Dru 127.0.0.6", "wait 60");
        // The first /drops makes the next drop be removed and the second turns that off. /pickup
        // likewise stops one pickup, and the second /pickup restores it.
        List<String> lines = run("Dru: /drops", "hold Dru stone", "drop Dru", "Dru: /drops", "Dru: /pickup",
                "pickup Dru stone", "Dru: /pickup", "pickup Dru stone");
        assertHas(lines, "Dru dropped STONE x1; it was removed");
        assertHas(lines, "Dru did not pick up STONE x1");
        assertHas(lines, "Dru picked up STONE x1");
        // Twenty-five drops pass without removal; the twenty-sixth hits the 25-per-5-minutes limit
        // and is removed.
        for (int i = 0; i < 25; i++) {
            assertLacks(run("hold Dru dirt", "drop Dru"), "removed");
        }
        lines = run("hold Dru dirt", "drop Dru");
        assertHas(lines, "[Dru] You can drop only 25 items every 5 minutes.");
        assertHas(lines, "Dru dropped DIRT x1; it was removed");
    }

    @Test
    void pvpBlocksCommandsUntilRespawnAndCommandsAreRewrittenForNonOps() {
        List<String> seen = new ArrayList<>();
        // A MONITOR listener runs after the other handlers, so it records each command in the form
        // it finally takes, rewrites included.
        console.getServer().getPluginManager().registerEvents(new Listener() {
            @EventHandler(priority = EventPriority.MONITOR)
            public void onCommand(PlayerCommandPreprocessEvent event) {
                seen.add(event.getMessage());
            }
        }, Core.getInstance());
        run("join Pvp 127.0.0.7", "join Opa 127.0.0.8", "wait 60");
        List<String> lines = run("Pvp: /pvp on", "Pvp: /gender male", "Pvp: /msg Opa hi");
        assertHas(lines, "[Pvp] Game mode: SURVIVAL");
        assertHas(lines, "[Pvp] You cannot use that command in PvP.");
        assertHas(lines, "[Opa] [Pvp -> me] hi");
        // After respawning, the player is in creative and the spectator request leaves it
        // creative. /minecraft:gender runs as the plugin's gender command, and a non-op's "/give
        // Opa stone 5" is rewritten to give to the sender.
        lines = run("respawn Pvp", "gamemode Pvp spectator", "wait 21", "Pvp: /minecraft:gender male", "Pvp: /give Opa stone 5");
        assertHas(lines, "[Pvp] Game mode: CREATIVE");
        assertHas(lines, "Pvp's game mode stays CREATIVE");
        assertHas(lines, "[Pvp] Your gender is set to male.");
        assertEquals("/give Pvp stone 5", seen.get(seen.size() - 1));
        Player opa = console.getServer().getPlayerExact("Opa");
        opa.setOp(true);
        run("Opa: /minecraft:give Pvp stone", "Opa: /give Pvp stone");
        assertEquals(List.of("/minecraft:give Pvp stone", "/give Pvp stone"), seen.subList(seen.size() - 2, seen.size()));
    }

    @Test
    void vehicleOwnersAreWrittenToFilesAndReadBackOnce() throws Exception {
        run("join Vin 127.0.0.9", "wait 60");
        List<String> lines = run("hold Vin minecart", "use Vin", "vehicle Vin minecart", "hold Vin boat", "use Vin",
                "vehicle Vin boat");
        UUID vin = console.getServer().getPlayerExact("Vin").getUniqueId();
        Core core = Core.getInstance();
        // writeToFile is called directly so the files exist before they are read. Each line is the
        // owner UUID, a colon and the vehicle UUID.
        core.getVehicleManager().writeToFile();
        File carts = new File(runDir, "plugins/Core/vehicles/carts.txt");
        File boats = new File(runDir, "plugins/Core/vehicles/boats.txt");
        assertTrue(Files.readAllLines(carts.toPath()).contains(vin + ":" + spawned(lines, "MINECART")));
        assertTrue(Files.readAllLines(boats.toPath()).contains(vin + ":" + spawned(lines, "BOAT")));
        // A new VehicleManager reads the files and leaves carts.txt empty, so a second manager
        // finds no cart for Vin.
        VehicleManager loaded = new VehicleManager(core);
        assertTrue(loaded.isCartLoaded(UUID.fromString(spawned(lines, "MINECART"))));
        assertTrue(loaded.playerHasBoat(vin));
        assertEquals(0, carts.length());
        assertFalse(new VehicleManager(core).playerHasCart(vin));
    }
}
