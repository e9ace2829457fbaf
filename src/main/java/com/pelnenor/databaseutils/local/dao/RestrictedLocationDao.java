/*
 * Adds to BaseDao's RestrictedLocation operations two fetches and two deletes, one pair keyed by a
 * user id and one pair taking no argument.
 */
package com.pelnenor.databaseutils.local.dao;

import com.pelnenor.commonutils.bo.RestrictedLocation;

import java.util.List;

public interface RestrictedLocationDao extends BaseDao<RestrictedLocation> {
    void deleteByPerson(long userId);

    List<RestrictedLocation> getByGroup();

    List<RestrictedLocation> getByPerson(long userId);

    void deleteByGroup();
}
