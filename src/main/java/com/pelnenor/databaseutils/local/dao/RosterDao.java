package com.pelnenor.databaseutils.local.dao;

import com.pelnenor.commonutils.bo.Roster;
import com.pelnenor.commonutils.bo.SyncEntity;

public interface RosterDao extends BaseDao<Roster>, SyncDao<Roster> {
    Roster findById(Long id);

    /**
     * Returns the same Roster as the SyncDao override below.
     */
    Roster findBySystemId_2(String id);

    @Override
    Roster findBySystemId(String id);

    @Override
    void deleteBySystemId(String systemId);

}
