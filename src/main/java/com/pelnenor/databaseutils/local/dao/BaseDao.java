/*
 * Generic single and list insert, insert-or-ignore, update and delete, shared by the DAOs that
 * extend it.
 */
package com.pelnenor.databaseutils.local.dao;

import java.util.List;

public interface BaseDao<T> {
    Long insert(T obj);

    Long[] insert(List<T> obj);

    Long insertOrIgnore(T obj);

    void update(T obj);

    void delete(T obj);
}
