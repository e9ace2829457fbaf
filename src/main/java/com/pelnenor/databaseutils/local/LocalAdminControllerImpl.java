/*
 * Carries out administrative operations over a local database: creating, changing and deleting
 * persons, biometric templates, event logs, passes, peripherals and settings, and backing data up
 * to or restoring it from CSV files in a folder. Each operation works through the DAOs of the
 * shared LocalDatabase and reports its outcome as an NCheckResponse status. The isOffline flag,
 * fixed at construction, picks between two modes. Offline, new and changed rows are marked PENDING
 * and rows with a system id are soft-deleted; otherwise rows get a random system id and are
 * removed outright. Adding or deleting an event log re-runs the shift coupling that links each
 * check-in to the event after it, and several changes write an audit record under a fixed user
 * name.
 */
package com.pelnenor.databaseutils.local;

import android.util.Base64;
import android.util.Pair;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.gson.Gson;
import com.opencsv.CSVReader;
import com.opencsv.exceptions.CsvValidationException;
import com.pelnenor.commonutils.bo.AuditLog;
import com.pelnenor.commonutils.bo.AuthenticationData;
import com.pelnenor.commonutils.bo.AuthenticationError;
import com.pelnenor.commonutils.bo.BiometricType;
import com.pelnenor.commonutils.bo.EventOrigin;
import com.pelnenor.commonutils.bo.EventType;
import com.pelnenor.commonutils.bo.Eventlog;
import com.pelnenor.commonutils.bo.EventlogPairView;
import com.pelnenor.commonutils.bo.ExternalExecutable;
import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.bo.ImportDataType;
import com.pelnenor.commonutils.bo.NCheckResponse;
import com.pelnenor.commonutils.bo.NCheckResponseStatus;
import com.pelnenor.commonutils.bo.Pass;
import com.pelnenor.commonutils.bo.PassAssignment;
import com.pelnenor.commonutils.bo.PassIdData;
import com.pelnenor.commonutils.bo.Peripheral;
import com.pelnenor.commonutils.bo.PeripheralConfiguration;
import com.pelnenor.commonutils.bo.Person;
import com.pelnenor.commonutils.bo.SettingsKey;
import com.pelnenor.commonutils.bo.SyncEntity;
import com.pelnenor.commonutils.bo.Task;
import com.pelnenor.commonutils.bo.UserGroupMembership;
import com.pelnenor.commonutils.util.CSVUtils;
import com.pelnenor.commonutils.util.DateUtil;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.util.GsonHelper;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.commonutils.util.PasswordUtil;
import com.pelnenor.commonutils.view.EventlogReportView;
import com.pelnenor.commonutils.view.ReportView;
import com.pelnenor.databaseutils.AdminController;
import com.pelnenor.databaseutils.local.entity.EventIdDataEntity;
import com.pelnenor.databaseutils.local.util.EnrollResult;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import org.apache.commons.io.input.BOMInputStream;

public class LocalAdminControllerImpl implements AdminController {
    /**
     * Shared by all instances and used only to turn entities into the JSON text stored in audit
     * log records.
     */
    private static final Gson gson = GsonHelper.getBuilderWithoutByteArray().create();
    private static final String LOG_TAG = LocalAdminControllerImpl.class.getSimpleName();
    /**
     * Every read and write goes through this database: its DAOs, its settings and its calls into
     * the recognition engine.
     */
    private LocalDatabase localDatabase;
    /**
     * Read by the write paths. True sends rows down the sync flow: they are marked PENDING, rows
     * with a system id are soft-deleted, offline group membership is added and admin login/logout
     * is not audited. False gives rows a random system id, deletes rows outright and audits
     * logins.
     */
    private boolean isOffline;
    /**
     * Written as the user name on every audit record built by createAuditLogTemplate.
     */
    private static final String USERNAME = "admin";
    private static final char UNICODE_PREFIX = '\uFEFF';

    public LocalAdminControllerImpl(LocalDatabase localDatabase, boolean isOffline) {
        this.localDatabase = localDatabase;
        this.isOffline = isOffline;
    }

    // Re-links each CHECKIN of the shift to the following non-access event
    private void coupleEvents(Long personId, Date shiftStartDate) {
        // The pairing below follows the order in which this query returns the shift's logs, and
        // each CHECKIN is linked to whichever non-access event comes after it in that order.
        // Example: CHECKIN a, ACCESS b, CHECKOUT c, CHECKIN d gives a→c and leaves d unlinked.
        List<Eventlog> personLogs = localDatabase.eventlogDao().getSameShiftPersonLogs(personId, shiftStartDate);

        Eventlog checkinLog = null;
        List<Eventlog> eligibleLogs = new ArrayList<>();
        for (Eventlog log : personLogs) {
            // ACCESS events are skipped entirely: their nextEventId and modifiedAt stay as stored,
            // and they never open or close a pair.
            if (log.getEventType() == EventType.ACCESS) {
            } else {
                // Each non-access link is cleared first, so links from an earlier coupling, such
                // as one pointing at an event that was just deleted, do not survive; only links
                // set in this pass remain.
                log.setNextEventId(null);
                // A CHECKIN that meets another CHECKIN before any other non-access event is
                // replaced as the open check-in and stays unlinked.
                if (log.getEventType() == EventType.CHECKIN) {
                    checkinLog = log;
                } else {
                    // Any other non-access type closes the open check-in. Resetting checkinLog
                    // means a second such event in a row links to nothing.
                    if (checkinLog != null) {
                        checkinLog.setNextEventId(log.getEventId());
                        checkinLog = null;
                    }
                }
                log.setModifiedAt(new Date());
                eligibleLogs.add(log);
            }
        }

        // Writes back the whole shift list, ACCESS rows included, in one call; the links and
        // timestamps were set on these same objects above.
        localDatabase.eventlogDao().updateList(personLogs);
    }

    /**
     * Both timestamps are the current time and the user is always USERNAME; callers add the before
     * or after JSON and insert the record themselves.
     */
    private AuditLog createAuditLogTemplate(AuditLog.AuditAction action) {
        AuditLog log = new AuditLog();
        log.setCreatedAt(new Date());
        log.setModifiedAt(new Date());
        log.setUsername(USERNAME);
        log.setAuditAction(action);
        return log;
    }

    /**
     * Stores an admin-entered event. The caller's id is dropped so that a new row is inserted, and
     * the UTC time, shift start, span and work hours are derived here from the local time, its
     * timezone offset and the default task. The stored row is then reloaded, its shift is
     * re-coupled and an audit record is written.
     */
    @Override
    public NCheckResponse<Eventlog> addEventlog(Eventlog eventlog) {
        eventlog.setEventId(null);
        eventlog.setEventOrigin(EventOrigin.ADMIN);
        // addTime counts in seconds (86399 elsewhere spans one day), so the offset is subtracted.
        // For example, local 10:00 with an offset of 3600 gives 09:00. The server time is set to
        // the same value.
        eventlog.setEventTime(DateUtil.addTime(eventlog.getEventTimeLocal(), eventlog.getEventTimeZone() * -1));
        eventlog.setServerTime(eventlog.getEventTime());
        Task task = localDatabase.getDefaultTask();
        // combineDateAndTime sets the time of day in seconds on the given date, so a task start of
        // 28800 on the local date gives 08:00 of that date.
        eventlog.setShiftStart(DateUtil.combineDateAndTime(eventlog.getEventTimeLocal(), task.getStartTimeSeconds()));
        // The default task's end time in seconds is stored as the shift span without conversion.
        eventlog.setShiftSpanSeconds(task.getEndTimeSeconds());
        eventlog.setWorkHours(task.getWorkHours());

        // The row is reloaded by its new id, so coupling, the audit record and the response all
        // use what was actually stored.
        Long id = localDatabase.eventlogDao().insert(eventlog);
        Eventlog newEvent = localDatabase.eventlogDao().findById(id);
        coupleEvents(newEvent.getPersonId(), newEvent.getShiftStart());

        AuditLog log = createAuditLogTemplate(AuditLog.AuditAction.ADD_EVENTLOG);
        // The new event's JSON goes into the before-action field of the ADD_EVENTLOG record.
        log.setBeforeAction(gson.toJson(newEvent));
        localDatabase.auditlogDao().insert(log);

        return new NCheckResponse<>(newEvent, NCheckResponseStatus.SUCCESS, "");
    }

    @Override
    public NCheckResponse<Boolean> backupData(Set<ImportDataType> backupDataType, File path) {
        // Types are exported one at a time in the set's iteration order. The first failure stops
        // the loop, so later types are not written while files already written stay on disk.
        for (ImportDataType info : backupDataType) {
            try {
                exportData(path, info);
            } catch (Exception e) {
                LoggerUtil.log(LOG_TAG, "Failed to export", e);
                // The Boolean body is true on failure as well; only the status tells ERROR from
                // SUCCESS.
                return new NCheckResponse<>(true, NCheckResponseStatus.ERROR, "");
            }
        }
        return new NCheckResponse<>(true, NCheckResponseStatus.SUCCESS, "");
    }

    @Override
    public NCheckResponse<List<PassAssignment>> createDefaultPasAssignment(Long personId, String employeeCode) {
        // The pass, its id data and the assignment are inserted inside one database transaction.
        // Any exception is caught inside the callable, so the caller gets an ERROR response rather
        // than an exception.
        return localDatabase.runInTransaction(new Callable<NCheckResponse<List<PassAssignment>>>() {
            @Override
            public NCheckResponse<List<PassAssignment>> call() {
                try {
                    List<PassAssignment> generatedAssignments = new ArrayList<>();
                    // The code is PASS_ followed by 10 random alphanumeric characters, 15
                    // characters in all.
                    String code = "PASS_" + PasswordUtil.getRandomAlphaNeumericString(10);
                    Pass pass = new Pass(code);
                    Long passId = localDatabase.passDao().insert(pass);
                    pass.setId(passId);
                    if (passId != null) {
                        // The pass gets a single id-data entry whose value is the employee code,
                        // typed as USER_ID.
                        PassIdData passIdData = new PassIdData(employeeCode, IdDataSubType.USER_ID, passId);
                        Long passIdDataId = localDatabase.passIdDataDao().insert(passIdData);
                        passIdData.setId(passIdDataId);
                        pass.setPassIdDataList(new ArrayList<>(Arrays.asList(passIdData)));

                        // The returned list holds exactly one assignment, carrying the pass and id
                        // data with the ids filled in from each insert.
                        PassAssignment passAssignment = new PassAssignment(passId, personId, null, null);
                        passAssignment.setAssignedPass(pass);
                        Long passAssignmentId = localDatabase.passAssignmentDao().insert(passAssignment);
                        passAssignment.setPassAssignmentId(passAssignmentId);
                        generatedAssignments.add(passAssignment);
                        return new NCheckResponse<>(generatedAssignments, NCheckResponseStatus.SUCCESS, "");
                    } else {
                        return new NCheckResponse<>(null, NCheckResponseStatus.ERROR, "");
                    }
                } catch (Exception e) {
                    LoggerUtil.log(LOG_TAG, "createDefaultPasAssignment exception on insert pass assignments: ", e);
                    return new NCheckResponse<>(null, NCheckResponseStatus.ERROR, "");
                }
            }
        });
    }

    @Override
    public NCheckResponse<Void> deleteEventlog(Eventlog eventlog) {
        // The stored row is loaded by id and used for the delete, the re-coupling and the audit
        // record, so only the caller's event id matters. Its person and shift start are read from
        // the in-memory copy after the delete, to re-couple the remaining events of that shift.
        Eventlog existingEvent = localDatabase.eventlogDao().findById(eventlog.getEventId());
        localDatabase.eventlogDao().delete(existingEvent);
        coupleEvents(existingEvent.getPersonId(), existingEvent.getShiftStart());

        AuditLog log = createAuditLogTemplate(AuditLog.AuditAction.DELETE_EVENTLOG);
        log.setBeforeAction(gson.toJson(existingEvent));
        localDatabase.auditlogDao().insert(log);

        return new NCheckResponse<>(null, NCheckResponseStatus.SUCCESS, "Eventlog deleted");
    }

    @Override
    public NCheckResponse<Void> deletePerson(long personId) {
        // Templates are removed from the engine first, in both modes, before the person row is
        // touched; engine errors are not checked here.
        List<AuthenticationData> authenticationDataList = getAuthenticationDataList(personId);
        for (AuthenticationData authenticationData : authenticationDataList) {
            localDatabase.deleteTemplateFromEngine(authenticationData);
        }
        // Online, the person's passes are deleted by person id, and then the person row.
        if (!isOffline) {
            Person person = getExistingPerson(personId);
            if(person != null) {
                localDatabase.passDao().deleteByPersonId(person.getPersonId());
                localDatabase.personDao().delete(person);
            }
        } else {
            Person person = getExistingPerson(personId);
            if(person != null) {
                // Offline, a person with no system id is removed outright. One with a system id
                // keeps its row, flagged deleted and PENDING with a new modifiedAt. Passes are
                // left in place in this mode.
                if (person.getSystemId() == null) {
                    localDatabase.personDao().delete(person);
                } else {
                    person.setSyncStatus(SyncEntity.SyncStatus.PENDING);
                    person.setDeleted(true);
                    person.setModifiedAt(new Date());
                    localDatabase.personDao().update(person);
                }
            }
        }
        // SUCCESS is returned even when no existing person has this id.
        return new NCheckResponse<>(null, NCheckResponseStatus.SUCCESS, "Person deleted");
    }

    @Override
    public NCheckResponse<Void> deleteTemplate(AuthenticationData authenticationData) {
        // The database row changes only after the engine reports OK; any other engine result
        // leaves the row untouched and returns ENROLL_FAILED.
        AuthenticationError error = localDatabase.deleteTemplateFromEngine(authenticationData);
        if (error == AuthenticationError.OK) {
            if (!isOffline) {
                localDatabase.authenticationdataDao().delete(authenticationData);
            } else {
                // Offline, the rule matches deletePerson: rows without a system id are deleted,
                // while the others are soft-deleted and marked PENDING.
                if (authenticationData.getSystemId() == null) {
                    localDatabase.authenticationdataDao().delete(authenticationData);
                } else {
                    authenticationData.setDeleted(true);
                    authenticationData.setSyncStatus(SyncEntity.SyncStatus.PENDING);
                    localDatabase.authenticationdataDao().update(authenticationData);
                }
            }
            return new NCheckResponse<>(null, NCheckResponseStatus.SUCCESS, "");
        } else {
            return new NCheckResponse<>(null, NCheckResponseStatus.ENROLL_FAILED, "");
        }
    }

    @Override
    public NCheckResponse<Pair<AuthenticationData, EnrollResult>> enrollTemplate(AuthenticationData authenticationData) {
        // Clearing dataId makes the insert create a new row. Offline the row is marked PENDING;
        // online it gets a random 10-character system id instead.
        authenticationData.setDataId(null);
        if (isOffline) {
            authenticationData.setSyncStatus(SyncEntity.SyncStatus.PENDING);
        } else {
            authenticationData.setSystemId(PasswordUtil.getRandomAlphaNeumericString(10));
        }
        // Both timestamps are the current time shifted back by the device's timezone offset in
        // seconds, unlike the plain new Date() used for persons.
        authenticationData.setCreatedAt(DateUtil.addTime(new Date(), DateUtil.getTimeZoneSeconds() * -1));
        authenticationData.setModifiedAt(DateUtil.addTime(new Date(), DateUtil.getTimeZoneSeconds() * -1));
        // The row is stored before enrolling and reloaded by id, so the engine receives the stored
        // copy with its new dataId.
        long id = localDatabase.authenticationdataDao().insert(authenticationData);
        AuthenticationData existingAuthenticationData = localDatabase.authenticationdataDao().findById(id);
        // The enrollment threshold is stored in settings as text; a value that is not an integer
        // makes parseInt throw NumberFormatException.
        int accuracy = Integer.parseInt(localDatabase.getSettings(SettingsKey.ENROLLMENT_ACCURACY));
        EnrollResult enrollResult = localDatabase.enrollTemplateToEngine(existingAuthenticationData, accuracy);
        // A non-OK engine result deletes the row inserted above, so a failed enrollment leaves no
        // row behind; DUPLICATE_FOUND is also logged. A null result takes the success branch.
        if (enrollResult != null && enrollResult.getAuthenticationError() != AuthenticationError.OK) {
            localDatabase.authenticationdataDao().delete(existingAuthenticationData);
            if (enrollResult.getAuthenticationError() == AuthenticationError.DUPLICATE_FOUND) {
                LoggerUtil.log(LOG_TAG, "Duplicate: ");
            }
            // On failure the pair carries no data and the engine result. On success it carries the
            // stored data and no result.
            return new NCheckResponse<>(new Pair<>(null, enrollResult), NCheckResponseStatus.ENROLL_FAILED, "Failed to enroll: " + enrollResult.getAuthenticationError());
        } else {
            return new NCheckResponse<>(new Pair<>(existingAuthenticationData, null), NCheckResponseStatus.SUCCESS, "");
        }
    }

    @Override
    public NCheckResponse<Map<SettingsKey, String>> getAllSettings() {
        return new NCheckResponse<>(localDatabase.getAllSettings(), NCheckResponseStatus.SUCCESS, "");
    }

    @Override
    public androidx.paging.DataSource.Factory getAuditlogPage() {
        return localDatabase.auditlogDao().getPageForLogs();
    }

    @Override
    public androidx.paging.DataSource.Factory getAuthenticationData(long personId) {
        return localDatabase.authenticationdataDao().getPage(personId);
    }

    @Override
    public NCheckResponse<Integer> getAuthenticationDataCount(long personId) {
        return new NCheckResponse<>((int) localDatabase.authenticationdataDao().getCount(personId), NCheckResponseStatus.SUCCESS, "");
    }

    @Override
    public NCheckResponse<PeripheralConfiguration> getDefaltPeripheralConfiguration() {
        return new NCheckResponse<>(localDatabase.peripheralConfigurationDao().findDefaultConfiguration(), NCheckResponseStatus.SUCCESS, "");
    }

    @Override
    public NCheckResponse<List<EventIdDataEntity>> getEventIdData(Long eventId) {
        return new NCheckResponse<>(localDatabase.eventIdDataDao().getEventIdData(eventId), NCheckResponseStatus.SUCCESS, "");
    }

    @Override
    public NCheckResponse<Eventlog> getEventlog(Long eventId) {
        return new NCheckResponse<>(localDatabase.eventlogDao().findById(eventId), NCheckResponseStatus.SUCCESS, "");
    }

    @Override
    public NCheckResponse<List<EventlogReportView>> getEventlogReport(Person person, Date startDate, Date endDate) {
        // The report covers whole days, from 00:00:00 of startDate through 23:59:59 (86399
        // seconds) of endDate. With no person, -1 is passed as the id and the boolean flag is
        // true.
        Date sDate = DateUtil.combineDateAndTime(startDate, 0);
        Date eDate = DateUtil.combineDateAndTime(endDate, 86399);
        return new NCheckResponse<>(localDatabase.eventlogDao().getEventlogReport(person == null ? -1 : person.getPersonId(), person == null, sDate, eDate), NCheckResponseStatus.SUCCESS, "");
    }

    @Override
    public androidx.paging.DataSource.Factory getEventlogs(Date date, Person person, Task task, boolean isSortByFirstName) {
        // A one-day window built from the zero time of date plus 86399 seconds. A missing task or
        // person is passed as -1 with its flag set to true.
        Date sDate = DateUtil.getZeroDay(date);
        Date eDate = DateUtil.addTime(sDate, 86399);
        return localDatabase.eventlogDao().getPageForTaskAndPerson(sDate, eDate, isSortByFirstName, task == null, task == null ? -1 : task.getTaskId(), person == null, person == null ? -1 : person.getPersonId());
    }

    @Override
    public NCheckResponse<Integer> getExistingPersonCount() {
        return new NCheckResponse<>((int) localDatabase.personDao().getExistingPersonCount(), NCheckResponseStatus.SUCCESS, "");
    }

    @Override
    public List<Person> getExistingPersonsList(String filterString) {
        // The filter is wrapped in % signs for a LIKE-style match: null gives %%, and ann gives
        // %ann%. Any % or _ inside the filter is passed through unchanged.
        String filterStr = "%%";
        if (filterString != null) {
            filterStr = "%" + filterString + "%";
        }
        return localDatabase.personDao().getExistingPersonsList(filterStr);
    }

    @Override
    public androidx.paging.DataSource.Factory getExistingPersonsPage(String filterString) {
        // Builds the pattern the same way as getExistingPersonsList.
        String filterStr = "%%";
        if (filterString != null) {
            filterStr = "%" + filterString + "%";
        }
        return localDatabase.personDao().getExistingPersonsPage(filterStr);
    }

    @Override
    public NCheckResponse<List<ExternalExecutable>> getExternalExecutableList(long personId) {
        return new NCheckResponse<>(localDatabase.externalExecutableDao().getList(personId), NCheckResponseStatus.SUCCESS, "");
    }

    @Override
    public androidx.paging.DataSource.Factory getFilteredAuditlogPage(AuditLog.AuditAction actionType, Date startDate, Date endDate) {
        // Same whole-day range as the event log report: start of startDate to 23:59:59 of endDate.
        Date sDate = DateUtil.combineDateAndTime(startDate, 0);
        Date eDate = DateUtil.combineDateAndTime(endDate, 86399);
        return localDatabase.auditlogDao().getPageForFilteredLogs(actionType, sDate, eDate);
    }

    @Override
    public NCheckResponse<List<PassAssignment>> getPassAssignments(long personId) {
        // Each assignment is filled with its pass and that pass's id data, using one pass query
        // and one id-data query per assignment.
        List<PassAssignment> passAssignments = localDatabase.passAssignmentDao().getPassAssignments(personId);
        for (PassAssignment passAssignment : passAssignments) {
            Pass pass = localDatabase.passDao().getPass(passAssignment.getAssignedPassId());
            List<PassIdData> passIdDataList = localDatabase.passIdDataDao().getPassIdData(pass.getId());
            // A null id-data result becomes an empty list, so callers can iterate the pass's list
            // without a null check.
            if (passIdDataList == null) {
                passIdDataList = new ArrayList<>();
            }
            pass.setPassIdDataList(passIdDataList);
            passAssignment.setAssignedPass(pass);
        }
        return new NCheckResponse<>(passAssignments, NCheckResponseStatus.SUCCESS, "");
    }

    @Override
    public NCheckResponse<List<PassIdData>> getPassIdDataList(Long passId) {
        // A null pass id yields an empty list with SUCCESS instead of a query.
        if (passId == null) {
            return new NCheckResponse<>(new ArrayList<>(), NCheckResponseStatus.SUCCESS, "");
        } else {
            List<PassIdData> passIdDataList = localDatabase.passIdDataDao().getPassIdData(passId);
            return new NCheckResponse<>(passIdDataList, NCheckResponseStatus.SUCCESS, "");
        }
    }

    @Override
    public androidx.paging.DataSource.Factory getPeripherals() {
        return localDatabase.peripheralDao().getPage();
    }

    @Override
    public NCheckResponse<Person> getPerson(long personId) {
        // USER_NOT_AVAILABLE is returned when getExistingPerson finds no row for the id.
        Person person = getExistingPerson(personId);
        if (person == null) {
            return new NCheckResponse<>(null, NCheckResponseStatus.USER_NOT_AVAILABLE, "Get person");
        }
        return new NCheckResponse<>(person, NCheckResponseStatus.SUCCESS, "Get person");
    }

    @Override
    public List<Long> getPersonIdList() {
        return localDatabase.personDao().getAllPersonId();
    }

    @Override
    public NCheckResponse<List<ReportView>> getWorkhourReport(Person person, Date startDate, Date endDate, ReportView.SummarizeType summarizeType) {
        Date sDate = DateUtil.combineDateAndTime(startDate, 0);
        Date eDate = DateUtil.combineDateAndTime(endDate, 86399);
        // DAILY, WEEKLY and MONTHLY each call their own DAO query over the same whole-day range.
        // Any other constant falls through to INVALID_PARAMETERS, and a null type throws
        // NullPointerException at the switch.
        switch (summarizeType) {
            case DAILY:
                return new NCheckResponse<>(localDatabase.eventlogDao().getDailyWorkHourReport(person != null ? person.getPersonId() : -1, person == null, sDate, eDate), NCheckResponseStatus.SUCCESS, "");
            case WEEKLY:
                return new NCheckResponse<>(localDatabase.eventlogDao().getWeeklyWorkHourReport(person != null ? person.getPersonId() : -1, person == null, sDate, eDate), NCheckResponseStatus.SUCCESS, "");
            case MONTHLY:
                return new NCheckResponse<>(localDatabase.eventlogDao().getMonthlyWorkHourReport(person != null ? person.getPersonId() : -1, person == null, sDate, eDate), NCheckResponseStatus.SUCCESS, "");
        }
        return new NCheckResponse<>(null, NCheckResponseStatus.INVALID_PARAMETERS, "Invalid report type");
    }

    /**
     * Makes the person's stored assignments match the given list inside one transaction. Each
     * entry with a pass has its pass, id data and assignment upserted; stored id data missing from
     * an entry's list is deleted; stored assignments missing from the list are deleted together
     * with their passes. Any exception becomes an ERROR response.
     */
    @Override
    public NCheckResponse<List<PassAssignment>> insertPasAssignments(List<PassAssignment> passAssignments, Long assignedPersonId) {
        return localDatabase.runInTransaction(new Callable<NCheckResponse<List<PassAssignment>>>() {
            @Override
            public NCheckResponse<List<PassAssignment>> call() {
                try {
                    Long passId = null;
                    // A null list is rejected with ERROR. An empty list passes, and the pruning
                    // below then deletes every stored assignment of the person.
                    if (passAssignments != null) {
                        for (PassAssignment passAssignment : passAssignments) {
                            // Entries without a pass are neither upserted nor modified, but they
                            // still count as kept in the pruning below.
                            if (passAssignment.getAssignedPass() != null) {
                                // When the pass already has an id, that id is used instead of
                                // upsert's return value; otherwise the return value is taken as
                                // the new id.
                                passId = LocalDatabase.upsert(localDatabase.passDao(), passAssignment.getAssignedPass());
                                if (passAssignment.getAssignedPass().getId() != null) {
                                    passId = passAssignment.getAssignedPass().getId();
                                }
                                // A null pass id returns ERROR at once, and entries after this one
                                // are not processed.
                                if (passId == null) {
                                    LoggerUtil.log(LOG_TAG, "insertPasAssignments failed to insert pass. Pass id is null");
                                    return new NCheckResponse<>(null, NCheckResponseStatus.ERROR, "");
                                } else {

                                    // Stored id data is pruned only when the pass carries a list.
                                    // A null list leaves all stored id data of the pass in place,
                                    // while an empty list deletes all of it.
                                    if (passAssignment.getAssignedPass().getPassIdDataList() != null) {
                                        for (PassIdData passIdData : passAssignment.getAssignedPass().getPassIdDataList()) {
                                            // Each id-data entry is pointed at the resolved pass
                                            // id before its upsert, and its id is filled in so the
                                            // pruning below can match it.
                                            passIdData.setPassId(passId);
                                            Long passIdDataId = LocalDatabase.upsert(localDatabase.passIdDataDao(), passIdData);
                                            if (passIdData.getId() != null) {
                                                passIdDataId = passIdData.getId();
                                            }
                                            passIdData.setId(passIdDataId);
                                        }
                                        // Stored entries of this pass whose id is not among the
                                        // given entries are deleted; matching is by id only.
                                        List<PassIdData> existingPassIdDataList = localDatabase.passIdDataDao().getPassIdData(passId);
                                        for (PassIdData existingPassIdData : existingPassIdDataList) {
                                            if (!isPassIdDataExist(existingPassIdData, passAssignment.getAssignedPass().getPassIdDataList())) {
                                                localDatabase.passIdDataDao().delete(existingPassIdData);
                                            }
                                        }
                                    }
                                    // Ids flow back into the caller's objects, so the returned
                                    // list is the same list with ids and the person filled in.
                                    passAssignment.getAssignedPass().setId(passId);
                                    passAssignment.setAssignedPassId(passId);
                                    passAssignment.setAssignedPersonId(assignedPersonId);
                                    // Same id rule as for the pass: an existing passAssignmentId
                                    // wins over upsert's return value.
                                    Long passAssignmentId = LocalDatabase.upsert(localDatabase.passAssignmentDao(), passAssignment);
                                    if (passAssignment.getPassAssignmentId() != null) {
                                        passAssignmentId = passAssignment.getPassAssignmentId();
                                    }
                                    passAssignment.setPassAssignmentId(passAssignmentId);

                                }
                            }
                        }
                        // Example: stored assignments 5 and 7, and a given list with 5 plus one
                        // new entry that received id 9 above. Assignment 7 is deleted and its pass
                        // is deleted by pass id, while 5 and 9 stay.
                        List<PassAssignment> existingPas = localDatabase.passAssignmentDao().getPassAssignments(assignedPersonId);
                        for (PassAssignment existingPa : existingPas) {
                            if (!isPassAssignmentExist(existingPa, passAssignments)) {
                                localDatabase.passAssignmentDao().delete(existingPa);
                                localDatabase.passDao().deleteByPassId(existingPa.getAssignedPassId());
                            }
                        }
                        return new NCheckResponse<>(passAssignments, NCheckResponseStatus.SUCCESS, "");
                    } else {
                        LoggerUtil.log(LOG_TAG, "insertPasAssignments failed to insert pass assignments. Null pass assignment list");
                        return new NCheckResponse<>(null, NCheckResponseStatus.ERROR, "");
                    }
                } catch (Exception e) {
                    LoggerUtil.log(LOG_TAG, "insertPasAssignments exception on insert pass assignments: ", e);
                    return new NCheckResponse<>(null, NCheckResponseStatus.ERROR, "");
                }
            }
        });
    }

    @Override
    public NCheckResponse<Person> insertPerson(Person person) {
        // Clearing personId makes the insert create a new row. The employee code is always checked
        // against existing persons; barcode and RFID only when given. Each clash returns its own
        // status before anything is written.
        person.setPersonId(null);
        Person p = getPersonByEmpCode(person.getEmployeeCode());
        if (p != null) {
            return new NCheckResponse<>(null, NCheckResponseStatus.INVALID_EMPCODE, "Get person");
        }
        if (person.getBarCode() != null) {
            p = getPersonByBarcode(person.getBarCode());
            if (p != null) {
                return new NCheckResponse<>(null, NCheckResponseStatus.INVALID_BARCODE, "Get person");
            }
        }
        if (person.getRfid() != null) {
            p = getPersonByRFID(person.getRfid());
            if (p != null) {
                return new NCheckResponse<>(null, NCheckResponseStatus.INVALID_RFID, "Get person");
            }
        }

        person.setCreatedAt(new Date());
        person.setModifiedAt(new Date());
        // Online, the person gets a random 10-character system id; offline it is marked PENDING
        // instead.
        if (!isOffline) {
            person.setSystemId(PasswordUtil.getRandomAlphaNeumericString(10));
        }
        if (isOffline) {
            person.setSyncStatus(SyncEntity.SyncStatus.PENDING);
        }
        Long personId = localDatabase.personDao().insert(person);
        // The row is reloaded by id, so the membership and the audit record use the stored person.
        Person newPerson = getExistingPerson(personId);
        if (isOffline) {
            Long userGroupId = null;
            // Offline, the person joins the device's registered user group; with no registered
            // group the membership is made with a null group id. An existing membership for that
            // pair is left as it is.
            if (DeviceSettings.getRegisteredUserGroup() != null) {
                userGroupId = DeviceSettings.getRegisteredUserGroup().getGroupId();
            }
            UserGroupMembership membership = localDatabase.userGroupMembershipDao().findByMemberAndGroup(newPerson.getPersonId(), userGroupId);
            if (membership == null) {
                membership = new UserGroupMembership();
                membership.setMember(newPerson.getPersonId());
                membership.setAssignedGroupId(userGroupId);
                membership.setCreatedAt(new Date());
                membership.setModifiedAt(new Date());
                localDatabase.userGroupMembershipDao().insert(membership);
            }
        }

        // The stored person's JSON goes into the after-action field of the ADD_PERSON record.
        AuditLog log = createAuditLogTemplate(AuditLog.AuditAction.ADD_PERSON);
        log.setAfterAction(gson.toJson(newPerson));
        localDatabase.auditlogDao().insert(log);

        return new NCheckResponse<>(newPerson, NCheckResponseStatus.SUCCESS, "");
    }

    @Override
    public void logAdminLogin() {
        // Login and logout are audited only when not offline.
        if (!isOffline) {
            AuditLog log = createAuditLogTemplate(AuditLog.AuditAction.LOGIN);
            localDatabase.auditlogDao().insert(log);
        }
    }

    @Override
    public void logAdminLogout() {
        if (!isOffline) {
            AuditLog log = createAuditLogTemplate(AuditLog.AuditAction.LOGOUT);
            localDatabase.auditlogDao().insert(log);
        }
    }

    @Override
    public NCheckResponse<Void> reEnrollData(Long personId) {
        // Works in two passes. First, each row gets its raw data loaded and its template
        // re-extracted. Then accuracy is read once, and each row is saved, removed from the engine
        // and enrolled again.
        List<AuthenticationData> existingAuthenticationDataList = getAuthenticationDataList(personId);
        for (AuthenticationData authenticationData : existingAuthenticationDataList) {
            // Raw data is fetched per row with its own query and set on the object, so the update
            // below writes it back along with the template.
            byte[] rawData = localDatabase.authenticationdataDao().getRawData(authenticationData.getDataId());
            authenticationData.setRawData(rawData);
            byte[] templateData = localDatabase.extractTemplate(rawData, authenticationData.getModality());
            // A null extraction result keeps the template already on the row.
            if (templateData != null) {
                authenticationData.setTemplateData(templateData);
            }
        }
        int accuracy = Integer.parseInt(localDatabase.getSettings(SettingsKey.ENROLLMENT_ACCURACY));
        for (AuthenticationData authenticationData : existingAuthenticationDataList) {
            localDatabase.authenticationdataDao().update(authenticationData);
            // For each row, the old template is removed before the new one is enrolled. Engine
            // results are not checked, so the response is SUCCESS whatever the engine returns.
            localDatabase.deleteTemplateFromEngine(authenticationData);
            localDatabase.enrollTemplateToEngine(authenticationData, accuracy);
        }
        return new NCheckResponse<>(null, NCheckResponseStatus.SUCCESS, "enrolled");
    }

    @Override
    public NCheckResponse<Boolean> restoreData(Set<ImportDataType> restoreDataType, File path) {
        boolean result = true;
        // Persons are imported first, because the authentication-data and event-log imports find
        // persons by employee code. Rows for persons in the same backup therefore resolve only
        // after this step.
        if (restoreDataType.contains(ImportDataType.PERSON)) {
            // importData sits on the left of && so it still runs after an earlier failure. For
            // example, false followed by true gives false overall.
            result = importData(path, ImportDataType.PERSON) && result;
        }
        if (restoreDataType.contains(ImportDataType.AUTHENTICATION_DATA)) {
            result = importData(path, ImportDataType.AUTHENTICATION_DATA) && result;
        }
        if (restoreDataType.contains(ImportDataType.EVENTLOGS)) {
            result = importData(path, ImportDataType.EVENTLOGS) && result;
        }
        // The Boolean body is true in both cases; result only picks SUCCESS or ERROR.
        return new NCheckResponse<>(true, result ? NCheckResponseStatus.SUCCESS : NCheckResponseStatus.ERROR, "");
    }

    @Override
    public NCheckResponse<ExternalExecutable> updateExternalExecutable(ExternalExecutable externalExecutable) {
        // Returns the row reloaded by id after the update. One not stored yet (no id) is inserted
        // and takes its new id.
        externalExecutable.setModifiedAt(new Date());
        if (externalExecutable.getExternalExecutableId() == null) {
            externalExecutable.setExternalExecutableId(localDatabase.externalExecutableDao().insert(externalExecutable));
        } else {
            localDatabase.externalExecutableDao().update(externalExecutable);
        }
        return new NCheckResponse<>(getExternalExecutable(externalExecutable.getExternalExecutableId()), NCheckResponseStatus.SUCCESS, "");
    }

    @Override
    public NCheckResponse<Peripheral> updatePeripheral(Peripheral peripheral) {
        // An update without an id is refused, with no insert path. The response holds the row
        // reloaded after the update.
        if (peripheral.getPeripheralId() == null) {
            return new NCheckResponse<>(null, NCheckResponseStatus.INVALID_PARAMETERS, "Invalid ID");
        }
        peripheral.setModifiedAt(new Date());
        localDatabase.peripheralDao().update(peripheral);
        return new NCheckResponse<>(localDatabase.peripheralDao().getPeripheral(peripheral.getPeripheralId()), NCheckResponseStatus.SUCCESS, "");
    }

    @Override
    public NCheckResponse<PeripheralConfiguration> updatePeripheralConfiguration(PeripheralConfiguration peripheralConfiguration) {
        // Same rule as peripherals: no id gives INVALID_PARAMETERS; otherwise the row is updated
        // and the reloaded configuration is returned.
        if (peripheralConfiguration.getPeripheralConfigurationId() == null) {
            return new NCheckResponse<>(null, NCheckResponseStatus.INVALID_PARAMETERS, "Invalid ID");
        }
        peripheralConfiguration.setModifiedAt(new Date());
        localDatabase.peripheralConfigurationDao().update(peripheralConfiguration);
        return new NCheckResponse<>(getPeripheralConfiguration(peripheralConfiguration.getPeripheralConfigurationId()), NCheckResponseStatus.SUCCESS, "");
    }

    @Override
    public NCheckResponse<Person> updatePerson(Person person) {
        // Only a stored person, one with a non-null id, can be updated.
        if (person.getPersonId() == null) {
            return new NCheckResponse<>(null, NCheckResponseStatus.USER_NOT_AVAILABLE, "Get person");
        }
        Person p = getPersonByEmpCode(person.getEmployeeCode());
        // A clash is allowed when the person found equals the one being updated, as Person.equals
        // decides. A different person with the same code, barcode or RFID returns the matching
        // INVALID status. Barcode and RFID are checked only when set.
        if (p != null && !p.equals(person)) {
            return new NCheckResponse<>(null, NCheckResponseStatus.INVALID_EMPCODE, "Get person");
        }
        p = person.getBarCode() == null ? null : getPersonByBarcode(person.getBarCode());
        if (p != null && !p.equals(person)) {
            return new NCheckResponse<>(null, NCheckResponseStatus.INVALID_BARCODE, "Get person");
        }
        p = person.getRfid() == null ? null : getPersonByRFID(person.getRfid());
        if (p != null && !p.equals(person)) {
            return new NCheckResponse<>(null, NCheckResponseStatus.INVALID_RFID, "Get person");
        }

        // Offline, the change is marked PENDING; the system id is not changed here.
        if (isOffline) {
            person.setSyncStatus(SyncEntity.SyncStatus.PENDING);
        }
        person.setModifiedAt(new Date());
        localDatabase.personDao().update(person);
        // The response holds the row reloaded by id after the update.
        return new NCheckResponse<>(getExistingPerson(person.getPersonId()), NCheckResponseStatus.SUCCESS, "");
    }

    @Override
    public NCheckResponse<Void> updateSetting(SettingsKey key, String value) {
        localDatabase.updateSettings(key, value);
        return new NCheckResponse<>(null, NCheckResponseStatus.SUCCESS, "");
    }

    private void exportData(File path, ImportDataType dataType) {
        // Cutoff ten days after now, passed to the three event-log queries below; the PERSON case
        // does not use it.
        Date endDate = DateUtil.addDays(new Date(), 10);
        switch (dataType) {
            case PERSON:
                try {
                    // The header names double as Jackson property names of Person. Each cell is
                    // the text of the matching property, and a property missing from the tree
                    // leaves the cell null.
                    String[] header = {"firstName", "lastName", "employeeCode", "email", "primaryTelephone", "address1", "address2", "city", "country", "stateProvinceRegion", "zipOrPostalCode", "barCode", "rfid"};
                    List<Person> existingPersons = localDatabase.personDao().getAll();

                    List<String[]> allElements = new ArrayList<>();
                    ObjectMapper mapper = new ObjectMapper();
                    // NON_NULL drops null properties from the tree, so null fields become null
                    // cells. Dates are written as yyyy-MM-dd HH:mm:ss, the same pattern the import
                    // parses with.
                    mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
                    mapper.setDateFormat(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US));
                    for (Person person : existingPersons) {
                        String[] element = new String[header.length];
                        JsonNode personNode = mapper.valueToTree(person);
                        for (int i = 0; i < header.length; i++) {
                            JsonNode correspodingPropertyNode = personNode.get(header[i]);
                            if (correspodingPropertyNode != null) {
                                element[i] = correspodingPropertyNode.asText();
                            }
                        }
                        allElements.add(element);
                    }
                    // Writes PersonData.csv inside path, the name that importData reads.
                    CSVUtils.writerCSV(path + File.separator + "PersonData.csv", header, allElements);
                } catch (Exception exception) {
                    LoggerUtil.log(LOG_TAG, "Exception in export person data :", exception);
                    // Failures are rethrown unchecked, so backupData catches them and reports
                    // ERROR.
                    throw new RuntimeException(exception);
                }
                break;
            case EVENTLOGS:
                try {
                    String[] header = {"employeeCode", "taskName", "appointmentSystemId", "shiftStart", "otStart", "otEnabled"
                            , "limitOT", "workHours", "maxOT", "shiftSpanSeconds", "otSpanSeconds", "checkinLatitude", "checkinLongitude"
                            , "checkinAddress", "checkinDescription", "checkinOrigin", "checkinTime", "checkinTimezone"
                            , "checkoutLatitude", "checkoutLongitude", "checkoutAddress", "checkoutDescription", "checkoutOrigin"
                            , "checkoutTime", "checkoutTimezone"};
                    List<EventlogPairView> eventlogPairViewList = new ArrayList<>();
                    // Rows are written as full pairs first, then check-in-only, then
                    // check-out-only. Each list comes from its own query with the same cutoff.
                    List<EventlogPairView> onlyCheckinEventLogs = localDatabase.eventlogDao().getCheckinOnly(endDate);
                    List<EventlogPairView> fullEventLogs = localDatabase.eventlogDao().getCheckinCheckoutPair(endDate);
                    List<EventlogPairView> onlyCheckoutEventLogs = localDatabase.eventlogDao().getCheckoutOnly(endDate);
                    eventlogPairViewList.addAll(fullEventLogs);
                    eventlogPairViewList.addAll(onlyCheckinEventLogs);
                    eventlogPairViewList.addAll(onlyCheckoutEventLogs);
                    List<String[]> allElements = new ArrayList<>();
                    ObjectMapper mapper = new ObjectMapper();
                    mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
                    mapper.setDateFormat(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US));
                    for (EventlogPairView eventlogPairView : eventlogPairViewList) {
                        String[] element = new String[header.length];
                        // Cells are filled by the same header-to-property lookup as for persons,
                        // so header names must match EventlogPairView property names.
                        JsonNode eventlogPairViewNode = mapper.valueToTree(eventlogPairView);
                        for (int i = 0; i < header.length; i++) {
                            JsonNode correspodingPropertyNode = eventlogPairViewNode.get(header[i]);
                            if (correspodingPropertyNode != null) {
                                element[i] = correspodingPropertyNode.asText();
                            }
                        }
                        allElements.add(element);
                    }
                    // Writes EventLogData.csv, the name that importData reads. Any type other than
                    // PERSON and EVENTLOGS falls out of the switch without writing a file.
                    CSVUtils.writerCSV(path + File.separator + "EventLogData.csv", header, allElements);
                } catch (Exception exception) {
                    LoggerUtil.log(LOG_TAG, "Exception on exporting eventlogs :", exception);
                    throw new RuntimeException(exception);
                }
                break;
        }

    }

    private List<AuthenticationData> getAuthenticationDataList(long personId) {
        return localDatabase.authenticationdataDao().getList(personId);
    }

    private Person getExistingPerson(long personId) {
        return localDatabase.personDao().findExistingPersonById(personId);
    }

    private ExternalExecutable getExternalExecutable(long executableId) {
        return localDatabase.externalExecutableDao().findById(executableId);
    }

    private PeripheralConfiguration getPeripheralConfiguration(long configurationId) {
        return localDatabase.peripheralConfigurationDao().findById(configurationId);
    }

    private Person getPersonByBarcode(String barcode) {
        return localDatabase.personDao().findExistingPersonByBarcode(barcode);
    }

    private Person getPersonByEmpCode(String empCode) {
        return localDatabase.personDao().findExistingPersonByEmployeeCode(empCode);
    }

    private Person getPersonByRFID(String rfid) {
        return localDatabase.personDao().findExistingPersonByRFID(rfid);
    }

    // Returns false only when reading an existing file fails; a missing file counts as success
    private boolean importData(File path, ImportDataType dataType) {
        boolean importSuccess = false;
        switch (dataType) {
            case PERSON:
                // The file is looked up under the fixed name that exportData writes.
                File personFile = new File(path + File.separator + "PersonData.csv");
                if (personFile.exists() && personFile.isFile()) {
                    try (
                            FileInputStream fileInputStream = new FileInputStream(personFile);
                            BufferedReader reader = new BufferedReader(new InputStreamReader(new BOMInputStream(fileInputStream, false), StandardCharsets.UTF_8));
                    ) {
                        CSVReader csvReader = new CSVReader(reader);
                        // The first row is the header, and its names are used as Person property
                        // names for every later row. A file with no rows imports nothing.
                        String[] headerLine = csvReader.readNext();
                        ObjectMapper mapper = new ObjectMapper();
                        // Unknown columns are ignored instead of failing the row.
                        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                        mapper.setDateFormat(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US));
                        String[] row;
                        List<Person> personList = new ArrayList<>();
                        while ((row = csvReader.readNext()) != null) {
                            Person person = null;
                            // Each row starts from the JSON tree of a new Person, so fields
                            // without a column keep a fresh Person's defaults. Cells are put as
                            // strings and Jackson converts them to the field types.
                            ObjectNode personNode = (ObjectNode) mapper.valueToTree(new Person());
                            // When the last header is thumbnail, that column is kept out of the
                            // tree and decoded from Base64 separately; an empty cell gives a null
                            // thumbnail.
                            if (headerLine[headerLine.length - 1].equals("thumbnail")) {
                                for (int i = 0; i < headerLine.length - 1; i++) {
                                    if (row[i] != null) {
                                        personNode.put(headerLine[i], row[i]);
                                    }
                                }
                                try {
                                    person = mapper.treeToValue(personNode, Person.class);
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                }
                                if (row[headerLine.length - 1] != null) {
                                    String base64Thumbnail = row[headerLine.length - 1];
                                    byte[] thumbnail = base64Thumbnail.length() > 0 ? Base64.decode(base64Thumbnail, Base64.DEFAULT) : null;
                                    person.setThumbnail(thumbnail);
                                }
                            } else {
                                // A row with fewer cells than the header throws
                                // ArrayIndexOutOfBoundsException, which the catch-all below turns
                                // into a failed import.
                                for (int i = 0; i < headerLine.length; i++) {
                                    if (row[i] != null) {
                                        personNode.put(headerLine[i], row[i]);
                                    }
                                }
                                person = mapper.treeToValue(personNode, Person.class);
                            }
                            personList.add(person);
                        }
                        // All rows are parsed before any is written, so a malformed row stops the
                        // import before the database changes. A failure during this loop leaves
                        // earlier persons saved.
                        for (Person person : personList) {
                            // Matching is by employee code. An existing person's id is reused so
                            // that upsert updates that row; otherwise the cleared id makes a new
                            // one. Ids from the file are never kept.
                            person.setPersonId(null);
                            Person existingPerson = localDatabase.personDao().findExistingPersonByEmployeeCode(person.getEmployeeCode());
                            if (existingPerson != null) {
                                person.setPersonId(existingPerson.getPersonId());
                            }
                            person.setModifiedAt(new Date());
                            LocalDatabase.upsert(localDatabase.personDao(), person);
                        }
                        LoggerUtil.log(LOG_TAG, "Persons imported successfully");
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        LoggerUtil.log(LOG_TAG, "importData PERSON FileNotFoundException ", e);
                        return importSuccess;
                    } catch (IOException e) {
                        e.printStackTrace();
                        LoggerUtil.log(LOG_TAG, "importData PERSON IOException ", e);
                        return importSuccess;
                    } catch (CsvValidationException e) {
                        e.printStackTrace();
                        LoggerUtil.log(LOG_TAG, "importData PERSON CsvValidationException ", e);
                        return importSuccess;
                    } catch (Exception e) {
                        e.printStackTrace();
                        LoggerUtil.log(LOG_TAG, "importData PERSON Exception ", e);
                        return importSuccess;
                    }
                }
                break;
            case EVENTLOGS:
                File eventLogDataFile = new File(path + File.separator + "EventLogData.csv");
                if (eventLogDataFile.exists() && eventLogDataFile.isFile()) {
                    try (
                            FileInputStream fileInputStream = new FileInputStream(eventLogDataFile);
                            BufferedReader reader = new BufferedReader(new InputStreamReader(new BOMInputStream(fileInputStream, false), StandardCharsets.UTF_8));

                    ) {
                        CSVReader csvReader = new CSVReader(reader);
                        String[] headerLine = csvReader.readNext();
                        ObjectMapper mapper = new ObjectMapper();
                        mapper.setDateFormat(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US));
                        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                        String[] row;
                        List<EventlogPairView> eventlogPairViewList = new ArrayList<>();

                        while ((row = csvReader.readNext()) != null) {
                            // Rows become EventlogPairView objects the same way persons do: each
                            // starts from a default tree and each cell is put by header name.
                            ObjectNode eventlogPairViewNode = (ObjectNode) mapper.valueToTree(new EventlogPairView());
                            for (int i = 0; i < headerLine.length; i++) {
                                if (row[i] != null) {
                                    eventlogPairViewNode.put(headerLine[i], row[i]);
                                }
                            }
                            EventlogPairView eventlogPairView = mapper.treeToValue(eventlogPairViewNode, EventlogPairView.class);
                            eventlogPairViewList.add(eventlogPairView);
                        }
                        // One timestamp is shared by every row inserted or linked from this file.
                        Date entityCreateTime = new Date();
                        for (EventlogPairView eventlogPairView : eventlogPairViewList) {
                            // Rows whose employee code matches no existing person are skipped, so
                            // the persons must already be present.
                            Person person = localDatabase.personDao().findExistingPersonByEmployeeCode(eventlogPairView.getEmployeeCode());
                            if (person == null) {
                                continue;
                            }
                            Eventlog checkin = null, checkout = null;

                            // An existing check-in for the same person, time and type is reused
                            // after unpairLog detaches it from any checkout. Otherwise one is
                            // built from the row, inserted and reloaded to get its id.
                            if (eventlogPairView.getCheckinTime() != null) {
                                checkin = localDatabase.eventlogDao().getMatchingEventlog(person.getPersonId(), eventlogPairView.getCheckinTime(), EventType.CHECKIN);
                                if (checkin != null) {
                                    unpairLog(checkin);
                                } else {
                                    Eventlog log = eventlogPairView.getCheckinLog(person);
                                    log.setCreatedAt(entityCreateTime);
                                    log.setModifiedAt(entityCreateTime);
                                    Long checkinId = localDatabase.eventlogDao().insert(log);
                                    checkin = localDatabase.eventlogDao().findById(checkinId);
                                }
                            }
                            if (eventlogPairView.getCheckoutTime() != null) {
                                // The check-out side follows the same rule, with unpairLog
                                // clearing whichever check-in pointed at it.
                                checkout = localDatabase.eventlogDao().getMatchingEventlog(person.getPersonId(), eventlogPairView.getCheckoutTime(), EventType.CHECKOUT);
                                if (checkout != null) {
                                    unpairLog(checkout);
                                } else {
                                    Eventlog log = eventlogPairView.getCheckoutLog(person);
                                    log.setCreatedAt(entityCreateTime);
                                    log.setModifiedAt(entityCreateTime);
                                    Long checkoutId = localDatabase.eventlogDao().insert(log);
                                    checkout = localDatabase.eventlogDao().findById(checkoutId);
                                }
                            }

                            // Only a row with both sides links them; one-sided rows leave their
                            // event unlinked. Example: a row with a check-in and a check-out sets
                            // checkin.nextEventId to the check-out's id. coupleEvents is not run
                            // by the import.
                            if (checkin != null && checkout != null) {
                                checkin.setNextEventId(checkout.getEventId());
                                checkin.setModifiedAt(entityCreateTime);
                                localDatabase.eventlogDao().update(checkin);
                                checkout.setModifiedAt(entityCreateTime);
                                localDatabase.eventlogDao().update(checkout);
                            }
                        }

                        LoggerUtil.log(LOG_TAG, "eventlogs imported successfully");
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        LoggerUtil.log(LOG_TAG, "importData EVENTLOGS FileNotFoundException ", e);
                        return importSuccess;
                    } catch (IOException e) {
                        e.printStackTrace();
                        LoggerUtil.log(LOG_TAG, "importData EVENTLOGS IOException ", e);
                        return importSuccess;
                    } catch (CsvValidationException e) {
                        e.printStackTrace();
                        LoggerUtil.log(LOG_TAG, "importData EVENTLOGS CsvValidationException ", e);
                        return importSuccess;
                    } catch (Exception e) {
                        e.printStackTrace();
                        LoggerUtil.log(LOG_TAG, "importData EVENTLOGS Exception ", e);
                        return importSuccess;
                    }
                }
                break;
            case AUTHENTICATION_DATA:
                File authenticationDataFile = new File(path + File.separator + "AuthenticationData.csv");
                if (authenticationDataFile.exists() && authenticationDataFile.isFile()) {
                    try (
                            FileInputStream fileInputStream = new FileInputStream(authenticationDataFile);
                            BufferedReader reader = new BufferedReader(new InputStreamReader(fileInputStream));
                    ) {
                        CSVReader csvReader = new CSVReader(reader);
                        // The last column holds the employee code. The loop below stops before it
                        // and reads it only when a personId column is present.
                        String[] headerLine = csvReader.readNext();
                        ObjectMapper mapper = new ObjectMapper();
                        mapper.setDateFormat(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US));
                        String[] row;
                        List<AuthenticationData> authenticationDataList = new ArrayList<>();
                        while ((row = csvReader.readNext()) != null) {
                            AuthenticationData authenticationData = new AuthenticationData();
                            // Column order matters: modality must come before rawData, because
                            // template extraction uses the modality set so far. Columns other than
                            // personId, modality and rawData are ignored.
                            for (int i = 0; i < headerLine.length - 1; i++) {
                                if (headerLine[i].equals("personId")) {
                                    // The person is looked up by the employee code in the last column
                                    if (row[headerLine.length - 1] != null) {
                                        String existingEmployeeCode = row[headerLine.length - 1];
                                        // No matching person leaves personId unset, and the row is
                                        // still inserted.
                                        Person person = localDatabase.personDao().findExistingPersonByEmployeeCode(existingEmployeeCode);
                                        if (person != null) {
                                            authenticationData.setPersonId(person.getPersonId());
                                        }
                                    }
                                } else if (headerLine[i].equals("modality")) {
                                    if (row[i] != null) {
                                        // Only face, finger and iris are recognized, exactly as
                                        // spelled; any other text leaves modality unset.
                                        if (row[i].equals("face")) {
                                            authenticationData.setModality(BiometricType.face);
                                        } else if (row[i].equals("finger")) {
                                            authenticationData.setModality(BiometricType.finger);
                                        } else if (row[i].equals("iris")) {
                                            authenticationData.setModality(BiometricType.iris);
                                        }
                                    }
                                } else if (headerLine[i].equals("rawData")) {
                                    if (row[i] != null) {
                                        authenticationData.setRawData(Base64.decode(row[i], Base64.DEFAULT));
                                    }
                                    // Extraction runs even when the rawData cell is null, with
                                    // whatever raw data is set; a null result leaves templateData
                                    // unset.
                                    byte[] tempData = localDatabase.extractTemplate(authenticationData.getRawData(), authenticationData.getModality());
                                    if (tempData != null) {
                                        authenticationData.setTemplateData(tempData);
                                    }
                                }
                            }
                            // Imported rows are marked SUCCESS, not PENDING, and get fresh
                            // timestamps.
                            authenticationData.setSyncStatus(SyncEntity.SyncStatus.SUCCESS);
                            authenticationData.setCreatedAt(new Date());
                            authenticationData.setModifiedAt(new Date());
                            authenticationDataList.add(authenticationData);
                        }

                        // All rows are parsed before the first insert. Rows are only stored here;
                        // nothing is enrolled into the engine by this method.
                        for (AuthenticationData authenticationData : authenticationDataList) {
                            localDatabase.authenticationdataDao().insert(authenticationData);
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        LoggerUtil.log(LOG_TAG, "importData AUTHENTICATION_DATA FileNotFoundException ", e);
                        return importSuccess;
                    } catch (IOException e) {
                        e.printStackTrace();
                        LoggerUtil.log(LOG_TAG, "importData AUTHENTICATION_DATA IOException ", e);
                        return importSuccess;
                    } catch (CsvValidationException e) {
                        e.printStackTrace();
                        LoggerUtil.log(LOG_TAG, "importData AUTHENTICATION_DATA CsvValidationException ", e);
                        return importSuccess;
                    } catch (Exception e) {
                        e.printStackTrace();
                        LoggerUtil.log(LOG_TAG, "importData AUTHENTICATION_DATA CsvValidationException ", e);
                        return importSuccess;
                    }
                }
                break;
        }
        return true;
    }

    /**
     * Matches by passAssignmentId. equals is called on each given entry's id, so every entry in
     * the list needs a non-null id by this point.
     */
    private boolean isPassAssignmentExist(PassAssignment existingPa, List<PassAssignment> passAssignments) {
        for (PassAssignment passAssignment : passAssignments) {
            if (passAssignment.getPassAssignmentId().equals(existingPa.getPassAssignmentId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Matches by id. Each given entry must have a non-null id, which the upsert loop in
     * insertPasAssignments fills in before this is called.
     */
    private boolean isPassIdDataExist(PassIdData existingPassIdData, List<PassIdData> passIdDataList) {
        for (PassIdData passIdData : passIdDataList) {
            if (passIdData.getId().equals(existingPassIdData.getId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Detaches an event from its partner so it can be linked again: a linked CHECKIN loses its
     * nextEventId, and a CHECKOUT clears the CHECKIN that points at it. Other types and an
     * unlinked CHECKIN are left untouched.
     */
    private void unpairLog(Eventlog eventlog) {
        Date entityCreateTime = new Date();
        if (eventlog.getEventType() == EventType.CHECKIN && eventlog.getNextEventId() != null) {
            Eventlog checkout = localDatabase.eventlogDao().findById(eventlog.getNextEventId());
            eventlog.setNextEventId(null);
            eventlog.setModifiedAt(entityCreateTime);
            localDatabase.eventlogDao().update(eventlog);
            // The former checkout is saved with only a new modifiedAt.
            if (checkout != null) {
                checkout.setModifiedAt(entityCreateTime);
                localDatabase.eventlogDao().update(checkout);
            }
        } else if (eventlog.getEventType() == EventType.CHECKOUT) {
            // The partner is found through the reverse link, nextEventId equal to this checkout's
            // id; the checkout row itself is not updated.
            Eventlog checkin = localDatabase.eventlogDao().findByNextEventId(eventlog.getEventId());
            if (checkin != null) {
                checkin.setNextEventId(null);
                checkin.setModifiedAt(entityCreateTime);
                localDatabase.eventlogDao().update(checkin);
            }
        }
    }
}
