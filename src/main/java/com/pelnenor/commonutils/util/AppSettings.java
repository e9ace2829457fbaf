/*
 * Reads and writes app settings in the default SharedPreferences, with one static accessor per
 * value, each reopening the preferences from the given Context. Getters return fixed defaults when
 * a key is absent, so a fresh install or a reset runs in server mode with the default database
 * key, the front camera and MQTT port 1883. setServer packs the public key as Base64 and the
 * certificate signatures as a JSON object keyed by decimal serials. getPublicKey and
 * getCertificateSignatures unpack them, return null for absent data and log unreadable data.
 * getConnectionParameters joins the stored key, mode and URL into the database's connection
 * settings.
 */
package com.pelnenor.commonutils.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.text.TextUtils;
import android.util.Base64;

import androidx.preference.PreferenceManager;

import com.pelnenor.commonutils.R;
import com.pelnenor.commonutils.bo.ConnectionParameters;
import com.pelnenor.commonutils.bo.Person;

import org.json.JSONObject;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The app's own settings, kept in the default shared preferences: server, mode, camera and
 * display options, database key, attendant, MQTT credentials and licence dongle.
 */
public class AppSettings {

    /**
     * Preference keys. Renaming any of them leaves values already saved under the old string
     * unreachable.
     */
    private static final String REMOTE_URL = "remote_url";
    private static final String APP_ORIENTATION_ENABLED = "app_orientation_enabled";
    private static final String APP_ORIENTATION = "app_orientation";
    private static final String ROTATION_SETTINGS_ENABLED = "rotation_settings_enabled";
    private static final String DISPLAY_ROTATION = "display_rotation";
    private static final String CAMERA_ORIENTATION = "camera_orientation";
    private static final String CAMERA_FACING = "camera_facing";
    private static final String PREVIEW_POSITION = "preview_position";
    private static final String MIRRORED = "mirrored";
    private static final String AUTO_CAPTURE = "auto_capture";
    private static final String FLASH_STATE = "flash_state";
    private static final String LIVENESS_FLASH = "liveness_flash";
    private static final String LOW_POWER_MODE = "low_power_mode";
    private static final String LOW_CPU_MODE = "low_cpu_mode";
    private static final String POWER_SAVING_MODE_TIMEOUT = "power_saving_mode_timeout";
    private static final String DEBUGGING = "enable_logging";
    private static final String START_APP_ON_RESTART = "start_app_on_restart";
    private static final String DEVICE_KIOSK_MODE = "device_kiosk_mode";
    private static final String ENCRYPTION_KEY = "encryption_key";
    private static final String DB_SIZE_AFTER_COMPACT = "db_size_after_compact";
    private static final String ATTENDANT = "attendant";
    private static final String ATTENDANT_MODE = "attendant_mode";
    private static final String ATTENDANT_OAUTH_INFO = "attendant_oauth_info";
    private static final String JSESSION_ID = "jsession_id";
    private static final String XSRF_TOKEN = "xsrf_token";
    private static final String SETTINGS_LIST = "settings_list";
    private static final String WORK_HOUR_RETRIEVAL_DATE_TIME = "work_hour_retrieval_date_time";
    private static final String MQTT_USER_NAME = "mqtt_user_name";
    private static final String MQTT_PASSWORD = "mqtt_password";
    private static final String MQTT_PORT = "mqtt_port";
    /**
     * Used when no port is stored; 1883 is the standard unencrypted MQTT port.
     */
    private static final int DEFAULT_MQTT_PORT = 1883;
    private static final String LICENSE_DONGLE_URL = "license_dongle_url";
    private static final String SERVER_LICENSE_RELEASED = "server_license_released";
    private static final String PUBLIC_KEY = "public_key";
    private static final String CERTIFICATE_SIGNATURES = "certificate_signatures";

    /**
     * Returned when no key is stored. isDefaultEncryptionKey compares against it, and
     * getConnectionParameters passes it on as the database key.
     */
    public static final String DEFAULT_ENCRYPTION_KEY = "default";

    /**
     * Every accessor reopens the default preferences, so these keys share one file with
     * resource-named keys such as R.string.standalone_key.
     */
    private static SharedPreferences preferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * apply updates memory at once and writes to disk in the background; the methods that need the
     * value on disk before returning call commit instead.
     */
    private static void putString(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    private static void putBoolean(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Removes every key, the encryption key and server data included, and writes synchronously;
     * afterwards every getter returns its default.
     */
    public static void reset(Context context) {
        preferences(context).edit().clear().commit();
    }

    // region server and mode

    public static String getRemoteURL(Context context) {
        // Null until setServer stores an address.
        return preferences(context).getString(REMOTE_URL, null);
    }

    public static boolean isStandaloneMode(Context context) {
        // The key comes from a string resource, unlike the constants above. A missing value means
        // false, which is server mode.
        return preferences(context).getBoolean(context.getString(R.string.standalone_key), false);
    }

    public static void setStandaloneMode(Context context, boolean standalone) {
        // commit writes synchronously, so the new mode is stored before this returns.
        preferences(context).edit().putBoolean(context.getString(R.string.standalone_key), standalone).commit();
    }

    /** The server as registration leaves it: its address (host and port, callers add the scheme), its key and accepted certificates. */
    public static void setServer(Context context, String remoteUrl, PublicKey publicKey, HashMap<BigInteger, byte[]> certificateSignatures) {
        // Builds a map from decimal serial to Base64 signature. For example, serial 255 with bytes
        // {1, 2, 3} becomes {"255":"AQID"}.
        JSONObject signatures = new JSONObject();
        // A failure here is only logged: for example, a null map throws NullPointerException at
        // keySet. The empty or partial object is still saved below.
        try {
            for (BigInteger serial : certificateSignatures.keySet()) {
                signatures.put(serial.toString(), Base64.encodeToString(certificateSignatures.get(serial), Base64.NO_WRAP));
            }
        } catch (Exception e) {
            LoggerUtil.log(AppSettings.class.getSimpleName(), "Certificate signatures not stored: ", e);
        }
        // One commit writes all three values together. A null key is stored as null, which the
        // editor treats as removing the entry, so getPublicKey then returns null.
        preferences(context).edit().putString(REMOTE_URL, remoteUrl)
                .putString(PUBLIC_KEY, publicKey != null ? Base64.encodeToString(publicKey.getEncoded(), Base64.NO_WRAP) : null)
                .putString(CERTIFICATE_SIGNATURES, signatures.toString()).commit();
    }

    /**
     * Always encrypted, keyed by the stored encryption key, and remote exactly when not
     * standalone. The URL is the stored host and port, even in standalone mode.
     */
    public static ConnectionParameters getConnectionParameters(Context context, String dbId, String cloudUrl, String cloudCnUrl) {
        ConnectionParameters parameters = new ConnectionParameters();
        parameters.setDbID(dbId);
        parameters.setKey(getEncryptionKey(context));
        parameters.setEncrypted(true);
        parameters.setRemote(!isStandaloneMode(context));
        parameters.setURL(getRemoteURL(context));
        return parameters;
    }

    public static PublicKey getPublicKey(Context context) {
        String encoded = preferences(context).getString(PUBLIC_KEY, null);
        if (encoded == null) {
            return null;
        }
        try {
            // Decodes the X.509-encoded bytes that setServer wrote. The factory is RSA, so a key
            // of another algorithm lands in the catch and yields null.
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(encoded, Base64.NO_WRAP)));
        } catch (Exception e) {
            LoggerUtil.log(AppSettings.class.getSimpleName(), "Stored public key is not readable: ", e);
            return null;
        }
    }

    /** Accepted server certificates: serial number to signature. */
    public static HashMap<BigInteger, byte[]> getCertificateSignatures(Context context) {
        String json = preferences(context).getString(CERTIFICATE_SIGNATURES, null);
        // Null means setServer never stored signatures. An empty map means it ran with no
        // certificates.
        if (json == null) {
            return null;
        }
        HashMap<BigInteger, byte[]> signatures = new HashMap<>();
        // A bad entry ends the loop, but entries read before it stay, so a partial map is returned
        // rather than null.
        try {
            JSONObject object = new JSONObject(json);
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String serial = keys.next();
                signatures.put(new BigInteger(serial), Base64.decode(object.getString(serial), Base64.NO_WRAP));
            }
        } catch (Exception e) {
            LoggerUtil.log(AppSettings.class.getSimpleName(), "Stored certificate signatures are not readable: ", e);
        }
        return signatures;
    }

    public static void setJSessionId(Context context, String jsessionId) {
        putString(context, JSESSION_ID, jsessionId);
    }

    public static void setXSRFToken(Context context, String xsrfToken) {
        putString(context, XSRF_TOKEN, xsrfToken);
    }

    public static void setSettingsList(Context context, String settingsList) {
        putString(context, SETTINGS_LIST, settingsList);
    }

    /** The engine properties read from a file, one key=value a line; empty when none. */
    public static String getSettingsList(Context context) {
        return preferences(context).getString(SETTINGS_LIST, "");
    }

    // endregion

    // region display and camera

    public static boolean isAppOrientationEnabled(Context context) {
        return preferences(context).getBoolean(APP_ORIENTATION_ENABLED, false);
    }

    /** The screen orientation in degrees: 0, 90, 180 or 270. */
    public static int getAppOrientation(Context context) {
        return preferences(context).getInt(APP_ORIENTATION, 0);
    }

    public static boolean isRotationSettingsEnabled(Context context) {
        return preferences(context).getBoolean(ROTATION_SETTINGS_ENABLED, false);
    }

    /** The display rotation as a Surface.ROTATION_* value (0 to 3). */
    public static int getDisplayRotation(Context context) {
        return preferences(context).getInt(DISPLAY_ROTATION, 0);
    }

    /** The camera orientation in degrees. */
    public static int getCameraOrientation(Context context) {
        return preferences(context).getInt(CAMERA_ORIENTATION, 0);
    }

    public static int getCurrentCameraFacing(Context context) {
        // Defaults to the front camera when nothing is stored.
        return preferences(context).getInt(CAMERA_FACING, Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    /** The preview position: 0 top, 1 center, 2 bottom. */
    public static int getPreviewPosition(Context context) {
        return preferences(context).getInt(PREVIEW_POSITION, 1);
    }

    public static boolean isMirrored(Context context) {
        return preferences(context).getBoolean(MIRRORED, false);
    }

    public static boolean isAutoCaptureEnable(Context context) {
        // Auto capture and shutter sound default to on; every other boolean setting here defaults
        // to off.
        return preferences(context).getBoolean(AUTO_CAPTURE, true);
    }

    public static boolean isShutterSoundEnabled(Context context) {
        return preferences(context).getBoolean(context.getString(R.string.capture_sound_key), true);
    }

    public static void setFlashState(Context context, boolean on) {
        putBoolean(context, FLASH_STATE, on);
    }

    public static boolean isFlashOn(Context context) {
        return preferences(context).getBoolean(FLASH_STATE, false);
    }

    public static boolean isLivenessFlashOn(Context context) {
        return preferences(context).getBoolean(LIVENESS_FLASH, false);
    }

    public static void setLivenessFlash(Context context, boolean on) {
        putBoolean(context, LIVENESS_FLASH, on);
    }

    // endregion

    // region power and device

    public static boolean isLowPowerMode(Context context) {
        return preferences(context).getBoolean(LOW_POWER_MODE, false);
    }

    public static boolean isLowCPUMode(Context context) {
        return preferences(context).getBoolean(LOW_CPU_MODE, false);
    }

    public static boolean isInPowersavingMode(Context context) {
        // The timeout is stored as a string. A missing value or "0" means off; anything else, for
        // example "30", means on.
        return !"0".equals(preferences(context).getString(POWER_SAVING_MODE_TIMEOUT, "0"));
    }

    public static boolean isDebuggingEnabled(Context context) {
        return preferences(context).getBoolean(DEBUGGING, false);
    }

    public static boolean isStartAppOnRestart(Context context) {
        return preferences(context).getBoolean(START_APP_ON_RESTART, false);
    }

    public static boolean isDeviceKioskEnabled(Context context) {
        return preferences(context).getBoolean(DEVICE_KIOSK_MODE, false);
    }

    public static void setDeviceKioskMode(Context context, boolean enabled) {
        putBoolean(context, DEVICE_KIOSK_MODE, enabled);
    }

    // endregion

    // region database

    public static String getEncryptionKey(Context context) {
        // Never null: storing null removes the entry, and the default comes back.
        return preferences(context).getString(ENCRYPTION_KEY, DEFAULT_ENCRYPTION_KEY);
    }

    public static void setEncryptionKey(Context context, String key) {
        // commit writes synchronously, so the new key is stored before this returns.
        preferences(context).edit().putString(ENCRYPTION_KEY, key).commit();
    }

    public static boolean isDefaultEncryptionKey(Context context) {
        // Also true right after reset, because clearing brings back the default.
        return DEFAULT_ENCRYPTION_KEY.equals(getEncryptionKey(context));
    }

    public static float getDbSizeAfterCompact(Context context) {
        // 0 until a size is first stored.
        return preferences(context).getFloat(DB_SIZE_AFTER_COMPACT, 0f);
    }

    public static void setDbSizeAfterCompact(Context context, float size) {
        preferences(context).edit().putFloat(DB_SIZE_AFTER_COMPACT, size).apply();
    }

    // endregion

    // region attendant

    public static Person getAttendant(Context context) {
        String json = preferences(context).getString(ATTENDANT, null);
        // Null when nothing is stored; otherwise the stored JSON is turned back into a Person with
        // a Gson built from GsonHelper.
        return json == null ? null : GsonHelper.getBuilder().create().fromJson(json, Person.class);
    }

    public static void setAttendant(Context context, Person person) {
        // Passing null removes the entry, so getAttendant then gives null and isAttendant gives
        // false.
        putString(context, ATTENDANT, person == null ? null : GsonHelper.getBuilder().create().toJson(person));
    }

    public static void setAttendantMode(Context context, String mode) {
        putString(context, ATTENDANT_MODE, mode);
    }

    public static void setAttendantOauthInfo(Context context, String oauthInfo) {
        putString(context, ATTENDANT_OAUTH_INFO, oauthInfo);
    }

    /** An attendant is logged in when a person and a role are stored for it. */
    public static boolean isAttendant(Context context) {
        // Needs both a stored person and a non-empty mode. For example, a stored person with mode
        // "" gives false.
        return getAttendant(context) != null && !TextUtils.isEmpty(preferences(context).getString(ATTENDANT_MODE, null));
    }

    // endregion

    // region work hours, MQTT, licence

    public static String getWorkHourRetrievalDateTime(Context context) {
        return preferences(context).getString(WORK_HOUR_RETRIEVAL_DATE_TIME, null);
    }

    public static void setWorkHourRetrievalDateTime(Context context, String dateTime) {
        putString(context, WORK_HOUR_RETRIEVAL_DATE_TIME, dateTime);
    }

    public static String getMQTTUserName(Context context) {
        // User name and password default to the empty string, not null.
        return preferences(context).getString(MQTT_USER_NAME, "");
    }

    public static void setMQTTUserName(Context context, String userName) {
        putString(context, MQTT_USER_NAME, userName);
    }

    public static String getMQTTPassword(Context context) {
        return preferences(context).getString(MQTT_PASSWORD, "");
    }

    public static void setMQTTPassword(Context context, String password) {
        putString(context, MQTT_PASSWORD, password);
    }

    /** The port of the device's own MQTT broker. */
    public static int getMQQTPort(Context context) {
        return preferences(context).getInt(MQTT_PORT, DEFAULT_MQTT_PORT);
    }

    public static String getLicenseDongleUrl(Context context) {
        // Null until setLicenseDongleURL stores a URL.
        return preferences(context).getString(LICENSE_DONGLE_URL, null);
    }

    public static void setLicenseDongleURL(Context context, String url) {
        putString(context, LICENSE_DONGLE_URL, url);
    }

    public static void setServerLicenseReleaseState(Context context, boolean released) {
        // Written through apply, so it reaches disk in the background.
        putBoolean(context, SERVER_LICENSE_RELEASED, released);
    }

    // endregion
}
