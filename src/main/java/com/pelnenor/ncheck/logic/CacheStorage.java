/*
 * Keeps image bytes in one static map shared by the whole process. Callers add entries by key and
 * read them back either directly or, through loadThumbnail, into a Person keyed by its system id,
 * which gets null when no entry exists.
 */
package com.pelnenor.ncheck.logic;

import com.pelnenor.commonutils.bo.Person;

import java.util.HashMap;
import java.util.Map;

public class CacheStorage {
    private static final Map<String,byte[]> imageHash=new HashMap<>();
    public static void setImageHash(String key, byte[] value) {
        CacheStorage.imageHash.put(key, value);
    }

    public static byte[] getImage(String key) {
        return CacheStorage.imageHash.get(key);
    }

    public static void loadThumbnail(Person person) {
        person.setThumbnail(imageHash.get(person.getSystemId()));
    }
}
