/*
 * Declares data access for EventIdDataEntity on top of BaseDao: lookup by id, pending lists with
 * and without an id, and deletion by date.
 */
package com.pelnenor.databaseutils.local.dao;

import com.pelnenor.databaseutils.local.entity.EventIdDataEntity;

import java.util.Date;
import java.util.List;

public interface EventIdDataDao extends BaseDao<EventIdDataEntity> {

    List<EventIdDataEntity> getEventIdData(Long eventIdId);

    void deleteEventImages(Date date);

    List<EventIdDataEntity> getPendingEventIdData();

    List<EventIdDataEntity> getPendingEventIdData(Long eventIdDataId);
}
