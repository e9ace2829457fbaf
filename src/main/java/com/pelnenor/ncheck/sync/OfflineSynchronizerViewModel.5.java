package com.pelnenor.ncheck.sync;

import androidx.lifecycle.r;
import com.pelnenor.commonutils.bo.Eventlog;
import com.pelnenor.commonutils.bo.EventlogPairView;
import com.pelnenor.commonutils.bo.NCheckResponse;
import com.pelnenor.commonutils.bo.NCheckResponseStatus;
import com.pelnenor.commonutils.bo.Person;
import com.pelnenor.commonutils.bo.ServiceInfo;
import com.pelnenor.commonutils.bo.SettingsKey;
import com.pelnenor.commonutils.bo.SyncEntity;
import com.pelnenor.commonutils.bo.Task;
import com.pelnenor.commonutils.bo.view.sync.SyncEventlogResponseView;
import com.pelnenor.commonutils.bo.view.sync.SyncEventlogView;
import com.pelnenor.commonutils.util.DateUtil;
import com.pelnenor.commonutils.util.DebugUtil;
import com.pelnenor.commonutils.util.DeviceNotRegisteredException;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.commonutils.util.VersionUtil;
import com.pelnenor.commonutils.view.SyncProgressData;
import com.pelnenor.databaseutils.DataServiceLocal;
import com.pelnenor.databaseutils.local.entity.EventIdDataEntity;
import com.pelnenor.remote.DataServiceRemote;
import com.pelnenor.remote.entity.SyncEventIdData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Uploads locally stored event logs and their ID data to the server, honouring
 * continueSyncFromServer() between requests so a stop leaves the rest pending.
 */
public class OfflineSynchronizerViewModel extends r {
    private static final String LOG_TAG;
    
    private ServiceInfo serviceInfo = null;
    
    
    private void synchronizeEventlogs() throws DeviceNotRegisteredException {
        DebugUtil.delay(false);

        if (serviceInfo == null || VersionUtil.isCompatible(serviceInfo.getServerVersion(), "5.1.14.226")) {
            synchronizeEventlogsNew();

        } else {
            synchronizeEventlogsOld();
        }
    }

    private void synchronizeEventlogsOld() throws DeviceNotRegisteredException {
        LoggerUtil.log(LOG_TAG, "\tSynchronizing to the Server: EVENTLOG_DATA");
        
        Long count = DataServiceLocal.getPendingEventlogCount();
        
        if (count > 0) {
            
            LoggerUtil.log(LOG_TAG, "   Eventlog count: " + count);
            
            List<EventlogPairView> eventlogs = new ArrayList<>();
            
			// Falls back to 5 when the setting is not an integer; Integer.parseInt also throws
			// NumberFormatException for null, so a missing setting lands here too.
			int timeoutSec = 5;
			try {
				timeoutSec = Integer.parseInt(DataServiceLocal.getSetting(SettingsKey.RESULT_DIALOG_TIMEOUT));
			} catch (NumberFormatException e) {
				LoggerUtil.log(LOG_TAG, "Invalid Result dialog timeout value: " +
						DataServiceLocal.getSetting(SettingsKey.RESULT_DIALOG_TIMEOUT), e);
			}

            // Subtracting the default zone's offset moves the instant so its local wall-clock
            // reading matches UTC; at UTC+2 the Date is 7,200,000 ms earlier. The local queries
            // compare against this shifted value.
            Date now = new Date(System.currentTimeMillis() - TimeZone.getDefault().getOffset(System.currentTimeMillis()));
			Date timeAgo = DateUtil.addTime(now, -timeoutSec);
            // The three queries share one cutoff, so check-ins, pairs and check-outs are selected
            // against the same moment.
            List<EventlogPairView> checkins = DataServiceLocal.getCheckinOnly(timeAgo);
            List<EventlogPairView> checkinCheckouts = DataServiceLocal.getCheckinCheckoutPair(timeAgo);
            List<EventlogPairView> checkouts = DataServiceLocal.getCheckoutOnly(timeAgo);
            
            eventlogs.addAll(checkins);
            eventlogs.addAll(checkinCheckouts);
            eventlogs.addAll(checkouts);
            
            // Oldest check-in first; a pair with no check-in time compares equal to anything, and
            // Collections.sort is stable, so such pairs are never swapped with their neighbours.
            Collections.sort(eventlogs, (a, b) -> {
                if (a.getCheckinTime() != null && b.getCheckinTime() != null) {
                    return a.getCheckinTime().compareTo(b.getCheckinTime());
                        
                } else {
                    return 0;
                }
            });

            LoggerUtil.log(LOG_TAG, "Event logs to Sync: " + eventlogs.size());
            
            try {
                for (EventlogPairView view : eventlogs) {
                    // Checked before every request; returning here leaves the remaining pairs
                    // pending for the next run.
                    if (!continueSyncFromServer())
                        return;
                    
                    // An IOException from any upload leaves the loop through the outer catch, so
                    // all later pairs wait for the next run.
                    NCheckResponse response = DataServiceRemote.syncAddedEventlogs(view);
                    if (response != null && response.getStatusCode() == NCheckResponseStatus.SUCCESS) {
                        LoggerUtil.log(LOG_TAG, "Event log synchronized");

                        // The local event is marked SUCCESS even when the server returns no ID;
                        // only the ID data upload depends on the returned ID.
                        if (view.getCheckinId() != null) {
                            if (response.getReturnValue() != null && (((EventlogPairView) response.getReturnValue()).getCheckinId() != null)) {
                                LoggerUtil.log(LOG_TAG, "Synchronized checkin ID: "
                                        + ((EventlogPairView) response.getReturnValue()).getCheckinId());

                                // ID data is sent under the server's ID, so it must be sent here
                                // while that ID is still at hand.
                                synchronizeEventIdData(view.getCheckinId(), ((EventlogPairView) response.getReturnValue()).getCheckinId());
                            }

                            Eventlog eventlog = DataServiceLocal.getEventlogById(view.getCheckinId());
                            if (eventlog != null) {
                                eventlog.setSyncStatus(SyncEntity.SyncStatus.SUCCESS);
                                DataServiceLocal.updateEventLog(eventlog);
                            }
                        }

                        if (view.getCheckoutId() != null) {
                            if (response.getReturnValue() != null && (((EventlogPairView) response.getReturnValue()).getCheckoutId() != null)) {
                                LoggerUtil.log(LOG_TAG, "Synchronized checkout ID: "
                                        + ((EventlogPairView) response.getReturnValue()).getCheckoutId());

                                synchronizeEventIdData(view.getCheckoutId(), ((EventlogPairView) response.getReturnValue()).getCheckoutId());
                            }

                            Eventlog eventlog = DataServiceLocal.getEventlogById(view.getCheckoutId());
                            if (eventlog != null) {
                                eventlog.setSyncStatus(SyncEntity.SyncStatus.SUCCESS);
                                DataServiceLocal.updateEventLog(eventlog);
                            }
                        }

                    } else {
                        LoggerUtil.log(LOG_TAG, "Failed to Sync eventlog "
                                + (response == null ? "NULL response" : response.getStatusCode()));
                    }
                    
                    // One step per pair, sent whether the upload succeeded or failed.
                    updateCallback(setSyncProgress(1, SyncProgressData.SyncState.EVENTLOG_UPLOAD));
                }
                
            } catch (IOException ex) {
                LoggerUtil.log(LOG_TAG, "Failed to synchronize eventlog", ex);
            }
            
        } else {
            LoggerUtil.log(LOG_TAG, "   No event logs available.");
        }
    }

    private void synchronizeEventlogsNew() throws DeviceNotRegisteredException {
        LoggerUtil.log(LOG_TAG, "\tSynchronizing to the Server: EVENTLOG_DATA");

        // Event logs go first so that ID data, which needs its event log, follows in the same run.
        synchronizeAttendanceAndAccessEventLogs();

        if (!continueSyncFromServer()) {
            LoggerUtil.log(LOG_TAG, "Synchronizer stopped!");
            return;
        }

        LoggerUtil.log(LOG_TAG, "\tSynchronizing to the Server: EVENT_ID_DATA");

        List<EventIdDataEntity> eventIdDataEntities = DataServiceLocal.getPendingEventIdData();

        if (eventIdDataEntities.size() > 0) {
            for (EventIdDataEntity data : eventIdDataEntities) {

                // Ends the loop without a progress update; the line after the upload returns for
                // the same reason.
                if (!continueSyncFromServer())
                    break;

                try {
                    SyncEventIdData syncEventIdData = new SyncEventIdData();
                    syncEventIdData.setEventIdReference(data.getDataId());
                    syncEventIdData.setTemplateData(data.getTemplateData());
                    syncEventIdData.setRawData(data.getRawData());

                    if (data.getRawData() != null) {
                        LoggerUtil.log(LOG_TAG, "Raw data size: " + data.getRawData().length);
                    }

                    syncEventIdData.setIdDataSubType(data.getIdDataSubType());
                    syncEventIdData.setPeripheral(DataServiceLocal.getPeripheral(data.getPeripheralId()));
                    syncEventIdData.setComplianceValues(data.getComplianceValues());

                    Eventlog eventlog = DataServiceLocal.getEventlogById(data.getEventLogId());

                    // Skipped without a progress update; the entry stays pending and is read again
                    // on the next run.
                    if (eventlog == null) {
                        LoggerUtil.log(LOG_TAG, "Eventlog not available!  IdData:" + data.getDataId() + " EventLog:" + data.getEventLogId());
                        continue;
                    }

                    Person person = DataServiceLocal.getPersonById(eventlog.getPersonId());
                    // The task is looked up only when the event log has a task ID, otherwise it is
                    // sent as null.
                    Task task = (eventlog.getTaskId() == null) ? null : DataServiceLocal.getTaskById(eventlog.getTaskId());
                    eventlog.setPerson(person);
                    eventlog.setTask(task);
                    syncEventIdData.setEventlog(eventlog);

                    // Here -1 is passed where synchronizeEventIdData passes the server's event ID,
                    // and the event log with its person and task goes in the payload instead.
                    NCheckResponse<Void> response = DataServiceRemote.setEventlogIdData(-1, syncEventIdData);
                    if (response != null && response.getStatusCode() == NCheckResponseStatus.SUCCESS) {
                        data.setSyncStatus(SyncEntity.SyncStatus.SUCCESS);
                        DataServiceLocal.updateEventIdData(data);

                    } else {
                        // The ID data stays pending; only the person's local data is removed. A
                        // null person throws inside the try and is only logged.
                        if (response != null && response.getStatusCode() == NCheckResponseStatus.USER_NOT_AVAILABLE) {
                            LoggerUtil.log(LOG_TAG, "Sync events to server failed: USER_NOT_AVAILABLE. ");

                            try {
                                DataServiceLocal.deleteLocalPersonData(person.getSystemId());

                            } catch (Exception e) {
                                LoggerUtil.log(LOG_TAG, "\tFailed to permanently delete person: ", e);
                            }

                        } else {
                            LoggerUtil.log(LOG_TAG, "Failed to sync Event id data! " +
                                    data.getDataId() + "\t" + (response != null ? response.getStatusCode() : "NULL"));
                        }
                    }

                    if (!continueSyncFromServer()) {
                        LoggerUtil.log(LOG_TAG, "Stopping event id data synchronization as synchronizer stopped!");
                        return;
                    }

                } catch (IOException ex) {
                    LoggerUtil.log(LOG_TAG, "Failed to sync Event id data! " + data.getDataId(), ex);
                }

                updateCallback(setSyncProgress(1, SyncProgressData.SyncState.EVENTLOG_UPLOAD));
            }

        } else {
            LoggerUtil.log(LOG_TAG, "\tNo event id data available.");
        }
    }

    private void synchronizeAttendanceAndAccessEventLogs() {
        String TAG = LOG_TAG + "_syncToServer";
        Long eventlogCount = DataServiceLocal.getPendingEventlogCount();

        if (eventlogCount > 0) {
            LoggerUtil.log(TAG, "\tEventlog count: " + eventlogCount);

            Date now = new Date(System.currentTimeMillis() - TimeZone.getDefault().getOffset(System.currentTimeMillis()));
            // Takes the same UTC-shifted now as the per-pair path.
            List<SyncEventlogView> eventlogViewList = DataServiceLocal.getEventlogViews(now);

            // Oldest event first; views without an event time compare equal and keep their
            // relative order.
            Collections.sort(eventlogViewList, (a, b) -> {
                if (a.getEventTime() != null && b.getEventTime() != null) {
                    return a.getEventTime().compareTo(b.getEventTime());

                } else {
                    return 0;
                }
            });

            LoggerUtil.log(TAG, "\t\tEvent logs to Sync: " + eventlogViewList.size());

            // Example: 120 views give pages of 50, 50 and 20, so three requests. The pages are
            // subList views of eventlogViewList, so that list must not change size while they are
            // in use.
            int batchSize = 50;
            List<List<SyncEventlogView>> eventLogBatches = new ArrayList<>();

            //Create batches of events for synchronization
            for (int i = 0; i < eventlogViewList.size(); i += batchSize) {
                eventLogBatches.add(eventlogViewList.subList(i, Math.min(i + batchSize, eventlogViewList.size())));
            }

            LoggerUtil.log(TAG, "number of paging events: " + eventLogBatches.size());

            int pageNumber = 0;

            try {
                for (List<SyncEventlogView> eventlogPageView : eventLogBatches) {
                    // One request per page; the server answers with a status for each event, and
                    // each is handled on its own.
                    NCheckResponse<List<SyncEventlogResponseView>> response = DataServiceRemote.updateEventlogs(eventlogPageView);
                    if (response != null && response.getStatusCode() == NCheckResponseStatus.SUCCESS) {
                        LoggerUtil.log(TAG, "Events synchronized successfully to the server page number: " + pageNumber);

                        if (response.getReturnValue() != null) {
                            for (SyncEventlogResponseView eventlog : response.getReturnValue()) {
                                if (eventlog.getResponseStatus() == NCheckResponseStatus.SUCCESS) {
                                    SyncEventlogView syncEventlogView = eventlog.getSyncEventlogView();
                                    if (syncEventlogView != null) {
                                        LoggerUtil.log(TAG, "synced event id: " + (syncEventlogView.getEventId() != null ? syncEventlogView.getEventId() : "NULL") +
                                                " time: " + (syncEventlogView.getEventTime() != null ? syncEventlogView.getEventTime() : "NULL") +
                                                " person system ID: " + (syncEventlogView.getPersonSystemId() != null ? syncEventlogView.getPersonSystemId() : "NULL"));

                                        // The server's reply is matched back by person, task (both
                                        // null or equal), event type, shift start and event time,
                                        // not by event ID. Every local view that matches is marked
                                        // SUCCESS.
                                        boolean matchingEventFound = false;
                                        for (SyncEventlogView view : eventlogPageView) {
                                            if (view.getPersonSystemId().equals(syncEventlogView.getPersonSystemId()) &&
                                                    (view.getTaskSystemId() == null && syncEventlogView.getTaskSystemId() == null || view.getTaskSystemId() != null && view.getTaskSystemId().equals(syncEventlogView.getTaskSystemId())) &&
                                                    view.getEventType() == syncEventlogView.getEventType() &&
                                                    view.getShiftStart().getTime() == syncEventlogView.getShiftStart().getTime() &&
                                                    view.getEventTime().getTime() == syncEventlogView.getEventTime().getTime()) {

                                               Eventlog eventLog = DataServiceLocal.getEventlogById(view.getEventId());

                                                if (eventLog != null) {
                                                    eventLog.setSyncStatus(SyncEntity.SyncStatus.SUCCESS);
                                                    DataServiceLocal.updateEventLog(eventLog);

                                                    LoggerUtil.log(TAG, "updated the sync status as success" +
                                                                    " client event id: " + eventLog.getEventId() +
                                                                    " server event id: " + (syncEventlogView.getEventId() != null ? syncEventlogView.getEventId() : "NULL"));
                                                    matchingEventFound = true;
                                                }
                                            }
                                        }

                                        if (!matchingEventFound) {
                                            LoggerUtil.log(TAG, "Unable to find client event related to server event id: " + (syncEventlogView.getEventId() != null ? syncEventlogView.getEventId() : "NULL"));
                                        }

                                    } else {
                                        LoggerUtil.log(TAG, "Eventlog view success but null SyncEventLogView in the reponse");
                                    }

                                } else if (eventlog.getResponseStatus() == NCheckResponseStatus.USER_NOT_AVAILABLE) {
                                    LoggerUtil.log(LOG_TAG, "Sync events to server failed: USER_NOT_AVAILABLE. ");

                                    try {
                                        DataServiceLocal.deleteLocalPersonData(eventlog.getSyncEventlogView().getPersonSystemId());

                                    } catch (Exception ex) {
                                        LoggerUtil.log(LOG_TAG, "\tFailed to permanently delete person: ", ex);
                                    }

                                } else {
                                    LoggerUtil.log(TAG, "Failed to sync event log" + " eventlog ID " + (eventlog.getSyncEventlogView() != null ? eventlog.getSyncEventlogView().getEventId() : "null"));
                                }
                            }
                        } else {
                            LoggerUtil.log(TAG, "Null return value from offlineDeviceControllerInterface.updateEventlogs ");
                        }
                    } else {
                        LoggerUtil.log(TAG, "Failed to Sync eventlog "
                                + (response == null ? "NULL response" : response.getStatusCode()));
                    }
                    // Reports the count of pages done so far, whereas the other loops pass 1 per
                    // item.
                    pageNumber++;
                    updateCallback(setSyncProgress(pageNumber, SyncProgressData.SyncState.EVENTLOG_UPLOAD));

                    // Checked after each page, so a stop takes effect only between requests.
                    if (!continueSyncFromServer()) {
                        LoggerUtil.log(TAG, "Stopping eventlog synchronization as synchronizer stopped!");
                        return;
                    }
                }
            } catch (Exception ex) {
                LoggerUtil.log(TAG, "Failed to synchronize eventlog", ex);
            }

        } else {
            LoggerUtil.log(TAG, "\tNo event logs available.");
        }
    }

    /**
     * Sends the pending ID data of the local event localId under the server's remoteId. Failures
     * are only logged, and the entries stay pending.
     */
    private void synchronizeEventIdData(long localId, long remoteId) throws DeviceNotRegisteredException {
        List<EventIdDataEntity> eventIdDataList = DataServiceLocal.getPendingEventIdData(localId);

        for (EventIdDataEntity data : eventIdDataList) {
            LoggerUtil.log(LOG_TAG, "Synchronize Event ID Data");

            SyncEventIdData syncEventIdData = new SyncEventIdData();
            syncEventIdData.setEventIdReference(data.getDataId());
            syncEventIdData.setTemplateData(data.getTemplateData());
            syncEventIdData.setRawData(data.getRawData());

            if (data.getRawData() != null) {
                LoggerUtil.log(LOG_TAG, "Raw data size: " + data.getRawData().length);
            }

            syncEventIdData.setIdDataSubType(data.getIdDataSubType());
            syncEventIdData.setPeripheral(DataServiceLocal.getPeripheral(data.getPeripheralId()));

            NCheckResponse<Void> response = DataServiceRemote.setEventlogIdData(remoteId, syncEventIdData);

            LoggerUtil.log(LOG_TAG, "Response: " + (response != null ? response.getStatusCode() : "Null"));

            if (response != null && response.getStatusCode() == NCheckResponseStatus.SUCCESS) {
                data.setSyncStatus(SyncEntity.SyncStatus.SUCCESS);
                DataServiceLocal.updateEventIdData(data);

            } else {
                // Handles both a null response and a response with a null status code.
                LoggerUtil.log(LOG_TAG, "failed to sync event ID data status code: " + (response != null && (response.getStatusCode() != null) ? response.getStatusCode().toString() : "null"));
            }
        }
    }
}
