package com.pelnenor.databaseutils.local.dao;

import com.microsoft.clarity.e4.j;
import com.pelnenor.commonutils.bo.BooleanTable;

import java.util.Date;

public interface CommonDao {
    /**
     * Runs the given query and returns its first column as an int.
     */
    int checkpoint(j supportSQLiteQuery);

    Date findLastDate();

    BooleanTable findByValue(boolean value);
}
