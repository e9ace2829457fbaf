/*
 * Declares the Pass data operations: deletes and lookups by row id, person id or systemId.
 */
package com.pelnenor.databaseutils.local.dao;

import com.pelnenor.commonutils.bo.Pass;

public interface PassDao extends BaseDao<Pass> {
    void deleteByPassId(long id);

    void deleteByPersonId(long id);

    void deleteBySystemId(String systemId);

    Pass getPass(long id);

    Pass getPassBySystemId(String systemId);
}
