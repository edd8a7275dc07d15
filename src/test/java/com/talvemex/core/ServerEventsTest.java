/*
 * Checks server-wide behaviour through console actions. It covers the MOTD a ping shows in each
 * mode, and the blocking of built mobs, eggs, burning, some dispensed items, arrows and rain. It
 * also covers vote credits and unlocks, reserved slots on a full server, and the timed entity
 * clear, announcer and write queue. Most tests join players of their own. The reserved-slot test
 * fills the server and quits everyone it let in. The entity test rewrites configuration.yml and
 * reloads, so that change stays in force for the rest of the class.
 */
package com.talvemex.core;

import com.talvemex.core.manager.PingManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.Server;
import org.bukkit.entity.Entity;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Ping MOTD modes, world events, votes and timers, and PingManager's modes.
 */
class ServerEventsTest extends ServerTest {

    @Test
    void pingShowsTheMotdOfEachMode() {
        // Mode 0 prints a padded title line and one of two texts, so either text is accepted.
        List<String> lines = run("ping");
        assertHas(lines, "[Ping]      [Creative Plots]     ");
        assertTrue(lines.contains("[Ping] Vote daily with /vote") || lines.contains("[Ping] Build anything you like"),
                String.join("\n", lines));
        // The &a colour code is gone from the printed text, and mode 1 keeps the title line with
        // the set text below it.
        lines = run("/servermotd set Hello &aThere", "/servermotd mode 1", "ping");
        assertHas(lines, "[Ping]      [Creative Plots]     ");
        assertHas(lines, "[Ping] Hello There");
        // Mode 2 leaves the set text as the only ping line, and mode 0 is put back for later pings
        // in this class.
        lines = run("/servermotd mode 2", "ping", "/servermotd mode 0");
        assertEquals(List.of("[Ping] Hello There"),
                lines.stream().filter(line -> line.startsWith("[Ping]")).collect(Collectors.toList()));
    }

    @Test
    void appendAndOverwriteWithoutCustomTextGiveNoNull() {
        // A fresh PingManager has no set text, so modes 1 and 2 are built with nothing to add;
        // mode 1 must not print the word null, and mode 2 must still give a value.
        PingManager ping = new PingManager(Core.getInstance());
        ping.setMotdMode(1);
        assertFalse(ping.generate().contains("null"));
        ping.setMotdMode(2);
        assertNotNull(ping.generate());
    }

    @Test
    void builtMobsEggsFireProjectilesRainAndDispensedItemsAreStopped() {
        run("join Eli 127.0.0.2", "wait 60");
        // Each action prints what happened. Golems, snowmen and withers built by players are
        // stopped while a natural golem spawns, and some dispensed items are kept. The egg hatches
        // nothing, the block does not burn, the arrow is removed and rain turns clear.
        List<String> lines = run("spawn iron_golem build_irongolem 5 65 5", "spawn iron_golem natural 5 65 5",
                "spawn snowman build_snowman 5 65 5", "spawn wither build_wither 5 65 5", "dispense lava_bucket",
                "dispense potion:12", "dispense potion:1", "egg Eli", "hold Eli stone", "place Eli 3 65 3", "burn 3 65 3",
                "projectile Eli", "weather rain");
        assertHas(lines, "IRON_GOLEM (BUILD_IRONGOLEM) did not spawn");
        assertHas(lines, "IRON_GOLEM (NATURAL) spawned");
        assertHas(lines, "SNOWMAN (BUILD_SNOWMAN) did not spawn");
        assertHas(lines, "WITHER (BUILD_WITHER) did not spawn");
        assertHas(lines, "the dispenser kept LAVA_BUCKET");
        assertHas(lines, "the dispenser kept POTION:12");
        assertHas(lines, "the dispenser dispensed POTION:1");
        assertHas(lines, "Eli's egg broke; nothing hatched");
        assertHas(lines, "STONE at 3 65 3 did not burn");
        assertHas(lines, "Eli's arrow hit and was removed");
        assertHas(lines, "weather in world: clear");
    }

    @Test
    void votesGiveCreditsReachThresholdsAndAreStored() throws Exception {
        run("join Vot 127.0.0.3", "join Obs 127.0.0.4", "wait 60");
        // A site vote gives 1 credit and DoubleSite gives 2, and each vote is announced to the
        // other players; after two votes, one more unlocks WorldEdit.
        List<String> lines = run("vote Vot site", "vote Vot DoubleSite");
        assertHas(lines, "[Obs] Vot voted and received 1 credit!");
        assertHas(lines, "[Vot] Thank you for voting! You received 2 credits.");
        assertHas(lines, "[Vot] 1 more vote today to unlock WorldEdit.");
        // Two votes do not yet give the vote permission; after six votes it is held.
        assertFalse(console.getServer().getPlayerExact("Vot").hasPermission("vote"));
        // Credits traced: 1 + 2 + 4 × 1 = 7 after six votes.
        lines = run("vote Vot site", "vote Vot site", "vote Vot site", "vote Vot site");
        assertHas(lines, "[Obs] Vot has unlocked WorldEdit for today.");
        assertHas(lines, "[Vot] 1 more vote today to unlock redstone.");
        assertHas(lines, "[Vot] You have unlocked redstone for today.");
        assertHas(lines, "[Vot]   Votes Today: 6");
        assertHas(lines, "[Vot]   Voting Credits: 7");
        assertTrue(console.getServer().getPlayerExact("Vot").hasPermission("vote"));
        // Vot votes while offline: the notice still reaches Obs and the credit is stored, so 7
        // becomes 8.
        assertHas(run("wait 50", "quit Vot", "vote Vot site", "wait 50"), "[Obs] Vot voted and received 1 credit!");
        assertEquals("8", query("SELECT `vote_credits` FROM `player_data` WHERE `username` = 'Vot'"));
        // There is one vote_data row per vote, seven in all.
        assertEquals("7", query("SELECT COUNT(*) FROM `vote_data` v JOIN `player_data` p ON v.`player_id` = p.`player_id` "
                + "WHERE p.`username` = 'Vot'"));
    }

    @Test
    void reservedPlayersAreReadWhenTheTimerRunsAndLetInWhenFull() throws Exception {
        // Res needs a stored record before its tier can be raised directly in the database.
        run("join Res 127.0.1.1", "wait 60", "quit Res", "wait 50");
        sql("UPDATE `player_data` SET `tier` = 4 WHERE `username` = 'Res'");
        Server server = console.getServer();
        List<String> fillers = new ArrayList<>();
        try {
            // Joins fillers with distinct addresses until the server is full; the cap of 30 ends
            // the loop even if joins stop adding players.
            while (server.getOnlinePlayers().size() < server.getMaxPlayers() && fillers.size() < 30) {
                fillers.add("Fill" + fillers.size());
                run("join " + fillers.get(fillers.size() - 1) + " 127.0.2." + fillers.size());
            }
            // The plugin has not yet read the raised tier, so Res is turned away like anyone else.
            assertHas(run("join Res 127.0.1.1"), "[Res] Kicked: The server is full!");
            // Once the reload has read the new tier, Res is let in on a full server, while Nob,
            // who has no record, is not.
            run("/core reload", "wait 10");
            assertLacks(run("join Res 127.0.1.1"), "Kicked");
            assertHas(run("join Nob 127.0.1.2"), "[Nob] Kicked: The server is full!");
        } finally {
            fillers.add("Res");
            run("wait 60");
            fillers.stream().filter(name -> server.getPlayerExact(name) != null).forEach(name -> run("quit " + name));
        }
    }

    @Test
    void entityClearAndAnnouncerRunAtTheirConfiguredPeriods() throws Exception {
        Path config = runDir.toPath().resolve("plugins/Core/configuration.yml");
        // Shortens the entity-clear and announcer periods; the new values take effect at the /core
        // reload below.
        Files.writeString(config, Files.readString(config).replace("  period: 6000", "  period: 100")
                .replace("announcer-period: 1200", "announcer-period: 40"));
        run("join Ted 127.0.0.5", "wait 60");
        // Ted drops a stone and rides a minecart, then places and enters a boat, then places a
        // minecart and rides it.
        List<String> lines = run("hold Ted stone", "drop Ted", "vehicle Ted minecart", "hold Ted boat", "use Ted",
                "vehicle Ted boat", "hold Ted minecart", "use Ted", "vehicle Ted minecart");
        // The first BOAT line carries the boat's UUID as its third word.
        String boat = lines.stream().filter(line -> line.startsWith("[Server] BOAT ")).findFirst().orElseThrow().split(" ")[2];
        for (Entity entity : console.getServer().getWorlds().get(0).getEntities()) {
            // Removing the boat outside the plugin is what should make it tell Ted that his boat
            // was lost.
            if (entity.getUniqueId().equals(UUID.fromString(boat))) {
                entity.remove();
            }
        }
        // Waiting 105 outlasts the new clear period of 100: the dropped item is gone, the ridden
        // minecart is kept and the announcer has spoken.
        lines = run("/core reload", "wait 105", "/entitycount");
        assertHas(lines, "[Ted] [Info] ");
        assertHas(lines, "[Ted] Voting Links: /vote");
        assertHas(lines, "[Ted] Your boat was lost and has been removed.");
        assertHas(lines, "[Console] MinecartRideable: 1 ");
        assertLacks(lines, "[Console] Item:");
        // A further wait brings the next announcement.
        assertHas(run("wait 80"), "[Ted] Visit our Webstore: mcserver.example/donate");
    }

    @Test
    void queuedWritesReachTheDatabaseAtTheConsumerPeriod() throws Exception {
        // There is no flush here: the wait of 45 alone lets the consumer write the queued gender.
        run("join Gin 127.0.0.6", "wait 60", "Gin: /gender female", "wait 45");
        assertEquals("female", query("SELECT `gender` FROM `player_data` WHERE `username` = 'Gin'"));
    }
}
