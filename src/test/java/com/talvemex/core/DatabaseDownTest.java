/*
 * Starts a new server in a temporary folder whose configuration points the database at a port
 * where it cannot be reached, then checks that the console stops, prints the shutdown message and
 * never sends anything to the joining player. The test builds its own Console and output buffer
 * rather than using a shared server.
 */
package com.talvemex.core;

import host.Console;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * With the database unreachable (a wrong port in configuration.yml), the server shuts down.
 */
class DatabaseDownTest {

    @Test
    void unreachableDatabaseShutsTheServerDown() throws Exception {
        File runDir = Files.createTempDirectory("core-down").toFile();
        File dataFolder = new File(runDir, "plugins/Core");
        dataFolder.mkdirs();
        try (InputStream shipped = getClass().getResourceAsStream("/configuration.yml")) {
            String config = new String(shipped.readAllBytes(), StandardCharsets.UTF_8);
            // Checks the shipped text holds this exact key, so the replace below really changes
            // the port; a reworded file would otherwise leave the real port in place.
            assertTrue(config.contains("port: 3306"));
            Files.writeString(new File(dataFolder, "configuration.yml").toPath(), config.replace("port: 3306", "port: 1"));
        }
        Files.writeString(new File(dataFolder, "creepypasta-links.txt").toPath(), "");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The stream flushes on every write and uses UTF-8, so reading the buffer after execute
        // sees everything printed.
        Console console = new Console(runDir, new PrintStream(out, true, StandardCharsets.UTF_8));
        console.start();
        console.execute("join Steve");
        String printed = out.toString(StandardCharsets.UTF_8);
        assertTrue(console.isStopped(), printed);
        assertTrue(printed.contains("Failed to connect to database, shutting down server"), printed);
        // No line tagged [Steve] means the join reached no player-facing step before the stop.
        assertFalse(printed.contains("[Steve]"), printed);
    }
}
