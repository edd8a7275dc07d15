/*
 * Starts the server with the plugin once per test class and gives tests ways to drive it and read
 * the database. Before the class runs, a MySQL database named after this JVM's process id is
 * created. A temporary run folder gets the packaged configuration pointed at that database, and
 * the console starts printing into a shared buffer. After the class, the console stops and the
 * database is dropped. run executes actions and returns only the lines printed since the previous
 * run, so each call sees just its own output.
 */
package com.talvemex.core;

import host.Console;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;

import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Starts the stand-in server with Core in a fresh run folder and a database of its own, once per
 * test class (each class runs in its own JVM), and drives it with console actions as ./start does.
 */
public abstract class ServerTest {

    /**
     * The process id keeps databases apart when classes run in separate JVMs at the same time.
     */
    protected static final String DATABASE = "core_t" + ProcessHandle.current().pid();
    protected static final String URL = "jdbc:mysql://localhost:3306/" + DATABASE;
    protected static Console console;
    protected static File runDir;
    private static final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    /**
     * The number of buffer characters that earlier run calls have already returned.
     */
    private static int mark;

    @BeforeAll
    static void startServer() throws Exception {
        // Connects without a database name, since the class's database does not exist yet.
        try (Connection conn = DriverManager.getConnection("jdbc:mysql://localhost:3306/", "core", "core");
                Statement st = conn.createStatement()) {
            st.execute("CREATE DATABASE " + DATABASE);
        }
        runDir = Files.createTempDirectory("core-run").toFile();
        File data = new File(runDir, "plugins/Core");
        data.mkdirs();
        String config = new String(ServerTest.class.getResourceAsStream("/configuration.yml").readAllBytes(), StandardCharsets.UTF_8);
        // Points the plugin at this class's database, which needs the packaged file to contain the
        // exact text database: core.
        Files.writeString(new File(data, "configuration.yml").toPath(), config.replace("database: core", "database: " + DATABASE));
        // An existing link list keeps /creepypasta from fetching links off this machine.
        Files.writeString(new File(data, "creepypasta-links.txt").toPath(), "");
        startConsole();
    }

    protected static void startConsole() {
        console = new Console(runDir, new PrintStream(buffer, true, StandardCharsets.UTF_8));
        console.start();
    }

    @AfterAll
    static void stopServer() throws SQLException {
        console.stop();
        sql("DROP DATABASE " + DATABASE);
    }

    /**
     * Runs the actions and returns the lines printed while they ran.
     */
    protected static List<String> run(String... actions) {
        for (String action : actions) {
            console.execute(action);
        }
        // ByteArrayOutputStream locks itself on each write, so holding its lock means no write is
        // in progress while reading.
        synchronized (buffer) {
            String all = buffer.toString(StandardCharsets.UTF_8);
            // For example, with 120 characters printed and a mark of 80, characters 80 to 119 are
            // returned and the mark moves to 120.
            String added = all.substring(mark);
            mark = all.length();
            // With nothing new, this gives an empty mutable list. Otherwise it gives a fixed-size
            // list split on newlines, with trailing empty pieces dropped.
            return added.isEmpty() ? new ArrayList<>() : Arrays.asList(added.split("\n"));
        }
    }

    /**
     * Waits past consumer.delayBetweenRuns, then writes what is left of the queue.
     */
    protected static void flush() {
        run("wait 45");
        // Runs the consumer on the test thread, so the rest of the queue is written before flush
        // returns.
        Core.getInstance().getConsumer().run();
    }

    protected static void assertHas(List<String> lines, String expected) {
        // Matches any line that contains the text, not only whole lines; the message shows every
        // line searched.
        assertTrue(lines.stream().anyMatch(line -> line.contains(expected)), "no line with \"" + expected + "\" in\n" + String.join("\n", lines));
    }

    protected static void assertLacks(List<String> lines, String unexpected) {
        assertTrue(lines.stream().noneMatch(line -> line.contains(unexpected)), "a line with \"" + unexpected + "\" in\n" + String.join("\n", lines));
    }

    protected static void sql(String statement) throws SQLException {
        try (Connection conn = DriverManager.getConnection(URL, "core", "core");
                Statement st = conn.createStatement()) {
            st.execute(statement);
        }
    }

    protected static String query(String select) throws SQLException {
        try (Connection conn = DriverManager.getConnection(URL, "core", "core");
                Statement st = conn.createStatement();
                ResultSet rs = st.executeQuery(select)) {
            // Returns the first column of the first row, or null when no row matches.
            return rs.next() ? rs.getString(1) : null;
        }
    }
}
