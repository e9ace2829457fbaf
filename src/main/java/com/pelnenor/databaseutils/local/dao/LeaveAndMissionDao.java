/*
 * Declares, beyond the BaseDao operations for LeaveAndMission, a delete taking a person id and a
 * list query taking a person id and two dates.
 */
package com.pelnenor.databaseutils.local.dao;

import com.pelnenor.commonutils.bo.LeaveAndMission;

import java.util.Date;
import java.util.List;

public interface LeaveAndMissionDao extends BaseDao<LeaveAndMission> {

    void deleteByPerson(long personId);

    List<LeaveAndMission> getLeavesForPersonOn(long personId, Date startDate, Date endDate);
}
