/*
 * Declares storage for AuthenticationData by combining the BaseDao writes and the SyncDao contract
 * with reads by id, by person, by validity and as pages. getValidData pages with an offset and a
 * limit, and getRawData returns one record's bytes.
 */
package com.pelnenor.databaseutils.local.dao;

import androidx.paging.DataSource;
import com.pelnenor.commonutils.bo.AuthenticationData;
import com.pelnenor.commonutils.bo.SyncEntity;

import java.util.List;

public interface AuthenticationdataDao extends BaseDao<AuthenticationData>, SyncDao<AuthenticationData> {
    List<AuthenticationData> getAll();

    AuthenticationData findById(long id);

    long getCount(long id);

    DataSource.Factory getPage(long personId);

    List<AuthenticationData> getList(long personId);

    List<AuthenticationData> getValidData(int offset, int limit);

    byte[] getRawData(long id);

    void deleteByPerson(long id);

    Long getValidCount();

    /**
     * Re-declared from a supertype, so both interfaces resolve to this one method.
     */
    @Override
    void deleteBySystemId(String systemId);

    List<AuthenticationData> getUnSyncedAuthenticationDataList();

    /**
     * The SyncDao lookup. findBySystemId_2 returns the same row for the same id.
     */
    @Override
    AuthenticationData findBySystemId(String systemId);

    AuthenticationData findBySystemId_2(String systemId);
}
