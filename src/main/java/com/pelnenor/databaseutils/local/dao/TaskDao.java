/*
 * Declares Task access over BaseDao and SyncDao, redeclaring system-id lookup and deletion, and
 * adding lookups by task id, all tasks, and shift views between two dates, with or without a staff
 * id.
 */
package com.pelnenor.databaseutils.local.dao;

import com.pelnenor.commonutils.bo.Task;
import com.pelnenor.commonutils.bo.view.sync.ShiftEventView;

import java.util.Date;
import java.util.List;

public interface TaskDao extends BaseDao<Task>, SyncDao<Task> {

    @Override
    Task findBySystemId(String systemId);

    Task findBySystemId_2(String systemId);

    Task findByTaskId(Long taskId);

    @Override
    void deleteBySystemId(String systemId);

    List<Task> getAllTasks();

    List<ShiftEventView> findShiftViewOfTheDay(Long staffId, Date fromDateMs, Date toDateMs);

    List<ShiftEventView> findShiftViewOfTheDay(Date fromDateMs, Date toDateMs);
}
