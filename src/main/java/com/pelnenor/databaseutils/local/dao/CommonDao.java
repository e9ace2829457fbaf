/*
 * Helper queries: a caller-supplied query yielding an int, the latest cloud date, a BooleanTable
 * lookup.
 */
package com.pelnenor.databaseutils.local.dao;

import androidx.sqlite.db.SupportSQLiteQuery;
import com.pelnenor.commonutils.bo.BooleanTable;

import java.util.Date;

public interface CommonDao {
    int checkpoint(SupportSQLiteQuery supportSQLiteQuery);

    Date findLastDate();

    BooleanTable findByValue(boolean value);
}
