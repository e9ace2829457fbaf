package com.microsoft.clarity.c4;

import android.database.Cursor;

import androidx.room.util.CursorUtil;

/**
 * Adapter: under this name the DAOs use Room's CursorUtil; e is getColumnIndexOrThrow.
 */
public final class a {

    private a() {
    }

    public static int e(Cursor cursor, String name) {
        return CursorUtil.getColumnIndexOrThrow(cursor, name);
    }
}
