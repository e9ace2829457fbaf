package net.sqlcipher.database;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Part of the SQLCipher stand-in (see SQLiteDatabase in this folder). It does NOT encrypt: the
 * database file stays plain SQLite. A database's key is kept as the SHA-256 of its bytes in the
 * one-row table below, inside the same file; a database without that row has the empty key.
 */
final class KeyCheck {

    static final String CREATE = "CREATE TABLE IF NOT EXISTS cipher_key_hash (hash TEXT NOT NULL)";
    static final String SELECT = "SELECT hash FROM cipher_key_hash";
    static final String DELETE = "DELETE FROM cipher_key_hash";
    static final String INSERT = "INSERT INTO cipher_key_hash (hash) VALUES (?)";
    static final String TABLE_EXISTS = "SELECT count(*) FROM sqlite_master WHERE type = 'table' AND name = 'cipher_key_hash'";
    static final String IS_EMPTY = "SELECT count(*) FROM sqlite_master WHERE name != 'android_metadata' AND name NOT LIKE 'sqlite_%'";

    private KeyCheck() {
    }

    /**
     * The hash of a key, or null for the empty key.
     */
    static String hash(byte[] key) {
        if (key == null || key.length == 0) {
            return null;
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(key)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] bytes(String key) {
        return key == null ? null : key.getBytes(StandardCharsets.UTF_8);
    }

    static SQLiteException wrongKey() {
        return new SQLiteException("file is not a database");
    }
}
