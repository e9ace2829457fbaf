package com.zalrafen.biometrics;

import android.graphics.Bitmap;

import com.zalrafen.constants.ServiceConstants;
import com.zalrafen.icao.GIdData;
import com.zalrafen.icao.ICAODocumentData;
import com.zalrafen.icao.ICAOReadIntermediateCode;
import com.util.FileToShare;

import java.util.List;

/**
 * Public API Interface for Biometric Applications to utilize Biometric type Hardware and Service Provider.
 */
public interface Biometrics {

    /**
     * Enumeration of different results that we could pass back as a result of an API call.
     */
    public enum ResultCode {
        /**
         * Success
         */
        OK,
        /**
         * Intermediate result only.
         */
        INTERMEDIATE,
        /**
         * Failure to complete operation requested.
         */
        FAIL,
        /**
         * Requested API is unavailable, a prerequisite operation failed or device does not have
         * necessary hardware capabilities.
         */
        API_UNAVAILABLE,
        /**
         * Input parameters, such as fingerprint size, FMD format, destination file path, etc. are incorrect.
         */
        INVALID_INPUT_PARAMETERS,
        /**
         * Operation was performed, however there is a warning that may affect the final outcome.
         */
        WARNING
    }

    /**
     * Fingerprint scanner types supported by this SDK.
     */
    public enum FingerprintScannerType {
        /**
         * No scanners available
         */
        NONE,
        /**
         * Declaration order is not numeric order: FAP45 has a lower ordinal() than FAP30 and
         * FAP20. Neither ordinal() nor compareTo() can rank scanners by the number in the name.
         */
        FAP10,
        FAP45,
        FAP30,
        FAP20,
        FAP50
    }

    /**
     * Fingerprint minutiae data formats.
     */
    public enum FMDFormat {
        /**
         * These name the ANSI 378 (2004) and ISO/IEC 19794-2 (2005) minutiae template layouts. The
         * value is passed to conversion and comparison calls to state which layout the bytes use.
         */
        ANSI_378_2004,
        ISO_19794_2_2005
    }

    /**
     * Listener for obtaining Service information from the API when call to initialize the service
     * completes.
     */
    public interface OnInitializedListener {

        /**
         * Returns result of initializeBiometrics() operation.
         * <p>
         * Only the result code should be relied upon; the other parameters are deprecated.
         */
        void onInitialized(ResultCode resultCode, @Deprecated String serviceInformation, @Deprecated String providerDetailsAvailable);
    }

    /**
     * This is not marked public, but a type nested in an interface is implicitly public and
     * static. It, and the other unmarked listeners here, are as visible as those declared public.
     */
    interface OnGetProviderDetailsListener {

        /**
         * Returns details regarding the Biometric product supported by the Service.
         * <p>
         * DO NOT PARSE OR OTHERWISE ATTEMPT TO INTERPRET THE CONTENT OF THIS STRING.
         *
         * @param resultCode success of failure enum value
         * @param details    details.
         */
        void onGetProviderDetails(ResultCode resultCode, String details);
    }

    /**
     * Listener for obtaining information from the API when call to read MRZ completes.
     */
    public interface OnMRZReaderListener {

        /**
         * Called when an MRZ document has been read.
         *
         * @param resultCode    Operation result code
         * @param mrzIdentifier Unique identifier for the document that is being read.
         * @param rawMRZStream  Raw data read from the MRZ reader.
         * @param bitmapPath    Path to the scanned image.
         * @param text          Text from the MRZ scan.
         */
        void onMRZRead(ResultCode resultCode, String mrzIdentifier, byte[] rawMRZStream, String bitmapPath, String text);
    }

    /**
     * closeMRZ takes no listener, so onMRZClose here is the only close callback the signatures
     * offer for the MRZ reader. Like the other open/close listeners, this one declares two methods
     * and cannot be a lambda.
     */
    public interface MRZStatusListener {

        /**
         * Notifies you that the hardware finished initalization after calling openMRZ(). You should
         * wait for this callback to complete before using the mrz reader.
         */
        void onMRZOpen(ResultCode resultCode);

        /**
         * Called when the MRZ reader is closed, with the reason for closing.
         */
        void onMRZClose(ResultCode resultCode, CloseReasonCode reasonCode);
    }

    interface PreferencesListener {

        /**
         * Returns preference values to the caller.
         *
         * @param resultCode success of failure enum value
         * @param settings   settings values.
         * @param available  available keys.
         */
        void onPreferences(ResultCode resultCode, String settings, String available);
    }

    interface OnEktpCardReadListener {

        /**
         * (EKTP API)
         * Callback to be invoked when data is available.
         *
         * @param resultCode - Service result code.
         * @param errorString - Description of error
         * @param cardData - card data
         */
        void OnEktpCardRead(ResultCode resultCode, String errorString, byte[] cardData);
    }

    /**
     * Defines the fingerprint scan type.
     */
    public enum ScanType {
        SINGLE_FINGER,
        TWO_FINGERS,
        ROLL_SINGLE_FINGER,
        TWO_FINGERS_SPLIT,
        FOUR_FINGERS
    }

    /**
     * Enumeration of reasons why a reader might have been closed.
     */
    public enum CloseReasonCode {
        NORMAL,
        /**
         * Scan failed to complete within the timeout period.
         */
        TIMEOUT,
        /**
         * Device screen was turned off, leading to close operation.
         */
        SCREEN_OFF,
        /**
         * Device system was powered off.
         */
        SYSTEM_OFF
    }

    /**
     * All six parameters are Strings, so an implementation that declares them in another order
     * still compiles and silently receives the wrong values. Only position decides which
     * identifier arrives in which argument.
     */
    public interface HardwareIdentifierListener {

        /**
         * When getDeviceHardwareIdentifiers() completes.
         *
         * @param service_id                Service identifier.
         * @param bernoulliDeviceID         Device ID
         * @param bernoulliDeviceIDEx       Extended device ID
         * @param bernoulliSystemSerial     System serial
         * @param morphoDeviceSensorImage   Fingerprint sensor image identifier.
         * @param morphoDeviceSensorSerial  Fingerprint sensor serial.
         */
        void onHardwareIdentifierDataAvailable(String service_id,
                                               String bernoulliDeviceID,
                                               String bernoulliDeviceIDEx,
                                               String bernoulliSystemSerial,
                                               String morphoDeviceSensorImage,
                                               String morphoDeviceSensorSerial);
    }

    public interface CardReaderStatusListener {

        /**
         * Called when the card reader has been opened.
         */
        void onCardReaderOpen(ResultCode resultCode);

        /**
         * Called when the card reader has been closed, with the reason for closing.
         */
        void onCardReaderClosed(ResultCode resultCode, CloseReasonCode closeReasonCode);
    }

    /**
     * This is the same open/close pair as CardReaderStatusListener, for the ePassport reader. It
     * has two methods, so an anonymous or named class is needed.
     */
    public interface EPassportReaderStatusListener {
        void onEPassportReaderOpen(ResultCode resultCode);

        void onEPassportReaderClosed(ResultCode resultCode, CloseReasonCode closeReasonCode);
    }

    public interface FingerprintReaderCalibrationListener {

        /**
         * Listener for obtaining information regarding whether calibration data was written to device.
         */
        void onFingerprintReaderCalibrationResult(ResultCode resultCode, String calibrationData);
    }

    /**
     * Opening reports an errorString alongside the result code, while closing reports a
     * CloseReasonCode instead.
     */
    public interface FingerprintReaderStatusListener {

        /**
         * Called when the fingerprint reader has been opened.
         */
        void onOpenFingerprintReader(ResultCode resultCode, String errorString);

        /**
         * Called when the fingerprint reader has been closed, with the reason for closing.
         */
        void onCloseFingerprintReader(ResultCode resultCode, CloseReasonCode closeReasonCode);
    }

    /**
     * Listener for obtaining information from the API when call to grab fingerprint completes.
     */
    public interface OnFingerprintGrabbedListener {

        /**
         * Gotten a fingerprint image while calling grabFingerprint().
         *
         * @param rawImage       Captured fingerprint image.
         * @param template       Fingerprint template.
         * @param bitmapPath     Path to generated Bitmap.
         * @param templateFormat Format of the template.
         */
        void onFingerprintGrabbed(ResultCode resultCode, Bitmap rawImage, byte[] template,
                                  String bitmapPath, String templateFormat);

        /**
         * When the fingerprint reader is closed.
         *
         * @param resultCode      result code
         * @param closeReasonCode close reason code if it was closed
         */
        void onCloseFingerprintReader(ResultCode resultCode, CloseReasonCode closeReasonCode);
    }

    /**
     * Listener for obtaining information from the API when call to grab fingerprint completes.
     */
    public interface OnFingerprintGrabbedNewListener {

        /**
         * Gotten a fingerprint image while calling grabFingerprint()
         *
         * @param resultCode Service operation result.
         * @param rawImage   Captured fingerprint image.
         * @param template   Fingerprint template.
         * @param bitmapPath Path to generated Bitmap.
         */
        void onFingerprintGrabbed(ResultCode resultCode, Bitmap rawImage, byte[] template,
                                  String bitmapPath);

        /**
         * When the fingerprint reader is closed.
         *
         * @param resultCode      result code
         * @param closeReasonCode close reason code if it was closed
         */
        void onCloseFingerprintReader(ResultCode resultCode, CloseReasonCode closeReasonCode);
    }

    /**
     * Like every grab listener in this interface, this one declares two abstract methods, so it
     * cannot be written as a lambda. Use an anonymous or named class. This variant delivers both a
     * single bitmapPath and a bitmapPaths array.
     */
    public interface OnMultiFingerprintGrabbedListener {

        /**
         * Gotten a fingerprint image while calling grabFingerprint()
         *
         * @param rawImage      Captured fingerprint image.
         * @param rawImages     Images of the individual fingers.
         * @param bitmapPath    Path to generated Bitmap.
         * @param bitmapPaths   Paths to the individual finger Bitmaps.
         * @param mCurrentPaths Paths for each image found and returned.
         */
        void onFingerprintGrabbed(ResultCode resultCode, Bitmap rawImage, Bitmap[] rawImages,
                                  String bitmapPath, String[] bitmapPaths, String mCurrentPaths);

        /**
         * When the fingerprint reader is closed.
         *
         * @param resultCode      result code
         * @param closeReasonCode close reason code if it was closed
         */
        void onCloseFingerprintReader(ResultCode resultCode, CloseReasonCode closeReasonCode);

    }

    /**
     * Unlike OnMultiFingerprintGrabbedListener, this variant has no single bitmapPath String.
     * Paths arrive only as the String[] named bitmapPath, plus mCurrentPaths.
     */
    public interface OnMultiFingerprintGrabbedNewListener {

        /**
         * Gotten a fingerprint image while calling grabFingerprint()
         *
         * @param rawImage      Captured fingerprint image.
         * @param rawImages     Images of the individual fingers.
         * @param bitmapPath    Paths to generated Bitmaps.
         * @param mCurrentPaths Paths for each image found and returned.
         */
        void onFingerprintGrabbed(ResultCode resultCode, Bitmap rawImage, Bitmap[] rawImages,
                                  String[] bitmapPath, String mCurrentPaths);

        /**
         * When the fingerprint reader is closed.
         */
        void onCloseFingerprintReader(ResultCode resultCode, CloseReasonCode closeReasonCode);

    }

    /**
     * Listener for obtaining all possible results from the API when call to grab fingerprint
     * completes.
     */
    public interface OnFingerprintGrabbedFullListener {

        /**
         * Gotten a full result while calling grabFingerprint();
         *
         * @param resultCode       failure value
         * @param image            Captured fingerprint image.
         * @param secondImage      Second captured image.
         * @param image1           Third captured image.
         * @param wsq              WSQ compressed image.
         * @param rawPrint         Raw image data.
         * @param template         Fingerprint template.
         * @param secondTemplate   Second template.
         * @param templateFormat   Format of the template.
         * @param firstImagePath   Path to the first image.
         * @param secondImagePath  Path to the second image.
         */
        void onFingerprintGrabbed(ResultCode resultCode, Bitmap image, Bitmap secondImage,
                                  Bitmap image1, byte[] wsq, byte[] rawPrint, byte[] template,
                                  String secondTemplate, String templateFormat, String firstImagePath,
                                  String secondImagePath);

        /**
         * When the fingerprint reader is closed.
         *
         * @param resultCode      result code
         * @param closeReasonCode close reason code if it was closed
         */
        void onCloseFingerprintReader(ResultCode resultCode, CloseReasonCode closeReasonCode);
    }

    /**
     * Listener for obtaining all possible results from the API when call to grab fingerprint
     * completes.
     */
    public interface OnFingerprintGrabbedFullNewListener {

        /**
         * Gotten a full result while calling grabFingerprint();
         *
         * @param resultCode    failure value
         * @param firstImage    First captured image.
         * @param secondImage   Second captured image.
         * @param image         Third captured image.
         * @param wsq           WSQ compressed image.
         * @param rawPrint      Raw image data.
         * @param template      Fingerprint template.
         * @param mCurrentPaths paths for each Image found and returned.
         */
        void onFingerprintGrabbed(ResultCode resultCode, Bitmap firstImage, Bitmap secondImage,
                                  Bitmap image, byte[] wsq, byte[] rawPrint, byte[] template,
                                  String mCurrentPaths);

        /**
         * When the fingerprint reader is closed.
         *
         * @param resultCode      result code
         * @param closeReasonCode close reason code if it was closed
         */
        void onCloseFingerprintReader(ResultCode resultCode, CloseReasonCode closeReasonCode);

    }

    /**
     * Delivers both the template bytes and a separate template_path.
     * OnFingerprintGrabbedRawNewListener drops both path arguments in favour of one mCurrentPaths
     * string.
     */
    public interface OnFingerprintGrabbedRawListener {

        /**
         * Gotten a fingerprint raw result while calling grabFingerprint().
         *
         * @param bitmapPath     Path to generated Bitmap.
         * @param template_path  Path to the template.
         */
        void onFingerprintGrabbed(ResultCode resultCode, Bitmap bitmap, byte[] raw,
                                  String bitmapPath, byte[] template, String template_path);

        /**
         * When the fingerprint reader is closed.
         *
         * @param resultCode      result code
         * @param closeReasonCode close reason code if it was closed
         */
        void onCloseFingerprintReader(ResultCode resultCode, CloseReasonCode closeReasonCode);
    }

    public interface OnFingerprintGrabbedRawNewListener {

        /**
         * Gotten a fingerprint raw result while calling grabFingerprint().
         *
         * @param resultCode    Operation result code.
         * @param bitmap        Captured fingerprint image.
         * @param raw           Raw image data.
         * @param template      Fingerprint template.
         * @param mCurrentPaths Path to generated Bitmap.
         */
        void onFingerprintGrabbed(ResultCode resultCode, Bitmap bitmap, byte[] raw, byte[] template,
                                  String mCurrentPaths);

        /**
         * When the fingerprint reader is closed.
         *
         * @param resultCode      result code
         * @param closeReasonCode close reason code if it was closed
         */
        void onCloseFingerprintReader(ResultCode resultCode, CloseReasonCode closeReasonCode);
    }

    /**
     * Listener for obtaining WSQ results from the API when call to grab fingerprint completes.
     */
    public interface OnFingerprintGrabbedWSQListener {

        /**
         * Gotten a all possible results while calling grabFingerprint();
         *
         * @param resultCode     failure value
         * @param image          Captured fingerprint image.
         * @param wsq            WSQ compressed image.
         * @param mCurrentPaths  paths for each Image found and returned
         * @param rawPrint       Raw image data.
         * @param template       Fingerprint template.
         * @param template_path  Path to the template.
         * @param quality        Fingerprint quality.
         */
        void onFingerprintGrabbed(ResultCode resultCode, Bitmap image, byte[] wsq, String mCurrentPaths,
                                  byte[] rawPrint, String template, String template_path, int quality);

        /**
         * When the fingerprint reader is closed.
         *
         * @param resultCode      result code
         * @param closeReasonCode close reason code if it was closed
         */
        void onCloseFingerprintReader(ResultCode resultCode, CloseReasonCode closeReasonCode);
    }

    /**
     * The final argument is an int, although it is named template. The other grab listeners
     * deliver template data as byte[] or String.
     */
    public interface OnFingerprintGrabbedWSQNewListener {

        /**
         * Gotten a all possible results while calling grabFingerprint();
         *
         * @param resultCode    Operation result code.
         * @param image         Captured fingerprint image.
         * @param wsq           WSQ compressed image.
         * @param raw           Raw image data.
         * @param mCurrentPaths Path to generated Bitmap.
         * @param template      Integer result accompanying the capture.
         */
        void onFingerprintGrabbed(ResultCode resultCode, Bitmap image, byte[] wsq, byte[] raw,
                                  String mCurrentPaths, int template);

        /**
         * When the fingerprint reader is closed.
         *
         * @param resultCode      result code
         * @param closeReasonCode close reason code if it was closed
         */
        void onCloseFingerprintReader(ResultCode resultCode, CloseReasonCode closeReasonCode);
    }

    /**
     * This listener and GNIDReadListener both declare onGIDRead with the same first three
     * parameters; only the last type differs. A class may implement both, but passing such an
     * object to readSmartCard is then ambiguous and does not compile without a cast.
     */
    interface GIcaoReadListener {

        /**
         * Called upon finish of reading GIcao document.
         *
         * @param resultCode       Service result code.
         * @param intermediateCode Current intermediate code (card reader operation stage).
         * @param errStr           Description of error
         * @param icaoData         Document data
         */
        void onGIDRead(ResultCode resultCode, ICAOReadIntermediateCode intermediateCode,
                       String errStr, ICAODocumentData icaoData);
    }

    /**
     * This is the counterpart of GIcaoReadListener. The listener's type alone selects which
     * readSmartCard overload runs, and so whether a GNID card or a gIcao document is read.
     */
    interface GNIDReadListener {

        /**
         * Called upon finish of reading GNID document.
         *
         * @param resultCode       Service result code.
         * @param intermediateCode Current intermediate code (card reader operation stage).
         * @param errStr           Description of error
         * @param gidData          Document data
         */
        void onGIDRead(ResultCode resultCode, ICAOReadIntermediateCode intermediateCode,
                       String errStr, GIdData gidData);
    }

    /**
     * Listener for obtaining information from the API when call to read ICAO document completes.
     */
    public interface ICAODocumentReadListener {

        /**
         * Called upon finish of reading ICAO document.
         *
         * @param resultCode       Service result code.
         * @param intermediateCode Current intermediate code (card reader operation stage).
         * @param errStr           Description of error
         * @param icaoData         Document data
         */
        void onICAODocumentRead(ResultCode resultCode, ICAOReadIntermediateCode intermediateCode,
                                String errStr, ICAODocumentData icaoData);
    }

    /**
     * Eye selection enum values.
     */
    public enum EyeSelection {
        BOTH_EYES,
        LEFT_EYE,
        RIGHT_EYE
    }

    /**
     * Listener for obtaining information from the API when call to capture irises scans completes.
     */
    public interface OnIrisesCapturedListener {

        /***
         * Irises image capture callback called from method captureIrises()
         * @param result Operation result code
         * @param leftEye Left iris image
         * @param rightEye Right iris image
         * @param leftIrisFMD Left iris FMD data
         * @param rightIrisFMD Right iris FMD data
         * @param path Path to file
         */
        void onIrisesCaptured(ResultCode result, Bitmap leftEye, Bitmap rightEye,
                              String leftIrisFMD, String rightIrisFMD, String path);

        /**
         * Because this second callback exists, OnIrisesCapturedListener cannot be implemented as a
         * lambda.
         */
        void onCloseIrisScanner(ResultCode result, CloseReasonCode closeReasonCode);
    }

    /**
     * Listener for API response of switching on and off mobile data.
     */
    public interface OnMobileDataChangedListener {

        /**
         * On mobile data change.
         *
         * @param resultCode Operation result code.
         * @param onOrOff    The state of the mobile data connection, On/Off
         */
        void onMobileDataChange(ResultCode resultCode, String onOrOff);
    }

    public interface OnLicenseOperationListener {

        /**
         * Called for operations that relate to a license of a single component.
         *
         * @param apiName         Name of the API under operation
         * @param operationStatus Result of the operation
         * @param licenseData     License data.
         */
        void OnLicenseOperationResult(ResultCode result, String apiName, LicensedApiStatus operationStatus, byte[] licenseData);
    }

    public interface OnMultipleLicenseOperationListener {

        /**
         * Called for operations that relate to licenses of multiple components.
         *
         * @param result  Result of the overall operation.
         * @param results Result for each individual license.
         */
        void OnMultipleLicenseOperationResult(ResultCode result, List<LicenseOperationResult> results);
    }

    /**
     * Paired with the Bitmap overload of getFingerQuality, which reports an int score. The path
     * overload reports through OnFingerQualityListener instead.
     */
    public interface OnGetFingerQualityListener {
        /**
         * Callback to be invoked when finger quality score is available.
         *
         * @param resultCode Operation result code.
         * @param score      Finger quality score
         */
        void onGetFingerQuality(ResultCode resultCode, int score);
    }

    public interface OnFingerQualityListener {
        /**
         * Callback to be invoked when finger quality score is available.
         */
        void onGetFingerQuality(ResultCode resultCode, FingerQuality result);
    }

    public interface OnDecompressWSQListener {
        /**
         * Callback to be invoked when decompressed image data is available
         */
        void onDecompressWsq(ResultCode result, byte[] image);
    }

    public interface OnCompressToWSQListener {
        /**
         * Callback to be invoked when compressed WSQ image data is available and/or saved
         */
        void onConvertToWsq(ResultCode result, byte[] wsq, String WSQPath);
    }

    public interface OnCCFToFMDConversionListener {

        /**
         * Callback to be invoked when conversion from CCF to FMD format is done.
         */
        void onCCFToFMDConversion(ResultCode result, byte[] fmd);
    }

    public interface OnFMDToCCFConversionListener {

        /**
         * Callback to be invoked when conversion from FMD to CCF format is done.
         */
        void onFMDToCCFConversion(ResultCode result, byte[] ccf);
    }

    public interface OnConvertToFMDListener {

        /**
         * Callback to be invoked when FMD data is available.
         */
        void onConvertToFMD(ResultCode result, byte[] fmd);
    }

    public interface OnCompareFMDListener {

        /**
         * Callback to be invoked when original and live FMD data has been compared.
         */
        void onCompareFMD(ResultCode result, float matchScore);
    }

    /**
     * Declares no methods, so no result can ever be delivered through it. It only serves to select
     * the deprecated cardCommand overload.
     */
    @Deprecated
    public interface OnCardCommandSyncResultListener {
    }

    /**
     * resp1 and resp2 are Java bytes, which are signed, so a status byte of 0x90 arrives as -112.
     * Compare with (resp1 & 0xFF) == 0x90 or against (byte) 0x90, never against a bare 0x90.
     */
    public interface OnCardCommandListener {

        /**
         * Callback to be invoked when one of the command functions complete.
         *
         * @param result   API Result enum code
         * @param resp1    Part of the command response
         * @param resp2    Part of the command response
         * @param response Response as byte array
         */
        void onCardCommandComplete(ResultCode result, byte resp1, byte resp2, byte[] response);
    }

    /**
     * sw1r and sw2r are signed bytes, so status values of 0x80 and above arrive negative, e.g.
     * 0x90 as -112. Mask with 0xFF before comparing them with hex constants.
     */
    interface OnEPassportCommandListener {

        /**
         * @param resultCode   Result of the command.
         * @param sw1r         ePassport command operation response status word SW1.
         * @param sw2r         ePassport command operation response status word SW2.
         * @param response_msg ePassport command response byte array
         */
        void onEPassportCommandComplete(ResultCode resultCode, byte sw1r, byte sw2r, byte[] response_msg);
    }

    public interface OnEPassportStatusListener {
        void onEPassportCardStatusChange(int readerIndex, int status);
    }

    public interface OnCardStatusListener {

        /**
         * (CardReader)
         * Notification callback to be invoked when a smart card is inserted/removed.
         *
         * @param atr         - Inserted card's ATR.
         * @param readerIndex - Card reader index.
         * @param status      - Status of respective card-reader in integer.
         */
        void onCardStatusChange(String atr, int readerIndex, int status);
    }

    interface OnMRZDocumentStatusListener {
        void onMRZDocumentStatusChange(int readerIndex, int status);
    }

    interface generateTerminalIsCertificateListener {
        /**
         * Called when the terminal certificate has been generated.
         *
         * @param certificate Certificate data.
         */
        void onGenerateCertificate(ResultCode result, byte[] certificate, String path);
    }

    /**
     * Event listener used upon the completion of initializeBiometrics().
     *
     * @param listener {@link OnInitializedListener}
     */
    void initializeBiometrics(OnInitializedListener listener);

    /**
     * Finalize the biometrics API.
     */
    void finalizeBiometrics(boolean isClearAuthState);

    /**
     * Requests details regarding the Biometric product supported by the Service.
     */
    void getProviderDetails(OnGetProviderDetailsListener listener);

    /**
     * Switches mobile data on or off.
     */
    void switchMobileData(boolean onOff, OnMobileDataChangedListener listener);

    void getDeviceHardwareIdentifiers(HardwareIdentifierListener listener);

    String getServiceVersion();

    String getSDKJarVersion();

    String getDeviceID();

    String getProductName();

    DeviceType getDeviceType();

    boolean hasCardReader();

    boolean hasNFCCardReader();

    boolean hasFMDMatcher();

    @Deprecated
    boolean hasUSBFileAccessEnabling();

    @Deprecated
    boolean hasUSBCamera();

    boolean hasMRZReader();

    DeviceFamily getDeviceFamily();

    /**
     * Returns true if device has a fingerprint scanner.
     * <p> Use getFingerprintScannerType() to determine the exact scanner.
     *
     * @return true if has fingerprint scanner, false otherwise.
     */
    boolean hasFingerprintScanner();

    /**
     * Returns the specific type of fingerprint scanner on the host device.
     *
     * @return FingerprintScanner specific enum of the current scanner.
     * @see FingerprintScannerType
     */
    FingerprintScannerType getFingerprintScannerType();

    boolean hasIrisScanner();


    /**
     * Opens the MRZ reader.
     *
     * @param listener {@link MRZStatusListener} callback to inform when MRZ reader opens or closes.
     */
    void openMRZ(MRZStatusListener listener);

    /**
     * Closes MRZ reader.
     */
    void closeMRZ();

    /**
     * (EKTP API)
     *
     * Reads EKTP Card.
     * <p/>
     * Callback <link>OnEktpCardReadListener<link/>
     *
     * @param listener listener
     */
    void ektpCardReadCommand(int msTimeoutToWaitToStart, byte[] sramKey, OnEktpCardReadListener listener);

    /**
     * Read MRZ.
     */
    void readMRZ(OnMRZReaderListener listener);

    void setPreferences(String settings, String additionalArguments, PreferencesListener listener);

    /**
     * Get preference values.
     */
    void getPreferences(String ignored, PreferencesListener listener);

    /**
     * Registers a listener to receive MRZ read results.
     */
    void registerOnMRZReaderListener(OnMRZReaderListener listener);

    /**
     * Register {@link OnMRZDocumentStatusListener} to receive MRZ document status changes.
     *
     * @param listener Listener for MRZ document status events
     */
    void registerMRZDocumentStatusListener(OnMRZDocumentStatusListener listener);

    /**
     * Reads ICAO document.
     *
     * @param achDocumentNumber - Document number.
     * @param achDOB            - Document holder date of birth
     * @param achDOI            - Document date of issuance.
     * @param listener          - Callback to be invoked when ICAO document read operation completes.
     */
    void readICAODocument(String achDocumentNumber, String achDOB,
                          String achDOI, ICAODocumentReadListener listener);

    /**
     * Reads ICAO document.
     *
     * @param achDocumentNumber - Document number.
     * @param achDOB            - Document holder date of birth
     * @param achDOI            - Document date of issuance.
     * @param achCertificate    - Document (E)PACE certificate.
     * @param fPACEEnabled      - Document EPACE enabled status.
     * @param listener          - Callback to be invoked when ICAO document read operation completes.
     */
    void readICAODocument(String achDocumentNumber, String achDOB,
                          String achDOI, String achCertificate, boolean fPACEEnabled, ICAODocumentReadListener listener);

    /**
     * Reads ICAO document.
     *
     * @param achCan         - Document CAN.
     * @param achCertificate - Document (E)PACE certificate.
     * @param fPACEOnly      - Document EPACE enabled status.
     * @param listener       - Callback to be invoked when ICAO document read operation completes.
     */
    void readICAODocument(String achCan, String achCertificate, boolean fPACEOnly,
                          ICAODocumentReadListener listener);

    /**
     * The grabFingerprint overloads differ only in listener type and the optional resetFrameLayout
     * flag, so the listener's static type picks the shape of the result. A bare null listener
     * matches several overloads and does not compile; cast it to one listener type.
     */
    void grabFingerprint(ScanType scanType, boolean resetFrameLayout,
                         OnFingerprintGrabbedFullListener listener);

    void grabFingerprint(ScanType scanType, OnFingerprintGrabbedFullListener listener);

    void grabFingerprint(ScanType scanType, OnFingerprintGrabbedFullNewListener listener);

    void grabFingerprint(ScanType scanType, boolean resetFrameLayout, OnFingerprintGrabbedListener listener);

    void grabFingerprint(ScanType scanType, OnFingerprintGrabbedListener listener);

    void grabFingerprint(ScanType scanType, OnFingerprintGrabbedNewListener listener);

    void grabFingerprint(ScanType scanType, boolean resetFrameLayout,
                         OnMultiFingerprintGrabbedListener listener);

    void grabFingerprint(ScanType scanType,
                         boolean resetFrameLayout,
                         OnFingerprintGrabbedWSQListener listener);

    void grabFingerprint(ScanType scanType, OnFingerprintGrabbedWSQListener listener);

    void grabFingerprint(ScanType scanType,
                         boolean resetFrameLayout,
                         OnFingerprintGrabbedRawListener listener);

    /**
     * Api for grab fingerprint but returning a raw version.
     *
     * @param scanType         Appropriate scan type.
     * @param listener         Listener to be called upon completion of grabbing the fingerprint.
     */
    void grabFingerprint(ScanType scanType,
                         OnFingerprintGrabbedRawNewListener listener);

    /**
     * Api to grab fingerprint returning a WSQ version.
     *
     * @param scanType         Appropriate scan type.
     * @param listener         Listener to be called upon completion of grabbing the fingerprint.
     */
    void grabFingerprint(ScanType scanType,
                         OnFingerprintGrabbedWSQNewListener listener);

    /**
     * Synchronous fingerprint capture.
     *
     * @param timeoutInMilliSec time to wait for the capture to complete.
     */
    FingerprintSyncResponse grabFingerprintSync(int timeoutInMilliSec);

    /**
     * Converts fingerprint data in another format to FMD.
     *
     * @param fmdBytesInOtherFormat fingerprint data to be converted.
     * @param fmdFormat             FMD format to convert to.
     * @param listener              Callback to be invoked when FP data is converted.
     */
    void convertToFMD(byte[] fmdBytesInOtherFormat, FMDFormat fmdFormat, OnConvertToFMDListener listener);

    /**
     * Converts a fingerprint image to FMD.
     *
     * @param bmpFingerPrintInOtherFormat fingerprint Bitmap to be converted.
     * @param fmdFormat                   FMD format to convert to.
     * @param listener                    Callback to be invoked when FP data is converted.
     */
    void convertToFMD(Bitmap bmpFingerPrintInOtherFormat, FMDFormat fmdFormat, OnConvertToFMDListener listener);

    /**
     * Converts fingerprint data in another format to FMD.
     *
     * @param fingerPrintDataInOtherFormat fingerprint data to be converted.
     * @param toConvertTo                  FMD format to convert to.
     * @param time                         time to complete timeout.
     */
    ConvertToFMDSyncResponse convertToFMDSync(byte[] fingerPrintDataInOtherFormat, FMDFormat toConvertTo, int time);

    /**
     * This is the Bitmap counterpart of the byte[] form. A null first argument fits both and needs
     * a cast to compile.
     */
    ConvertToFMDSyncResponse convertToFMDSync(Bitmap fingerPrintBitmapInOtherFormat, FMDFormat toConvertTo, int timeout);

    /**
     * FMD-to-CCF conversion takes no format, dimension or resolution arguments, unlike the
     * CCF-to-FMD direction.
     */
    void convertFMDToCCF(byte[] fmdData, OnFMDToCCFConversionListener listener);

    FMDToCCFSyncResponse convertFMDToCCFSync(byte[] fmdData, int timeout);

    /**
     * This deprecated form lacks the dimension and resolution arguments that the non-deprecated
     * overload takes.
     */
    @Deprecated
    void convertCCFToFMD(byte[] ccfData, OnCCFToFMDConversionListener listener);

    /**
     * The dimension and resolution parameters are short, and Java applies no narrowing to method
     * arguments, so plain int literals do not compile here. Write (short) 500 for each. Values
     * above 32767 cannot be expressed at all.
     */
    void convertCCFToFMD(byte[] ccfData, short x, short y, short dpiX, short dpiY,
                         OnCCFToFMDConversionListener listener);

    /**
     * Uses the same short parameters as the asynchronous form, so cast each literal and stay
     * within -32768 to 32767. The timeout stays an int.
     */
    CCFToFMDSyncResponse convertCCFToFMDSync(byte[] ccfData, short x, short y, short dpiX, short dpiY, int timeout);

    /**
     * A single fmdFormat covers both templates. The signature gives no way to state a different
     * format for each.
     */
    void compareFMD(byte[] image1, byte[] image2, FMDFormat fmdFormat, OnCompareFMDListener listener);

    /**
     * Compares FingerPrint Minutia Data to see if they match each other and to what degree. Applications
     * can decide with specific minimum score to accept.
     *
     * @param image_gallery First FingerPrint data to compare.
     * @param image_probe   Second FingerPrint data to compare.
     * @param fmdFormat     fingerprint data format.
     * @param time          time to complete timeout.
     */
    CompareFMDSyncResponse compareFMDSync(byte[] image_gallery, byte[] image_probe,
                                          FMDFormat fmdFormat, int time);

    /**
     * Calibrates the fingerprint reader.
     *
     * @param listener Callback to be invoked when calibration completes
     */
    void calibrateFingerprintReader(FingerprintReaderCalibrationListener listener);

    /**
     * Opens connection with the fingerprint scanner.
     */
    void openFingerprintReader(FingerprintReaderStatusListener listener);

    /**
     * Closes connection with fingerprint scanner.
     */
    void closeFingerprintReader();

    /**
     * Measures finger quality.
     *
     * @param ZCIBitmap  bitmap to test.
     * @param listener   Callback to be invoked when finger quality is available.
     */
    void getFingerQuality(Bitmap ZCIBitmap, OnGetFingerQualityListener listener);

    /**
     * The path-based overload delivers a FingerQuality object rather than the int score the Bitmap
     * overload returns.
     */
    void getFingerQuality(String path, OnFingerQualityListener listener);

    /**
     * Decompress wsq image conversion.
     *
     * @param wsqImage byte[] wsqImage
     * @param listener Callback to be invoked when WSQ (compressed) image is converted.
     */
    void decompressWSQ(byte[] wsqImage, OnDecompressWSQListener listener);

    /**
     * A null first argument fits both this and the byte[] overload, so it does not compile without
     * a cast.
     */
    void decompressWSQ(String wsqImagePath, OnDecompressWSQListener listener);

    /**
     * Converts bitmap image into compressed WSQ image.
     *
     * @param documentImage Bitmap documentImage
     * @param ratio         Compression ratio used when creating wsq document.
     * @param listener      Callback to be invoked when the WSQ image is available.
     */
    void compressToWSQ(Bitmap documentImage, float ratio, OnCompressToWSQListener listener);

    /**
     * A null first argument is ambiguous between this and the Bitmap overload. The listener
     * reports both the WSQ bytes and a file path.
     */
    void compressToWSQ(String documentImage, float ratio, OnCompressToWSQListener listener);

    /**
     * Register {@link OnCardStatusListener} to receive card insert/removal callbacks.
     *
     * @param listener Listener for smart card insert/removal api events
     */
    void registerCardStatusListener(OnCardStatusListener listener);

    /**
     * Synchronous method to connect to Smart Card.
     *
     * @param readerIndex - Smart Card reader index to be used for establishing connection to smart card.
     */
    boolean cardConnectSync(int readerIndex);

    /**
     * Synchronous Blocking method to disconnect from Smart Card.
     *
     * @param readerIndex - Smart Card reader index
     */
    boolean cardDisconnectSync(int readerIndex);

    /**
     * Closes the smart card reader.
     */
    void cardCloseCommand();

    /**
     * cardCloseCommand takes no listener. So onCardReaderClosed on the listener passed here is the
     * only close callback these signatures offer for the smart card reader.
     */
    void cardOpenCommand(CardReaderStatusListener listener);

    /**
     * Smart card command to be invoked with passed apdu command.
     *
     * @param apdu_command smart card apdu command.
     */
    void cardCommand(ApduCommand apdu_command, @Deprecated boolean isConnected, OnCardCommandListener listener);

    /**
     * The listener type here has no methods, so nothing reaches the caller through this argument.
     */
    @Deprecated
    void cardCommand(ApduCommand apdu_command, @Deprecated boolean isConnected, OnCardCommandSyncResultListener listener);

    /**
     * ePassportCloseCommand takes no listener. So onEPassportReaderClosed on this listener is the
     * only close callback these signatures offer.
     */
    void ePassportOpenCommand(EPassportReaderStatusListener listener);

    void ePassportCloseCommand();

    /**
     * EPassport command to be invoked with passed apdu command.
     *
     * @param apdu_command ePassport apdu command.
     */
    void ePassportCommand(ApduCommand apdu_command, @Deprecated boolean isConnected, OnEPassportCommandListener listener);

    /**
     * Registers listener for ePassport status changes, such as removing or inserting a document.
     *
     * @param registeredListener This is callback for ePassport status.
     */
    void registerEPassportStatusListener(OnEPassportStatusListener registeredListener);

    /**
     * Cancels the current capture.
     */
    void cancelCapture();

    /**
     * Captures iris scans.
     *
     * @param flag determines which eyes should be captured.
     */
    void captureIrises(EyeSelection flag, OnIrisesCapturedListener listener);

    /**
     * turns torch(rear camera flash light) on/off.
     *
     * @param flag true for ON and false for OFF.
     * @return true if turned on/off.
     */
    boolean cameraTorchEnable(boolean flag);

    /**
     * Initiates closing of IrisScanner
     */
    void closeIrisScanner();

    void generateTerminalIsCertificate(generateTerminalIsCertificateListener listener);

    /**
     * The boolean overload and the CertificateOperationType overload share their first four
     * parameters. A null last argument can only match the enum overload, since a boolean cannot be
     * null.
     */
    RegisterSmartCardCertificateResponse registerSmartCardCertificates(ServiceConstants.ICAO.IcaoCertificateType type, String countryCode,
                                                                       String countryName, byte[] certificate, boolean uploadToCSCA);

    RegisterSmartCardCertificateResponse registerSmartCardCertificates(ServiceConstants.ICAO.IcaoCertificateType type, String countryCode,
                                                                       String countryName, byte[] certificate, CertificateOperationType operationType);

    /**
     * Enumeration of supported certificate operation types.
     */
    enum CertificateOperationType {
        REPLACE_ALL,
        REPLACE_EXISTING,
        APPEND
    }

    /**
     * Performs a license operation for a single provider.
     */
    void manageProviderLicense(ServiceConstants.Provider provider, ServiceConstants.OperationType option,
                               String script, byte[] licenseData, OnLicenseOperationListener listener);

    /**
     * Performs a license operation for multiple licenses.
     */
    void manageProviderMultipleLicense(ServiceConstants.Provider provider, ServiceConstants.OperationType option, List<FileToShare> licensesData, OnMultipleLicenseOperationListener listener);

    /**
     * Reads a GNID card.
     *
     * @param cardNumber     Card number.
     * @param dob            Date of birth.
     * @param dateOfIssue    Date of issue.
     * @param aMutualAuth    flag indicating authentification types.
     * @param listener       Listener for obtaining information from the API when the read completes.
     */
    void readSmartCard(String cardNumber,
                       String dob,
                       String dateOfIssue,
                       boolean[] aMutualAuth,
                       GNIDReadListener listener);

    /**
     * Reads a gIcao document.
     *
     * @param cardNumber1 Document number.
     * @param dob         Date of birth.
     * @param dateOfIssue Date of issue.
     * @param aMutualAuth flag indicating authentification types.
     * @param listener    Listener for obtaining information from the API when the read completes.
     */
    void readSmartCard(String cardNumber1,
                       String dob,
                       String dateOfIssue,
                       boolean[] aMutualAuth,
                       GIcaoReadListener listener);

    /**
     * Reads a GNID card.
     *
     * @param cardNumber     Card number.
     * @param dob            Date of birth.
     * @param dateOfIssue    Date of issue.
     * @param listener       Listener for obtaining information from the API when the read completes.
     */
    void readSmartCard(String cardNumber,
                       String dob,
                       String dateOfIssue,
                       GNIDReadListener listener);

    /**
     * Reads a gIcao document.
     *
     * @param cardNumber1 Document number.
     * @param dob         Date of birth.
     * @param dateOfIssue Date of issue.
     * @param listener    Listener for obtaining information from the API when the read completes.
     */
    void readSmartCard(String cardNumber1,
                       String dob,
                       String dateOfIssue,
                       GIcaoReadListener listener);


}
