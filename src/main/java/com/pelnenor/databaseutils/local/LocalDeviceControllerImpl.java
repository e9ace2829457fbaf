/*
 * Serves the device controller calls from a local database for a standalone device, turning a
 * capture of ID passes and biometric samples into a stored attendance event. registerEvent checks
 * the device, peripherals and verification mode, resolves one person, applies block, location and
 * leave rules, then passes to recordEmployeeEvent, which picks a task instance and event type
 * through getNextAttendanceTaskAndEvent and saves the log in recordEvent. Many rejected captures
 * are logged through createUnIdentifiedEventData, which also prunes older unidentified logs.
 * updateDevice reconciles reported peripherals with stored ones and answers with a view built by
 * getDeviceView. All reads and writes go through localDatabase, while mode flags, the device
 * person and location come from the static DeviceSettings.
 */
package com.pelnenor.databaseutils.local;

import android.util.Pair;

import com.pelnenor.commonutils.bo.AllowDefaultShift;
import com.pelnenor.commonutils.bo.AuditLog;
import com.pelnenor.commonutils.bo.AuthenticationData;
import com.pelnenor.commonutils.bo.AuthenticationError;
import com.pelnenor.commonutils.bo.BiometricType;
import com.pelnenor.commonutils.bo.CancelEventResponse;
import com.pelnenor.commonutils.bo.Customer;
import com.pelnenor.commonutils.bo.Device;
import com.pelnenor.commonutils.bo.DeviceReportSummary;
import com.pelnenor.commonutils.bo.DeviceView;
import com.pelnenor.commonutils.bo.ErrorEventType;
import com.pelnenor.commonutils.bo.EventIdData;
import com.pelnenor.commonutils.bo.EventOrigin;
import com.pelnenor.commonutils.bo.EventReport;
import com.pelnenor.commonutils.bo.EventType;
import com.pelnenor.commonutils.bo.Eventlog;
import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.bo.IdDataType;
import com.pelnenor.commonutils.bo.IdentifiedPersonView;
import com.pelnenor.commonutils.bo.LeaveAndMission;
import com.pelnenor.commonutils.bo.NCheckResponse;
import com.pelnenor.commonutils.bo.NCheckResponseStatus;
import com.pelnenor.commonutils.bo.OfflineSettings;
import com.pelnenor.commonutils.bo.PageData;
import com.pelnenor.commonutils.bo.PassAssignment;
import com.pelnenor.commonutils.bo.Peripheral;
import com.pelnenor.commonutils.bo.PeripheralConfiguration;
import com.pelnenor.commonutils.bo.Person;
import com.pelnenor.commonutils.bo.PhysicalLocation;
import com.pelnenor.commonutils.bo.PropertyDetectionModes;
import com.pelnenor.commonutils.bo.RegisterEventData;
import com.pelnenor.commonutils.bo.RestrictedLocation;
import com.pelnenor.commonutils.bo.ServiceInfo;
import com.pelnenor.commonutils.bo.SettingsKey;
import com.pelnenor.commonutils.bo.SyncEntity;
import com.pelnenor.commonutils.bo.SyncStats;
import com.pelnenor.commonutils.bo.Task;
import com.pelnenor.commonutils.bo.UnIdentifiedEventLog;
import com.pelnenor.commonutils.bo.UnIdentifiedIdData;
import com.pelnenor.commonutils.bo.UnidentifiedEventlogView;
import com.pelnenor.commonutils.bo.UserGroup;
import com.pelnenor.commonutils.bo.WorkHourGroupType;
import com.pelnenor.commonutils.bo.view.EnrollmentStatusView;
import com.pelnenor.commonutils.bo.view.EventlogView;
import com.pelnenor.commonutils.bo.view.NCheckUserDetailView;
import com.pelnenor.commonutils.bo.view.PersonIdentifyView;
import com.pelnenor.commonutils.bo.view.PhysicalLocationView;
import com.pelnenor.commonutils.bo.view.TaskInstanceView;
import com.pelnenor.commonutils.bo.view.sync.ShiftEventView;
import com.pelnenor.commonutils.callback.DataServiceCallBacks;
import com.pelnenor.commonutils.controller.DeviceController;
import com.pelnenor.commonutils.util.BinaryUtil;
import com.pelnenor.commonutils.util.DateUtil;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.util.LocationUtil;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.commonutils.util.VerificationDataUtil;
import com.pelnenor.commonutils.util.VersionUtil;
import com.pelnenor.commonutils.view.MatchingServiceResluts;
import com.pelnenor.commonutils.view.NextTaskAndEvent;
import com.pelnenor.commonutils.view.ReportView;
import com.pelnenor.commonutils.view.RosterWithRosterItem;
import com.pelnenor.commonutils.view.TaskInstance;
import com.pelnenor.databaseutils.local.entity.EventIdDataEntity;
import com.pelnenor.databaseutils.local.util.EnrollResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class LocalDeviceControllerImpl implements DeviceController {
	private static final int MAX_CHECKOUT_DAY_LIMIT = 7;

	private static final String TAG = LocalDeviceControllerImpl.class.getSimpleName();
	/**
	 * Fixed customer with id 1 and name Standalone, set on the device by updateDevice.
	 */
	private final Customer customer;
	private final LocalDatabase localDatabase;
	/**
	 * Built once in the constructor from the given version strings and fixed standalone values;
	 * getDeviceView hands this same instance to each DeviceView it builds.
	 */
	private ServiceInfo serviceInfo;
	private String checkoutEndIsPassed;

	/**
	 * Only stores the database and fills the fixed customer and service info; the two version
	 * strings are copied into serviceInfo unchanged and no database call is made here.
	 */
	public LocalDeviceControllerImpl(LocalDatabase localDatabase, String inMinClientVersion, String inServerVersion) {
		this.localDatabase = localDatabase;
		customer = new Customer();
		customer.setCustomerId(1L);
		customer.setName("Standalone");
		serviceInfo = new ServiceInfo();
		serviceInfo.setMinClientVersion(inMinClientVersion);
		serviceInfo.setServerVersion(inServerVersion);
		serviceInfo.setDatabaseID("Standalone");
		serviceInfo.setServerOS("Android");

		serviceInfo.setServiceType(ServiceInfo.ServiceType.Standalone);
	}

	/**
	 * Builds an unsaved event log for the person with both event times, the capture's time zone
	 * and OFFLINE origin; recordEvent passes the current time as local time and that time moved
	 * back by the time zone offset as event time. Nothing is inserted here, so the caller owns
	 * persisting the log.
	 */
	private Eventlog createLog(Date eventTimeLocal, RegisterEventData events, Person person, Date eventTimeServer) {
		Eventlog eventlog = new Eventlog();
		eventlog.setPersonId(person.getPersonId());
		eventlog.setEventTime(eventTimeServer);
		eventlog.setEventTimeZone((long) events.getTimezone());
		eventlog.setEventTimeLocal(eventTimeLocal);
		eventlog.setEventOrigin(EventOrigin.OFFLINE);
		eventlog.setSensorData(events.getSensorData());

		// A database id of standalone, in any letter case, marks the log as already synced;
		// DeviceSettings.getDbId() must not be null, since toLowerCase is called on it.
		if (DeviceSettings.getDbId().toLowerCase().equals("standalone")) {
			eventlog.setSyncStatus(SyncEntity.SyncStatus.SUCCESS);
		}
		// Latitude is kept for -90 to 90 inclusive and longitude for -180 up to but not including
		// 180, so a longitude of exactly 180.0 leaves the field unset; out-of-range values are
		// dropped, not clamped.
		if (events.getLat() >= -90.0 && events.getLat() <= 90.0) {
			eventlog.setLatitude(String.valueOf(events.getLat()));
		}

		if (events.getLon() >= -180 && events.getLon() < 180) {
			eventlog.setLongitude(String.valueOf(events.getLon()));
		}

		// A null or empty address leaves the field unset.
		if (events.getAddress() != null && events.getAddress().length() > 0) {
			eventlog.setAddress(events.getAddress());
		}

		if (events.getRegisterEventIdData() != null) {
			Set<Eventlog.ComplianceValueType> nonCompliance = new HashSet<>();
			Set<Eventlog.ComplianceValueType> compliance = new HashSet<>();

			// Only BIOMETRIC items are scored, and each of them needs a non-null compliance list
			// here. Value and threshold are compared as ints: value 59 against threshold 60 lands
			// in nonCompliance, while 60 against 60 counts as compliant. The two sets are filled
			// independently, so a type seen twice with different outcomes appears in both.
			for (EventIdData data : events.getRegisterEventIdData()) {
				if (data.getIdDataSubType().getIdType() == IdDataType.BIOMETRIC) {
					for (Eventlog.ComplianceValue complianceValue : data.getComplianceValues()) {
						if (complianceValue.getValue().intValue() < complianceValue.getThreshold().intValue()) {
							nonCompliance.add(complianceValue.getType());
						} else {
							compliance.add(complianceValue.getType());
						}
					}
				}
			}
			eventlog.setNonCompliance(nonCompliance);
			eventlog.setCompliance(compliance);
		}
		return eventlog;
	}

	/**
	 * Marks the device registered and attaches the peripherals as now stored, so a view built
	 * after updateDevice's writes lists freshly inserted peripherals. The default peripheral
	 * configuration must exist, because its id is read right away to load its external
	 * executables.
	 */
	private DeviceView getDeviceView(Device device) {
		device.setRegistered(true);
		device.setPeripherals(getPeripherals());
		DeviceView deviceView = new DeviceView();
		deviceView.setDevice(device);
		PeripheralConfiguration configuration = localDatabase.peripheralConfigurationDao().findDefaultConfiguration();
		configuration.setExternalExecutables(new HashSet<>(localDatabase.externalExecutableDao().getListBO(configuration.getPeripheralConfigurationId())));
		deviceView.setDefaultPeripheralConfiguration(configuration);
		deviceView.setDeviceSettings(localDatabase.getAllSettingsBO());
		deviceView.setServiceInfo(serviceInfo);
		return deviceView;
	}

	private List<Peripheral> getPeripherals() {
		return localDatabase.peripheralDao().getPeripheralsBO();
	}

	private List<RosterWithRosterItem> getRosterItemForDeviceGroup() {
		Long deviceUserGroupId = null;
		if (DeviceSettings.getRegisteredUserGroup() != null) {
			deviceUserGroupId = DeviceSettings.getRegisteredUserGroup().getGroupId();
		}
		Date getDate = new Date();
		if (deviceUserGroupId != null) {
			return localDatabase.rosterItemPersonGroupDao().getGroupRosterWithRosterItem(deviceUserGroupId, getDate);
		} else {
			return localDatabase.rosterItemPersonGroupDao().getAllUserGroupRosterWithRosterItem(getDate);
		}
	}

	/**
	 * Applies the duplicate-event timeout, then asks getNextAttendanceTaskAndEvent for a task and
	 * event type and records the event, or logs an unidentified event when nothing fits. Called
	 * from registerEvent once identification and all rule checks have passed.
	 */
	private NCheckResponse<EventReport> recordEmployeeEvent(Person person, List<EventType> peripheralAllowedEvents, RegisterEventData events) {
		List<EventType> allowedEvents = peripheralAllowedEvents;
		// A manual event type narrows the allowed list to that one type when the peripheral allows
		// it, else to an empty list; registerEvent has already refused manual types outside the
		// list, so the narrowed list normally holds just that type.
		if (events.getEventType() != null) {
			allowedEvents = new ArrayList<>();
			for (EventType allowed : peripheralAllowedEvents) {
				if (allowed.equals(events.getEventType())) {
					allowedEvents.add(allowed);
				}
			}
			LoggerUtil.log(TAG, "Manual Events: " + events.getEventType().name());
		}

		Eventlog lastEvent = localDatabase.eventlogDao().getLastEvent(person.getPersonId());

		// Event times are kept as device time minus the time zone in seconds, the same way
		// createLog's callers compute them, so the gap to the last event's time compares like with
		// like. Example: time zone 19800 moves now back by 5.5 hours.
		Date serverTime = new Date(System.currentTimeMillis() - events.getTimezone() * 1000);
		// The timeout setting is multiplied by 1000 and compared with a millisecond gap, so it is
		// read as seconds: a setting of 60 gives 60000 ms, and a last event 45 s old is refused. A
		// non-numeric setting throws NumberFormatException. Any last event type other than CHECKIN
		// reports ALREADY_CHECKOUT.
		int minutesDiff = Integer.parseInt(localDatabase.getSettings(SettingsKey.DUPLICATE_EVENT_TIMEOUT)) * 1000;
		if (lastEvent != null) {
			lastEvent.setPerson(person);
			long lastEventTimeDiff = serverTime.getTime() - lastEvent.getEventTime().getTime();

			if (lastEventTimeDiff < minutesDiff) {
				return new NCheckResponse<>(new EventReport(lastEvent, null), lastEvent.getEventType() == EventType.CHECKIN ? NCheckResponseStatus.ALREADY_CHECKIN : NCheckResponseStatus.ALREADY_CHECKOUT, "Not allowed to make attendance before timeout");
			}
		}

		Pair<NextTaskAndEvent, Boolean> nextTaskAndEventBooleanPair = getNextAttendanceTaskAndEvent(
				person, serverTime, events.getTimezone(), lastEvent, allowedEvents, DeviceSettings.getDeviceLocation(), DeviceSettings.getRegisteredUserGroup()
		);

		NextTaskAndEvent nextTaskAndEvent = nextTaskAndEventBooleanPair.first != null ? nextTaskAndEventBooleanPair.first : null;
		// True when no task was found and the second value is not TRUE, meaning no roster shift
		// passed the filters at that time; that case reports TASK_NOT_AVAILABLE, while a found
		// shift that gave no usable event reports ATTENDANCE_NOT_ALLOWED. Both cases store an
		// unidentified event first.
		boolean shiftNotAvailable = (nextTaskAndEventBooleanPair.first == null) && !Boolean.TRUE.equals(nextTaskAndEventBooleanPair.second);
		LoggerUtil.log(TAG, "recordEmployeeEvent Shift Not Available: " + shiftNotAvailable);
		if (nextTaskAndEvent != null) {
			if (nextTaskAndEvent.getNextTask() != null) {
				LoggerUtil.log(TAG, "Next task id: " + nextTaskAndEvent.getNextTask().getTaskId() + " taskName: " + nextTaskAndEvent.getNextTask().getName());
			}
			Eventlog eventlog = recordEvent(nextTaskAndEvent, events, person, EventOrigin.ONLINE);
			LoggerUtil.log(TAG, String.format("Event recorded %1$s %2$s %3$s %4$s", eventlog.getEventId(), person.getPersonId(), eventlog.getEventType(), eventlog.getEventTime()));
			return new NCheckResponse<>(new EventReport(eventlog, null), NCheckResponseStatus.SUCCESS, "identified");
		} else {
			LoggerUtil.log(TAG, "nextTaskAndEvent is null");
			long unidentifiedEventId = createUnIdentifiedEventData(events, ErrorEventType.UNIDENTIFIED);
			return shiftNotAvailable ? new NCheckResponse<>(new EventReport(null, null, unidentifiedEventId), NCheckResponseStatus.TASK_NOT_AVAILABLE, "No match found") : new NCheckResponse<>(new EventReport(null, null, unidentifiedEventId), NCheckResponseStatus.ATTENDANCE_NOT_ALLOWED, "No match found");
		}
	}

	/**
	 * Builds the log through createLog, fills task and shift fields, saves it, and links a
	 * checkout to the check-in it closes. nextTaskAndEvent must carry a task, because its id is
	 * read without a null check.
	 */
	private Eventlog recordEvent(NextTaskAndEvent nextTaskAndEvent, RegisterEventData events, Person person, EventOrigin eventOrigin) {
		Date serverTime = new Date();
		Eventlog eventlog = createLog(serverTime, events, person, DateUtil.addTime(serverTime, events.getTimezone() * (-1)));

		// Only a positive task id is stored on the log; a null or zero id leaves the task unset.
		if (nextTaskAndEvent.getNextTask().getTaskId() != null && nextTaskAndEvent.getNextTask().getTaskId() > 0) {
			eventlog.setTaskId(nextTaskAndEvent.getNextTask().getTaskId());
		}
		// The shift lookup window runs from midnight of the instance start day to 86399 seconds
		// later, the last second of that day; an instance starting at 08:00 gives 00:00:00 to
		// 23:59:59 of that day.
		Date startOfDay = DateUtil.getZeroDay(nextTaskAndEvent.getTaskInstanceStart());
		Date endOfDay = DateUtil.addTime(startOfDay, 86399);

		// A missing task id becomes -1 before Task.isDefaultTask picks between the query with and
		// without a task id.
		long taskId = nextTaskAndEvent.getNextTask().getTaskId() != null ? nextTaskAndEvent.getNextTask().getTaskId() : -1;
		List<ShiftEventView> shiftEventViewList = Task.isDefaultTask(taskId)
				? localDatabase.taskDao().findShiftViewOfTheDay(startOfDay, endOfDay)
				: localDatabase.taskDao().findShiftViewOfTheDay(taskId, startOfDay, endOfDay);

		// The first shift view wins; with none, the shift fields come from the task and the
		// instance start.
		ShiftEventView shiftEventView = shiftEventViewList.isEmpty() ? null : shiftEventViewList.get(0);

		if (shiftEventView != null) {
			eventlog.updateShiftFields(shiftEventView);
		} else {
			eventlog.updateShiftFields(nextTaskAndEvent.getNextTask(), nextTaskAndEvent.getTaskInstanceStart());
		}

		eventlog.setEventType(nextTaskAndEvent.getNextEvent());

		Eventlog previousEventlog = nextTaskAndEvent.getPreviousEventLog();

		// A bypass text, which registerEvent demands when a location rule allows bypass and the
		// capture is outside, is kept as the event description.
		if (events.getBypass() != null) {
			eventlog.setDescription(events.getBypass());
		}

		// Same scoring as in createLog, so the sets are recomputed from the same input.
		if (events.getRegisterEventIdData() != null) {
			Set<Eventlog.ComplianceValueType> nonCompliance = new HashSet<>();
			Set<Eventlog.ComplianceValueType> compliance = new HashSet<>();

			for (EventIdData data : events.getRegisterEventIdData()) {
				if (data.getIdDataSubType().getIdType() == IdDataType.BIOMETRIC) {
					for (Eventlog.ComplianceValue complianceValue : data.getComplianceValues()) {
						if (complianceValue.getValue().intValue() < complianceValue.getThreshold().intValue()) {
							nonCompliance.add(complianceValue.getType());
						} else {
							compliance.add(complianceValue.getType());
						}
					}
				}
			}
			eventlog.setNonCompliance(nonCompliance);
			eventlog.setCompliance(compliance);
		}

		eventlog.setCreatedAt(new Date());
		eventlog.setModifiedAt(new Date());
		eventlog.setServerTime(new Date());

		// The row is read back by the id the insert returns so pairing works on the stored form,
		// including its event type.
		Long eventId = localDatabase.eventlogDao().insert(eventlog);
		Eventlog eventlogFinal = localDatabase.eventlogDao().findById(eventId);
		LoggerUtil.log(TAG, "recordEvent eventID: " + eventId);
		LoggerUtil.log(TAG, "recordEvent previousEvent is null: " + (previousEventlog == null));


		// Pairing happens only for a CHECKOUT whose previous log, chosen by
		// getNextAttendanceTaskAndEvent, is a CHECKIN; the check-in gets the new event id as its
		// next event id, and both rows get a fresh modified time.
		if (eventlogFinal.getEventType() == EventType.CHECKOUT && previousEventlog != null && previousEventlog.getEventType() == EventType.CHECKIN) {
			previousEventlog.setNextEventId(eventlogFinal.getEventId());
			LoggerUtil.log(TAG, "recordEvent pairing with eventID: " + previousEventlog.getEventId());
			previousEventlog.setModifiedAt(new Date());
			localDatabase.eventlogDao().update(previousEventlog);

			eventlogFinal.setModifiedAt(new Date());
			localDatabase.eventlogDao().update(eventlogFinal);
		}
		// Read again so the returned log reflects the update above; the person is set on this copy
		// before it goes to the caller.
		Eventlog eventlogPersisted = localDatabase.eventlogDao().findById(eventId);
		eventlogPersisted.setPerson(person);
		return eventlogPersisted;
	}

	private List<RosterWithRosterItem> searchRosterItemByDateExcludingAssignedGroup(Person person) {
		Long deviceUserGroupId = null;
		if (DeviceSettings.getRegisteredUserGroup() != null) {
			deviceUserGroupId = DeviceSettings.getRegisteredUserGroup().getGroupId();
		}

		Date getDate = new Date();
		List<RosterWithRosterItem> rosterWithRosterItemList = new ArrayList<>(localDatabase.rosterItemPersonGroupDao().getPersonRosterWithRosterItem(person.getPersonId(), getDate));

		List<Long> groupIds = localDatabase.userGroupMembershipDao().findGroupsOfPerson(person.getPersonId());
		for (Long deviceGroupId : groupIds) {
			if (!Objects.equals(deviceGroupId, deviceUserGroupId)) {
				rosterWithRosterItemList.addAll(localDatabase.rosterItemPersonGroupDao().getGroupRosterWithRosterItem(deviceGroupId, getDate));
			}
		}

		if (deviceUserGroupId != null) {
			rosterWithRosterItemList.addAll(localDatabase.rosterItemPersonGroupDao().getAllUserGroupRosterWithRosterItem(getDate));
		}

		return rosterWithRosterItemList;
	}

	private List<RosterWithRosterItem> searchRosterItemForPersonByDate(Person person, PhysicalLocation physicalLocation, Date serverSearchStartDate, Date serverSearchEndDate) {
		Date getDate = new Date();
		List<RosterWithRosterItem> rosterWithRosterItemList = new ArrayList<>(localDatabase.rosterItemPersonGroupDao().getPersonRosterWithRosterItem(person.getPersonId(), getDate));
		List<Long> groupIds = localDatabase.userGroupMembershipDao().findGroupsOfPerson(person.getPersonId());
		for (Long groupId : groupIds) {
			rosterWithRosterItemList.addAll(localDatabase.rosterItemPersonGroupDao().getGroupRosterWithRosterItem(groupId, getDate));
		}
		rosterWithRosterItemList.addAll(localDatabase.rosterItemPersonGroupDao().getAllUserGroupRosterWithRosterItem(getDate));

		if (physicalLocation != null) {
			rosterWithRosterItemList.addAll(localDatabase.rosterItemPersonGroupDao().getGLocationRosterWithRosterItem(physicalLocation.getId(), getDate));
		}
		return rosterWithRosterItemList;
	}

	private boolean validateInstanceRestrictions(Date refDate, TaskInstance taskInstance, EventType eventType) {
		boolean valid = false;
		switch (eventType) {
			case CHECKIN:
				valid = (!refDate.before(taskInstance.getCheckInStart()) && refDate.before(taskInstance.getCheckInEnd()));
				break;
			case CHECKOUT:
				valid = (!refDate.before(taskInstance.getCheckOutStart()) && refDate.before(taskInstance.getCheckOutEnd()));
				break;
			case ACCESS:
				valid = (!refDate.before(taskInstance.getCheckInStart()) && refDate.before(taskInstance.getCheckOutEnd()));
				break;
		}
		return valid;
	}

	/**
	 * Deletes the event found by getLastEvent for a time five seconds before now and reports its
	 * id; when none is found the response is TIMEOUT with no payload.
	 */
	@Override
	public NCheckResponse<CancelEventResponse> cancelLastEventLog() {
		Date orgDateIn = new Date();
		Date fixedDate = DateUtil.addTime(orgDateIn, -5);
		Eventlog lastEvent = localDatabase.eventlogDao().getLastEvent(fixedDate);
		if (lastEvent != null) {
			localDatabase.eventlogDao().delete(lastEvent);
			CancelEventResponse response = new CancelEventResponse();
			response.setCanceledEventlogId(lastEvent.getEventId());

			// Under personal registration, the response also carries the person's remaining last
			// event, when there is one. A default task built from the shift start and end settings
			// stands in when that event has no task.
			if (DeviceSettings.isPersonalRegistration()) {
				SyncEntity person = DeviceSettings.getPerson();
				Person p = localDatabase.personDao().findBySystemId_2(person.getSystemId());
				Eventlog lastUserEvent = p != null ? localDatabase.eventlogDao().getLastEvent(p.getPersonId()) : null;
				if (lastUserEvent != null) {
					Task tmpTask = lastUserEvent.getTask();
					if (tmpTask == null) {
						// Both shift settings are parsed as long, so a missing or non-numeric
						// value throws NumberFormatException out of this method.
						long shiftStartTime = Long.parseLong(DeviceSettings.getDeviceSetting(SettingsKey.SHIFT_START_TIME));
						long shiftEndTime = Long.parseLong(DeviceSettings.getDeviceSetting(SettingsKey.SHIFT_END_TIME));
						tmpTask = new Task().getDefaultTask(shiftStartTime, shiftEndTime);
					}
					response.setLastEventlog(new EventlogView(lastUserEvent, tmpTask));
				}
			}

			return new NCheckResponse<>(response, NCheckResponseStatus.SUCCESS);
		} else {
			return new NCheckResponse<>(null, NCheckResponseStatus.TIMEOUT, null);
		}
	}

	/**
	 * Stores a log for a capture that ended without a recorded attendance and returns its id, then
	 * prunes older unidentified logs. registerEvent and recordEmployeeEvent call it with the error
	 * type that ended the attempt.
	 */
	public Long createUnIdentifiedEventData(RegisterEventData data, ErrorEventType errorType) {
		UnIdentifiedEventLog unIdentifiedEventLog = new UnIdentifiedEventLog();
		unIdentifiedEventLog.setErrorEventType(errorType);
		// Server time is now minus the time zone in seconds and local time adds it back, so the
		// local time equals the current device time.
		unIdentifiedEventLog.setServerTime(DateUtil.addTime(new Date(), data.getTimezone() * -1));
		unIdentifiedEventLog.setTimeZone(data.getTimezone());
		unIdentifiedEventLog.setTimeLocal(DateUtil.addTime(unIdentifiedEventLog.getServerTime(), data.getTimezone()));

		// Same coordinate ranges as createLog. The address below is copied as given, including
		// null or empty.
		if (data.getLat() >= -90.0 && data.getLat() <= 90.0) {
			unIdentifiedEventLog.setLatitude(String.valueOf(data.getLat()));
		}

		if (data.getLon() >= -180 && data.getLon() < 180) {
			unIdentifiedEventLog.setLongitude(String.valueOf(data.getLon()));
		}

		unIdentifiedEventLog.setAddress(data.getAddress());

		if (data.getRegisterEventIdData() != null) {
			Set<Eventlog.ComplianceValueType> nonCompliance = new HashSet<>();
			Set<Eventlog.ComplianceValueType> compliance = new HashSet<>();
			for (EventIdData eventIdData : data.getRegisterEventIdData()) {
				// Unlike createLog, biometric items with a null or empty compliance list are
				// skipped. threshold > value is the same test as value < threshold, so equal
				// numbers count as compliant.
				if (eventIdData.getIdDataSubType().getIdType() == IdDataType.BIOMETRIC && eventIdData.getComplianceValues() != null && !eventIdData.getComplianceValues().isEmpty()) {

					for (Eventlog.ComplianceValue complianceValue : eventIdData.getComplianceValues()) {
						if (complianceValue.getThreshold().intValue() > complianceValue.getValue().intValue()) {
							nonCompliance.add(complianceValue.getType());
						} else {
							compliance.add(complianceValue.getType());
						}
					}
				}
			}
			unIdentifiedEventLog.setNonCompliance(nonCompliance);
			unIdentifiedEventLog.setCompliance(compliance);
		}
		unIdentifiedEventLog.setCreatedAt(new Date());
		unIdentifiedEventLog.setModifiedAt(new Date());

		Long unIdentifiedEvenId = localDatabase.unidentifiedEventlogDao().insert(unIdentifiedEventLog);
		// A failed insert is only logged; the null id is still returned after pruning.
		if (unIdentifiedEvenId == null) {
			LoggerUtil.log(TAG, "Failed to insert unidentified event log");
		}

		// A negative stored limit switches to five logs per existing person, so 40 people give
		// 200. A non-numeric setting throws NumberFormatException.
		long unidentifiedLogCount = Long.parseLong(localDatabase.getSettings(SettingsKey.UNIDENTIFIED_LOG_COUNT));
		if (unidentifiedLogCount < 0) {
			unidentifiedLogCount = localDatabase.personDao().getExistingPersonCount() * 5;
		}

		Double unidentifiedImagesSize = localDatabase.unidentifiedIdDataDao().getUnidentifiedImagesSize();
		long pendingUnidentifiedLogCount = localDatabase.unidentifiedEventlogDao().getPendingUnidentifiedEventlogCount();

		// Above 200 in the units the image-size query returns, enough logs are removed to free
		// about 50 of those units, using the average size per pending log. Example: size 250 over
		// 500 pending logs averages 0.5, so 50 / 0.5 gives 100. The division is in double, so zero
		// pending logs gives Infinity and then a count of 0; the cast to int drops any fraction.
		if (unidentifiedImagesSize != null && unidentifiedImagesSize > 200) {
			int removeCount = (int) (50 / (unidentifiedImagesSize / pendingUnidentifiedLogCount));
			LoggerUtil.log(TAG, "Unidentified log count to remove 50MB: " + removeCount);
			localDatabase.unidentifiedEventlogDao().deleteOldLogs(removeCount);
		} else {
			// Otherwise pruning starts only when the pending count exceeds the limit by more than
			// 50: with limit 200, 251 pending logs trigger deleteOldLogs(200) and 250 do not.
			if (pendingUnidentifiedLogCount > (50 + unidentifiedLogCount)) {
				LoggerUtil.log(TAG, "Unidentified log count to be deleted: " + pendingUnidentifiedLogCount);
				localDatabase.unidentifiedEventlogDao().deleteOldLogs(unidentifiedLogCount);
			}
		}
		return unIdentifiedEvenId;
	}

	@Override
	public void deDuplicate() {
		localDatabase.deDuplicate();
	}

	/**
	 * Exceptions from the delete are caught and returned as ERROR with their message; success
	 * carries no payload.
	 */
	@Override
	public NCheckResponse<Long> deleteOldEventIdData(Date refDate) {
		try {
			localDatabase.eventIdDataDao().deleteEventImages(refDate);
			LoggerUtil.log(TAG, "Event images older than " + refDate + " are deleted");
			return new NCheckResponse<>(null, NCheckResponseStatus.SUCCESS, "Image updated");
		} catch (Exception e) {
			LoggerUtil.log(TAG, "Exception on deleting old eventlogs: ", e);
			return new NCheckResponse<>(null, NCheckResponseStatus.ERROR, "Exception on deleting event id data :" + e.getMessage());
		}
	}

	@Override
	public NCheckResponse<EnrollmentStatusView> enrollBiometric(long userId, BiometricType modality, byte[] templateData, byte[] rawData, boolean replaceExisting, String performer) {
		return null;
	}

	@Override
	public NCheckResponse<AuthenticationError> enrollBiometricFromUnidentified(long unIdentifiedEventId) {
		return null;
	}

	/**
	 * Looks the person up by system id and returns every event in the date range in one PageData;
	 * pageNumber and pageSize are not applied. An unknown person gives ERROR with an empty
	 * message.
	 */
	@Override
	public NCheckResponse<PageData<com.pelnenor.commonutils.bo.view.report.EventlogView>> findDevicePersonEvents(Person person, Date dateFrom, Date dateTo, int pageNumber, int pageSize) {
		Person personInDb = localDatabase.personDao().findBySystemId_2(person.getSystemId());
		if (personInDb != null) {
			PageData<com.pelnenor.commonutils.bo.view.report.EventlogView> pg = new PageData<>(localDatabase.eventlogDao().getEventlogs(personInDb.getPersonId(), dateFrom, dateTo), 0, 1, 1);
			return new NCheckResponse<>(pg, NCheckResponseStatus.SUCCESS, "");
		} else {
			return new NCheckResponse<>(null, NCheckResponseStatus.ERROR, "");
		}
	}

	@Override
	public NCheckResponse<Map<SettingsKey, String>> getAllSettings() {
		return new NCheckResponse<>(localDatabase.getAllSettings(), NCheckResponseStatus.SUCCESS, "");
	}

	/**
	 * An unknown system id gives ERROR with no payload; otherwise the report comes straight from
	 * the event log DAO for that person.
	 */
	@Override
	public NCheckResponse<List<ReportView>> getDailyWorkHourReport(String systemId, boolean newDevicePolicy, Date dateFrom, Date dateTo) {
		Person person = localDatabase.personDao().findBySystemId_2(systemId);
		if (person == null) {
			return new NCheckResponse<>(null, NCheckResponseStatus.ERROR, "");
		}
		return new NCheckResponse<>(localDatabase.eventlogDao().getDailyWorkHourReport(person.getPersonId(), newDevicePolicy, dateFrom, dateTo), NCheckResponseStatus.SUCCESS, "");
	}

	@Override
	public NCheckResponse<Device> getDevice() {
		return null;
	}

	@Override
	public NCheckResponse<PageData<Person>> getDeviceGroupUsers(String filterText) {
		return null;
	}

	/**
	 * The response starts as ERROR and becomes SUCCESS only when the system id is non-empty, the
	 * person exists and has a last event.
	 */
	@Override
	public NCheckResponse<Eventlog> getLastEvent(String systemId) {
		NCheckResponse<Eventlog> response = new NCheckResponse<>(null, NCheckResponseStatus.ERROR);
		if (systemId != null && !systemId.isEmpty()) {
			Person person = localDatabase.personDao().findBySystemId_2(systemId);
			Eventlog eventlog = person != null ? localDatabase.eventlogDao().getLastEvent(person.getPersonId()) : null;
			if (eventlog != null) {
				response = new NCheckResponse<>(eventlog, NCheckResponseStatus.SUCCESS);
			}
		}
		return response;
	}

	/**
	 * Returns epoch milliseconds of the last pending event's stored event time, which is device
	 * time minus the time zone offset, or null when there is none.
	 */
	@Override
	public Long getLastPendingEventTimeMillis() {
		Eventlog eventlog = localDatabase.eventlogDao().getLastPendingEvent();
		if (eventlog != null) {
			return eventlog.getEventTime().getTime();
		} else {
			return null;
		}
	}

	/**
	 * Chooses the task instance and event type for a capture and returns them with a flag telling
	 * whether the person had a roster shift spanning the time. Instances come from the person's
	 * roster and, by setting, from the default task; they are sorted by preference and then tried
	 * for CHECKOUT, CHECKIN and ACCESS in that order, each only when allowed.
	 */
	public Pair<NextTaskAndEvent, Boolean> getNextAttendanceTaskAndEvent(Person person, Date serverTime, int timezone, Eventlog lastEventlog, List<EventType> allowedEvents, PhysicalLocationView physicalLocationView, UserGroup deviceUserGroup) {
		NextTaskAndEvent nextTaskAndEvent = null;
		// refDate adds the time zone seconds back, undoing the shift recordEmployeeEvent applied:
		// server time 02:30 with 19800 gives 08:00. Roster instances are searched eight days
		// either side.
		Date refDate = new Date(serverTime.getTime() + (timezone * 1000));
		Date serverSearchStartDate = DateUtil.addDays(refDate, -8);
		Date serverSearchEndDate = DateUtil.addDays(refDate, 8);
		// Person types to identify come from a bit selection setting; they decide which roster
		// creators pass the next filter.
		Set<Person.PersonType> selectedPersonType = new HashSet<>(BinaryUtil.getSelectionFromBinarySelection(DeviceSettings.getIdentifyPersonTypes(), Person.PersonType.values()));

		boolean isShiftAssigned = false;

		// With no allowed events nothing is searched and the result is null with false.
		if (!allowedEvents.isEmpty()) {
			List<TaskInstanceView> taskInstanceViewList = localDatabase.rosterItemDao().getTaskInstanceView(person.getPersonId(), serverSearchStartDate, serverSearchEndDate);

			List<TaskInstanceView> filtered1 = new ArrayList<>();
			for (TaskInstanceView instance : taskInstanceViewList) {
				// Check if the instance falls within the check-in and check-out range
				if (refDate.after(instance.getCheckinStart()) && refDate.before(instance.getCheckoutEnd())) {
					filtered1.add(instance);
				}
			}

			List<TaskInstanceView> nonDefaultTaskIfenabled = new ArrayList<>();
			// Trace of these two filters: with EMPLOYEE selected, instances whose creator is null
			// or BIO_ATTENDANCE pass; with only VISITOR selected, the first filter lets any
			// non-null creator through but the second keeps only BIO_ATTENDANCE ones; with
			// neither, none pass.
			for (TaskInstanceView instance : filtered1) {
				// Check for EMPLOYEE role and task type (null or BIO_ATTENDANCE)
				if (selectedPersonType.contains(Person.PersonType.EMPLOYEE)
						&& (instance.getRosterCreator() == null || instance.getRosterCreator().equals("BIO_ATTENDANCE"))) {
					nonDefaultTaskIfenabled.add(instance);
				}
				// Check for VISITOR role (task type is not null)
				else if (selectedPersonType.contains(Person.PersonType.VISITOR)
						&& instance.getRosterCreator() != null) {
					nonDefaultTaskIfenabled.add(instance);
				}
			}

			List<TaskInstanceView> nonDefaultTaskIfenabledFiltered = new ArrayList<>();
			for (TaskInstanceView instance : nonDefaultTaskIfenabled) {
				if (instance.getRosterCreator() == null || instance.getRosterCreator().equals("BIO_ATTENDANCE")) {
					nonDefaultTaskIfenabledFiltered.add(instance);
				}
			}

			// Computed before default instances are added, so the flag reflects roster shifts
			// only.
			isShiftAssigned = !nonDefaultTaskIfenabledFiltered.isEmpty();
			Task defaultIfEnabled = localDatabase.getDefaultTask();
			List<TaskInstanceView> defaultTaskIfEnabled = new ArrayList<>();
			AllowDefaultShift allowDefaultShift = AllowDefaultShift.valueOf(localDatabase.getSettings(SettingsKey.DEFAULT_WITH_OTHER_SHIFTS));
			// Default-task instances are added always for ALLOW_WHEN_SHIFT, and for
			// ALLOW_WHEN_NO_SHIFT only when isShiftAssigned is false. Any other setting value adds
			// none. valueOf throws IllegalArgumentException if the stored setting names no
			// constant.
			if (allowDefaultShift == AllowDefaultShift.ALLOW_WHEN_SHIFT
					|| (!isShiftAssigned
					&& allowDefaultShift == AllowDefaultShift.ALLOW_WHEN_NO_SHIFT)) {
				List<TaskInstanceView> taskInstanceViewListForDefaultTask = new ArrayList<>();
				// One default instance per day from eight days before refDate to seven days after,
				// 16 in all, kept only when refDate lies strictly between its check-in start and
				// check-out end.
				for (int i = -8; i < 8; i++) {
					Date tmpDate = DateUtil.addDays(refDate, i);
					taskInstanceViewListForDefaultTask.add(new TaskInstanceView(defaultIfEnabled, tmpDate));
				}

				for (TaskInstanceView instance : taskInstanceViewListForDefaultTask) {
					if (refDate.after(instance.getCheckinStart()) && refDate.before(instance.getCheckoutEnd())) {
						defaultTaskIfEnabled.add(instance);
					}
				}
			}
			nonDefaultTaskIfenabledFiltered.addAll(defaultTaskIfEnabled);

			PhysicalLocation physicalLocation = physicalLocationView != null
					? localDatabase.physicalLocationDao().findByLocationCode(physicalLocationView.getLocationCode())
					: null;
			// The comparator gets refDate, the device group and the stored location for the device
			// location code; the first element after sorting is the preferred instance in every
			// stage below.
			Collections.sort(nonDefaultTaskIfenabledFiltered, new TaskInstanceView.TaskInstanceViewComparator(refDate, deviceUserGroup, null, physicalLocation));

			TaskInstanceView finalSelectedInstance = null;

			// Checkout candidates are instances whose check-out window has begun. In sorted order,
			// the first whose last attendance log on the same shift day is a CHECKIN is chosen,
			// and that log becomes the previous event for pairing.
			if (allowedEvents.contains(EventType.CHECKOUT)) {
				List<TaskInstanceView> checkoutInstances = new ArrayList<>();
				for (TaskInstanceView instance : nonDefaultTaskIfenabledFiltered) {
					if (refDate.after(instance.getCheckoutStart())) {
						checkoutInstances.add(instance);
					}
				}

				Eventlog previousEventlog = null;
				for (TaskInstanceView instance : checkoutInstances) {
					Eventlog lastCheckinEventlog = localDatabase.eventlogDao().findLastAttendanceEventlog(instance.getTaskId(), person.getPersonId(), null,
							DateUtil.getZeroDay(instance.getShiftStart()),
							DateUtil.combineDateAndTime(instance.getShiftStart(), 86400), serverSearchStartDate
					);
					if (lastCheckinEventlog != null &&
							DateUtil.getZeroDay(lastCheckinEventlog.getShiftStart()).getTime() == DateUtil.getZeroDay(instance.getShiftStart()).getTime()
							&& lastCheckinEventlog.getEventType() == EventType.CHECKIN) {
						finalSelectedInstance = instance;
						previousEventlog = lastCheckinEventlog;
						break;
					}
				}

				// When CHECKOUT is the only allowed event, an unpaired checkout is still taken
				// from the first candidate, with no previous log.
				if (finalSelectedInstance == null && allowedEvents.size() == 1) {
					if (!checkoutInstances.isEmpty()) {
						finalSelectedInstance = checkoutInstances.get(0);
					}
				}

				if (finalSelectedInstance != null) {
					LoggerUtil.log(TAG, "selectedInstance for checkout: " + finalSelectedInstance.toString());
					// An instance without a task id uses the default task loaded above.
					Task task = finalSelectedInstance.getTaskId() != null
							? localDatabase.taskDao().findByTaskId(finalSelectedInstance.getTaskId())
							: defaultIfEnabled;
					nextTaskAndEvent = new NextTaskAndEvent(
							finalSelectedInstance.getRosterCreator(), task, EventType.CHECKOUT, previousEventlog, finalSelectedInstance.getShiftStart()
					);
				}
			}

			// Reached only when no checkout was chosen, so finalSelectedInstance is still null
			// here. Candidates are instances whose check-in window has not closed.
			if (nextTaskAndEvent == null && allowedEvents.contains(EventType.CHECKIN)) {
				List<TaskInstanceView> checkinInstances = new ArrayList<>();
				for (TaskInstanceView instance : nonDefaultTaskIfenabledFiltered) {
					if (refDate.before(instance.getCheckinEnd())) {
						checkinInstances.add(instance);
					}
				}

				if (!checkinInstances.isEmpty()) {
					finalSelectedInstance = checkinInstances.get(0);
				}

				if (finalSelectedInstance != null) {
					LoggerUtil.log(TAG, "selectedInstance for checkin: " + finalSelectedInstance.toString());
					Eventlog lastCheckinEventlog = localDatabase.eventlogDao().findLastAttendanceEventlog(finalSelectedInstance.getTaskId(),
							person.getPersonId(), finalSelectedInstance.getRosterCreator(), DateUtil.getZeroDay(finalSelectedInstance.getShiftStart()),
							DateUtil.combineDateAndTime(finalSelectedInstance.getShiftStart(), 86400), serverSearchStartDate
					);
					// A check-in is refused when the last log for that shift day is already a
					// CHECKIN and other event types are allowed. Example: checked in at 08:00,
					// check-out opens at 16:00, capture at 10:00 with both types allowed gives no
					// checkout candidate and no second check-in.
					if (lastCheckinEventlog == null ||
							lastCheckinEventlog.getEventType() != EventType.CHECKIN || allowedEvents.size() == 1) {
						Task task = finalSelectedInstance.getTaskId() != null
								? localDatabase.taskDao().findByTaskId(finalSelectedInstance.getTaskId())
								: defaultIfEnabled;
						nextTaskAndEvent = new NextTaskAndEvent(
								finalSelectedInstance.getRosterCreator(), task, EventType.CHECKIN, lastCheckinEventlog, finalSelectedInstance.getShiftStart()
						);
					}
				}
			}

			// ACCESS takes the first sorted instance of the merged list, with no previous log for
			// pairing.
			if (nextTaskAndEvent == null && allowedEvents.contains(EventType.ACCESS)) {
				if (!nonDefaultTaskIfenabledFiltered.isEmpty()) {
					finalSelectedInstance = nonDefaultTaskIfenabledFiltered.get(0);
				}

				if (finalSelectedInstance != null) {
					LoggerUtil.log(TAG, "selectedInstance for Access event: " + finalSelectedInstance.toString());
					Task task = finalSelectedInstance.getTaskId() != null
							? localDatabase.taskDao().findByTaskId(finalSelectedInstance.getTaskId())
							: defaultIfEnabled;
					nextTaskAndEvent = new NextTaskAndEvent(
							finalSelectedInstance.getRosterCreator(), task, EventType.ACCESS, null, finalSelectedInstance.getShiftStart()
					);
				}
			}
		}
		// A null first value with true means shifts existed but none gave an allowed event.
		return new Pair<>(nextTaskAndEvent, isShiftAssigned);
	}

	@Override
	public Long getPendingEventLogsCount() {
		return localDatabase.eventlogDao().getPendingEventlogCount();
	}

	/**
	 * Total users is parsed from an offline setting, so a non-numeric value throws; synced users
	 * is the stored person count cast to int.
	 */
	@Override
	public SyncStats getSyncStats() {
		SyncStats syncStats = new SyncStats();
		syncStats.setTotalUsers(Integer.parseInt(localDatabase.getOfflineSettings(OfflineSettings.OfflineSettingKey.TOTAL_USER_COUNT)));
		syncStats.setSyncUsers((int) localDatabase.personDao().getExistingPersonCount());
		return syncStats;
	}

	@Override
	public NCheckResponse<String> getUserThumbnail(Person person) {
		Person personInDb = localDatabase.personDao().findExistingPersonById(person.getPersonId());
		if (personInDb == null) {
			LoggerUtil.log(TAG, "Invalid person ID");
		}
		return new NCheckResponse<>(null, NCheckResponseStatus.ERROR, "Not implemented yet");
	}

	@Override
	public NCheckResponse<PageData<ReportView>> getWorkedHourReport(String systemId, String modifiedAt, WorkHourGroupType reportType, int pageNo, int pageSize, int mode) {
		return null;
	}

	@Override
	public NCheckResponse<DeviceReportSummary> getWorkedHourSummery(int days) {
		return null;
	}

	@Override
	public NCheckResponse<EventReport> guardRecordEventlog(Long deviceId, Long personId, long timeInMilliSec, EventType eventType) {
		return null;
	}

	@Override
	public NCheckResponse<Boolean> healthCheck() {
		return null;
	}

	@Override
	public NCheckResponse<PersonIdentifyView> identifyUser(byte[] sample) {
		return null;
	}

	@Override
	public NCheckResponse<List<IdentifiedPersonView>> identifyUsersFromGroup(byte[] sample) {
		return null;
	}

	public void initializeMatchingClient(DataServiceCallBacks dataServiceCallBacks) {
		localDatabase.initializeMatchingClient(dataServiceCallBacks);
	}

	/**
	 * Writes an audit entry with the fixed username admin and the LOGIN action, stamped with the
	 * current time.
	 */
	@Override
	public void logAdminLogin() {
		AuditLog auditLog = new AuditLog();
		auditLog.setCreatedAt(new Date());
		auditLog.setModifiedAt(new Date());
		auditLog.setUsername("admin");
		auditLog.setAuditAction(AuditLog.AuditAction.LOGIN);
		localDatabase.auditlogDao().insert(auditLog);
	}

	@Override
	public NCheckResponse<EventReport> recordEventlog(EventIdData eventIdData, String eventId, Date time, double latitude, double longitude, String address, long timeZone, EventType eventType, String reason) {
		return null;
	}

	@Override
	public NCheckResponse<Void> recordUnidentifiedEventlog(String idData, Date time, double latitude, double longitude, String address, byte[] faceImage, EventType eventType, String timeSource, java.util.Set<Eventlog.ComplianceValue> complianceValues, ErrorEventType errorEventType) {
		return null;
	}

	/**
	 * Runs a capture through device, peripheral and mode checks, identifies one person from ID
	 * pass data and biometric matching, applies block, location and leave rules, and records
	 * attendance through recordEmployeeEvent. Each check returns at the first failure; some
	 * failures also store an unidentified log, others only return a status.
	 */
	@Override
	public NCheckResponse<EventReport> registerEvent(RegisterEventData events) {
		List<EventIdData> idDataList = new ArrayList<>();
		List<EventIdData> biometricDataList = new ArrayList<>();
		List<EventIdData> otherDataList = new ArrayList<>();
		Set<Eventlog.ComplianceValue> complianceValues = new HashSet<>();

		// A disabled device is refused before the capture data is read.
		if (!DeviceSettings.isEnabled()) {
			return new NCheckResponse<>(NCheckResponseStatus.DEVICE_NOT_AVAILABLE, "Device is blocked");
		}

		// The capture list must be non-null. Every item needs a peripheral known locally and not
		// blocked, or the whole capture is refused. complianceValues ends as the list of the last
		// ID or BIOMETRIC item; with a biometric item followed by an ID item it holds the ID
		// item's values.
		for (EventIdData data : events.getRegisterEventIdData()) {
			if (data.getPeripheral() == null) {
				return new NCheckResponse<>(NCheckResponseStatus.PERIPHERAL_NOT_AVAILABLE);
			} else {
				Peripheral peripheral = localDatabase.peripheralDao().getPeripheral(data.getPeripheral().getPeripheralCode());
				if (peripheral == null || peripheral.isBlocked()) {
					return new NCheckResponse<>(NCheckResponseStatus.PERIPHERAL_NOT_AVAILABLE);
				} else {
					if (data.getIdDataSubType().getIdType() == IdDataType.ID) {
						idDataList.add(data);
						complianceValues = data.getComplianceValues();
					} else if (data.getIdDataSubType().getIdType() == IdDataType.BIOMETRIC) {
						biometricDataList.add(data);
						complianceValues = data.getComplianceValues();
					} else {
						otherDataList.add(data);
					}
				}
			}
		}

		// Allowed events come later from this default configuration, so without one no attendance
		// can be taken.
		PeripheralConfiguration currentConfig = localDatabase.peripheralConfigurationDao().findDefaultConfiguration();
		if (currentConfig == null) {
			return new NCheckResponse<>(NCheckResponseStatus.ATTENDANCE_NOT_ALLOWED);
		}


		// Verification needs at least one ID item and one biometric item; identification needs at
		// least one biometric item.
		if (VerificationDataUtil.isVerification() && (idDataList.isEmpty() || biometricDataList.isEmpty())) {
			return new NCheckResponse<>(NCheckResponseStatus.ATTENDANCE_NOT_ALLOWED);

		}
		if (VerificationDataUtil.isIdentification() && biometricDataList.isEmpty()) {
			return new NCheckResponse<>(NCheckResponseStatus.ATTENDANCE_NOT_ALLOWED);
		}

		Person employee = null;

		// A capture flagged as spoofed on the device is logged as SPOOF_DETECTED without matching.
		// Only types whose detection setting is REQUIRED and whose value is below the threshold go
		// into nonCompliance; types outside the switch keep a null requirement and are skipped.
		// The response status is SUCCESS, with the reason carried in the view.
		if (events.getErrorEventType() == ErrorEventType.SPOOF_DETECTED) {
			Set<Eventlog.ComplianceValueType> nonCompliance = new HashSet<>();
			for (Eventlog.ComplianceValue complianceValue : complianceValues) {
				PropertyDetectionModes requirement = null;
				switch (complianceValue.getType()) {
					case LIVENESS:
						requirement = VersionUtil.getClientLivenessProperties().first;
						break;
					case HAT:
						requirement = VersionUtil.getHatDetectionMode();
						break;
					case MASK:
						requirement = VersionUtil.getFaceMaskMode();
						break;
					case TIME_SOURCE:
						// valueOf throws IllegalArgumentException if the stored setting names no
						// constant.
						requirement = PropertyDetectionModes.valueOf(DeviceSettings.getDeviceSetting(SettingsKey.TIME_VALIDATION_REQUIREMENT));
						break;
				}

				if (requirement == PropertyDetectionModes.REQUIRED) {
					if (complianceValue.getValue().intValue() < complianceValue.getThreshold().intValue()) {
						nonCompliance.add(complianceValue.getType());
					}
				}
			}
			long unIdentifiedEvenId = createUnIdentifiedEventData(events, ErrorEventType.SPOOF_DETECTED);
			UnidentifiedEventlogView unidentifiedEventlogView = new UnidentifiedEventlogView();
			unidentifiedEventlogView.setErrorEventType(ErrorEventType.SPOOF_DETECTED);
			unidentifiedEventlogView.setNonCompliance(nonCompliance);
			return new NCheckResponse<>(new EventReport(null, null, unIdentifiedEvenId, unidentifiedEventlogView), NCheckResponseStatus.SUCCESS, "No match found");
		}

		if (!idDataList.isEmpty()) {
			LoggerUtil.log(TAG, "ID Data: " + idDataList.size());
			for (EventIdData idData : idDataList) {
				Person document = null;
				// Template bytes are turned into a string with the platform default charset and
				// matched against pass codes valid now for that subtype.
				if (idData.getTemplateData() != null) {
					String data = new String(idData.getTemplateData());
					List<PassAssignment> candidates = localDatabase.passAssignmentDao().getPassCodes(data, idData.getIdDataSubType(), new Date());
					// The first candidate's person is taken; if any other candidate is assigned to
					// a different person, the capture returns MULTIPLE_MATCHING without storing an
					// unidentified log.
					if (candidates.size() > 0) {
						document = localDatabase.personDao().findExistingPersonById(candidates.get(0).getAssignedPersonId());
						if(document != null){
							for (PassAssignment passAssignment: candidates)
							{
								if(!Objects.equals(passAssignment.getAssignedPersonId(), document.getPersonId())){
									return new NCheckResponse<>(null, NCheckResponseStatus.MULTIPLE_MATCHING, "No match found");
								}
							}
						}
					}
				}
				// No stored person for a pass, or ID items that name different people, end with
				// NO_MATCH_FOUND and an unidentified log.
				if (document == null) {
					long unIdentifiedEvenId = createUnIdentifiedEventData(events, ErrorEventType.UNIDENTIFIED);
					return new NCheckResponse<>(new EventReport(null, null, unIdentifiedEvenId), NCheckResponseStatus.NO_MATCH_FOUND, "No match found");
				} else {
					if (employee != null) {
						if (document.equals(employee)) {
							employee = document;
						} else {
							long unIdentifiedEvenId = createUnIdentifiedEventData(events, ErrorEventType.UNIDENTIFIED);
							return new NCheckResponse<>(new EventReport(null, null, unIdentifiedEvenId), NCheckResponseStatus.NO_MATCH_FOUND, "No match found");
						}
					} else {
						employee = document;
					}
				}
			}
		} else {
			LoggerUtil.log(TAG, "No Id Data");
		}

		// Under personal registration the device person must be stored locally, since its id is
		// read without a null check; with no templates for that person the capture ends with
		// NO_TEMPLATES_AVAILABLE.
		if(DeviceSettings.isPersonalRegistration()){
			Person personFromDb = localDatabase.personDao().findBySystemId_2(DeviceSettings.getPerson().getSystemId());
			long existingTemplateCount = localDatabase.authenticationdataDao().getCount(personFromDb.getPersonId());
			if(existingTemplateCount == 0){
				long unIdentifiedEvenId = createUnIdentifiedEventData(events, ErrorEventType.UNIDENTIFIED);
				return new NCheckResponse<>(new EventReport(null, null, unIdentifiedEvenId), NCheckResponseStatus.NO_TEMPLATES_AVAILABLE, "No match found");
			}
		}


		for (EventIdData dataForIden : biometricDataList) {
			// Verification accuracy applies once a person is known, whether from an ID item or an
			// earlier biometric item in this loop, so a second biometric item is matched at the
			// verification setting.
			int requiredAccuracy = employee != null ? Integer.parseInt(localDatabase.getSettings(SettingsKey.VERIFICATION_ACCURACY)) : Integer.parseInt(localDatabase.getSettings(SettingsKey.RECOGNITION_ACCURACY));
			MatchingServiceResluts matchingServiceResluts = localDatabase.identify(dataForIden.getTemplateData(), dataForIden.getRawData(), IdDataSubType.getBiometricType(dataForIden.getIdDataSubType()), requiredAccuracy);
			if (matchingServiceResluts.getAuthenticationError() != AuthenticationError.OK) {
				// DUPLICATE_FOUND is accepted when a known person is among the close matches; the
				// loop then goes on with that person unchanged. Without a known person it ends as
				// MULTIPLE_MATCHING.
				if (matchingServiceResluts.getAuthenticationError() == AuthenticationError.DUPLICATE_FOUND) {
					if (employee != null) {
						if (matchingServiceResluts.getCloseMatches() != null && matchingServiceResluts.getCloseMatches().contains(employee.getPersonId())) {
							LoggerUtil.log(TAG, "Identified person is matching in the multiple matching list!");
						} else {
							LoggerUtil.log(TAG, "Identified person is not matching in the multiple matching list!");
							long unIdentifiedEvenId = createUnIdentifiedEventData(events, ErrorEventType.UNIDENTIFIED);
							return new NCheckResponse<>(new EventReport(null, null, unIdentifiedEvenId), NCheckResponseStatus.NO_MATCH_FOUND, "No match found");
						}
					} else {
						LoggerUtil.log(TAG, "Multiple matches!");
						long unIdentifiedEvenId = createUnIdentifiedEventData(events, ErrorEventType.MULTIPLE_MATCHING);
						return new NCheckResponse<>(new EventReport(null, null, unIdentifiedEvenId), NCheckResponseStatus.MULTIPLE_MATCHING, "Multiple match found");
					}
				} else {
					if (matchingServiceResluts.getAuthenticationError() == AuthenticationError.SPOOF_DETECTED) {
						LoggerUtil.log(TAG, "Person not Identified: " + matchingServiceResluts.getAuthenticationError());
						long unIdentifiedEvenId = createUnIdentifiedEventData(events, ErrorEventType.SPOOF_DETECTED);
						return new NCheckResponse<>(new EventReport(null, null, unIdentifiedEvenId), NCheckResponseStatus.SPOOF_DETECTED);
					} else {
						LoggerUtil.log(TAG, "Person not Identified: " + matchingServiceResluts.getAuthenticationError());
						long unIdentifiedEvenId = createUnIdentifiedEventData(events, ErrorEventType.UNIDENTIFIED);
						return new NCheckResponse<>(new EventReport(null, null, unIdentifiedEvenId), NCheckResponseStatus.NO_MATCH_FOUND, "No match found");
					}
				}
			} else {
				// A match must name a stored person who equals any person already resolved;
				// otherwise the capture ends with NO_MATCH_FOUND and an unidentified log.
				Person document = localDatabase.personDao().findExistingPersonById(matchingServiceResluts.getPersonId());
				LoggerUtil.log(TAG, document != null ? "Person Identified: " + document.getEmployeeCode() : "Person not available in the DB" + matchingServiceResluts.getPersonId());
				if (document != null) {
					if (employee != null) {
						if (document.equals(employee)) {
							employee = document;
						} else {
							long unIdentifiedEvenId = createUnIdentifiedEventData(events, ErrorEventType.UNIDENTIFIED);
							return new NCheckResponse<>(new EventReport(null, null, unIdentifiedEvenId), NCheckResponseStatus.NO_MATCH_FOUND, "No match found");
						}
					} else {
						employee = document;
					}
				} else {
					long unIdentifiedEvenId = createUnIdentifiedEventData(events, ErrorEventType.UNIDENTIFIED);
					return new NCheckResponse<>(new EventReport(null, null, unIdentifiedEvenId), NCheckResponseStatus.NO_MATCH_FOUND, "No match found");
				}
			}
		}

		// A blocked person is refused without an unidentified log.
		if (employee != null && employee.isBlocked()) {
			LoggerUtil.log(TAG, "Person blocked or not avilable");
			return new NCheckResponse<>(NCheckResponseStatus.ATTENDANCE_NOT_ALLOWED, "No match found");
		}

		if (employee != null) {
			// Group locations apply always; the person's own locations are added only under
			// personal registration.
			List<RestrictedLocation> restrictedLocations = new ArrayList<>(localDatabase.restrictedLocationDao().getByGroup());
			if(DeviceSettings.isPersonalRegistration()){
				restrictedLocations.addAll(localDatabase.restrictedLocationDao().getByPerson(employee.getPersonId()));
			}
			if (!restrictedLocations.isEmpty()) {
				boolean insideRestrictedLocation = false;
				boolean allowBypass = false;
				// The capture passes at the first location whose distance is below its radius.
				// allowBypass records whether any location checked so far allows bypass, which
				// covers all of them whenever no location matched.
				for (RestrictedLocation restrictedLocation: restrictedLocations){
					if(restrictedLocation.isAllowBypass()){
						allowBypass = true;
					}
					LoggerUtil.log(TAG, "Checking for geolocation: " + restrictedLocation.getLongitude() + " " + restrictedLocation.getLatitude() + " " + restrictedLocation.getRadius());
					double distance = LocationUtil.calculateDistance(restrictedLocation.getLatitude(), events.getLat(), restrictedLocation.getLongitude(), events.getLon());
					LoggerUtil.log(TAG, "Distance:" + distance);
					if(distance < restrictedLocation.getRadius()){
						insideRestrictedLocation = true;
						break;
					}
				}
				// Outside every location: with bypass allowed, a non-empty bypass text lets the
				// capture through and recordEvent stores it as description, and without one the
				// result is LOCATION_RESTRICTED; with no location allowing bypass,
				// LOCATION_RESTRICTED_NO_BYPASS. Example: two locations, one allowing bypass,
				// capture outside both with a bypass text given, goes on.
				if(!insideRestrictedLocation){
					if(allowBypass && (events.getBypass() == null || events.getBypass().isEmpty())) {
						return new NCheckResponse<>(NCheckResponseStatus.LOCATION_RESTRICTED, "Location Restricted");
					} else if(!allowBypass) {
						return new NCheckResponse<>(NCheckResponseStatus.LOCATION_RESTRICTED_NO_BYPASS, "Location Restricted. Bypass not allowed.");
					}
				}
			}
		}


		// Any leave with RESTRICTED policy found for today stops the capture with
		// IS_ON_RESTRICTED_LEAVE; other policies do not block.
		if (employee != null) {
			Date today = DateUtil.combineDateAndTime(new Date(), 0);
			List<LeaveAndMission> leaves = localDatabase.leaveAndMissionDao().getLeavesForPersonOn(employee.getPersonId(), today, today);
			if (leaves != null) {
				for (LeaveAndMission leaveAndMission : leaves) {
					if (leaveAndMission.getLeavePolicy() == LeaveAndMission.LeavePolicy.RESTRICTED) {
						LoggerUtil.log(TAG, "Person on restricted Leave");
						return new NCheckResponse<>(NCheckResponseStatus.IS_ON_RESTRICTED_LEAVE);
					}
				}
			}
		}

		Person identifiedPerson = new Person();
		identifiedPerson.setPersonId(employee.getPersonId());
		identifiedPerson.setFirstName(employee.getFirstName());
		identifiedPerson.setLastName(employee.getLastName());
		identifiedPerson.setEmployeeCode(employee.getEmployeeCode());
		identifiedPerson.setThumbnail(employee.getThumbnail());
		identifiedPerson.setSystemId(employee.getSystemId());

		List<EventType> allowedEventTypes = new ArrayList<>();
		// Allowed events come from the default configuration; a manual event type outside that
		// list is refused here.
		allowedEventTypes = currentConfig.getAllowedEventsList();

		if (events.getEventType() != null && !allowedEventTypes.contains(events.getEventType())) {
			return new NCheckResponse<>(NCheckResponseStatus.ATTENDANCE_NOT_ALLOWED, "Manual event doesn't match with peripheral event");
		}

		// The full employee record goes on to the duplicate-timeout check, task selection and
		// saving.
		NCheckResponse<EventReport> response = recordEmployeeEvent(employee, allowedEventTypes, events);
		return response;

	}

	/**
	 * Attaches capture data to a stored event log. Nothing is written when the log is missing or
	 * the data has no peripheral, yet the response is still SUCCESS; the peripheral code must
	 * match a stored peripheral, as its id is read without a null check.
	 */
	@Override
	public NCheckResponse<Void> setEventlogIdData(long eventId, EventIdData eventIdData) {
		Eventlog eventlog = localDatabase.eventlogDao().findById(eventId);
		if (eventlog != null && eventIdData.getPeripheral() != null) {
			Peripheral peripheral = localDatabase.peripheralDao().getPeripheral(eventIdData.getPeripheral().getPeripheralCode());
			EventIdDataEntity eventIdDataEntity = new EventIdDataEntity();
			eventIdDataEntity.setEventLogId(eventlog.getEventId());
			eventIdDataEntity.setIdDataSubType(eventIdData.getIdDataSubType());
			eventIdDataEntity.setPeripheralId(peripheral.getPeripheralId());
			eventIdDataEntity.setRawData(eventIdData.getRawData());
			eventIdDataEntity.setTemplateData(eventIdData.getTemplateData());
			eventIdDataEntity.setComplianceValues(eventIdData.getComplianceValues());
			// Same standalone rule as createLog: the row is marked synced.
			if (DeviceSettings.getDbId().toLowerCase().equals("standalone")) {
				eventIdDataEntity.setSyncStatus(SyncEntity.SyncStatus.SUCCESS);
			}
			localDatabase.eventIdDataDao().insert(eventIdDataEntity);
		}
		return new NCheckResponse<>(null, NCheckResponseStatus.SUCCESS, "Image updated");
	}

	/**
	 * Links capture data to an unidentified log and the local peripheral, stores it, then prunes
	 * by count. An unknown peripheral code gives ERROR; the data must carry a peripheral.
	 */
	@Override
	public NCheckResponse<Void> setUnIdentifiedIdData(long unIdentifiedEvenId, UnIdentifiedIdData unIdentifiedIdData) {
		Peripheral peripheral = localDatabase.peripheralDao().getPeripheral(unIdentifiedIdData.getPeripheral().getPeripheralCode());
		if (peripheral == null) {
			return new NCheckResponse<>(null, NCheckResponseStatus.ERROR, "Save unidentified id data is failed.");
		}
		unIdentifiedIdData.setUnIdentifiedEventLogId(unIdentifiedEvenId);
		unIdentifiedIdData.setPeripheralId(peripheral.getPeripheralId());

		localDatabase.unidentifiedIdDataDao().insert(unIdentifiedIdData);

		// Same limit rule as createUnIdentifiedEventData but without the image-size branch: a
		// negative setting means five per person, and pruning starts when pending logs exceed the
		// limit plus 50.
		long unidentifiedLogCount = Long.parseLong(localDatabase.getSettings(SettingsKey.UNIDENTIFIED_LOG_COUNT));

		if (unidentifiedLogCount < 0) {
			unidentifiedLogCount = localDatabase.personDao().getExistingPersonCount() * 5;
		}

		if (localDatabase.unidentifiedEventlogDao().getPendingUnidentifiedEventlogCount() > (50 + unidentifiedLogCount)) {
			LoggerUtil.log(TAG, "Unidentified log count: " + localDatabase.unidentifiedEventlogDao().getPendingUnidentifiedEventlogCount());
			localDatabase.unidentifiedEventlogDao().deleteOldLogs
					(unidentifiedLogCount);
			LoggerUtil.log(TAG, "Unidentified log count: " + localDatabase.unidentifiedEventlogDao().getPendingUnidentifiedEventlogCount());
		}
		return new NCheckResponse<>(NCheckResponseStatus.SUCCESS);
	}

	@Override
	public void stopController() {

	}

	/**
	 * Registers the reported peripherals against stored ones and answers with a DeviceView. The
	 * device always gets id 1 and the fixed customer.
	 */
	@Override
	public NCheckResponse<DeviceView> updateDevice(Device device) {
		device.setDeviceId(1L);
		device.setCustomer(customer);

		// Get existing and new peripherals
		Set<Peripheral> existingPeripherals = new HashSet<>(localDatabase.peripheralDao().getPeripherals());
		// Membership tests in these sets use Peripheral's equals and hashCode, so what counts as
		// the same peripheral is defined there.
		Set<Peripheral> newPeripherals = new HashSet<>();

		// Merge peripherals from the device
		newPeripherals.addAll(device.getPeripherals());

		// Mark existing peripherals not in the new list as disconnected
		for (Peripheral p : existingPeripherals) {
			// Example: stored A and B, reported B and C: A is marked disconnected, C is inserted,
			// and B is refreshed from its stored row.
			if (!newPeripherals.contains(p)) {
				p.setModifiedAt(new Date());
				p.setConnected(false);
				localDatabase.peripheralDao().update(p);
			}
		}

		// Get common peripherals
		existingPeripherals.retainAll(newPeripherals);

		// Fetch default configuration
		PeripheralConfiguration defaultConfig = localDatabase.peripheralConfigurationDao().findDefaultConfiguration();
		// The default configuration must exist, as its id is read right away.
		defaultConfig.setExternalExecutables(new HashSet<>(localDatabase.externalExecutableDao().getListBO(defaultConfig.getPeripheralConfigurationId())));

		// Assign default configuration to the device
		device.setDefaultConfiguration(defaultConfig);


		// Add new peripherals not in the current list
		for (Peripheral p : newPeripherals) {
			if (!existingPeripherals.contains(p)) {
				p.setPeripheralId(null);
				p.setCreatedAt(new Date());
				p.setModifiedAt(new Date());
				localDatabase.peripheralDao().insert(p);
			}
		}

		// Get common peripherals
		newPeripherals.retainAll(existingPeripherals);

		// Update details of the common peripherals
		for (Peripheral peripheral : newPeripherals) {
			// Each common peripheral is reloaded by code, and only connection, type and name are
			// copied from the report; other stored fields stay as they were.
			Peripheral matchingPeripheral = localDatabase.peripheralDao().getPeripheral(peripheral.getPeripheralCode());
			if (matchingPeripheral != null) {
				matchingPeripheral.setModifiedAt(new Date());
				matchingPeripheral.setConnected(peripheral.isConnected());
				matchingPeripheral.setPeripheralType(peripheral.getPeripheralType());
				matchingPeripheral.setPeripheralName(peripheral.getPeripheralName());
				localDatabase.peripheralDao().update(matchingPeripheral);
			}

		}
		return new NCheckResponse<>(getDeviceView(device), NCheckResponseStatus.SUCCESS, "Device  registered");
	}

	@Override
	public NCheckResponse<NCheckUserDetailView> verifyToken(String token) {
		return null;
	}

	@Override
	public NCheckResponse<AuthenticationError> enrollBiometric(IdDataSubType idDataSubType, byte[] rawData)
	{
		return null;

	}

	/**
	 * Enrolls a biometric sample for the device person: stores it as pending authentication data,
	 * then enrolls it in the matching engine and removes the row again if the engine rejects it.
	 * Any exception gives ERROR with no payload.
	 */
	@Override
	public NCheckResponse<AuthenticationError> enrollBiometric(IdDataSubType idDataSubType, byte[] rwaData, byte[] templateData, String performedBy)
	{
		try
		{
			BiometricType biometricType = null;
			if (idDataSubType == IdDataSubType.FACE)
			{
				biometricType = BiometricType.face;
			} else if (idDataSubType == IdDataSubType.FINGER)
			{
				biometricType = BiometricType.finger;
			} else if (idDataSubType == IdDataSubType.IRIS)
			{
				biometricType = BiometricType.iris;
			}
			// Subtypes other than face, finger and iris return INITIALIZING_ERROR with status
			// SUCCESS, before anything is stored.
			if (biometricType == null)
			{
				return new NCheckResponse<>(AuthenticationError.INITIALIZING_ERROR, NCheckResponseStatus.SUCCESS, "");
			}

			AuthenticationData data = new AuthenticationData();
			data.setModality(biometricType);
			// A given template is used as is; otherwise one is extracted from the raw data, and
			// with neither no template is set.
			if (templateData == null)
			{
				if (rwaData != null)
				{
					//Extract template
					templateData = localDatabase.extractTemplate(rwaData, biometricType);
					data.setTemplateData(templateData);
				}
			} else
			{
				data.setTemplateData(templateData);
			}

			//Get person for enrolling
			if (DeviceSettings.getPerson() == null)
			{
				return new NCheckResponse<>(AuthenticationError.USER_NOT_FOUND, NCheckResponseStatus.SUCCESS, "");
			}
			// A missing device person returns USER_NOT_FOUND with status SUCCESS; the device
			// person must also be stored locally, since its id is read without a null check.
			Person personDb = localDatabase.personDao().findBySystemId_2(DeviceSettings.getPerson().getSystemId());
			data.setRawData(rwaData);
			data.setDataId(null);
			data.setPersonId(personDb.getPersonId());
			data.setCreatedAt(new Date());
			data.setModifiedAt(new Date());
			data.setSyncStatus(SyncEntity.SyncStatus.PENDING);


			// The row is read back by its new id so the engine gets the stored form; the threshold
			// comes from the enrollment accuracy setting, and a non-numeric value ends in the
			// ERROR catch.
			long dataId = localDatabase.authenticationdataDao().insert(data);
			AuthenticationData dataInDb = localDatabase.authenticationdataDao().findById(dataId);

			int threshold = Integer.parseInt(localDatabase.getSettings(SettingsKey.ENROLLMENT_ACCURACY));
			EnrollResult enrollResult = localDatabase.enrollTemplateToEngine(dataInDb, threshold);

			// On any engine error the stored row is removed again. The response then carries
			// the engine's error with ENROLL_FAILED. A null result counts as success.
			if (enrollResult != null && enrollResult.getAuthenticationError() != AuthenticationError.OK)
			{
				localDatabase.authenticationdataDao().delete(dataInDb);
				if (enrollResult.getAuthenticationError() == AuthenticationError.DUPLICATE_FOUND)
				{
					LoggerUtil.log(TAG, "Duplicate: ");
				}
				return new NCheckResponse<>(enrollResult.getAuthenticationError(), NCheckResponseStatus.ENROLL_FAILED, "Failed to enroll: " + enrollResult.getAuthenticationError());
			}
			EnrollmentStatusView enrollmentStatusView = new EnrollmentStatusView(AuthenticationError.OK, dataInDb);
			return new NCheckResponse<>(AuthenticationError.OK, NCheckResponseStatus.SUCCESS, "");

		} catch (Exception e)
		{
			LoggerUtil.log(TAG, "enrollBiometric exception: ", e);
			return new NCheckResponse<>(null, NCheckResponseStatus.ERROR, "");
		}
	}

}
