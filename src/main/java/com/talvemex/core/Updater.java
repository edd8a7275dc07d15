/*
 * Makes sure the five storage tables exist, creating any that are missing from MySQL-style column
 * definitions. Each definition is a fragment beginning at its column list, and createTable
 * prefixes it with "CREATE TABLE" and the backtick-quoted name. checkTables opens one connection
 * and statement and passes them to createTable, which reads the database metadata for each table
 * in turn.
 */
package com.talvemex.core;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Checks for and creates missing database tables
 */
public class Updater {
    
    /**
     * The defaults for plot_limit, player_group and channel match the fallbacks that PlayerData
     * getters use when a field is 0 or null.
     */
    private final String PLAYER_TABLE = "(`player_id` INT UNSIGNED NOT NULL AUTO_INCREMENT" +
        ",`player_uuid` BINARY(16) NOT NULL" +
        ",`username` varchar(32) NOT NULL" +
        ",`tier` INTEGER NOT NULL DEFAULT '0'" +
        ",`plot_limit` INTEGER NOT NULL DEFAULT '1'" +
        ",`display_name` varchar(32) NULL" +
        ",`player_group` varchar(32) NOT NULL DEFAULT 'default'" +
        ",`channel` varchar(32) NOT NULL DEFAULT 'global'" +
        ",`plot_clear_time` DATETIME NULL" +
        ",`gender` varchar(32) NULL" +
        ",`first_login` DATETIME NULL" +
        ",`last_login` DATETIME NULL" +
        ",`play_time` BIGINT NOT NULL DEFAULT '0'" +
        ",`vote_credits` INTEGER NOT NULL DEFAULT '0'" +
        ",PRIMARY KEY (player_id)" +
        ",UNIQUE KEY (player_uuid)" +
        ");";
    private final String TOGGLE_TABLE = "(`id` INT UNSIGNED NOT NULL AUTO_INCREMENT" +
        ",`player_id` INTEGER NOT NULL" +
        ",`toggle` varchar(32) NOT NULL" +
        ",PRIMARY KEY (id)" + 
        ");";
    private final String PERK_TABLE = "(`id` INT UNSIGNED NOT NULL AUTO_INCREMENT" +
        ",`player_id` INTEGER NOT NULL" +
        ",`perk` varchar(32) NOT NULL" +
        ",PRIMARY KEY (id)" + 
        ");";
    private final String VOTE_TABLE = "(`id` INT UNSIGNED NOT NULL AUTO_INCREMENT" +
        ",`player_id` INTEGER NOT NULL" +
        ",`vote_time` DATETIME NULL" +
        ",PRIMARY KEY (id)" + 
        ");";
    /**
     * The unique key covers the ordered pair, so the same two ids stored in the reverse order are
     * not rejected by it.
     */
    private final String MARRIAGE_TABLE = "(`id` INT UNSIGNED NOT NULL AUTO_INCREMENT" +
        ",`player_id_1` INTEGER NOT NULL" +
        ",`player_id_2` INTEGER NOT NULL" +
        ",PRIMARY KEY (id)" +
        ",UNIQUE KEY (player_id_1, player_id_2)" +
        ");";
    
    private final Core plugin;
    
    public Updater(Core plugin) {
        this.plugin = plugin;
    }

    public void checkTables() throws SQLException {
        // try-with-resources closes the statement and then the connection, even when a create
        // fails partway.
        try (Connection conn = plugin.getConnection();) {
            if (conn == null) {
                throw new SQLException("No connection");
            }
            try (Statement state = conn.createStatement()) {
                DatabaseMetaData dbm = conn.getMetaData();
                // Auto-commit makes each CREATE take effect on its own, without a later commit.
                conn.setAutoCommit(true);
                createTable(dbm, state, "player_data", PLAYER_TABLE);
                createTable(dbm, state, "toggle_data", TOGGLE_TABLE);
                createTable(dbm, state, "perk_data", PERK_TABLE);
                createTable(dbm, state, "vote_data", VOTE_TABLE);
                createTable(dbm, state, "marriage_data", MARRIAGE_TABLE);
            }
        }
    }
        
    private static void createTable(DatabaseMetaData dbm, Statement state, String table, String query) throws SQLException {
        // Creates the table only if the metadata lookup finds no row. It then looks again and
        // throws if the table still cannot be found, so a silent failure stops checkTables before
        // the later tables.
        if (!dbm.getTables(null, null, table, null).next()) {
            Core.getInstance().getLogger().info("Creating table " + table + ".");
            state.execute("CREATE TABLE `" + table + "` " + query);
            if (!dbm.getTables(null, null, table, null).next()) {
                throw new SQLException("Table " + table + " not found and failed to create");
            }
        }
    }
    
}
