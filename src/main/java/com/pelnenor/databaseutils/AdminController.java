/*
 * Declares the admin-side data contract: persons and their biometric templates, event logs with
 * work-hour and event reports, audit logs, peripherals and external executables, settings, pass
 * assignments, and backup and restore. Results come either as NCheckResponse values, whose status
 * the caller reads, or as raw androidx paging DataSource.Factory objects that feed paged lists.
 * The interface fixes no call order; any sequencing is left to implementations.
 */
package com.pelnenor.databaseutils;

import android.util.Pair;

import androidx.paging.DataSource;
import com.pelnenor.commonutils.bo.AuditLog;
import com.pelnenor.commonutils.bo.AuthenticationData;
import com.pelnenor.commonutils.bo.Eventlog;
import com.pelnenor.commonutils.bo.ExternalExecutable;
import com.pelnenor.commonutils.bo.ImportDataType;
import com.pelnenor.commonutils.bo.NCheckResponse;
import com.pelnenor.commonutils.bo.PassAssignment;
import com.pelnenor.commonutils.bo.PassIdData;
import com.pelnenor.commonutils.bo.Peripheral;
import com.pelnenor.commonutils.bo.PeripheralConfiguration;
import com.pelnenor.commonutils.bo.Person;
import com.pelnenor.commonutils.bo.SettingsKey;
import com.pelnenor.commonutils.bo.Task;
import com.pelnenor.commonutils.view.EventlogReportView;
import com.pelnenor.commonutils.view.ReportView;
import com.pelnenor.databaseutils.local.entity.EventIdDataEntity;
import com.pelnenor.databaseutils.local.util.EnrollResult;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Admin-side data operations. Most results come wrapped in NCheckResponse. The DataSource.Factory-returning
 * methods and the two void login/logout calls return no NCheckResponse.
 */
public interface AdminController {

    NCheckResponse<PeripheralConfiguration> getDefaltPeripheralConfiguration();

    /**
     * These two return plain Lists with no NCheckResponse, so the caller gets no status to
     * inspect.
     */
    List<Long> getPersonIdList();

    List<Person> getExistingPersonsList(String query);

    /**
     * This is a raw DataSource.Factory, so the signature fixes neither the key type nor the item
     * type. Callers must know what each factory pages over, and the same holds for every factory
     * method here.
     */
    DataSource.Factory getExistingPersonsPage(String query);

    DataSource.Factory getAuthenticationData(long personId);

    DataSource.Factory getAuditlogPage();

    /**
     * Audit log paging narrowed to one action and to the range from startDate to endDate.
     */
    DataSource.Factory getFilteredAuditlogPage(AuditLog.AuditAction action, Date startDate, Date endDate);

    /**
     * Backup and restore both take a Set, so each ImportDataType is named at most once per call,
     * along with the target file.
     */
    NCheckResponse<Boolean> backupData(Set<ImportDataType> importDataType, File file);

    NCheckResponse<Boolean> restoreData(Set<ImportDataType> importDataType, File file);

    DataSource.Factory getPeripherals();

    NCheckResponse<Void> updateSetting(SettingsKey settingsKey, String value);

    NCheckResponse<Integer> getAuthenticationDataCount(long personId);

    NCheckResponse<Integer> getExistingPersonCount();

    NCheckResponse<List<PassIdData>> getPassIdDataList(Long passId);

    NCheckResponse<List<EventIdDataEntity>> getEventIdData(Long eventId);

    NCheckResponse<List<ReportView>> getWorkhourReport(Person person, Date registeredAt, Date vault, ReportView.SummarizeType summarizeType);

    NCheckResponse<Void> reEnrollData(Long personId);

    NCheckResponse<List<PassAssignment>> insertPasAssignments(List<PassAssignment> passAssignments, Long personId);

    NCheckResponse<List<PassAssignment>> createDefaultPasAssignment(Long passId, String locationCode);

    /**
     * Both login and logout hooks return void, so no result or status reaches the caller.
     */
    void logAdminLogout();

    void logAdminLogin();

    NCheckResponse<Peripheral> updatePeripheral(Peripheral Peripheral);

    NCheckResponse<ExternalExecutable> updateExternalExecutable(ExternalExecutable externalExecutable);

    NCheckResponse<List<ExternalExecutable>> getExternalExecutableList(long personId);

    NCheckResponse<Void> deleteTemplate(AuthenticationData authenticationData);

    /**
     * Enrollment returns the AuthenticationData and its EnrollResult together as one Pair inside
     * the response.
     */
    NCheckResponse<Pair<AuthenticationData, EnrollResult>> enrollTemplate(AuthenticationData authenticationData);

    NCheckResponse<Void> deletePerson(long personId);

    NCheckResponse<Person> insertPerson(Person person);

    NCheckResponse<Person> getPerson(long personId);

    NCheckResponse<Map<SettingsKey, String>> getAllSettings();

    NCheckResponse<Person> updatePerson(Person person);

    NCheckResponse<Void> deleteEventlog(Eventlog eventlog);

    NCheckResponse<Eventlog> getEventlog(Long eventId);

    NCheckResponse<Eventlog> addEventlog(Eventlog eventlog);

    DataSource.Factory getEventlogs(Date dateString, Person filterPerson, Task filterTask, boolean count);

    NCheckResponse<PeripheralConfiguration> updatePeripheralConfiguration(PeripheralConfiguration peripheralConfiguration);

    NCheckResponse<List<EventlogReportView>> getEventlogReport(Person filterPerson, Date startDate, Date endDate);

    NCheckResponse<List<PassAssignment>> getPassAssignments(long personId);
}
