/*
 * Declares unidentified event log access over BaseDao: lookup by record id, listing all, a pending
 * count, and deletion by threshold.
 */
package com.pelnenor.databaseutils.local.dao;

import com.pelnenor.commonutils.bo.UnIdentifiedEventLog;

import java.util.List;

public interface UnidentifiedEventlogDao extends BaseDao<UnIdentifiedEventLog> {
    UnIdentifiedEventLog findById(Long recordId);

    List<UnIdentifiedEventLog> findAll();

    Long getPendingUnidentifiedEventlogCount();

    void deleteOldLogs(long threshold);

}
