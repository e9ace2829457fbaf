/*
 * Serves control-panel requests from the local database instead of a server: tasks, dashboard
 * counts, an offline login check, person search and save, admin-entered events and biometric
 * enrollment. Each method that touches the database catches any exception, logs it and returns an
 * ERROR response with a null body, so callers see failures only through the status. Person, event
 * and biometric writes set sync status PENDING and timestamps, insert or update, then read the row
 * back by id so the returned object reflects the stored row. Person creation and event insertion
 * also write an AuditLog under a fixed admin username, serialized with the shared Gson.
 */
package com.pelnenor.databaseutils.local;

import android.util.Pair;

import com.google.gson.Gson;
import com.pelnenor.commonutils.bo.ActionToken;
import com.pelnenor.commonutils.bo.ActionTokenRequest;
import com.pelnenor.commonutils.bo.ActivePerson;
import com.pelnenor.commonutils.bo.AuditLog;
import com.pelnenor.commonutils.bo.AuthenticationData;
import com.pelnenor.commonutils.bo.AuthenticationError;
import com.pelnenor.commonutils.bo.BiometricType;
import com.pelnenor.commonutils.bo.DashBoardStatistics;
import com.pelnenor.commonutils.bo.EventOrigin;
import com.pelnenor.commonutils.bo.EventType;
import com.pelnenor.commonutils.bo.Eventlog;
import com.pelnenor.commonutils.bo.NCheckResponse;
import com.pelnenor.commonutils.bo.NCheckResponseStatus;
import com.pelnenor.commonutils.bo.PageData;
import com.pelnenor.commonutils.bo.Person;
import com.pelnenor.commonutils.bo.PersonStatistics;
import com.pelnenor.commonutils.bo.PhysicalLocation;
import com.pelnenor.commonutils.bo.SettingsKey;
import com.pelnenor.commonutils.bo.SyncEntity;
import com.pelnenor.commonutils.bo.Task;
import com.pelnenor.commonutils.bo.UserGroup;
import com.pelnenor.commonutils.bo.UserGroupMembership;
import com.pelnenor.commonutils.bo.view.EnrollmentStatusView;
import com.pelnenor.commonutils.bo.view.NCheckUserDetailView;
import com.pelnenor.commonutils.bo.view.PersonWrapper;
import com.pelnenor.commonutils.controller.ControlPanelController;
import com.pelnenor.commonutils.util.DateUtil;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.util.GsonHelper;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.commonutils.util.Token;
import com.pelnenor.databaseutils.local.util.EnrollResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class LocalControlPanelControllerImpl implements ControlPanelController {

    private static final String LOG_TAG = LocalControlPanelControllerImpl.class.getSimpleName();
    /**
     * Username stamped on every audit entry built by createAuditLogTemplate.
     */
    private static final String USERNAME = "admin";
    /**
     * A single static Gson from GsonHelper's builder, used only to turn the inserted person and
     * the stored event into audit log JSON.
     */
    private static final Gson gson = GsonHelper.getBuilderWithoutByteArray().create();
    private final LocalDatabase mLocalDatabase;
    /**
     * All DAO, settings and engine calls go through this one LocalDatabase. Apart from the static
     * constants, the controller keeps no other state.
     */
    public LocalControlPanelControllerImpl(LocalDatabase localDatabase) {
        mLocalDatabase = localDatabase;
    }

    @Override
    public Token userLogin(String username, String password) {
        return null;
    }

    @Override
    public NCheckResponse<ActionToken> sendTokenByEmail(final long personId, final String email) {
        return null;
    }

    @Override
    public NCheckResponse<PageData<Task>> getTasks() {
        try {
            // Every task comes straight from the task DAO, unfiltered, and is returned as a single
            // PageData page.
            List<Task> allTasks = mLocalDatabase.taskDao().getAllTasks();
            PageData<Task> result = new PageData<>(allTasks, 0, 1, 1);
            return new NCheckResponse<>(result, NCheckResponseStatus.SUCCESS, "");
        } catch (Exception e) {
            LoggerUtil.log(LOG_TAG, "getTasks exception: ", e);
            return new NCheckResponse<>(null, NCheckResponseStatus.ERROR, "");
        }
    }

    @Override
    public NCheckResponse<Collection<PhysicalLocation>> getPhysicalLocation(String mongoId) {
        return null;
    }

    @Override
    public NCheckResponse<NCheckUserDetailView> getUser() {
        return null;
    }

    @Override
    public NCheckResponse<PageData<UserGroup>> getUserGroups(String mongoId) {
        return null;
    }

    @Override
    public NCheckResponse<Boolean> switchRole(Long userGroupId, Long userRoleId, Long locationId, Long day, Long weekNumber) {
        return null;
    }

    @Override
    public NCheckResponse<ActionToken> generateDeviceToken(ActionTokenRequest actionTokenRequest) {
        return null;
    }

    @Override
    public NCheckResponse<DashBoardStatistics> getStatistics(long timeInterval) {
        try {
            Date currentDate = new Date(System.currentTimeMillis());
            List<ActivePerson> activePersons = mLocalDatabase.personDao().getActivePersonsAfter(DateUtil.addDays(currentDate, -1));
            long totalUsers = mLocalDatabase.personDao().getExistingPersonCount();
            long checkedInUsers = 0;
            long checkedOutUsers = 0;

            // Each active person counts once, by last event type. CHECKIN goes to checked-in, and
            // any other type, null included, goes to checked-out. For example, last types CHECKIN,
            // CHECKOUT and ACCESS give 1 in and 2 out. totalUsers comes from a separate count
            // query, so in plus out need not equal it.
            for (ActivePerson activePerson : activePersons) {
                if (activePerson.getLastEventType() == EventType.CHECKIN) {
                    checkedInUsers++;
                } else {
                    checkedOutUsers++;
                }
            }

            // Only the person statistics are set on the returned DashBoardStatistics.
            PersonStatistics personStatistics = new PersonStatistics();
            personStatistics.setCheckedInUsers(checkedInUsers);
            personStatistics.setCheckedOutUsers(checkedOutUsers);
            personStatistics.setTotalUsers(totalUsers);
            DashBoardStatistics statistics = new DashBoardStatistics();
            statistics.setPersonStatistics(personStatistics);
            return new NCheckResponse<>(statistics, NCheckResponseStatus.SUCCESS, "");
        } catch (Exception e) {
            LoggerUtil.log(LOG_TAG, "getStatistics exception: ", e);
            return new NCheckResponse<>(null, NCheckResponseStatus.ERROR, "");
        }
    }

    @Override
    public NCheckResponse<Pair<Integer, NCheckResponse<NCheckUserDetailView>>> loginUser(String locationCode, String clientSecret) {
        try {
            // The client secret must equal the OFFLINE_CLIENT_LOGIN setting exactly, since
            // String.equals is case-sensitive. A missing setting always fails.
            String offlineClientSecret = mLocalDatabase.getAllSettings().get(SettingsKey.OFFLINE_CLIENT_LOGIN);
            if (offlineClientSecret == null || !offlineClientSecret.equals(clientSecret)) {
                // A wrong secret is not an outer error. The outer status stays SUCCESS, and the
                // HTTP code 401 paired with an inner AUTHENTICATION_FAILED carries the result, so
                // callers must read the pair.
                NCheckResponse<NCheckUserDetailView> response = new NCheckResponse<>(null, NCheckResponseStatus.AUTHENTICATION_FAILED, "");
                return new NCheckResponse<>(new Pair<>(401, response), NCheckResponseStatus.SUCCESS, "");
            }
            // On a match, the inner response is SUCCESS with a null user detail view, paired with
            // 200. Only an exception yields an outer ERROR.
            NCheckResponse<NCheckUserDetailView> response = new NCheckResponse<>(null, NCheckResponseStatus.SUCCESS, "");
            return new NCheckResponse<>(new Pair<>(200, response), NCheckResponseStatus.SUCCESS, "");
        } catch (Exception e) {
            LoggerUtil.log(LOG_TAG, "loginUser exception: ", e);
            return new NCheckResponse<>(null, NCheckResponseStatus.ERROR, "");
        }
    }

    @Override
    public NCheckResponse<PageData<Person>> getPersons(String filter) {
        try {
            // The filter is wrapped in % on both sides before it reaches the DAO: "ann" becomes
            // "%ann%", and null becomes "%%".
            if (filter == null) {
                filter = "%%";
            } else {
                filter = "%" + filter + "%";
            }
            List<Person> persons = mLocalDatabase.personDao().getExistingPersonsList(filter);
            // All matches come back as one PageData that holds the full list and its size.
            PageData<Person> result = new PageData<>(persons, 1, persons.size(), 1);
            return new NCheckResponse<>(result, NCheckResponseStatus.SUCCESS, "");
        } catch (Exception e) {
            LoggerUtil.log(LOG_TAG, "getPersons exception: ", e);
            return new NCheckResponse<>(null, NCheckResponseStatus.ERROR, "");
        }
    }

    @Override
    public NCheckResponse<Person> updatePerson(PersonWrapper person) {
        try {
            Person personObj = person.getPerson();
            Person personFromDbEmpCode;
            // A null personId means a new person. It must pass the employee-code and name checks,
            // and is then inserted, given a group membership and logged with an ADD_PERSON audit
            // entry. A non-null id takes the update path below.
            if (personObj.getPersonId() == null) {
                personObj.setPersonId(null);
                // Any existing person with the same employee code rejects the insert with
                // INVALID_EMPCODE.
                personFromDbEmpCode = getPersonByEmpCode(personObj.getEmployeeCode());
                if (personFromDbEmpCode != null) {
                    return new NCheckResponse<>(null, NCheckResponseStatus.INVALID_EMPCODE, "Get person");
                }
                // A match by first and last name, through getPersonByName, rejects with
                // USERNAME_ALREADY_TAKEN. Both checks run before any write, so a rejection leaves
                // the database unchanged.
                Person persionFromDbUserName = getPersonByName(personObj.getFirstName(), personObj.getLastName());
                if (persionFromDbUserName != null) {
                    return new NCheckResponse<>(null, NCheckResponseStatus.USERNAME_ALREADY_TAKEN, "Get person");
                }
                personObj.setCreatedAt(new Date());
                personObj.setModifiedAt(new Date());
                personObj.setSyncStatus(SyncEntity.SyncStatus.PENDING);
                // insert returns the new row id. The person is read back so that the response and
                // the audit JSON show the stored row rather than the input object.
                long personId = mLocalDatabase.personDao().insert(personObj);
                Person insertedPerson = getExistingPerson(personId);

                // The membership group comes from the device's registered user group, whose code
                // is looked up in the local user group table. If there is no registered group, no
                // code, or no local group with that code, userGroupId stays null.
                String registeredUserGroupCode;
                if (DeviceSettings.getRegisteredUserGroup() != null) {
                    registeredUserGroupCode = DeviceSettings.getRegisteredUserGroup().getGroupCode();
                } else {
                    registeredUserGroupCode = null;
                }
                Long userGroupId = null;
                if (registeredUserGroupCode != null) {
                    UserGroup userGroup = mLocalDatabase.userGroupDao().findByGroupCode(registeredUserGroupCode);
                    if (userGroup != null) {
                        userGroupId = userGroup.getGroupId();
                    }
                }
                // A membership is inserted only when none exists for this person and group id.
                // Because that id may be null, a new person can get a membership with a null
                // assigned group.
                UserGroupMembership userGroupMembership = mLocalDatabase.userGroupMembershipDao().findByMemberAndGroup(insertedPerson.getPersonId(), userGroupId);
                if (userGroupMembership == null) {
                    UserGroupMembership newUserGroupMembership = new UserGroupMembership();
                    newUserGroupMembership.setMember(insertedPerson.getPersonId());
                    newUserGroupMembership.setAssignedGroupId(userGroupId);
                    newUserGroupMembership.setCreatedAt(new Date());
                    newUserGroupMembership.setModifiedAt(new Date());
                    mLocalDatabase.userGroupMembershipDao().insert(newUserGroupMembership);
                }

                // The stored person goes into afterAction as JSON; beforeAction is not set.
                AuditLog auditLog = createAuditLogTemplate(AuditLog.AuditAction.ADD_PERSON);
                auditLog.setAfterAction(gson.toJson(insertedPerson));
                mLocalDatabase.auditlogDao().insert(auditLog);
                return new NCheckResponse<>(insertedPerson, NCheckResponseStatus.SUCCESS, "");
            } else {
                // On the update path, an employee-code match blocks the save only when the found
                // person is not equal to personObj under Person.equals, so a match that equals the
                // edited person passes. No name check and no audit entry happen on this path.
                personFromDbEmpCode = getPersonByEmpCode(personObj.getEmployeeCode());
                if (personFromDbEmpCode != null && !personFromDbEmpCode.equals(personObj)) {
                    return new NCheckResponse<>(null, NCheckResponseStatus.INVALID_EMPCODE, "Get person");
                }
                personObj.setSyncStatus(SyncEntity.SyncStatus.PENDING);
                personObj.setModifiedAt(new Date());

                // After the update, the row is re-read by id so the caller gets the stored values,
                // such as the new modifiedAt.
                mLocalDatabase.personDao().update(personObj);
                return new NCheckResponse<>(getExistingPerson(personObj.getPersonId()), NCheckResponseStatus.SUCCESS, "");
            }
        } catch (Exception e) {
            LoggerUtil.log(LOG_TAG, "updatePerson exception: ", e);
            return new NCheckResponse<>(null, NCheckResponseStatus.ERROR, "");
        }
    }

    /**
     * These lookups all use the DAO's existing-person queries, and updatePerson treats a null
     * result as no match.
     */
    private Person getExistingPerson(long id) {
        return mLocalDatabase.personDao().findExistingPersonById(id);
    }

    private Person getPersonByEmpCode(String empCode) {
        return mLocalDatabase.personDao().findExistingPersonByEmployeeCode(empCode);
    }

    private Person getPersonByName(String firstName, String lastName) {
        return mLocalDatabase.personDao().findExistingPersonByEmployeeCode(firstName, lastName);
    }

    /**
     * Builds an audit entry with both timestamps set to now, the fixed admin username and the
     * given action. Callers fill in the before or after JSON and insert the entry themselves.
     */
    private AuditLog createAuditLogTemplate(AuditLog.AuditAction auditAction) {
        AuditLog auditLog = new AuditLog();
        auditLog.setCreatedAt(new Date());
        auditLog.setModifiedAt(new Date());
        auditLog.setUsername(USERNAME);
        auditLog.setAuditAction(auditAction);
        return auditLog;
    }

    @Override
    public NCheckResponse<Eventlog> updateEvent(String personId, Eventlog eventlog) {
        try {
            // The event id is cleared before insert, so any caller-supplied id is dropped. Origin
            // is forced to ADMIN, and server time is copied from the event time.
            eventlog.setEventId(null);
            eventlog.setEventOrigin(EventOrigin.ADMIN);
            eventlog.setServerTime(eventlog.getEventTime());
            eventlog.setSyncStatus(SyncEntity.SyncStatus.PENDING);

            Task task;
            // Without a task, the database's default task supplies the shift data. taskId is set
            // only when the caller passed a task.
            if (eventlog.getTask() == null) {
                task = mLocalDatabase.getDefaultTask();
            } else {
                task = eventlog.getTask();
                eventlog.setTaskId(task.getTaskId());
            }
            // Shift start combines the local event time with the task's start seconds.
            // shiftSpanSeconds takes the task's end seconds, and workHours takes its work hours. A
            // task with null start seconds throws at intValue, which the catch turns into an ERROR
            // response.
            eventlog.setShiftStart(DateUtil.combineDateAndTime(eventlog.getEventTimeLocal(), task.getStartTimeSeconds().intValue()));
            eventlog.setShiftSpanSeconds(task.getEndTimeSeconds());
            eventlog.setWorkHours(task.getWorkHours());

            // The inserted event is re-read, so coupling, the audit JSON and the return value all
            // use the stored row.
            Long eventId = mLocalDatabase.eventlogDao().insert(eventlog);
            Eventlog persisted = mLocalDatabase.eventlogDao().findById(eventId);

            // Coupling has to follow the insert so that the new event takes part in relinking its
            // whole shift.
            coupleEvents(persisted.getPersonId(), persisted.getShiftStart());

            // ADD_EVENTLOG stores the event JSON in beforeAction, while person creation uses
            // afterAction.
            AuditLog auditLog = createAuditLogTemplate(AuditLog.AuditAction.ADD_EVENTLOG);
            auditLog.setBeforeAction(gson.toJson(persisted));
            mLocalDatabase.auditlogDao().insert(auditLog);

            return new NCheckResponse<>(persisted, NCheckResponseStatus.SUCCESS, "");
        } catch (Exception e) {
            LoggerUtil.log(LOG_TAG, "updateEvent exception: ", e);
            return new NCheckResponse<>(null, NCheckResponseStatus.ERROR, "");
        }
    }

    // Links each check-in of the shift to the following non-access event.
    private void coupleEvents(Long personId, Date shiftStart) {
        // Events are processed in the order getSameShiftPersonLogs returns them, and links follow
        // that order.
        List<Eventlog> eventlogs = mLocalDatabase.eventlogDao().getSameShiftPersonLogs(personId, shiftStart);

        // lastEventByIn holds the latest unmatched check-in. A later check-in replaces it and
        // leaves the earlier one unlinked, while a non-check-in consumes it. For example, IN#1,
        // ACCESS#2, IN#3, OUT#4, OUT#5 links 3 to 4, and 1, 4 and 5 keep a null nextEventId.
        Eventlog lastEventByIn = null;
        List<Eventlog> coupledEventlogs = new ArrayList<>();
        for (Eventlog eventlog : eventlogs) {
            if (eventlog.getEventType() == EventType.ACCESS) {
                continue;
            }
            // Every non-access event is cleared before linking, so links are rebuilt from scratch.
            // Without this, stale links from an earlier coupling would remain on events that no
            // longer pair.
            eventlog.setNextEventId(null);
            if (eventlog.getEventType() == EventType.CHECKIN) {
                lastEventByIn = eventlog;
            } else {
                if (lastEventByIn != null) {
                    lastEventByIn.setNextEventId(eventlog.getEventId());
                    lastEventByIn = null;
                }
            }
            eventlog.setModifiedAt(new Date());
            coupledEventlogs.add(eventlog);
        }
        // The events were changed in place, so the whole fetched list is written back in one
        // updateList call.
        mLocalDatabase.eventlogDao().updateList(eventlogs);
    }

    @Override
    public NCheckResponse<EnrollmentStatusView> enrollBiometric(BiometricType biometricType, long personId, String pin, byte[] rawBytes, byte[] templateBytes, boolean simulate) {
        try {
            AuthenticationData authenticationData = new AuthenticationData();
            authenticationData.setModality(biometricType);
            // Given templateBytes take precedence. Otherwise, when both the type and the raw bytes
            // are present, the database extracts a template from the raw bytes; if not, the
            // template stays unset. Raw bytes are stored in every case.
            if (templateBytes == null) {
                if (biometricType != null && rawBytes != null) {
                    authenticationData.setTemplateData(mLocalDatabase.extractTemplate(rawBytes, biometricType));
                }
            } else {
                authenticationData.setTemplateData(templateBytes);
            }
            authenticationData.setRawData(rawBytes);
            authenticationData.setDataId(null);
            authenticationData.setPersonId(personId);
            authenticationData.setCreatedAt(new Date());
            authenticationData.setModifiedAt(new Date());
            authenticationData.setSyncStatus(SyncEntity.SyncStatus.PENDING);
            // The record is inserted and read back before engine enrollment, so the engine
            // receives the stored row with its id.
            long insertedId = mLocalDatabase.authenticationdataDao().insert(authenticationData);
            AuthenticationData fromDb = mLocalDatabase.authenticationdataDao().findById(insertedId);

            EnrollmentStatusView result;
            // Accuracy is parsed from the ENROLLMENT_ACCURACY setting. A missing or non-numeric
            // value throws NumberFormatException, which ends in the ERROR response.
            int accuracy = Integer.parseInt(mLocalDatabase.getSettings(SettingsKey.ENROLLMENT_ACCURACY));
            EnrollResult enrollResult = mLocalDatabase.enrollTemplateToEngine(fromDb, accuracy);
            // Any engine error other than OK deletes the just-inserted row and returns that error
            // with no data, and DUPLICATE_FOUND is also logged. A null EnrollResult counts as
            // success and keeps the row.
            if (enrollResult != null && enrollResult.getAuthenticationError() != AuthenticationError.OK) {
                mLocalDatabase.authenticationdataDao().delete(fromDb);
                if (enrollResult.getAuthenticationError() == AuthenticationError.DUPLICATE_FOUND) {
                    LoggerUtil.log(LOG_TAG, "Duplicate: ");
                }
                result = new EnrollmentStatusView(enrollResult.getAuthenticationError(), null);
            } else {
                result = new EnrollmentStatusView(AuthenticationError.OK, fromDb);
            }
            // The outer status is SUCCESS even when enrollment was rejected; the outcome is
            // carried in the view's AuthenticationError.
            return new NCheckResponse<>(result, NCheckResponseStatus.SUCCESS, "");
        } catch (Exception e) {
            LoggerUtil.log(LOG_TAG, "enrollBiometric exception: ", e);
            return new NCheckResponse<>(null, NCheckResponseStatus.ERROR, "");
        }
    }
}
