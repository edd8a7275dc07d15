/*
 * Buffers player-related database writes as parameterised SQL rows in an in-memory queue and
 * flushes them in timed batches, while reads and the player insert go straight to the database.
 * The log, perk and toggle methods only enqueue a Row. Each run call drains the queue inside one
 * transaction and puts rows back when the commit fails. Loading a player reads the player_data row
 * plus perks, toggles, vote counts and spouse on one connection, and enqueues follow-up writes as
 * a side effect. writeToFile dumps whatever is still queued to numbered text files, and all
 * parameter binding goes through the shared prepare helpers.
 */
package com.talvemex.core.manager;

import com.talvemex.core.Core;
import com.talvemex.core.PlayerData;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.ByteBuffer;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;

import org.joda.time.DateTime;
import org.joda.time.Duration;

/**
 * Each call to run is one flush attempt; how often it is called is decided by whoever schedules
 * it.
 */
public class Consumer implements Runnable {
    
    /**
     * Static, but reassigned by every constructor, so the most recently constructed instance sets
     * the folder that writeToFile uses.
     */
    private static File importFolder;
    
    /**
     * A LinkedBlockingQueue built without a capacity is bounded at Integer.MAX_VALUE, so add in
     * practice never rejects a row.
     */
    private final Queue<Row> queue = new LinkedBlockingQueue();
    /**
     * Held only during a flush, so two run calls never write at the same time; tryLock makes an
     * overlapping call skip instead of waiting.
     */
    private final Lock lock = new ReentrantLock();
    private final Core plugin;
    
    public Consumer(Core plugin) {
        this.plugin = plugin;
        importFolder = new File(plugin.getDataFolder(), "import");
    }
    
    @Override
    public void run() {
        // An empty queue or a flush already in progress makes the call return at once, without
        // taking a connection.
        if (!queue.isEmpty() && lock.tryLock()) {
            Connection conn = plugin.getConnection();
            // A warning size of zero or less turns the check off; with a warning size of 5000, a
            // queue of 5000 or more rows is logged.
            if (plugin.getSettings().getQueueWarningSize() > 0 && queue.size() >= plugin.getSettings().getQueueWarningSize()) {
                 plugin.getLogger().info("[Core-Consumer] Queue overloaded. Size: " + getQueueSize());
            }
            // Rows taken in this run, put back in the queue when the transaction does not commit.
            List<Row> taken = new ArrayList<>();
            // Holds the one row whose statement threw; there is at most one per run because the
            // loop breaks on it.
            Row failed = null;
            try {
                // The finally block still runs on this return, so the lock is released and close
                // is skipped for the null connection.
                if (conn == null) {
                    return;
                }
                // With auto-commit off, every row executed in this run joins one transaction that
                // is committed once below.
                conn.setAutoCommit(false);
                long start = System.currentTimeMillis();
                int count = 0;
                // The loop stops when the queue empties, or when the time budget is spent and the
                // minimum count is reached. Example: with 100 ms per run and at least 50 rows, a
                // run that hits 100 ms after 30 rows keeps going to 50. A run that does 200 rows
                // in 60 ms keeps going until 100 ms. count rises only for rows that executed.
                while (!queue.isEmpty() && (System.currentTimeMillis() - start < plugin.getSettings().getTimePerRun() 
                        || count < plugin.getSettings().getForceToProcessAtLeast())) {
                    Row row = queue.poll();
                    // poll can still return null if the queue was drained by another caller after
                    // the isEmpty check.
                    if (row == null) {
                        continue;
                    }
                    // A Row has no connection until this call, and execute prepares its statement
                    // on whatever connection was set last.
                    row.setConnection(conn);
                    taken.add(row);
                    try {
                        row.execute();
                        count++;
                    } catch (SQLException ex) {
                        plugin.getLogger().log(Level.SEVERE, "[Core-Consumer] SQL exception on insertion: ", ex);
                        // Breaking here leaves every row behind the failed one in the queue, so
                        // later runs handle them.
                        failed = row;
                        break;
                    }
                }
                conn.commit();
                // The rows before a failed one are committed; the failed row is tried again in a
                // later run.
                if (failed != null) {
                    // The row goes to the tail, so rows queued behind it are executed before its
                    // retry.
                    queue.add(failed);
                }
            } catch (SQLException ex) {
                plugin.getLogger().log(Level.SEVERE, "[Core-Consumer] SQL exception", ex);
                // Nothing was committed, and closing the connection rolls the transaction back.
                queue.addAll(taken);
            } finally {
                try {
                    if (conn != null) {
                        conn.close();   
                    }
                } catch (SQLException ex) {
                    plugin.getLogger().log(Level.SEVERE, "[Core-Consumer] SQL exception on close", ex);
                }
                // Reached on the early return and on every exception path caught above, so the
                // lock cannot stay held after a run.
                lock.unlock();
            }
        }
    }
    
    /**
     * Drains the queue into files, 1000 rows per file, one Row.toString per line. All files share
     * the current millisecond time: rows 1 to 1000 go to suffix -0, rows 1001 to 2000 to -1, and
     * so on. When the row count is an exact multiple of 1000, the last file opened stays empty.
     * The flush lock is not taken here.
     */
    public void writeToFile() throws FileNotFoundException, IOException {
        long time = System.currentTimeMillis();
        int counter = 0;
        // mkdirs creates the folder and any missing parents, and does nothing when they already
        // exist.
        importFolder.mkdirs();
        PrintWriter writer = new PrintWriter(new File(importFolder, "queue-" + time + "-0.sql"));
        while (!queue.isEmpty()) {
            Row r = queue.poll();
            if (r == null) {
                continue;
            }
            writer.println(r);
            counter++;
            // After the 1000th row, counter / 1000 is 1, so the next file gets suffix -1.
            if (counter % 1000 == 0) {
                writer.close();
                writer = new PrintWriter(new File(importFolder, "queue-" + time + "-" + (counter / 1000) + ".sql"));
            }
        }
        writer.close();
    }
    
    private int getQueueSize() {
        return queue.size();
    }
    
    /**
     * One queued statement: the SQL text plus positional parameters, bound through prepare in the
     * order given.
     */
    private class Row {
        
        private transient Connection conn;
        private final String sql;
        private final Object[] params;
        
        public Row(String sql, Object... params) {
            this.sql = sql;
            this.params = params;
        }
        
        public void setConnection(Connection conn) {
            this.conn = conn;
        }
        
        /**
         * Example: logTier(3, 5) gives "UPDATE `player_data` SET `tier` = ? WHERE `player_id` =
         * ?:5:3"; a null parameter prints as null.
         */
        @Override
        public String toString() {
            StringBuilder str = new StringBuilder(sql);
            for (Object param : params) {
                str.append(":").append(param);
            }
            return str.toString();
        }

        /**
         * try-with-resources closes the statement even when it throws, and the SQLException
         * reaches run, which decides whether the row is queued again.
         */
        public void execute() throws SQLException {
            try (PreparedStatement ps = conn.prepareStatement(sql)) {
                prepare(ps, params);
                ps.executeUpdate();
            }
        }
     
    }
    
    /**
     * Only wraps and enqueues; nothing reaches the database until run flushes the row.
     */
    private void queue(String sql, Object... params) {
        queue.add(new Row(sql, params));
    }
    
    /**
     * Only positive ids pass. addPlayer returns 0 on failure, so every log method silently drops
     * writes for such an id.
     */
    private boolean check(int id) {
        return id > 0;
    }
    
    /**
     * Inserts a player_data row with first and last login set to the same current time, and
     * returns the generated player_id at once, not through the queue. INSERT IGNORE skips a row
     * that clashes with a unique key and then yields no generated key. Reading that key throws,
     * the catch logs it, and 0 is returned.
     */
    public int addPlayer(String username, UUID uuid) {
        int id = 0;
        try (Connection conn = plugin.getConnection();
                PreparedStatement ps = conn.prepareStatement(
                        "INSERT IGNORE INTO `player_data` (`player_uuid`, `username`, `first_login`, `last_login`) VALUES(?, ?, ?, ?)", 
                        Statement.RETURN_GENERATED_KEYS)) {
            DateTime time = new DateTime();
            prepare(ps, new Object[] { uuid, username, time, time });
            ps.executeUpdate();
            try (ResultSet rs = ps.getGeneratedKeys()) {
                rs.next();
                id = rs.getInt(1);
            }
        } catch (SQLException ex) {
            plugin.getLogger().log(Level.SEVERE, "Error adding player ", ex);
        }
        return id;
    }
    
    public void logMarriage(int id1, int id2) {
        if (check(id1) && check(id2)) {
            // Stores one row per marriage; the order of the two ids decides the key and value in
            // getMarriageList.
            queue("INSERT INTO `marriage_data` (`player_id_1`, `player_id_2`) VALUES(?, ?)", id1, id2);
        }
    }
    
    public void logDivorce(int id) {
        if (check(id)) {
            // Matches either column, so the marriage is removed whichever side the id was stored
            // on.
            queue("DELETE FROM `marriage_data` WHERE `player_id_1` = ? OR `player_id_2` = ?", id, id);
        }
    }
    
    public void logUsername(int id, String username) {
        if (check(id)) {
            queue("UPDATE `player_data` SET `username` = ? WHERE `player_id` = ?", username, id);
        }
    }
    
    private void logLogin(int id, DateTime time) {
        if (check(id)) {
            queue("UPDATE `player_data` SET `last_login` = ? WHERE `player_id` = ?", time, id);
        }
   
    }
    
    private void logFirstLogin(int id, DateTime time) {
        if (check(id)) {
            queue("UPDATE `player_data` SET `first_login` = ? WHERE `player_id` = ?", time, id);
        }
    }
    
    /**
     * Overwrites play_time with the given total in whole seconds; getStandardSeconds truncates, so
     * 90.9 s is stored as 90.
     */
    public void logLogout(int id, Duration playTime) {
        if (check(id)) {
            queue("UPDATE `player_data` SET `play_time` = ? WHERE `player_id` = ?", playTime.getStandardSeconds(), id);
        }
    }
    
    public void logTier(int id, int tier) {
        if (check(id)) {
            queue("UPDATE `player_data` SET `tier` = ? WHERE `player_id` = ?", tier, id);
        }
    }
    
    public void logPlotLimit(int id, int plotLimit) {
        if (check(id)) {
            queue("UPDATE `player_data` SET `plot_limit` = ? WHERE `player_id` = ?", plotLimit, id);
        }
    }
    
    public void logDisplayName(int id, String displayName) {
        if (check(id)) {
            queue("UPDATE `player_data` SET `display_name` = ? WHERE `player_id` = ?", displayName, id);
        }
    }
    
    public void logGroup(int id, String group) {
        if (check(id)) {
            // Stored in lower case whatever case the caller passes.
            queue("UPDATE `player_data` SET `player_group` = ? WHERE `player_id` = ?", group.toLowerCase(), id);
        }
    }
    
    public void logChannel(int id, String channel) {
        if (check(id)) {
            queue("UPDATE `player_data` SET `channel` = ? WHERE `player_id` = ?", channel.toLowerCase(), id);
        }
    }
    
    public void logPlotClearTime(int id, DateTime plotClearTime) {
        if (check(id)) {
            queue("UPDATE `player_data` SET `plot_clear_time` = ? WHERE `player_id` = ?", plotClearTime, id);
        }
    }
    
    public void logGender(int id, String gender) {
        if (check(id)) {
            queue("UPDATE `player_data` SET `gender` = ? WHERE `player_id` = ?", gender.toLowerCase(), id);
        }
    }
    
    public void logVoteCredits(int id, int credits) {
        if (check(id)) {
            queue("UPDATE `player_data` SET `vote_credits` = ? WHERE `player_id` = ?", credits, id);
        }
    }
    
    public void logVote(int id) {
        if (check(id)) {
            // NOW() is evaluated when run executes the row, so the stored vote time is the flush
            // time, not the time logVote was called; the day and month counts read this column.
            queue("INSERT INTO `vote_data` (`player_id`, `vote_time`) VALUES(?, NOW())", id);
        }
    }
    
    @Deprecated
    private void logVote(int id, DateTime time) {
        if (check(id)) {
            // Binds the given time instead of using the database clock.
            queue("INSERT INTO `vote_data` (`player_id`, `vote_time`) VALUES(?, ?)",  id, time);
        }
    }
    
    public void addPerk(int id, String perk) {
        if (check(id)) {
            queue("INSERT INTO `perk_data` (`player_id`, `perk`) VALUES(?, ?)", id, perk);
        }
    }
    
    public void removePerk(int id, String perk) {
        if (check(id)) {
            queue("DELETE FROM `perk_data` WHERE `perk` = ? AND `player_id` = ?", perk, id);
        }
    }
    
    public void clearPerks(int id) {
        if (check(id)) {
            queue("DELETE FROM `perk_data` WHERE `player_id` = ?", id);
        }
    }
    
    public void setToggled(int id, String toggle) {
        if (check(id)) {
            queue("INSERT INTO `toggle_data` (`player_id`, `toggle`) VALUES(?, ?)", id, toggle);
        }
    }
    
    public void setUntoggled(int id, String toggle) {
        if (check(id)) {
            queue("DELETE FROM `toggle_data` WHERE `toggle` = ? AND `player_id` = ?", toggle, id);
        }
    }
    
    public void clearToggled(int id) {
        if (check(id)) {
            queue("DELETE FROM `toggle_data` WHERE `player_id` = ?", id);
        }
    }
    
    /**
     * Finds the row by the 16-byte UUID. A non-null username marks this as a login in
     * getPlayerData. Returns null when no row exists or a query fails.
     */
    public PlayerData loadPlayer(String username, UUID uuid) {
        try (Connection conn = plugin.getConnection();
                PreparedStatement ps = prepare(conn, "SELECT * FROM `player_data` WHERE `player_uuid` = ?", uuid);
                ResultSet rs = ps.executeQuery()) {
            if (rs.next()) {
                return getPlayerData(conn, username, rs);
            }
        } catch (SQLException ex) {
            plugin.getLogger().log(Level.SEVERE, "Error loading player data", ex);
        }
        return null;
    }
    
    /**
     * Besides reading the row, this queues writes: on a login (a player name is given) last_login
     * becomes now, while an offline lookup keeps the stored one. first_login is filled if missing,
     * and the stored username is refreshed.
     */
    private PlayerData getPlayerData(Connection conn, String playerName, ResultSet rs) throws SQLException {
        // Every column is read from the current row before the helper queries below run on the
        // same connection.
        int id = rs.getInt("player_id");
        int tier = rs.getInt("tier");
        int plotLimit = rs.getInt("plot_limit");
        String lastUsername = rs.getString("username");
        String displayName = rs.getString("display_name");
        String group = rs.getString("player_group");
        String channel = rs.getString("channel");
        DateTime plotClearTime = getDateTime(rs.getTimestamp("plot_clear_time"));
        String gender = rs.getString("gender");
        DateTime firstLogin = getDateTime(rs.getTimestamp("first_login"));
        // play_time holds seconds, matching what logLogout writes.
        Duration playTime = Duration.standardSeconds(rs.getLong("play_time"));
        int voteCredits = rs.getInt("vote_credits");
        int dayVotes = getDayVotes(conn, id);
        int monthVotes = getMonthVotes(conn, id);
        Set<String> perks = getPerks(conn, id);
        Set<String> toggled = getToggled(conn, id);
        String spouse = getSpouse(conn, id);
        // Remove socialspy if group is default
        if (toggled.contains("socialspy")) {
            if (group.equalsIgnoreCase("default")) {
                setUntoggled(id, "socialspy");
            }
        }
        // Remove display name below tier 1
        if (tier < 1 && displayName != null) {
            logDisplayName(id, null);
        }
        // A login takes the current time, which is also queued as last_login; an offline lookup
        // keeps the stored value, which may be null.
        DateTime lastLogin = playerName != null ? new DateTime() : getDateTime(rs.getTimestamp("last_login"));
        if (playerName != null) {
            logLogin(id, lastLogin);
        }
        if (firstLogin == null) {
            firstLogin = lastLogin;
            logFirstLogin(id, firstLogin);
        }
        // Refresh username if it changed
        if (playerName != null && !playerName.equals(lastUsername)) {
            plugin.getConsumer().logUsername(id, playerName);
        }
        // The returned name is the login name when one is given, else the stored username.
        return new PlayerData(plugin, id, 
                playerName != null ? playerName : lastUsername,
                tier, plotLimit, displayName, group, channel, plotClearTime, gender, firstLogin, 
                lastLogin, playTime, voteCredits, dayVotes, monthVotes, perks, toggled, spouse);
    }

    /**
     * Collects every perk row for the player; duplicate values collapse in the set, and no rows
     * give an empty set.
     */
    private Set<String> getPerks(Connection conn, int id) throws SQLException {
        Set<String> perks = new HashSet();
        try (PreparedStatement ps = prepare(conn, "SELECT * FROM `perk_data` WHERE `player_id` = ?", id);
             ResultSet rs = ps.executeQuery()) {
            while (rs.next()) {
                perks.add(rs.getString("perk"));
            }
        }
        return perks;
    }
    
    private Set<String> getToggled(Connection conn, int id) throws SQLException {
        Set<String> toggled = new HashSet();
        try (PreparedStatement ps = prepare(conn, "SELECT * FROM `toggle_data` WHERE `player_id` = ?", id);
             ResultSet rs = ps.executeQuery()) {
            while (rs.next()) {
                toggled.add(rs.getString("toggle"));
            }
        }
        return toggled;
    }

    /**
     * Counts votes in the rolling 24 hours before now on the database clock, not the calendar day.
     * COUNT(*) always yields one row, so 0 votes comes from the count itself.
     */
    private int getDayVotes(Connection conn, int id) throws SQLException {
        try (PreparedStatement ps = prepare(conn, "SELECT COUNT(*) FROM `vote_data` WHERE `player_id` = ? " +
                " AND `vote_time` >= DATE_SUB(NOW(), INTERVAL 1 DAY)", id);
             ResultSet rs = ps.executeQuery()) {
            if (rs.next()) {
                return rs.getInt(1);
            }
        }
        return 0;
    }

    /**
     * Uses the same rolling window reaching one month back, so the month count includes the day
     * count.
     */
    private int getMonthVotes(Connection conn, int id) throws SQLException {
        try (PreparedStatement ps = prepare(conn, "SELECT COUNT(*) FROM `vote_data` WHERE `player_id` = ? " +
                " AND `vote_time` >= DATE_SUB(NOW(), INTERVAL 1 MONTH)", id);
             ResultSet rs = ps.executeQuery()) {
            if (rs.next()) {
                return rs.getInt(1);
            }
        }
        return 0;
    }
    
    private String getSpouse(Connection conn, int id) throws SQLException {
        // The union covers both sides of a marriage row: the first half matches id as player_id_1
        // with player_id_2 as partner, the second the reverse. Each half also needs the player's
        // own player_data row through the inner join. Example: for row (7, 12), getSpouse(12)
        // matches the second half, matched_player is 7, and the username of player 7 is returned.
        // Only the first row is read, and null means no marriage.
        try (PreparedStatement ps = prepare(conn, "select m.player_id_1 as 'original_player_name',m.player_id_2 as 'matched_player' ,p.username as 'input_user_name', (select username from player_data where player_id=matched_player) as 'matched_player_name' from marriage_data m inner join player_data p on p.player_id=m.player_id_1 and m.player_id_1=? union select m.player_id_2 as 'original_player_name',m.player_id_1 as 'matched_player' ,p.username as 'input_user_name', (select username from player_data where player_id=matched_player) as 'matched_player_name' from marriage_data m inner join player_data p on p.player_id=m.player_id_2 and m.player_id_2=?", id, id); ResultSet rs = ps.executeQuery()) {
            if (rs.next()) {
                return rs.getString("matched_player_name");
            }
        }
        return null;
    }
    
    /** @deprecated Old way to load offline player data */
    @Deprecated
    public PlayerData getOfflinePlayerDataOld(String username) {
        // Takes the first row matching the username, with no ordering.
        try (Connection conn = plugin.getConnection();
                PreparedStatement ps = prepare(conn, "SELECT * FROM `player_data` WHERE `username` = ?", username);
                ResultSet rs = ps.executeQuery()) {
            if (rs.next()) {
                return getPlayerData(conn, null, rs);
            }
        } catch (SQLException ex) {
            plugin.getLogger().log(Level.SEVERE, "Error loading offline player data", ex);
        }
        return null;
    }
    
    /**
     * When several rows share a username, ordering by last_login descending picks the most
     * recently logged-in one. Passing a null name to getPlayerData keeps the stored last_login and
     * username.
     */
    public PlayerData getOfflinePlayerData(String username) {
        try (Connection conn = plugin.getConnection();
             PreparedStatement ps = prepare(conn, "SELECT * FROM `player_data` WHERE `username` = ? ORDER BY `last_login` DESC", username);
             ResultSet rs = ps.executeQuery()) {
            if (rs.next()) {
                return getPlayerData(conn, null, rs);
            }
        } catch (SQLException ex) {
            plugin.getLogger().log(Level.SEVERE, "Error loading offline player data", ex);
        }
        return null;
    }
    
    /**
     * Collects lowercased usernames of players at tier 4 or above or in a group other than
     * default. A NULL player_group fails the <> test in SQL, so such rows qualify only by tier.
     */
    public Set<String> getReservedPlayers() {
        Set<String> players = new HashSet();
        try (Connection conn = plugin.getConnection();
                PreparedStatement ps = prepare(conn, "SELECT * FROM `player_data` WHERE `tier` >= 4 OR `player_group` <> 'default'");
                ResultSet rs = ps.executeQuery()) {
            while (rs.next()) {
                players.add(rs.getString("username").toLowerCase());
            }
        } catch (SQLException ex) {
            plugin.getLogger().log(Level.SEVERE, "Error loading reserved players", ex);
        }
        return players;
    }
    
    /**
     * Maps the decorated name of player_id_1 to that of player_id_2, one entry per marriage row.
     * Rows with a non-positive id or a missing name are skipped, and a later row with the same
     * first name overwrites the earlier entry.
     */
    public Map getMarriageList() {
        Map<String, String> marriages = new HashMap();
        try (Connection conn = plugin.getConnection();
             PreparedStatement ps = prepare(conn, "SELECT * FROM `marriage_data`");
             ResultSet rs = ps.executeQuery()) {
            while (rs.next()) {
                int id1 = rs.getInt("player_id_1");
                int id2 = rs.getInt("player_id_2");
                if (id1 > 0 && id2 > 0) {
                    String displayName1 = getDisplayName(conn, id1);
                    String displayName2 = getDisplayName(conn, id2);
                    if (displayName1 != null && displayName2 != null) {
                        marriages.put(displayName1, displayName2);
                    }
                }
            }
        } catch (SQLException ex) {
            plugin.getLogger().log(Level.SEVERE, "Error loading marriage data", ex);
        }
        return marriages;
    }
    
    /**
     * Returns the first non-null username with a prefix from ThemeManager.C chosen by gender. The
     * key is genderMale or genderFemale for those values in any case, and genderDefault when
     * gender is null; any other gender gets no prefix. Returns null when no row has a username.
     */
    private String getDisplayName(Connection conn, int id) throws SQLException {
        try (PreparedStatement ps = prepare(conn, "SELECT `username`, `gender` FROM `player_data` WHERE `player_id` = ?", id);
                ResultSet rs = ps.executeQuery()) {
            while (rs.next()) {
                String username = rs.getString("username");
                if (username == null) {
                    continue;
                }
                String gender = rs.getString("gender");
                if (gender != null) {
                    switch(gender.toLowerCase()) {
                        case "male":
                            username = ThemeManager.C("genderMale") + username;
                            break;
                        case "female":
                            username = ThemeManager.C("genderFemale") + username;
                            break;
                    }
                } else {
                    username = ThemeManager.C("genderDefault") + username;
                }
                return username;
            }
        }
        return null;
    }
    
    // Helper functions
    
    private PreparedStatement prepare(Connection conn, String sql, Object... params) throws SQLException {
        // The statement is returned open, and the caller owns and closes it; every caller here
        // does so with try-with-resources. A failure is logged and then rethrown.
        PreparedStatement ps = null;
        try {
            ps = conn.prepareStatement(sql);
            prepare(ps, params);
        } catch (SQLException ex) {
            plugin.getLogger().log(Level.SEVERE, "Error executing query", ex);
            throw ex;
        }
        return ps;
    }
    
    /**
     * Binds parameters at 1-based positions: a UUID as 16 bytes, a DateTime as a Timestamp, null
     * through setNull, anything else through setObject. Binding errors are logged here and not
     * passed to the caller.
     */
    private void prepare(PreparedStatement ps, Object... params) {
        try {
            for (int i = 1; i <= params.length; i++) { 
                Object object = params[i - 1];
                if (object != null) {
                    if (object instanceof UUID) {
                        UUID uuid = (UUID) object;
                        ps.setBytes(i, toBinary(uuid));
                    } else if (object instanceof DateTime) {
                        DateTime time = (DateTime) object;
                        ps.setTimestamp(i, getTimestamp(time));
                    } else {
                        ps.setObject(i, object);
                    }
                } else {
                    // A null carries no Java type to map, so every null is bound as Types.OTHER.
                    ps.setNull(i, Types.OTHER);
                }
            }
        } catch(SQLException ex) {
            plugin.getLogger().log(Level.SEVERE, "Error creating prepared statement", ex);
        }
    }
    
    // Helper functions
    
    private DateTime getDateTime(Timestamp time) {
        // A null timestamp, such as an unset first_login or plot_clear_time, gives null rather
        // than a DateTime.
        if (time != null) {
            return new DateTime(time);
        }
        return null;
    }
    
    /**
     * ByteBuffer is big-endian by default, so the most significant 8 bytes come first and the
     * least significant follow. addPlayer stores the player_uuid column in this form and
     * loadPlayer matches on it.
     */
    private byte[] toBinary(UUID uuid) {
        ByteBuffer bb = ByteBuffer.allocate(16);
        bb.putLong(uuid.getMostSignificantBits())
                .putLong(uuid.getLeastSignificantBits());
        return bb.array();
    }
    
    /**
     * Reverses toBinary and needs at least 16 bytes, reading the most significant long first.
     */
    private UUID fromBinary(byte[] id) {
        ByteBuffer bb = ByteBuffer.wrap(id);
        return new UUID(bb.getLong(), bb.getLong());
    }
    
    /**
     * Keeps the same instant, as milliseconds since the epoch.
     */
    private Timestamp getTimestamp(DateTime time) {
        return new Timestamp(time.getMillis());
    }
    
}
