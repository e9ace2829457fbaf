package com.pelnenor.ncheck.sync;
import android.util.Pair;

import static com.pelnenor.commonutils.bo.DeviceUpdate.DeviceUpdateKey.EVENTLOGS;
import static com.pelnenor.commonutils.view.SyncProgressData.SyncState.EVENTLOG_UPDATE;

import androidx.lifecycle.r;
import com.pelnenor.commonutils.bo.DeviceUpdate;
import com.pelnenor.commonutils.bo.EventOrigin;
import com.pelnenor.commonutils.bo.EventType;
import com.pelnenor.commonutils.bo.Eventlog;
import com.pelnenor.commonutils.bo.NCheckResponse;
import com.pelnenor.commonutils.bo.NCheckResponseStatus;
import com.pelnenor.commonutils.bo.Person;
import com.pelnenor.commonutils.bo.SyncEntity.SyncStatus;
import com.pelnenor.commonutils.bo.Task;
import com.pelnenor.commonutils.bo.view.sync.SyncEventlogView;
import com.pelnenor.commonutils.util.DateUtil;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.databaseutils.DataServiceLocal;
import com.pelnenor.remote.DataServiceRemote;
import java.util.Date;
import java.util.List;

public class OfflineSynchronizerViewModel extends r {

	private static final String LOG_TAG;

	/**
	 * Pulls event log changes from the server page by page into the local database and stores a
	 * resume position under EVENTLOGS. Returns true only when every page arrived and sync was not
	 * stopped.
	 */
	private boolean updateAttendanceAndAccessEventlogs(Pair<Date, Date> dates) {
		long lastEventUpdateId;
		String logTag = LOG_TAG + "_syncFromServer";
		DeviceUpdate lastEventUpdate = getDeviceUpdate(EVENTLOGS);

		if (lastEventUpdate == null) {
			// With no stored position, the request starts from id 0.
			lastEventUpdateId = 0;
		} else {
			lastEventUpdateId = lastEventUpdate.getLastUpdateId();
		}
		LoggerUtil.log(LOG_TAG, "	updateAttendanceAndAccessEventlogs Last Sync event Id: " + lastEventUpdateId);

		// the request keeps the initial id; this one tracks the last synced event
		long nextEventId = lastEventUpdateId;
		boolean syncSuccess;
		NCheckResponse<List<SyncEventlogView>> eventlogUpdates;
		Date lastSyncEventModifiedTime;
		Date newLastSyncEventModifiedTime;
		// A page shorter than PAGE_LENGTH ends the loop. For example, 2500 changes fill pages 1
		// and 2 with 1000 each, and page 3 with 500 stops it. An exact multiple of 1000 costs one
		// more request that comes back empty.
		int PAGE_LENGTH = 1000;
		int i = 1;
		boolean lastCallWasFailed = false;
		int receivedDataSize = 0;
		// This only ever moves forward to a later modifiedAt, so a saved resume time is never
		// earlier than dates.first minus one unit.
		lastSyncEventModifiedTime = dates.first;
		do {
			try {
				String start = DateUtil.getYMDHMSSFormat().format(dates.first);

				// start and lastEventUpdateId stay the same for every page. Only the page index i
				// changes.
				eventlogUpdates = DataServiceRemote.getPersonEventlogViewUpdates(start, lastEventUpdateId, i, PAGE_LENGTH);

				// This is checked after the remote call, so a response that arrives after sync was
				// stopped is dropped and the position is saved instead.
				if (continueSyncFromServer()) {

					if (eventlogUpdates != null) {
						if (eventlogUpdates.getStatusCode() == NCheckResponseStatus.SUCCESS) {
							List<SyncEventlogView> eventlogs = eventlogUpdates.getReturnValue();

							if (eventlogs != null) {
								receivedDataSize = eventlogs.size();
								Eventlog paired_event;
								for (SyncEventlogView ev : eventlogs) {
									if (continueSyncFromServer()) {
										if (ev.isDelete()) {
											LoggerUtil.log(logTag, "		Syncing deleted server event id: " + (ev.getEventId() != null ? ev.getEventId() : "NULL") + " time: " + (ev.getEventTime() != null ? ev.getEventTime() : "NULL") + " person system ID: " + (ev.getPersonSystemId() != null ? ev.getPersonSystemId() : "NULL"));
											Eventlog localEv = DataServiceLocal.getSimilarEventLog(ev.getPersonSystemId(), ev.getTaskSystemId() == null, ev.getTaskSystemId(), ev.getEventType(), ev.getEventTime(), ev.getShiftStart());
											if (localEv != null) {
												// The check-in coupled to this event is unlinked
												// before the delete, so no row keeps a next-event id
												// that points at a removed row.
												paired_event = DataServiceLocal.getCoupledCheckinEvent(localEv.getEventId());
												if (paired_event != null) {
													paired_event.setNextEventId(null);
													DataServiceLocal.updateEventlog(paired_event);
												}
												DataServiceLocal.deleteEventLog(localEv);
												LoggerUtil.log(logTag, "		Synced Deleted server eventId : " + (ev.getEventId() != null ? ev.getEventId() : "NULL") + " client event id" + localEv.getEventId());
											}

										} else if (ev.getEventTime() != null) {
											LoggerUtil.log(logTag, "		Syncing server event id: " + (ev.getEventId() != null ? ev.getEventId() : "NULL"));
											LoggerUtil.log(logTag, "		Syncing server event time: " + (ev.getEventTime() != null ? ev.getEventTime() : "NULL"));

											Task eventTask = null;

											if (ev.getTaskSystemId() != null) {
												eventTask = DataServiceLocal.getTaskBySystemId(ev.getTaskSystemId());
											}

											Person eventPerson = DataServiceLocal.getPersonBySystemId(ev.getPersonSystemId());

											if (eventPerson == null) {
												LoggerUtil.log(logTag, "		Can not sync server event id: " + (ev.getEventId() != null ? ev.getEventId() : "NULL") + "Person not available in the local database person systemID:" + (ev.getPersonSystemId() != null ? ev.getPersonSystemId() : "NULL"));
												// This also skips the position update below, so this
												// event's modifiedAt and id are not recorded.
												continue;
											}

											//check if similar event already present in the system
											Eventlog localEv = DataServiceLocal.getSimilarEventLog(ev.getPersonSystemId(), ev.getTaskSystemId() == null, ev.getTaskSystemId(), ev.getEventType(), ev.getEventTime(), ev.getShiftStart());

											if (localEv == null) {
												Eventlog eventlog = new Eventlog();
												eventlog.setSyncStatus(SyncStatus.SUCCESS);
												eventlog.setEventOrigin(EventOrigin.ONLINE);
												eventlog.setTaskId(eventTask != null ? eventTask.getTaskId() : null);
												eventlog.setPersonId(eventPerson.getPersonId());
												eventlog.setEventTime(ev.getEventTime());
												eventlog.setEventTimeZone(ev.getEventTimezone());
												eventlog.setEventTimeLocal(DateUtil.addTime(ev.getEventTime(), ev.getEventTimezone()));
												eventlog.setServerTime(ev.getEventTime());
												eventlog.setEventType(ev.getEventType());
												eventlog.setShiftStart(ev.getShiftStart());
												eventlog.setShiftSpanSeconds(ev.getShiftSpanSeconds());
												eventlog.setWorkHours(ev.getWorkHours());
												eventlog.setOtEnabled(ev.isOtEnabled());
												eventlog.setOtStart(ev.getOtStart());
												eventlog.setOtSpanSeconds(ev.getOtSpanSeconds());
												eventlog.setLimitOT(ev.isLimitOT());
												eventlog.setMaxOT(ev.getMaxOT());
												eventlog.setLatitude(ev.getEventLatitude());
												eventlog.setLongitude(ev.getEventLongitude());
												eventlog.setAddress(ev.getEventAddress());
												eventlog.setJobCode(ev.getJobCode());
												eventlog.setNonCompliance(ev.getNonCompliance());
												eventlog.setCompliance(ev.getCompliance());
												if (ev.getModifiedAt() != null) {
													eventlog.setModifiedAt(ev.getModifiedAt());
												}
												long new_event_id = DataServiceLocal.insertEventlog(eventlog);

												// The row is read back so localEv carries the id
												// assigned on insert, which the pairing below needs.
												localEv = DataServiceLocal.getEventlogById(new_event_id);

											} else {
												// The link is rebuilt below from the server's
												// pairing. If the paired event is not found locally,
												// it stays null after this run.
												localEv.setNextEventId(null);
												localEv.setSyncStatus(SyncStatus.SUCCESS);
												if (ev.getModifiedAt() != null) {
													localEv.setModifiedAt(ev.getModifiedAt());
												}
												DataServiceLocal.updateEventlog(localEv);

											}
											LoggerUtil.log(logTag, "		Event synchronized server event id: " + (ev.getEventId() != null ? ev.getEventId() : "NULL") + " client event id: " + localEv.getEventId());

											if (ev.getPairedEventId() != null) {

												Eventlog pairedEvent = DataServiceLocal.getSimilarEventLog(ev.getPersonSystemId(), ev.getTaskSystemId() == null, ev.getTaskSystemId(), ev.getPairedEventType(), ev.getPairedEventTime(), ev.getShiftStart());

												if (pairedEvent != null) {

													// The link is always stored on the check-in and
													// points at its check-out. Other type combinations
													// are ignored.
													if (localEv.getEventType() == EventType.CHECKIN && pairedEvent.getEventType() == EventType.CHECKOUT) {
														localEv.setNextEventId(pairedEvent.getEventId());
														DataServiceLocal.updateEventlog(localEv);
														LoggerUtil.log(logTag, "		Updated next event of the synced event from paired event id: " + pairedEvent.getEventId());

													} else if (localEv.getEventType() == EventType.CHECKOUT && pairedEvent.getEventType() == EventType.CHECKIN) {
														pairedEvent.setNextEventId(localEv.getEventId());
														DataServiceLocal.updateEventlog(pairedEvent);
														LoggerUtil.log(logTag, "		Updated next event of the paired event from synced event. paired event id: " + pairedEvent.getEventId());
													}
												}
											}
										} else {

											LoggerUtil.log(logTag, "		Eventlogs sync to client. Can not save event id: " + (ev.getEventId() != null ? ev.getEventId() : "NULL") + ". Event time is null");
										}
										// Runs for every processed event, including non-deleted
										// ones with a null time that were not saved, so they still
										// advance the position.
										Date evMod = ev.getModifiedAt();
										if (evMod != null && evMod.after(lastSyncEventModifiedTime)) {
											LoggerUtil.log(logTag, "		Eventlogs last event updated  " + evMod);
											lastSyncEventModifiedTime = evMod;
										}
										nextEventId = ev.getEventId();
									} else {
										// Stepping back one unit from the newest modifiedAt seen
										// makes the next run ask again for events that share that
										// timestamp. The similar-event lookup turns those repeats
										// into updates.
										newLastSyncEventModifiedTime = DateUtil.addTime(lastSyncEventModifiedTime, -1);
										updateLocalUpdateTime(EVENTLOGS, newLastSyncEventModifiedTime, nextEventId);
										LoggerUtil.log(LOG_TAG, "		Eventlogs eventlogs update stopped " + lastSyncEventModifiedTime + " " + nextEventId);
										LoggerUtil.log(LOG_TAG, "		Eventlogs next events request time " + newLastSyncEventModifiedTime);
										return false;
									}
								}

								// Progress is reported once per page, with a value of 1.
								updateCallback(setSyncProgress(1, EVENTLOG_UPDATE));

								newLastSyncEventModifiedTime = DateUtil.addTime(lastSyncEventModifiedTime, -1);
								// The position is saved after each page, so a later failure
								// resumes from here and not from the window start.
								updateLocalUpdateTime(EVENTLOGS, newLastSyncEventModifiedTime, nextEventId);
								LoggerUtil.log(LOG_TAG, "		Eventlogs page update completed. Last sync event modified time: " + newLastSyncEventModifiedTime + " next event id: " + nextEventId);

							} else {
								LoggerUtil.log(logTag, "		Eventlogs sync to client success. But return value is null");
								// Failure flags are never reset, so a later good page cannot turn
								// the result into success.
								lastCallWasFailed = true;
							}
						} else {
							LoggerUtil.log(logTag, "		Eventlogs sync to client failed. response code: " + (eventlogUpdates.getStatusCode() != null ? eventlogUpdates.getStatusCode().name() : "null"));
							lastCallWasFailed = true;
						}
					} else {
						LoggerUtil.log(logTag, "		Eventlogs sync eventlogUpdates is null ");
						lastCallWasFailed = true;
					}
				} else {
					newLastSyncEventModifiedTime = DateUtil.addTime(lastSyncEventModifiedTime, -1);
					updateLocalUpdateTime(EVENTLOGS, newLastSyncEventModifiedTime, nextEventId);
					LoggerUtil.log(LOG_TAG, "		Eventlogs eventlogs update stopped " + lastSyncEventModifiedTime + " " + nextEventId);
					LoggerUtil.log(LOG_TAG, "		Eventlogs next events request time " + newLastSyncEventModifiedTime);
					return false;
				}
			} catch (Exception e) {
				LoggerUtil.log(logTag, "	Eventlogs exception: ", e);
				newLastSyncEventModifiedTime = DateUtil.addTime(lastSyncEventModifiedTime, -1);
				updateLocalUpdateTime(EVENTLOGS, newLastSyncEventModifiedTime, nextEventId);
				LoggerUtil.log(LOG_TAG, "		Eventlogs eventlogs update stopped " + lastSyncEventModifiedTime + " " + nextEventId);
				LoggerUtil.log(LOG_TAG, "		Eventlogs next events request time " + newLastSyncEventModifiedTime);
				// Exceptions end the sync with false instead of propagating, after the position is
				// saved.
				return false;
			} catch (Throwable t) {
				// keep the sync position before passing on the error
				newLastSyncEventModifiedTime = DateUtil.addTime(lastSyncEventModifiedTime, -1);
				updateLocalUpdateTime(EVENTLOGS, newLastSyncEventModifiedTime, nextEventId);
				LoggerUtil.log(LOG_TAG, "		Eventlogs eventlogs update stopped " + lastSyncEventModifiedTime + " " + nextEventId);
				LoggerUtil.log(LOG_TAG, "		Eventlogs next events request time " + newLastSyncEventModifiedTime);
				throw t;
			}
			i++;
		} while (continueSyncFromServer() && receivedDataSize == PAGE_LENGTH);

		syncSuccess = continueSyncFromServer() && !lastCallWasFailed;

		if (syncSuccess) {

			// Full success saves dates.second, the window end, and not the last modified time
			// seen.
			updateLocalUpdateTime(EVENTLOGS, dates.second, nextEventId);
			LoggerUtil.log(logTag, "		Eventlogs eventlogs Update completed " + dates.second + " " + nextEventId);
		} else {
			newLastSyncEventModifiedTime = DateUtil.addTime(lastSyncEventModifiedTime, -1);
			updateLocalUpdateTime(EVENTLOGS, newLastSyncEventModifiedTime, nextEventId);
			LoggerUtil.log(LOG_TAG, "		Eventlogs eventlogs update stopped " + lastSyncEventModifiedTime + " " + nextEventId);
			LoggerUtil.log(LOG_TAG, "		Eventlogs next events request time " + newLastSyncEventModifiedTime);
		}

		return syncSuccess;
	}
}
