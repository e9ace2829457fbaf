/*
 * Lists every setting name the program recognizes, each paired with a default value stored as a
 * String, so a caller reads getDefaultValue() and parses it to the type that setting needs. JSON
 * input becomes a constant through safeValueOf, which maps any name it does not recognize to
 * UNKNOWN instead of failing. Defaults drawn from other enums hold that constant's name() text, so
 * the matching valueOf can turn them back into the constant.
 */
package com.pelnenor.commonutils.bo;

import com.fasterxml.jackson.annotation.JsonCreator;

/**
 * Constants are matched by exact name, so renaming one makes incoming text with the old name
 * resolve to UNKNOWN. Inserting a constant shifts the ordinal() of every constant after it.
 */
public enum SettingsKey {

    DAY_START_TIME("0"),
    /**
     * String.valueOf(2) yields "2", the same text a literal would give. The boolean defaults below
     * likewise become "true" or "false", whether they are written through String.valueOf,
     * Boolean.toString or as literals.
     */
    WEEK_START_DAY(String.valueOf(2)),
    MONTH_START_DATE("1"),
    DATE_FORMAT("yyyy-MM-dd"),
    TIME_FORMAT("HH:mm:ss"),
    AUTOMATIC_VISIT_REQUEST_ACCEPT(String.valueOf(false)),
    DUPLICATE_EVENT_TIMEOUT("3"),
    GROUP_TOKEN_REGISTRATION_ATTEMPTS("1"),
    USER_TOKEN_REGISTRATION_ATTEMPTS("1"),
    LOG_UNIDENTIFIED_IMAGES(String.valueOf(true)),
    UNIDENTIFIED_LOG_COUNT(String.valueOf(-1)),
    /**
     * The default is the constant name of EventlogThumbnailSize.MEDIUM, that is, the text
     * "MEDIUM".
     */
    EVENTLOG_IMAGE_SIZE(EventlogThumbnailSize.MEDIUM.name()),
    KIOSK_MODE_ENABLED("false"),
    KIOSK_MODE_EXIT_CODE(""),
    KIOSK_MODE_URL(""),
    KIOSK_CONFIG(""),
    SHIFT_START_TIME(String.valueOf(0)),
    SHIFT_END_TIME(String.valueOf(86399)),
    SHIFT_WORK_HOURS(String.valueOf(86400)),
    RESTRICT_CHECKIN(Boolean.FALSE.toString()),
    CHECKIN_START("0"),
    CHECKIN_END("0"),
    RESTRICT_CHECKOUT(Boolean.FALSE.toString()),
    CHECKOUT_START("0"),
    CHECKOUT_END("0"),
    BREAK_TIME(""),
    RESTRICT_OT(Boolean.FALSE.toString()),
    OT_START("0"),
    OT_END("0"),
    LIMIT_OT(Boolean.FALSE.toString()),
    MAX_OT("0"),
    DEFAULT_WITH_OTHER_SHIFTS(AllowDefaultShift.ALLOW_WHEN_SHIFT.name()),
    ENABLE_MAX_BREAK_TIME(String.valueOf(false)),
    MAX_BREAK_TIME("24"),
    AUTO_CHECKOUT(String.valueOf(false)),
    RECOGNITION_ACCURACY("48"),
    VERIFICATION_ACCURACY("36"),
    ENROLLMENT_ACCURACY("48"),
    FACE_CONFIDENCE("40"),
    FACE_QUALITY("40"),
    FINGER_QUALITY("50"),
    IRIS_QUALITY("30"),
    /**
     * Deprecated constants still exist, so safeValueOf keeps resolving their names rather than
     * returning UNKNOWN.
     */
    @Deprecated
    SERVER_LIVENESS_CHECK(String.valueOf(Boolean.FALSE)),
    SERVER_FACE_LIVENESS_MODE("DO_NOT_DETECT"),
    @Deprecated
    LIVENESS_CONFIDENCE_THRESHOLD("50"),
    SERVER_FACE_LIVENESS_CONFIDENCE_THRESHOLD("50"),
    PASSIVE_LIVENESS_QUALITY_THRESHOLD("60"),
    HIGH_SPEED_FACE_DETECTION("false"),
    
    ENROLLMENT_FACE_CONFIDENCE("30"),
    ENROLLMENT_FACE_QUALITY("48"),
    ENROLLMENT_FINGER_QUALITY("50"),
    ENROLLMENT_IRIS_QUALITY("50"),

    @Deprecated
    ENABLE_MASK_DETECTION(PropertyDetectionModes.DO_NOT_DETECT.name()),
    MASK_DETECTION_MODE(PropertyDetectionModes.DO_NOT_DETECT.name()),
    MASK_DETECTION_THRESHOLD("50"),
    VERIFY_ON_ID_FAIL("false"),
    MAX_FACE_YAW("30"),
    
    RESULT_DIALOG_TIMEOUT("5"),
    AUTOMATIC_REGISTRATION(String.valueOf(true)),
    OFFLINE_ENABLED(String.valueOf(false)),
    AUTO_SYNC_OFFLINE_DATA(String.valueOf(true)),
    AUTOMATIC_SYNC_INTERVAL("5"),
    SHOW_WORK_HOURS_CLIENT(String.valueOf(true)),
    ALLOW_WITHOUT_BIOMETRIC("false"),
    MANUAL_FACE_SELECTION("true"),
    LICENSE_ENABLED("false"),
    @Deprecated
    FACE_LIVENESS_MODE("NONE"),
    CLIENT_FACE_LIVENESS_MODE("DO_NOT_DETECT"),
    @Deprecated
    FACE_LIVENESS_THRESHOLD("50"),
    CLIENT_FACE_LIVENESS_CONFIDENCE_THRESHOLD("50"),
    OFFLINE_CLIENT_LOGIN("admin"),

    @Deprecated
    ALLOW_PREDEFINED_LOCATION(String.valueOf(false)),
    GPS_REQUIREMENT(GPSRequirementKey.ALWAYS_GPS.name()),

    LATE_CHECKOUT_REASON(String.valueOf(false)),
    ENABLE_MANUAL_EVENTS(String.valueOf(false)),
    MANUAL_CAPTURE_START(ManualCaptureStartTypes.SELECT_START_BUTTON.name()),

    @Deprecated
    ENABLE_HAT_DETECTION(String.valueOf(false)),
    HAT_DETECTION_MODE(PropertyDetectionModes.DO_NOT_DETECT.name()),
    HAT_DETECTION_THRESHOLD("48"),
    ENABLE_SELF_ENROLLMENT(String.valueOf(false)),
    ALLOW_VERIFY_BY_CLIENT(String.valueOf(false)),
    DETECT_FACES_WITH_MASK(String.valueOf(false)),
    VISITOR_PASS_GENERATE(VisitorPassGeneration.DISABLED.name()),
    MULTIFACE_MODE(String.valueOf(true)),
    ALLOW_CANCEL_EVENT(String.valueOf(true)),
    HIDE_USERLIST(String.valueOf(false)),
    CONTACTLESS_FINGER(String.valueOf(false)),

    PREDEFINED_LOCATION(""),

    TIME_VALIDATION_REQUIREMENT(PropertyDetectionModes.DO_NOT_DETECT.name()),
    TIME_VALIDATION_THRESHOLD("300"),
    /**
     * Fallback returned by safeValueOf for unrecognized names; its own default is the text
     * "UNKNOWN".
     */
    UNKNOWN("UNKNOWN");

    private final String defaultValue;

    private SettingsKey(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    /**
     * Jackson calls this to build a constant from a JSON string. valueOf is case-sensitive, so
     * "DATE_FORMAT" gives DATE_FORMAT, while "date_format" or "NO_SUCH_KEY" gives UNKNOWN. A null
     * name is not caught here, because Enum.valueOf throws NullPointerException for it.
     */
    @JsonCreator
    public static SettingsKey safeValueOf(String name) {
        try {
            return valueOf(name);
        } catch (IllegalArgumentException ex) {
            return UNKNOWN;
        }
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    /**
     * Values for MANUAL_CAPTURE_START, whose default is the name of SELECT_START_BUTTON.
     */
    public enum ManualCaptureStartTypes {
        CHECK_IN_CHECKOUT_SELECTION,
        SELECT_START_BUTTON
    }

    /**
     * Its single constant ALWAYS_GPS supplies the default text for GPS_REQUIREMENT.
     */
    public enum GPSRequirementKey {
        ALWAYS_GPS
    }

    public enum VisitorPassGeneration {
        DISABLED
    }
}
