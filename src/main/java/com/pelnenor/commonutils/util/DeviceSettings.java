/*
 * Keeps this device's registration in static fields, loaded by initialize and written back as one
 * DeviceView JSON string in the default shared preferences. initialize has to run first: it sets
 * the preferences, the device code and the peripheral types that the other methods use.
 * Registration answers (DeviceView) and synchronisation answers (PingResult) are merged into the
 * fields, and most updates then store them again. The settings map always holds an entry for each
 * SettingsKey, first its default and then any server value. Restricted locations, the last event
 * log and the last work-hour report are held only in memory.
 */
package com.pelnenor.commonutils.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.preference.PreferenceManager;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.pelnenor.commonutils.bo.Application;
import com.pelnenor.commonutils.bo.Device;
import com.pelnenor.commonutils.bo.DeviceSetting;
import com.pelnenor.commonutils.bo.DeviceView;
import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.bo.Peripheral;
import com.pelnenor.commonutils.bo.PeripheralConfiguration;
import com.pelnenor.commonutils.bo.Person;
import com.pelnenor.commonutils.bo.RestrictedLocation;
import com.pelnenor.commonutils.bo.ServiceInfo;
import com.pelnenor.commonutils.bo.SettingsKey;
import com.pelnenor.commonutils.bo.UserGroup;
import com.pelnenor.commonutils.bo.view.PhysicalLocationView;
import com.pelnenor.commonutils.bo.view.EventlogView;
import com.pelnenor.commonutils.view.ReportView;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * This device as the app knows it: its registration with the server (device, peripherals,
 * default peripheral configuration, settings, service info) kept in the default shared
 * preferences, the device settings with their defaults, and the local engine properties.
 */
public class DeviceSettings {

    private static final String LOG_TAG = DeviceSettings.class.getSimpleName();

    /**
     * Preference keys: DEVICE_VIEW holds the whole registration as JSON, and the others hold
     * single strings.
     */
    private static final String DEVICE_VIEW = "device_settings_device_view";
    private static final String DEVICE_CODE = "device_settings_device_code";
    private static final String DB_ID = "device_settings_db_id";
    private static final String APP_VERSION = "device_settings_app_version";
    private static final String OS_VERSION = "device_settings_os_version";
    // The database id that the local device controller reports for a standalone device once it is registered.
    private static final String STANDALONE_DB_ID = "Standalone";

    /**
     * Ignoring unknown properties lets stored JSON with extra fields still be read.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    /**
     * Null until initialize runs; until then store() writes nothing.
     */
    private static SharedPreferences sPreferences;
    private static Application sApplication;
    private static String sDeviceCode;
    private static String sDbId = STANDALONE_DB_ID;
    private static String sAppVersion = "";
    private static String sOSVersion = "";
    private static IdDataSubType[] sPeripheralTypes = IdDataSubType.values();
    /**
     * Used for the default configuration of new devices; initialize replaces it.
     */
    private static PeripheralConfiguration.AuthenticationMode sAuthenticationMode = PeripheralConfiguration.AuthenticationMode.IDENTIFICATION;

    private static Device sDevice;
    private static PeripheralConfiguration sPeripheralConfiguration;
    /**
     * An EnumMap iterates in SettingsKey declaration order, so getDeviceSettings lists settings in
     * that order.
     */
    private static final Map<SettingsKey, String> sSettings = new EnumMap<>(SettingsKey.class);
    private static final Map<String, String> sLocalSettings = new HashMap<>();
    private static ServiceInfo sServiceInfo;
    /**
     * Never null: clear, updateDevice and updateRestrictedLocations only ever assign a list here.
     */
    private static List<RestrictedLocation> sRestrictedLocations = new ArrayList<>();
    private static EventlogView sLastEventlog;
    private static ReportView sLastWorkHourReport;
    private static Person sPerson;
    private static UserGroup sRegisteredUserGroup;
    private static PhysicalLocationView sDeviceLocation;
    private static Integer sIdentifyPersonTypes;

    /**
     * Loads what is stored for this device; a device that was never registered gets a new device
     * code and a default peripheral configuration with the given authentication mode.
     */
    public static void initialize(Context context, Application application, String appVersion,
                                  PeripheralConfiguration.AuthenticationMode authenticationMode, IdDataSubType[] peripheralTypes) {
        sPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        sApplication = application;
        sAuthenticationMode = authenticationMode;
        sPeripheralTypes = peripheralTypes;
        // The device code is created once and survives reset(), which does not remove DEVICE_CODE,
        // so peripheral codes stay the same across registrations.
        sDeviceCode = sPreferences.getString(DEVICE_CODE, null);
        if (sDeviceCode == null) {
            sDeviceCode = UUID.randomUUID().toString();
            sPreferences.edit().putString(DEVICE_CODE, sDeviceCode).apply();
        }
        // Clearing first drops values left from an earlier initialize and fills every setting with
        // its default, which the stored settings then override.
        clear();
        sDbId = sPreferences.getString(DB_ID, STANDALONE_DB_ID);
        // A stored version wins; the given appVersion is used only when none is stored, and
        // getDevice later records the current one.
        sAppVersion = sPreferences.getString(APP_VERSION, appVersion);
        sOSVersion = sPreferences.getString(OS_VERSION, String.valueOf(Build.VERSION.SDK_INT));
        String stored = sPreferences.getString(DEVICE_VIEW, null);
        if (stored != null) {
            try {
                // An unreadable stored device is logged and skipped, so the device falls back to a
                // new, unregistered one below.
                apply(MAPPER.readValue(stored, DeviceView.class));
            } catch (JsonProcessingException e) {
                LoggerUtil.log(LOG_TAG, "Stored device is not readable: ", e);
            }
        }
        if (sDevice == null) {
            sDevice = getNewDevice(appVersion, application, peripheralTypes);
        }
        if (sPeripheralConfiguration == null) {
            // Without a stored configuration, the device's default one is used; for a new device,
            // that one carries the given authentication mode.
            sPeripheralConfiguration = sDevice.getDefaultConfiguration();
        }
        initializeLocalSettings(context);
    }

    /** Reads the engine properties (key=value lines) chosen in the settings. */
    public static void initializeLocalSettings(Context context) {
        // Cleared first so that lines removed from the list no longer apply.
        sLocalSettings.clear();
        String settingsList = AppSettings.getSettingsList(context);
        if (settingsList == null) {
            return;
        }
        // Lines are split on LF or CRLF, and each line at its first '=': a=b=c gives key a with
        // value b=c. Lines without '=' or with a blank key are skipped, and a later duplicate key
        // wins.
        for (String line : settingsList.split("\\r?\\n")) {
            String[] parts = line.split("=", 2);
            if (parts.length == 2 && !parts[0].trim().isEmpty()) {
                sLocalSettings.put(parts[0].trim(), parts[1].trim());
            }
        }
    }

    public static String getLocalDeviceSetting(String key, String defaultValue) {
        String value = sLocalSettings.get(key);
        return value != null ? value : defaultValue;
    }

    public static void reset(Context context) {
        // commit() writes synchronously. After reset, sDevice is null until initialize runs again,
        // so isRegistered() is false and getDevice returns null.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .remove(DEVICE_VIEW).remove(DB_ID).remove(APP_VERSION).remove(OS_VERSION).commit();
        clear();
    }

    /** Forgets the device held in memory, so that only what is stored is loaded again. */
    private static void clear() {
        sDevice = null;
        sPeripheralConfiguration = null;
        sServiceInfo = null;
        sRestrictedLocations = new ArrayList<>();
        sLastEventlog = null;
        sLastWorkHourReport = null;
        sPerson = null;
        sRegisteredUserGroup = null;
        sDeviceLocation = null;
        sIdentifyPersonTypes = null;
        sDbId = STANDALONE_DB_ID;
        sSettings.clear();
        // Each key gets its default value, so getDeviceSetting and getDeviceSettings cover all
        // keys before any server value arrives.
        for (SettingsKey key : SettingsKey.values()) {
            sSettings.put(key, key.getDefaultValue());
        }
    }

    // region device

    /** A device record that the server has not seen yet, with a peripheral of each given type. */
    public static Device getNewDevice(String appVersion, Application application, IdDataSubType[] peripheralTypes) {
        Device device = new Device();
        List<Peripheral> peripherals = new ArrayList<>();
        for (IdDataSubType type : peripheralTypes) {
            Peripheral peripheral = new Peripheral();
            peripheral.setPeripheralType(type);
            peripheral.setPeripheralName(type.name());
            // Each code is the device code plus the type name: code X and a type named T give X_T.
            // sDeviceCode is set by initialize, which must have run.
            peripheral.setPeripheralCode(sDeviceCode + "_" + type.name());
            peripherals.add(peripheral);
        }
        device.setPeripherals(peripherals);
        PeripheralConfiguration configuration = new PeripheralConfiguration();
        configuration.setAuthenticationMode(sAuthenticationMode);
        configuration.setDefaultConfig(true);
        device.setDefaultConfiguration(configuration);
        // Unregistered until registerDevice marks a device returned by the server.
        device.setRegistered(false);
        return device;
    }

    public static Device getNewDevice(String appVersion, Application application) {
        return getNewDevice(appVersion, application, sPeripheralTypes);
    }

    /** The device record to send to the server; sending it records the app and OS version. */
    public static Device getDevice(String appVersion) {
        // The versions are kept in memory and in the preferences even when no device is held; the
        // returned device may be null before initialize or after reset.
        sAppVersion = appVersion;
        sOSVersion = String.valueOf(Build.VERSION.SDK_INT);
        if (sPreferences != null) {
            sPreferences.edit().putString(APP_VERSION, sAppVersion).putString(OS_VERSION, sOSVersion).apply();
        }
        return sDevice;
    }

    public static void registerDevice(DeviceView deviceView) throws JsonProcessingException {
        // Marked registered before it is applied, so isRegistered() turns true and the flag is
        // stored.
        if (deviceView.getDevice() != null) {
            deviceView.getDevice().setRegistered(true);
        }
        updateDevice(deviceView);
    }

    public static void updateDevice(DeviceView deviceView) throws JsonProcessingException {
        // Unlike the other updates, a JSON failure here is thrown to the caller; by then the
        // in-memory state is already applied.
        apply(deviceView);
        store();
    }

    public static void updateDevice(Device device) {
        // Replaces the device only; the current peripheral configuration and settings stay.
        sDevice = device;
        storeQuietly();
    }

    /**
     * Applies what a synchronisation brought. The answer is whether the settings changed, so the
     * app has to restart its device-dependent parts.
     */
    public static boolean updateDevice(PingResult pingResult) {
        // A copy of the settings before the update; EnumMap equality compares every key and value.
        Map<SettingsKey, String> before = new EnumMap<>(sSettings);
        // Fields missing from the answer keep their current value, except the last event log,
        // which is always replaced, even by null.
        if (pingResult.getPeripherals() != null && sDevice != null) {
            sDevice.setPeripherals(pingResult.getPeripherals());
        }
        if (pingResult.getDefaultPeripheralConfiguration() != null) {
            sPeripheralConfiguration = pingResult.getDefaultPeripheralConfiguration();
        }
        if (pingResult.getDeviceSettings() != null) {
            updateSettings(pingResult.getDeviceSettings());
        }
        if (pingResult.getRestrictedLocations() != null) {
            sRestrictedLocations = pingResult.getRestrictedLocations();
        }
        if (pingResult.getServiceInfo() != null) {
            sServiceInfo = pingResult.getServiceInfo();
        }
        sLastEventlog = pingResult.getLastEventlog();
        if (pingResult.getWorkHourReport() != null && !pingResult.getWorkHourReport().isEmpty()) {
            // Only the first work-hour report is kept; a null or empty list keeps the previous
            // one.
            sLastWorkHourReport = pingResult.getWorkHourReport().get(0);
        }
        // The blocked flag follows each answer, but only on an existing device.
        setBlocked(pingResult.isDeviceBlocked());
        storeQuietly();
        // For example, OFFLINE_ENABLED going from false to true gives true; new peripherals or new
        // service info alone give false.
        return !before.equals(sSettings);
    }

    public static void updatePeripherals(List<Peripheral> peripherals, PeripheralConfiguration defaultConfiguration) {
        if (sDevice != null) {
            sDevice.setPeripherals(peripherals);
            sDevice.setDefaultConfiguration(defaultConfiguration);
        }
        // The same configuration becomes both the device's default and the current one; when no
        // device is held, it still becomes the current one.
        sPeripheralConfiguration = defaultConfiguration;
        storeQuietly();
    }

    public static void updateSettings(List<DeviceSetting> settings) {
        for (DeviceSetting setting : settings) {
            // Null and UNKNOWN keys are skipped; keys absent from the list keep their current
            // value rather than going back to the default.
            if (setting.getSettingKey() != null && setting.getSettingKey() != SettingsKey.UNKNOWN) {
                sSettings.put(setting.getSettingKey(), setting.getSettingValue());
            }
        }
        storeQuietly();
    }

    public static void updateServiceInfo(ServiceInfo serviceInfo) {
        sServiceInfo = serviceInfo;
        storeQuietly();
    }

    public static void updateRestrictedLocations(List<RestrictedLocation> restrictedLocations) {
        // Held in memory only; store() does not include restricted locations.
        sRestrictedLocations = restrictedLocations != null ? restrictedLocations : new ArrayList<>();
    }

    public static void setBlocked(boolean blocked) {
        if (sDevice != null) {
            // Changes only memory; the flag is written when the next store runs.
            sDevice.setBlocked(blocked);
        }
    }

    private static void apply(DeviceView deviceView) {
        if (deviceView.getDevice() != null) {
            sDevice = deviceView.getDevice();
        }
        // The view's configuration wins; without one, the device's default is used, and if that is
        // missing too, the current one stays.
        if (deviceView.getDefaultPeripheralConfiguration() != null) {
            sPeripheralConfiguration = deviceView.getDefaultPeripheralConfiguration();
        } else if (sDevice != null && sDevice.getDefaultConfiguration() != null) {
            sPeripheralConfiguration = sDevice.getDefaultConfiguration();
        }
        if (deviceView.getDeviceSettings() != null) {
            for (DeviceSetting setting : deviceView.getDeviceSettings()) {
                if (setting.getSettingKey() != null && setting.getSettingKey() != SettingsKey.UNKNOWN) {
                    sSettings.put(setting.getSettingKey(), setting.getSettingValue());
                }
            }
        }
        // Overwritten even with null, so a view without a person ends a personal registration.
        sPerson = deviceView.getPerson();
        sRegisteredUserGroup = deviceView.getRegisteredUserGroup();
        sDeviceLocation = deviceView.getDeviceLocation();
        sIdentifyPersonTypes = deviceView.getIdentifyPersonTypes();
        if (deviceView.getServiceInfo() != null) {
            sServiceInfo = deviceView.getServiceInfo();
            // The database id changes only when the service info names one; otherwise the current
            // id stays.
            if (sServiceInfo.getDatabaseID() != null) {
                sDbId = sServiceInfo.getDatabaseID();
            }
        }
    }

    private static void store() throws JsonProcessingException {
        if (sPreferences == null) {
            return;
        }
        DeviceView deviceView = new DeviceView();
        deviceView.setDevice(sDevice);
        deviceView.setDefaultPeripheralConfiguration(sPeripheralConfiguration);
        deviceView.setDeviceSettings(getDeviceSettings());
        deviceView.setServiceInfo(sServiceInfo);
        deviceView.setPerson(sPerson);
        deviceView.setRegisteredUserGroup(sRegisteredUserGroup);
        deviceView.setDeviceLocation(sDeviceLocation);
        deviceView.setIdentifyPersonTypes(sIdentifyPersonTypes);
        // apply() writes in the background; DB_ID is stored beside the JSON because initialize
        // reads it as its own key.
        sPreferences.edit().putString(DEVICE_VIEW, MAPPER.writeValueAsString(deviceView)).putString(DB_ID, sDbId).apply();
    }

    private static void storeQuietly() {
        try {
            store();
        } catch (JsonProcessingException e) {
            // The in-memory state stays updated even when it could not be stored.
            LoggerUtil.log(LOG_TAG, "Failed to store the device: ", e);
        }
    }

    // endregion

    // region getters

    public static String getDeviceSetting(SettingsKey key) {
        String value = sSettings.get(key);
        // Falls back to the default when a server setting arrived with a null value.
        return value != null ? value : key.getDefaultValue();
    }

    public static List<DeviceSetting> getDeviceSettings() {
        // New DeviceSetting objects, one for each key, are built on every call.
        List<DeviceSetting> settings = new ArrayList<>();
        for (Map.Entry<SettingsKey, String> entry : sSettings.entrySet()) {
            DeviceSetting setting = new DeviceSetting();
            setting.setSettingKey(entry.getKey());
            setting.setSettingValue(entry.getValue());
            settings.add(setting);
        }
        return settings;
    }

    public static PeripheralConfiguration getPeripheralConfiguration() {
        return sPeripheralConfiguration;
    }

    public static Peripheral getPeripheral(IdDataSubType type) {
        if (sDevice == null || sDevice.getPeripherals() == null) {
            return null;
        }
        // The first peripheral of the type wins if the device lists several.
        for (Peripheral peripheral : sDevice.getPeripherals()) {
            if (peripheral.getPeripheralType() == type) {
                return peripheral;
            }
        }
        return null;
    }

    /** Records whether the peripheral is connected; the answer is whether that changed. */
    public static boolean setConnectivity(IdDataSubType type, boolean connected) {
        Peripheral peripheral = getPeripheral(type);
        // A peripheral already connected that is asked to connect again gives false, and an
        // unknown type gives false too; the change is not stored.
        if (peripheral == null || peripheral.isConnected() == connected) {
            return false;
        }
        peripheral.setConnected(connected);
        return true;
    }

    public static boolean isBlocked(IdDataSubType type) {
        Peripheral peripheral = getPeripheral(type);
        return peripheral != null && peripheral.isBlocked();
    }

    /** The device may record events unless the server blocked it. */
    public static boolean isEnabled() {
        // No device counts as enabled.
        return sDevice == null || !sDevice.isBlocked();
    }

    public static boolean isRegistered() {
        return sDevice != null && sDevice.isRegistered();
    }

    public static boolean isOfflineEnabled() {
        // parseBoolean gives true only for "true" in any case; a null value gives false.
        return Boolean.parseBoolean(getDeviceSetting(SettingsKey.OFFLINE_ENABLED));
    }

    /** A personal registration ties the device to one person. */
    public static boolean isPersonalRegistration() {
        return sPerson != null;
    }

    public static Person getPerson() {
        return sPerson;
    }

    public static UserGroup getRegisteredUserGroup() {
        return sRegisteredUserGroup;
    }

    public static PhysicalLocationView getDeviceLocation() {
        return sDeviceLocation;
    }

    /** Which person types the device identifies, as a bit field of Person.PersonType; null when unset. */
    public static Integer getIdentifyPersonTypes() {
        return sIdentifyPersonTypes;
    }

    public static List<RestrictedLocation> getRestrictedLocations() {
        return sRestrictedLocations;
    }

    public static EventlogView getLastEventlog() {
        return sLastEventlog;
    }

    public static ReportView getLastWorkHourReport() {
        return sLastWorkHourReport;
    }

    public static String getServerVersion() {
        return sServiceInfo != null ? sServiceInfo.getServerVersion() : null;
    }

    public static Application getApplicationType() {
        return sApplication;
    }

    public static String getAppVersion() {
        return sAppVersion;
    }

    public static String getOSVersion() {
        return sOSVersion;
    }

    public static String getDeviceCode() {
        return sDeviceCode;
    }

    public static String getDbId() {
        return sDbId != null ? sDbId : STANDALONE_DB_ID;
    }

    // endregion
}
