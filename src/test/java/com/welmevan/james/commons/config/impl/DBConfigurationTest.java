/*
 * Tests configurations loaded from a database table through a DataSource, using an in-memory H2
 * database. Before each test, two tables are rebuilt with one row each. One uses the default key
 * and value columns; the other names its own columns. The tests cover loading, refresh after an
 * update, and refresh after the table is dropped. They also cover a row with a null key or value,
 * and a data source that is null or points at a missing table.
 */
package com.welmevan.james.commons.config.impl;

import com.welmevan.james.commons.config.intf.IConfiguration;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class DBConfigurationTest {

    /**
     * One data source per test instance. All share the same named in-memory database.
     */
    private final JdbcDataSource ds = new JdbcDataSource();

    @BeforeEach
    void createTables() throws SQLException {
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive between connections. NON_KEYWORDS
        // lets KEY and VALUE be used as column names.
        ds.setURL("jdbc:h2:mem:config;DB_CLOSE_DELAY=-1;NON_KEYWORDS=KEY,VALUE");
        // Dropping first makes each test start from the same single row, whatever an earlier test
        // changed.
        sql("DROP TABLE IF EXISTS CFG", "DROP TABLE IF EXISTS NAMED",
                "CREATE TABLE CFG (KEY VARCHAR(64), VALUE VARCHAR(64))", "INSERT INTO CFG VALUES ('a', '1')",
                "CREATE TABLE NAMED (NAME VARCHAR(64), VAL VARCHAR(64))", "INSERT INTO NAMED VALUES ('b', '2')");
    }

    /**
     * Runs the statements in order on one connection, which the try-with-resources closes.
     */
    private void sql(String... statements) throws SQLException {
        try (Connection c = ds.getConnection(); Statement s = c.createStatement()) {
            for (String statement : statements) {
                s.execute(statement);
            }
        }
    }

    @Test
    void loadsDefaultAndNamedColumnsAndRefreshes() throws Exception {
        // With only a table name, the columns read are KEY and VALUE.
        DBConfiguration cfg = new DBConfiguration(ds, new DBConfiguration.TableInfo("CFG"));
        assertEquals(1, cfg.getValues().getIntValue("a"));
        assertEquals(2, new DBConfiguration(ds, new DBConfiguration.TableInfo("NAMED", "NAME", "VAL")).getValues().getIntValue("b"));

        sql("UPDATE CFG SET VALUE = '3' WHERE KEY = 'a'");
        assertTrue(cfg.refresh());
        assertEquals(3, cfg.getValues().getIntValue("a"));

        sql("DROP TABLE CFG");
        // Refresh on a dropped table returns false and keeps the values already loaded.
        assertFalse(cfg.refresh());
        assertEquals(3, cfg.getValues().getIntValue("a"));
    }

    @Test
    void missingDataSourceOrTableIsAConfigurationException() {
        assertThrows(IConfiguration.Exception.class, () -> new DBConfiguration(null, new DBConfiguration.TableInfo("CFG")));
        IConfiguration.Exception e = assertThrows(IConfiguration.Exception.class,
                () -> new DBConfiguration(ds, new DBConfiguration.TableInfo("NO_SUCH_TABLE")));
        assertInstanceOf(SQLException.class, e.getCause());
    }

    @Test
    void aNullKeyOrValueIsAConfigurationException() throws Exception {
        DBConfiguration cfg = new DBConfiguration(ds, new DBConfiguration.TableInfo("CFG"));
        sql("INSERT INTO CFG VALUES ('b', NULL)");
        // A row with a null value makes refresh fail, leaving the earlier values in place.
        assertFalse(cfg.refresh());
        assertEquals(1, cfg.getValues().getIntValue("a"));
        sql("UPDATE CFG SET KEY = NULL, VALUE = '2' WHERE KEY = 'b'");
        // A null key makes a fresh load throw.
        assertThrows(IConfiguration.Exception.class, () -> new DBConfiguration(ds, new DBConfiguration.TableInfo("CFG")));
    }
}
