/*
 * Maps the application's enums to strings and back for database storage, and packs a set of
 * compliance value types into one integer bit mask. Each enum pair stores the constant's name()
 * and restores it with valueOf, so a stored value reads back only while a constant with that exact
 * name exists. The static pairs expect non-null input, apart from the one guarded decoder. The two
 * compliance mask methods are instance methods and pass null through as null.
 */
package com.pelnenor.databaseutils.local.typeconverters;

import com.pelnenor.commonutils.bo.AuditLog;
import com.pelnenor.commonutils.bo.BiometricType;
import com.pelnenor.commonutils.bo.DeviceUpdate;
import com.pelnenor.commonutils.bo.ErrorEventType;
import com.pelnenor.commonutils.bo.EventOrigin;
import com.pelnenor.commonutils.bo.EventType;
import com.pelnenor.commonutils.bo.Eventlog;
import com.pelnenor.commonutils.bo.EventlogThumbnailSize;
import com.pelnenor.commonutils.bo.ExternalExecutable;
import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.bo.LeaveAndMission;
import com.pelnenor.commonutils.bo.LicenseStatus;
import com.pelnenor.commonutils.bo.OfflineSettings;
import com.pelnenor.commonutils.bo.PeripheralConfiguration;
import com.pelnenor.commonutils.bo.RosterType;
import com.pelnenor.commonutils.bo.SettingsKey;
import com.pelnenor.commonutils.bo.SyncEntity;
import com.pelnenor.commonutils.util.BinaryUtil;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class EnumTypeConverter {

    /**
     * name() throws NullPointerException on a null status; the stored text is the constant name
     * exactly as declared, case included.
     */
    public static String fromApprovalStatusToString(LeaveAndMission.ApprovalStatus status) {
        return status.name();
    }

    /**
     * valueOf throws IllegalArgumentException for any string that is not an exact constant name,
     * and NullPointerException for null; the other decoders below behave the same unless noted.
     */
    public static LeaveAndMission.ApprovalStatus fromStringToApprovalStatus(String status) {
        return LeaveAndMission.ApprovalStatus.valueOf(status);
    }

    public static String fromAuditActionToString(AuditLog.AuditAction action) {
        return action.name();
    }

    public static AuditLog.AuditAction fromStringToAuditAction(String action) {
        return AuditLog.AuditAction.valueOf(action);
    }

    public static String fromAuthenticationModeToString(PeripheralConfiguration.AuthenticationMode mode) {
        return mode.name();
    }

    public static PeripheralConfiguration.AuthenticationMode fromStringToAuthenticationMode(String mode) {
        return PeripheralConfiguration.AuthenticationMode.valueOf(mode);
    }

    public static String fromBiometricTypeToString(BiometricType type) {
        return type.name();
    }

    public static BiometricType fromStringToBiometricType(String type) {
        return BiometricType.valueOf(type);
    }

    public static String fromErrorEventTypeToString(ErrorEventType type) {
        return type.name();
    }

    public static ErrorEventType fromStringToErrorEventType(String type) {
        return ErrorEventType.valueOf(type);
    }
    
    public static String fromEventOriginToString(EventOrigin origin) {
        return origin.name();
    }

    public static EventOrigin fromStringToEventOrigin(String origin) {
        return EventOrigin.valueOf(origin);
    }

    /**
     * Deprecated but still callable; unlike its decoder, this encoder has no null guard, so a null
     * type throws.
     */
    @Deprecated
    public static String fromEventTypeToString(EventType type) {
        return type.name();
    }

    @Deprecated
    public static EventType fromStringToEventType(String type) {
        // The only decoder here that maps a null column back to null instead of throwing.
        return type == null ? null : EventType.valueOf(type);
    }

    /**
     * Each type adds its getBinary() bits through a bitwise OR, so types that share bits count
     * only once; for example, values 1 and 4 give 5. An empty set yields 0, while a null set
     * yields null.
     */
    public Integer complianceValueTypeToInt(Set<Eventlog.ComplianceValueType> valueTypes) {
        if (valueTypes != null) {
            Integer complianceValue = 0;
            for (Eventlog.ComplianceValueType type : valueTypes) {
                complianceValue |= type.getBinary();
            }
            return complianceValue;
        }
        return null;
    }

    /**
     * Reverse of complianceValueTypeToInt: the mask is passed to BinaryUtil together with every
     * ComplianceValueType constant, and the list it returns becomes the set; null input gives
     * null.
     */
    public Set<Eventlog.ComplianceValueType> intToComplianceValueType(Integer valueTypes) {
        if (valueTypes != null) {
            List<Eventlog.ComplianceValueType> selectedMessageTypes = BinaryUtil.getSelectionFromBinarySelection(valueTypes, Eventlog.ComplianceValueType.values());
            // LinkedHashSet keeps the order of the list BinaryUtil returned and drops any repeated
            // entry.
            return new LinkedHashSet<>(selectedMessageTypes);
        }
        return null;
    }

    public static String fromEventlogThumbnailSizeToString(EventlogThumbnailSize size) {
        return size.name();
    }

    public static EventlogThumbnailSize fromStringToEventlogThumbnailSize(String size) {
        return EventlogThumbnailSize.valueOf(size);
    }

    public static String fromEventsToString(PeripheralConfiguration.Events events) {
        return events.name();
    }

    public static PeripheralConfiguration.Events fromStringToEvents(String events) {
        return PeripheralConfiguration.Events.valueOf(events);
    }

    public static String fromIdDataSubTypeToString(IdDataSubType dataSubType) {
        return dataSubType.name();
    }

    public static IdDataSubType fromStringToIdDataSubType(String dataSubType) {
        return IdDataSubType.valueOf(dataSubType);
    }

    public static String fromLeavePolicyToString(LeaveAndMission.LeavePolicy policy) {
        return policy.name();
    }

    public static LeaveAndMission.LeavePolicy fromStringToLeavePolicy(String policy) {
        return LeaveAndMission.LeavePolicy.valueOf(policy);
    }

    /**
     * OfflineSettings.OfflineSettingKey and SettingsKey are separate enums with separate pairs,
     * and each name is checked only against its own enum's constants.
     */
    public static String fromOfflineSettingsKeyToString(OfflineSettings.OfflineSettingKey DbSettingsKey) {
        return DbSettingsKey.name();
    }

    public static OfflineSettings.OfflineSettingKey fromStringToOfflineSettingsKey(String DbSettingsKey) {
        return OfflineSettings.OfflineSettingKey.valueOf(DbSettingsKey);
    }

    /**
     * Deprecated pair for ExternalExecutable.TriggerOn; neither method guards against null.
     */
    @Deprecated
    public static String fromTriggerOnToString(ExternalExecutable.TriggerOn triggerOn) {
        return triggerOn.name();
    }

    @Deprecated
    public static ExternalExecutable.TriggerOn fromStringToTriggerOn(String triggerOn) {
        return ExternalExecutable.TriggerOn.valueOf(triggerOn);
    }

    public static String fromParameterToString(ExternalExecutable.Parameter parameter) {
        return parameter.name();
    }

    public static ExternalExecutable.Parameter fromStringToParameter(String parameter) {
        return ExternalExecutable.Parameter.valueOf(parameter);
    }

    public static String fromRosterTypeToString(RosterType status) {
        return status.name();
    }

    public static RosterType fromStringToRosterType(String status) {
        return RosterType.valueOf(status);
    }

    public static String fromSettingsKeyToString(SettingsKey settingsKey) {
        return settingsKey.name();
    }

    public static SettingsKey fromStringToSettingsKey(String settingsKey) {
        return SettingsKey.valueOf(settingsKey);
    }

    /**
     * The decoder comes before its encoder here, but LicenseStatus.Status is stored by name like
     * the other enums.
     */
    public static LicenseStatus.Status fromStringToStatus(String status) {
        return LicenseStatus.Status.valueOf(status);
    }

    public static String fromStatusToString(LicenseStatus.Status status) {
        return status.name();
    }

    /**
     * Sync status round-trips by constant name, so renaming a SyncStatus constant makes existing
     * rows fail in fromStringToSyncStatus.
     */
    public static String fromSyncStatusToString(SyncEntity.SyncStatus status) {
        return status.name();
    }

    public static SyncEntity.SyncStatus fromStringToSyncStatus(String status) {
        return SyncEntity.SyncStatus.valueOf(status);
    }

    public static String fromDeviceUpdateKeyToString(DeviceUpdate.DeviceUpdateKey key) {
        return key.name();
    }

    public static DeviceUpdate.DeviceUpdateKey fromStringToDeviceUpdateKey(String key) {
        return DeviceUpdate.DeviceUpdateKey.valueOf(key);
    }
}
