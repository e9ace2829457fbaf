/*
 * Declares access to roster items, combining base and sync operations with a list of all items, a
 * findByLocationId lookup, and a task-instance view query bounded by two dates.
 */
package com.pelnenor.databaseutils.local.dao;

import com.pelnenor.commonutils.bo.RosterItem;
import com.pelnenor.commonutils.bo.SyncEntity;
import com.pelnenor.commonutils.bo.view.TaskInstanceView;

import java.util.Date;
import java.util.List;

public interface RosterItemDao extends BaseDao<RosterItem>, SyncDao<RosterItem> {

    List<RosterItem> getAllRosterItem();

    List<TaskInstanceView> getTaskInstanceView(Long rosterItemId, Date item, Date lastItem);

    @Override
    void deleteBySystemId(String systemId);

    List<RosterItem> findByLocationId(long assetId);

    RosterItem findBySystemId_2(String id);

    @Override
    RosterItem findBySystemId(String id);

}
