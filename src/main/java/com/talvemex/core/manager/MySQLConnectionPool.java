package com.talvemex.core.manager;

import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Pool of connections to the MySQL database. The pool starts lazily, so a database that cannot be
 * reached shows as an SQLException on the first getConnection.
 */
public class MySQLConnectionPool {

    private final HikariDataSource dataSource;

    public MySQLConnectionPool(String url, String user, String password) throws ClassNotFoundException {
        Class.forName("com.mysql.cj.jdbc.Driver");
        HikariConfig config = new HikariConfig();
        config.setJdbcUrl(url);
        config.setUsername(user);
        config.setPassword(password);
        // Table look-ups with no database named stay in the configured database, as in the
        // driver's older versions.
        config.addDataSourceProperty("nullDatabaseMeansCurrent", "true");
        config.setInitializationFailTimeout(-1);
        config.setConnectionTimeout(5000);
        dataSource = new HikariDataSource(config);
    }

    public Connection getConnection() throws SQLException {
        return dataSource.getConnection();
    }

    public void close() {
        dataSource.close();
    }
}
