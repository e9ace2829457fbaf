/*
 * Declares the device-side operations the attendance screens use. Most return NCheckResponse
 * wrappers; deDuplicate, logAdminLogin and stopController return nothing, and the two
 * pending-event queries and getSyncStats return plain values. identifyUser and
 * identifyUsersFromGroup take a biometric sample, and recordEventlog or recordUnidentifiedEventlog
 * stores an event. setEventlogIdData and setUnIdentifiedIdData attach id data to an already stored
 * event by its numeric id.
 */
package com.pelnenor.commonutils.controller;

import com.pelnenor.commonutils.bo.AuthenticationError;
import com.pelnenor.commonutils.bo.BiometricType;
import com.pelnenor.commonutils.bo.CancelEventResponse;
import com.pelnenor.commonutils.bo.Device;
import com.pelnenor.commonutils.bo.DeviceReportSummary;
import com.pelnenor.commonutils.bo.DeviceView;
import com.pelnenor.commonutils.bo.ErrorEventType;
import com.pelnenor.commonutils.bo.EventIdData;
import com.pelnenor.commonutils.bo.EventReport;
import com.pelnenor.commonutils.bo.EventType;
import com.pelnenor.commonutils.bo.Eventlog;
import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.bo.IdentifiedPersonView;
import com.pelnenor.commonutils.bo.NCheckResponse;
import com.pelnenor.commonutils.bo.PageData;
import com.pelnenor.commonutils.bo.Person;
import com.pelnenor.commonutils.bo.RegisterEventData;
import com.pelnenor.commonutils.bo.SettingsKey;
import com.pelnenor.commonutils.bo.SyncStats;
import com.pelnenor.commonutils.bo.UnIdentifiedIdData;
import com.pelnenor.commonutils.bo.WorkHourGroupType;
import com.pelnenor.commonutils.bo.view.EnrollmentStatusView;
import com.pelnenor.commonutils.bo.view.NCheckUserDetailView;
import com.pelnenor.commonutils.bo.view.PersonIdentifyView;
import com.pelnenor.commonutils.bo.view.report.EventlogView;
import com.pelnenor.commonutils.view.ReportView;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * What the attendance screens ask of the device's back end (LocalDeviceControllerImpl): record and
 * register events, identify and enroll persons, and report on their work hours.
 */
public interface DeviceController {

    NCheckResponse<CancelEventResponse> cancelLastEventLog();

    void deDuplicate();

    NCheckResponse<Long> deleteOldEventIdData(Date refDate);

    /**
     * This is the first of three enrollBiometric overloads. It names the user and modality and
     * returns an EnrollmentStatusView. The two IdDataSubType forms return an AuthenticationError
     * and differ only in whether a template and a performer are supplied.
     */
    NCheckResponse<EnrollmentStatusView> enrollBiometric(long userId, BiometricType modality, byte[] templateData, byte[] rawData, boolean replaceExisting, String performer);

    NCheckResponse<AuthenticationError> enrollBiometric(IdDataSubType idDataSubType, byte[] rawData);

    NCheckResponse<AuthenticationError> enrollBiometric(IdDataSubType idDataSubType, byte[] rawData, byte[] templateData, String performedBy);

    /**
     * Enrols from an event recorded as unidentified, which is referred to only by its numeric id.
     */
    NCheckResponse<AuthenticationError> enrollBiometricFromUnidentified(long unIdentifiedEventId);

    NCheckResponse<PageData<EventlogView>> findDevicePersonEvents(Person person, Date dateFrom, Date dateTo, int pageNumber, int pageSize);

    NCheckResponse<Map<SettingsKey, String>> getAllSettings();

    NCheckResponse<List<ReportView>> getDailyWorkHourReport(String systemId, boolean newDevicePolicy, Date dateFrom, Date dateTo);

    NCheckResponse<Device> getDevice();

    NCheckResponse<PageData<Person>> getDeviceGroupUsers(String filterText);

    NCheckResponse<Eventlog> getLastEvent(String systemId);

    /**
     * These two return boxed Longs directly rather than a response. The return type allows null,
     * so unboxing needs a check.
     */
    Long getLastPendingEventTimeMillis();

    Long getPendingEventLogsCount();

    SyncStats getSyncStats();

    NCheckResponse<String> getUserThumbnail(Person person);

    /**
     * modifiedAt is passed as a String, not a Date, and mode is a bare int alongside the
     * WorkHourGroupType; pageNo and pageSize page the result.
     */
    NCheckResponse<PageData<ReportView>> getWorkedHourReport(String systemId, String modifiedAt, WorkHourGroupType reportType, int pageNo, int pageSize, int mode);

    NCheckResponse<DeviceReportSummary> getWorkedHourSummery(int days);

    /**
     * The event time is a long count of milliseconds here, whereas recordEventlog takes a Date.
     */
    NCheckResponse<EventReport> guardRecordEventlog(Long deviceId, Long personId, long timeInMilliSec, EventType eventType);

    NCheckResponse<Boolean> healthCheck();

    NCheckResponse<PersonIdentifyView> identifyUser(byte[] sample);

    NCheckResponse<List<IdentifiedPersonView>> identifyUsersFromGroup(byte[] sample);

    void logAdminLogin();

    /**
     * The location is given as latitude, longitude and address, the time zone is a long, and
     * reason is free text for the event.
     */
    NCheckResponse<EventReport> recordEventlog(EventIdData eventIdData, String eventId, Date time, double latitude, double longitude, String address, long timeZone, EventType eventType, String reason);

    /**
     * Records an event with no known person. The raw id data string and an optional face image
     * take the person's place, and complianceValues and errorEventType describe the event further.
     */
    NCheckResponse<Void> recordUnidentifiedEventlog(String idData, Date time, double latitude, double longitude, String address, byte[] faceImage, EventType eventType, String timeSource, Set<Eventlog.ComplianceValue> complianceValues, ErrorEventType errorEventType);

    NCheckResponse<EventReport> registerEvent(RegisterEventData events);

    NCheckResponse<Void> setEventlogIdData(long eventId, EventIdData eventIdData);

    NCheckResponse<Void> setUnIdentifiedIdData(long unIdentifiedEvenId, UnIdentifiedIdData unIdentifiedIdData);

    void stopController();

    NCheckResponse<DeviceView> updateDevice(Device device);

    NCheckResponse<NCheckUserDetailView> verifyToken(String token);
}
