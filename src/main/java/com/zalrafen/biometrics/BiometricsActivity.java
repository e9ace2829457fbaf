/*
 * Wraps a BiometricsManager in an Android Activity, so a subclass can run fingerprint, iris, face,
 * card, MRZ and document operations by calling methods on itself. Most public methods pass their
 * arguments unchanged to the single biometricsManager field and return its result. A few supply a
 * fixed argument instead, or wrap the result in a listener that calls an overridable hook such as
 * onIrisesCaptured, onFingerprintGrabbed or onEKTPCardRead. The manager is created in onCreate.
 * Initialization is requested in onCreate and again in onStart, using initializedListener, and
 * finalizeBiometrics(false) runs in onDestroy. All delegating calls therefore depend on onCreate
 * having run first.
 */
package com.zalrafen.biometrics;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.zalrafen.constants.ServiceConstants;
import com.zalrafen.face.AnalyzeFaceSyncResponse;
import com.zalrafen.face.CompareFaceSyncResponse;
import com.zalrafen.face.CreateFaceTemplateSyncResponse;
import com.zalrafen.face.DetectFaceSyncResponse;
import com.zalrafen.face.FaceEngine;
import com.util.FileToShare;

import java.util.List;

/** Base implementation of Biometrics interface. */
public class BiometricsActivity extends Activity implements Biometrics, FaceEngine
{
    /** Listener to handle when Biometrics are initialized. */
    private OnInitializedListener initializedListener = this::onBiometricsInitialized;

    /**
     * Assigned only in onCreate, behind a null check, and never replaced afterwards in this class.
     * Every delegating method dereferences it, so calling any of them before onCreate, for example
     * from the constructor, throws NullPointerException.
     */
    private BiometricsManager biometricsManager;

    /**
     * The framework creates activities through a public no-argument constructor, so nothing is set
     * up here. The manager is built later in onCreate, where it receives this activity.
     */
    public BiometricsActivity()
    {
    }

    /**
     * Override this function with your desired implementation.
     * This function is called once Biometrics are initialized.
     *
     * @param resultCode  Result code @see {@link ResultCode}.
     * @param serviceVersion  Biometrics service implementation version.
     * @param message message with more information about service result code.
     */
    public void onBiometricsInitialized(ResultCode resultCode, String serviceVersion, String message)
    {
    }

    /**
     * Override this function with your implementation.
     * This function is called once method 'captureIrises()' has
     * been called and a result has been delivered.
     *
     * @param resultCode   Result code @see {@link ResultCode}
     * @param leftIrisBitmap   Left iris bitmap.
     * @param rightIrisBitmap   Right iris bitmap.
     * @param leftIris   Left eye iris data.
     * @param rightIris  Right eye iris data.
     * @param resultMessage message with more information about service result code.
     */
    public void onIrisesCaptured(ResultCode resultCode, Bitmap leftIrisBitmap, Bitmap rightIrisBitmap, String leftIris, String rightIris, String resultMessage) {
    }

    /**
     * Override this function with your implementation.
     * This function is called once method 'grabFingerprint()' has
     * been called and a result has been delivered.
     *
     * @param resultCode   @see {@link ResultCode}
     * @param fingerBitmap Bitmap of grabbed fingerprint.
     * @param fingerData Captured fingerprint image data in byte array format.
     * @param fingerPrint Captured fingerprint as string.
     * @param resultMessage message with more information about service result code.
     */
    public void onFingerprintGrabbed(ResultCode resultCode, Bitmap fingerBitmap, byte[] fingerData, String fingerPrint, String resultMessage) {
    }

    /**
     * Override this function with your implementation.
     * This function is called with the result of 'EKTPCardReadCommand()'.
     *
     * @param resultCode   @see {@link ResultCode}
     * @param resultMessage message with more information about service result code.
     * @param cardUid Data returned by the card read.
     */
    public void onEKTPCardRead(ResultCode resultCode, String resultMessage, byte[] cardUid) {
    }

    public boolean biometricsInitialized() {
        // Returns the manager's answer directly; no initialization state is tracked in this class.
        return biometricsManager.biometricsInitialized();
    }


    /**
     * Register a listener to be notified when the card status changes.
     *
     * @param listener Listener to be invoked when card
     *                    status changes.
     */
    public void registerCardStatusListener(OnCardStatusListener listener) {
        // The listener goes straight to the manager, and this class keeps no reference to it.
        this.biometricsManager.registerCardStatusListener(listener);
    }

    /**
     * Asynchronous form: the outcome arrives through the listener. compareFaceSync is the form
     * that returns a CompareFaceSyncResponse and takes a timeout in seconds.
     */
    public void compareFace(byte[] knownTemplate1, byte[] targetFaceTemplateBytes2, OnMatchFaceTemplatesListener listener) {
        biometricsManager.compareFace(knownTemplate1, targetFaceTemplateBytes2, listener);
    }

    public CompareFaceSyncResponse compareFaceSync(byte[] knownFaceTemplate1, byte[] targetFaceTemplateBytes2, int timeoutInSeconds) {
        // The response object and the timeout pass through unchanged.
        return biometricsManager.compareFaceSync(knownFaceTemplate1, targetFaceTemplateBytes2, timeoutInSeconds);
    }

    public boolean hasNFCCardReader() {
        return biometricsManager.hasNFCCardReader();
    }

    /**
     * getPreferences is the reading counterpart; both methods report through a
     * PreferencesListener.
     */
    public void setPreferences(String preferenceType, String preferenceValue, PreferencesListener preferenceslistener) {
        biometricsManager.setPreferences(preferenceType, preferenceValue, preferenceslistener);
    }

    /**
     * Counterpart of cardOpenCommand is cardCloseCommand; the opening status is reported through
     * the given listener.
     */
    public void cardOpenCommand(CardReaderStatusListener cardReaderStatusListner) {
        this.biometricsManager.cardOpenCommand(cardReaderStatusListner);
    }

    public void switchMobileData(boolean switchMobileData, OnMobileDataChangedListener listener) {
        biometricsManager.switchMobileData(switchMobileData, listener);
    }

    /**
     * Unlike most wrappers here, the method name differs from the manager's (cardCommandSync), and
     * the third argument is fixed at 5000, so callers cannot choose it.
     */
    public CardCommandResponse cardSyncCommand(ApduCommand cmd, boolean transparentMode) {
        return biometricsManager.cardCommandSync(cmd, transparentMode, 5000);
    }

    /**
     * Deprecated and hard-wired: returns false on every device without asking the manager.
     */
    @Deprecated
    public boolean hasUSBCamera()
    {
        return false;
    }

    /**
     * The overload taking an OnCardCommandListener is the one that forwards to the manager.
     */
    @Deprecated
    public void cardCommand(ApduCommand cmd, boolean transparentMode, OnCardCommandSyncResultListener cardCommandresultListener) {
    }

    /**
     * Counterpart of cardOpenCommand. It takes no listener, so no completion result comes back
     * through this method.
     */
    public void cardCloseCommand() {
        biometricsManager.cardCloseCommand();
    }

    /**
     * Activity results go to the manager without filtering by request code. A subclass that
     * overrides this method must call super to keep forwarding results to the manager.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        biometricsManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reads through the given listener; openMRZ, closeMRZ and registerMRZDocumentStatusListener
     * are separate calls on the same manager.
     */
    public void readMRZ(OnMRZReaderListener listener) {
        biometricsManager.readMRZ(listener);
    }

    /**
     * The license is passed as a file name plus its raw bytes; manageProviderMultipleLicense takes
     * a list of FileToShare objects instead.
     */
    public void manageProviderLicense(ServiceConstants.Provider provider, ServiceConstants.OperationType operationType, String fileName, byte[] fileData, OnLicenseOperationListener licenseOperationListener) {
        biometricsManager.manageProviderLicense(provider, operationType, fileName, fileData, licenseOperationListener);
    }

    public void registerMRZDocumentStatusListener(OnMRZDocumentStatusListener listener) {
        biometricsManager.registerMRZDocumentStatusListener(listener);
    }

    /**
     * Runs after onCreate on first launch and again each time the activity restarts after onStop,
     * so initialization is requested on every restart with the same initializedListener.
     */
    protected void onStart() {
        // The super call is required in lifecycle overrides; leaving it out makes the framework
        // throw SuperNotCalledException.
        super.onStart();

        /*Always try to re-initialize biometrics*/
        initializeBiometrics(initializedListener);
    }

    /**
     * Finalization runs before super.onDestroy and passes false for shutdownCamService. A caller
     * that wants true must call finalizeBiometrics itself.
     */
    protected void onDestroy() {
        /*Always cleanup when instance is being terminated.*/
        finalizeBiometrics(false);
        super.onDestroy();
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Because of the null check, a manager already present on this instance is reused rather
        // than replaced when onCreate runs.
        if(this.biometricsManager == null) {
            // The manager is constructed with this activity as its only argument.
            this.biometricsManager = new BiometricsManager(this);
        }

        // Requested as soon as the manager exists, so on first launch onStart issues a second
        // request right after this one.
        initializeBiometrics(initializedListener);
    }

    public String getProductName() {
        return biometricsManager.getProductName();
    }

    /**
     * Multi-file form of manageProviderLicense, taking FileToShare objects instead of one name and
     * byte array.
     */
    public void manageProviderMultipleLicense(ServiceConstants.Provider provider, ServiceConstants.OperationType operationType, List<FileToShare> fileToShareObjects, OnMultipleLicenseOperationListener listener) {
        biometricsManager.manageProviderMultipleLicense(provider, operationType, fileToShareObjects, listener);
    }

    public String getDeviceID() {
        return biometricsManager.getDeviceID();
    }

    /**
     * Every lifecycle call comes through here with initializedListener, a method reference to
     * onBiometricsInitialized. A caller passing a different listener receives the result there
     * instead of in that hook.
     */
    public void initializeBiometrics(OnInitializedListener listener) {
        biometricsManager.initializeBiometrics(listener);
    }

    /**
     * Paired with cardConnectSync; both take an int cardType and return the manager's boolean as
     * given.
     */
    public boolean cardDisconnectSync(int cardType) {
        return biometricsManager.cardDisconnectSync(cardType);
    }

    public boolean hasIrisScanner() {
        return biometricsManager.hasIrisScanner();
    }

    public void convertCCFToFMD(byte[] CCF, short cbeff1, short cbeff2, short cbeff3, short cbeff4, OnCCFToFMDConversionListener listener) {
    }

    @Deprecated
    public void convertCCFToFMD(byte[] CCF, OnCCFToFMDConversionListener listener) {
    }

    /**
     * This card-command overload reaches the manager, with the flag b passed through as given.
     */
    @Override
    public void cardCommand(ApduCommand cmd, boolean b, OnCardCommandListener listener) {
        biometricsManager.cardCommand(cmd, b, listener);
    }

    public void getDeviceHardwareIdentifiers(HardwareIdentifierListener listener) {
        biometricsManager.getDeviceHardwareIdentifiers(listener);
    }

    public void compressToWSQ(String imagePath, float bitRate, OnCompressToWSQListener listener) {
        biometricsManager.compressToWSQ(imagePath, bitRate, listener);
    }

    public void calibrateFingerprintReader(FingerprintReaderCalibrationListener listener) {
        biometricsManager.calibrateFingerprintReader(listener);
    }

    public RegisterSmartCardCertificateResponse registerSmartCardCertificates(ServiceConstants.ICAO.IcaoCertificateType certificateType, String certificateName, String secureMessagingProtocol, byte[] certificate, CertificateOperationType requestType) {
        return biometricsManager.registerSmartCardCertificates(certificateType, certificateName,secureMessagingProtocol,certificate,requestType);
    }

    public void generateTerminalIsCertificate(generateTerminalIsCertificateListener listener) {
        biometricsManager.generateTerminalIsCertificate(listener);
    }

    /**
     * Convenience form. Instead of a caller's listener it passes handleEktpCardRead, so the
     * outcome lands in the overridable onEKTPCardRead hook.
     */
    public void EKTPCardReadCommand(int timeOutInSeconds, byte[] cardUUID) {

        this.biometricsManager.ektpCardReadCommand(timeOutInSeconds, cardUUID, this::handleEktpCardRead);
    }

    /**
     * Listener form: the result goes only to the caller's listener, and onEKTPCardRead is not
     * called on this path.
     */
    @Override
    public void ektpCardReadCommand(int timeOutInSeconds, byte[] cardUUID, OnEktpCardReadListener listener) {
        biometricsManager.ektpCardReadCommand(timeOutInSeconds, cardUUID, listener);
    }

    /**
     * Adapts the listener callback to the hook, keeping the argument order of code, message, then
     * card UID.
     */
    private void handleEktpCardRead(ResultCode resultCode, String resultMessage, byte[] cardUID) {
        onEKTPCardRead(resultCode, resultMessage, cardUID);
    }

    /**
     * One of three readICAODocument overloads. This one takes a single mrz string; another takes
     * the document number, date of birth and expiry separately, and a third drops the
     * resultListener string and the smartCardReader flag.
     */
    public void readICAODocument(String resultListener, String mrz, boolean smartCardReader, ICAODocumentReadListener mrzreaderListener) {
        biometricsManager.readICAODocument(resultListener,mrz,smartCardReader, mrzreaderListener);
    }

    public void registerOnMRZReaderListener(OnMRZReaderListener listener) {
        biometricsManager.registerOnMRZReaderListener(listener);
    }

    public void readICAODocument(String resultListener, String documentNumber, String dob, String expiry, boolean smartCardRead, ICAODocumentReadListener mrzreaderListener) {
        biometricsManager.readICAODocument(resultListener, documentNumber, dob, expiry, smartCardRead, mrzreaderListener);
    }

    /**
     * readSmartCard overloads are told apart by listener type, GNIDReadListener or
     * GIcaoReadListener, and by whether a boolean array is passed through.
     */
    public void readSmartCard(String passportNumber, String dob, String expiry, boolean[] passportDataGroups, GNIDReadListener gnidReadListener) {
        biometricsManager.readSmartCard(passportNumber, dob, expiry, passportDataGroups, gnidReadListener);
    }

    public void verifyFaceLiveness(Uri imageUri, OnVerifyFaceLiveness faceLivenessListener) {
        biometricsManager.verifyFaceLiveness(imageUri, faceLivenessListener);
    }

    /**
     * Fixes the selection to BOTH_EYES and reports captures through the onIrisesCaptured hook. The
     * empty onCloseIrisScanner drops close notifications, so subclasses never see them.
     */
    public void captureIrises() {
        biometricsManager.captureIrises(EyeSelection.BOTH_EYES, new OnIrisesCapturedListener() {
            @Override
            public void onCloseIrisScanner(ResultCode resultCode, CloseReasonCode reason) {

            }

            @Override
            public void onIrisesCaptured(ResultCode resultCode, Bitmap leftIris, Bitmap rightIris, String leftIrisTemplate, String rightIrisTemplate, String message) {
                // The qualified BiometricsActivity.this is needed here. Inside the anonymous
                // listener, an unqualified onIrisesCaptured would call the listener's own method
                // and recurse forever.
                BiometricsActivity.this.onIrisesCaptured(resultCode, leftIris, rightIris, leftIrisTemplate, rightIrisTemplate, message);
            }
        });
    }

    /**
     * Same bridge to onIrisesCaptured as the no-argument form, but the caller picks the eyes.
     * Close notifications are again dropped.
     */
    public void captureIrises(EyeSelection select) {
        biometricsManager.captureIrises(select, new OnIrisesCapturedListener() {
            @Override
            public void onIrisesCaptured(ResultCode resultCode, Bitmap leftIris, Bitmap rightIris, String leftIrisTemplate, String rightIrisTemplate, String message) {
                BiometricsActivity.this.onIrisesCaptured(resultCode, leftIris, rightIris, leftIrisTemplate, rightIrisTemplate, message);
            }

            @Override
            public void onCloseIrisScanner(ResultCode resultCode, CloseReasonCode reason) {

            }
        });
    }

    public void readICAODocument(String docNo, String docDoB, String docExpDate, ICAODocumentReadListener icaoDocumentReadListener) {
        biometricsManager.readICAODocument(docNo, docDoB, docExpDate, icaoDocumentReadListener);
    }

    /**
     * Passes the four shorts and the final int unchanged, in order. A response built from a result
     * code alone carries an empty FMD array rather than null.
     */
    public CCFToFMDSyncResponse convertCCFToFMDSync(byte[] ccf, short i, short i1, short i2, short i3, int i4) {
        return biometricsManager.convertCCFToFMDSync(ccf, i, i1, i2, i3, i4);
    }

    /**
     * Template-bytes form of analyzeFace; the Bitmap overload and analyzeFaceSync take an image
     * instead.
     */
    public void analyzeFace(byte[] faceTemplateBytes, int faceTemplateType, int barcodeBytes, OnAnalyzeFaceImageListener probeFaceImageListener) {
        biometricsManager.analyzeFace(faceTemplateBytes, faceTemplateType, barcodeBytes, probeFaceImageListener);
    }

    @Override
    public void analyzeFace(Bitmap bitmap, OnAnalyzeFaceImageListener probeFaceImageListener) {
        biometricsManager.analyzeFace(bitmap, probeFaceImageListener);
    }

    @Override
    public AnalyzeFaceSyncResponse analyzeFaceSync(Bitmap bitmap, int timeoutInSeconds) {
        return biometricsManager.analyzeFaceSync(bitmap, timeoutInSeconds);
    }

    /**
     * Public, so a subclass can request shutdownCamService as true; onDestroy passes false.
     */
    public void finalizeBiometrics(boolean shutdownCamService) {
        biometricsManager.finalizeBiometrics(shutdownCamService);
    }

    /**
     * The two registerSmartCardCertificates overloads differ in their last parameter: this one
     * takes a boolean, the other a CertificateOperationType.
     */
    public RegisterSmartCardCertificateResponse registerSmartCardCertificates(ServiceConstants.ICAO.IcaoCertificateType certType, String certKeyName, String certNameModulo, byte[] certValue, boolean certValidityCondition) {
        return biometricsManager.registerSmartCardCertificates(certType, certKeyName, certNameModulo, certValue, certValidityCondition);
    }

    public void cancelCapture() {
        biometricsManager.cancelCapture();
    }

    public void readSmartCard(String passportNumber, String expirationDate, String frontImagePath, GNIDReadListener gnidReadListener) {
        biometricsManager.readSmartCard(passportNumber, expirationDate, frontImagePath, gnidReadListener);
    }

    public void closeMRZ() {
        biometricsManager.closeMRZ();
    }

    @Override
    public void closeFingerprintReader() {
        // Counterpart of openFingerprintReader.
        biometricsManager.closeFingerprintReader();
    }

    /**
     * getFingerQuality accepts a Bitmap with an OnGetFingerQualityListener, or a file path with an
     * OnFingerQualityListener. The listener types differ, so the two overloads are not
     * interchangeable.
     */
    public void getFingerQuality(Bitmap fingerBitmap, OnGetFingerQualityListener listener) {
        biometricsManager.getFingerQuality(fingerBitmap, listener);
    }

    @Override
    public void getFingerQuality(String fingerImagePath, OnFingerQualityListener listener) {
        biometricsManager.getFingerQuality(fingerImagePath, listener);
    }

    public void registerEPassportStatusListener(OnEPassportStatusListener listener) {
        biometricsManager.registerEPassportStatusListener(listener);
    }

    public void compareFMD(byte[] fmd1, byte[] fmd2, FMDFormat fmdFormat, OnCompareFMDListener listener) {
        biometricsManager.compareFMD(fmd1, fmd2, fmdFormat, listener);
    }

    /**
     * compressToWSQ takes either a Bitmap or an image path with the same bitRate and listener.
     * decompressWSQ likewise accepts a path or raw WSQ bytes.
     */
    public void compressToWSQ(Bitmap bmp, float bitRate, OnCompressToWSQListener listener) {
        biometricsManager.compressToWSQ(bmp, bitRate, listener);
    }

    public void convertFMDToCCF(byte[] rawFMD, OnFMDToCCFConversionListener listener) {
        biometricsManager.convertFMDToCCF(rawFMD, listener);
    }

    /**
     * grabFingerprint has many overloads that differ only in listener type. Passing a literal null
     * listener does not compile because the call is ambiguous, so cast it to the intended listener
     * type.
     */
    public void grabFingerprint(ScanType s, OnFingerprintGrabbedListener fingerprintListener) {
        biometricsManager.grabFingerprint(s, fingerprintListener);
    }

    public String getServiceVersion() {
        return biometricsManager.getServiceVersion();
    }

    public boolean cameraTorchEnable(boolean torchEnable) {
        return biometricsManager.cameraTorchEnable(torchEnable);
    }

    public CreateFaceTemplateSyncResponse createFaceTemplateSync(byte[] faceTemplateBytes, int faceTemplateType, int faceTemplateLength, int timeoutInSeconds) {
        return biometricsManager.createFaceTemplateSync(faceTemplateBytes, faceTemplateType, faceTemplateLength, timeoutInSeconds);
    }

    public void closeIrisScanner() {
        biometricsManager.closeIrisScanner();
    }

    /**
     * Closes what ePassportOpenCommand opened; ePassportCommand sends APDUs in between, passing
     * responseChaining through.
     */
    public void ePassportCloseCommand() {
        biometricsManager.ePassportCloseCommand();
    }

    public void detectFace(Bitmap bitmap, OnDetectFaceListener listener) {
        biometricsManager.detectFace(bitmap, listener);
    }

    /**
     * Deprecated and hard-wired: always returns false, whatever the device supports.
     */
    @Deprecated
    public boolean hasUSBFileAccessEnabling() {
        return false;
    }

    @Override
    public void ePassportOpenCommand(EPassportReaderStatusListener statusListener) {
        biometricsManager.ePassportOpenCommand(statusListener);
    }

    /**
     * Bitmap form. The overload below takes template bytes, a type and a length instead.
     */
    public DetectFaceSyncResponse detectFaceSync(Bitmap bitmap, int timeoutInSeconds) {
        return biometricsManager.detectFaceSync(bitmap, timeoutInSeconds);
    }

    @Override
    public DetectFaceSyncResponse detectFaceSync(byte[] faceTemplateBytes, int faceTemplateType, int faceTemplateLength, int timeoutInSeconds) {
        return biometricsManager.detectFaceSync(faceTemplateBytes, faceTemplateType, faceTemplateLength, timeoutInSeconds);
    }

    public void openFingerprintReader(FingerprintReaderStatusListener fpListener) {
        biometricsManager.openFingerprintReader(fpListener);
    }

    public void decompressWSQ(String convertPath, OnDecompressWSQListener listener) {
        biometricsManager.decompressWSQ(convertPath, listener);
    }

    @Override
    public void decompressWSQ(byte[] wsqData, OnDecompressWSQListener listener) {
        biometricsManager.decompressWSQ(wsqData, listener);
    }

    /**
     * Returns the manager's FingerprintSyncResponse directly, with the timeout in seconds passed
     * as given.
     */
    public FingerprintSyncResponse grabFingerprintSync(int timeoutInSeconds) {

        return biometricsManager.grabFingerprintSync(timeoutInSeconds);
    }

    public void openMRZ(MRZStatusListener mrzStatus) {
        biometricsManager.openMRZ(mrzStatus);
    }

    public void readSmartCard(String passportNumber, String dob, String expirationDate, GIcaoReadListener gicaoReadListener) {
        biometricsManager.readSmartCard(passportNumber, dob, expirationDate, gicaoReadListener);
    }

    public boolean hasCardReader() {
        return biometricsManager.hasCardReader();
    }

    /**
     * Capture fingerprint(s) specified by {@link ScanType}. The result is delivered
     * via {@link OnFingerprintGrabbedFullListener}.
     * @param num    Scan type specifying which fingers are grabbed.
     * @param ignitionCode Flag passed on to the biometrics manager.
     * @param fingerprintListener {@link OnFingerprintGrabbedFullListener} to be notified upon
     *                                {@link ResultCode} status.
     */
    public void grabFingerprint(ScanType num, boolean ignitionCode, OnFingerprintGrabbedFullListener fingerprintListener)
    {
        // ignitionCode is forwarded untouched; this class does not interpret it.
        biometricsManager.grabFingerprint(num,ignitionCode,fingerprintListener);
    }

    public String getSDKJarVersion() {
        return biometricsManager.getSDKJarVersion();
    }

    public AnalyzeFaceSyncResponse analyzeFaceSync(byte[] faceTemplateBytes, int faceTemplateType, int faceTemplateLength, int timeoutInSeconds) {

        return biometricsManager.analyzeFaceSync(faceTemplateBytes, faceTemplateType, faceTemplateLength, timeoutInSeconds);
    }

    /**
     * Same ScanType and boolean shape as several other overloads. The listener class alone decides
     * which manager method runs.
     */
    public void grabFingerprint(ScanType scanType, boolean enhancePreProcessing, OnFingerprintGrabbedListener fingerprintListener) {
        biometricsManager.grabFingerprint(scanType, enhancePreProcessing, fingerprintListener);
    }

    public FingerprintScannerType getFingerprintScannerType() {
        return biometricsManager.getFingerprintScannerType();
    }

    public void readSmartCard(String passportNumber, String dob, String expirationDate, boolean[] dataGroups, GIcaoReadListener gicaoReadListener) {
        biometricsManager.readSmartCard(passportNumber, dob, expirationDate, dataGroups, gicaoReadListener);
    }

    public void convertToFMD(byte[] rawImage, FMDFormat fmdFormat, OnConvertToFMDListener fmdListener) {
        biometricsManager.convertToFMD(rawImage, fmdFormat, fmdListener);
    }

    @Override
    public void convertToFMD(Bitmap bitmap, FMDFormat fmdFormat, OnConvertToFMDListener fmdListener) {
        biometricsManager.convertToFMD(bitmap, fmdFormat, fmdListener);
    }

    @Override
    public ConvertToFMDSyncResponse convertToFMDSync(Bitmap bitmap, FMDFormat fmdFormat, int timeoutInSeconds) {
        return biometricsManager.convertToFMDSync(bitmap, fmdFormat, timeoutInSeconds);
    }

    /**
     * Reading counterpart of setPreferences, keyed by the same preferenceType string.
     */
    public void getPreferences(String preferenceType, PreferencesListener preferenceslistener) {
        biometricsManager.getPreferences(preferenceType, preferenceslistener);
    }

    public DeviceFamily getDeviceFamily() {
        return biometricsManager.getDeviceFamily();
    }

    /**
     * Reports the manager's answer; compareFMD and compareFMDSync are the matching calls.
     */
    public boolean hasFMDMatcher() {
        return biometricsManager.hasFMDMatcher();
    }

    public void detectFace(byte[] faceTemplateBytes, int faceTemplateType, int faceTemplateLength, OnDetectFaceListener detectFaceListener) {
        biometricsManager.detectFace(faceTemplateBytes, faceTemplateType, faceTemplateLength, detectFaceListener);
    }

    public void grabFingerprint(ScanType s, boolean b, OnFingerprintGrabbedRawListener fingerprintListener) {
        biometricsManager.grabFingerprint(s, b, fingerprintListener);
    }

    public boolean hasFingerprintScanner()
    {
        return this.biometricsManager.hasFingerprintScanner();
    }

    public void grabFingerprint(ScanType num, boolean igcode, OnMultiFingerprintGrabbedListener fingerprintListener) {
        biometricsManager.grabFingerprint(num,igcode, fingerprintListener);
    }

    public DeviceType getDeviceType() {
        return biometricsManager.getDeviceType();
    }

    /**
     * responseChaining is forwarded untouched; the result arrives through the
     * OnEPassportCommandListener.
     */
    public void ePassportCommand(ApduCommand cmd, boolean responseChaining, OnEPassportCommandListener listener) {
        biometricsManager.ePassportCommand(cmd, responseChaining, listener);
    }

    public ConvertToFMDSyncResponse convertToFMDSync(byte[] rawImage, FMDFormat fmdFormat, int timeoutInSeconds) {
        return biometricsManager.convertToFMDSync(rawImage, fmdFormat, timeoutInSeconds);
    }

    /**
     * Bitmap form of createFaceTemplateSync; the other overload takes template bytes, a type, a
     * length and a timeout.
     */
    public CreateFaceTemplateSyncResponse createFaceTemplateSync(Bitmap probeFaceBitmap, int timeoutInSeconds) {
        return biometricsManager.createFaceTemplateSync(probeFaceBitmap, timeoutInSeconds);
    }

    @Override
    public void createFaceTemplate(Bitmap probeFaceBitmap, OnCreateFaceTemplateListener createFaceTemplateListener) {
        biometricsManager.createFaceTemplate(probeFaceBitmap, createFaceTemplateListener);
    }

    public void getProviderDetails(OnGetProviderDetailsListener listener) {
        biometricsManager.getProviderDetails(listener);
    }

    /**
     * Returns an FMDToCCFSyncResponse whose CCF array is empty, not null, when the response
     * carries only a result code.
     */
    public FMDToCCFSyncResponse convertFMDToCCFSync(byte[] rawFMD, int timeoutInSeconds) {
        return biometricsManager.convertFMDToCCFSync(rawFMD, timeoutInSeconds);
    }

    public boolean hasMRZReader() {
        return biometricsManager.hasMRZReader();
    }

    public void grabFingerprint(ScanType s, boolean b, OnFingerprintGrabbedWSQListener fingerprintListener) {
        biometricsManager.grabFingerprint(s, b, fingerprintListener);
    }

    public void grabFingerprint(ScanType num, OnFingerprintGrabbedWSQNewListener fingerprintListener) {
        biometricsManager.grabFingerprint(num, fingerprintListener);
    }

    public void grabFingerprint(ScanType num, OnFingerprintGrabbedRawNewListener fingerprintListener) {
        biometricsManager.grabFingerprint(num, fingerprintListener);
    }

    public void grabFingerprint(ScanType num, OnFingerprintGrabbedWSQListener fingerprintListener) {
        biometricsManager.grabFingerprint(num, fingerprintListener);
    }

    public void grabFingerprint(ScanType s, OnFingerprintGrabbedNewListener fingerprintListener) {
        biometricsManager.grabFingerprint(s, fingerprintListener);
    }

    public CompareFMDSyncResponse compareFMDSync(byte[] fmd1, byte[] fmd2, FMDFormat fmdFormat, int timeoutInSeconds) {
        return biometricsManager.compareFMDSync(fmd1, fmd2, fmdFormat, timeoutInSeconds);
    }

    public void grabFingerprint(ScanType num, OnFingerprintGrabbedFullNewListener fingerprintListener) {
        biometricsManager.grabFingerprint(num, fingerprintListener);
    }

    public void grabFingerprint(ScanType num, OnFingerprintGrabbedFullListener scanBundleListener) {
        biometricsManager.grabFingerprint(num, scanBundleListener);
    }

    /**
     * Fixes the scan to SINGLE_FINGER and routes the result to the overridable
     * onFingerprintGrabbed hook. The empty onCloseFingerprintReader drops close notifications.
     */
    public void grabFingerprint() {
        biometricsManager.grabFingerprint(ScanType.SINGLE_FINGER, new OnFingerprintGrabbedListener() {
            @Override
            public void onCloseFingerprintReader(ResultCode resultCode, CloseReasonCode reason) {

            }

            @Override
            public void onFingerprintGrabbed(ResultCode resultCode, Bitmap fingerBitmap, byte[] fingerData, String fingerPrint, String resultMessage) {
                // The qualified BiometricsActivity.this calls the activity's hook; without it the
                // listener's own onFingerprintGrabbed would recurse.
                BiometricsActivity.this.onFingerprintGrabbed(resultCode, fingerBitmap, fingerData, fingerPrint, resultMessage);
            }
        });
    }

    /**
     * Same bridge to onFingerprintGrabbed as the no-argument form, but with the caller's scanType.
     */
    public void grabFingerprint(ScanType scanType) {
        biometricsManager.grabFingerprint(scanType, new OnFingerprintGrabbedListener() {
            @Override
            public void onCloseFingerprintReader(ResultCode resultCode, CloseReasonCode reason) {

            }

            @Override
            public void onFingerprintGrabbed(ResultCode resultCode, Bitmap fingerBitmap, byte[] fingerData, String fingerPrint, String resultMessage) {
                BiometricsActivity.this.onFingerprintGrabbed(resultCode, fingerBitmap, fingerData, fingerPrint, resultMessage);
            }
        });
    }

    /**
     * Counterpart of cardDisconnectSync; returns the manager's boolean for the given cardType.
     */
    public boolean cardConnectSync(int cardType) {
        return biometricsManager.cardConnectSync(cardType);
    }

    /**
     * Byte-template form of createFaceTemplate; the Bitmap overload takes only an image and a
     * listener.
     */
    public void createFaceTemplate(byte[] faceTemplateBytes, int faceTemplateType, int faceTemplateLength, OnCreateFaceTemplateListener createFaceTemplateListener) {
        this.biometricsManager.createFaceTemplate(faceTemplateBytes, faceTemplateType, faceTemplateLength, createFaceTemplateListener);
    }

    /**
     * Listener form of captureIrises: results go only to the caller's listener, and neither hook
     * in this class is called.
     */
    public void captureIrises(EyeSelection selector, OnIrisesCapturedListener irisesCapturedListener) {
        biometricsManager.captureIrises(selector, irisesCapturedListener);
    }
}
