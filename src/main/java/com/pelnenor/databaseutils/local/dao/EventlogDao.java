/*
 * Declares the Eventlog data operations that go beyond the generic ones inherited from BaseDao.
 * They cover inserts into cloud-date and boolean side tables, queries that pair check-ins with
 * check-outs, counts, single-event lookups, age-based deletion, report and sync views, and a
 * paging source. Implementations supply the SQL, and callers depend only on these signatures.
 */
package com.pelnenor.databaseutils.local.dao;

import androidx.paging.DataSource;
import com.pelnenor.commonutils.bo.BooleanTable;
import com.pelnenor.commonutils.bo.CloudDateTable;
import com.pelnenor.commonutils.bo.EventType;
import com.pelnenor.commonutils.bo.Eventlog;
import com.pelnenor.commonutils.bo.EventlogPairView;
import com.pelnenor.commonutils.bo.view.report.EventlogView;
import com.pelnenor.commonutils.bo.view.sync.SyncEventlogView;
import com.pelnenor.commonutils.view.EventlogReportView;
import com.pelnenor.commonutils.view.ReportView;

import java.util.Date;
import java.util.List;

/**
 * Data access object of Eventlog business object.
 */
public interface EventlogDao extends BaseDao<Eventlog> {

  void insertCloudDates(List<CloudDateTable> dates);

  void insertBooleanValue(BooleanTable booleanValue);

  List<EventlogPairView> getCheckinOnly(Date toTime);

  List<EventlogPairView> getCheckoutOnly(Date toTime);

  List<EventlogPairView> getCheckinCheckoutPair(Date toTime);

  Eventlog getCoupledCheckinEvent(Long eventId);

  Long getEventlogCount();

  Long getPendingEventlogCount();

  Eventlog getLastPendingEvent();

  Eventlog getLastCheckInOutEvent(Long personId);

  /**
   * Overloaded with getLastEvent(Date), so a bare null argument does not compile because both
   * overloads accept it; callers have to pass a typed Long or Date.
   */
  Eventlog getLastEvent(Long personId);

  Eventlog findById(Long id);

  Eventlog findByNextEventId(Long eventId);

  Eventlog getLastEvent(Date endTime);

  void deleteOldEventlogs(Date createDate);

  List<EventlogView> getEventlogs(Long accountId, Date fromTime, Date toTime);

  List<SyncEventlogView> getEventlogViews(Date fromTime);

  /**
   * Returns a raw DataSource.Factory, so the paged element type is not checked at the call site.
   */
  DataSource.Factory getPageForTaskAndPerson(Date fromTime, Date toTime, boolean isLocalDevice,
      boolean isSuccess, Long personId, boolean isEnrolledPersons, Long taskId);

  List<EventlogReportView> getEventlogReport(Long accountId, boolean isCloudEnabled, Date fromDate, Date toDate);

  List<ReportView> getDailyWorkHourReport(Long personId, boolean isDetailed, Date startDate, Date endDate);

  List<ReportView> getWeeklyWorkHourReport(Long personId, boolean isDetailed, Date startDate, Date endDate);

  List<ReportView> getMonthlyWorkHourReport(Long personId, boolean isDetailed, Date startDate, Date endDate);

  Eventlog getMatchingEventlog(Long personId, Date eventTime, EventType taskId);

  /**
   * Here taskId is a boolean, unlike the Long or EventType taskId parameters elsewhere in this
   * interface, so arguments have to be matched by position and type.
   */
  Eventlog getSimilarLog(String status, boolean taskId, String note,
      EventType eventType, Date startTime, Date endTime);

  void updateList(List<Eventlog> eventlogs);

  List<Eventlog> getSameShiftPersonLogs(Long personId, Date eventTime);

  Eventlog findLastAttendanceEventlog(Long personId, Long taskId, String previousLogId, Date eventTime,
      Date startTime, Date endTime);

  void deleteByEventId(Long eventId);
}
