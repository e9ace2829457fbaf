/*
 * A static front that passes each call unchanged to one of two controllers kept in static fields.
 * Device work (event logging, enrolment by subtype, pending sync counts, work-hour reports) goes
 * to the DeviceController. User, person, group, token and dashboard work goes to the
 * ControlPanelController. initialize sets both; setControlPanel later swaps only the control
 * panel, so device calls keep their target while control-panel calls follow the new one. No method
 * checks, caches or changes what a controller returns.
 */
package com.pelnenor.commonutils.service;

import android.util.Pair;

import com.pelnenor.commonutils.bo.ActionToken;
import com.pelnenor.commonutils.bo.ActionTokenRequest;
import com.pelnenor.commonutils.bo.AuthenticationError;
import com.pelnenor.commonutils.bo.BiometricType;
import com.pelnenor.commonutils.bo.CancelEventResponse;
import com.pelnenor.commonutils.bo.DashBoardStatistics;
import com.pelnenor.commonutils.bo.Device;
import com.pelnenor.commonutils.bo.DeviceView;
import com.pelnenor.commonutils.bo.EventIdData;
import com.pelnenor.commonutils.bo.EventReport;
import com.pelnenor.commonutils.bo.Eventlog;
import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.bo.IdentifiedPersonView;
import com.pelnenor.commonutils.bo.NCheckResponse;
import com.pelnenor.commonutils.bo.PageData;
import com.pelnenor.commonutils.bo.Person;
import com.pelnenor.commonutils.bo.PhysicalLocation;
import com.pelnenor.commonutils.bo.RegisterEventData;
import com.pelnenor.commonutils.bo.SyncStats;
import com.pelnenor.commonutils.bo.Task;
import com.pelnenor.commonutils.bo.UnIdentifiedIdData;
import com.pelnenor.commonutils.bo.UserGroup;
import com.pelnenor.commonutils.bo.view.EnrollmentStatusView;
import com.pelnenor.commonutils.bo.view.NCheckUserDetailView;
import com.pelnenor.commonutils.bo.view.PersonWrapper;
import com.pelnenor.commonutils.controller.ControlPanelController;
import com.pelnenor.commonutils.controller.DeviceController;
import com.pelnenor.commonutils.view.ReportView;
import com.pelnenor.remote.network.WebControlPanelControllerImpl;

import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * The screens' one entry to the device and control-panel work. DataServiceLocal hands it the
 * local controllers (setOfflineMode, setOfflineControlPanel); DataServiceRemote hands it the
 * server's control panel (setOnlineControlPanel). Each call is passed on to the controller set.
 */
public class DataServiceOffline {

    /**
     * Target of every device call; it is null until initialize runs, so a device call before that
     * throws NullPointerException.
     */
    private static DeviceController deviceController;

    /**
     * Target of every control-panel call; initialize and setControlPanel replace it, and its class
     * decides isOfflineControlPanel.
     */
    private static ControlPanelController controlPanelController;

    /**
     * Sets both controllers at once; a later setControlPanel overrides only the second one.
     */
    public static void initialize(String version, DeviceController device, ControlPanelController controlPanel, boolean offline) {
        deviceController = device;
        controlPanelController = controlPanel;
    }

    /**
     * Swaps only the control-panel target. For example, replacing a local controller with a
     * WebControlPanelControllerImpl turns isOfflineControlPanel from true to false.
     */
    public static void setControlPanel(ControlPanelController controlPanel) {
        controlPanelController = controlPanel;
    }

    /**
     * True while the control panel works on the local database, not on the server.
     */
    public static boolean isOfflineControlPanel() {
        // Judges by class, not by a setting: null gives false, a WebControlPanelControllerImpl or
        // subclass gives false, and any other controller gives true.
        return controlPanelController != null && !(controlPanelController instanceof WebControlPanelControllerImpl);
    }

    /**
     * The controller's method is named cancelLastEventLog.
     */
    public static NCheckResponse<CancelEventResponse> cancelLastEvent() {
        return deviceController.cancelLastEventLog();
    }

    public static NCheckResponse<EventReport> registerEvent(RegisterEventData registerEventData) {
        return deviceController.registerEvent(registerEventData);
    }

    /**
     * Device-side enrolment keyed by IdDataSubType and the performer's name. The overload below,
     * with a BiometricType and person id, goes to the control panel instead, so the argument types
     * choose the target.
     */
    public static NCheckResponse<AuthenticationError> enrollBiometric(IdDataSubType idDataSubType, byte[] rawData, byte[] templateData, String performedBy) {
        return deviceController.enrollBiometric(idDataSubType, rawData, templateData, performedBy);
    }

    public static NCheckResponse<EnrollmentStatusView> enrollBiometric(BiometricType biometricType, long personId, String pin, byte[] rawBytes, byte[] templateBytes, boolean simulate) {
        return controlPanelController.enrollBiometric(biometricType, personId, pin, rawBytes, templateBytes, simulate);
    }

    public static NCheckResponse<Void> setEventlogIdData(long eventId, EventIdData eventIdData) {
        return deviceController.setEventlogIdData(eventId, eventIdData);
    }

    public static NCheckResponse<Void> setUnIdentifiedIdData(Long unIdentifiedEventId, UnIdentifiedIdData unIdentifiedIdData) {
        return deviceController.setUnIdentifiedIdData(unIdentifiedEventId, unIdentifiedIdData);
    }

    public static NCheckResponse<Long> deleteOldEventIdData(Date refDate) {
        return deviceController.deleteOldEventIdData(refDate);
    }

    public static Long getPendingEventlogsCount() {
        return deviceController.getPendingEventLogsCount();
    }

    /**
     * Reads getLastPendingEventTimeMillis and hands back the boxed Long unchanged.
     */
    public static Long getLastPendingEventTime() {
        return deviceController.getLastPendingEventTimeMillis();
    }

    public static SyncStats getSyncStats() {
        return deviceController.getSyncStats();
    }

    /**
     * Forwards the same Person to the controller's getUserThumbnail.
     */
    public static NCheckResponse<String> getPersonThumbnail(Person person) {
        return deviceController.getUserThumbnail(person);
    }

    /**
     * The report EventlogView is written out in full to keep it apart from
     * com.pelnenor.commonutils.bo.view.EventlogView, which CancelEventResult imports. Page number
     * and size go through as given.
     */
    public static NCheckResponse<PageData<com.pelnenor.commonutils.bo.view.report.EventlogView>> findDevicePersonEvents(Person person, Date dateFrom, Date dateTo, int pageNumber, int pageSize) {
        return deviceController.findDevicePersonEvents(person, dateFrom, dateTo, pageNumber, pageSize);
    }

    /**
     * Matches one sample against the device's group; the list of matches comes straight from the
     * controller.
     */
    public static NCheckResponse<List<IdentifiedPersonView>> identifyUsersFromGroup(byte[] sample) {
        return deviceController.identifyUsersFromGroup(sample);
    }

    public static NCheckResponse<DeviceView> updateDevice(Device device) {
        return deviceController.updateDevice(device);
    }

    public static NCheckResponse<List<ReportView>> getDailyWorkHourReport(String systemId, boolean newDevicePolicy, Date dateFrom, Date dateTo) {
        return deviceController.getDailyWorkHourReport(systemId, newDevicePolicy, dateFrom, dateTo);
    }

    /**
     * Forwards to the controller's getLastEvent.
     */
    public static NCheckResponse<Eventlog> getLastEventLog(String systemId) {
        return deviceController.getLastEvent(systemId);
    }

    /**
     * Every call from here on goes to whichever control panel, local or server, initialize or
     * setControlPanel set last.
     */
    public static NCheckResponse<NCheckUserDetailView> getUser() {
        return controlPanelController.getUser();
    }

    public static NCheckResponse<PageData<Person>> getPersons(String filter) {
        return controlPanelController.getPersons(filter);
    }

    public static NCheckResponse<PageData<Task>> getTasks() {
        return controlPanelController.getTasks();
    }

    public static NCheckResponse<PageData<UserGroup>> getUserGroups(String filter) {
        return controlPanelController.getUserGroups(filter);
    }

    /**
     * Forwards to getPhysicalLocation. The answer is a Collection, not the PageData that the other
     * lookups use.
     */
    public static NCheckResponse<Collection<PhysicalLocation>> getPhysicalLocations(String filter) {
        return controlPanelController.getPhysicalLocation(filter);
    }

    /**
     * The Pair holds an Integer and the nested user-detail response exactly as the controller
     * built them; nothing here unpacks or stores the login.
     */
    public static NCheckResponse<Pair<Integer, NCheckResponse<NCheckUserDetailView>>> loginUser(String userName, String password) {
        return controlPanelController.loginUser(userName, password);
    }

    /**
     * All five boxed ids go through unchanged, so any nulls reach the controller as given.
     */
    public static NCheckResponse<Boolean> switchRole(Long userGroupId, Long userRoleId, Long locationId, Long day, Long weekNumber) {
        return controlPanelController.switchRole(userGroupId, userRoleId, locationId, day, weekNumber);
    }

    public static NCheckResponse<ActionToken> generateDeviceToken(ActionTokenRequest actionTokenRequest) {
        return controlPanelController.generateDeviceToken(actionTokenRequest);
    }

    public static NCheckResponse<ActionToken> sendTokenByEmail(long personId, String email) {
        return controlPanelController.sendTokenByEmail(personId, email);
    }

    /**
     * Forwards to getStatistics; timeInterval keeps whatever unit the controller expects.
     */
    public static NCheckResponse<DashBoardStatistics> getDashBoardStatistics(long timeInterval) {
        return controlPanelController.getStatistics(timeInterval);
    }

    public static NCheckResponse<Eventlog> updateEvent(String personId, Eventlog eventlog) {
        return controlPanelController.updateEvent(personId, eventlog);
    }

    /**
     * Forwards to updatePerson; a PersonWrapper goes in and a plain Person comes back.
     */
    public static NCheckResponse<Person> updateUser(PersonWrapper person) {
        return controlPanelController.updatePerson(person);
    }
}
