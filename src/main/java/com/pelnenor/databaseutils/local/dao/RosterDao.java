package com.pelnenor.databaseutils.local.dao;

import com.pelnenor.commonutils.bo.Roster;
import com.pelnenor.commonutils.bo.SyncEntity;

public interface RosterDao extends BaseDao<Roster>, SyncDao {
    Roster findById(Long id);

    /**
     * findBySystemId_2 returns the Roster type, while the SyncDao override below promises only a
     * SyncEntity.
     */
    Roster findBySystemId_2(String id);

    @Override
    SyncEntity findBySystemId(String id);

    @Override
    void deleteBySystemId(String systemId);

}
