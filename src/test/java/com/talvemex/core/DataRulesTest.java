/*
 * Joins Steve, Alex and Uma once and checks the rules under the plugin's jobs. Changes wait in the
 * Consumer's queue until it runs, and player rows are matched by UUID and cleaned on join.
 * Commands are limited per second, and configuration sections with bad keys or empty lists are
 * skipped on reload. hex gives the offline UUID as upper-case hex without dashes, matching MySQL's
 * HEX of player_uuid.
 */
package com.talvemex.core;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.yaml.snakeyaml.Yaml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

/**
 * The rules the jobs rest on: the write queue (Consumer) and the rows it writes, player rows bound
 * by UUID, the PlayerData command limit (the drop limit: BehaviourRulesTest), and ConfigManager's parsing of command-button
 * keys, disguise tiers and censor variations.
 */
class DataRulesTest extends ServerTest {

    @BeforeAll
    static void joinPlayers() {
        run("join Steve", "join Alex 127.0.0.2", "join Uma 127.0.0.3", "wait 60");
    }

    private static String hex(String name) {
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        return uuid.toString().replace("-", "").toUpperCase();
    }

    @Test
    void changesWaitInTheQueueUntilTheConsumerRuns() throws Exception {
        // PlayerData is changed through commands and directly, and nothing is written until the
        // Consumer runs.
        PlayerData data = Core.getInstance().getPlayerManager().getData(Core.getInstance().getServer().getPlayerExact("Steve"));
        // The duplicate +fly and the added-then-removed speed leave only fly in perk_data.
        run("/tier set Steve 3", "/perk + Steve fly", "/perk + Steve fly", "/perk + Steve speed", "/perk - Steve speed",
                "Steve: /pickup", "vote Steve somesite");
        data.setGroup("Moderator");
        data.setChannel("LOCAL");
        String steve = "FROM player_data WHERE username = 'Steve'";
        assertEquals("0", query("SELECT tier " + steve));
        // Running the Consumer by hand writes all the queued changes at once: tier, group,
        // channel, vote credit, perk, toggle and vote row.
        Core.getInstance().getConsumer().run();
        assertEquals("3", query("SELECT tier " + steve));
        assertEquals("moderator local 1", query("SELECT CONCAT_WS(' ', player_group, channel, vote_credits) " + steve));
        String id = query("SELECT player_id " + steve);
        assertEquals("fly", query("SELECT GROUP_CONCAT(perk) FROM perk_data WHERE player_id = " + id));
        assertEquals("pickup", query("SELECT GROUP_CONCAT(toggle) FROM toggle_data WHERE player_id = " + id));
        assertEquals("1", query("SELECT COUNT(*) FROM vote_data WHERE player_id = " + id + " AND vote_time IS NOT NULL"));
        run("Steve: /pickup", "wait 21");
        Core.getInstance().getConsumer().run();
        assertEquals("0", query("SELECT COUNT(*) FROM toggle_data WHERE player_id = " + id));
        // A row that fails, here on a missing table, is written by a later run.
        sql("RENAME TABLE player_data TO player_data_away");
        run("Steve: /gender female");
        Core.getInstance().getConsumer().run();
        sql("RENAME TABLE player_data_away TO player_data");
        flush();
        assertEquals("female", query("SELECT gender " + steve));
    }

    @Test
    void playerRowIsFoundByUuidAndCleanedOnLoad() throws Exception {
        String uma = "FROM player_data WHERE HEX(player_uuid) = '" + hex("Uma") + "'";
        assertNotNull(query("SELECT first_login " + uma + " AND first_login = last_login"));
        // While Uma is offline, her row gets an old name, a colour-only display name and a
        // socialspy toggle.
        run("quit Uma", "wait 45");
        String id = query("SELECT player_id " + uma);
        sql("UPDATE player_data SET username = 'OldUma', display_name = '" + ChatColor.RED + "', tier = 0 WHERE player_id = " + id);
        sql("INSERT INTO toggle_data (player_id, toggle) VALUES (" + id + ", 'socialspy')");
        run("join Uma 127.0.0.3", "wait 60");
        Core.getInstance().getConsumer().run();
        // On rejoin the single row is found by UUID. The name becomes Uma, the bare colour display
        // name becomes NULL and the toggle is removed.
        assertEquals("1 Uma", query("SELECT CONCAT_WS(' ', COUNT(*), username) " + uma + " AND display_name IS NULL"));
        assertEquals("0", query("SELECT COUNT(*) FROM toggle_data WHERE player_id = " + id));
        assertEquals(null, query("SELECT username FROM player_data WHERE username = 'OldUma'"));
    }

    @Test
    void commandLimitPerCooldown() {
        // Five /list calls within a second are answered and the sixth gets the limit message.
        // After wait 25 it works again.
        List<String> out = run("wait 21", "Alex: /list", "Alex: /list", "Alex: /list", "Alex: /list", "Alex: /list", "Alex: /list");
        assertEquals(5, out.stream().filter(line -> line.contains("online:")).count(), String.join("\n", out));
        assertHas(out, "[Alex] You can use only 5 commands every 1 second.");
        assertHas(run("wait 25", "Alex: /list"), "online:");
    }

    @Test
    @SuppressWarnings("unchecked")
    void configurationSectionsAreParsed() throws Exception {
        Path file = new File(runDir, "plugins/Core/configuration.yml").toPath();
        Map<String, Object> config = new Yaml().load(Files.readString(file));
        // Only world:12:65:10 is kept. The empty list, the nether key and the three-part key are
        // dropped.
        config.put("command-buttons", Map.of("world:12:65:10", List.of("vote"), "world:12:65:11", List.of(),
                "nether:1:65:1", List.of("list"), "world:1:65", List.of("list")));
        // Disguise tiers keep only 0 and 3; x, -1 and the empty 7 are left out.
        config.put("disguises", Map.of("0", List.of("pig"), "3", List.of("sheep", "wolf"), "x", List.of("cow"),
                "-1", List.of("cow"), "7", List.of()));
        // Only the single-character key with entries survives, so '9' maps to 'a'.
        config.put("censor-variations", Map.of("9", List.of("a"), "ab", List.of("x"), "7", List.of()));
        Files.writeString(file, new Yaml().dump(config));
        run("/core reload", "tp Steve 10 65 10", "hold Steve stone_button", "place Steve 12 65 10");
        assertHas(run("use Alex 12 65 10", "wait 21"), "[Alex] Vote for the server");
        assertEquals(1, Core.getInstance().getSettings().getCommandButtons().size());
        assertEquals(Set.of(0, 3), Core.getInstance().getSettings().getDisguiseTiers());
        assertEquals(List.of("sheep", "wolf"), Core.getInstance().getSettings().getDisguises(3));
        assertEquals(Map.of('9', List.of('a')), Core.getInstance().getSettings().getCensorVariations());
        // With 9 as a variation of a, "cr9p" is caught by the censor and reaches only Steve.
        List<String> out = run("Steve: what cr9p", "wait 21");
        assertHas(out, "[Steve] ");
        assertLacks(out, "[Alex] ");
    }
}
