// Stand-in for the SQLite storage engine of couchbase-lite-android 1.4.1 (part of the AndroidContext
// stand-in): Couchbase Lite's SQLiteStorageEngine on one org.xerial:sqlite-jdbc connection, with
// Android's cursor and insert semantics and the collations Couchbase Lite's schema names (JsonCollation).
package com.couchbase.lite.android;

import com.couchbase.lite.internal.database.ContentValues;
import com.couchbase.lite.storage.Cursor;
import com.couchbase.lite.storage.SQLException;
import com.couchbase.lite.storage.SQLiteStorageEngine;
import com.couchbase.lite.support.security.SymmetricKey;

import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Serves Couchbase Lite's storage calls from one sqlite-jdbc connection behind one lock, and
 * rawQuery fills each cursor with all its rows before returning it, where Android's cursors read
 * their rows window by window on demand.
 */
class SqliteJdbcEngine implements SQLiteStorageEngine {
    private static final String[] CONFLICT = {"", " OR ROLLBACK", " OR ABORT", " OR FAIL", " OR IGNORE", " OR REPLACE"};

    // One connection. The lock is held from beginTransaction to endTransaction, so other threads (a
    // LiveQuery's, the replicator's) wait for the transaction to end.
    private final ReentrantLock lock = new ReentrantLock();
    private Connection connection;
    private int transactionDepth;
    private boolean levelSuccessful;
    private boolean transactionFailed;

    @Override
    public boolean open(String path, SymmetricKey encryptionKey) {
        if (encryptionKey != null) throw new SQLException(SQLException.SQLITE_ENCRYPTION_NOTAVAILABLE, "no encryption");
        lock.lock();
        try {
            if (connection == null) {
                // not DriverManager: it refuses a driver registered by another class loader (another Robolectric sandbox)
                connection = new org.sqlite.JDBC().connect("jdbc:sqlite:" + path, new Properties());
                JsonCollation.register(connection);
            }
            return true;
        } catch (java.sql.SQLException e) {
            throw error(e);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public boolean isOpen() {
        return connection != null;
    }

    @Override
    public int getVersion() {
        return (int) queryLong("PRAGMA user_version");
    }

    @Override
    public void setVersion(int version) {
        execSQL("PRAGMA user_version = " + version);
    }

    /** Couchbase Lite begins only the outermost level here; it sends nested levels as SAVEPOINTs through execSQL. */
    @Override
    public void beginTransaction() {
        lock.lock();
        try {
            if (transactionDepth == 0) execSQL("BEGIN IMMEDIATE");
        } catch (RuntimeException e) {
            lock.unlock();
            throw e;
        }
        if (transactionDepth++ == 0) transactionFailed = false;
        levelSuccessful = false;
    }

    @Override
    public void setTransactionSuccessful() {
        // Nothing is checked here, where Android's setTransactionSuccessful throws
        // IllegalStateException when no transaction is open or the current level is already marked
        // successful.
        levelSuccessful = true;
    }

    @Override
    public void endTransaction() {
        transactionFailed |= !levelSuccessful;
        levelSuccessful = false;
        try {
            if (--transactionDepth == 0) execSQL(transactionFailed ? "ROLLBACK" : "COMMIT");
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void execSQL(String sql) {
        execSQL(sql, null);
    }

    @Override
    public void execSQL(String sql, Object[] args) {
        lock.lock();
        try {
            if (args == null || args.length == 0) {
                // Android's execSQL runs only the first statement of a string holding several.
                try (Statement statement = connection.createStatement()) {
                    statement.executeUpdate(sql); // runs every statement in sql
                }
            } else {
                try (PreparedStatement statement = prepare(sql, args)) {
                    statement.execute();
                }
            }
        } catch (java.sql.SQLException e) {
            throw error(e);
        } finally {
            lock.unlock();
        }
    }

    /** The rows are read at once and the statement closed, so no open read meets a later commit. */
    @Override
    public Cursor rawQuery(String sql, String[] args) {
        lock.lock();
        try (PreparedStatement statement = prepare(sql, args)) {
            List<Object[]> rows = new ArrayList<>();
            if (statement.execute()) {
                try (ResultSet resultSet = statement.getResultSet()) {
                    int columns = resultSet.getMetaData().getColumnCount();
                    while (resultSet.next()) {
                        Object[] row = new Object[columns];
                        for (int i = 0; i < columns; i++) row[i] = resultSet.getObject(i + 1);
                        rows.add(row);
                    }
                }
            }
            return new RowsCursor(rows);
        } catch (java.sql.SQLException e) {
            throw error(e);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public long insert(String table, String nullColumnHack, ContentValues values) {
        try {
            return insertWithOnConflict(table, nullColumnHack, values, CONFLICT_NONE);
        } catch (SQLException e) {
            return -1;
        }
    }

    @Override
    public long insertOrThrow(String table, String nullColumnHack, ContentValues values) {
        return insertWithOnConflict(table, nullColumnHack, values, CONFLICT_NONE);
    }

    /** Returns the new row id, or -1 when no row was inserted (CONFLICT_IGNORE). */
    @Override
    public long insertWithOnConflict(String table, String nullColumnHack, ContentValues values, int conflict) {
        StringBuilder columns = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        List<Object> args = new ArrayList<>();
        for (Map.Entry<String, Object> entry : values.valueSet()) {
            columns.append(args.isEmpty() ? "" : ",").append(entry.getKey());
            marks.append(args.isEmpty() ? "?" : ",?");
            args.add(entry.getValue());
        }
        String sql = "INSERT" + CONFLICT[conflict] + " INTO " + table
                + (args.isEmpty() ? " (" + nullColumnHack + ") VALUES (NULL)" : " (" + columns + ") VALUES (" + marks + ")");
        lock.lock();
        try {
            return changeRows(sql, args) > 0 ? queryLong("SELECT last_insert_rowid()") : -1;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        StringBuilder sql = new StringBuilder("UPDATE ").append(table).append(" SET ");
        List<Object> args = new ArrayList<>();
        for (Map.Entry<String, Object> entry : values.valueSet()) {
            sql.append(args.isEmpty() ? "" : ",").append(entry.getKey()).append("=?");
            args.add(entry.getValue());
        }
        return changeRows(where(sql.toString(), whereClause, whereArgs, args), args);
    }

    @Override
    public int delete(String table, String whereClause, String[] whereArgs) {
        List<Object> args = new ArrayList<>();
        return changeRows(where("DELETE FROM " + table, whereClause, whereArgs, args), args);
    }

    @Override
    public void close() {
        // A transaction left open on another thread must not keep the database from closing.
        boolean locked;
        try {
            locked = lock.tryLock(5, java.util.concurrent.TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            locked = false;
        }
        try {
            if (connection != null) connection.close();
        } catch (java.sql.SQLException e) {
            throw error(e);
        } finally {
            connection = null;
            if (locked) lock.unlock();
        }
    }

    @Override
    public boolean supportEncryption() {
        return false;
    }

    @Override
    public byte[] derivePBKDF2SHA256Key(String password, byte[] salt, int rounds) {
        throw new UnsupportedOperationException("no encryption");
    }

    private static String where(String sql, String whereClause, String[] whereArgs, List<Object> args) {
        if (whereClause == null || whereClause.isEmpty()) return sql;
        for (int i = 0; whereArgs != null && i < whereArgs.length; i++) args.add(whereArgs[i]);
        return sql + " WHERE " + whereClause;
    }

    private int changeRows(String sql, List<Object> args) {
        lock.lock();
        try (PreparedStatement statement = prepare(sql, args.toArray())) {
            statement.execute();
            return (int) queryLong("SELECT changes()");
        } catch (java.sql.SQLException e) {
            throw error(e);
        } finally {
            lock.unlock();
        }
    }

    private long queryLong(String sql) {
        Cursor cursor = rawQuery(sql, null);
        return cursor.moveToNext() ? cursor.getLong(0) : -1;
    }

    /** byte[] binds as a blob, booleans as 0/1, numbers as numbers, the rest as text. */
    private PreparedStatement prepare(String sql, Object[] args) throws java.sql.SQLException {
        if (connection == null) throw new SQLException(SQLException.SQLITE_ERROR, "database is closed");
        PreparedStatement statement = connection.prepareStatement(sql);
        for (int i = 0; args != null && i < args.length; i++) {
            Object arg = args[i];
            if (arg == null) {
                statement.setNull(i + 1, java.sql.Types.NULL);
            } else if (arg instanceof byte[]) {
                statement.setBytes(i + 1, (byte[]) arg);
            } else if (arg instanceof Boolean) {
                statement.setLong(i + 1, (Boolean) arg ? 1 : 0);
            } else if (arg instanceof Float || arg instanceof Double) {
                statement.setDouble(i + 1, ((Number) arg).doubleValue());
            } else if (arg instanceof Number) {
                statement.setLong(i + 1, ((Number) arg).longValue());
            } else {
                statement.setString(i + 1, arg.toString());
            }
        }
        return statement;
    }

    /** sqlite-jdbc reports extended result codes; Couchbase Lite expects primary ones (19: constraint). */
    private static SQLException error(java.sql.SQLException e) {
        return new SQLException(e.getErrorCode() & 0xff, e);
    }

    /** A cursor over rows read beforehand. As on Android it starts before the first row, and an empty one is after its last. */
    private static final class RowsCursor implements Cursor {
        private final List<Object[]> rows;
        private int position = -1;

        RowsCursor(List<Object[]> rows) {
            this.rows = rows;
        }

        @Override
        public boolean moveToNext() {
            position = Math.min(position + 1, rows.size());
            return position < rows.size();
        }

        @Override
        public boolean isAfterLast() {
            return rows.isEmpty() || position >= rows.size();
        }

        @Override
        public boolean isNull(int column) {
            return rows.get(position)[column] == null;
        }

        @Override
        public String getString(int column) {
            Object value = rows.get(position)[column];
            // A blob is decoded as UTF-8 text here, where Android's cursor throws an
            // SQLiteException for a blob column.
            return value instanceof byte[] ? new String((byte[]) value, StandardCharsets.UTF_8) : value == null ? null : value.toString();
        }

        @Override
        public long getLong(int column) {
            Object value = rows.get(position)[column];
            // Text that is not a whole number throws NumberFormatException here, where Android's
            // cursor reads a leading number from text and gives 0 when there is none.
            return value instanceof Number ? ((Number) value).longValue() : value == null ? 0 : Long.parseLong(getString(column));
        }

        @Override
        public int getInt(int column) {
            return (int) getLong(column);
        }

        @Override
        public byte[] getBlob(int column) {
            Object value = rows.get(position)[column];
            return value instanceof String ? ((String) value).getBytes(StandardCharsets.UTF_8) : (byte[]) value;
        }

        /**
         * Releases nothing and leaves the rows readable, unlike Android's cursor, which frees its
         * cursor window on close.
         */
        @Override
        public void close() {
        }
    }
}
