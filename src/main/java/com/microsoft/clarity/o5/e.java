package com.microsoft.clarity.o5;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SupportFactory;

/**
 * Adapter: under this name LocalDatabase opens an encrypted database through SQLCipher's
 * SupportFactory, given the passphrase as characters.
 */
public class e extends SupportFactory {

    public e(char[] passphrase) {
        super(SQLiteDatabase.getBytes(passphrase));
    }
}
