/*
 * Extends BaseDao with lookup and deletion of entities by system id.
 */
package com.pelnenor.databaseutils.local.dao;

import com.pelnenor.commonutils.bo.SyncEntity;

public interface SyncDao<T extends SyncEntity> extends BaseDao<T> {
    void deleteBySystemId(String systemId);

    T findBySystemId(String systemId);
}
