package com.microsoft.clarity.e4;

import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Adapter: under this name the DAOs use androidx.sqlite's SupportSQLiteStatement with one-letter
 * binders (b0 bindNull, N bindString, S bindLong, U bindBlob, k bindDouble, j executeUpdateDelete).
 * It hands each call on to the real statement.
 */
public interface k extends SupportSQLiteStatement {

    default void b0(int index) {
        bindNull(index);
    }

    default void N(int index, String value) {
        bindString(index, value);
    }

    default void S(int index, long value) {
        bindLong(index, value);
    }

    default void U(int index, byte[] value) {
        bindBlob(index, value);
    }

    default void k(int index, double value) {
        bindDouble(index, value);
    }

    default int j() {
        return executeUpdateDelete();
    }

    /**
     * The statement under this name: itself when it already is one, else a wrapper.
     */
    static k a(SupportSQLiteStatement statement) {
        return statement instanceof k ? (k) statement : new Wrapper(statement);
    }

    /**
     * The real statement of a wrapper, else the statement itself.
     */
    static SupportSQLiteStatement b(SupportSQLiteStatement statement) {
        return statement instanceof Wrapper ? ((Wrapper) statement).statement : statement;
    }

    final class Wrapper implements k {
        private final SupportSQLiteStatement statement;

        Wrapper(SupportSQLiteStatement statement) {
            this.statement = statement;
        }

        @Override
        public void execute() {
            statement.execute();
        }

        @Override
        public int executeUpdateDelete() {
            return statement.executeUpdateDelete();
        }

        @Override
        public long executeInsert() {
            return statement.executeInsert();
        }

        @Override
        public long simpleQueryForLong() {
            return statement.simpleQueryForLong();
        }

        @Override
        public String simpleQueryForString() {
            return statement.simpleQueryForString();
        }

        @Override
        public void bindNull(int index) {
            statement.bindNull(index);
        }

        @Override
        public void bindLong(int index, long value) {
            statement.bindLong(index, value);
        }

        @Override
        public void bindDouble(int index, double value) {
            statement.bindDouble(index, value);
        }

        @Override
        public void bindString(int index, String value) {
            statement.bindString(index, value);
        }

        @Override
        public void bindBlob(int index, byte[] value) {
            statement.bindBlob(index, value);
        }

        @Override
        public void clearBindings() {
            statement.clearBindings();
        }

        @Override
        public void close() throws java.io.IOException {
            statement.close();
        }
    }
}
