/*
 * Acts as the client side of a message protocol with a separate biometrics service process. Every
 * public call packs its arguments into an android.os.Message with an integer code and a Bundle,
 * then sends it through the service's Messenger. Asynchronous calls first store the caller's
 * listener in a field; the replies arrive on a main Handler, where dispatchPrimary routes each
 * code to a handler that unpacks the Bundle and calls that listener. Synchronous calls start a
 * sender thread whose message names one of four looper threads as its reply target; there
 * dispatchSecondary fills a volatile response field and counts down a CountDownLatch that the
 * caller waits on with a timeout. While the service is not connected, one outgoing message is
 * parked and sent after the code-1 handshake that fills in the version and hardware flags.
 * initializeBiometrics must run before other calls for their messages to be sent or parked, and
 * finalizeBiometrics unbinds and stops the looper threads.
 */
package com.zalrafen.biometrics;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcelable;
import android.os.RemoteException;

import com.zalrafen.constants.ServiceConstants;
import com.zalrafen.database.BiometricDatabase;
import com.zalrafen.database.FaceRecord;
import com.zalrafen.database.FingerprintRecord;
import com.zalrafen.database.IrisRecord;
import com.zalrafen.face.AnalyzeFaceSyncResponse;
import com.zalrafen.face.CompareFaceSyncResponse;
import com.zalrafen.face.CreateFaceTemplateSyncResponse;
import com.zalrafen.face.DetectFaceSyncResponse;
import com.zalrafen.face.FaceEngine;
import com.zalrafen.icao.FingerInfo;
import com.zalrafen.icao.GIdData;
import com.zalrafen.icao.GhanaIdCardFpTemplateInfo;
import com.zalrafen.icao.ICAODocumentData;
import com.zalrafen.icao.ICAOReadIntermediateCode;
import com.zalrafen.icao.ICAOUtils;
import com.util.FileToShare;
import com.util.FileUtils;
import com.util.Logger;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Biometrics entry point class.
 * <p>
 * Forwards all API calls as messages to the biometrics service and
 * dispatches the service replies to the registered listeners.
 */
@SuppressLint("NewApi")
public class BiometricsManager
        implements Biometrics, FaceEngine, BiometricDatabase {

    // Low-level core variables
    private Messenger serviceMessenger;
    /**
     * Descriptive strings filled from the code-1 reply in onServiceInitialized. Until that reply
     * arrives, the getters return the "???" placeholder. A reply that lacks one of these keys sets
     * the field to null, because Bundle.getString returns null for an absent key.
     */
    private String serviceVersion = "???", deviceId = "???",
            productName = "???";

    /**
     * Capability flags that onServiceInitialized overwrites from the service's Bundle.
     * hasUsbCamera starts as true, so hasUSBCamera() reports true before the service has answered;
     * after the answer, a missing key reads as false. serviceBound is set in onServiceConnected
     * and is what biometricsInitialized() returns.
     */
    private boolean hasCardReader = false, hasFingerprintScanner = false,
            hasIrisScanner = false, hasUsbCamera = true,
            hasUsbFileAccess = false, hasFmdMatcher = false,
            hasNfcCardReader = false, serviceBound = false,
            hasMrzReader = false;

    /**
     * Both are assigned together in onServiceInitialized. If parsing either enum name fails, both
     * fall back to InvalidDevice, so a valid family is not kept alongside an invalid type.
     */
    private DeviceFamily deviceFamily = DeviceFamily.InvalidDevice;
    private DeviceType deviceType = DeviceType.InvalidDevice;

    /**
     * Derived from the FINGERPRINT_SCANNER_TYPE string in each code-1 reply. It is reset to NONE
     * before the mapping, so an unrecognised or absent string leaves NONE and not a value from an
     * earlier connection.
     */
    private FingerprintScannerType fingerprintScannerType =
            FingerprintScannerType.NONE;

    /**
     * The thread that constructs the manager must have a Looper, as the main thread does.
     * Handler's no-argument constructor binds ManagerHandler to that looper, so every async
     * listener callback runs on that thread.
     */
    private final Handler handler = new ManagerHandler(this);
    /**
     * The default reply target. sendMessageToService attaches it to each message, and
     * onServiceConnected attaches it to a parked message that has no replyTo. Everything it
     * receives is passed to dispatchPrimary.
     */
    private final Messenger replyMessenger = new Messenger(handler);
    /**
     * Holds at most one message while the service is not connected. A second send before the
     * connection completes replaces the first, which is then never sent. onServiceConnected sends
     * the parked message and clears this field.
     */
    private Message pendingMessage = null;
    /**
     * Set by onServiceDisconnected. The next send attempt reads it and restarts and rebinds the
     * service; that attempt also clears it, so later sends only park their message while the new
     * binding is pending.
     */
    private boolean serviceDisconnected = false;
    /**
     * True from bindService in initializeBiometrics until unbindService in finalizeBiometrics. It
     * keeps unbindService from being called for a connection that was never registered or was
     * already released.
     */
    private boolean bindingRegistered = false;

    // Listeners from higher layer
    private OnEktpCardReadListener ektpCardReadListener = null;
    /**
     * Receives an OK callback on each code-1 reply. finalizeBiometrics nulls it. While it is null
     * and the service is not connected, sendMessageToService and sendMessage drop the message
     * instead of parking it.
     */
    private OnInitializedListener initializedListener = null;
    /**
     * Set only by registerCardStatusListener and kept until replaced. Code-22 replies are routed
     * through handleCardStatus and notifyCardStatus to it.
     */
    private OnCardStatusListener cardStatusListener = null;
    private OnEPassportStatusListener ePassportStatusListener = null;
    private OnMRZDocumentStatusListener mrzDocumentStatusListener = null;

    // Face Listeners
    private FaceEngine.OnDetectFaceListener detectFaceListener = null;
    /**
     * Each async face call overwrites its matching listener field. If a second call of the same
     * kind is made before the first reply, the first reply goes to the second caller's listener,
     * so only one outstanding call per face operation can be told apart.
     */
    private FaceEngine.OnAnalyzeFaceImageListener analyzeFaceListener = null;
    private FaceEngine.OnCreateFaceTemplateListener createFaceTemplateListener =
            null;
    private FaceEngine.OnVerifyFaceLiveness verifyFaceLivenessListener = null;
    private FaceEngine.OnMatchFaceTemplatesListener matchFaceTemplatesListener =
            null;

    // the members required to manage provider licenses
    private OnLicenseOperationListener licenseOperationListener;
    /**
     * Receives code-62 replies as a list with one LicenseOperationResult per file the service
     * returns. manageProviderMultipleLicense replaces it.
     */
    private OnMultipleLicenseOperationListener multipleLicenseListener;

    /**
     * Set by openFingerprintReader. notifyReadersClosed drops it, and onFingerprintReaderClosed
     * drops it only when the close result is OK.
     */
    private FingerprintReaderStatusListener fingerprintReaderStatusListener;
    /**
     * The ten grab listener fields from here on are mutually exclusive. Each grabFingerprint
     * overload sets its own field and nulls the other nine, so onFingerprintGrabbed2 calls at most
     * one of them for each capture reply.
     */
    private OnFingerprintGrabbedListener fingerprintGrabbedListener;
    private OnFingerprintGrabbedRawListener fingerprintGrabbedRawListener;
    private OnFingerprintGrabbedFullListener fingerprintGrabbedFullListener;
    private OnFingerprintGrabbedWSQListener fingerprintGrabbedWsqListener;
    private OnMultiFingerprintGrabbedListener multiFingerprintGrabbedListener;

    /**
     * The New variants receive the same capture reply as their deprecated counterparts, but with
     * fewer arguments. Most omit the file paths that the deprecated callbacks take; the
     * multi-finger New callback still gets the path array.
     */
    private OnFingerprintGrabbedNewListener fingerprintGrabbedNewListener;
    private OnFingerprintGrabbedRawNewListener fingerprintGrabbedRawNewListener;
    private OnFingerprintGrabbedFullNewListener fingerprintGrabbedFullNewListener;
    private OnFingerprintGrabbedWSQNewListener fingerprintGrabbedWsqNewListener;
    private OnMultiFingerprintGrabbedNewListener multiFingerprintGrabbedNewListener;

    private FingerprintReaderCalibrationListener fingerprintCalibrationListener;
    /**
     * Cleared after the first code-2 reply is delivered, so each getDeviceHardwareIdentifiers call
     * produces one callback. A later code-2 reply with no new request is ignored.
     */
    private HardwareIdentifierListener hardwareIdentifierListener;
    /**
     * Dropped after a code-31 close reply handled by onMrzClosed, or after a code-96 or code-97
     * broadcast handled by notifyReadersClosed.
     */
    private MRZStatusListener mrzStatusListener;
    private OnMRZReaderListener mrzReaderListener;
    /**
     * Besides open and close replies, this listener also hears SYSTEM_OFF when the service
     * connection is lost. It is dropped after a close reply or a readers-closed broadcast, but not
     * on the lost connection.
     */
    private CardReaderStatusListener cardReaderStatusListener;
    private EPassportReaderStatusListener ePassportReaderStatusListener;
    private OnEPassportCommandListener ePassportCommandListener;
    private OnCardCommandListener cardCommandListener;
    private OnCompareFMDListener compareFmdListener;
    private OnConvertToFMDListener convertToFmdListener;
    /**
     * getFingerQuality(String, ...) sets this to null. onFingerQuality then returns early, so a
     * quality request made with a file path produces no callback to anyone.
     */
    private OnGetFingerQualityListener fingerQualityListener;
    /**
     * Shared by getPreferences and setPreferences. onPreferences2 passes the key back with the
     * value, so a caller using both can tell the answers apart.
     */
    private PreferencesListener preferencesListener;
    private OnCompressToWSQListener compressToWsqListener;
    private OnDecompressWSQListener decompressWsqListener;
    private OnFMDToCCFConversionListener fmdToCcfListener;
    private OnCCFToFMDConversionListener ccfToFmdListener;
    /**
     * Receives the code-302 reply with the certificate bytes under DATA and a RESULT_DETAILS
     * string.
     */
    private generateTerminalIsCertificateListener generateCertificateListener;
    private OnGetProviderDetailsListener providerDetailsListener;
    /**
     * Called for each step of a readICAODocument. For DG3 it is called only once the reply marks
     * the last fingerprint as done, with all fingers gathered so far.
     */
    private ICAODocumentReadListener icaoReadListener;
    // Either a GNIDReadListener or a GIcaoReadListener, depending on the card profile.
    private Object smartCardReadListener;
    private OnMobileDataChangedListener mobileDataListener;
    private OnIrisesCapturedListener irisesCapturedListener;
    /**
     * Created on each code-1 reply while an initialized listener is set. Until it exists, enroll,
     * verify, match, read and delete return at once without calling their callbacks.
     * dispatchPrimary also lets it take database operation codes first.
     */
    private DatabaseMessageHandler databaseHandler;

    // Sync variables
    // Latches used to wait on callbacks for sync API calls.
    private CountDownLatch fingerprintLatch, cardConnectLatch,
            cardDisconnectLatch, cardCommandLatch, convertToFmdLatch,
            createFaceTemplateLatch, detectFaceLatch, registerCertificateLatch,
            compareFmdLatch, fmdToCcfLatch, ccfToFmdLatch, analyzeFaceLatch,
            compareFaceLatch;

    // Objects that contain the data and status codes that we return,
    // synchronously, to the caller.
    private volatile FingerprintSyncResponse fingerprintResponse;
    /**
     * Each sync response field is cleared by its sync call before the request is sent. The
     * matching dispatchSecondary handler then writes it on a looper thread. Volatile makes that
     * write visible to the waiting caller; it matters when the reply lands just after await timed
     * out, because no latch orders the read in that case.
     */
    private volatile RegisterSmartCardCertificateResponse registerCertificateResponse;
    private volatile CCFToFMDSyncResponse ccfToFmdResponse = null;
    private volatile ConvertToFMDSyncResponse convertToFmdResponse = null;
    private volatile CompareFMDSyncResponse compareFmdResponse = null;
    private volatile FMDToCCFSyncResponse fmdToCcfResponse = null;
    private volatile DetectFaceSyncResponse detectFaceResponse = null;
    private volatile AnalyzeFaceSyncResponse analyzeFaceResponse = null;
    private volatile CreateFaceTemplateSyncResponse createFaceTemplateResponse =
            null;
    private volatile CompareFaceSyncResponse compareFaceResponse = null;

    // Booleans
    private volatile boolean cardConnected, cardDisconnected;
    /**
     * The card sync flags and this response are reset at the start of each sync call. A reply that
     * arrives after the caller gave up still overwrites them, but the next call resets them again
     * before it sends its request.
     */
    private volatile CardCommandResponse cardCommandResponse;

    // Temporary containers for a raw image that the service sends in two chunks.
    private byte[] rawImagePart1;
    /**
     * Shared by the async capture path, onFingerprintGrabbed2 on the main handler, and the sync
     * path, onFingerprintRawImage on the fingerprint looper. Both store the chunk tagged
     * FP_RAW_IMAGE_1 or FP_RAW_IMAGE_2 here. Both clear the two slots after joining the chunks or
     * after a single-message image.
     */
    private byte[] rawImagePart2;

    // Temporary containers for a decompressed WSQ that the service sends in two chunks.
    private byte[] wsqArrayPart1, wsqArrayPart2;

    /**
     * Context passed in by the user; used to bind to the service that does
     * all the work for this SDK.
     */
    private Context context;
    /**
     * Given an explicit component and an action by the constructor. initializeBiometrics starts
     * the service with it; the binding itself uses a separate intent that targets the package.
     */
    private Intent serviceIntent = new Intent();

    /**
     * Each readICAODocument call, and each readSmartCard overload that takes a GIcaoReadListener,
     * replaces this with a fresh object. fillDg1, fillDg2, fillDg3, fillDg7, fillDg11 and fillDg12
     * write into whichever object is current when a reply arrives.
     */
    private ICAODocumentData icaoDocumentData = null;

    /**
     * The readSmartCard overloads that take a GNIDReadListener replace this with a fresh object.
     * The Gh fill methods and fillDg4 through fillDg11Card write into it.
     */
    private GIdData gIdData = null;

    /**
     * Android calls these methods on the application's main thread. They decide whether both send
     * paths transmit directly or park their message.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName arg0, IBinder service) {
            // Only this method assigns serviceBound, so it stays true after a disconnect and after
            // finalizeBiometrics.
            serviceBound = true;
            // Wrapping the binder gives the one-way channel used by sendMessageToService and
            // sendMessage. From this point on, sends go out at once instead of being parked.
            serviceMessenger = new Messenger(service);

            // On connect the message that makes the service report its version and hardware
            // (answered in onServiceInitialized) goes out first, then any queued request with its
            // own reply target.
            sendMessageToService(Message.obtain(null, 1, 0, 0));

            // A message parked by sendMessage already carries the looper messenger of its sync
            // call, so that reply still reaches dispatchSecondary. A message parked by
            // sendMessageToService has no replyTo and gets replyMessenger.
            if (pendingMessage != null) {
                Message msg = pendingMessage;
                // Cleared before sending. sendMessage then finds serviceMessenger set and sends
                // directly, so the message is not parked a second time.
                pendingMessage = null;
                sendMessage(msg, msg.replyTo != null ? msg.replyTo : replyMessenger);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Makes the next send attempt call initializeBiometrics again before it parks its
            // message, so the service is started and bound anew.
            serviceDisconnected = true;
            // With the messenger gone, later calls take the not-connected branch of
            // sendMessageToService and sendMessage.
            serviceMessenger = null;

            // On a lost connection only the card reader listener is told, with SYSTEM_OFF. Unlike
            // in notifyReadersClosed it is not cleared, so it keeps receiving later card replies.
            if (cardReaderStatusListener != null) {
                cardReaderStatusListener.onCardReaderClosed(ResultCode.OK,
                        CloseReasonCode.SYSTEM_OFF);
            }

        }

    };

    /**
     * Constructs a new BiometricsManager instance with the association of an
     * Android activity.
     *
     * @param activity Android Activity.
     */
    public BiometricsManager(final Activity activity) {

        // Delegates with the activity's base context. The constructor stores that context and
        // later uses it for startService, bindService and unbindService.
        this(activity.getBaseContext());
    }

    /**
     * Constructs a new BiometricsManager instance with the association of an
     * Android context.
     *
     * @param context Android context.
     */
    public BiometricsManager(final Context context) {

        // Starts the four reply looper threads before anything else, so their handlers exist by
        // the time any sync call asks for one. Each manager owns four threads until
        // finalizeBiometrics quits them.
        startLoopers();

        this.context = context;

        // An explicit component lets startService and startForegroundService reach a service that
        // lives in another package.
        serviceIntent.setComponent(new ComponentName(
                "com.zalrafen.service", "com.zalrafen.service.SERVICE"));
        serviceIntent.setAction("com.zalrafen.service.SERVICE");
    }

    /**
     * Private handler for receiving service replies to be processed.
     */
    private static class ManagerHandler extends Handler {

        /**
         * A weak reference: once the manager has been garbage collected, a reply that arrives is
         * ignored and not dispatched.
         */
        private final WeakReference<BiometricsManager> bioRef;

        ManagerHandler(BiometricsManager bioManager) {

            this.bioRef = new WeakReference<>(bioManager);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg != null && bioRef.get() != null)
                bioRef.get().dispatchPrimary(msg);
        }
    }

    /**
     * Thread with its own looper; receives the replies of the sync API calls.
     */
    private static class MessageLooperThread extends Thread {

        private final WeakReference<BiometricsManager> bioRef;

        /**
         * Assigned on the looper thread inside run() and read by sender threads through
         * getHandler(). The volatile field and the handlerReady latch together make the assignment
         * visible.
         */
        private volatile Handler handler;
        /**
         * Released once run() has created the handler. It is never reset, so every later
         * getHandler call returns at once.
         */
        private final CountDownLatch handlerReady = new CountDownLatch(1);

        MessageLooperThread(BiometricsManager bioManager) {

            this.bioRef = new WeakReference<>(bioManager);
        }

        @SuppressLint("HandlerLeak")
        @Override
        public void run() {
            // Gives this thread its own Looper, so the Handler created next binds to it and not to
            // a caller's thread.
            Looper.prepare();
            // Handler's no-argument constructor picks Looper.myLooper(), which is this thread's
            // looper after prepare(). Every message sent to this handler therefore runs
            // dispatchSecondary on this thread.
            this.handler = new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    if (msg != null) {
                        bioRef.get().dispatchSecondary(msg);
                    }
                }

            };
            // Released before loop(), because loop() blocks until the looper is quit; a countDown
            // placed after it would never run while the thread serves replies.
            handlerReady.countDown();
            // Processes replies until quitLoopers calls quit() on this looper. run() then returns
            // and the thread ends.
            Looper.loop();
        }

        /**
         * This waits until run() has assigned the handler, so the senders never read null.
         */
        private Handler getHandler() {
            try {
                // Blocks the caller until run() has assigned the handler. On interrupt, the
                // interrupt flag is restored and the handler is returned in whatever state it has.
                handlerReady.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return this.handler;
        }
    }

    public final int NFC_NOT_ACTIVATED = 1;
    public final int NO_TAG_DETECTED = 2;
    public final int UNKNOWN_TAG_TYPE = 3;
    public final int CARD_ANSWER_ERROR = 4;
    public final int CARD_NO_ANSWER = 5;
    public final int CARD_MUTE_ERROR = 6;
    public final int CARD_ERROR_INVALID_PARAMETER = 7;
    public final int CARD_ERROR_CARD_NOT_POWERED = 8;
    public final int CARD_UNKNOWN_ERROR = 9;

    /**
     * The reply target for most sync calls: face detection, analysis, templates and comparison,
     * FMD and CCF conversion, card APDUs and certificate registration. They share this one thread,
     * so their replies are handled one after another.
     */
    private MessageLooperThread commandLooper;
    /**
     * The reply target used only by grabFingerprintSync, through sendFingerprintCapture.
     */
    private MessageLooperThread fingerprintLooper;
    /**
     * cardConnectSync and cardDisconnectSync each have a looper of their own, so their replies are
     * not queued behind command-looper work.
     */
    private MessageLooperThread cardConnectLooper;
    private MessageLooperThread cardDisconnectLooper;
    /**
     * Guards both directions. quitLoopers acts once until restartLoopers creates new threads, and
     * restartLoopers does nothing unless a quit happened first.
     */
    private boolean loopersQuit = false;

    private void quitLoopers() {
        if (loopersQuit) {
            return;
        }
        loopersQuit = true;
        // getHandler blocks until each thread has its handler, so quitting right after
        // construction still reaches a real looper.
        commandLooper.getHandler().getLooper().quit();
        fingerprintLooper.getHandler().getLooper().quit();
        cardConnectLooper.getHandler().getLooper().quit();
        cardDisconnectLooper.getHandler().getLooper().quit();
    }

    /**
     * Called by initializeBiometrics. After finalizeBiometrics it replaces the four quit threads
     * with new ones, because a Looper cannot loop again once it has quit.
     */
    private void restartLoopers() {
        if (!loopersQuit) {
            return;
        }
        loopersQuit = false;
        startLoopers();
    }

    /**
     * Creates and starts four new threads and overwrites the looper fields. Only the constructor
     * and restartLoopers call it, and restartLoopers only after a quit.
     */
    private void startLoopers() {
        commandLooper = new MessageLooperThread(this);
        commandLooper.start();

        fingerprintLooper = new MessageLooperThread(this);
        fingerprintLooper.start();

        cardConnectLooper = new MessageLooperThread(this);
        cardConnectLooper.start();

        cardDisconnectLooper = new MessageLooperThread(this);
        cardDisconnectLooper.start();
    }

    // -------------------------------------------------------------------------
    // Begin Biometrics API
    // -------------------------------------------------------------------------

    @Override
    public void captureIrises(EyeSelection eyeSelection,
            OnIrisesCapturedListener listener) {

        // Replaces any earlier iris listener. handleIrisCapture reports captures to this field and
        // onIrisScannerClosed reports closes to it.
        irisesCapturedListener = listener;

        Message msg = Message.obtain(null, 5, 0, 0);

        Bundle bundle = new Bundle();

        String eyeSelectionString = null;

        // Any value other than LEFT_EYE or RIGHT_EYE is sent as BOTH_EYES. A null selection
        // compares unequal to both constants and also lands in that branch.
        if (eyeSelection == Biometrics.EyeSelection.LEFT_EYE) {
            eyeSelectionString = "LEFT_EYE";
        } else if (eyeSelection == Biometrics.EyeSelection.RIGHT_EYE) {
            eyeSelectionString = "RIGHT_EYE";
        } else { // Both
            eyeSelectionString = "BOTH_EYES";
        }

        bundle.putString("EyeSelection", eyeSelectionString);

        msg.setData(bundle);

        // The reply comes back as code 5 on the main handler and is passed to handleIrisCapture.
        sendMessageToService(msg);
    }

    /**
     * This method will allow users to cancel capture processes that can be
     * cancelled.
     */
    @Override
    public void cancelCapture() {

        // No listener is involved: dispatchPrimary has no case for code 99, so nothing is called
        // back. grabFingerprintSync sends this after each of its waits.
        Message msg = Message.obtain(null, 99, 0, 0);

        sendMessageToService(msg);
    }

    /**
     * Enables or disables the flash light.
     *
     * @param enable If true, then turns on flashlight. If false, turns it
     *               off.
     * @return always true.
     */
    @Override
    public boolean cameraTorchEnable(boolean enable) {

        // The returned value only means the request was handed to the send path. The service's
        // answer is not awaited, and no callback exists for code 25.
        Message msg = Message.obtain(null, 25, 0, 0);

        Bundle bundle = new Bundle();
        bundle.putBoolean("FLASH_STATE", enable);
        msg.setData(bundle);

        sendMessageToService(msg);
        return true;
    }

    /**
     * Closes card reader and performs any associated tear down operations.
     */
    @Override
    public void cardCloseCommand() {

        // The close result arrives as code 27 and is handled by onCardReaderClosed2. That handler
        // notifies the card reader listener and then drops it.
        sendMessageToService(Message.obtain(null, 27, 0, 0));
    }

    @Deprecated
    @Override
    public void cardCommand(ApduCommand apduCommand, @Deprecated boolean fisrt,
            OnCardCommandSyncResultListener eventListener) {
    }

    /**
     * Executes a smart card APDU command asynchronously.
     */
    @Override
    public void cardCommand(ApduCommand apduCommand, boolean protocolT0T1,
            OnCardCommandListener eventListener) {
        // This is the async APDU path. The code-12 reply goes to onCardCommand, which reads the
        // response data and status bytes only when the result is OK.
        this.cardCommandListener = eventListener;
        Message msg = Message.obtain(null, 12, 0, 0);
        Bundle bundle = new Bundle();
        // ApduCommand is Parcelable, which lets it cross the process boundary inside the Bundle.
        bundle.putParcelable("APDU", apduCommand);
        bundle.putBoolean("PROTOCOL_T0_T1", protocolT0T1);
        msg.setData(bundle);
        sendMessageToService(msg);
    }

    /**
     * Uses code 47 and the command looper instead of code 12 and the main handler. The reply lands
     * in onCardCommandOutput on another thread, so the latch can be released even if the caller's
     * own looper thread is the one blocked in await.
     */
    public CardCommandResponse cardCommandSync(ApduCommand apduCommand,
            boolean protocolT0T1, int timeout) {
        // Without a reply in time, this returns null. This call builds no fallback response.
        cardCommandLatch = new CountDownLatch(1);
        // Cleared first, so a response left over from an earlier call is not returned if this one
        // times out.
        cardCommandResponse = null;
        // The sender thread only builds the message and sends or parks it. Any wait for the
        // looper's handler happens there; the wait for the reply happens here.
        Thread sendCardCommand = new Thread(
                () -> sendCardCommand(apduCommand, protocolT0T1));
        sendCardCommand.start();
        try {
            // Returns when onCardCommandOutput counts down or after timeout milliseconds,
            // whichever comes first. For example, a timeout of 0 does not wait at all, and the
            // method returns whatever response is present after the join.
            cardCommandLatch.await(timeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        try {
            // Waits until the sender thread has sent or parked the request, so the request has
            // left before the method returns.
            sendCardCommand.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return cardCommandResponse;
    }

    /**
     * Connects to a card. Blocks until timeout or until the service answers.
     *
     * @param timeout in milliseconds.
     * @return true if the service reported a successful connection.
     */
    @Override
    public boolean cardConnectSync(int timeout) {
        // A new latch for each call. onCardConnect counts down whichever latch is current when the
        // reply arrives.
        this.cardConnectLatch = new CountDownLatch(1);
        // False is the result both for a timeout and for any non-OK reply, because onCardConnect
        // stores only the comparison with OK.
        this.cardConnected = false;
        Thread sendCardConnect = new Thread(() -> this.sendCardConnect());
        sendCardConnect.start();
        try {
            this.cardConnectLatch.await(timeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        try {
            sendCardConnect.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return this.cardConnected;
    }

    @Override
    public boolean cardDisconnectSync(int timeout) {
        // Mirrors cardConnectSync using code 51 and the card-disconnect looper. A false result
        // means a timeout or a non-OK reply.
        this.cardDisconnectLatch = new CountDownLatch(1);
        this.cardDisconnected = false;
        Thread sendCardDisconnect = new Thread(() -> sendCardDisconnect());
        sendCardDisconnect.start();
        try {
            this.cardDisconnectLatch.await(timeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        try {
            sendCardDisconnect.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return this.cardDisconnected;
    }

    /**
     * Opens the card reader. The result is delivered in
     * CardReaderStatusListener.onCardReaderOpen(ResultCode status).
     *
     * @param eventListener card reader status listener.
     */
    @Override
    public void cardOpenCommand(CardReaderStatusListener eventListener) {

        // This listener also receives closes. onCardReaderClosed2, notifyReadersClosed and a lost
        // service connection all report to it.
        cardReaderStatusListener = eventListener;
        Message msg = Message.obtain(null, 24, 0, 0);
        sendMessageToService(msg);
    }

    /**
     * Closes fingerprint reader and performs any tear down operations.
     */
    @Override
    public void closeFingerprintReader() {

        // The code-36 reply goes to onFingerprintReaderClosed. That handler notifies every grab
        // listener still set, plus the reader status listener.
        Message msg = Message.obtain(null, 36, 0, 0);

        Bundle bundle = new Bundle();
        msg.setData(bundle);

        sendMessageToService(msg);
    }

    @Override
    public void closeIrisScanner() {

        // The code-41 reply reaches the iris capture listener through onIrisScannerClosed; no
        // separate close listener exists.
        Message msg = Message.obtain(null, 41, 0, 0);
        Bundle bundle = new Bundle();
        msg.setData(bundle);
        sendMessageToService(msg);

    }

    /**
     * Closes MRZ reader.
     */
    @Override
    public void closeMRZ() {
        // The code-31 reply is handled by onMrzClosed, which notifies the MRZ status listener and
        // then drops it.
        Message msg = Message.obtain(null, 31, 0, 0);

        Bundle bundle = new Bundle();
        msg.setData(bundle);

        sendMessageToService(msg);
    }

    /**
     * Computes the match score between two fingerprint minutiae templates.
     * Result will be delivered in
     * OnCompareFMDListener.onCompareFMD(ResultCode status, float score).
     *
     * @param fmdFp1        byte[] containing FMD data.
     * @param fmdFp2        byte[] containing FMD data.
     * @param format        The format of the input FMD templates.
     * @param eventListener Listener that receives the result.
     */
    @Override
    public void compareFMD(byte[] fmdFp1, byte[] fmdFp2, FMDFormat format,
            OnCompareFMDListener eventListener) {
        compareFmdListener = eventListener;
        Message msg = Message.obtain(null, 17, 0, 0);
        Bundle bundle = new Bundle();
        bundle.putByteArray("FMD_DATA_1", fmdFp1);
        bundle.putByteArray("FMD_DATA_2", fmdFp2);
        // Only ANSI_378_2004 is named explicitly. Every other FMDFormat value, null included, is
        // sent as ISO_19794_2_2005.
        bundle.putString("FP_FORMAT",
                (format == FMDFormat.ANSI_378_2004) ? "ANSI_378_2004"
                        : "ISO_19794_2_2005");
        msg.setData(bundle);
        // The code-17 reply goes to onCompareFmd. There, a reply without a Bundle gives the score
        // 1.0f.
        sendMessageToService(msg);
    }

    @Override
    public CompareFMDSyncResponse compareFMDSync(byte[] fmdFp1, byte[] fmdFp2,
            FMDFormat format, int timeout) {
        // Follows the same latch pattern as the other sync calls. It sends code 53, so
        // onCompareFmdOutput answers on the command looper.
        compareFmdLatch = new CountDownLatch(1);
        compareFmdResponse = null;
        Thread sendCompareFmd = new Thread(
                () -> sendCompareFmd(fmdFp1, fmdFp2, format));
        sendCompareFmd.start();
        try {
            // Any exception from await, interruption included, is swallowed. The caller sees the
            // FAIL response below if no reply arrived in time.
            compareFmdLatch.await(timeout, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            // nop
        }
        try {
            sendCompareFmd.join();
        } catch (InterruptedException e) {
            // nop
        }
        // If no reply arrived in time, the caller gets FAIL with a score of 0f instead of null.
        if (compareFmdResponse == null) {
            compareFmdResponse = new CompareFMDSyncResponse(ResultCode.FAIL,
                    0f);
        }
        return compareFmdResponse;
    }

    /**
     * Compares two face templates and returns a match score.
     *
     * @param templateOne Face template one.
     * @param templateTwo Face template two.
     * @param listener    Listener receiving the status code and match score.
     */
    @Override
    public void compareFace(byte[] templateOne, byte[] templateTwo,
            final FaceEngine.OnMatchFaceTemplatesListener listener) {

        this.matchFaceTemplatesListener = listener;
        // The code-204 reply goes to onMatchFaceTemplates2, which passes an integer score; the
        // score is 0 when the reply has no Bundle.
        Message msg = Message.obtain(null, 204, 0, 0);
        Bundle bundle = new Bundle();
        bundle.putByteArray("TEMPLATE_ONE", templateOne);
        bundle.putByteArray("TEMPLATE_TWO", templateTwo);
        msg.setData(bundle);
        sendMessageToService(msg);
    }

    @Override
    public CompareFaceSyncResponse compareFaceSync(byte[] templateOne,
            byte[] templateTwo, int timeout) {
        compareFaceLatch = new CountDownLatch(1);
        compareFaceResponse = null;
        // Sends code 208 with the command looper as reply target. onCompareFaceOutput stores the
        // score and releases the latch.
        Thread compareFaceSync = new Thread(
                () -> sendCompareFace(templateOne, templateTwo));
        compareFaceSync.start();
        try {
            compareFaceLatch.await(timeout, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            // nop
        }
        try {
            compareFaceSync.join();
        } catch (InterruptedException e) {
            // nop
        }
        // Replaces a missing response with FAIL and a score of 0, so this method returns a
        // non-null response even after a timeout.
        if (compareFaceResponse == null) {
            compareFaceResponse = new CompareFaceSyncResponse(ResultCode.FAIL,
                    0);
        }
        return compareFaceResponse;
    }

    /**
     * Compresses a fingerprint image file into WSQ with a user specified
     * bitrate between 0 and 1.
     */
    @Override
    public void compressToWSQ(String filePath, float bitrate,
            OnCompressToWSQListener eventListener) {
        this.compressToWsqListener = eventListener;
        // The range check runs here, before any message is built. For example, a bitrate of 1.5
        // calls onConvertToWsq(FAIL, null, null) at once on the caller's thread. The bounds 0 and
        // 1 themselves pass.
        if (bitrate < 0.0 || bitrate > 1.0) {
            eventListener.onConvertToWsq(ResultCode.FAIL, null, null);
        } else {
            // The code-6 reply is read by onConvertToWsq2, which passes on the WSQ bytes and the
            // file path from the reply.
            Message msg = Message.obtain(null, 6, 0, 0);
            Bundle bundle = new Bundle();
            bundle.putString("FP_FILEPATH", filePath);
            bundle.putFloat("WSQ_BITRATE", bitrate);
            msg.setData(bundle);
            sendMessageToService(msg);
        }
    }

    /**
     * Compresses a fingerprint bitmap into WSQ with a user specified
     * bitrate between 0 and 1.
     *
     * @param fingerprint   Android bitmap containing fingerprint image.
     * @param bitrate       Bitrate; values outside 0 to 1 fail.
     * @param eventListener Listener that receives operation status code and
     *                      byte[] containing the WSQ image.
     */
    @Override
    public void compressToWSQ(Bitmap fingerprint, float bitrate,
            OnCompressToWSQListener eventListener) {
        this.compressToWsqListener = eventListener;
        // Validates like the file-path overload and uses the same code 6. Only the payload
        // differs: FP_BITMAP instead of FP_FILEPATH.
        if (bitrate < 0.0 || bitrate > 1.0) {
            eventListener.onConvertToWsq(ResultCode.FAIL, null, null);
        } else {
            Message msg = Message.obtain(null, 6, 0, 0);
            Bundle bundle = new Bundle();
            bundle.putParcelable("FP_BITMAP", fingerprint);
            bundle.putFloat("WSQ_BITRATE", bitrate);
            msg.setData(bundle);
            sendMessageToService(msg);
        }
    }

    @Override
    @Deprecated
    public void convertCCFToFMD(byte[] ccfFP,
            OnCCFToFMDConversionListener ccfToFMDListener) {
    }

    /**
     * Convert a fingerprint CCF template to a FMD template.
     *
     * @param ccfFP            byte[] containing CCF data.
     * @param width            CCF template image width.
     * @param height           CCF template image height.
     * @param resolutionWidth  CCF template image resolution width.
     * @param resolutionHeight CCF template image resolution height.
     * @param ccfToFMDListener Returns the status code and the FMD data.
     */
    @Override
    public void convertCCFToFMD(byte[] ccfFP, short width, short height,
            short resolutionWidth, short resolutionHeight,
            OnCCFToFMDConversionListener ccfToFMDListener) {
        this.ccfToFmdListener = ccfToFMDListener;
        // Message.obtain(handler, what) leaves arg1 and arg2 at 0, the same as the three-argument
        // form used by the other requests.
        Message msg = Message.obtain(null, 44);
        Bundle bundle = new Bundle();
        bundle.putByteArray("BC_CCF_TO_FMD_INPUT", ccfFP);
        // Image size and resolution travel as shorts. The code-44 reply is answered in
        // onCcfToFmdConversion.
        bundle.putShort("BC_CCF_TO_FMD_INPUT_SIZE_X", width);
        bundle.putShort("BC_CCF_TO_FMD_INPUT_SIZE_Y", height);
        bundle.putShort("BC_CCF_TO_FMD_INPUT_RESOLUTION_X",
                resolutionWidth);
        bundle.putShort("BC_CCF_TO_FMD_INPUT_RESOLUTION_Y",
                resolutionHeight);
        msg.setData(bundle);
        sendMessageToService(msg);
    }

    @Override
    public CCFToFMDSyncResponse convertCCFToFMDSync(byte[] ccfFP, short width,
            short height, short resolutionWidth, short resolutionHeight,
            int timeout) {
        // Sends code 55 instead of 44, so the output comes back through dispatchSecondary to
        // onCcfToFmdOutput on the command looper.
        this.ccfToFmdLatch = new CountDownLatch(1);
        this.ccfToFmdResponse = null;
        Thread sendCcfToFmd = new Thread(() -> sendCcfToFmd(ccfFP, width,
                height, resolutionWidth, resolutionHeight));
        sendCcfToFmd.start();
        try {
            ccfToFmdLatch.await(timeout, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            // nop
        }
        try {
            sendCcfToFmd.join();
        } catch (InterruptedException e) {
            // nop
        }
        // If no reply arrived within the timeout, a FAIL response without FMD bytes is returned.
        if (this.ccfToFmdResponse == null) {
            this.ccfToFmdResponse = new CCFToFMDSyncResponse(ResultCode.FAIL);
        }
        return this.ccfToFmdResponse;
    }

    /**
     * Convert a FMD template into a CCF template.
     *
     * @param FMDData                    byte[] containing the FMD data.
     * @param FMDToCCFConversionListener Returns the status code and the CCF bytes.
     */
    @Override
    public void convertFMDToCCF(byte[] FMDData,
            OnFMDToCCFConversionListener FMDToCCFConversionListener) {
        this.fmdToCcfListener = FMDToCCFConversionListener;
        // The code-43 reply goes to onFmdToCcfConversion, which reads BC_FMD_TO_CCF_OUTPUT.
        Message msg = Message.obtain(null, 43);
        Bundle bundle = new Bundle();
        bundle.putByteArray("BC_FMD_TO_CCF_INPUT", FMDData);
        msg.setData(bundle);
        sendMessageToService(msg);
    }

    @Override
    public FMDToCCFSyncResponse convertFMDToCCFSync(byte[] fmdData,
            int timeout) {
        // Uses code 54, which onFmdToCcfOutput answers on the command looper.
        this.fmdToCcfLatch = new CountDownLatch(1);
        this.fmdToCcfResponse = null;
        Thread sendFmdToCcf = new Thread(() -> sendFmdToCcf(fmdData));
        sendFmdToCcf.start();
        try {
            fmdToCcfLatch.await(timeout, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            // nop
        }
        try {
            sendFmdToCcf.join();
        } catch (InterruptedException e) {
            // nop
        }
        // Without a reply in time, the caller receives FAIL and no CCF bytes.
        if (this.fmdToCcfResponse == null) {
            this.fmdToCcfResponse = new FMDToCCFSyncResponse(ResultCode.FAIL);
        }
        return this.fmdToCcfResponse;
    }

    /**
     * Convert an Android bitmap fingerprint image into an ANSI 378 or
     * ISO/IEC 19794-2 2005 FMD template.
     *
     * @param fp                   Android bitmap that contains the fingerprint
     *                             image.
     * @param format               Format of the output FMD template.
     * @param convertToFMDListener Listener returns operation status and byte[]
     *                             containing the FMD template.
     */
    @Override
    public void convertToFMD(Bitmap fp, FMDFormat format,
            OnConvertToFMDListener convertToFMDListener) {
        // Both convertToFMD overloads use code 16 and share this listener. A bitmap travels under
        // FP_BITMAP and WSQ bytes under WSQ_ARRAY; onConvertToFmd reads the result.
        this.convertToFmdListener = convertToFMDListener;
        Message msg = Message.obtain(null, 16, 0, 0);
        Bundle bundle = new Bundle();
        bundle.putParcelable("FP_BITMAP", fp);
        bundle.putString("FP_FORMAT",
                (format == FMDFormat.ANSI_378_2004) ? "ANSI_378_2004"
                        : "ISO_19794_2_2005");
        msg.setData(bundle);
        sendMessageToService(msg);
    }

    /**
     * Convert a WSQ fingerprint image into a FMD template.
     */
    @Override
    public void convertToFMD(byte[] wsqData, FMDFormat format,
            OnConvertToFMDListener convertToFMDListener) {
        this.convertToFmdListener = convertToFMDListener;
        Message msg = Message.obtain(null, 16, 0, 0);
        Bundle bundle = new Bundle();
        bundle.putByteArray("WSQ_ARRAY", wsqData);
        bundle.putString("FP_FORMAT",
                (format == FMDFormat.ANSI_378_2004) ? "ANSI_378_2004"
                        : "ISO_19794_2_2005");
        msg.setData(bundle);
        sendMessageToService(msg);
    }

    @Override
    public ConvertToFMDSyncResponse convertToFMDSync(Bitmap fp,
            FMDFormat format, int timeout) {
        // Code 56 with a bitmap payload. onConvertToFmdOutput fills the response on the command
        // looper.
        convertToFmdLatch = new CountDownLatch(1);
        convertToFmdResponse = null;
        Thread sendConvertToFmd = new Thread(
                () -> sendConvertToFmd(fp, format));
        sendConvertToFmd.start();
        try {
            convertToFmdLatch.await(timeout, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            // nop
        }
        try {
            sendConvertToFmd.join();
        } catch (InterruptedException e) {
            // nop
        }
        // After a timeout, the method returns a FAIL response without FMD bytes.
        if (convertToFmdResponse == null) {
            convertToFmdResponse = new ConvertToFMDSyncResponse(ResultCode.FAIL);
        }
        return convertToFmdResponse;
    }

    @Override
    public ConvertToFMDSyncResponse convertToFMDSync(byte[] wsqData,
            FMDFormat format, int timeout) {
        // Both overloads share one latch and one response field. Only one convertToFMDSync call at
        // a time can therefore be matched to its reply.
        convertToFmdLatch = new CountDownLatch(1);
        convertToFmdResponse = null;
        Thread sendConvertToFmd = new Thread(
                () -> sendConvertToFmd(wsqData, format));
        sendConvertToFmd.start();
        try {
            convertToFmdLatch.await(timeout, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            // nop
        }
        try {
            sendConvertToFmd.join();
        } catch (InterruptedException e) {
            // nop
        }
        if (convertToFmdResponse == null) {
            convertToFmdResponse = new ConvertToFMDSyncResponse(ResultCode.FAIL);
        }
        return convertToFmdResponse;
    }

    /**
     * Create a template from a supplied face image that represents the
     * face detected.
     *
     * @param image    Image to create template from.
     * @param listener Listener containing template created as a byte array; and
     *                 result code.
     */
    @Override
    public void createFaceTemplate(final Bitmap image,
            final FaceEngine.OnCreateFaceTemplateListener listener) {

        this.createFaceTemplateListener = listener;
        // The code-203 reply is read in onCreateFaceTemplate2, which passes the TEMPLATE bytes to
        // this listener.
        Message msg = Message.obtain(null, 203, 0, 0);
        Bundle bundle = new Bundle();
        bundle.putParcelable("FACE_BITMAP", image);
        msg.setData(bundle);
        sendMessageToService(msg);
    }

    @Override
    public void createFaceTemplate(byte[] imageData, int width, int height,
            FaceEngine.OnCreateFaceTemplateListener listener) {
        this.createFaceTemplateListener = listener;
        Message msg = Message.obtain(null, 203, 0, 0);
        Bundle bundle = new Bundle();
        bundle.putByteArray("FACE_BITMAP_BYTES", imageData);
        bundle.putInt("FACE_IMAGE_WIDTH", width);
        bundle.putInt("FACE_IMAGE_HEIGHT", height);
        msg.setData(bundle);
        sendMessageToService(msg);
    }

    @Override
    public CreateFaceTemplateSyncResponse createFaceTemplateSync(Bitmap fp,
            int timeout) {
        // Sends code 207 through sendCreateFaceTemplate. onCreateFaceTemplateOutput sets the
        // response on the command looper.
        createFaceTemplateLatch = new CountDownLatch(1);
        createFaceTemplateResponse = null;
        Thread sendCreateFaceTemplate = new Thread(
                () -> sendCreateFaceTemplate(fp));
        sendCreateFaceTemplate.start();
        try {
            createFaceTemplateLatch.await(timeout, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            // nop
        }
        try {
            sendCreateFaceTemplate.join();
        } catch (InterruptedException e) {
            // nop
        }
        // When no reply arrives within timeout milliseconds, the caller gets FAIL without a
        // template.
        if (createFaceTemplateResponse == null) {
            createFaceTemplateResponse = new CreateFaceTemplateSyncResponse(
                    ResultCode.FAIL);
        }
        return createFaceTemplateResponse;
    }

    @Override
    public CreateFaceTemplateSyncResponse createFaceTemplateSync(byte[] imageData,
            int width, int height, int timeout) {
        createFaceTemplateLatch = new CountDownLatch(1);
        createFaceTemplateResponse = null;
        // The byte overload goes through sendCreateFaceTemplateBytes but shares the latch and
        // response field with the bitmap overload.
        Thread sendCreateFaceTemplate = new Thread(
                () -> sendCreateFaceTemplateBytes(imageData, width, height));
        sendCreateFaceTemplate.start();
        try {
            createFaceTemplateLatch.await(timeout, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            // nop
        }
        try {
            sendCreateFaceTemplate.join();
        } catch (InterruptedException e) {
            // nop
        }
        if (createFaceTemplateResponse == null) {
            createFaceTemplateResponse = new CreateFaceTemplateSyncResponse(
                    ResultCode.FAIL);
        }
        return createFaceTemplateResponse;
    }

    /**
     * Decompress a WSQ fingerprint file.
     *
     * @param filePath              WSQ file path.
     * @param decompressWSQListener Returns status code and image bytes.
     */
    @Override
    public void decompressWSQ(String filePath,
            OnDecompressWSQListener decompressWSQListener) {
        this.decompressWsqListener = decompressWSQListener;
        // The code-48 reply is assembled in onDecompressWsqOutput. A chunked result needs two
        // messages before this listener is called.
        Message msg = Message.obtain(null, 48, 0, 0);
        Bundle bundle = new Bundle();
        bundle.putString("WSQ_FILEPATH", filePath);
        msg.setData(bundle);
        sendMessageToService(msg);
    }

    /**
     * Decompress a WSQ compressed fingerprint.
     *
     * @param wsqData               WSQ compressed bytes.
     * @param decompressWSQListener Returns status code and image bytes.
     */
    @Override
    public void decompressWSQ(byte[] wsqData,
            OnDecompressWSQListener decompressWSQListener) {
        this.decompressWsqListener = decompressWSQListener;
        Message msg = Message.obtain(null, 48, 0, 0);
        Bundle bundle = new Bundle();
        bundle.putByteArray("WSQ_ARRAY", wsqData);
        msg.setData(bundle);
        sendMessageToService(msg);
    }

    /**
     * Delete the biometric data of a person.
     *
     * @param masterId Master id of the subject.
     * @param listener Listener of the delete operation.
     */
    @Override
    public void delete(int masterId, OnDeleteCallback listener) {
        // Without a database handler, which exists only after the first code-1 reply, the call
        // returns silently and the callback is not invoked.
        if (this.databaseHandler != null) {
            this.databaseHandler.delete(masterId, listener);
        }
    }

    /**
     * Return bounding box that represents a face detected.
     *
     * @param image    Android bitmap of image to check.
     * @param listener User supplied listener that provides the status
     *                 code, and bounding box.
     */
    @Override
    public void detectFace(final Bitmap image,
            final FaceEngine.OnDetectFaceListener listener) {

        this.detectFaceListener = listener;
        // The code-201 reply goes to onDetectFace2. There the bounding box is null if the reply
        // has no Bundle or no FACE_RECT.
        Message msg = Message.obtain(null, 201, 0, 0);
        Bundle bundle = new Bundle();
        bundle.putParcelable("FACE_BITMAP", image);
        msg.setData(bundle);
        sendMessageToService(msg);
    }

    @Override
    public void detectFace(byte[] imageData, int width, int height,
            FaceEngine.OnDetectFaceListener listener) {
        this.detectFaceListener = listener;
        Message msg = Message.obtain(null, 201, 0, 0);
        Bundle bundle = new Bundle();
        bundle.putByteArray("FACE_BITMAP_BYTES", imageData);
        bundle.putInt("FACE_IMAGE_WIDTH", width);
        bundle.putInt("FACE_IMAGE_HEIGHT", height);
        msg.setData(bundle);
        sendMessageToService(msg);
    }

    /**
     * Return bounding box that represents a face detected. This is a
     * synchronous call.
     *
     * @param image   Android bitmap of image to check.
     * @param timeout to complete the bounding box operation.
     */
    @Override
    public DetectFaceSyncResponse detectFaceSync(Bitmap image, int timeout) {
        // Sends code 205 through sendDetectFace. onDetectFaceOutput fills the response on the
        // command looper.
        detectFaceLatch = new CountDownLatch(1);
        detectFaceResponse = null;
        Thread sendDetectFace = new Thread(() -> sendDetectFace(image));
        sendDetectFace.start();
        try {
            detectFaceLatch.await(timeout, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            // nop
        }
        try {
            sendDetectFace.join();
        } catch (InterruptedException e) {
            // nop
        }
        // After a timeout, an empty RectF comes back with FAIL, so callers get a non-null box even
        // then.
        if (detectFaceResponse == null) {
            detectFaceResponse = new DetectFaceSyncResponse(ResultCode.FAIL,
                    new RectF());
        }
        return detectFaceResponse;
    }

    @Override
    public DetectFaceSyncResponse detectFaceSync(byte[] imageData, int width,
            int height, int timeout) {
        detectFaceLatch = new CountDownLatch(1);
        detectFaceResponse = null;
        // The byte overload sends width and height with the pixels but shares the detect latch and
        // response field.
        Thread sendDetectFace = new Thread(
                () -> sendDetectFaceBytes(imageData, width, height));
        sendDetectFace.start();
        try {
            detectFaceLatch.await(timeout, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            // nop
        }
        try {
            sendDetectFace.join();
        } catch (InterruptedException e) {
            // nop
        }
        if (detectFaceResponse == null) {
            detectFaceResponse = new DetectFaceSyncResponse(ResultCode.FAIL,
                    new RectF());
        }
        return detectFaceResponse;
    }

    /**
     * Closes the ePassport reader and performs any tear down operations.
     */
    @Override
    public void ePassportCloseCommand() {

        // The code-34 close reply reaches onEPassportReaderClosed2. That handler, unlike the card
        // and MRZ close handlers, keeps the ePassport listener.
        sendMessageToService(Message.obtain(null, 34, 0, 0));
    }

    /**
     * Executes an APDU command against an ePassport asynchronously.
     *
     * @param apduCommand   APDU command to execute against the card.
     * @param protocolT0T1  protocol flag passed to the service.
     * @param eventListener The listener for card command result.
     */
    @Override
    public void ePassportCommand(final ApduCommand apduCommand,
            boolean protocolT0T1,
            final OnEPassportCommandListener eventListener) {

        // The code-33 reply goes to onEPassportCommand. The status bytes default to 0 if the reply
        // carries no Bundle.
        this.ePassportCommandListener = eventListener;
        Message msg = Message.obtain(null, 33, 0, 0);

        Bundle bundle = new Bundle();
        bundle.putParcelable("APDU", apduCommand);
        bundle.putBoolean("PROTOCOL_T0_T1", protocolT0T1);
        msg.setData(bundle);
        sendMessageToService(msg);
    }

    /**
     * Opens the ePassport reader.
     *
     * @param eventListener Status and result of the operation.
     */
    @Override
    public void ePassportOpenCommand(EPassportReaderStatusListener eventListener) {

        // Open and close replies, codes 32 and 34, both report to this listener.
        ePassportReaderStatusListener = eventListener;
        sendMessageToService(Message.obtain(null, 32, 0, 0));
    }

    /**
     * Reads an eKTP card over NFC.
     *
     * @param hintSettingSession session settings hint, passed as arg1.
     * @param pin                PIN bytes sent to the service.
     * @param eventListener      Status and result of the operation.
     */
    @Override
    public void ektpCardReadCommand(int hintSettingSession, byte[] pin,
            OnEktpCardReadListener eventListener) {
        ektpCardReadListener = eventListener;
        Message msg = Message.obtain(null, 18, 0, 0);
        // The hint travels in arg1, while the other requests leave arg1 at 0. The code-18 reply
        // uses arg1 for its own result code.
        msg.arg1 = hintSettingSession;
        Bundle bundle = new Bundle();
        // The PIN bytes use NFC_DATA, the same key under which onEktpCardRead reads the card
        // response.
        bundle.putByteArray("NFC_DATA", pin);
        msg.setData(bundle);
        sendMessageToService(msg);
    }

    /**
     * Enroll the biometric of a person.
     *
     * @param masterId    Master id of the subject.
     * @param fingerprint Fingerprint data.
     * @param face        Face Image.
     * @param iris        Iris data.
     * @param listener    Listener of the enroll operation.
     */
    @Override
    public void enroll(int masterId, FingerprintRecord fingerprint,
            FaceRecord face, IrisRecord iris, OnEnrollCallback listener) {
        // The single-record overload wraps each non-null record in a one-element array and leaves
        // null as null, then takes the same enroll2 path as the array overload. For example, a
        // fingerprint with a null iris gives fingerprints of length 1 and irises null.
        if (this.databaseHandler != null) {
            // only variable arguments can be null
            FingerprintRecord[] fingerprints = null;
            IrisRecord[] irises = null;
            if (fingerprint != null) {
                fingerprints = new FingerprintRecord[] { fingerprint };
            }
            if (iris != null) {
                irises = new IrisRecord[] { iris };
            }
            this.databaseHandler.enroll2(masterId, fingerprints, face, irises,
                    listener);
        }
    }

    @Override
    public void enroll(int masterId, FingerprintRecord[] fingerprints,
            FaceRecord face, IrisRecord[] irises, OnEnrollCallback listener) {
        if (this.databaseHandler != null) {
            this.databaseHandler.enroll2(masterId, fingerprints, face, irises,
                    listener);
        }
    }

    /**
     * Unbinds from the service and drops the initialized listener.
     *
     * @param force unused.
     */
    @Override
    public void finalizeBiometrics(boolean force) {
        // Unbinds only when initializeBiometrics registered a binding, so a second call skips
        // unbindService.
        if (bindingRegistered) {
            // disconnect from the remote service process.
            context.unbindService(serviceConnection);
            bindingRegistered = false;
            // Clearing the messenger sends later calls down the not-connected path. Because
            // initializedListener is also cleared below, their messages are dropped instead of
            // parked.
            serviceMessenger = null;
        }
        // Stops all four reply loopers. A sync call made after this gets no reply and returns only
        // when its timeout expires, unless initializeBiometrics has restarted the loopers.
        quitLoopers();
        initializedListener = null;
    }

    /**
     * Generate a certificate for Terminal IS Authentication.
     *
     * @param eventListener receives the certificate bytes.
     */
    @Override
    public void generateTerminalIsCertificate(
            generateTerminalIsCertificateListener eventListener) {
        this.generateCertificateListener = eventListener;
        // Answered with code 302 by onGenerateCertificate, which hands over the DATA bytes and the
        // RESULT_DETAILS string.
        sendMessageToService(Message.obtain(null, 302, 0, 0));
    }

    @Override
    public DeviceFamily getDeviceFamily() {
        return deviceFamily;
    }

    /**
     * Gets hardware identifiers of the device.
     *
     * @param eventListener Static hardware data.
     */
    @Override
    public void getDeviceHardwareIdentifiers(HardwareIdentifierListener eventListener) {

        this.hardwareIdentifierListener = eventListener;
        // onHardwareIdentifiers answers the code-2 reply once and then drops this listener.
        sendMessageToService(Message.obtain(null, 2, 0, 0));
    }

    /**
     * @return the device id reported by the service, or "???" before the
     * service answered.
     */
    @Override
    public String getDeviceID() {
        return deviceId;
    }

    @Override
    public DeviceType getDeviceType() {
        return deviceType;
    }

    /**
     * Given a finger bitmap, the listener receives the quality of the finger
     * as an integer value.
     */
    @Override
    public void getFingerQuality(Bitmap finger,
            OnGetFingerQualityListener eventListener) {
        this.fingerQualityListener = eventListener;
        // The code-9 reply is passed to onFingerQuality. The quality there is -1 when the reply
        // carries no Bundle.
        Message msg = Message.obtain(null, 9, 0, 0);
        Bundle bundle = new Bundle();
        bundle.putParcelable("FP_BITMAP", finger);
        msg.setData(bundle);
        sendMessageToService(msg);
    }

    /**
     * Sends a finger image file for quality check; the given listener is not
     * kept, and any previously set quality listener is cleared.
     */
    @Override
    public void getFingerQuality(String filePath,
            OnFingerQualityListener eventListener) {
        this.fingerQualityListener = null;
        Message msg = Message.obtain(null, 9, 0, 0);
        Bundle bundle = new Bundle();
        bundle.putString("FP_FILEPATH", filePath);
        msg.setData(bundle);
        sendMessageToService(msg);
    }

    /**
     * Returns the FingerprintScannerType reported by the service.
     */
    @Override
    public FingerprintScannerType getFingerprintScannerType() {
        return fingerprintScannerType;
    }

    /**
     * Gets a service preference.
     *
     * @param key      Key to get from preferences.
     * @param listener Listener containing retrieved value or status code.
     */
    @Override
    public void getPreferences(String key, PreferencesListener listener) {

        this.preferencesListener = listener;
        // The code-28 reply returns both the key and the value through onPreferences2.
        Message msg = Message.obtain(null, 28, 0, 0);
        Bundle bundle = new Bundle();
        bundle.putString("PREFERENCES_KEY", key);
        msg.setData(bundle);
        sendMessageToService(msg);
    }

    @Override
    public String getProductName() {
        return productName;
    }

    @Override
    public void getProviderDetails(
            OnGetProviderDetailsListener providerDetailsListener) {
        this.providerDetailsListener = providerDetailsListener;
        // The code-58 reply is read by onGetProviderDetails2, which takes the activation status as
        // a Serializable cast to String.
        sendMessageToService(Message.obtain(null, 58, 0, 0));
    }

    /**
     * Returns the version of this SDK.
     */
    @Override
    public String getSDKJarVersion() {
        // Also sent to the service as an extra of the bind intent in initializeBiometrics.
        return "5.6.1-RC1";
    }

    /**
     * Returns the service version running.
     */
    @Override
    public String getServiceVersion() {
        return serviceVersion;
    }

    @Override
    @Deprecated
    public void grabFingerprint(ScanType scanType,
            OnFingerprintGrabbedListener listener) {
        // Every grabFingerprint overload follows the same pattern. It picks one of the ten
        // listener fields, nulls the other nine, and sends code 4 with flags that decide what the
        // capture reply contains.
        this.fingerprintGrabbedListener = listener;
        this.fingerprintGrabbedRawListener = null;
        this.fingerprintGrabbedFullListener = null;
        this.fingerprintGrabbedWsqListener = null;
        this.multiFingerprintGrabbedListener = null;

        this.fingerprintGrabbedNewListener = null;
        this.fingerprintGrabbedRawNewListener = null;
        this.fingerprintGrabbedFullNewListener = null;
        this.fingerprintGrabbedWsqNewListener = null;
        this.multiFingerprintGrabbedNewListener = null;

        Message msg = Message.obtain(null, 4, 0, 0);

        Bundle bundle = new Bundle();

        String fpScanTypeString = null;

        // A scan type not matched here, null included, falls through to SINGLE_FINGER.
        if (scanType == ScanType.TWO_FINGERS) {
            fpScanTypeString = "TWO_FINGERS";
        } else if (scanType == ScanType.TWO_FINGERS_SPLIT) {
            fpScanTypeString = "TWO_FINGERS_SPLIT";
        } else if (scanType == ScanType.ROLL_SINGLE_FINGER) {
            fpScanTypeString = "ROLL_SINGLE_FINGER";
        } else if (scanType == ScanType.FOUR_FINGERS) {
            fpScanTypeString = "FOUR_FINGERS";
        } else { // SINGLE_FINGER
            fpScanTypeString = "SINGLE_FINGER";
        }

        bundle.putString("ScanType", fpScanTypeString);
        // This deprecated overload asks the service to save the capture to disk. The plain New
        // overload sends no SaveToDisk key at all.
        bundle.putBoolean("SaveToDisk", true);
        bundle.putBoolean("ReturnRawImage", false);
        bundle.putBoolean("ReturnNfiqScore", false);
        bundle.putBoolean("ReturnWsqImage", false);

        msg.setData(bundle);
        // The capture reply, code 4, goes to onFingerprintGrabbed2 on the main handler.
        sendMessageToService(msg);
    }

    @Override
    public void grabFingerprint(ScanType scanType,
            OnFingerprintGrabbedNewListener listener) {
        // The New overloads leave every deprecated field null, so no callback with file paths is
        // made for this capture.
        this.fingerprintGrabbedListener = null;
        this.fingerprintGrabbedRawListener = null;
        this.fingerprintGrabbedFullListener = null;
        this.fingerprintGrabbedWsqListener = null;
        this.multiFingerprintGrabbedListener = null;

        this.fingerprintGrabbedNewListener = listener;
        this.fingerprintGrabbedRawNewListener = null;
        this.fingerprintGrabbedFullNewListener = null;
        this.fingerprintGrabbedWsqNewListener = null;
        this.multiFingerprintGrabbedNewListener = null;

        Message msg = Message.obtain(null, 4, 0, 0);

        Bundle bundle = new Bundle();

        String fpScanTypeString = null;

        if (scanType == ScanType.TWO_FINGERS) {
            fpScanTypeString = "TWO_FINGERS";
        } else if (scanType == ScanType.TWO_FINGERS_SPLIT) {
            fpScanTypeString = "TWO_FINGERS_SPLIT";
        } else if (scanType == ScanType.ROLL_SINGLE_FINGER) {
            fpScanTypeString = "ROLL_SINGLE_FINGER";
        } else if (scanType == ScanType.FOUR_FINGERS) {
            fpScanTypeString = "FOUR_FINGERS";
        } else { // SINGLE_FINGER
            fpScanTypeString = "SINGLE_FINGER";
        }

        // Unlike the deprecated forms, this overload puts no SaveToDisk flag in the request.
        bundle.putString("ScanType", fpScanTypeString);
        bundle.putBoolean("ReturnRawImage", false);
        bundle.putBoolean("ReturnNfiqScore", false);
        bundle.putBoolean("ReturnWsqImage", false);

        msg.setData(bundle);
        sendMessageToService(msg);
    }

    @Override
    @Deprecated
    public void grabFingerprint(ScanType scanType, boolean SaveToDisk,
            OnFingerprintGrabbedListener listener) {
        this.fingerprintGrabbedListener = listener;
        this.fingerprintGrabbedRawListener = null;
        this.fingerprintGrabbedFullListener = null;
        this.fingerprintGrabbedWsqListener = null;
        this.multiFingerprintGrabbedListener = null;

        this.fingerprintGrabbedNewListener = null;
        this.fingerprintGrabbedRawNewListener = null;
        this.fingerprintGrabbedFullNewListener = null;
        this.fingerprintGrabbedWsqNewListener = null;
        this.multiFingerprintGrabbedNewListener = null;

        Message msg = Message.obtain(null, 4, 0, 0);

        Bundle bundle = new Bundle();

        String fpScanTypeString = null;

        if (scanType == ScanType.TWO_FINGERS) {
            fpScanTypeString = "TWO_FINGERS";
        } else if (scanType == ScanType.TWO_FINGERS_SPLIT) {
            fpScanTypeString = "TWO_FINGERS_SPLIT";
        } else if (scanType == ScanType.ROLL_SINGLE_FINGER) {
            fpScanTypeString = "ROLL_SINGLE_FINGER";
        } else if (scanType == ScanType.FOUR_FINGERS) {
            fpScanTypeString = "FOUR_FINGERS";
        } else { // SINGLE_FINGER
            fpScanTypeString = "SINGLE_FINGER";
        }

        bundle.putString("ScanType", fpScanTypeString);
        // The caller's flag replaces the fixed true used by the two-argument deprecated overload.
        bundle.putBoolean("SaveToDisk", SaveToDisk);
        bundle.putBoolean("ReturnRawImage", false);
        bundle.putBoolean("ReturnNfiqScore", false);
        bundle.putBoolean("ReturnWsqImage", false);

        msg.setData(bundle);
        sendMessageToService(msg);
    }

    @Override
    @Deprecated
    public void grabFingerprint(ScanType scanType, boolean SaveToDisk,
            OnFingerprintGrabbedRawListener listener) {
        this.fingerprintGrabbedListener = null;
        this.fingerprintGrabbedRawListener = listener;
        this.fingerprintGrabbedFullListener = null;
        this.fingerprintGrabbedWsqListener = null;
        this.multiFingerprintGrabbedListener = null;

        this.fingerprintGrabbedNewListener = null;
        this.fingerprintGrabbedRawNewListener = null;
        this.fingerprintGrabbedFullNewListener = null;
        this.fingerprintGrabbedWsqNewListener = null;
        this.multiFingerprintGrabbedNewListener = null;

        Message msg = Message.obtain(null, 4, 0, 0);

        Bundle bundle = new Bundle();

        String fpScanTypeString = null;

        if (scanType == ScanType.TWO_FINGERS) {
            fpScanTypeString = "TWO_FINGERS";
        } else if (scanType == ScanType.TWO_FINGERS_SPLIT) {
            fpScanTypeString = "TWO_FINGERS_SPLIT";
        } else if (scanType == ScanType.ROLL_SINGLE_FINGER) {
            fpScanTypeString = "ROLL_SINGLE_FINGER";
        } else if (scanType == ScanType.FOUR_FINGERS) {
            fpScanTypeString = "FOUR_FINGERS";
        } else { // SINGLE_FINGER
            fpScanTypeString = "SINGLE_FINGER";
        }

        bundle.putString("ScanType", fpScanTypeString);
        bundle.putBoolean("SaveToDisk", SaveToDisk);
        // With ReturnRawImage set, the reply carries FP_RAW_IMAGE, which may be split over two
        // messages that onFingerprintGrabbed2 joins.
        bundle.putBoolean("ReturnRawImage", true);
        bundle.putBoolean("ReturnNfiqScore", false);
        bundle.putBoolean("ReturnWsqImage", false);

        msg.setData(bundle);
        sendMessageToService(msg);
    }

    @Override
    public void grabFingerprint(ScanType scanType,
            OnFingerprintGrabbedRawNewListener listener) {
        this.fingerprintGrabbedListener = null;
        this.fingerprintGrabbedRawListener = null;
        this.fingerprintGrabbedFullListener = null;
        this.fingerprintGrabbedWsqListener = null;
        this.multiFingerprintGrabbedListener = null;

        this.fingerprintGrabbedNewListener = null;
        this.fingerprintGrabbedRawNewListener = listener;
        this.fingerprintGrabbedFullNewListener = null;
        this.fingerprintGrabbedWsqNewListener = null;
        this.multiFingerprintGrabbedNewListener = null;

        Message msg = Message.obtain(null, 4, 0, 0);

        Bundle bundle = new Bundle();

        String fpScanTypeString = null;

        if (scanType == ScanType.TWO_FINGERS) {
            fpScanTypeString = "TWO_FINGERS";
        } else if (scanType == ScanType.TWO_FINGERS_SPLIT) {
            fpScanTypeString = "TWO_FINGERS_SPLIT";
        } else if (scanType == ScanType.ROLL_SINGLE_FINGER) {
            fpScanTypeString = "ROLL_SINGLE_FINGER";
        } else if (scanType == ScanType.FOUR_FINGERS) {
            fpScanTypeString = "FOUR_FINGERS";
        } else { // SINGLE_FINGER
            fpScanTypeString = "SINGLE_FINGER";
        }

        bundle.putString("ScanType", fpScanTypeString);
        // The raw New variant fixes SaveToDisk to false and requests the raw image.
        bundle.putBoolean("SaveToDisk", false);
        bundle.putBoolean("ReturnRawImage", true);
        bundle.putBoolean("ReturnNfiqScore", false);
        bundle.putBoolean("ReturnWsqImage", false);

        msg.setData(bundle);
        sendMessageToService(msg);
    }

    @Override
    @Deprecated
    public void grabFingerprint(ScanType scanType,
            OnFingerprintGrabbedFullListener listener) {
        this.fingerprintGrabbedListener = null;
        this.fingerprintGrabbedRawListener = null;
        this.fingerprintGrabbedFullListener = listener;
        this.fingerprintGrabbedWsqListener = null;
        this.multiFingerprintGrabbedListener = null;

        this.fingerprintGrabbedNewListener = null;
        this.fingerprintGrabbedRawNewListener = null;
        this.fingerprintGrabbedFullNewListener = null;
        this.fingerprintGrabbedWsqNewListener = null;
        this.multiFingerprintGrabbedNewListener = null;

        Message msg = Message.obtain(null, 4, 0, 0);

        Bundle bundle = new Bundle();

        String fpScanTypeString = null;

        if (scanType == ScanType.TWO_FINGERS) {
            fpScanTypeString = "TWO_FINGERS";
        } else if (scanType == ScanType.TWO_FINGERS_SPLIT) {
            fpScanTypeString = "TWO_FINGERS_SPLIT";
        } else if (scanType == ScanType.ROLL_SINGLE_FINGER) {
            fpScanTypeString = "ROLL_SINGLE_FINGER";
        } else if (scanType == ScanType.FOUR_FINGERS) {
            fpScanTypeString = "FOUR_FINGERS";
        } else { // SINGLE_FINGER
            fpScanTypeString = "SINGLE_FINGER";
        }

        bundle.putString("ScanType", fpScanTypeString);
        // The Full listener receives per-finger bitmaps taken from FP_BITMAP_ARRAY, plus the
        // FINGER1 and FINGER2 FMD keys of the reply.
        bundle.putBoolean("SaveToDisk", true);
        bundle.putBoolean("ReturnRawImage", false);
        bundle.putBoolean("ReturnNfiqScore", false);
        bundle.putBoolean("ReturnWsqImage", false);

        msg.setData(bundle);
        sendMessageToService(msg);
    }

    @Override
    public void grabFingerprint(ScanType scanType,
            OnFingerprintGrabbedFullNewListener listener) {
        this.fingerprintGrabbedListener = null;
        this.fingerprintGrabbedRawListener = null;
        this.fingerprintGrabbedFullListener = null;
        this.fingerprintGrabbedWsqListener = null;
        this.multiFingerprintGrabbedListener = null;

        this.fingerprintGrabbedNewListener = null;
        this.fingerprintGrabbedRawNewListener = null;
        this.fingerprintGrabbedFullNewListener = listener;
        this.fingerprintGrabbedWsqNewListener = null;
        this.multiFingerprintGrabbedNewListener = null;

        Message msg = Message.obtain(null, 4, 0, 0);

        Bundle bundle = new Bundle();

        String fpScanTypeString = null;

        if (scanType == ScanType.TWO_FINGERS) {
            fpScanTypeString = "TWO_FINGERS";
        } else if (scanType == ScanType.TWO_FINGERS_SPLIT) {
            fpScanTypeString = "TWO_FINGERS_SPLIT";
        } else if (scanType == ScanType.ROLL_SINGLE_FINGER) {
            fpScanTypeString = "ROLL_SINGLE_FINGER";
        } else if (scanType == ScanType.FOUR_FINGERS) {
            fpScanTypeString = "FOUR_FINGERS";
        } else { // SINGLE_FINGER
            fpScanTypeString = "SINGLE_FINGER";
        }

        bundle.putString("ScanType", fpScanTypeString);
        // Sends the same request as the plain New overload. Only the callback differs: it takes
        // per-finger data without file paths.
        bundle.putBoolean("ReturnRawImage", false);
        bundle.putBoolean("ReturnNfiqScore", false);
        bundle.putBoolean("ReturnWsqImage", false);

        msg.setData(bundle);
        sendMessageToService(msg);
    }

    @Override
    @Deprecated
    public void grabFingerprint(ScanType scanType, boolean SaveToDisk,
            OnFingerprintGrabbedFullListener listener) {
        this.fingerprintGrabbedListener = null;
        this.fingerprintGrabbedRawListener = null;
        this.fingerprintGrabbedFullListener = listener;
        this.fingerprintGrabbedWsqListener = null;
        this.multiFingerprintGrabbedListener = null;

        this.fingerprintGrabbedNewListener = null;
        this.fingerprintGrabbedRawNewListener = null;
        this.fingerprintGrabbedFullNewListener = null;
        this.fingerprintGrabbedWsqNewListener = null;
        this.multiFingerprintGrabbedNewListener = null;

        Message msg = Message.obtain(null, 4, 0, 0);

        Bundle bundle = new Bundle();

        String fpScanTypeString = null;

        if (scanType == ScanType.TWO_FINGERS) {
            fpScanTypeString = "TWO_FINGERS";
        } else if (scanType == ScanType.TWO_FINGERS_SPLIT) {
            fpScanTypeString = "TWO_FINGERS_SPLIT";
        } else if (scanType == ScanType.ROLL_SINGLE_FINGER) {
            fpScanTypeString = "ROLL_SINGLE_FINGER";
        } else if (scanType == ScanType.FOUR_FINGERS) {
            fpScanTypeString = "FOUR_FINGERS";
        } else { // SINGLE_FINGER
            fpScanTypeString = "SINGLE_FINGER";
        }

        bundle.putString("ScanType", fpScanTypeString);
        // Uses the caller's SaveToDisk flag and is otherwise identical to the deprecated Full
        // overload that fixes it to true.
        bundle.putBoolean("SaveToDisk", SaveToDisk);
        bundle.putBoolean("ReturnRawImage", false);
        bundle.putBoolean("ReturnNfiqScore", false);
        bundle.putBoolean("ReturnWsqImage", false);

        msg.setData(bundle);
        sendMessageToService(msg);
    }

    @Override
    @Deprecated
    public void grabFingerprint(ScanType scanType,
            OnFingerprintGrabbedWSQListener listener) {
        this.fingerprintGrabbedListener = null;
        this.fingerprintGrabbedRawListener = null;
        this.fingerprintGrabbedFullListener = null;
        this.fingerprintGrabbedWsqListener = listener;
        this.multiFingerprintGrabbedListener = null;

        this.fingerprintGrabbedNewListener = null;
        this.fingerprintGrabbedRawNewListener = null;
        this.fingerprintGrabbedFullNewListener = null;
        this.fingerprintGrabbedWsqNewListener = null;
        this.multiFingerprintGrabbedNewListener = null;

        Message msg = Message.obtain(null, 4, 0, 0);

        Bundle bundle = new Bundle();

        String fpScanTypeString = null;

        if (scanType == ScanType.TWO_FINGERS) {
            fpScanTypeString = "TWO_FINGERS";
        } else if (scanType == ScanType.TWO_FINGERS_SPLIT) {
            fpScanTypeString = "TWO_FINGERS_SPLIT";
        } else if (scanType == ScanType.ROLL_SINGLE_FINGER) {
            fpScanTypeString = "ROLL_SINGLE_FINGER";
        } else if (scanType == ScanType.FOUR_FINGERS) {
            fpScanTypeString = "FOUR_FINGERS";
        } else { // SINGLE_FINGER
            fpScanTypeString = "SINGLE_FINGER";
        }

        bundle.putString("ScanType", fpScanTypeString);
        bundle.putBoolean("SaveToDisk", true);
        bundle.putBoolean("ReturnRawImage", false);
        // NFIQ and WSQ are requested together. The reply's NFIQ_SCORE_DATA, WSQ_ARRAY and
        // WSQ_FILEPATH go to the WSQ listener.
        bundle.putBoolean("ReturnNfiqScore", true);
        bundle.putBoolean("ReturnWsqImage", true);

        msg.setData(bundle);
        sendMessageToService(msg);
    }

    @Override
    public void grabFingerprint(ScanType scanType,
            OnFingerprintGrabbedWSQNewListener listener) {
        this.fingerprintGrabbedListener = null;
        this.fingerprintGrabbedRawListener = null;
        this.fingerprintGrabbedFullListener = null;
        this.fingerprintGrabbedWsqListener = null;
        this.multiFingerprintGrabbedListener = null;

        this.fingerprintGrabbedNewListener = null;
        this.fingerprintGrabbedRawNewListener = null;
        this.fingerprintGrabbedFullNewListener = null;
        this.fingerprintGrabbedWsqNewListener = listener;
        this.multiFingerprintGrabbedNewListener = null;

        Message msg = Message.obtain(null, 4, 0, 0);

        Bundle bundle = new Bundle();

        String fpScanTypeString = null;

        if (scanType == ScanType.TWO_FINGERS) {
            fpScanTypeString = "TWO_FINGERS";
        } else if (scanType == ScanType.TWO_FINGERS_SPLIT) {
            fpScanTypeString = "TWO_FINGERS_SPLIT";
        } else if (scanType == ScanType.ROLL_SINGLE_FINGER) {
            fpScanTypeString = "ROLL_SINGLE_FINGER";
        } else if (scanType == ScanType.FOUR_FINGERS) {
            fpScanTypeString = "FOUR_FINGERS";
        } else { // SINGLE_FINGER
            fpScanTypeString = "SINGLE_FINGER";
        }

        bundle.putString("ScanType", fpScanTypeString);
        bundle.putBoolean("ReturnRawImage", false);
        // Requests NFIQ and WSQ like the deprecated WSQ overload, but sends no SaveToDisk key.
        bundle.putBoolean("ReturnNfiqScore", true);
        bundle.putBoolean("ReturnWsqImage", true);

        msg.setData(bundle);
        sendMessageToService(msg);
    }

    @Override
    @Deprecated
    public void grabFingerprint(ScanType scanType, boolean SaveToDisk,
            OnFingerprintGrabbedWSQListener listener) {
        this.fingerprintGrabbedListener = null;
        this.fingerprintGrabbedRawListener = null;
        this.fingerprintGrabbedFullListener = null;
        this.fingerprintGrabbedWsqListener = listener;
        this.multiFingerprintGrabbedListener = null;

        this.fingerprintGrabbedNewListener = null;
        this.fingerprintGrabbedRawNewListener = null;
        this.fingerprintGrabbedFullNewListener = null;
        this.fingerprintGrabbedWsqNewListener = null;
        this.multiFingerprintGrabbedNewListener = null;

        Message msg = Message.obtain(null, 4, 0, 0);

        Bundle bundle = new Bundle();

        String fpScanTypeString = null;

        if (scanType == ScanType.TWO_FINGERS) {
            fpScanTypeString = "TWO_FINGERS";
        } else if (scanType == ScanType.TWO_FINGERS_SPLIT) {
            fpScanTypeString = "TWO_FINGERS_SPLIT";
        } else if (scanType == ScanType.ROLL_SINGLE_FINGER) {
            fpScanTypeString = "ROLL_SINGLE_FINGER";
        } else if (scanType == ScanType.FOUR_FINGERS) {
            fpScanTypeString = "FOUR_FINGERS";
        } else { // SINGLE_FINGER
            fpScanTypeString = "SINGLE_FINGER";
        }

        bundle.putString("ScanType", fpScanTypeString);
        bundle.putBoolean("SaveToDisk", SaveToDisk);
        bundle.putBoolean("ReturnRawImage", false);
        bundle.putBoolean("ReturnNfiqScore", true);
        bundle.putBoolean("ReturnWsqImage", true);

        msg.setData(bundle);
        sendMessageToService(msg);
    }

    @Override
    @Deprecated
    public void grabFingerprint(ScanType scanType, boolean SaveToDisk,
            OnMultiFingerprintGrabbedListener listener) {
        this.fingerprintGrabbedListener = null;
        this.fingerprintGrabbedRawListener = null;
        this.fingerprintGrabbedFullListener = null;
        this.fingerprintGrabbedWsqListener = null;
        this.multiFingerprintGrabbedListener = listener;

        this.fingerprintGrabbedNewListener = null;
        this.fingerprintGrabbedRawNewListener = null;
        this.fingerprintGrabbedFullNewListener = null;
        this.fingerprintGrabbedWsqNewListener = null;
        this.multiFingerprintGrabbedNewListener = null;

        Message msg = Message.obtain(null, 4, 0, 0);

        Bundle bundle = new Bundle();

        String fpScanTypeString = null;

        if (scanType == ScanType.TWO_FINGERS) {
            fpScanTypeString = "TWO_FINGERS";
        } else if (scanType == ScanType.TWO_FINGERS_SPLIT) {
            fpScanTypeString = "TWO_FINGERS_SPLIT";
        } else if (scanType == ScanType.ROLL_SINGLE_FINGER) {
            fpScanTypeString = "ROLL_SINGLE_FINGER";
        } else if (scanType == ScanType.FOUR_FINGERS) {
            fpScanTypeString = "FOUR_FINGERS";
        } else { // SINGLE_FINGER
            fpScanTypeString = "SINGLE_FINGER";
        }

        bundle.putString("ScanType", fpScanTypeString);
        bundle.putBoolean("SaveToDisk", SaveToDisk);
        // Multi-finger replies pass FP_BITMAP_ARRAY and FP_FILEPATH_ARRAY on whole, without
        // splitting them into first and second finger.
        bundle.putBoolean("ReturnRawImage", false);
        bundle.putBoolean("ReturnWsqImage", false);
        bundle.putBoolean("ReturnNfiqScore", false);

        msg.setData(bundle);
        sendMessageToService(msg);
    }

    @Override
    public FingerprintSyncResponse grabFingerprintSync(int timeout) {
        // Uses code 49 and the fingerprint looper. The reply is handled by onFingerprintRawImage,
        // which may need two chunk messages before it releases the latch.
        fingerprintLatch = new CountDownLatch(1);
        fingerprintResponse = null;
        Thread sendFingerprintCapture = new Thread(
                () -> sendFingerprintCapture());
        sendFingerprintCapture.start();
        try {
            fingerprintLatch.await(timeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        try {
            sendFingerprintCapture.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Sent whether or not a reply came, so a capture still running after a timeout is asked to
        // stop.
        cancelCapture();
        // Sets the status text. A missing response becomes FAIL with "Timeout"; an OK response has
        // its hint replaced by "Capture Success"; a FAIL response without a hint gets "Capture
        // Fail".
        if (fingerprintResponse == null) {
            fingerprintResponse = new FingerprintSyncResponse(null, null,
                    ResultCode.FAIL, "Timeout");
        } else if (fingerprintResponse.resultCode == ResultCode.OK) {
            fingerprintResponse.resultCode = ResultCode.OK;
            fingerprintResponse.status = "Capture Success";
        } else if (fingerprintResponse.resultCode == ResultCode.FAIL
                && fingerprintResponse.status == null) {
            fingerprintResponse.status = "Capture Fail";
        }
        return fingerprintResponse;
    }

    /**
     * @return true if the service reported a card reader.
     */
    @Override
    public boolean hasCardReader() {
        return hasCardReader;
    }

    /**
     * @return true if the service reported it can compare FMD templates.
     */
    @Override
    public boolean hasFMDMatcher() {
        return hasFmdMatcher;
    }

    /**
     * @return true if the service reported a fingerprint scanner.
     */
    @Override
    public boolean hasFingerprintScanner() {
        return hasFingerprintScanner;
    }

    @Override
    public boolean hasIrisScanner() {
        return hasIrisScanner;
    }

    /**
     * @return true if the service reported a MRZ reader.
     */
    @Override
    public boolean hasMRZReader() {
        return hasMrzReader;
    }

    /**
     * @return true if the service reported an NFC card reader.
     */
    @Override
    public boolean hasNFCCardReader() {
        return hasNfcCardReader;
    }

    /**
     * @return true if the service reported a USB camera.
     */
    @Override
    public boolean hasUSBCamera() {
        // Reports true before initialization, because the field starts as true.
        return hasUsbCamera;
    }

    /**
     * @return true if the service reported USB file access.
     */
    @Override
    public boolean hasUSBFileAccessEnabling() {
        return hasUsbFileAccess;
    }

    /**
     * @return true once the service has been connected.
     */
    public boolean biometricsInitialized() {
        // Becomes true on the first connection and stays true after a disconnect or
        // finalizeBiometrics.
        return serviceBound;
    }

    /**
     * Starts and binds to the service. The listener is notified once the
     * service reports its version information.
     *
     * @param listener onInitialized callback listener. It gets set to null in
     *                 finalizeBiometrics().
     */
    @Override
    public void initializeBiometrics(OnInitializedListener listener) {
        Logger.setEnable(false);

        // Save referenced
        this.initializedListener = listener;
        // Recreates the reply loopers if finalizeBiometrics had stopped them, and does nothing
        // otherwise. It runs before the early return, so re-initializing an already connected
        // manager also revives them.
        restartLoopers();

        // Already Initialized, only the listener is updated.
        if (serviceMessenger != null) {
            return;
        }

        // Start service.
        ComponentName cn;
        // On Build.VERSION_CODES.O and later the service is started with startForegroundService;
        // earlier releases use startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            cn = context.startForegroundService(serviceIntent);
        else
            cn = context.startService(serviceIntent);

        if (cn != null) {
            cn.getPackageName();
        }

        // Bind to SDK service.
        Intent serviceIntentBinding = new Intent();
        // Add SDK version to Intent bundle.
        serviceIntentBinding.putExtra("CREDENCE_SDK_JAR_VERSION", getSDKJarVersion());
        // The binding intent targets the service by action and package, separately from
        // serviceIntent's explicit component.
        serviceIntentBinding.setAction("com.zalrafen.service.SERVICE");
        serviceIntentBinding.setPackage("com.zalrafen.service");
        // BIND_AUTO_CREATE creates the service if needed. The connection arrives later in
        // onServiceConnected, so this method returns before the service can take messages; sends
        // made in between are parked.
        context.bindService(serviceIntentBinding, serviceConnection,
                Context.BIND_AUTO_CREATE);
        // Recorded so that finalizeBiometrics knows to unbind.
        bindingRegistered = true;
    }

    /**
     * Make the provider perform an operation on its license.
     *
     * @param provider        the provider that needs to perform the operation
     *                        over its license.
     * @param operType        the type of the operation.
     * @param inputFileName   name of the supporting file, if needed.
     * @param inputFileData   data of the supporting file, if needed.
     * @param licenseListener listener to receive the result of the call.
     */
    @Override
    public void manageProviderLicense(ServiceConstants.Provider provider,
            ServiceConstants.OperationType operType,
            String inputFileName, byte[] inputFileData,
            OnLicenseOperationListener licenseListener) {
        this.licenseOperationListener = licenseListener;
        Message message = Message.obtain(null, 61, 0, 0);
        Bundle bundle = new Bundle();
        // Enums travel as ordinals, so both processes must declare Provider and OperationType
        // constants in the same order.
        bundle.putInt("PROVIDER", provider.ordinal());
        bundle.putInt("OPERATION_TYPE", operType.ordinal());
        bundle.putString("INPUT_FILE_NAME", inputFileName);
        bundle.putByteArray("INPUT_FILE_DATA", inputFileData);
        message.setData(bundle);
        sendMessageToService(message);
    }

    /**
     * Same as manageProviderLicense, but with multiple files.
     *
     * @param provider     the provider that needs to perform the operation
     *                     over its license.
     * @param operType     the type of the operation.
     * @param filesToShare list of files composed of name and data.
     * @param listener     the listener to receive the result of the call.
     */
    @Override
    public void manageProviderMultipleLicense(ServiceConstants.Provider provider,
            ServiceConstants.OperationType operType, List<FileToShare> filesToShare,
            OnMultipleLicenseOperationListener listener) {
        this.multipleLicenseListener = listener;
        Message message = Message.obtain(null, 62, 0, 0);
        Bundle bundle = new Bundle();
        bundle.putInt("PROVIDER", provider.ordinal());
        bundle.putInt("OPERATION_TYPE", operType.ordinal());
        // Files are flattened into indexed keys. For example, two files give INPUT_FILE_SIZE 2
        // with INPUT_FILE_NAME0, INPUT_FILE_DATA0, INPUT_FILE_NAME1 and INPUT_FILE_DATA1. An empty
        // list sends size 0 and no file keys.
        bundle.putInt("INPUT_FILE_SIZE", filesToShare.size());
        for (int i = 0; i < filesToShare.size(); i++) {
            bundle.putString("INPUT_FILE_NAME" + i,
                    filesToShare.get(i).getFileName());
            bundle.putByteArray("INPUT_FILE_DATA" + i,
                    filesToShare.get(i).getFileData());
        }
        message.setData(bundle);
        sendMessageToService(message);
    }

    /**
     * Match a candidate biometrics against all subjects in database.
     *
     * @param fingerprint Fingerprint data.
     * @param face        Face Image.
     * @param iris        Iris data.
     * @param listener    Listener of the match operation.
     */
    @Override
    public void match(FingerprintRecord fingerprint, FaceRecord face,
            IrisRecord iris, OnMatchCallback listener) {
        // Wraps single records into one-element arrays, as enroll and verify do. Nothing happens
        // before the database handler exists.
        if (this.databaseHandler != null) {
            // only variable arguments can be null
            FingerprintRecord[] fingerprints = null;
            IrisRecord[] irises = null;
            if (fingerprint != null) {
                fingerprints = new FingerprintRecord[] { fingerprint };
            }
            if (iris != null) {
                irises = new IrisRecord[] { iris };
            }
            this.databaseHandler.match2(fingerprints, face, irises, listener);
        }
    }

    @Override
    public void match(FingerprintRecord[] fingerprints, FaceRecord face,
            IrisRecord[] irises, OnMatchCallback listener) {
        if (this.databaseHandler != null) {
            this.databaseHandler.match2(fingerprints, face, irises, listener);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Opens the fingerprint scanner attached to the service.
     *
     * @param eventListener Status of the operation.
     */
    @Override
    public void openFingerprintReader(
            FingerprintReaderStatusListener eventListener) {
        fingerprintReaderStatusListener = eventListener;

        // Only the four deprecated single, raw, full and WSQ grab listeners are cleared here. The
        // New listeners and the multi-finger listeners keep their values.
        this.fingerprintGrabbedListener = null;
        this.fingerprintGrabbedRawListener = null;
        this.fingerprintGrabbedFullListener = null;
        this.fingerprintGrabbedWsqListener = null;

        Message msg = Message.obtain(null, 52, 0, 0);
        Bundle bundle = new Bundle();
        msg.setData(bundle);
        sendMessageToService(msg);

    }

    /**
     * Opens the MRZ (Machine Readable Zone) reader.
     *
     * @param MRZStatusListener Event listener to run after MRZ initialized.
     */
    @Override
    public void openMRZ(MRZStatusListener MRZStatusListener) {

        this.mrzStatusListener = MRZStatusListener;
        // The code-30 reply is handled by onMrzOpened. The same listener later receives
        // onMRZClose.
        Message msg = Message.obtain(null, 30, 0, 0);
        Bundle bundle = new Bundle();
        msg.setData(bundle);
        sendMessageToService(msg);

    }

    /**
     * Fetch the list of biometric data of a person.
     *
     * @param masterId Master id of the subject.
     * @param listener Listener of the read operation.
     */
    @Override
    public void read(int masterId, OnReadCallback listener) {
        if (this.databaseHandler != null) {
            // Delegates to read2. Before the first code-1 reply nothing happens and no callback is
            // made.
            this.databaseHandler.read2(masterId, listener);
        }
    }

    /**
     * Reads an ICAO document with BAC data.
     *
     * @param dob        Date of birth.
     * @param docNo      Document Number.
     * @param expiration Document Expiration Date.
     * @param listener   Listener receiving the read data groups.
     */
    @Override
    public void readICAODocument(String dob, String docNo, String expiration,
            ICAODocumentReadListener listener) {
        this.icaoReadListener = listener;

        // A fresh container for each read, so data groups from a previous document are not mixed
        // into this one. Every OK reply of this read adds to it.
        icaoDocumentData = new ICAODocumentData();

        // Progress and data arrive as a series of code-300 replies, each naming one data group.
        // onIcaoRead handles them.
        Message msg = Message.obtain(null, 300, 0, 0);

        Bundle bundle = new Bundle();
        bundle.putString("DOCUMENT_NUMBER", docNo);
        bundle.putString("DATE_OF_BIRTH", dob);
        bundle.putString("EXPIRATION", expiration);

        msg.setData(bundle);

        sendMessageToService(msg);
    }

    @Override
    public void readICAODocument(String dob, String docNo, String expiration,
            String certificatesPath, boolean isEacPerformed,
            ICAODocumentReadListener listener) {
        this.icaoReadListener = listener;

        icaoDocumentData = new ICAODocumentData();

        Message msg = Message.obtain(null, 300, 0, 0);

        Bundle bundle = new Bundle();
        bundle.putBoolean("IS_EAC_PERFORMED", isEacPerformed);
        // The EAC overloads also send AUTHENTICATION_TYPE 101 and a certificate path. The basic
        // overload sends neither.
        bundle.putInt("AUTHENTICATION_TYPE", 101);
        bundle.putString("DOCUMENT_NUMBER", docNo);
        bundle.putString("DATE_OF_BIRTH", dob);
        bundle.putString("EXPIRATION", expiration);
        bundle.putString("CERTIFICATES_PATH", certificatesPath);

        msg.setData(bundle);

        sendMessageToService(msg);
    }

    @Override
    public void readICAODocument(String can, String certificatesPath,
            boolean isEacPerformed, ICAODocumentReadListener listener) {
        this.icaoReadListener = listener;

        icaoDocumentData = new ICAODocumentData();

        Message msg = Message.obtain(null, 300, 0, 0);

        Bundle bundle = new Bundle();
        bundle.putBoolean("IS_EAC_PERFORMED", isEacPerformed);
        bundle.putInt("AUTHENTICATION_TYPE", 101);
        // This overload sends a CAN in place of the document number, birth date and expiry date.
        bundle.putString("CAN", can);
        bundle.putString("CERTIFICATES_PATH", certificatesPath);

        msg.setData(bundle);

        sendMessageToService(msg);
    }

    /**
     * Reads MRZ data. Requires a MRZ reader attached.
     *
     * @param eventListener Listener containing MRZ data and Status Code.
     */
    @Override
    public void readMRZ(OnMRZReaderListener eventListener) {

        this.mrzReaderListener = eventListener;

        // The code-26 reply fills the MRZ fields only when its result is OK.
        Message msg = Message.obtain(null, 26, 0, 0);
        msg.setData(new Bundle());
        sendMessageToService(msg);
    }

    /**
     * Reads data groups from a smart card.
     *
     * @param sharedKey          shared key.
     * @param certificatesPath   path to certificates.
     * @param cardProfile        card profile.
     * @param onCardReadListener Callback to catch/process events.
     */
    @Override
    public void readSmartCard(String sharedKey, String certificatesPath,
            String cardProfile, GNIDReadListener onCardReadListener) {

        // Stored as Object. onSmartCardRead casts it to GNIDReadListener when the reply's
        // CARD_PROFILE contains "GhanaNID", so this overload must be used with such a profile.
        this.smartCardReadListener = onCardReadListener;

        // Only the national-ID container is renewed; icaoDocumentData keeps whatever it held.
        gIdData = new GIdData();

        // All four overloads share code 301. The reply's CARD_PROFILE, not the overload chosen,
        // decides which container and listener type onSmartCardRead uses.
        Message msg = Message.obtain(null, 301, 0, 0);

        Bundle bundle = new Bundle();
        bundle.putString("SHARED_KEY", sharedKey);
        bundle.putString("CERTIFICATES_PATH", certificatesPath);
        bundle.putString("CARD_PROFILE", cardProfile);
        msg.setData(bundle);

        sendMessageToService(msg);
    }

    @Override
    public void readSmartCard(String sharedKey, String certificatesPath,
            String cardProfile, boolean[] dgToRead,
            GNIDReadListener onCardReadListener) {

        this.smartCardReadListener = onCardReadListener;

        gIdData = new GIdData();

        Message msg = Message.obtain(null, 301, 0, 0);

        Bundle bundle = new Bundle();
        bundle.putString("SHARED_KEY", sharedKey);
        bundle.putString("CERTIFICATES_PATH", certificatesPath);
        bundle.putString("CARD_PROFILE", cardProfile);
        // Only the overloads that take DG_TO_READ send it; the others leave the key out.
        bundle.putBooleanArray("DG_TO_READ", dgToRead);
        msg.setData(bundle);

        sendMessageToService(msg);
    }

    @Override
    public void readSmartCard(String sharedKey, String certificatesPath,
            String cardProfile, boolean[] dgToRead,
            GIcaoReadListener onCardReadListener) {

        // Cast to GIcaoReadListener when the reply's profile contains "GhanaICAO".
        this.smartCardReadListener = onCardReadListener;

        // The ICAO-style smart card overloads reuse icaoDocumentData and the same fillDg methods
        // as readICAODocument.
        icaoDocumentData = new ICAODocumentData();

        Message msg = Message.obtain(null, 301, 0, 0);

        Bundle bundle = new Bundle();
        bundle.putString("SHARED_KEY", sharedKey);
        bundle.putString("CERTIFICATES_PATH", certificatesPath);
        bundle.putString("CARD_PROFILE", cardProfile);
        bundle.putBooleanArray("DG_TO_READ", dgToRead);
        msg.setData(bundle);

        sendMessageToService(msg);
    }

    @Override
    public void readSmartCard(String sharedKey, String certificatesPath,
            String cardProfile, GIcaoReadListener onCardReadListener) {

        this.smartCardReadListener = onCardReadListener;

        icaoDocumentData = new ICAODocumentData();

        Message msg = Message.obtain(null, 301, 0, 0);

        Bundle bundle = new Bundle();
        bundle.putString("SHARED_KEY", sharedKey);
        bundle.putString("CERTIFICATES_PATH", certificatesPath);
        bundle.putString("CARD_PROFILE", cardProfile);
        msg.setData(bundle);

        sendMessageToService(msg);
    }

    /**
     * This will register the card status change events.
     */
    @Override
    public void registerCardStatusListener(OnCardStatusListener listener) {
        this.cardStatusListener = listener;
    }

    @Override
    public void registerEPassportStatusListener(
            OnEPassportStatusListener listener) {

        ePassportStatusListener = listener;
    }

    @Override
    public void registerMRZDocumentStatusListener(
            OnMRZDocumentStatusListener listener) {

        mrzDocumentStatusListener = listener;
    }

    @Override
    public void registerOnMRZReaderListener(OnMRZReaderListener listener) {
        // readMRZ also sets this field, so either call replaces the listener of the other.
        this.mrzReaderListener = listener;
    }

    @Override
    public RegisterSmartCardCertificateResponse registerSmartCardCertificates(
            ServiceConstants.ICAO.IcaoCertificateType certificateType, String cardProfile,
            String certificateName, byte[] certData, boolean certReplaced) {
        // A blocking call with a fixed 2000 ms wait, not a timeout supplied by the caller. The
        // code-303 reply comes back on the command looper to onRegisterCertificate.
        registerCertificateLatch = new CountDownLatch(1);
        registerCertificateResponse = null;
        Thread sendRegisterCertificate = new Thread(() -> sendRegisterCertificate(
                certificateType, cardProfile, certificateName, certData, certReplaced));
        sendRegisterCertificate.start();
        try {
            registerCertificateLatch.await(2000L, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            // nop
        }
        try {
            sendRegisterCertificate.join();
        } catch (InterruptedException e) {
            // nop
        }
        // A missing reply becomes FAIL with a timeout message, so the caller never receives null.
        if (registerCertificateResponse == null) {
            registerCertificateResponse = new RegisterSmartCardCertificateResponse(
                    ResultCode.FAIL, "C-SDK Service Timeout answer");
        }
        return registerCertificateResponse;
    }

    @Override
    public RegisterSmartCardCertificateResponse registerSmartCardCertificates(
            ServiceConstants.ICAO.IcaoCertificateType certificateType, String cardProfile,
            String certificateName, byte[] certData,
            CertificateOperationType operationType) {
        // Same as the boolean overload, except that the operation type is sent by enum name.
        registerCertificateLatch = new CountDownLatch(1);
        registerCertificateResponse = null;
        Thread sendRegisterCertificate = new Thread(() -> sendRegisterCertificate(
                certificateType, cardProfile, certificateName, certData, operationType));
        sendRegisterCertificate.start();
        try {
            registerCertificateLatch.await(2000L, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            // nop
        }
        try {
            sendRegisterCertificate.join();
        } catch (InterruptedException e) {
            // nop
        }
        if (registerCertificateResponse == null) {
            registerCertificateResponse = new RegisterSmartCardCertificateResponse(
                    ResultCode.FAIL, "C-SDK Service Timeout answer");
        }
        return registerCertificateResponse;
    }

    /**
     * Sends on the calling thread with replyMessenger as reply target, or parks the message while
     * the service is not connected.
     */
    public void sendMessageToService(final Message msg) {

        if (serviceMessenger == null) {
            // Without an initialized listener the message is dropped. This happens for any call
            // made before initializeBiometrics or after finalizeBiometrics while the service is
            // not connected.
            if (initializedListener != null) {
                // The service was disconnected; restart it.
                if (serviceDisconnected) {
                    // Cleared before re-initializing, so only the first send after a disconnect
                    // triggers a restart. Later sends only replace the parked message.
                    serviceDisconnected = false;
                    // Call the API within the same thread
                    initializeBiometrics(initializedListener);
                }

                // replyTo is left unset here. onServiceConnected fills in replyMessenger when it
                // sends the parked message.
                pendingMessage = msg;
            }
        } else { // if (serviceMessenger != null)

            try {
                // Overwrites any replyTo already on the message, so replies from this path reach
                // dispatchPrimary.
                msg.replyTo = replyMessenger;
                serviceMessenger.send(msg);
            } catch (RemoteException e) {
                // A failed send is only printed. No listener is told, so no callback follows for
                // that request.
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets a service preference.
     *
     * @param key      Key to set
     * @param value    Value to set for key
     * @param listener Listener containing value set for key and status code.
     */
    @Override
    public void setPreferences(String key, String value,
            PreferencesListener listener) {

        this.preferencesListener = listener;
        Message msg = Message.obtain(null, 29, 0, 0);
        Bundle bundle = new Bundle();
        bundle.putString("PREFERENCES_KEY", key);
        bundle.putString("PREFERENCES_VALUE", value);
        msg.setData(bundle);
        sendMessageToService(msg);
    }

    @Override
    public void switchMobileData(boolean enable, OnMobileDataChangedListener listener) {
        // The code-59 reply goes to onMobileDataChange2 with the SWITCH_DATA_STATUS_MESSAGE
        // string.
        this.mobileDataListener = listener;
        Message msg = Message.obtain(null, 59, 0, 0);
        Bundle bundle = new Bundle();
        bundle.putBoolean("SWITCH_MOBILE_DATA_FLAG", enable);
        msg.setData(bundle);
        sendMessageToService(msg);
    }

    /**
     * Verify a candidate biometrics against a subject's biometric in database.
     *
     * @param masterId    Master id of the subject.
     * @param fingerprint Fingerprint data.
     * @param face        Face Image.
     * @param iris        Iris data.
     * @param listener    Listener of the verify operation.
     */
    @Override
    public void verify(int masterId, FingerprintRecord fingerprint,
            FaceRecord face, IrisRecord iris, OnVerifyCallback listener) {
        // Wraps single records like enroll does, then takes the same verify2 path as the array
        // overload.
        if (this.databaseHandler != null) {
            // only variable arguments can be null
            FingerprintRecord[] fingerprints = null;
            IrisRecord[] irises = null;
            if (fingerprint != null) {
                fingerprints = new FingerprintRecord[] { fingerprint };
            }
            if (iris != null) {
                irises = new IrisRecord[] { iris };
            }
            this.databaseHandler.verify2(masterId, fingerprints, face, irises,
                    listener);
        }
    }

    @Override
    public void verify(int masterId, FingerprintRecord[] fingerprints,
            FaceRecord face, IrisRecord[] irises, OnVerifyCallback listener) {
        if (this.databaseHandler != null) {
            this.databaseHandler.verify2(masterId, fingerprints, face, irises,
                    listener);
        }
    }

    /**
     * Check if face is live or a spoof by analyzing the video.
     *
     * @param video    Video Uri.
     * @param listener Listener that provides the results of liveness operation.
     */
    @Override
    public void verifyFaceLiveness(Uri video, FaceEngine.OnVerifyFaceLiveness listener) {

        // Only the encoded path of the Uri is sent; its scheme and authority are not passed. The
        // code-209 reply is handled by onVerifyFaceLiveness2.
        this.verifyFaceLivenessListener = listener;
        Message msg = Message.obtain(null, 209, 0, 0);
        Bundle bundle = new Bundle();
        bundle.putString("FACE_LIVENESS_VIDEO_URI", video.getEncodedPath());
        msg.setData(bundle);
        sendMessageToService(msg);

    }

    @Override
    public void analyzeFace(Bitmap image, FaceEngine.OnAnalyzeFaceImageListener listener) {
        this.analyzeFaceListener = listener;
        // The code-202 reply goes to onAnalyzeFaceOutput, which reads the attributes only for an
        // OK reply.
        Message msg = Message.obtain(null, 202, 0, 0);
        Bundle bundle = new Bundle();
        bundle.putParcelable("FACE_BITMAP", image);
        msg.setData(bundle);
        sendMessageToService(msg);
    }

    @Override
    public void analyzeFace(byte[] imageData, int width, int height,
            FaceEngine.OnAnalyzeFaceImageListener listener) {
        this.analyzeFaceListener = listener;
        Message msg = Message.obtain(null, 202, 0, 0);
        Bundle bundle = new Bundle();
        bundle.putByteArray("FACE_BITMAP_BYTES", imageData);
        bundle.putInt("FACE_IMAGE_WIDTH", width);
        bundle.putInt("FACE_IMAGE_HEIGHT", height);
        msg.setData(bundle);
        sendMessageToService(msg);
    }

    @Override
    public AnalyzeFaceSyncResponse analyzeFaceSync(Bitmap image, int timeout) {
        // Sends code 206 through sendFaceAnalysis. onFaceAnalysis builds the response on the
        // command looper.
        this.analyzeFaceLatch = new CountDownLatch(1);
        this.analyzeFaceResponse = null;
        Thread sendFaceAnalysis = new Thread(() -> sendFaceAnalysis(image));
        sendFaceAnalysis.start();
        try {
            this.analyzeFaceLatch.await(timeout, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            // nop
        }
        try {
            sendFaceAnalysis.join();
        } catch (InterruptedException e) {
            // nop
        }
        // After a timeout, a FAIL response without attributes is returned.
        if (this.analyzeFaceResponse == null) {
            this.analyzeFaceResponse = new AnalyzeFaceSyncResponse(ResultCode.FAIL);
        }
        return this.analyzeFaceResponse;
    }

    @Override
    public AnalyzeFaceSyncResponse analyzeFaceSync(byte[] imageData, int width,
            int height, int timeout) {
        this.analyzeFaceLatch = new CountDownLatch(1);
        this.analyzeFaceResponse = null;
        Thread sendFaceAnalysis = new Thread(
                () -> sendFaceAnalysisBytes(imageData, width, height));
        sendFaceAnalysis.start();
        try {
            this.analyzeFaceLatch.await(timeout, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            // nop
        }
        try {
            sendFaceAnalysis.join();
        } catch (InterruptedException e) {
            // nop
        }
        if (this.analyzeFaceResponse == null) {
            this.analyzeFaceResponse = new AnalyzeFaceSyncResponse(ResultCode.FAIL);
        }
        return this.analyzeFaceResponse;
    }

    @Override
    public void calibrateFingerprintReader(
            FingerprintReaderCalibrationListener calibrationListener) {
        this.fingerprintCalibrationListener = calibrationListener;
        // The code-60 reply is passed to onFingerprintCalibrationResult.
        Message msg = Message.obtain(null, 60, 0, 0);
        Bundle bundle = new Bundle();
        msg.setData(bundle);
        sendMessageToService(msg);
    }

    // -------------------------------------------------------------------------
    // Service reply dispatching
    // -------------------------------------------------------------------------

    /**
     * Dispatches replies received on the main reply messenger.
     */
    private void dispatchPrimary(Message msg) {
        if (msg == null) {
            return;
        }
        // Database operation codes are checked before the switch, so while the handler exists they
        // never reach the cases below. Before it exists, such codes fall into the switch.
        if (DatabaseMessageHandler.isOperationCode(msg.what) && this.databaseHandler != null) {
            // database command
            this.databaseHandler.handleMessage2(msg);
            return;
        }
        // other command
        switch (msg.what) {
        case 1:
            onServiceInitialized(msg);
            break;
        case 2:
            onHardwareIdentifiers(msg);
            break;
        case 4:
            onFingerprintGrabbed2(msg);
            break;
        case 5:
            handleIrisCapture(msg);
            break;
        case 6:
            onConvertToWsq2(msg);
            break;
        case 43:
            onFmdToCcfConversion(msg);
            break;
        case 44:
            onCcfToFmdConversion(msg);
            break;
        // Codes 96 and 97 are used only for their close reason. Every reader listener hears OK
        // with that reason and is then dropped.
        case 96:
            notifyReadersClosed(CloseReasonCode.SCREEN_OFF);
            break;
        case 97:
            notifyReadersClosed(CloseReasonCode.SYSTEM_OFF);
            break;
        case 9:
            onFingerQuality(msg);
            break;
        case 12:
            onCardCommand(msg);
            break;
        case 22:
            handleCardStatus(msg);
            break;
        case 24:
            onCardReaderOpened(msg);
            break;
        case 30:
            onMrzOpened(msg);
            break;
        case 31:
            onMrzClosed(msg);
            break;
        case 32:
            onEPassportReaderOpened(msg);
            break;
        case 33:
            onEPassportCommand(msg);
            break;
        case 34:
            onEPassportReaderClosed2(msg);
            break;
        case 35:
            onMrzDocumentStatus(msg);
            break;
        case 36:
            onFingerprintReaderClosed(msg);
            break;
        case 37:
            onEPassportStatus(msg);
            break;
        case 41:
            onIrisScannerClosed(msg);
            break;
        case 48:
            onDecompressWsqOutput(msg);
            break;
        case 52:
            onFingerprintReaderOpened(msg);
            break;
        case 209:
            onVerifyFaceLiveness2(msg);
            break;
        case 16:
            onConvertToFmd(msg);
            break;
        case 17:
            onCompareFmd(msg);
            break;
        case 18:
            onEktpCardRead(msg);
            break;
        case 26:
            onMrzRead(msg);
            break;
        case 27:
            onCardReaderClosed2(msg);
            break;
        case 28:
            onPreferences2(msg);
            break;
        case 58:
            onGetProviderDetails2(msg);
            break;
        case 59:
            onMobileDataChange2(msg);
            break;
        case 60:
            onFingerprintCalibrationResult(msg);
            break;
        case 61:
            onLicenseOperation(msg);
            break;
        case 62:
            onMultipleLicenseOperation(msg);
            break;
        case 201:
            onDetectFace2(msg);
            break;
        case 202:
            onAnalyzeFaceOutput(msg);
            break;
        case 203:
            onCreateFaceTemplate2(msg);
            break;
        case 204:
            onMatchFaceTemplates2(msg);
            break;
        case 300:
            onIcaoRead(msg);
            break;
        case 301:
            onSmartCardRead(msg);
            break;
        case 302:
            onGenerateCertificate(msg);
            break;
        // Codes without a case are ignored. Examples are 99 from cancelCapture and codes meant for
        // dispatchSecondary.
        default:
            break;
        }
    }

    /**
     * Dispatches replies of the sync API calls, received on the looper threads.
     */
    private void dispatchSecondary(final Message msg) {
        // Runs on whichever looper thread the request named as its reply target. Every case fills
        // a response field and counts down a latch; none calls a listener.
        switch (msg.what) {
            case 47:
                onCardCommandOutput(msg);
                break;
            case 303:
                onRegisterCertificate(msg);
                break;
            case 49:
                onFingerprintRawImage(msg);
                break;
            case 50:
                onCardConnect(msg);
                break;
            case 51:
                onCardDisconnect(msg);
                break;
            case 53:
                onCompareFmdOutput(msg);
                break;
            case 54:
                onFmdToCcfOutput(msg);
                break;
            case 55:
                onCcfToFmdOutput(msg);
                break;
            case 56:
                onConvertToFmdOutput(msg);
                break;
            case 205:
                onDetectFaceOutput(msg);
                break;
            case 206:
                onFaceAnalysis(msg);
                break;
            case 207:
                onCreateFaceTemplateOutput(msg);
                break;
            case 208:
                onCompareFaceOutput(msg);
                break;
            default:
                break;
        }
    }

    // -------------------------------------------------------------------------
    // API onComplete callbacks
    // -------------------------------------------------------------------------

    /**
     * Get result code from the Message arg1 field.
     */
    private ResultCode getResultCode(Message msg) {
        // Maps arg1 as follows: 1 gives OK, 3 INTERMEDIATE, 4 API_UNAVAILABLE and 6
        // INVALID_INPUT_PARAMETERS. Anything else, for example 0, 2 or 5, is FAIL, so an
        // unrecognised code never reads as success.
        int arg1 = msg.arg1;
        if (arg1 == 1) {
            return ResultCode.OK;
        }
        if (arg1 == 3) {
            return ResultCode.INTERMEDIATE;
        }
        if (arg1 == 4) {
            return ResultCode.API_UNAVAILABLE;
        }
        if (arg1 == 6) {
            return ResultCode.INVALID_INPUT_PARAMETERS;
        }
        return ResultCode.FAIL;
    }

    /**
     * Get result code from a raw service code.
     */
    private ResultCode toResultCode(int code) {
        // The same mapping applied to a code taken from a Bundle instead of arg1.
        // onMultipleLicenseOperation defaults a missing code to 2, which lands here as FAIL.
        if (code == 1) {
            return ResultCode.OK;
        }
        if (code == 3) {
            return ResultCode.INTERMEDIATE;
        }
        if (code == 4) {
            return ResultCode.API_UNAVAILABLE;
        }
        if (code == 6) {
            return ResultCode.INVALID_INPUT_PARAMETERS;
        }
        return ResultCode.FAIL;
    }

    /**
     * Get close reason from the Message arg2 field.
     */
    private CloseReasonCode getCloseReason(Message msg) {
        // Any arg2 other than 95, 96 and 97 is reported as NORMAL, including the 0 that an unset
        // arg2 holds.
        switch (msg.arg2) {
        case 95:
            return CloseReasonCode.TIMEOUT;
        case 96:
            return CloseReasonCode.SCREEN_OFF;
        case 97:
            return CloseReasonCode.SYSTEM_OFF;
        default:
            return CloseReasonCode.NORMAL;
        }
    }

    /**
     * Triggered whenever a card is removed or inserted.
     */
    private void handleCardStatus(Message msg) {

        // Missing status keys read as 0 from Bundle.getInt, and a missing CARD_ATR reads as null;
        // the listener still receives all three.
        Bundle b = msg.getData();
        if (b != null) {
            String ATR = b.getString("CARD_ATR");
            int previousStatus = b.getInt("CARD_PREVIOUS_STATUS");
            int currentStatus = b.getInt("CARD_CURRENT_STATUS");
            notifyCardStatus(ATR, previousStatus, currentStatus);
        }
    }

    private void notifyCardStatus(String ATR, int previousStatus,
            int currentStatus) {
        if (cardStatusListener != null) {
            cardStatusListener.onCardStatusChange(ATR, previousStatus,
                    currentStatus);
        }
    }

    private void notifyEPassportStatus(int previousStatus, int currentStatus) {
        if (ePassportStatusListener != null) {
            ePassportStatusListener.onEPassportCardStatusChange(previousStatus,
                    currentStatus);
        }
    }

    private void onEPassportStatus(Message msg) {

        getResultCode(msg);
        Bundle b = msg.getData();
        if (b != null) {
            // Uses the MRZ_ status keys, the same ones onMrzDocumentStatus reads, but forwards
            // them to the ePassport status listener.
            int previousStatus = b.getInt("MRZ_PREVIOUS_STATUS");
            int currentStatus = b.getInt("MRZ_CURRENT_STATUS");
            notifyEPassportStatus(previousStatus, currentStatus);
        }
    }

    private void onMrzDocumentStatus(Message msg) {

        getResultCode(msg);
        Bundle b = msg.getData();
        if (b != null) {
            int previousStatus = b.getInt("MRZ_PREVIOUS_STATUS");
            int currentStatus = b.getInt("MRZ_CURRENT_STATUS");
            onMrzDocumentStatusChange(previousStatus, currentStatus);
        }
    }

    private void onMrzDocumentStatusChange(int previousStatus,
            int currentStatus) {
        if (mrzDocumentStatusListener != null) {
            mrzDocumentStatusListener.onMRZDocumentStatusChange(previousStatus,
                    currentStatus);
        }
    }

    /**
     * Let callbacks know that MRZ, card and fingerprint readers have been closed.
     */
    private void notifyReadersClosed(CloseReasonCode status) {
        // Each listener is told, with OK and the given reason, that its reader closed, then
        // dropped so later replies do not reach it. The order is MRZ, card reader, the fingerprint
        // grab listeners, then the fingerprint reader status listener.
        if (mrzStatusListener != null) {
            mrzStatusListener.onMRZClose(ResultCode.OK, status);
            mrzStatusListener = null;
        }

        if (cardReaderStatusListener != null) {
            cardReaderStatusListener.onCardReaderClosed(ResultCode.OK, status);
            cardReaderStatusListener = null;
        }

        if (fingerprintGrabbedWsqListener != null) {
            fingerprintGrabbedWsqListener.onCloseFingerprintReader(ResultCode.OK,
                    status);
            fingerprintGrabbedWsqListener = null;
        }

        if (fingerprintGrabbedListener != null) {
            fingerprintGrabbedListener
                    .onCloseFingerprintReader(ResultCode.OK, status);
            fingerprintGrabbedListener = null;
        }

        if (fingerprintGrabbedRawListener != null) {
            fingerprintGrabbedRawListener
                    .onCloseFingerprintReader(ResultCode.OK, status);
            fingerprintGrabbedRawListener = null;
        }

        if (fingerprintGrabbedFullListener != null) {
            fingerprintGrabbedFullListener
                    .onCloseFingerprintReader(ResultCode.OK, status);
            fingerprintGrabbedFullListener = null;
        }

        if (fingerprintGrabbedWsqNewListener != null) {
            fingerprintGrabbedWsqNewListener.onCloseFingerprintReader(ResultCode.OK,
                    status);
            fingerprintGrabbedWsqNewListener = null;
        }

        if (fingerprintGrabbedNewListener != null) {
            fingerprintGrabbedNewListener
                    .onCloseFingerprintReader(ResultCode.OK, status);
            fingerprintGrabbedNewListener = null;
        }

        if (fingerprintGrabbedRawNewListener != null) {
            fingerprintGrabbedRawNewListener
                    .onCloseFingerprintReader(ResultCode.OK, status);
            fingerprintGrabbedRawNewListener = null;
        }

        if (fingerprintGrabbedFullNewListener != null) {
            fingerprintGrabbedFullNewListener
                    .onCloseFingerprintReader(ResultCode.OK, status);
            fingerprintGrabbedFullNewListener = null;
        }

        if (fingerprintReaderStatusListener != null) {
            fingerprintReaderStatusListener
                    .onCloseFingerprintReader(ResultCode.OK, status);
            fingerprintReaderStatusListener = null;
        }
    }

    private void onFingerQuality(Message msg) {

        if (fingerQualityListener != null) {

            ResultCode code = getResultCode(msg);
            // Stays -1 only when the reply carries no Bundle. A Bundle without FINGER_QUALITY
            // gives 0.
            int fingerQuality = -1;

            Bundle bundle = msg.getData();
            if (bundle != null) {
                fingerQuality = bundle.getInt("FINGER_QUALITY");
            }

            // Callback to application
            if (fingerQualityListener != null) {
                fingerQualityListener.onGetFingerQuality(code, fingerQuality);
            }
        }
    }

    private void onGenerateCertificate(Message msg) {

        if (this.generateCertificateListener == null) {
            return;
        }

        Bundle bundle = msg.getData();
        // Keys absent from the reply come through as null; the result code is still taken from
        // arg1.
        byte[] certificateData = bundle.getByteArray("DATA");
        String resultDetails = bundle.getString("RESULT_DETAILS");

        this.generateCertificateListener
                .onGenerateCertificate(getResultCode(msg), certificateData, resultDetails);
    }

    private void onHardwareIdentifiers(Message msg) {
        if (hardwareIdentifierListener != null) {
            Bundle bundle = msg.getData();
            String serialNumber = bundle.getString("DEVICE_SERIAL_NUMBER");
            String imei = bundle.getString("DEVICE_IMEI");
            String androidId = bundle.getString("DEVICE_ANDROID_ID");
            String wifiMac = bundle.getString("DEVICE_WIFI_MAC");
            String btMac = bundle.getString("DEVICE_BT_MAC");
            String simIccid = bundle.getString("DEVICE_SIM_ICCID");
            hardwareIdentifierListener.onHardwareIdentifierDataAvailable(serialNumber,
                    imei, androidId, wifiMac, btMac, simIccid);
            // Cleared after one delivery, so another code-2 reply without a new request is
            // ignored.
            hardwareIdentifierListener = null;
        }
    }

    private void onServiceInitialized(Message msg) {

        Bundle bundle = msg.getData();

        // Overwrites the "???" defaults. A missing key leaves null, which the getters then return.
        serviceVersion = bundle.getString("VERSION_NAME");
        bundle.getInt("VERSION_CODE");
        deviceId = bundle.getString("DEVICE_ID");
        productName = bundle.getString("PRODUCT_NAME");

        // Missing boolean keys read as false, including USB_CAMERA, whose field starts as true.
        hasCardReader = bundle.getBoolean("CARD");
        hasFingerprintScanner = bundle.getBoolean("FINGERPRINT_SCANNER");

        bundle.getBoolean("FACE_CAMERA");

        hasUsbCamera = bundle.getBoolean("USB_CAMERA");
        hasUsbFileAccess = bundle.getBoolean("USB_FILE_ACCESS");
        hasIrisScanner = bundle.getBoolean("IRIS_SCANNER");
        hasNfcCardReader = bundle.getBoolean("NFC_CARD");
        hasMrzReader = bundle.getBoolean("MRZ_READER");

        // One try covers both parses, so an unknown DEVICE_TYPE also resets a valid family. For
        // example, a valid family name with a null type ends with both set to InvalidDevice.
        // valueOf(null) throws NullPointerException and an unknown name throws
        // IllegalArgumentException; the catch handles both.
        try {
            deviceFamily = DeviceFamily
                    .valueOf(bundle.getString("DEVICE_FAMILY"));
            deviceType = DeviceType
                    .valueOf(bundle.getString("DEVICE_TYPE"));
        } catch (Exception e) {
            deviceFamily = DeviceFamily.InvalidDevice;
            deviceType = DeviceType.InvalidDevice;
        }

        // Only the five listed names map to a scanner type. A null or unlisted string leaves NONE.
        String scannerTypeString = bundle.getString("FINGERPRINT_SCANNER_TYPE");
        fingerprintScannerType = FingerprintScannerType.NONE;

        if (scannerTypeString != null) {
            switch (scannerTypeString) {
                case "FAP10":
                    fingerprintScannerType = FingerprintScannerType.FAP10;
                    break;
                case "FAP20":
                    fingerprintScannerType = FingerprintScannerType.FAP20;
                    break;
                case "FAP30":
                    fingerprintScannerType = FingerprintScannerType.FAP30;
                    break;
                case "FAP45":
                    fingerprintScannerType = FingerprintScannerType.FAP45;
                    break;
                case "FAP50":
                    fingerprintScannerType = FingerprintScannerType.FAP50;
                    break;
                default:
                    break;
            }
        }

        hasFmdMatcher = bundle.getBoolean("FMD_MATCHER");

        // The listener hears OK on each code-1 reply, which onServiceConnected requests on every
        // connection. The database handler is recreated each time, but only while a listener is
        // set.
        if (initializedListener != null) {
            initializedListener.onInitialized(ResultCode.OK, serviceVersion, "1.20.0");
            databaseHandler = new DatabaseMessageHandler(this);
        }
    }

    private void onMrzOpened(Message msg) {

        if (mrzStatusListener != null) {
            ResultCode resultCode = getResultCode(msg);
            mrzStatusListener.onMRZOpen(resultCode);
        }
    }

    private void onMrzClosed(Message msg) {
        if (mrzStatusListener != null) {

            ResultCode code = getResultCode(msg);
            CloseReasonCode status = getCloseReason(msg);
            mrzStatusListener.onMRZClose(code, status);
            mrzStatusListener = null;
        }
    }

    private void onEPassportReaderOpened(Message msg) {
        if (ePassportReaderStatusListener != null) {
            ResultCode code = getResultCode(msg);
            ePassportReaderStatusListener.onEPassportReaderOpen(code);
        }
    }

    private void onEPassportReaderClosed2(Message msg) {

        if (ePassportReaderStatusListener != null) {
            ResultCode code = getResultCode(msg);
            CloseReasonCode status = getCloseReason(msg);
            ePassportReaderStatusListener.onEPassportReaderClosed(code, status);
        }
    }

    private void onMrzRead(Message msg) {

        if (mrzReaderListener == null) {
            return;
        }

        ResultCode code = getResultCode(msg);

        String mrzStatusString = null;
        byte[] mrzRawBytes = null;
        String mrzRawString = null;
        String mrzParsedString = null;

        Bundle bundle = msg.getData();
        // Data fields are read only for an OK reply. Any other code reaches the listener with all
        // four values null.
        if (code == ResultCode.OK && bundle != null) {
            mrzStatusString = bundle.getString("MRZ_STATUS_STRING");
            mrzRawBytes = bundle.getByteArray("MRZ_DATA_RAW_BYTES");
            mrzRawString = bundle.getString("MRZ_DATA_RAW_STRING");
            mrzParsedString = bundle.getString("MRZ_DATA_PARSED_STRING");
        }

        mrzReaderListener.onMRZRead(code, mrzStatusString, mrzRawBytes, mrzRawString,
                mrzParsedString);

    }

    private void onCardReaderOpened(Message msg) {

        if (cardReaderStatusListener != null) {
            ResultCode code = getResultCode(msg);
            cardReaderStatusListener.onCardReaderOpen(code);
        }
    }

    private void onCardReaderClosed2(Message msg) {

        if (cardReaderStatusListener != null) {
            ResultCode code = getResultCode(msg);
            CloseReasonCode status = getCloseReason(msg);
            cardReaderStatusListener.onCardReaderClosed(code, status);
            // Dropped after the close, so a later cardOpenCommand has to supply a listener again
            // for card reader events.
            cardReaderStatusListener = null;
        }

    }

    private void onFingerprintReaderOpened(Message msg) {

        ResultCode code = getResultCode(msg);

        String fingerprintHint = null;

        Bundle extras = msg.getData();
        if (extras != null) {
            fingerprintHint = extras.getString("FP_HINT");
        }

        if (fingerprintReaderStatusListener != null) {
            fingerprintReaderStatusListener.onOpenFingerprintReader(code,
                    fingerprintHint);
        }
    }

    /**
     * When the Fingerprint Reader is closed, this method is called.
     * Listeners are dropped only when the close succeeded.
     */
    private void onFingerprintReaderClosed(Message msg) {

        ResultCode code = getResultCode(msg);
        CloseReasonCode status = getCloseReason(msg);

        // After a failed close the listener stays registered, so it also hears a later successful
        // close. The same rule applies to every field below.
        if (fingerprintGrabbedListener != null) {
            fingerprintGrabbedListener.onCloseFingerprintReader(code, status);

            if (code == ResultCode.OK) {
                fingerprintGrabbedListener = null;
            }
        }

        if (fingerprintGrabbedRawListener != null) {
            fingerprintGrabbedRawListener.onCloseFingerprintReader(code, status);

            if (code == ResultCode.OK) {
                fingerprintGrabbedRawListener = null;
            }
        }

        if (fingerprintGrabbedWsqListener != null) {
            fingerprintGrabbedWsqListener.onCloseFingerprintReader(code, status);

            if (code == ResultCode.OK) {
                fingerprintGrabbedWsqListener = null;
            }
        }

        if (fingerprintGrabbedFullListener != null) {
            fingerprintGrabbedFullListener.onCloseFingerprintReader(code, status);

            if (code == ResultCode.OK) {
                fingerprintGrabbedFullListener = null;
            }
        }

        if (fingerprintGrabbedNewListener != null) {
            fingerprintGrabbedNewListener.onCloseFingerprintReader(code, status);

            if (code == ResultCode.OK) {
                fingerprintGrabbedNewListener = null;
            }
        }

        if (fingerprintGrabbedRawNewListener != null) {
            fingerprintGrabbedRawNewListener.onCloseFingerprintReader(code, status);

            if (code == ResultCode.OK) {
                fingerprintGrabbedRawNewListener = null;
            }
        }

        if (fingerprintGrabbedWsqNewListener != null) {
            fingerprintGrabbedWsqNewListener.onCloseFingerprintReader(code, status);

            if (code == ResultCode.OK) {
                fingerprintGrabbedWsqNewListener = null;
            }
        }

        if (fingerprintGrabbedFullNewListener != null) {
            fingerprintGrabbedFullNewListener.onCloseFingerprintReader(code,
                    status);

            if (code == ResultCode.OK) {
                fingerprintGrabbedFullNewListener = null;
            }
        }

        if (fingerprintReaderStatusListener != null) {
            fingerprintReaderStatusListener.onCloseFingerprintReader(code,
                    status);

            if (code == ResultCode.OK) {
                fingerprintReaderStatusListener = null;
            }
        }
    }

    private void onEPassportCommand(Message msg) {

        if (this.ePassportCommandListener == null || msg == null) {
            return;
        }

        ResultCode code = getResultCode(msg);

        byte swOne = 0x00;
        byte swTwo = 0x00;
        byte[] response = null;

        Bundle b = msg.getData();
        if (b != null) {
            // Unlike onCardCommand, this handler reads the data and status bytes whatever the
            // result code is.
            response = b.getByteArray("data");
            swOne = b.getByte("sw1");
            swTwo = b.getByte("sw2");
        }

        this.ePassportCommandListener.onEPassportCommandComplete(code, swOne, swTwo, response);
    }

    private void handleIrisCapture(Message msg) {
        if (irisesCapturedListener == null) {
            return;
        }

        ResultCode code = getResultCode(msg);
        String irisStatus = null;
        Bitmap leftIris = null;
        Bitmap rightIris = null;
        String leftIrisPath = null;
        String rightIrisPath = null;

        Bundle bundle = msg.getData();
        if (bundle != null) {
            irisStatus = bundle.getString("IRIS_STATUS");
            // The bitmaps and file paths are read independently; any absent key stays null when
            // passed to the listener.
            leftIris = bundle.getParcelable("IRIS_LEFT_BITMAP");
            rightIris = bundle.getParcelable("IRIS_RIGHT_BITMAP");
            leftIrisPath = bundle.getString("IRIS_LEFT_FILEPATH");
            rightIrisPath = bundle.getString("IRIS_RIGHT_FILEPATH");
        }

        irisesCapturedListener.onIrisesCaptured(code, leftIris, rightIris,
                leftIrisPath, rightIrisPath, irisStatus);
    }

    private void onFingerprintGrabbed2(Message msg) {
        // Returns early only when none of the ten grab listeners is set. Otherwise the reply is
        // unpacked once, and each non-null listener gets its own view of it.
        if (fingerprintGrabbedListener == null
                && fingerprintGrabbedFullListener == null
                && fingerprintGrabbedWsqListener == null
                && fingerprintGrabbedRawListener == null
                && multiFingerprintGrabbedListener == null
                && fingerprintGrabbedNewListener == null
                && fingerprintGrabbedFullNewListener == null
                && fingerprintGrabbedWsqNewListener == null
                && fingerprintGrabbedRawNewListener == null
                && multiFingerprintGrabbedNewListener == null) {
            return;
        }

        ResultCode code = getResultCode(msg);
        String fingerprintHint = null;

        Bitmap fingerprintBitmap = null;
        Bitmap firstFingerBitmap = null; // left slap
        Bitmap secondFingerBitmap = null; // right slap
        Bitmap[] fingerprintBitmapArray = null;
        byte[] fingerprintFMDFormat = null;
        byte[] fingerprintFMDFormatFirstFinger = null;
        byte[] fingerprintFMDFormatSecondFinger = null;
        String filepath = null;
        String filepathFirstFinger = null; // left slap
        String filepathSecondFinger = null; // right slap
        String[] filepathArray = null;
        String filepathWSQ = null;
        // -1 means the reply had no Bundle. With a Bundle, a missing NFIQ_SCORE_DATA reads as 0.
        int nfiqScore = -1;
        byte[] wsqData = null;

        byte[] rawImageData = null;
        String rawImageHint = "";

        Bundle extras = msg.getData();
        if (extras != null) {
            fingerprintHint = extras.getString("FP_HINT");

            fingerprintBitmap = extras.getParcelable("FP_BITMAP");

            Parcelable[] parcelableArray = extras
                    .getParcelableArray("FP_BITMAP_ARRAY");

            // Each Parcelable is cast separately, because a Parcelable[] cannot be cast to
            // Bitmap[] as a whole. An empty array is treated like a missing one.
            if (parcelableArray != null && parcelableArray.length > 0) {
                int count = parcelableArray.length;
                fingerprintBitmapArray = new Bitmap[count];
                for (int i = 0; i < count; i++) {
                    fingerprintBitmapArray[i] = (Bitmap) parcelableArray[i];
                }
            }

            fingerprintFMDFormat = extras.getByteArray("FP_ISO");

            fingerprintFMDFormatFirstFinger = extras.getByteArray("FP_ISO_FINGER1");

            fingerprintFMDFormatSecondFinger = extras.getByteArray("FP_ISO_FINGER2");

            filepath = extras.getString("FP_FILEPATH");
            filepathArray = extras.getStringArray("FP_FILEPATH_ARRAY");
            filepathWSQ = extras.getString("WSQ_FILEPATH");
            wsqData = extras.getByteArray("WSQ_ARRAY");
            nfiqScore = extras.getInt("NFIQ_SCORE_DATA");

            rawImageData = extras.getByteArray("FP_RAW_IMAGE");
            rawImageHint = extras.getString("FP_RAW_IMAGE_HINT");
            // the raw image may arrive in two chunks
            if (rawImageHint != null && rawImageHint.equalsIgnoreCase("FP_RAW_IMAGE_1")) {
                // The chunks are kept in fields because they arrive in separate messages. The
                // message carrying the first chunk also has its bytes in rawImageData.
                rawImagePart1 = extras.getByteArray("FP_RAW_IMAGE");
            }
            if (rawImageHint != null && rawImageHint.equalsIgnoreCase("FP_RAW_IMAGE_2")) {
                rawImagePart2 = extras.getByteArray("FP_RAW_IMAGE");
            }
        }

        // Two or more bitmaps give the first and second finger; exactly one gives only the first.
        // The array was copied only when non-empty, so index 0 exists. File paths follow the same
        // rule.
        if (fingerprintGrabbedFullListener != null) {

            // Get first single finger
            if (fingerprintBitmapArray != null && fingerprintBitmapArray.length > 1) {
                firstFingerBitmap = fingerprintBitmapArray[0];
                secondFingerBitmap = fingerprintBitmapArray[1];
            } else if (fingerprintBitmapArray != null) {
                firstFingerBitmap = fingerprintBitmapArray[0];
                secondFingerBitmap = null;
            } else {
                firstFingerBitmap = null;
                secondFingerBitmap = null;
            }

            if (filepathArray != null && filepathArray.length > 1) {
                filepathFirstFinger = filepathArray[0];
                filepathSecondFinger = filepathArray[1];
            } else if (filepathArray != null && filepathArray.length > 0) {
                filepathFirstFinger = filepathArray[0];
            }

            fingerprintGrabbedFullListener.onFingerprintGrabbed(code,
                fingerprintBitmap,
                firstFingerBitmap,
                secondFingerBitmap,
                fingerprintFMDFormat,
                fingerprintFMDFormatFirstFinger,
                fingerprintFMDFormatSecondFinger,
                filepath,
                filepathFirstFinger,
                filepathSecondFinger,
                fingerprintHint
            );
        }

        // Splits the bitmap array the same way for the New Full listener, which receives no file
        // paths.
        if (fingerprintGrabbedFullNewListener != null) {

            // Get first single finger
            if (fingerprintBitmapArray != null && fingerprintBitmapArray.length > 1) {
                firstFingerBitmap = fingerprintBitmapArray[0];
                secondFingerBitmap = fingerprintBitmapArray[1];
            } else if (fingerprintBitmapArray != null) {
                firstFingerBitmap = fingerprintBitmapArray[0];
                secondFingerBitmap = null;
            } else {
                firstFingerBitmap = null;
                secondFingerBitmap = null;
            }

            fingerprintGrabbedFullNewListener.onFingerprintGrabbed(
                code,
                fingerprintBitmap,
                firstFingerBitmap,
                secondFingerBitmap,
                fingerprintFMDFormat,
                fingerprintFMDFormatFirstFinger,
                fingerprintFMDFormatSecondFinger,
                fingerprintHint
            );
        }

        if (fingerprintGrabbedListener != null) {
            fingerprintGrabbedListener.onFingerprintGrabbed(code, fingerprintBitmap,
                    fingerprintFMDFormat, filepath, fingerprintHint);
        }

        if (fingerprintGrabbedNewListener != null) {
            fingerprintGrabbedNewListener.onFingerprintGrabbed(code, fingerprintBitmap,
                    fingerprintFMDFormat, fingerprintHint);
        }

        if (fingerprintGrabbedRawListener != null) {
            // The hint FP_RAW_IMAGE means the whole image came in this one message. Any
            // half-assembled chunks are discarded.
            if (rawImageHint != null && rawImageHint.equalsIgnoreCase("FP_RAW_IMAGE")) {
                rawImagePart1 = null;
                rawImagePart2 = null;
                fingerprintGrabbedRawListener.onFingerprintGrabbed(code, fingerprintBitmap,
                        fingerprintFMDFormat, filepath, rawImageData, fingerprintHint);
            } else if (rawImagePart1 != null && rawImagePart2 != null) {
                // Joins the two chunks. For example, 100000 and 60000 bytes give a 160000-byte
                // image with the second chunk starting at offset 100000. Both slots are then
                // cleared for the next capture.
                rawImageData = new byte[rawImagePart1.length + rawImagePart2.length];
                System.arraycopy(rawImagePart1, 0, rawImageData, 0,
                        rawImagePart1.length);
                System.arraycopy(rawImagePart2, 0, rawImageData,
                        rawImagePart1.length, rawImagePart2.length);
                rawImagePart1 = null;
                rawImagePart2 = null;
                fingerprintGrabbedRawListener.onFingerprintGrabbed(code, fingerprintBitmap,
                        fingerprintFMDFormat, filepath, rawImageData, fingerprintHint);
            } else {
                // Until both chunks are held, the listener is still called, with whatever raw
                // bytes this message carried, or null.
                fingerprintGrabbedRawListener.onFingerprintGrabbed(code, fingerprintBitmap,
                        fingerprintFMDFormat, filepath, rawImageData, fingerprintHint);
            }
        }

        if (fingerprintGrabbedRawNewListener != null) {
            // The New raw listener gets the same three cases, assembled into its own array.
            if (rawImageHint != null && rawImageHint.equalsIgnoreCase("FP_RAW_IMAGE")) {
                rawImagePart1 = null;
                rawImagePart2 = null;
                fingerprintGrabbedRawNewListener.onFingerprintGrabbed(code, fingerprintBitmap,
                        fingerprintFMDFormat, rawImageData, fingerprintHint);
            } else if (rawImagePart1 != null && rawImagePart2 != null) {
                byte[] combinedRawImage = new byte[rawImagePart1.length + rawImagePart2.length];
                System.arraycopy(rawImagePart1, 0, combinedRawImage, 0,
                        rawImagePart1.length);
                System.arraycopy(rawImagePart2, 0, combinedRawImage,
                        rawImagePart1.length, rawImagePart2.length);
                rawImagePart1 = null;
                rawImagePart2 = null;
                fingerprintGrabbedRawNewListener.onFingerprintGrabbed(code, fingerprintBitmap,
                        fingerprintFMDFormat, combinedRawImage, fingerprintHint);
            } else {
                fingerprintGrabbedRawNewListener.onFingerprintGrabbed(code, fingerprintBitmap,
                        fingerprintFMDFormat, rawImageData, fingerprintHint);
            }
        }

        if (fingerprintGrabbedWsqListener != null) {
            fingerprintGrabbedWsqListener.onFingerprintGrabbed(code, fingerprintBitmap,
                    fingerprintFMDFormat, filepath, wsqData, filepathWSQ, fingerprintHint,
                    nfiqScore);
        }

        if (fingerprintGrabbedWsqNewListener != null) {
            fingerprintGrabbedWsqNewListener.onFingerprintGrabbed(code, fingerprintBitmap,
                    fingerprintFMDFormat, wsqData, fingerprintHint, nfiqScore);
        }

        if (multiFingerprintGrabbedListener != null) {
            multiFingerprintGrabbedListener.onFingerprintGrabbed(code, fingerprintBitmap,
                    fingerprintBitmapArray, filepath, filepathArray, fingerprintHint);
        }

        if (multiFingerprintGrabbedNewListener != null) {
            multiFingerprintGrabbedNewListener.onFingerprintGrabbed(code, fingerprintBitmap,
                    fingerprintBitmapArray, filepathArray, fingerprintHint);
        }
    }

    private void onFingerprintRawImage(Message msg) {

        ResultCode code = getResultCode(msg);
        String fingerprintHint = "";

        Bundle extras = msg.getData();

        // Only OK and FAIL replies are acted on. INTERMEDIATE or any other code leaves the latch
        // waiting.
        if (code == ResultCode.OK && extras != null) {
            fingerprintHint = extras.getString("FP_HINT");
            Bitmap fingerprintBitmap = extras.getParcelable("FP_BITMAP");
            String rawImageHint = extras.getString("FP_RAW_IMAGE_HINT");

            // full data fits in one message
            if (rawImageHint != null && rawImageHint.equalsIgnoreCase("FP_RAW_IMAGE")) {
                // An OK reply without FP_BITMAP neither sets the response nor releases the latch,
                // so the caller waits until its timeout.
                if (fingerprintBitmap != null) {
                    byte[] rawImageData = extras.getByteArray("FP_RAW_IMAGE");

                    rawImagePart1 = null;
                    rawImagePart2 = null;

                    FingerprintSyncResponse response = new FingerprintSyncResponse(
                            fingerprintBitmap, rawImageData, code, fingerprintHint);
                    this.fingerprintResponse = response;
                    // The response is stored before the countDown, so the caller reads it as soon
                    // as await returns. countDown on a latch already at zero would have no effect
                    // anyway.
                    if (fingerprintLatch != null && fingerprintLatch.getCount() > 0) {
                        fingerprintLatch.countDown();
                    }
                }
            } else {
                // receiving in chunks
                if (rawImageHint != null && rawImageHint.equalsIgnoreCase("FP_RAW_IMAGE_1")) {
                    rawImagePart1 = extras.getByteArray("FP_RAW_IMAGE");
                }
                if (rawImageHint != null && rawImageHint.equalsIgnoreCase("FP_RAW_IMAGE_2")) {
                    rawImagePart2 = extras.getByteArray("FP_RAW_IMAGE");
                }
                // consolidate chunks into single
                if (fingerprintBitmap != null && rawImagePart1 != null
                        && rawImagePart2 != null) {
                    // The response is released only once a bitmap and both chunks are present. For
                    // example, this happens on the FP_RAW_IMAGE_2 message when FP_RAW_IMAGE_1 came
                    // first.
                    byte[] rawImageData = new byte[rawImagePart1.length + rawImagePart2.length];
                    System.arraycopy(rawImagePart1, 0, rawImageData, 0,
                            rawImagePart1.length);
                    System.arraycopy(rawImagePart2, 0, rawImageData,
                            rawImagePart1.length, rawImagePart2.length);
                    rawImagePart1 = null;
                    rawImagePart2 = null;
                    FingerprintSyncResponse response = new FingerprintSyncResponse(
                            fingerprintBitmap, rawImageData, code, fingerprintHint);
                    this.fingerprintResponse = response;
                    if (fingerprintLatch != null && fingerprintLatch.getCount() > 0) {
                        fingerprintLatch.countDown();
                    }
                }
            }
        } else if (code == ResultCode.FAIL) {
            fingerprintHint = extras.getString("FP_HINT");
            FingerprintSyncResponse response = new FingerprintSyncResponse(null, null, code,
                    fingerprintHint);
            this.fingerprintResponse = response;
            if (fingerprintLatch != null && fingerprintLatch.getCount() > 0) {
                fingerprintLatch.countDown();
            }
        }
    }

    private void onCompareFmd(Message msg) {
        if (compareFmdListener == null) {
            return;
        }
        // 1.0f is reported only when the reply has no Bundle. A Bundle without FP_SCORE gives
        // 0.0f.
        float fingerprintMatchScore = 1.0f;

        ResultCode code = getResultCode(msg);

        Bundle extras = msg.getData();
        if (extras != null) {
            fingerprintMatchScore = extras.getFloat("FP_SCORE");
        }

        compareFmdListener.onCompareFMD(code, fingerprintMatchScore);
    }

    private void onConvertToFmd(Message msg) {
        if (convertToFmdListener == null) {
            return;
        }

        ResultCode code = getResultCode(msg);
        byte[] fmdData = null;

        Bundle extras = msg.getData();
        if (extras != null) {
            // The FMD result comes back under FMD_DATA_1, the same key used for the first input of
            // compareFMD.
            fmdData = extras.getByteArray("FMD_DATA_1");
        }

        convertToFmdListener.onConvertToFMD(code, fmdData);
    }

    private void onConvertToWsq2(Message msg) {
        if (this.compressToWsqListener == null) {
            return;
        }

        ResultCode code = getResultCode(msg);
        String filepathWSQ = null;
        byte[] wsqImage = null;

        Bundle extras = msg.getData();
        if (extras != null) {
            filepathWSQ = extras.getString("WSQ_FILEPATH");
            wsqImage = extras.getByteArray("WSQ_ARRAY");
        }

        // Both the bytes and the path can be null when the reply lacks them; the listener is
        // called either way.
        this.compressToWsqListener.onConvertToWsq(code, wsqImage, filepathWSQ);
    }

    private void onDecompressWsqOutput(Message msg) {
        if (decompressWsqListener == null) {
            return;
        }

        ResultCode code = getResultCode(msg);
        String fingerprintHint = null;
        byte[] fingerprintBitmapData = null;

        Bundle extras = msg.getData();
        if (extras != null) {
            fingerprintHint = extras.getString("FP_HINT");
            // WSQ_ARRAY means the whole image is in this message. WSQ_ARRAY_1 and WSQ_ARRAY_2 mark
            // the two halves.
            if (fingerprintHint != null && fingerprintHint.equalsIgnoreCase("WSQ_ARRAY")) {
                fingerprintBitmapData = extras.getByteArray("FP_ARRAY");
            }
            // the result may arrive in two chunks
            if (fingerprintHint != null && fingerprintHint.equalsIgnoreCase("WSQ_ARRAY_1")) {
                wsqArrayPart1 = extras.getByteArray("FP_ARRAY");
            }
            if (fingerprintHint != null && fingerprintHint.equalsIgnoreCase("WSQ_ARRAY_2")) {
                wsqArrayPart2 = extras.getByteArray("FP_ARRAY");
            }
        }

        // Single-message results and FAIL replies are delivered at once. Otherwise the listener is
        // called only after both chunks have arrived: the WSQ_ARRAY_1 message produces no
        // callback, and the WSQ_ARRAY_2 message delivers the joined image.
        if (fingerprintHint != null && fingerprintHint.equalsIgnoreCase("WSQ_ARRAY")) {
            decompressWsqListener.onDecompressWsq(code, fingerprintBitmapData);
        } else {
            if (code == ResultCode.FAIL) {
                decompressWsqListener.onDecompressWsq(code, fingerprintBitmapData);
            } else {
                if (wsqArrayPart1 != null && wsqArrayPart2 != null) {
                    // The joined array is part 1 followed by part 2. Both slots are then cleared
                    // so the next decompression starts empty.
                    byte[] combinedWSQImage = new byte[wsqArrayPart1.length
                            + wsqArrayPart2.length];
                    System.arraycopy(wsqArrayPart1, 0, combinedWSQImage, 0,
                            wsqArrayPart1.length);
                    System.arraycopy(wsqArrayPart2, 0, combinedWSQImage,
                            wsqArrayPart1.length, wsqArrayPart2.length);
                    wsqArrayPart1 = null;
                    wsqArrayPart2 = null;
                    decompressWsqListener.onDecompressWsq(code, combinedWSQImage);
                }
            }
        }
    }

    private void onCcfToFmdConversion(Message msg) {
        ResultCode code = getResultCode(msg);
        // getData() gives an empty Bundle when the reply had none, so a missing result becomes
        // null instead of an exception.
        byte[] FMDData = msg.getData().getByteArray("BC_CCF_TO_FMD_OUTPUT");
        if (this.ccfToFmdListener != null) {
            ccfToFmdListener.onCCFToFMDConversion(code, FMDData);
        }
    }

    private void onFmdToCcfConversion(Message msg) {
        ResultCode code = getResultCode(msg);
        byte[] CCFData = msg.getData().getByteArray("BC_FMD_TO_CCF_OUTPUT");
        if (this.fmdToCcfListener != null) {
            this.fmdToCcfListener.onFMDToCCFConversion(code, CCFData);
        }
    }

    private void onMobileDataChange2(Message msg) {
        ResultCode code = getResultCode(msg);
        String dataChange = msg.getData().getString("SWITCH_DATA_STATUS_MESSAGE");
        this.mobileDataListener.onMobileDataChange(code, dataChange);
    }

    private void onGetProviderDetails2(Message msg) {
        ResultCode code = getResultCode(msg);

        // Read with getSerializable and cast to String, so the service must put a String under
        // this key.
        String activationStatus = (String) msg.getData()
                .getSerializable("GET_PROVIDERS_DETAILS");

        providerDetailsListener.onGetProviderDetails(code, activationStatus);
    }

    private void onLicenseOperation(Message msg) {
        ResultCode code = getResultCode(msg);
        Bundle bundle = msg.getData();
        bundle.getInt("FINGERPRINT_PROVIDER", 0);
        bundle.getInt("FACE_PROVIDER", 0);
        bundle.getInt("IRIS_PROVIDER", 0);
        bundle.getInt("ICAO_PROVIDER", 0);
        bundle.getInt("DATABASE_PROVIDER", 0);
        bundle.getInt("FINGERPRINT_STATUS", 0);
        bundle.getInt("FACE_STATUS", 0);
        bundle.getInt("IRIS_STATUS", 0);
        bundle.getInt("ICAO_STATUS", 0);
        bundle.getInt("DATABASE_STATUS", 0);
        // Each provider and status is decoded by using the received int as an index into the
        // enum's values() array, with 0 as the default. Both processes must therefore keep the
        // same constant order in Provider and LicenseStatus.
        LicensedApiStatus licensedApiStatus = new LicensedApiStatus(
                ServiceConstants.Provider.values()[bundle.getInt("FINGERPRINT_PROVIDER", 0)],
                ServiceConstants.LicenseStatus.values()[bundle.getInt("FINGERPRINT_STATUS", 0)],
                ServiceConstants.Provider.values()[bundle.getInt("FACE_PROVIDER", 0)],
                ServiceConstants.LicenseStatus.values()[bundle.getInt("FACE_STATUS", 0)],
                ServiceConstants.Provider.values()[bundle.getInt("IRIS_PROVIDER", 0)],
                ServiceConstants.LicenseStatus.values()[bundle.getInt("IRIS_STATUS", 0)],
                ServiceConstants.Provider.values()[bundle.getInt("ICAO_PROVIDER", 0)],
                ServiceConstants.LicenseStatus.values()[bundle.getInt("ICAO_STATUS", 0)],
                ServiceConstants.Provider.values()[bundle.getInt("DATABASE_PROVIDER", 0)],
                ServiceConstants.LicenseStatus.values()[bundle.getInt("DATABASE_STATUS", 0)]);
        byte[] data = bundle.getByteArray("DATA");
        String resultDetails = bundle.getString("RESULT_DETAILS");
        licenseOperationListener.OnLicenseOperationResult(code, resultDetails,
                licensedApiStatus, data);
    }

    private void onMultipleLicenseOperation(Message msg) {
        ResultCode code = getResultCode(msg);
        List<LicenseOperationResult> results = new ArrayList<>();
        Bundle bundle = msg.getData();
        // A missing RESPONSE_SIZE gives an empty list. Each index i reads keys ending in i; for
        // example, size 2 reads suffixes 0 and 1.
        int responseSize = bundle.getInt("RESPONSE_SIZE", 0);
        for (int i = 0; i < responseSize; i++) {
            results.add(new LicenseOperationResult(
                    toResultCode(bundle.getInt("RESPONSE_CODE" + i, 2)),
                    bundle.getString("RESPONSE_FILE_NAME" + i, ""),
                    bundle.getString("RESPONSE_FILE_NAME" + i, ""),
                    bundle.getByteArray("RESPONSE_FILE_DATA" + i)));
        }
        multipleLicenseListener.OnMultipleLicenseOperationResult(code, results);
    }

    private void onRegisterCertificate(Message msg) {
        Bundle bundle = msg.getData();
        ResultCode code = getResultCode(msg);
        String resultDetails = bundle.getString("RESULT_DETAILS");
        // Written before the countDown, so the waiting caller sees it as soon as await returns.
        this.registerCertificateResponse = new RegisterSmartCardCertificateResponse(code,
                resultDetails);
        if (this.registerCertificateLatch != null
                && this.registerCertificateLatch.getCount() > 0) {
            this.registerCertificateLatch.countDown();
        }
    }

    private void onDetectFace2(Message msg) {
        if (this.detectFaceListener == null) {
            return;
        }

        ResultCode code = getResultCode(msg);
        RectF boundingBox = null;

        Bundle bundle = msg.getData();
        if (bundle != null) {
            boundingBox = bundle.getParcelable("FACE_RECT");
        }

        this.detectFaceListener.onDetectFace(code, boundingBox);
    }

    private void onCreateFaceTemplate2(Message msg) {
        if (this.createFaceTemplateListener == null) {
            return;
        }

        // The empty array survives only when there is no Bundle. A Bundle without TEMPLATE yields
        // null.
        byte[] template = new byte[0];
        ResultCode code = getResultCode(msg);

        Bundle bundle = msg.getData();
        if (bundle != null) {
            template = bundle.getByteArray("TEMPLATE");
        }

        this.createFaceTemplateListener.onCreateFaceTemplate(code, template);
    }

    private void onMatchFaceTemplates2(Message msg) {
        if (this.matchFaceTemplatesListener == null) {
            return;
        }

        ResultCode code = getResultCode(msg);
        int matchScore = 0;

        Bundle bundle = msg.getData();
        if (bundle != null) {
            matchScore = bundle.getInt("MATCH_SCORE");
        }

        this.matchFaceTemplatesListener.onMatchFaceTemplates(code, matchScore);
    }

    private void onVerifyFaceLiveness2(Message msg) {
        if (this.verifyFaceLivenessListener != null) {

            ResultCode code = getResultCode(msg);
            Bundle bundle = msg.getData();
            if (bundle != null) {
                // Missing keys get defaults: the status "Unknown", the result "UNKNOWN", 0 for
                // score and progress, and false for blink.
                String result = bundle.getString("FACE_LIVENESS_STATUS", "Unknown");
                int livenessScore = bundle.getInt("FACE_LIVENESS_SCORE");
                String liveness = bundle.getString("FACE_LIVENESS_SDK_RESULT", "UNKNOWN");
                int progress = bundle.getInt("FACE_LIVENESS_PROGRESS");
                boolean blink = bundle.getBoolean("FACE_LIVENESS_BLINK_RESULT");
                this.verifyFaceLivenessListener.onVerifyFaceLiveness(code, result, liveness,
                        livenessScore, progress, blink);

            }
        }
    }

    private void onEktpCardRead(Message msg) {
        ResultCode code = getResultCode(msg);

        byte[] nfcResponse = null;
        String strNfcStatus = null;

        Bundle bundle = msg.getData();
        if (bundle != null) {
            nfcResponse = bundle.getByteArray("NFC_DATA");
            strNfcStatus = bundle.getString("NFC_STATUS_STRING");

            // The listener is reached only inside the Bundle branch, so a reply without a Bundle
            // produces no callback.
            if (this.ektpCardReadListener != null) {
                this.ektpCardReadListener.OnEktpCardRead(code, strNfcStatus, nfcResponse);
            }
        }
    }

    private void onFingerprintCalibrationResult(Message msg) {

        ResultCode code = getResultCode(msg);
        String fingerprintHint = null;

        Bundle extras = msg.getData();
        if (extras != null) {

            fingerprintHint = extras.getString("FP_HINT");
            if (fingerprintHint == null) {
                fingerprintHint = extras.getString("RESULT_DETAILS");
            }
        }

        if (fingerprintCalibrationListener != null) {
            fingerprintCalibrationListener.onFingerprintReaderCalibrationResult(code,
                    fingerprintHint);
        }

    }

    private void onIcaoRead(Message msg) {
        if (icaoReadListener == null)
            return;

        ResultCode code = getResultCode(msg);

        Bundle bundle = msg.getData();
        if (bundle != null) {
            // ICAOUtils converts INTERMEDIATE_CODE to the data group this reply belongs to. A
            // missing key reads as 0 before conversion.
            ICAOReadIntermediateCode intermediateCode = ICAOUtils
                    .convertIntermediateCodeConstant(bundle.getInt("INTERMEDIATE_CODE"));

            String icaoHint = bundle.getString("ICAO_HINT");

            // A non-OK result is forwarded at once with the data collected so far, and nothing is
            // filled.
            if (ResultCode.OK != code) {
                icaoReadListener.onICAODocumentRead(code, intermediateCode, icaoHint, icaoDocumentData);
                return;
            }

            // Only DG1, DG2, DG3, DG7, DG11 and DG12 have fill methods here. Other groups reach
            // the listener without new data.
            if (ICAOReadIntermediateCode.DG1 == intermediateCode) {
                fillDg1(bundle);
            } else if (ICAOReadIntermediateCode.DG2 == intermediateCode) {
                fillDg2(bundle);
            } else if (ICAOReadIntermediateCode.DG3 == intermediateCode) {
                fillDg3(bundle);
            } else if (ICAOReadIntermediateCode.DG7 == intermediateCode) {
                fillDg7(bundle);
            } else if (ICAOReadIntermediateCode.DG11 == intermediateCode) {
                fillDg11(bundle);
            } else if (ICAOReadIntermediateCode.DG12 == intermediateCode) {
                fillDg12(bundle);
            }

            // For example, a document with two fingers sends two DG3 replies. The first, with
            // DG3_FP_DONE false, only adds a finger; the second adds the other finger and reports
            // both.
            boolean isDG3FpDone = bundle.getBoolean("DG3_FP_DONE");

            // DG3 is reported only once all its fingerprints were received
            if (intermediateCode != ICAOReadIntermediateCode.DG3 || isDG3FpDone) {
                icaoReadListener.onICAODocumentRead(code, intermediateCode, icaoHint, icaoDocumentData);
            }

        }
    }

    private void onSmartCardRead(Message msg) {
        if (smartCardReadListener == null)
            return;

        ResultCode code = getResultCode(msg);

        Bundle bundle = msg.getData();
        if (bundle != null) {
            ICAOReadIntermediateCode intermediateCode = ICAOUtils
                    .convertIntermediateCodeConstant(bundle.getInt("INTERMEDIATE_CODE"));

            String icaoHint = bundle.getString("ICAO_HINT");

            // A reply whose CARD_PROFILE contains neither "GhanaNID" nor "GhanaICAO", or that
            // lacks the key, produces no callback.
            if (bundle.containsKey("CARD_PROFILE") &&
                    bundle.getString("CARD_PROFILE").contains("GhanaNID")) {

                // national ID card fields
                if (ResultCode.OK != code) {
                    ((GNIDReadListener) smartCardReadListener)
                            .onGIDRead(code, intermediateCode, icaoHint, gIdData);
                    return;
                }

                if (ICAOReadIntermediateCode.DG1 == intermediateCode) {
                    fillDg1Gh(bundle);
                } else if (ICAOReadIntermediateCode.DG2 == intermediateCode) {
                    fillDg2Gh(bundle);
                } else if (ICAOReadIntermediateCode.DG3 == intermediateCode) {
                    fillDg3Gh(bundle);
                } else if (ICAOReadIntermediateCode.DG4 == intermediateCode) {
                    fillDg4(bundle);
                } else if (ICAOReadIntermediateCode.DG5 == intermediateCode) {
                    fillDg5(bundle);
                } else if (ICAOReadIntermediateCode.DG6 == intermediateCode) {
                    fillDg6(bundle);
                } else if (ICAOReadIntermediateCode.DG7 == intermediateCode) {
                    fillDg7Gh(bundle);
                } else if (ICAOReadIntermediateCode.DG8 == intermediateCode) {
                    fillDg8(bundle);
                } else if (ICAOReadIntermediateCode.DG9 == intermediateCode) {
                    fillDg9(bundle);
                } else if (ICAOReadIntermediateCode.DG10 == intermediateCode) {
                    fillDg10(bundle);
                } else if (ICAOReadIntermediateCode.DG11 == intermediateCode) {
                    fillDg11Card(bundle);
                }

                // Fingerprint templates arrive one per DG10 reply. The listener is called for DG10
                // only once DG10_FP_DONE is set, and then it receives all templates gathered.
                boolean isDG10FpDone = bundle.getBoolean("DG10_FP_DONE");

                if (intermediateCode != ICAOReadIntermediateCode.DG10 || isDG10FpDone) {
                    ((GNIDReadListener) smartCardReadListener)
                            .onGIDRead(code, intermediateCode, icaoHint, gIdData);
                }

            } else if (bundle.containsKey("CARD_PROFILE") &&
                    bundle.getString("CARD_PROFILE").contains("GhanaICAO")) {

                // The ICAO profile uses the same fill and DG3 rules as onIcaoRead, but reports
                // through GIcaoReadListener.onGIDRead.
                if (ResultCode.OK == code) {

                    // ICAO fields
                    if (ICAOReadIntermediateCode.DG1 == intermediateCode) {
                        fillDg1(bundle);
                    } else if (ICAOReadIntermediateCode.DG2 == intermediateCode) {
                        fillDg2(bundle);
                    } else if (ICAOReadIntermediateCode.DG3 == intermediateCode) {
                        fillDg3(bundle);
                    } else if (ICAOReadIntermediateCode.DG7 == intermediateCode) {
                        fillDg7(bundle);
                    } else if (ICAOReadIntermediateCode.DG11 == intermediateCode) {
                        fillDg11(bundle);
                    } else if (ICAOReadIntermediateCode.DG12 == intermediateCode) {
                        fillDg12(bundle);
                    }

                    boolean isDG3FpDone = bundle.getBoolean("DG3_FP_DONE");

                    if (intermediateCode != ICAOReadIntermediateCode.DG3 || isDG3FpDone) {
                        ((GIcaoReadListener) smartCardReadListener)
                                .onGIDRead(code, intermediateCode, icaoHint, icaoDocumentData);
                    }

                } else {
                    ((GIcaoReadListener) smartCardReadListener)
                            .onGIDRead(code, intermediateCode, icaoHint, icaoDocumentData);
                }
            }
        }
    }

    private void fillDg2(Bundle b) {
        // The face image arrives as a Bitmap parcelable; a missing key stores null.
        icaoDocumentData.DG2
                .setFaceImage((Bitmap) b.getParcelable("FACE_IMAGE"));
    }

    private void fillDg3(Bundle b) {
        FingerInfo fingerInfo = new FingerInfo();

        String imagePath = b.getString("FP_IMAGE_PATH");
        // Handles two delivery forms. A file path is read back as a Bitmap, re-encoded as a PNG at
        // quality 100 for the byte form, then deleted. Otherwise the image bytes are used directly
        // and decoded into a Bitmap.
        if (imagePath != null) {
            Bitmap bm = FileUtils.readBitmap(imagePath);
            if (bm != null) {
                fingerInfo.setBitmap(bm);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
                fingerInfo.setBytes(baos.toByteArray());
                // The temporary file is deleted only after it was decoded. A file that cannot be
                // decoded stays on disk.
                FileUtils.delete(imagePath);
            }
        } else {
            byte[] fpImageBytes = b.getByteArray("FP_IMAGE_BYTES");
            if (fpImageBytes != null) {
                fingerInfo.setBytes(fpImageBytes);
                BitmapFactory.decodeByteArray(fpImageBytes, 0, fpImageBytes.length);
                Bitmap bm = BitmapFactory.decodeByteArray(fpImageBytes, 0, fpImageBytes.length);
                fingerInfo.setBitmap(bm);
            }
        }

        // Width, height and position read as 0 when absent. The finger is added even if no image
        // was found.
        fingerInfo.setWidth(b.getInt("FP_IMAGE_WIDTH"));
        fingerInfo.setHeight(b.getInt("FP_IMAGE_HEIGHT"));
        fingerInfo.setPosition(b.getInt("FP_POSITIONS"));
        // Adds instead of replacing, so DG3 collects one FingerInfo per reply of the current read.
        icaoDocumentData.DG3.addFinger(fingerInfo);
    }

    private void fillDg7(Bundle b) {
        icaoDocumentData.DG7
                .setSignature((Bitmap) b.getParcelable("SIGNATURE_IMAGE"));
    }

    private void fillDg11(Bundle b) {

        // Each field is set only when present, so a reply without a key keeps any value set
        // earlier in the same read.
        String nameOfHolder = b.getString("NAME_OF_HOLDER");
        if (nameOfHolder != null) {
            icaoDocumentData.DG11.setNameOfHolder(nameOfHolder);
        }

        String personalNumber = b.getString("PERSONAL_NUMBER");
        if (personalNumber != null) {
            icaoDocumentData.DG11.setPersonalNumber(personalNumber);
        }

        String fullDateOfBirth = b.getString("FULL_DOB");
        if (fullDateOfBirth != null) {
            icaoDocumentData.DG11.setFullDateOfBirth(fullDateOfBirth);
        }

        String phoneNumber = b.getString("PHONE_NUMBER");
        if (phoneNumber != null) {
            icaoDocumentData.DG11.setPhoneNumber(phoneNumber);
        }

        String profession = b.getString("PROFESSION");
        if (profession != null) {
            icaoDocumentData.DG11.settProfession(profession);
        }

        String title = b.getString("TITLE");
        if (title != null) {
            icaoDocumentData.DG11.setTitle(title);
        }

        String personalSummary = b.getString("PERSONAL_SUMMARY");
        if (personalSummary != null) {
            icaoDocumentData.DG11.setPersonalSummary(personalSummary);
        }

        String custodyInformation = b.getString("CUSTODY_INFORMATION");
        if (custodyInformation != null) {
            icaoDocumentData.DG11.setCustodyInformation(custodyInformation);
        }

        ArrayList<String> otherNames = b.getStringArrayList("OTHER_NAMES");
        if (otherNames != null) {
            icaoDocumentData.DG11.setOtherNames(otherNames);
        }

        ArrayList<String> placeOfBirths = b.getStringArrayList("PLACE_OF_BIRTH");
        if (placeOfBirths != null) {
            icaoDocumentData.DG11.setPlaceOfBirth(placeOfBirths);
        }

        ArrayList<String> permanentAddresses = b.getStringArrayList("PERMANENT_ADDRESS");
        if (permanentAddresses != null) {
            icaoDocumentData.DG11.setPermanentAddress(permanentAddresses);
        }

        ArrayList<String> otherTDNumbers = b.getStringArrayList("OTHER_VALID_TD_NUMBERS");
        if (otherTDNumbers != null) {
            icaoDocumentData.DG11.setOtherValidTDNumbers(otherTDNumbers);
        }

        byte[] proofOfCitizenshipImage = b.getByteArray("PROOF_OF_CITIZENSHIP");
        if (proofOfCitizenshipImage != null) {
            icaoDocumentData.DG11.setProofOfCitizenship(proofOfCitizenshipImage);
        }
    }

    private void fillDg12(Bundle b) {
        // Follows the same rule as fillDg11: absent keys leave DG12 unchanged.
        String dateOfIssue = b.getString("DATE_OF_ISSUE");
        if (dateOfIssue != null) {
            icaoDocumentData.DG12.setDateOfIssue(dateOfIssue);
        }

        String dateTimeOfPersonalization = b.getString("DATE_TIME_OF_PERSONALIZATION");
        if (dateTimeOfPersonalization != null) {
            icaoDocumentData.DG12.setDateTimeOfPersonalization(dateTimeOfPersonalization);
        }

        String issuingAuthority = b.getString("ISSUING_AUTHORITY");
        if (issuingAuthority != null) {
            icaoDocumentData.DG12.setIssuingAuthority(issuingAuthority);
        }

        String endorsementObservations = b.getString("ENDORSEMENT_OBSERVATIONS");
        if (endorsementObservations != null) {
            icaoDocumentData.DG12.setEndorsementObservations(endorsementObservations);
        }

        String taxOrExitRequirements = b.getString("TAX_EXIT_REQS");
        if (taxOrExitRequirements != null) {
            icaoDocumentData.DG12.setTaxOrExitRequirements(taxOrExitRequirements);
        }

        String serialNumber = b.getString("PERSONALIZATION_SYSTEM_SERIAL_NUMBER");
        if (serialNumber != null) {
            icaoDocumentData.DG12.setPersonalizationSystemSerialNumber(serialNumber);
        }

        ArrayList<String> otherPersonsList = b.getStringArrayList("NAME_OF_OTHER_PERSONS");
        if (otherPersonsList != null) {
            icaoDocumentData.DG12.setNameOfOtherPersons(otherPersonsList);
        }

        byte[] imageOfFront = b.getByteArray("IMAGE_OF_FRONT");
        if (imageOfFront != null) {
            icaoDocumentData.DG12.setImageOfFront(imageOfFront);
        }

        byte[] imageOfRear = b.getByteArray("IMAGE_OF_REAR");
        if (imageOfRear != null) {
            icaoDocumentData.DG12.setImageOfRear(imageOfRear);
        }
    }

    private void fillDg1(Bundle b) {
        // One variable is reused for each key, and only non-null values reach DG1. The EXPIRATION
        // key fills the date of expiry.
        String data = b.getString("NAME");
        if (data != null) {
            icaoDocumentData.DG1.setName(data);
        }

        data = b.getString("SURNAME");
        if (data != null) {
            icaoDocumentData.DG1.setSurname(data);
        }

        data = b.getString("DOCUMENT_NUMBER");
        if (data != null) {
            icaoDocumentData.DG1.setDocumentNumber(data);
        }

        data = b.getString("DATE_OF_BIRTH");
        if (data != null) {
            icaoDocumentData.DG1.setDateOfBirth(data);
        }

        data = b.getString("EXPIRATION");
        if (data != null) {
            icaoDocumentData.DG1.setDateOfExpiry(data);
        }

        data = b.getString("DOCUMENT_CODE");
        if (data != null) {
            icaoDocumentData.DG1.setDocumentCode(data);
        }

        data = b.getString("PRIMARY_ID");
        if (data != null) {
            icaoDocumentData.DG1.setPrimaryIdentifier(data);
        }

        data = b.getString("SECONDARY_ID");
        if (data != null) {
            icaoDocumentData.DG1.setSecondaryIdentifier(data);
        }

        data = b.getString("ISSUING_STATE");
        if (data != null) {
            icaoDocumentData.DG1.setIssuingState(data);
        }

        data = b.getString("NATIONALITY");
        if (data != null) {
            icaoDocumentData.DG1.setNationality(data);
        }

        data = b.getString("GENDER");
        if (data != null) {
            icaoDocumentData.DG1.setGender(data);
        }

        data = b.getString("OP_DATA_ONE");
        if (data != null) {
            icaoDocumentData.DG1.setOptionalDataOne(data);
        }

        data = b.getString("OP_DATA_TWO");
        if (data != null) {
            icaoDocumentData.DG1.setOptionalDataTwo(data);
        }
    }

    private void onIrisScannerClosed(Message msg) {

        ResultCode code = getResultCode(msg);
        CloseReasonCode status = getCloseReason(msg);

        // The iris capture listener is told about the close but kept.
        if (irisesCapturedListener != null) {
            irisesCapturedListener.onCloseIrisScanner(code, status);
        }
    }

    private void onPreferences2(Message msg) {
        if (this.preferencesListener == null) {
            return;
        }

        ResultCode code = getResultCode(msg);
        String preferenceKey = null;
        String preferenceValue = null;

        Bundle bundle = msg.getData();
        if (bundle != null) {
            // The key is taken from the reply, so get and set answers can be told apart even
            // though they share one listener.
            preferenceKey = bundle.getString("PREFERENCES_KEY");
            preferenceValue = bundle.getString("PREFERENCES_VALUE");
        }
        this.preferencesListener.onPreferences(code, preferenceKey, preferenceValue);
    }

    private void onCreateFaceTemplateOutput(Message msg) {
        byte[] template = new byte[0];
        ResultCode code = getResultCode(msg);

        Bundle bundle = msg.getData();
        if (bundle != null) {
            template = bundle.getByteArray("TEMPLATE");
        }

        // Set before the countDown, so the caller reads it once await returns.
        this.createFaceTemplateResponse = new CreateFaceTemplateSyncResponse(code, template);

        if (this.createFaceTemplateLatch != null && this.createFaceTemplateLatch.getCount() > 0) {
            this.createFaceTemplateLatch.countDown();
        }
    }

    private void onDetectFaceOutput(Message msg) {
        ResultCode code = getResultCode(msg);
        RectF boundingBox = null;

        Bundle bundle = msg.getData();
        if (bundle != null) {
            boundingBox = bundle.getParcelable("FACE_RECT");
        }

        // A reply without FACE_RECT yields a null box here, unlike the empty RectF used after a
        // timeout.
        this.detectFaceResponse = new DetectFaceSyncResponse(code, boundingBox);

        if (this.detectFaceLatch != null && this.detectFaceLatch.getCount() > 0) {
            this.detectFaceLatch.countDown();
        }
    }

    private void onAnalyzeFaceOutput(Message msg) {
        if (this.analyzeFaceListener == null) {
            return;
        }

        // These defaults are passed when the result is not OK: an empty box, empty landmark lists,
        // no pose values, three null directions, UNKNOWN gender and emotion, age -1 and quality 0.
        RectF boundingBox = new RectF();
        ArrayList landmark5 = new ArrayList<>();
        ArrayList landmark68 = new ArrayList<>();
        float[] headPoseEstimation = new float[0];
        FaceEngine.HeadPoseDirection[] headPoseDirection =
                new FaceEngine.HeadPoseDirection[3];
        FaceEngine.Gender gender = FaceEngine.Gender.UNKNOWN;
        int age = -1;
        FaceEngine.Emotion dominantEmotion = FaceEngine.Emotion.UNKNOWN;
        boolean hasGlasses = false;
        int imageQuality = 0;

        ResultCode code = getResultCode(msg);
        Bundle bundle;
        // Attributes are read only for an OK reply. getParcelable and getParcelableArrayList
        // return null for absent keys, which replaces the defaults.
        if (code == ResultCode.OK && (bundle = msg.getData()) != null) {
            boundingBox = bundle.getParcelable("FACE_RECT");
            landmark5 = bundle.getParcelableArrayList("FACE_LANDMARK5");
            landmark68 = bundle.getParcelableArrayList("FACE_LANDMARK68");
            headPoseEstimation = bundle.getFloatArray("HEAD_POSE_ESTIMATION");
            int[] headPoseDirectionInt = bundle.getIntArray("HEAD_POSE_DIRECTION");
            // The direction array must hold at least three ints. Each one is mapped by
            // HeadPoseDirection.valueOf.
            if (headPoseDirectionInt != null) {
                headPoseDirection[0] =
                        FaceEngine.HeadPoseDirection
                                .valueOf(headPoseDirectionInt[0]);
                headPoseDirection[1] =
                        FaceEngine.HeadPoseDirection
                                .valueOf(headPoseDirectionInt[1]);
                headPoseDirection[2] =
                        FaceEngine.HeadPoseDirection
                                .valueOf(headPoseDirectionInt[2]);
            }
            int genderInt = bundle.getInt("GENDER");
            // A gender code of 0, which is also what a missing key gives, stays UNKNOWN without
            // calling Gender.valueOf.
            gender = genderInt != 0
                    ? FaceEngine.Gender.valueOf(genderInt)
                    : FaceEngine.Gender.UNKNOWN;
            age = bundle.getInt("AGE");
            dominantEmotion =
                    FaceEngine.Emotion.valueOf(bundle.getInt("DOMINANT_EMOTION"));
            hasGlasses = bundle.getBoolean("HAS_GLASSES");
            imageQuality = bundle.getInt("IMAGE_QUALITY");
        }
        this.analyzeFaceListener.onFaceAnalyzed(code, boundingBox, landmark5,
                landmark68, headPoseEstimation, headPoseDirection, gender, age, dominantEmotion,
                hasGlasses, imageQuality);
    }

    private void onFaceAnalysis(Message msg) {
        RectF boundingBox = new RectF();
        ArrayList landmark5 = new ArrayList<>();
        ArrayList landmark68 = new ArrayList<>();
        float[] headPoseEstimation = new float[0];
        FaceEngine.HeadPoseDirection[] headPoseDirection =
                new FaceEngine.HeadPoseDirection[3];
        FaceEngine.Gender gender = FaceEngine.Gender.UNKNOWN;
        // Age defaults to 0 here, while the listener path starts from -1.
        int age = 0;
        FaceEngine.Emotion dominantEmotion = FaceEngine.Emotion.UNKNOWN;
        boolean hasGlasses = false;
        int imageQuality = 0;

        ResultCode code = getResultCode(msg);
        Bundle bundle;
        if (code == ResultCode.OK && (bundle = msg.getData()) != null) {
            boundingBox = bundle.getParcelable("FACE_RECT");
            landmark5 = bundle.getParcelableArrayList("FACE_LANDMARK5");
            landmark68 = bundle.getParcelableArrayList("FACE_LANDMARK68");
            headPoseEstimation = bundle.getFloatArray("HEAD_POSE_ESTIMATION");
            int[] headPoseDirectionInt = bundle.getIntArray("HEAD_POSE_DIRECTION");
            if (headPoseDirectionInt != null) {
                headPoseDirection[0] =
                        FaceEngine.HeadPoseDirection
                                .valueOf(headPoseDirectionInt[0]);
                headPoseDirection[1] =
                        FaceEngine.HeadPoseDirection
                                .valueOf(headPoseDirectionInt[1]);
                headPoseDirection[2] =
                        FaceEngine.HeadPoseDirection
                                .valueOf(headPoseDirectionInt[2]);
            }
            int genderInt = bundle.getInt("GENDER");
            gender = genderInt != 0 ? FaceEngine.Gender.valueOf(genderInt)
                    : FaceEngine.Gender.UNKNOWN;
            age = bundle.getInt("AGE");
            dominantEmotion =
                    FaceEngine.Emotion.valueOf(bundle.getInt("DOMINANT_EMOTION"));
            hasGlasses = bundle.getBoolean("HAS_GLASSES");
            imageQuality = bundle.getInt("IMAGE_QUALITY");
        }
        // Built for every reply, OK or not, and then released to the waiting analyzeFaceSync.
        this.analyzeFaceResponse = new AnalyzeFaceSyncResponse(code, boundingBox, landmark5,
                landmark68, headPoseEstimation, headPoseDirection, gender, age, dominantEmotion,
                hasGlasses, imageQuality);
        if (this.analyzeFaceLatch != null && this.analyzeFaceLatch.getCount() > 0) {
            this.analyzeFaceLatch.countDown();
        }
    }

    private void onCardCommandOutput(Message message) {
        ResultCode code = getResultCode(message);
        byte[] response = null;
        byte sw1 = 0x00;
        byte sw2 = 0x00;

        Bundle b = message.getData();
        if (b != null) {
            response = b.getByteArray("data");
            sw1 = b.getByte("sw1");
            sw2 = b.getByte("sw2");
        }
        // Unlike onCardCommand, this handler takes the data and status bytes for every result
        // code. The response is set before the latch is released.
        this.cardCommandResponse = new CardCommandResponse(sw1, sw2, response, code);
        if (this.cardCommandLatch != null && this.cardCommandLatch.getCount() > 0) {
            this.cardCommandLatch.countDown();
        }
    }

    private void onCompareFmdOutput(Message message) {
        ResultCode code = getResultCode(message);
        float result = 0f;
        Bundle bundle = message.getData();
        if (bundle != null) {
            result = bundle.getFloat("FP_SCORE");
        }
        this.compareFmdResponse = new CompareFMDSyncResponse(code, result);
        if (this.compareFmdLatch != null && this.compareFmdLatch.getCount() > 0) {
            this.compareFmdLatch.countDown();
        }
    }

    private void onCardCommand(Message msg) {

        if (cardCommandListener == null || msg == null) {
            return;
        }

        byte[] apduCommandResult = null;
        ResultCode code = getResultCode(msg);
        byte sw1 = 0x00;
        byte sw2 = 0x00;

        // There are three outcomes. OK passes the data and both status bytes. FAIL passes 0 and
        // the low byte of arg2; for example, arg2 300 becomes sw2 44. Any other code passes zero
        // status bytes and no data.
        if (code == ResultCode.OK) {
            Bundle b = msg.getData();
            if (b != null) {
                apduCommandResult = b.getByteArray("data");
                sw1 = b.getByte("sw1");
                sw2 = b.getByte("sw2");
            }
            cardCommandListener.onCardCommandComplete(code, sw1, sw2, apduCommandResult);
        } else if (code == ResultCode.FAIL) {
            // on failure the service passes the error in arg2
            sw1 = 0x00;
            sw2 = (byte) msg.arg2;
            cardCommandListener.onCardCommandComplete(code, sw1, sw2, null);
        } else {
            cardCommandListener.onCardCommandComplete(code, sw1, sw2, null);
        }
    }

    private void onCardConnect(Message message) {
        message.getData();
        // Only OK counts as connected; the Bundle is not used.
        this.cardConnected = this.getResultCode(message) == ResultCode.OK;
        if (this.cardConnectLatch != null && this.cardConnectLatch.getCount() > 0) {
            this.cardConnectLatch.countDown();
        }
    }

    private void onCardDisconnect(Message message) {
        message.getData();
        this.cardDisconnected = this.getResultCode(message) == ResultCode.OK;
        if (this.cardDisconnectLatch != null && this.cardDisconnectLatch.getCount() > 0) {
            this.cardDisconnectLatch.countDown();
        }
    }

    private void onCcfToFmdOutput(Message message) {
        ResultCode code = getResultCode(message);
        byte[] fmdResult = message.getData().getByteArray("BC_CCF_TO_FMD_OUTPUT");
        this.ccfToFmdResponse = new CCFToFMDSyncResponse(code, fmdResult);
        if (this.ccfToFmdLatch != null && this.ccfToFmdLatch.getCount() > 0) {
            this.ccfToFmdLatch.countDown();
        }
    }

    private void onFmdToCcfOutput(Message message) {
        ResultCode code = getResultCode(message);
        byte[] ccfResult = message.getData().getByteArray("BC_FMD_TO_CCF_OUTPUT");
        this.fmdToCcfResponse = new FMDToCCFSyncResponse(code, ccfResult);
        if (this.fmdToCcfLatch != null && this.fmdToCcfLatch.getCount() > 0) {
            this.fmdToCcfLatch.countDown();
        }
    }

    private void onConvertToFmdOutput(Message message) {
        ResultCode code = getResultCode(message);
        // The empty array remains only when there is no Bundle. A Bundle lacking FMD_DATA_1 gives
        // null.
        byte[] fmdResult = new byte[0];
        Bundle bundle = message.getData();
        if (bundle != null) {
            fmdResult = bundle.getByteArray("FMD_DATA_1");
        }
        this.convertToFmdResponse = new ConvertToFMDSyncResponse(code,
                fmdResult);
        if (this.convertToFmdLatch != null && this.convertToFmdLatch.getCount() > 0) {
            this.convertToFmdLatch.countDown();
        }
    }

    private void onCompareFaceOutput(Message msg) {
        final Bundle bundle = msg.getData();

        ResultCode code = getResultCode(msg);
        int matchScore = 0;
        if (bundle != null) {
            matchScore = bundle.getInt("MATCH_SCORE");
        }
        this.compareFaceResponse = new CompareFaceSyncResponse(code, matchScore);
        if (this.compareFaceLatch != null && this.compareFaceLatch.getCount() > 0) {
            this.compareFaceLatch.countDown();
        }
    }

    // -------------------------------------------------------------------------
    // Sync request senders
    // -------------------------------------------------------------------------

    private void sendCreateFaceTemplate(Bitmap bitmap) {
        // The sync face-template request, code 207. It runs on the sender thread started by
        // createFaceTemplateSync and is answered on the command looper.
        Message msg = Message.obtain(null, 207, 0, 0);
        Bundle bundle = new Bundle();
        bundle.putParcelable("FACE_BITMAP", bitmap);
        msg.setData(bundle);
        // A new Messenger wraps the looper's handler for each message. getHandler blocks until
        // that looper is ready.
        sendMessage(msg, new Messenger(this.commandLooper.getHandler()));
    }

    private void sendCreateFaceTemplateBytes(byte[] imageData, int width,
            int height) {
        Message msg = Message.obtain(null, 207, 0, 0);
        Bundle bundle = new Bundle();
        bundle.putByteArray("FACE_BITMAP_BYTES", imageData);
        bundle.putInt("FACE_IMAGE_WIDTH", width);
        bundle.putInt("FACE_IMAGE_HEIGHT", height);
        msg.setData(bundle);
        sendMessage(msg, new Messenger(this.commandLooper.getHandler()));
    }

    /**
     * Code 47, not the async code 12, so the reply comes back as 47 to dispatchSecondary.
     */
    private void sendCardCommand(ApduCommand apduCommand, boolean protocolT0T1) {
        Message msg = Message.obtain(null, 47, 0, 0);
        Bundle bundle = new Bundle();
        bundle.putParcelable("APDU", apduCommand);
        bundle.putBoolean("PROTOCOL_T0_T1", protocolT0T1);
        msg.setData(bundle);
        sendMessage(msg, new Messenger(this.commandLooper.getHandler()));
    }

    /**
     * Connect replies go to their own looper, so they are processed apart from the command
     * looper's queue.
     */
    private void sendCardConnect() {
        Message msg = Message.obtain(null, 50, 0, 0);
        sendMessage(msg, new Messenger(this.cardConnectLooper.getHandler()));
    }

    private void sendCardDisconnect() {
        Message msg = Message.obtain(null, 51, 0, 0);
        sendMessage(msg, new Messenger(this.cardDisconnectLooper.getHandler()));
    }

    private void sendConvertToFmd(Bitmap bmpImage,
            Biometrics.FMDFormat fmdFormat) {
        // Code 56 with FP_BITMAP, answered by onConvertToFmdOutput.
        Message msg = Message.obtain(null, 56, 0, 0);
        Bundle bundle = new Bundle();
        bundle.putParcelable("FP_BITMAP", bmpImage);
        bundle.putString("FP_FORMAT",
                (fmdFormat == Biometrics.FMDFormat.ANSI_378_2004)
                        ? "ANSI_378_2004"
                        : "ISO_19794_2_2005");
        msg.setData(bundle);
        sendMessage(msg, new Messenger(this.commandLooper.getHandler()));
    }

    private void sendConvertToFmd(byte[] wsqData,
            Biometrics.FMDFormat fmdFormat) {
        Message msg = Message.obtain(null, 56, 0, 0);
        Bundle bundle = new Bundle();
        bundle.putByteArray("WSQ_ARRAY", wsqData);
        bundle.putString("FP_FORMAT",
                (fmdFormat == Biometrics.FMDFormat.ANSI_378_2004)
                        ? "ANSI_378_2004"
                        : "ISO_19794_2_2005");
        msg.setData(bundle);
        sendMessage(msg, new Messenger(this.commandLooper.getHandler()));
    }

    private void sendCcfToFmd(byte[] ccfFP, short width, short height, short resolutionWidth,
            short resolutionHeight) {
        // Same keys as the async CCF request, but with code 55 and the command looper as reply
        // target.
        Message msg = Message.obtain(null, 55);
        Bundle bundle = new Bundle();
        bundle.putByteArray("BC_CCF_TO_FMD_INPUT", ccfFP);
        bundle.putShort("BC_CCF_TO_FMD_INPUT_SIZE_X", width);
        bundle.putShort("BC_CCF_TO_FMD_INPUT_SIZE_Y", height);
        bundle.putShort("BC_CCF_TO_FMD_INPUT_RESOLUTION_X", resolutionWidth);
        bundle.putShort("BC_CCF_TO_FMD_INPUT_RESOLUTION_Y", resolutionHeight);
        msg.setData(bundle);
        sendMessage(msg, new Messenger(this.commandLooper.getHandler()));
    }

    private void sendFmdToCcf(byte[] fmdData) {
        // Code 54. The result key BC_FMD_TO_CCF_OUTPUT matches the one on the async path.
        Message msg = Message.obtain(null, 54);
        Bundle bundle = new Bundle();
        bundle.putByteArray("BC_FMD_TO_CCF_INPUT", fmdData);
        msg.setData(bundle);
        sendMessage(msg, new Messenger(this.commandLooper.getHandler()));
    }

    private void sendCompareFmd(byte[] bFP1Data, byte[] bFP2Data, FMDFormat fmdFormat) {
        Message msg = Message.obtain(null, 53, 0, 0);
        Bundle bundle = new Bundle();
        bundle.putByteArray("FMD_DATA_1", bFP1Data);
        bundle.putByteArray("FMD_DATA_2", bFP2Data);

        // Encodes the format as compareFMD does: only ANSI_378_2004 is named, and everything else
        // is sent as ISO.
        bundle.putString("FP_FORMAT",
                (fmdFormat == Biometrics.FMDFormat.ANSI_378_2004)
                        ? "ANSI_378_2004"
                        : "ISO_19794_2_2005");
        msg.setData(bundle);
        sendMessage(msg, new Messenger(this.commandLooper.getHandler()));
    }

    private void sendRegisterCertificate(ServiceConstants.ICAO.IcaoCertificateType certificateType,
            String cardProfile, String certificateName, byte[] certData, boolean certReplaced) {
        Message msg = Message.obtain(null, 303, 0, 0);
        Bundle bundle = new Bundle();
        // The certificate type travels as an ordinal, so both processes need the same
        // IcaoCertificateType order.
        bundle.putInt("CERTIFICATES_TYPE", certificateType.ordinal());
        bundle.putString("CARD_PROFILE", cardProfile);
        bundle.putString("CERTIFICATES_NAME", certificateName);
        bundle.putByteArray("CERTIFICATES_DATA", certData);
        // This overload signals replacement with a boolean. The other overload sends
        // CERTIFICATES_OPERATION_TYPE by enum name and no IS_CERTIFICATE_REPLACED.
        bundle.putBoolean("IS_CERTIFICATE_REPLACED", certReplaced);
        msg.setData(bundle);
        sendMessage(msg, new Messenger(this.commandLooper.getHandler()));
    }

    private void sendRegisterCertificate(ServiceConstants.ICAO.IcaoCertificateType certificateType,
            String cardProfile, String certificateName, byte[] certData,
            CertificateOperationType operationType) {
        Message msg = Message.obtain(null, 303, 0, 0);
        Bundle bundle = new Bundle();
        bundle.putInt("CERTIFICATES_TYPE", certificateType.ordinal());
        bundle.putString("CARD_PROFILE", cardProfile);
        bundle.putString("CERTIFICATES_NAME", certificateName);
        bundle.putByteArray("CERTIFICATES_DATA", certData);
        bundle.putString("CERTIFICATES_OPERATION_TYPE", operationType.name());
        msg.setData(bundle);
        sendMessage(msg, new Messenger(this.commandLooper.getHandler()));
    }

    /**
     * The sync capture is fixed to a single finger and is not saved to disk. It requests the raw
     * image and neither NFIQ nor WSQ.
     */
    private void sendFingerprintCapture() {
        Message msg = Message.obtain(null, 49, 0, 0);
        Bundle bundle = new Bundle();
        bundle.putString("ScanType", "SINGLE_FINGER");
        bundle.putBoolean("SaveToDisk", false);
        bundle.putBoolean("ReturnRawImage", true);
        bundle.putBoolean("ReturnNfiqScore", false);
        bundle.putBoolean("ReturnWsqImage", false);
        msg.setData(bundle);
        // Replies go to the fingerprint looper. onFingerprintRawImage may be called there twice
        // for one chunked image.
        sendMessage(msg, new Messenger(this.fingerprintLooper.getHandler()));
    }

    /**
     * Sends a message to the service; the reply goes to the given messenger
     * instead of the main reply messenger.
     */
    private void sendMessage(final Message msg, Messenger replyTo) {
        // Makes the same decision as sendMessageToService, but sets the reply target before
        // parking the message, so onServiceConnected keeps it.
        if (serviceMessenger == null) {
            if (initializedListener != null) {
                // The service was disconnected; restart it.
                if (serviceDisconnected) {
                    // This can run on a sync call's sender thread, so initializeBiometrics, with
                    // its start and bind calls, may run off the main thread here.
                    serviceDisconnected = false;
                    // Call the API within the same thread
                    initializeBiometrics(initializedListener);
                }
                msg.replyTo = replyTo;
                pendingMessage = msg;
            }
        } else { // if (serviceMessenger != null)
            try {
                msg.replyTo = replyTo;
                serviceMessenger.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private void fillDg3Gh(Bundle bundle) {
        // The national-ID DG3 holds address fields, each set only when present.
        String streetNumber = bundle.getString("DG3_STREET_NUMBER");
        if (streetNumber != null) {
            gIdData.DG3.setStreetNumber(streetNumber);
        }
        String streetAddress = bundle.getString("DG3_STREET_ADDRESS");
        if (streetAddress != null) {
            gIdData.DG3.setStreetAddress(streetAddress);
        }
        String description = bundle.getString("DG3_ADDRESS_DESCRIPTION");
        if (description != null) {
            gIdData.DG3.setDescription(description);
        }
    }

    private void fillDg4(Bundle bundle) {
        // Location fields; absent keys leave earlier values in place.
        String city = bundle.getString("DG4_CITY");
        if (city != null) {
            gIdData.DG4.setCityLocation(city);
        }
        String zip = bundle.getString("DG4_ZIP");
        if (zip != null) {
            gIdData.DG4.setZipLocation(zip);
        }
        String countryOfResidence = bundle.getString("DG4_COUNTRY_OF_RESIDENCE");
        if (countryOfResidence != null) {
            gIdData.DG4.setCountryOfResidenceLocation(countryOfResidence);
        }
    }

    private void fillDg5(Bundle bundle) {
        // Reuses the DATE_OF_BIRTH key that fillDg1 reads for ICAO documents.
        String dateOfBirth = bundle.getString("DATE_OF_BIRTH");
        if (dateOfBirth != null) {
            gIdData.DG5.setDateOfBirth(dateOfBirth);
        }
    }

    private void fillDg6(Bundle bundle) {
        // The personal number key fills the NIN field.
        String nin = bundle.getString("PERSONAL_NUMBER");
        if (nin != null) {
            gIdData.DG6.setNin(nin);
        }
    }

    private void fillDg7Gh(Bundle bundle) {
        // The CUSTODY_INFORMATION key is stored as the tracking number.
        String trackingNumber = bundle.getString("CUSTODY_INFORMATION");
        if (trackingNumber != null) {
            gIdData.DG7.setTrackingNumber(trackingNumber);
        }
    }

    private void fillDg8(Bundle bundle) {
        // Reads a single string from NAME_OF_OTHER_PERSONS, whereas fillDg12 reads that key as a
        // string list.
        String nextOfKin = bundle.getString("NAME_OF_OTHER_PERSONS");
        if (nextOfKin != null) {
            gIdData.DG8.setNextOfKin(nextOfKin);
        }
    }

    private void fillDg9(Bundle bundle) {
        // The EXPIRATION key becomes the validity date.
        String validityDate = bundle.getString("EXPIRATION");
        if (validityDate != null) {
            gIdData.DG9.setValidityDate(validityDate);
        }
    }

    private void fillDg10(Bundle bundle) {
        // The position reads as 0 when absent. A reply without template bytes adds nothing.
        byte fpPosition = bundle.getByte("FP_TEMPLATE_POSITION");
        byte[] fpTemplate = bundle.getByteArray("FP_TEMPLATE_MINUTIAE");
        if (fpTemplate != null) {
            GhanaIdCardFpTemplateInfo fingerInfo = new GhanaIdCardFpTemplateInfo(fpTemplate, fpPosition);
            gIdData.DG10.addFinger(fingerInfo);
        }
    }

    private void fillDg11Card(Bundle b) {
        // The DOCUMENT_CODE key is stored as the card type.
        String cardType = b.getString("DOCUMENT_CODE");
        if (cardType != null) {
            gIdData.DG11.setCardType(cardType);
        }
    }

    private void fillDg2Gh(Bundle b) {

        gIdData.DG2.setFaceImage((Bitmap) b.getParcelable("FACE_IMAGE"));
    }

    private void fillDg1Gh(Bundle b) {
        // Takes only names and gender; MIDDLE_NAME is read only in this national-ID form.
        String data = b.getString("NAME");
        if (data != null) {
            gIdData.DG1.setGivenName(data);
        }

        data = b.getString("SURNAME");
        if (data != null) {
            gIdData.DG1.setSurName(data);
        }

        data = b.getString("MIDDLE_NAME");
        if (data != null) {
            gIdData.DG1.setMiddleName(data);
        }

        data = b.getString("GENDER");
        if (data != null) {
            gIdData.DG1.setGender(data);
        }
    }

    private void sendDetectFace(Bitmap image) {
        // Code 205 for sync detection; the async path uses 201.
        Message msg = Message.obtain(null, 205, 0, 0);
        Bundle bundle = new Bundle();
        bundle.putParcelable("FACE_BITMAP", image);
        msg.setData(bundle);
        sendMessage(msg, new Messenger(this.commandLooper.getHandler()));
    }

    private void sendDetectFaceBytes(byte[] imageData, int width, int height) {
        Message msg = Message.obtain(null, 205, 0, 0);
        Bundle bundle = new Bundle();
        bundle.putByteArray("FACE_BITMAP_BYTES", imageData);
        bundle.putInt("FACE_IMAGE_WIDTH", width);
        bundle.putInt("FACE_IMAGE_HEIGHT", height);
        msg.setData(bundle);
        sendMessage(msg, new Messenger(this.commandLooper.getHandler()));
    }

    private void sendFaceAnalysis(Bitmap image) {
        // Code 206 for sync analysis, versus 202 for the async call.
        Message msg = Message.obtain(null, 206, 0, 0);
        Bundle bundle = new Bundle();
        bundle.putParcelable("FACE_BITMAP", image);
        msg.setData(bundle);
        sendMessage(msg, new Messenger(this.commandLooper.getHandler()));
    }

    private void sendFaceAnalysisBytes(byte[] imageData, int width, int height) {
        Message msg = Message.obtain(null, 206, 0, 0);
        Bundle bundle = new Bundle();
        bundle.putByteArray("FACE_BITMAP_BYTES", imageData);
        bundle.putInt("FACE_IMAGE_WIDTH", width);
        bundle.putInt("FACE_IMAGE_HEIGHT", height);
        msg.setData(bundle);
        sendMessage(msg, new Messenger(this.commandLooper.getHandler()));
    }

    private void sendCompareFace(byte[] templateOne, byte[] templateTwo) {
        // Code 208, answered by onCompareFaceOutput on the command looper.
        Message msg = Message.obtain(null, 208, 0, 0);
        Bundle bundle = new Bundle();
        bundle.putByteArray("TEMPLATE_ONE", templateOne);
        bundle.putByteArray("TEMPLATE_TWO", templateTwo);
        msg.setData(bundle);
        sendMessage(msg, new Messenger(this.commandLooper.getHandler()));
    }

}
