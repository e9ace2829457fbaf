package com.pelnenor.ncheck.sync;

import androidx.lifecycle.r;
import com.pelnenor.commonutils.bo.AttendanceEventData;
import com.pelnenor.commonutils.bo.AuthenticationData;
import com.pelnenor.commonutils.bo.LocationSource;
import com.pelnenor.commonutils.bo.NCheckResponse;
import com.pelnenor.commonutils.bo.NCheckResponseStatus;
import com.pelnenor.commonutils.bo.Peripheral;
import com.pelnenor.commonutils.bo.Person;
import com.pelnenor.commonutils.bo.SyncEntity;
import com.pelnenor.commonutils.bo.SyncUnIdentifiedEventlogView;
import com.pelnenor.commonutils.bo.SyncUnIdentifiedIdDataView;
import com.pelnenor.commonutils.bo.UnIdentifiedEventLog;
import com.pelnenor.commonutils.bo.UnIdentifiedIdData;
import com.pelnenor.commonutils.util.DebugUtil;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.commonutils.view.SyncProgressData;
import com.pelnenor.databaseutils.DataServiceLocal;
import com.pelnenor.remote.DataServiceRemote;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * Uploads locally pending data to the server in a fixed order: persons, authentication data, event
 * logs, then unidentified event logs.
 */
public class OfflineSynchronizerViewModel extends r {

    private static final String LOG_TAG;

    /**
     * Synchronized, so only one upload runs at a time on this instance. A stop is checked before
     * each stage and item, and after most remote calls, so the run ends at the next check. Persons
     * go first because uploading added auth data sends the local person's system id, which a
     * successful person sync replaces with the server's value.
     */
    private synchronized void syncToServer() {
        // The offset is logged in seconds, e.g. UTC+05:30 gives 19800000 ms / 1000 = 19800.
        LoggerUtil.log(LOG_TAG, "syncToServer time zone " + TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000);
        boolean completed = false;
        try {
            LoggerUtil.log(LOG_TAG, "Synchronizing to the Server");
            if (!continueSyncFromServer()) {
                return;
            }
            // Person
            LoggerUtil.log(LOG_TAG, "\t" + "Synchronizing to the Server: PERSON");
            updateCallback(setSyncProgress(0, SyncProgressData.SyncState.PERSON_UPLOAD));
            DebugUtil.delay(false);
            // An empty list skips the loop and only logs.
            List<Person> personList = DataServiceLocal.getUnSyncedPersonList();
            if (personList.size() > 0) {
                for (Person person : personList) {
                    NCheckResponse<Person> response;
                    if (!continueSyncFromServer()) {
                        return;
                    }

                    LoggerUtil.log(LOG_TAG, "\t\t" + person.getEmployeeCode());
                    response = DataServiceRemote.syncPerson(person);

                    // Checked again after the remote call, so a stop requested meanwhile leaves
                    // the person without SUCCESS status and no local change is made.
                    if (!continueSyncFromServer()) {
                        return;
                    }
                    if (response != null && response.getStatusCode() == NCheckResponseStatus.SUCCESS) {
                        Person returnPerson = response.getReturnValue();
                        // The server reports the person as deleted, so the local copy is removed
                        // instead of being updated.
                        if (returnPerson != null && returnPerson.isDeleted()) {
                            DataServiceLocal.deletePersonBySystemId(person.getSystemId());
                        } else {
                            person.setSystemId(response.getReturnValue().getSystemId());
                            if (returnPerson != null) {
                                person.setDeleted(returnPerson.isDeleted());
                            }
                            person.setSyncStatus(SyncEntity.SyncStatus.SUCCESS);
                            DataServiceLocal.updatePerson(person);
                        }
                    } else if (response != null && response.getStatusCode() == NCheckResponseStatus.USER_NOT_AVAILABLE) {
                        LoggerUtil.log(LOG_TAG, "Sync person details to server failed: USER_NOT_AVAILABLE. ");
                        try {
                            DataServiceLocal.deleteLocalPersonData(person.getSystemId());
                        } catch (Exception ex) {
                            LoggerUtil.log(LOG_TAG, "\t" + "Failed to permanently delete person: ", ex);
                        }
                    } else {
                        LoggerUtil.log(LOG_TAG, "\t\t" + "Failed to sync person status code: " + (response != null && response.getStatusCode() != null ? response.getStatusCode().toString() : "null")
                                + " systemID: " + (person.getSystemId() != null ? person.getSystemId() : "null") );
                    }
                    // Progress is reported once per item, whatever the outcome.
                    updateCallback(setSyncProgress(1, SyncProgressData.SyncState.PERSON_UPLOAD));
                }
            } else {
                LoggerUtil.log(LOG_TAG, "\t" + "No persons to sync");
            }


            if (!continueSyncFromServer()) {
                return;
            }
            // Auth data
            DebugUtil.delay(false);
            LoggerUtil.log(LOG_TAG, "   " + "Synchronizing to the Server: AUTHENTICATION_DATA");
            List<AuthenticationData> authenticationDataList = DataServiceLocal.getUnSyncedAuthenticationDataList();
            if (authenticationDataList.size() > 0) {
                for (AuthenticationData authData : authenticationDataList) {
                    if (!continueSyncFromServer()) {
                        return;
                    }
                    LoggerUtil.log(LOG_TAG, "       " + "syncing auth data: " + authData.getPersonId() + " " + authData.getDataId());
                    // Template and raw data are cleared before sending, so a deletion uploads only
                    // the record's identifiers. The local row is removed only after the server
                    // confirms.
                    if (authData.isDeleted()) {
                        authData.setTemplateData(null);
                        authData.setRawData(null);
                        NCheckResponse<Void> response = DataServiceRemote.syncDeletedAuthData(authData);
                        if (!continueSyncFromServer()) {
                            return;
                        }
                        if (response != null && response.getStatusCode() == NCheckResponseStatus.SUCCESS) {
                            DataServiceLocal.deleteAuthenticationData(authData);
                        } else if (response != null && response.getStatusCode() == NCheckResponseStatus.USER_NOT_AVAILABLE) {
                            SyncEntity person = DataServiceLocal.getPersonById(authData.getPersonId());
                            LoggerUtil.log(LOG_TAG, "Sync deleted auth data client to server failed: USER_NOT_AVAILABLE. ");
                            try {
                                DataServiceLocal.deleteLocalPersonData(person.getSystemId());
                            } catch (Exception ex) {
                                LoggerUtil.log(LOG_TAG, "\t" + "Failed to permanently delete person: ", ex);
                            }
                        } else {
                            LoggerUtil.log(LOG_TAG, "       " + "Failed to sync deleted authentication data status code: "
                                    + (response != null && response.getStatusCode() != null ? response.getStatusCode().toString() : "null")
                                    + " personID: " + (authData.getPersonId() != null ? authData.getPersonId() : "null") );
                        }
                    } else {
                        // Raw data is loaded separately by data id and attached before the upload.
                        SyncEntity person = DataServiceLocal.getPersonById(authData.getPersonId());
                        authData.setRawData(DataServiceLocal.getRawDataFromAuthenticationData(authData.getDataId()));
                        NCheckResponse<AuthenticationData> response = DataServiceRemote.syncAddedAuthData(authData, person.getSystemId());
                        if (response != null && response.getStatusCode() == NCheckResponseStatus.SUCCESS) {
                            authData.setSyncStatus(SyncEntity.SyncStatus.SUCCESS);
                            // The server's system id is stored with the SUCCESS status in one
                            // local update.
                            authData.setSystemId(response.getReturnValue().getSystemId());
                            DataServiceLocal.updateAuthenticationData(authData);
                            LoggerUtil.log(LOG_TAG, "        auth data synced: "
                                    + authData.getPersonId() + " " + authData.getDataId());
                        } else if (response != null && response.getStatusCode() == NCheckResponseStatus.USER_NOT_AVAILABLE) {
                            LoggerUtil.log(LOG_TAG, "Sync auth data client to server failed: USER_NOT_AVAILABLE. ");
                            try {
                                DataServiceLocal.deleteLocalPersonData(person.getSystemId());
                            } catch (Exception ex) {
                                LoggerUtil.log(LOG_TAG, "\t" + "Failed to permanently delete person: ", ex);
                            }
                        } else {
                            LoggerUtil.log(LOG_TAG, "       " + "Failed to sync authentication data status code: "
                                    + (response != null && response.getStatusCode() != null ? response.getStatusCode().toString() : "null")
                                    + " personID: " + (authData.getPersonId() != null ? authData.getPersonId() : "null") );
                        }
                    }
                    updateCallback(setSyncProgress(1, SyncProgressData.SyncState.AUTHDATA_UPLOAD));
                }
            } else {
                LoggerUtil.log(LOG_TAG, "\t" + "No authentication data available to sync");
            }


            // Event logs are uploaded by their own method between auth data and unidentified logs.
            if (!continueSyncFromServer()) {
                return;
            }
            // Event log
            synchronizeEventlogs();

            if (!continueSyncFromServer()) {
                return;
            }
            // Unidentified event log
            DebugUtil.delay(false);
            LoggerUtil.log(LOG_TAG, "   Synchronizing to the Server: UNIDENTIFIED");
            // The count is checked first, so the full list is loaded only when something is
            // pending.
            long unIdentifiedEventlogCount = DataServiceLocal.getPendingUnidentifiedEventlogCount();
            if (unIdentifiedEventlogCount > 0) {
                LoggerUtil.log(LOG_TAG, "   Unidentified Eventlog count: " + unIdentifiedEventlogCount);
                List<UnIdentifiedEventLog> unIdentifiedEventLogList = DataServiceLocal.getUnidentifiedEventlog();
                for (UnIdentifiedEventLog eventLog : unIdentifiedEventLogList) {
                    if (!continueSyncFromServer()) {
                        return;
                    }
                    SyncUnIdentifiedEventlogView syncEventLog = new SyncUnIdentifiedEventlogView();
                    // The person system id is set only when the log names a person that still
                    // exists locally.
                    syncEventLog.setErrorEventType(eventLog.getErrorEventType());

                    if (eventLog.getPersonId() != null) {
                        SyncEntity person = DataServiceLocal.getPersonById(eventLog.getPersonId());
                        if (person != null) {
                            syncEventLog.setPersonSytemId(person.getSystemId());
                        }
                    }

                    AttendanceEventData attendanceEventData = new AttendanceEventData();
                    attendanceEventData.setAddress(eventLog.getAddress());
                    attendanceEventData.setClientEventTime(eventLog.getTimeLocal());
                    attendanceEventData.setEventTime(eventLog.getServerTime());
                    attendanceEventData.setEventTimeZone(eventLog.getTimeZone());
                    // A missing coordinate is sent as Double.MIN_VALUE. Text that does not parse
                    // as a number throws, which ends the whole run through the outer catch. The
                    // location source is always GPS here.
                    attendanceEventData.setLat(eventLog.getLatitude() != null ? Double.parseDouble(eventLog.getLatitude()) : Double.MIN_VALUE);
                    attendanceEventData.setLocationSource(LocationSource.GPS);
                    attendanceEventData.setLon(eventLog.getLongitude() != null ? Double.parseDouble(eventLog.getLongitude()) : Double.MIN_VALUE);
                    attendanceEventData.setCompliance(eventLog.getCompliance());
                    attendanceEventData.setNonCompliance(eventLog.getNonCompliance());
                    syncEventLog.setAttendanceEventData(attendanceEventData);

                    // A null list leaves the id data unset. An empty list sends an empty list.
                    List<UnIdentifiedIdData> unIdentifiedIdDataList = DataServiceLocal.getUnidentifiedIdDataByByEventlogId(eventLog.getEventId());
                    if (unIdentifiedIdDataList != null) {
                        List<SyncUnIdentifiedIdDataView> syncUnidentifiedIdDataViews = new ArrayList<>();
                        for (UnIdentifiedIdData idData : unIdentifiedIdDataList) {
                            SyncUnIdentifiedIdDataView syncIdDataView = new SyncUnIdentifiedIdDataView();
                            syncIdDataView.setIdDataSubType(idData.getIdDataSubType());
                            // The peripheral code is sent only when the peripheral is found
                            // locally.
                            Peripheral peripheral = DataServiceLocal.getPeripheral(idData.getPeripheralId());
                            if (peripheral != null) {
                                syncIdDataView.setPeripheralCode(peripheral.getPeripheralCode());
                            }
                            syncIdDataView.setRawData(idData.getRawData());
                            syncIdDataView.setTemplateData(idData.getTemplateData());
                            syncIdDataView.setComplianceValues(idData.getComplianceValues());
                            syncUnidentifiedIdDataViews.add(syncIdDataView);
                        }
                        syncEventLog.setUnIdentifiedIdData(syncUnidentifiedIdDataViews);
                    }

                    NCheckResponse<Void> response = DataServiceRemote.syncUnidentifiedEventlogs(syncEventLog);
                    // Only a SUCCESS response removes the local log, so any other result keeps it
                    // for a later run.
                    if (response != null && response.getStatusCode() == NCheckResponseStatus.SUCCESS) {
                        DataServiceLocal.deleteUnidentifiedEventlogs(eventLog);
                    } else if (response != null && response.getStatusCode() == NCheckResponseStatus.USER_NOT_AVAILABLE) {
                        // Without a person id, a USER_NOT_AVAILABLE response changes nothing
                        // locally.
                        if (eventLog.getPersonId() != null) {
                            SyncEntity person = DataServiceLocal.getPersonById(eventLog.getPersonId());
                            LoggerUtil.log(LOG_TAG, "Sync auth data client to server failed: USER_NOT_AVAILABLE. ");
                            try {
                                DataServiceLocal.deleteLocalPersonData(person.getSystemId());
                            } catch (Exception ex) {
                                LoggerUtil.log(LOG_TAG, "\t" + "Failed to permanently delete person: ", ex);
                            }
                        }
                    } else {
                        LoggerUtil.log(LOG_TAG, "   " + "Failed to sync unidentified event log status code: "
                                + (response != null && response.getStatusCode() != null ? response.getStatusCode().toString() : "null")
                                + " personId: " + (eventLog.getPersonId() != null ? eventLog.getPersonId() : "null") + ": " );
                    }
                    updateCallback(setSyncProgress(1, SyncProgressData.SyncState.UNIDENTIFIED_EVENTLOG_UPLOAD));
                }
            } else {
                LoggerUtil.log(LOG_TAG, "   " + "No unidentified event logs available.");
            }

            // Reached only when every stage ran to the end. An early return on stop leaves this
            // false.
            completed = true;
        } catch (Exception ex) {
            LoggerUtil.log(LOG_TAG, "Exception on sync to server", ex);
        } finally {
            // Failure messages are logged only when the upload did not run to the end
            if (!completed) {
                // Tells a requested stop apart from a real failure in the log.
                if (!continueSyncFromServer()) {
                    LoggerUtil.log(LOG_TAG, "Cannot continue sync to server as Synchronizer already stopped!");
                } else {
                    LoggerUtil.log(LOG_TAG, "Sync to Server failed!");
                }
            }
        }
        if (completed) {
            LoggerUtil.log(LOG_TAG, "Sync to server completed!");
        }
    }
}
