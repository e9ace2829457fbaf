/*
 * Defines the shared vocabulary of a biometric, card and document reading service: integer method
 * IDs that select an operation, integer result and status codes, and string keys that name inputs
 * and outputs. It also declares enums for providers, license states and license operations. Nested
 * classes group the keys and codes for the database, the face engine, the fingerprint engine and
 * ICAO document reading. Every int and String field is a compile-time constant, so the compiler
 * copies its value into each class that reads it, and a changed value reaches those classes only
 * once they are recompiled. The grouping arrays near the end repeat method IDs as literal numbers
 * instead of referring to the fields.
 */
package com.zalrafen.constants;

/**
 * Declared final so it cannot be subclassed, and every member is static, so callers use these
 * values only through the class name.
 */
public final class ServiceConstants {
    /*
     * Package/Action name for service.
     */
    public static final String CREDENCE_PACKAGE = "com.zalrafen.service";
    /**
     * Built by concatenation at compile time, so with the package string above this is
     * "com.zalrafen.service.SERVICE". The class-name constant below adds the simple class name to
     * the same package, so editing the package string changes all three values together.
     */
    public static final String CREDENCE_SERVICE = CREDENCE_PACKAGE + ".SERVICE";
    public static final String CREDENCE_SERVICE_CLASS = CREDENCE_PACKAGE + ".CredenceService";
    public static final String CREDENCE_IMAGE_CAPTURE = "com.zalrafen.camera.IMAGE_CAPTURE";

    /*
     * Package name for algorithm service.
     */
    public static final String ALGORITHMS_PACKAGE = "com.zalrafen.algorithms";
    /**
     * Follows the same package-plus-suffix pattern as the service action above, rooted at its own
     * package, and evaluates to "com.zalrafen.algorithms.SERVICE".
     */
    public static final String ALGORITHMS_SERVICE = ALGORITHMS_PACKAGE + ".SERVICE";

	/*
     * Provider, provider config, and result status, constants and enums.
	 */
    public static final String FACE_PROVIDER = "FACE_PROVIDER";
    /**
     * Provider keys are strings equal to their own field names, like most keys in this class. Two
     * keys with the same text cannot be told apart once passed as a value, so a new key must not
     * reuse existing text unless it is meant to address the same entry.
     */
    public static final String FINGERPRINT_PROVIDER = "FINGERPRINT_PROVIDER";
    public static final String IRIS_PROVIDER = "IRIS_PROVIDER";

    public static final String NONE = "NONE";
    /**
     * NONE here is a String, while Provider.NONE is an enum constant and ICAO.NONE is the int -1,
     * so the three are not interchangeable despite sharing a name.
     */
    public static final String BOTH_EYES = "BOTH_EYES";
    public static final String LEFT_EYE = "LEFT_EYE";
    public static final String RIGHT_EYE = "RIGHT_EYE";

	/*--------------------------------------------------------- 
	 * Methods and constants for all scanner types in service.
	 *---------------------------------------------------------*/
    public static final int MANAGE_PROVIDER_LICENSE = 61;
    /**
     * IDs 61 and 62 come after SWITCH_MOBILE_DATA_ID (59) and CALIBRATE_FINGERPRINT (60). IDs are
     * declared out of numeric order across the whole class, so check a new method ID against every
     * int field before choosing its number.
     */
    public static final int MANAGE_PROVIDER_MULTIPLE_LICENSE = 62;
    public static final String OPERATION_TYPE = "OPERATION_TYPE";
    public static final String INNOVATRICS_IDKIT_LICENSE_KEY = "INNOVATRICS_IDKIT_LICENSE_KEY";
    public static final String INNOVATRICS_ISO_LICENSE_KEY = "INNOVATRICS_ISO_LICENSE_KEY";

    public static final String DATABASE_PROVIDER = "DATABASE_PROVIDER";
    /**
     * Keys for the database provider and its status; the Database nested class further down holds
     * the keys and codes for individual records.
     */
    public static final String DATABASE_STATUS = "DATABASE_STATUS";

	/*---------------------------------- 
	 * Methods to get versions and IDs.
	 *---------------------------------*/

    //---------------------------------
    // Method IDs for device management.
    //---------------------------------
    public static final int GET_CONFIGURATION = 1;
    /**
     * Method IDs and result codes share numbers, for example GET_CONFIGURATION and RESULT_OK are
     * both 1, so an int only has meaning together with the key or parameter it was read from.
     */
    public static final int GET_HARDWARE_IDENTIFIER = 2;
    //---------------------------------
    public static final int ENABLE_FILE_ACCESS_OVER_USB = 15;
	/*
     * Get providers details id
	 */
    public static final int GET_PROVIDERS_DETAILS_ID = 58;
	/*
     * Switch mobile data ID
	 */
    public static final int SWITCH_MOBILE_DATA_ID = 59;
    /**
     * These are string keys, not method IDs. GET_PROVIDERS_DETAILS has the same wording as
     * GET_PROVIDERS_DETAILS_ID (58), but one is a String and the other an int, so neither can
     * stand in for the other.
     */
    public static final String SWITCH_MOBILE_DATA_FLAG = "SWITCH_MOBILE_DATA_FLAG";
    public static final String SWITCH_DATA_STATUS_MESSAGE = "SWITCH_DATA_STATUS_MESSAGE";
    public static final String GET_PROVIDERS_DETAILS = "GET_PROVIDERS_DETAILS";
    public static final String CREDENCE_SDK_JAR_VERSION = "CREDENCE_SDK_JAR_VERSION";
    //--------------------------
    // Version and Id info fetch.
    //--------------------------
    public static final String VERSION_CODE = "VERSION_CODE";
    /**
     * Version and device identity keys; each key's text equals its field name, so a value stored
     * under DEVICE_IMEI is found under the literal text "DEVICE_IMEI".
     */
    public static final String VERSION_NAME = "VERSION_NAME";
    public static final String PRODUCT_NAME = "PRODUCT_NAME";
    public static final String DEVICE_ANDROID_ID = "DEVICE_ANDROID_ID";
    public static final String DEVICE_BT_MAC = "DEVICE_BT_MAC";
    public static final String DEVICE_WIFI_MAC = "DEVICE_WIFI_MAC";
    public static final String DEVICE_IMEI = "DEVICE_IMEI";
    public static final String DEVICE_TYPE = "DEVICE_TYPE";
    public static final String DEVICE_FAMILY = "DEVICE_FAMILY";
    public static final String DEVICE_ID = "DEVICE_ID";
    public static final String DEVICE_SERIAL_NUMBER = "DEVICE_SERIAL_NUMBER";
    public static final String DEVICE_SIM_ICCID = "DEVICE_SIM_ICCID";

    //----------------------------------------------
    // Resulting status and details for all methods.
    //----------------------------------------------
    public static final int RESULT_OK = 1;
    /**
     * General result codes run from 1 to 6 with no gaps. The special statuses below fill a
     * separate block from 94 to 99, with ON_PAUSE taking 98, so every value in both blocks is
     * already used.
     */
    public static final int RESULT_FAIL = 2;
    public static final int RESULT_INTERMEDIATE = 3;
    public static final int RESULT_API_UNAVAILABLE = 4;
    public static final int RESULT_WARNING = 5;
    public static final int RESULT_INVALID_INPUT_PARAMETERS = 6;
    public static final int ON_PAUSE = 98;

    //-------------------------------------------
    // Special result status id and configuration.
    //-------------------------------------------
    public static final int TIMED_OUT = 95;
    /**
     * Declared out of numeric order: SYSTEM_NORMAL (94) is the lowest in its block, and SCREEN_OFF
     * (96) and SYSTEM_OFF (97) follow further down. Sort by value, not by position, when looking
     * for a free code.
     */
    public static final int SYSTEM_NORMAL = 94;
    public static final int SYSTEM_OFF = 97;
    public static final int SCREEN_OFF = 96;
    public static final int CANCEL_CAPTURE = 99;
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String RESULT_DETAILS = "RESULT_DETAILS";
    public static final String RESPONSE_SIZE = "RESPONSE_SIZE";
    public static final String RESPONSE_DETAILS = "RESPONSE_FILE_NAME";
    public static final String RESPONSE_FILE_NAME = "RESPONSE_FILE_NAME";
    public static final String RESPONSE_FILE_DATA = "RESPONSE_FILE_DATA";
    /**
     * The input file keys repeat the size, name and data stems of the response file keys above,
     * giving one set of keys for what is sent and one for what comes back.
     */
    public static final String INPUT_FILE_SIZE = "INPUT_FILE_SIZE";
    public static final String INPUT_FILE_NAME = "INPUT_FILE_NAME";
    public static final String INPUT_FILE_DATA = "INPUT_FILE_DATA";
    public static final String CARD_ATR = "CARD_ATR";
    //---------------------------------------------------
    // Quality, NFC status and preferences method IDs.
    //---------------------------------------------------
    public static final int GET_FACE_QUALITY = 8;
    /**
     * GET_FACE_QUALITY (8) is also listed in FACE_API_IDS and GET_FINGER_QUALITY (9) in
     * FINGERPRINT_API_IDS, so changing either number here also requires editing that array by
     * hand.
     */
    public static final int GET_FINGER_QUALITY = 9;
    public static final int NFC_STATUS_UPDATE = 19;
    public static final int GET_PREFERENCES = 28;
    /*
     * Constants to keep track of certain values. FACE_QUALITY and FINGER_QUALITY values are results
     * form face and fingerprint quality after a capture operation. Values USE_FLASH, ROLL_SINGLE_FINGER,
     * TWO_FINGERS are used to set and get the preferences.
     */

    public static final int CONVERT_WSQ = 6;
    /**
     * These adjacent conversion IDs belong to different features: CONVERT_WSQ (6) is listed in
     * FINGERPRINT_API_IDS and CONVERT_KIND7 (7) in IRIS_API_IDS. Also, 6 is the same number as
     * RESULT_INVALID_INPUT_PARAMETERS.
     */
    public static final int CONVERT_KIND7 = 7;
    public static final String APP_SHARED_PREFS = "APP_SHARED_PREFS";
    public static final String PREFERENCES_KEY = "PREFERENCES_KEY";
    public static final String PREFERENCES_VALUE = "PREFERENCES_VALUE";
    /**
     * Of the preference names given in the block comment above, only USE_FLASH is declared here;
     * TWO_FINGERS and ROLL_SINGLE_FINGER are declared in the fingerprint section.
     */
    public static final String USE_FLASH = "USE_FLASH";
    // Event when NFC event is started
    public static final String NFC_STATUS_STRING = "NFC_STATUS_STRING";

    /*------------------------------------------------- 
	 * Conversion, scoring and NFC method IDs.
	 *-------------------------------------------------*/
    public static final int GET_NFIQ_SCORE = 46;
    /**
     * GET_NFIQ_SCORE (46) and DECOMPRESS_WSQ (48) are both in FINGERPRINT_API_IDS; 47, the number
     * between them, is CARD_SYNC_COMMAND in the card section.
     */
    public static final int DECOMPRESS_WSQ = 48;

    public static final int CONVERT_JPEG = 14;
    public static final int CONVERT_FMD = 16;
    public static final int COMPARE_FMD = 17;
    /**
     * CONVERT_FMD (16) and COMPARE_FMD (17) have _SYNC IDs 56 and 53, which cannot be derived from
     * these numbers, so always refer to each ID by its own constant.
     */
    public static final int READ_NFC = 18;

    public static final String APDU = "APDU";
    public static final String NFC_CARD = "NFC_CARD";
    public static final String NFC_DATA = "NFC_DATA";
    public static final String DATA = "DATA";

	/*------------------------------------------------------ 
	 * All Fingerprint Methods and constants for both scanners.
	 *-----------------------------------------------------*/
	/*
     * Differentiate between Fingerprint scanner types.
	 */
    public static final String FINGERPRINT_SCANNER = "FINGERPRINT_SCANNER";

    public static final String TWO_FINGERS = "TWO_FINGERS";
    //Constants to define Scanner method call types. (non-srvs)
    public static final int GRAB_FINGERPRINT = 4;
    /**
     * GRAB_FINGERPRINT (4) and GRAB_FINGERPRINT_SYNC (49) appear in none of the grouping arrays,
     * so any lookup by those arrays places them in no feature group.
     */
    public static final int GRAB_FINGERPRINT_SYNC = 49;

    public static final String FP_FORMAT = "FP_FORMAT";
    public static final String FP_HINT = "FP_HINT";

    /*
     * Fingerprint output data keys.
     */
    public static final String FP_ISO = "FP_ISO";
    public static final String FP_BITMAP = "FP_BITMAP";
    public static final String FP_ARRAY = "FP_ARRAY";
    public static final String FP_FMD = "FP_FMD";

    /**
     * Each conversion direction pairs with its _SYNC ID at a gap of 11 (43 with 54, 44 with 55),
     * unlike the face engine IDs, whose gap is 4. All four are listed in FINGERPRINT_API_IDS.
     */
    public static final int BC_CONVERT_FMD_TO_CCF = 43;
    public static final int BC_CONVERT_CCF_TO_FMD = 44;
    public static final int BC_CONVERT_FMD_TO_CCF_SYNC = 54;
    public static final int BC_CONVERT_CCF_TO_FMD_SYNC = 55;
    public static final String BC_FMD_TO_CCF_INPUT = "BC_FMD_TO_CCF_INPUT";
    public static final String BC_FMD_TO_CCF_OUTPUT = "BC_FMD_TO_CCF_OUTPUT";
    public static final String BC_CCF_TO_FMD_INPUT = "BC_CCF_TO_FMD_INPUT";
    /**
     * Besides BC_CCF_TO_FMD_INPUT, the CCF-to-FMD conversion has four companion keys, X and Y
     * resolution and X and Y size, each under its own key.
     */
    public static final String BC_CCF_TO_FMD_INPUT_RESOLUTION_X = "BC_CCF_TO_FMD_INPUT_RESOLUTION_X";
    public static final String BC_CCF_TO_FMD_INPUT_RESOLUTION_Y = "BC_CCF_TO_FMD_INPUT_RESOLUTION_Y";
    public static final String BC_CCF_TO_FMD_INPUT_SIZE_X = "BC_CCF_TO_FMD_INPUT_SIZE_X";
    public static final String BC_CCF_TO_FMD_INPUT_SIZE_Y = "BC_CCF_TO_FMD_INPUT_SIZE_Y";
    public static final String BC_CCF_TO_FMD_OUTPUT = "BC_CCF_TO_FMD_OUTPUT";

    /**
     * Groups the keys and codes used with the database method IDs ENROLL through MATCH_FACE (400
     * to 406). MATCH_SCORE here has the same text as FaceEngine.MATCH_SCORE, so both fields
     * address one key whichever is used.
     */
    public static class Database {
        public static final String DPI = "DPI";
        public static final String FLAG = "FLAG";
        public static final String ID = "ID";
        public static final String BIO_INDEX = "BIO_INDEX";
        public static final String IMAGE_INDEX = "IMAGE_INDEX";
        public static final String IMAGE_DATA = "IMAGE_DATA";
        public static final String BIOMETRIC_TYPE = "BIOMETRIC_TYPE";
        public static final String TEMPLATE_DATA = "TEMPLATE_DATA";
        public static final String MATCH_SCORE = "MATCH_SCORE";
        public static final String STATUS = "STATUS";

        // Biometric type values.
        public static final int FINGERPRINT = 0;
        public static final int FACE = 1;
        public static final int IRIS = 2;

        //Fragmentation message types.
        public static final int MSG_START = 0;
        public static final int MSG_END = 1;
        public static final int MSG_START_END = 2;
        public static final int MSG_MIDDLE = 3;
    }

    //-----------------------------------
    // Fingerprint scanner type constants.
    //-----------------------------------
    public static final String FINGERPRINT_SCANNER_TYPE = "FINGERPRINT_SCANNER_TYPE";
    public static final String FAP10 = "FAP10";
    public static final String FAP20 = "FAP20";
    public static final String FAP30 = "FAP30";
    public static final String FAP45 = "FAP45";
    public static final String FAP50 = "FAP50";

    //--------------------------------------------
    // Fingerprint status and results for each scan.
    //--------------------------------------------
    public static final String FINGERPRINT_STATUS = "FINGERPRINT_STATUS";
    /**
     * FINGER_QUALITY is a string key, unlike the int method ID GET_FINGER_QUALITY (9); the block
     * comment in the preferences section names this key as the quality result after a capture.
     */
    public static final String FINGER_QUALITY = "FINGER_QUALITY";
    public static final String FP_SCORE = "FP_SCORE";
    /*
     * Constants to reference fingerprint file path.
     */
    public static final String FP_FILEPATH = "FP_FILEPATH";

    /**
     * Finger mode values. TWO_FINGERS is declared in the fingerprint header section rather than
     * next to SINGLE_FINGER and TWO_FINGERS_SPLIT here.
     */
    public static final String SINGLE_FINGER = "SINGLE_FINGER";
    public static final String ROLL_SINGLE_FINGER = "ROLL_SINGLE_FINGER";
    public static final String TWO_FINGERS_SPLIT = "TWO_FINGERS_SPLIT";
    public static final String FOUR_FINGERS = "FOUR_FINGERS";

    /*
    * Card Management feature`s service API ids
    */
    public static final int CARD_CONNECT_SYNC = 50;
    public static final int CARD_DISCONNECT_SYNC = 51;
    public static final int CARD_COMMAND = 12;
    public static final int CARD_SYNC_COMMAND = 47;

    /*
	 * Fingerprint open, close and compare method IDs.
	 */
    public static final int OPEN_FINGERPRINT = 52;
    /**
     * COMPARE_FMD_SYNC (53) and COMPARE_FMD_1_TO_N (57) are listed in FINGERPRINT_API_IDS, while
     * OPEN_FINGERPRINT (52) and CLOSE_FINGERPRINT (36) are not.
     */
    public static final int COMPARE_FMD_SYNC = 53;
    public static final int COMPARE_FMD_1_TO_N = 57;
    public static final int CLOSE_FINGERPRINT = 36;

    public static final String FP_FILEPATH_ARRAY = "FP_FILEPATH_ARRAY";

    public static final int CALIBRATE_FINGERPRINT = 60;

    public static final String FP_FINGER1_FILEPATH = "FP_FINGER1_FILEPATH";

    public static final int CONVERT_FMD_SYNC = 56;

    public static final String FP_FINGER2_FILEPATH = "FP_FINGER2_FILEPATH";
    /*
	 * Two finger operations constants.
	 */
    public static final String FP_ISO_FINGER1 = "FP_ISO_FINGER1";
    /**
     * The two-finger keys reuse the FP_ISO and FP_BITMAP stems with FINGER1 and FINGER2 suffixes,
     * and the file path keys above follow the same numbering.
     */
    public static final String FP_BITMAP_FINGER1 = "FP_BITMAP_FINGER1";
    public static final String FP_ISO_FINGER2 = "FP_ISO_FINGER2";
    public static final String FP_BITMAP_FINGER2 = "FP_BITMAP_FINGER2";
    public static final String FP_BITMAP_ARRAY = "FP_BITMAP_ARRAY";
    //--------------------------------------------------
    // Fingerprint real time image 1-2 finger constants.
    //--------------------------------------------------
    public static final String FP_RAW_IMAGE = "FP_RAW_IMAGE";
    public static final String FP_RAW_IMAGE_HINT = "FP_RAW_IMAGE_HINT";
    public static final String FP_RAW_IMAGE_1 = "FP_RAW_IMAGE_1";
    public static final String FP_RAW_IMAGE_2 = "FP_RAW_IMAGE_2";

    /*--------------------------------------------------------- 
     * Common constants for all FA scanner types used in service.
     *---------------------------------------------------------*/

    public static final String FACE_STATUS = "FACE_STATUS";

    /*----------------------------------------------------------------
     * Constants for Face Capture functionality with primary scanner.
     *--------------------------------------------------------------*/
    public static final int FACE_CAMERA_PREVIEW = 10;
    /**
     * Preview (10), capture (11) and CAMERA_FLASH_CONTROL (25) are all listed in FACE_API_IDS, so
     * changing any of these numbers requires editing that array too.
     */
    public static final int FACE_CAMERA_CAPTURE = 11;

    public static final int CAMERA_FLASH_CONTROL = 25;
    public static final String FLASH_STATE = "FLASH_STATE";

    /*
     * Face image JPEG and PNG output and quality, all IDs and enums.
     */

    public static final String FACE_JPEG = "FACE_JPEG";
    public static final String FACE_PNG = "FACE_PNG";
    /**
     * FACE_QUALITY is the string key whose name matches the GET_FACE_QUALITY method ID (8); the
     * two are a String and an int and are never compared with each other.
     */
    public static final String FACE_QUALITY = "FACE_QUALITY";

	/*----------------------------------------------------------------
	 * Constants for Face Capture functionality with specific scanner.
	 *--------------------------------------------------------------*/

    /*
     * Specify and get current camera.
     */
    public static final String USB_CAMERA = "USB_CAMERA";
    public static final String FACE_FILEPATH = "FACE_FILEPATH";
    public static final String USB_FILE_ACCESS = "USB_FILE_ACCESS";

    /*------------------------------------------------------ 
	 * All IRIS Methods and constants for both scanners.
	 *-----------------------------------------------------*/
	/*
     * Single IR, dual IR and 8 IR constants.
	 */
    public static final int CAPTURE_IRISES = 5;
    /**
     * CAPTURE_IRISES (5) and CLOSE_IRIS (41) are both in IRIS_API_IDS, while IRIS_SCANNER between
     * them is a string key, not an ID.
     */
    public static final String IRIS_SCANNER = "IRIS_SCANNER";
    public static final int CLOSE_IRIS = 41;

    public static final String IRIS_QUALITY_LEFT = "IRIS_QUALITY_LEFT";
    public static final String IRIS_QUALITY_RIGHT = "IRIS_QUALITY_RIGHT";
    public static final String IRIS_LEFT_FILEPATH = "IRIS_LEFT_FILEPATH";
    public static final String IRIS_RIGHT_FILEPATH = "IRIS_RIGHT_FILEPATH";
    public static final String IRIS_STATUS = "IRIS_STATUS";
    public static final String IRIS_RIGHT_BITMAP = "IRIS_RIGHT_BITMAP";
    public static final String IRIS_LEFT_BITMAP = "IRIS_LEFT_BITMAP";
    /**
     * FMD_MATCHER and the WSQ keys are declared among the iris constants, but CREATE_WSQ_IMAGE
     * (45) is grouped in FINGERPRINT_API_IDS, so a constant's position in this class does not tell
     * which feature it belongs to.
     */
    public static final String FMD_MATCHER = "FMD_MATCHER";
    public static final String WSQ_BITRATE = "WSQ_BITRATE";
    public static final String WSQ_FILEPATH = "WSQ_FILEPATH";
    public static final int CREATE_WSQ_IMAGE = 45;
    /**
     * These left and right path keys share the KIND7 stem with CONVERT_KIND7 (7), which is listed
     * in IRIS_API_IDS.
     */
    public static final String KIND7_RIGHT_FILEPATH = "KIND7_RIGHT_FILEPATH";
    public static final String KIND7_LEFT_FILEPATH = "KIND7_LEFT_FILEPATH";
    public static final String PROTOCOL_T0_T1 = "PROTOCOL_T0_T1";

    // Face engine method IDs.
    public static final int DETECT = 201;
    /**
     * Face engine IDs fill 201 to 209. Each _SYNC ID equals its counterpart plus 4 (DETECT 201
     * with DETECT_SYNC 205, COMPARE 204 with COMPARE_SYNC 208), VERIFY_LIVENESS (209) has no pair,
     * and all nine are in FACE_API_IDS.
     */
    public static final int ANALYZE = 202;
    public static final int CREATE_TEMPLATE = 203;
    public static final int COMPARE = 204;
    public static final int DETECT_SYNC = 205;
    public static final int ANALYZE_SYNC = 206;
    public static final int CREATE_TEMPLATE_SYNC = 207;
    public static final int COMPARE_SYNC = 208;
    public static final int VERIFY_LIVENESS = 209;

    //--------------------------------------------
    // Constants for Face and Iris gps coordinates.
    //--------------------------------------------
    public static final String LATITUDE = "LATITUDE";
    public static final String LONGITUDE = "LONGITUDE";

    /*
     * Biometric enrollment and match method IDs and result keys.
     */
    public static final int ENROLL_BIOMETRICS = 20;
    /**
     * ENROLL_BIOMETRICS (20) and MATCH_BIOMETRICS (21) are separate from the database ENROLL (400)
     * and MATCH (404). Several keys below contain a space or drop the SUBJECT_ prefix, for example
     * "SUBJECT NAME" and "FPMATCH", so the field name is not the key text.
     */
    public static final int MATCH_BIOMETRICS = 21;
    public static final String SUBJECT_NAME = "SUBJECT NAME";
    public static final String SUBJECT_ID = "SUBJECT ID";
    public static final String STATUS_STRING = "STATUS STRING";
    public static final String SUBJECT_FPMATCH = "FPMATCH";
    public static final String SUBJECT_FACEMATCH = "FACEMATCH";
    public static final String SUBJECT_IRISMATCH = "IRISMATCH";
    public static final String SUBJECT_FACEIMAGE = "FACEIMAGE";
    public static final String SUBJECT_GPS = "GPS";

    /*
     * Database method IDs.
     */
    public static final int ENROLL = 400;
    /**
     * Database IDs run from 400 to 406 with no gaps, and MATCH_FACE (406) comes after DELETE
     * rather than next to MATCH.
     */
    public static final int UPDATE = 401;
    public static final int READ = 402;
    public static final int VERIFY = 403;
    public static final int MATCH = 404;
    public static final int DELETE = 405;
    public static final int MATCH_FACE = 406;

    /*
    * API ids grouped by biometric feature.
    */
    public static final int[] FINGERPRINT_API_IDS = {6, 9, 16, 17, 43, 44, 45, 46, 48, 53, 54, 55, 56, 57};
    /**
     * The grouping arrays repeat IDs as literal numbers, so changing a method ID's value above
     * leaves the old number in its array until the array is edited by hand. The arrays do not
     * cover every ID: grab, open and close fingerprint, card and MRZ IDs are in none of them.
     */
    public static final int[] IRIS_API_IDS = {5, 7, 41};
    /**
     * Holds GET_FACE_QUALITY (8), preview (10), capture (11), CAMERA_FLASH_CONTROL (25) and the
     * nine face engine IDs from 201 to 209.
     */
    public static final int[] FACE_API_IDS = {8, 10, 11, 25, 201, 202, 203, 204, 205, 206, 207, 208, 209};
    /**
     * The numbers 300, 301 and 302 are READ_DOCUMENT, READ_SPECIFIC_DOCUMENT and
     * GENERATE_IS_CERTIFICATE_REQUEST, declared in the ICAO section below.
     */
    public static final int[] ICAO_API_IDS = {300, 301, 302};
    public static final int[] DATABASE_API_IDS = {400, 401, 402, 403, 403, 404, 405, 406};

    /*--------------------------------------------------------- 
	 * Constants used for ICAO functionality for both scanners.
	 *---------------------------------------------------------*/
    public static final String ICAO_PROVIDER = "ICAO_PROVIDER";
    /**
     * ICAO IDs fall in two ranges: reader open, read and close at 38 to 40, and document and
     * certificate operations from 300 to 303.
     */
    public static final String ICAO_STATUS = "ICAO_STATUS";
    public static final int ICAO_READER_OPEN = 38;
    public static final int ICAO_READER_READ = 39;
    public static final int ICAO_READER_CLOSE = 40;
    public static final int READ_DOCUMENT = 300;
    public static final int READ_SPECIFIC_DOCUMENT = 301;
    public static final int GENERATE_IS_CERTIFICATE_REQUEST = 302;
    public static final int REGISTER_ICAO_CERTIFICATE = 303;

    public static final String EPASSPORT_READER = "EPASSPORT_READER";

    /**
     * The ePassport card IDs 32 to 34 and MRZ_STATUS_CHANGE (35) form a run. The MRZ IDs below are
     * declared in the order read (26), close (31), open (30), which is not their numeric order.
     */
    public static final int EPASS_CARD_OPEN = 32;
    public static final int EPASS_CARD_COMMAND = 33;
    public static final int EPASS_CARD_CLOSE = 34;
    public static final int MRZ_STATUS_CHANGE = 35;

    public static final int READ_MRZ = 26;
    public static final int CLOSE_MRZ = 31;
    public static final int OPEN_MRZ = 30;

    public static final String MRZ_STATUS_STRING = "MRZ_STATUS_STRING";
    public static final String MRZ_DATA_PARSED_STRING = "MRZ_DATA_PARSED_STRING";
    public static final String MRZ_DATA_RAW_BYTES = "MRZ_DATA_RAW_BYTES";
    public static final String MRZ_DATA_RAW_STRING = "MRZ_DATA_RAW_STRING";

    /**
     * SET_PREFERENCES (29) is numerically next to GET_PREFERENCES (28) in the quality section.
     * This block mixes card, MRZ and firmware update IDs with string keys, so search by value when
     * adding an ID.
     */
    public static final int SET_PREFERENCES = 29;
    public static final int SCARD_STATUS_CHANGE = 37;
    public static final String MRZ_PREVIOUS_STATUS = "MRZ_PREVIOUS_STATUS";
    public static final int DO_FW_UPDATE = 42;
    public static final String CARD_PREVIOUS_STATUS = "CARD_PREVIOUS_STATUS";
    public static final int CARD_OPEN_COMMAND = 24;
    public static final String CARD_CURRENT_STATUS = "CARD_CURRENT_STATUS";
    /**
     * The key text is "MRZ_CURRENT_STATUS", with the same MRZ_ prefix as MRZ_PREVIOUS_STATUS, even
     * though the field name differs.
     */
    public static final String MR_CURRENT_STATUS = "MRZ_CURRENT_STATUS";
    public static final int CARD_CLOSE_COMMAND = 27;
    public static final int CARD_STATUS_CHANGE = 22;
    public static final int GET_CARD_STATUS = 23;
    /**
     * The key text here is just "CARD", not the field name.
     */
    public static final String CARD_READER = "CARD";
    public static final String MRZ_READER = "MRZ_READER";
    public static final int CHECK_ALGORITHM_LICENSES = 13;

    public static final String FMD_DATA_1 = "FMD_DATA_1";
    public static final String FMD_DATA_2 = "FMD_DATA_2";

    public static final String NFIQ_SCORE_DATA = "NFIQ_SCORE_DATA";
    public static final String WSQ_ARRAY = "WSQ_ARRAY";
    public static final String WSQ_ARRAY_1 = "WSQ_ARRAY_1";
    public static final String WSQ_ARRAY_2 = "WSQ_ARRAY_2";

    /*
     * Face camera identifier.
     */
    public static final String FACE_CAMERA = "FACE_CAMERA";

    /*
    * Provider, provider config, and result status, constants and enums.
    */
    public static final String PROVIDER = "PROVIDER";

    /**
     * Enum constants have no explicit codes. Passed by ordinal(), NOT_AVAILABLE is 0 and INVALID
     * is 4, so inserting or reordering constants changes those numbers, and renaming one changes
     * what name() and valueOf() use.
     */
    public enum LicenseStatus {
        NOT_AVAILABLE,
        NOT_APPLICABLE,
        ACTIVATED,
        DEACTIVATED,
        INVALID
    }

    /**
     * Eight constants with NONE first at ordinal 0; the same ordinal and name cautions as for
     * LicenseStatus apply.
     */
    public enum Provider {
        NONE,
        CRYPTOVISION,
        LUNA,
        AWARE,
        NEUROTECHNOLOGY,
        INNOVATRICS,
        CREDENCE,
        HUAWEI
    }

    /**
     * DEACTIVATE_LICENCE and DEACTIVATE_ALL_LICENCE spell licence with a c, unlike the other
     * constants, and valueOf() needs that exact spelling.
     */
    public enum OperationType {
        GENERATE_LICENSE_REQUEST,
        REGISTER_LICENSE,
        DEACTIVATE_LICENCE,
        DEACTIVATE_ALL_LICENCE,
        GET_LICENSE_STATUS
    }

    /*
     * ISO/ANSI Biometric feature template standards cases supported.
     */
    public static final String ISO_19794_2_2005 = "ISO_19794_2_2005";
    /**
     * The two supported template standards, given as string values equal to their field names.
     */
    public static final String ANSI_378_2004 = "ANSI_378_2004";

    /**
     * Keys for face engine inputs and results. FACE_ENGINE_PROVIDER (1200), like
     * FingerprintEngine's 1100, is far above the highest method ID declared here (406), so the two
     * sets of numbers cannot collide.
     */
    public static class FaceEngine {
        public static final int FACE_ENGINE_PROVIDER = 1200;

        public static final String IMAGE_QUALITY = "IMAGE_QUALITY";
        public static final String HEAD_POSE_ESTIMATION = "HEAD_POSE_ESTIMATION";
        public static final String HEAD_POSE_DIRECTION = "HEAD_POSE_DIRECTION";
        public static final String HAS_GLASSES = "HAS_GLASSES";
        public static final String GENDER = "GENDER";
        public static final String AGE = "AGE";
        public static final String DOMINANT_EMOTION = "DOMINANT_EMOTION";
        public static final String FACE_ENGINE_PROVIDER_ERROR = "FACE_ENGINE_PROVIDER_ERROR";
        public static final String FACE_IMAGE_HEIGHT = "FACE_IMAGE_HEIGHT";
        public static final String FACE_IMAGE_WIDTH = "FACE_IMAGE_WIDTH";
        public static final String FACE_RECT = "FACE_RECT";
        public static final String FACE_VIEW = "FACE_VIEW";
        public static final String FACE_BITMAP = "FACE_BITMAP";
        public static final String FACE_BITMAP_BYTES = "FACE_BITMAP_BYTES";
        /**
         * TEMPLATE names one template, while comparing two templates uses the TEMPLATE_ONE and
         * TEMPLATE_TWO keys below.
         */
        public static final String TEMPLATE = "TEMPLATE";

        /*
         * Face compare template data keys.
         */
        public static final String TEMPLATE_ONE = "TEMPLATE_ONE";
        public static final String TEMPLATE_TWO = "TEMPLATE_TWO";

        public static final String FACE_LANDMARK5 = "FACE_LANDMARK5";
        public static final String FACE_LANDMARK68 = "FACE_LANDMARK68";
        /**
         * Same text as Database.MATCH_SCORE, so the two fields address one key.
         */
        public static final String MATCH_SCORE = "MATCH_SCORE";


        /*
        * Face Liveness result holders from sdk.
        */
        public static final String FACE_LIVENESS_SCORE = "FACE_LIVENESS_SCORE";
        /**
         * Liveness output is spread over seven separate keys, from the score through the raw
         * result, so each value must be read under its own key.
         */
        public static final String FACE_LIVENESS_RESULT = "FACE_LIVENESS_RESULT";
        public static final String FACE_LIVENESS_BLINK_RESULT = "FACE_LIVENESS_BLINK_RESULT";
        public static final String FACE_LIVENESS_VIDEO_URI = "FACE_LIVENESS_VIDEO_URI";
        public static final String FACE_LIVENESS_PROGRESS = "FACE_LIVENESS_PROGRESS";
        public static final String FACE_LIVENESS_STATUS = "FACE_LIVENESS_STATUS";
        public static final String FACE_LIVENESS_SDK_RESULT = "FACE_LIVENESS_SDK_RESULT";
    }

    public static class FingerprintEngine {

        /**
         * The only member is this provider code, which sits 100 below FaceEngine's 1200.
         */
        public static final int FP_ENGINE_PROVIDER = 1100;

    }

    /**
     * Keys for fields read from ICAO documents, plus data group numbers, authentication codes and
     * card profiles. NONE here is the int -1, below every DG number and below BAC (0), so it
     * cannot be mistaken for either.
     */
    public static class ICAO {

        /**
         * Document field outputs
         */
        public static final String DATE_OF_BIRTH = "DATE_OF_BIRTH";
        public static final String PERSONAL_NUMBER = "PERSONAL_NUMBER";

        public static final String PRIMARY_ID = "PRIMARY_ID";
        public static final String SECONDARY_ID = "SECONDARY_ID";
        public static final String PERMANENT_ADDRESS = "PERMANENT_ADDRESS";
        public static final String PHONE_NUMBER = "PHONE_NUMBER";

        public static final String NAME_OF_HOLDER = "NAME_OF_HOLDER";

        public static final int NONE = -1;

        public static final String ISSUING_AUTHORITY = "ISSUING_AUTHORITY";
        public static final String FP_TEMPLATE_POSITION = "FP_TEMPLATE_POSITION";
        public static final String FP_POSITIONS = "FP_POSITIONS";

        public static final String FP_TEMPLATE_MINUTIAE = "FP_TEMPLATE_MINUTIAE";

        /**
         * Same text as FaceEngine.GENDER, so the two fields address one key.
         */
        public static final String GENDER = "GENDER";

        public static final String PERSONAL_SUMMARY = "PERSONAL_SUMMARY";
        public static final String TAX_EXIT_REQS = "TAX_EXIT_REQS";

        /**
         * Additional data groups.
         */
        public static final int DG11 = 11;
        /**
         * DG11 and DG12 are declared here, and DG1 to DG10 further down; together they cover 1 to
         * 12, each equal to the number in its name.
         */
        public static final int DG12 = 12;
        public static final String NAME_OF_OTHER_PERSONS = "NAME_OF_OTHER_PERSONS";
        public static final String CUSTODY_INFORMATION = "CUSTODY_INFORMATION";

        public static final String PROFESSION = "PROFESSION";
        public static final String PROOF_OF_CITIZENSHIP = "PROOF_OF_CITIZENSHIP";
        public static final String DATE_OF_ISSUE = "DATE_OF_ISSUE";
        public static final String OTHER_VALID_TD_NUMBERS = "OTHER_VALID_TD_NUMBERS";

        public static final String PERSONALIZATION_SYSTEM_SERIAL_NUMBER = "PERSONALIZATION_SYSTEM_SERIAL_NUMBER";
        public static final String DATE_TIME_OF_PERSONALIZATION = "DATE_TIME_OF_PERSONALIZATION";
        public static final String ENDORSEMENT_OBSERVATIONS = "ENDORSEMENT_OBSERVATIONS";


        public static final String DG3_FP_DONE = "DG3_FP_DONE";
        public static final String DG3_ADDRESS_DESCRIPTION = "DG3_ADDRESS_DESCRIPTION";
        public static final String DG3_STREET_ADDRESS = "DG3_STREET_ADDRESS";
        public static final String DG3_STREET_NUMBER = "DG3_STREET_NUMBER";
        public static final String DG10_FP_DONE = "DG10_FP_DONE";
        public static final String FULL_DOB = "FULL_DOB";
        public static final String DG4_COUNTRY_OF_RESIDENCE = "DG4_COUNTRY_OF_RESIDENCE";
        public static final String DG4_ZIP = "DG4_ZIP";
        public static final String DG4_CITY = "DG4_CITY";

        public static final String OP_DATA_ONE = "OP_DATA_ONE";
        public static final String OP_DATA_TWO = "OP_DATA_TWO";

        public static final String IS_CERTIFICATE_REPLACED = "IS_CERTIFICATE_REPLACED";
        public static final String IMAGE_OF_FRONT = "IMAGE_OF_FRONT";
        public static final String IMAGE_OF_REAR = "IMAGE_OF_REAR";
        public static final String SIGNATURE_IMAGE = "SIGNATURE_IMAGE";
        public static final String APPEND = "APPEND";
        public static final String REPLACE_ALL = "REPLACE_ALL";
        public static final String REPLACE_EXISTING = "REPLACE_EXISTING";
        //This constant will be used to get the dg type from DG selection List from the client.
        public static final String DG_TO_READ = "DG_TO_READ";
        /**
         * The key text is "ICAO_HINT", not the field name, which keeps it separate from FP_HINT.
         */
        public static final String HINT = "ICAO_HINT";
        public static final String FACE_IMAGE = "FACE_IMAGE";
        public static final String FP_IMAGE = "FP_IMAGE";
        public static final String FP_IMAGE_PATH = "FP_IMAGE_PATH";
        public static final String FP_IMAGE_HEIGHT = "FP_IMAGE_HEIGHT";
        public static final String FP_IMAGE_WIDTH = "FP_IMAGE_WIDTH";
        public static final String FP_IMAGE_BYTES = "FP_IMAGE_BYTES";
        //DataGroup Values input and outputs.
        public static final String IS_EAC_PERFORMED = "IS_EAC_PERFORMED";
        public static final String DOCUMENT_NUMBER = "DOCUMENT_NUMBER";
        /**
         * The key text is "EXPIRATION", not the field name, so a value stored under it is found
         * only by that text.
         */
        public static final String DATE_OF_EXPIRY = "EXPIRATION";
        public static final String CAN = "CAN";
        public static final String AUTHENTICATION_TYPE = "AUTHENTICATION_TYPE";
        public static final int DG1 = 1;
        public static final int DG2 = 2;
        public static final int DG3 = 3;
        public static final int DG4 = 4;
        public static final int DG5 = 5;
        public static final int DG6 = 6;
        public static final int DG7 = 7;
        public static final int DG8 = 8;
        public static final int DG9 = 9;
        public static final int DG10 = 10;
        /**
         * Authentication codes are BAC 0, PACE 101 and EAC 102. PACE and EAC lie outside the DG
         * range 1 to 12, but BAC shares 0 with STANDARD_ICAO_CARD below.
         */
        public static final int BAC = 0;
        public static final int PACE = 101;
        public static final int EAC = 102;
        public static final String MIDDLE_NAME = "MIDDLE_NAME";
        public static final String TITLE = "TITLE";
        public static final String SURNAME = "SURNAME";
        public static final String OTHER_NAMES = "OTHER_NAMES";
        public static final String NATIONALITY = "NATIONALITY";
        public static final String PLACE_OF_BIRTH = "PLACE_OF_BIRTH";
        public static final String DOCUMENT_CODE = "DOCUMENT_CODE";
        public static final String ISSUING_STATE = "ISSUING_STATE";
        public static final String NAME = "NAME";
        public static final String CERTIFICATES_PATH = "CERTIFICATES_PATH";
        public static final String CERTIFICATES_NAME = "CERTIFICATES_NAME";
        public static final String CERTIFICATES_TYPE = "CERTIFICATES_TYPE";
        public static final String CERTIFICATES_OPERATION_TYPE = "CERTIFICATES_OPERATION_TYPE";
        public static final String CERTIFICATES_DATA = "CERTIFICATES_DATA";
        public static final String CERT_REQUEST_DATA = "CERT_REQUEST_DATA";
        public static final String INTERMEDIATE_CODE = "INTERMEDIATE_CODE";

        public static final String SHARED_KEY = "SHARED_KEY";
        public static final String CARD_PROFILE = "CARD_PROFILE";
        /**
         * The profile codes are not in declaration order: STANDARD_ICAO_CARD is 0, GHANA_NID_CARD
         * 1 and GHANA_ICAO_CARD 2.
         */
        public static final int STANDARD_ICAO_CARD = 0;
        public static final int GHANA_ICAO_CARD = 2;
        public static final int GHANA_NID_CARD = 1;

        /**
         * The constants are lowercase, and isTaCert is mixed case, so name() and valueOf() work
         * only with exactly this text; for example, valueOf("CSCA") throws
         * IllegalArgumentException.
         */
        public enum IcaoCertificateType {
            csca,
            ds,
            dv_and_cvca_link,
            isTaCert
        }

    }
}
