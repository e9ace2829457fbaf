package com.microsoft.clarity.z3;

import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteQuery;

/**
 * Adapter: under this name the DAOs use Room's RoomSQLiteQuery (w acquire, b0 bindNull,
 * N bindString, S bindLong, U bindBlob, k bindDouble). It hands each call on to a real query.
 */
public final class t implements SupportSQLiteQuery {

    private final RoomSQLiteQuery query;

    private t(RoomSQLiteQuery query) {
        this.query = query;
    }

    public static t w(String sql, int argumentCount) {
        return new t(RoomSQLiteQuery.acquire(sql, argumentCount));
    }

    public void b0(int index) {
        query.bindNull(index);
    }

    public void N(int index, String value) {
        query.bindString(index, value);
    }

    public void S(int index, long value) {
        query.bindLong(index, value);
    }

    public void U(int index, byte[] value) {
        query.bindBlob(index, value);
    }

    public void k(int index, double value) {
        query.bindDouble(index, value);
    }

    public void release() {
        query.release();
    }

    @Override
    public String getSql() {
        return query.getSql();
    }

    @Override
    public void bindTo(SupportSQLiteProgram statement) {
        query.bindTo(statement);
    }

    @Override
    public int getArgCount() {
        return query.getArgCount();
    }
}
