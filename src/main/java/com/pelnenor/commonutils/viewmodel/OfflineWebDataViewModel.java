/*
 * Runs a set of operations on background threads and reports their progress to the UI through
 * LiveData. Most operations wrap one blocking static DataServiceOffline call; one performs an
 * HTTPS form login to a web control panel instead. Most action methods build an Observable around
 * their call, run it on Schedulers.io(), switch back to the Android main thread, and write
 * ObserverLoading, then ObserverSuccess or ObserverError, then ObserverComplete into the LiveData
 * paired with that action. Callers get those LiveData objects from the getter methods. The latest
 * subscription of each action is kept in a Disposable field so that onCleared can stop pending
 * deliveries when the ViewModel is destroyed.
 */
package com.pelnenor.commonutils.viewmodel;

import com.pelnenor.commonutils.bo.view.ObserverResource;
import android.content.Context;
import android.util.Pair;
import android.webkit.CookieManager;

import androidx.lifecycle.ViewModel;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import androidx.lifecycle.MutableLiveData;
import io.reactivex.rxjava3.observers.DisposableObserver;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.FormBody;
import com.pelnenor.commonutils.bo.ActionToken;
import com.pelnenor.commonutils.bo.ActionTokenRequest;
import com.pelnenor.commonutils.bo.BiometricType;
import com.pelnenor.commonutils.bo.DashBoardStatistics;
import com.pelnenor.commonutils.bo.Eventlog;
import com.pelnenor.commonutils.bo.NCheckResponse;
import com.pelnenor.commonutils.bo.PageData;
import com.pelnenor.commonutils.bo.Person;
import com.pelnenor.commonutils.bo.PhysicalLocation;
import com.pelnenor.commonutils.bo.Task;
import com.pelnenor.commonutils.bo.UserGroup;
import com.pelnenor.commonutils.bo.view.EnrollmentStatusView;
import com.pelnenor.commonutils.bo.view.NCheckUserDetailView;
import com.pelnenor.commonutils.bo.view.ObserverComplete;
import com.pelnenor.commonutils.bo.view.ObserverError;
import com.pelnenor.commonutils.bo.view.ObserverLoading;
import com.pelnenor.commonutils.bo.view.ObserverSuccess;
import com.pelnenor.commonutils.bo.view.PersonWrapper;
import com.pelnenor.commonutils.bo.view.RegisterDeviceDataView;
import com.pelnenor.commonutils.bo.view.UploadImageView;
import com.pelnenor.commonutils.service.DataServiceOffline;
import com.pelnenor.commonutils.util.AppSettings;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.commonutils.util.SSLUtil;
import com.pelnenor.commonutils.util.WebkitCookieManagerProxy;

import java.io.IOException;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Holds one LiveData channel and one Disposable per operation. The LiveData values are state
 * wrappers (ObserverLoading, ObserverSuccess, ObserverError, ObserverComplete) that a UI switches
 * on. Raw MutableLiveData and raw Observable types are used throughout, so each observer casts its
 * Object item to the type that the matching DataServiceOffline call returns.
 */
public class OfflineWebDataViewModel extends ViewModel {
    private static final String LOG_TAG = OfflineWebDataViewModel.class.getSimpleName();
    public final MutableLiveData mTokenExpirationListenerLiveData = new MutableLiveData();
    public final MutableLiveData<Pair<Boolean, Integer>> mProgressIndicatorListenerLiveData = new MutableLiveData<>();

    /**
     * Subscribe on this live data to get user login status
     */
    private final MutableLiveData mUserLogInStatusListenerLiveData = new MutableLiveData();
    /**
     * Subscribe on this live data to get person update status
     */
    private final MutableLiveData mUpdatePersonStatusListenerLiveData = new MutableLiveData();
    /**
     * Subscribe on this live data to get person data
     */
    private final MutableLiveData mPersonDataLiveData = new MutableLiveData();
    /**
     * Subscribe on this live data to get updated event
     */
    private final MutableLiveData mUpdatedEventListenerLiveData = new MutableLiveData();
    /**
     * Subscribe on this live data to get user groups
     */
    private final MutableLiveData mGetUserGroupsListenerLiveData = new MutableLiveData();
    /**
     * Subscribe on this live data to get Register Device Data event
     */
    private final MutableLiveData mRegisterDeviceDataListenerLiveData = new MutableLiveData();
    /**
     * Subscribe on this live data to get The Token Data Event
     */
    private final MutableLiveData mGenerateActionTokenListenerLiveData = new MutableLiveData();
    /**
     * Subscribe on this live data to get the send token by email status
     */
    private final MutableLiveData mSendTokenByEmailListenerLiveData = new MutableLiveData();
    /**
     * Subscribe on this live data to get Tasks
     */
    private final MutableLiveData mGetTasksListenerLiveData = new MutableLiveData();

    /**
     * Subscribe on this live data to get changes in offline mode
     */
    private final MutableLiveData onOfflineModeChangedLiveData = new MutableLiveData();
    /**
     * Subscribe on this live data to get dashboard statistics
     */
    private final MutableLiveData mGetDashboardStatistics = new MutableLiveData() {
        @Override
        protected void onInactive() {
            super.onInactive();
            super.onInactive();
            // Clearing the value when the last active observer leaves means a later observer does
            // not get the previous statistics replayed. LiveData hands its current value to each
            // newly active observer, so that observer receives null first and must tolerate a null
            // value until getDashBoardStatistics is called again.
            setValue(null);
        }
    };
    /**
     * Subscribe on this live data to get NCheck user
     */
    private final MutableLiveData mGetUserListenerLiveData = new MutableLiveData() {
        @Override
        protected void onInactive() {
            super.onInactive();
            // Drops the stored user result once no observer is active, so a screen that starts
            // observing later sees null instead of a stale success or error from an earlier
            // getUser call.
            setValue(null);
        }
    };
    /**
     * Subscribe on this live data to know biometric enrollment status
     */
    private final MutableLiveData mEnrollBiometricStatusListenerLiveData = new MutableLiveData() {
        @Override
        protected void onInactive() {
            super.onInactive();
            // Resetting to null on inactivity stops the previous enrollment outcome from being
            // re-delivered, where it would look like a fresh result to the next observer.
            setValue(null);
        }
    };
    /**
     * Subscribe on this live data to know the enrollment status of a list of images
     */
    private final MutableLiveData mEnrollBiometricListStatusListenerLiveData = new MutableLiveData() {
        @Override
        protected void onInactive() {
            super.onInactive();
            // The same inactivity reset as the single-image channel: the next observer of list
            // enrollment results starts from null, not from the last batch's outcome.
            setValue(null);
        }
    };
    /**
     * Subscribe on this live data to know Switch User data
     */
    private final MutableLiveData mSwitchUserStatusListenerLiveData = new MutableLiveData() {
        @Override
        protected void onInactive() {
            super.onInactive();
            // After a switch-user outcome has been seen and the observer goes away, the stored
            // value becomes null, so re-attaching does not repeat the previous switch result.
            setValue(null);
        }
    };
    /**
     * Use this object to stop listen data changes
     */
    private io.reactivex.rxjava3.disposables.Disposable mUserLoginDisposable = null;
    /**
     * Each of these fields holds only the most recent subscription of its action. Starting the
     * same action again replaces the reference, and onCleared disposes whatever each field points
     * to at that moment.
     */
    private io.reactivex.rxjava3.disposables.Disposable mUpdateUserDisposable = null;
    private io.reactivex.rxjava3.disposables.Disposable mGetPersonsDisposable = null;
    private io.reactivex.rxjava3.disposables.Disposable mUpdateEventDisposable = null;
    private io.reactivex.rxjava3.disposables.Disposable mGetUseGroupsDisposable = null;
    private io.reactivex.rxjava3.disposables.Disposable mRegisterDeviceDisposable = null;
    private io.reactivex.rxjava3.disposables.Disposable generateTokenDisposable = null;
    private io.reactivex.rxjava3.disposables.Disposable mSendTokenByEmailDisposable = null;
    private io.reactivex.rxjava3.disposables.Disposable mGetTasksDisposable = null;
    private io.reactivex.rxjava3.disposables.Disposable mDashBoardStatisticsDisposable = null;
    private io.reactivex.rxjava3.disposables.Disposable mgetUserDisposable = null;
    private io.reactivex.rxjava3.disposables.Disposable mEnrollBiometricDisposable = null;
    private io.reactivex.rxjava3.disposables.Disposable mEnrollBiometricListDisposable = null;
    private io.reactivex.rxjava3.disposables.Disposable mSwitchUserDisposable = null;
    private io.reactivex.rxjava3.disposables.Disposable webControlPanelLoginDisposable;
    private io.reactivex.rxjava3.disposables.Disposable mOfflineModeChangeDisposable = null;

    /**
     * Null-safe disposal helper. A field whose action was never started is still null and is
     * skipped, and the isDisposed check avoids disposing the same subscription twice.
     */
    private void disposeDisposable(io.reactivex.rxjava3.disposables.Disposable mDisposable) {
        if (mDisposable != null) {
            if (!mDisposable.isDisposed()) {
                mDisposable.dispose();
            }
        }
    }

    /** The registered server is known by its pinned key or certificate, whatever host its certificate names. */
    private static boolean isPinned(SSLSession session, PublicKey publicKey, HashMap<BigInteger, byte[]> certificateSignatures) {
        try {
            // Only the first certificate of the peer chain, the server's own leaf certificate, is
            // compared; intermediate and root certificates play no part.
            X509Certificate certificate = (X509Certificate) session.getPeerCertificates()[0];
            // First test: the leaf's encoded public key must equal the pinned key byte for byte. A
            // null publicKey skips straight to the signature test.
            if (publicKey != null && Arrays.equals(publicKey.getEncoded(), certificate.getPublicKey().getEncoded())) {
                return true;
            }
            // Second test: the map is keyed by certificate serial number, so the leaf's serial
            // selects the expected signature bytes. A missing map, a serial that is not in the
            // map, or differing bytes all yield false.
            byte[] signature = certificateSignatures != null ? certificateSignatures.get(certificate.getSerialNumber()) : null;
            return signature != null && Arrays.equals(signature, certificate.getSignature());
        } catch (SSLPeerUnverifiedException e) {
            return false;
        }
    }

    /**
     * Reads one cookie for a URL from the WebView CookieManager. loginWebControlPanel clears that
     * store before its requests and reads XSRF-TOKEN and JSESSIONID through this method
     * afterwards. Returns null when no segment of the cookie string contains the name.
     */
    private String getCookie(String siteName, String cookieName) {
        String cookieValue = null;

        CookieManager cookieManager = CookieManager.getInstance();
        String cookies = cookieManager.getCookie(siteName);
        // Example: a cookie string of 'a=1; XSRF-TOKEN=abc' splits into 'a=1' and '
        // XSRF-TOKEN=abc'. The second segment matches, its '=' split gives ' XSRF-TOKEN' and
        // 'abc', and 'abc' is returned.
        String[] temp = cookies.split(";");
        for (String ar1 : temp) {
            // Matching uses contains, so the name may appear anywhere in the segment; the loop
            // stops at the first segment that holds it.
            if (ar1.contains(cookieName)) {
                String[] temp1 = ar1.split("=");
                // Only the text between the first and second '=' of the matching segment is taken
                // as the value.
                cookieValue = temp1[1];
                break;
            }
        }
        return cookieValue;
    }

    /**
     * Enrolls one biometric sample for a person on an io thread and reports the outcome through
     * mEnrollBiometricStatusListenerLiveData. It must be called on the main thread, because the
     * Loading state is written with setValue, which LiveData rejects from other threads.
     */
    public void enrollBiometric(final BiometricType modality, final long personId, final String secret,
                                final byte[] image, final byte[] template, final boolean duplicateCheck) {
        // The emitter body runs once per subscription. A non-null response is emitted, while a
        // null one is skipped, so observers see only Loading then Complete. The finally block
        // always calls onComplete, but after onError the create emitter ignores it, so a failure
        // ends with ObserverError and no ObserverComplete.
        io.reactivex.rxjava3.core.Observable observable = io.reactivex.rxjava3.core.Observable.create((ObservableOnSubscribe) emitter -> {
            try {
                NCheckResponse<EnrollmentStatusView> response = DataServiceOffline.enrollBiometric(
                        modality, personId, secret, image, template, duplicateCheck);
                if (response != null) {
                    emitter.onNext(response);
                }
            } catch (Exception e) {
                emitter.onError(e);
            } finally {
                emitter.onComplete();
            }
        });
        // Loading is set before subscribing, so it always precedes the Success, Error or Complete
        // states that arrive later on the main thread.
        mEnrollBiometricStatusListenerLiveData.setValue(new ObserverLoading<>());
        // subscribeWith returns the DisposableObserver itself, which is why the result can be cast
        // to Disposable and kept for onCleared.
        mEnrollBiometricDisposable =
                (io.reactivex.rxjava3.disposables.Disposable) observable
                        .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableObserver() {
                            @Override
                            public void onNext(Object value) {
                                // Bridges the raw Object callback to a typed overload. The cast
                                // holds because the emitter only emits the response returned by
                                // DataServiceOffline.enrollBiometric.
                                onNext((NCheckResponse<EnrollmentStatusView>) value);
                            }

                            public void onNext(NCheckResponse<EnrollmentStatusView> response) {
                                mEnrollBiometricStatusListenerLiveData.setValue(new ObserverSuccess<>(response));
                            }

                            @Override
                            public void onError(Throwable e) {
                                LoggerUtil.log(LOG_TAG, "enrollBiometric onError: ", e);
                                // The error text is chosen in order: the exception message, else
                                // its toString, else an empty string. Example: a
                                // NullPointerException without a message has getMessage null, so
                                // the stored text becomes 'java.lang.NullPointerException'.
                                if (e.getMessage() != null) {
                                    mEnrollBiometricStatusListenerLiveData.setValue(new ObserverError<>(String.valueOf(e.getMessage())));
                                } else if (e.toString() != null) {
                                    mEnrollBiometricStatusListenerLiveData.setValue(new ObserverError<>(e.toString()));
                                } else {
                                    mEnrollBiometricStatusListenerLiveData.setValue(new ObserverError<>(""));
                                }
                            }

                            @Override
                            public void onComplete() {
                                // Complete follows Success on the same LiveData. An observer that
                                // only becomes active afterwards sees just the last value,
                                // ObserverComplete, so the response must be taken from the
                                // ObserverSuccess delivery itself.
                                mEnrollBiometricStatusListenerLiveData.setValue(new ObserverComplete<>());
                            }
                        });
    }

    /**
     * Enrolls every image in lstImages that is neither already uploaded nor oversize, with one
     * blocking call per image, and emits all results together once the loop ends.
     */
    public void enrollBiometricList(final BiometricType modality, final long personId, final boolean duplicateCheck, final List<UploadImageView> lstImages) {

        io.reactivex.rxjava3.core.Observable observable =
                io.reactivex.rxjava3.core.Observable.create(
                        (ObservableOnSubscribe) emitter -> {
                            try {
                                List<Pair<Integer, NCheckResponse<EnrollmentStatusView>>> lstResponse = new ArrayList<>();
                                for (UploadImageView image : lstImages) {
                                    // Skipped images get no entry, so the result list can be
                                    // shorter than lstImages or empty; an empty list is still
                                    // delivered as ObserverSuccess.
                                    if (!image.isUploaded && !image.isOverSize) {
                                        // The index reported back comes from indexOf, the position
                                        // of the first element equal to image, so the caller can
                                        // map each result to its slot. Example: with three images
                                        // where the one at position 1 is already uploaded, the
                                        // emitted list holds pairs for positions 0 and 2.
                                        int index = lstImages.indexOf(image);
                                        // Each image is sent alone with a null secret and a null
                                        // template. A null response is still stored in its pair
                                        // rather than skipped.
                                        NCheckResponse<EnrollmentStatusView> response =
                                                DataServiceOffline.enrollBiometric(
                                                        modality, personId, null, image.image,
                                                        null, duplicateCheck);
                                        Pair<Integer, NCheckResponse<EnrollmentStatusView>> responsePair =
                                                new Pair<>(index, response);
                                        lstResponse.add(responsePair);
                                    }
                                }
                                // A single list is emitted only after the loop. An exception on
                                // any image therefore discards the results already gathered for
                                // earlier images, and only ObserverError reaches the LiveData.
                                emitter.onNext(lstResponse);

                            } catch (Exception e) {
                                emitter.onError(e);
                            } finally {
                                emitter.onComplete();
                            }
                        });
        // As in enrollBiometric, the Loading state is written with setValue on the calling thread,
        // so this method too must run on the main thread.
        mEnrollBiometricListStatusListenerLiveData.setValue(new ObserverLoading<>());
        mEnrollBiometricListDisposable =
                (io.reactivex.rxjava3.disposables.Disposable) observable
                        .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableObserver() {
                            @Override
                            public void onNext(Object value) {
                                onNext((List<Pair<Integer, NCheckResponse<EnrollmentStatusView>>>) value);
                            }

                            public void onNext(List<Pair<Integer, NCheckResponse<EnrollmentStatusView>>> response) {
                                mEnrollBiometricListStatusListenerLiveData.setValue(new ObserverSuccess<>(response));
                            }

                            @Override
                            public void onError(Throwable e) {
                                LoggerUtil.log(LOG_TAG, "enrollBiometricList onError: ", e);
                                if (e.getMessage() != null) {
                                    mEnrollBiometricListStatusListenerLiveData.setValue(new ObserverError<>(String.valueOf(e.getMessage())));
                                } else if (e.toString() != null) {
                                    mEnrollBiometricListStatusListenerLiveData.setValue(new ObserverError<>(e.toString()));
                                } else {
                                    mEnrollBiometricListStatusListenerLiveData.setValue(new ObserverError<>(""));
                                }
                            }

                            @Override
                            public void onComplete() {
                                mEnrollBiometricListStatusListenerLiveData.setValue(new ObserverComplete<>());
                            }
                        });
    }

    /**
     * Requests a new action token through DataServiceOffline.generateDeviceToken and publishes the
     * response on mGenerateActionTokenListenerLiveData. The request object is captured by the
     * lambda and is only used when the io thread runs the call.
     */
    public void generateDeviceToken(final ActionTokenRequest actionTokenRequest) {
        io.reactivex.rxjava3.core.Observable observable = io.reactivex.rxjava3.core.Observable.create((ObservableOnSubscribe) emitter -> {
            try {
                NCheckResponse<ActionToken> response = DataServiceOffline.generateDeviceToken(actionTokenRequest);
                // A null response emits nothing, so observers go straight from Loading to Complete
                // with no Success in between.
                if (response != null) {
                    emitter.onNext(response);
                }
            } catch (Exception e) {
                emitter.onError(e);
            } finally {
                emitter.onComplete();
            }
        });
        mGenerateActionTokenListenerLiveData.setValue(new ObserverLoading<>());
        // This field keeps only the latest token subscription. Calling generateDeviceToken twice
        // leaves both requests running, and both deliver to the same LiveData in whatever order
        // they finish.
        generateTokenDisposable =
                (io.reactivex.rxjava3.disposables.Disposable) observable
                        .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableObserver() {
                            @Override
                            public void onNext(Object value) {
                                onNext((NCheckResponse<ActionToken>) value);
                            }

                            public void onNext(NCheckResponse<ActionToken> response) {
                                mGenerateActionTokenListenerLiveData.setValue(new ObserverSuccess<>(response));
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Failures are logged with the throwable before being reduced to a
                                // text-only ObserverError, so the stack trace survives only in the
                                // log.
                                LoggerUtil.log(LOG_TAG, "generateDeviceToken onError: ", e);
                                if (e.getMessage() != null) {
                                    mGenerateActionTokenListenerLiveData.setValue(new ObserverError<>(String.valueOf(e.getMessage())));
                                } else if (e.toString() != null) {
                                    mGenerateActionTokenListenerLiveData.setValue(new ObserverError<>(e.toString()));
                                } else {
                                    mGenerateActionTokenListenerLiveData.setValue(new ObserverError<>(""));
                                }
                            }

                            @Override
                            public void onComplete() {
                                mGenerateActionTokenListenerLiveData.setValue(new ObserverComplete<>());
                            }
                        });
    }

    /**
     * Loads statistics for one groupId and delivers them through mGetDashboardStatistics, whose
     * value is reset to null whenever it loses its last active observer.
     */
    public void getDashBoardStatistics(final long groupId) {
        io.reactivex.rxjava3.core.Observable observable = io.reactivex.rxjava3.core.Observable.create((ObservableOnSubscribe) emitter -> {
            try {
                NCheckResponse<DashBoardStatistics> dashBoardStatistics =
                        DataServiceOffline.getDashBoardStatistics(groupId);
                // A null statistics response is not emitted; observers then get Complete without
                // any Success payload.
                if (dashBoardStatistics != null) {
                    emitter.onNext(dashBoardStatistics);
                }
            } catch (Exception e) {
                emitter.onError(e);
            } finally {
                emitter.onComplete();
            }
        });
        // Writing Loading here replaces a null left by an inactivity reset, so an observer
        // attached during the call sees Loading rather than null.
        mGetDashboardStatistics.setValue(new ObserverLoading<>());
        mDashBoardStatisticsDisposable =
                (io.reactivex.rxjava3.disposables.Disposable) observable
                        .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableObserver() {
                            @Override
                            public void onNext(Object value) {
                                onNext((NCheckResponse<DashBoardStatistics>) value);
                            }

                            public void onNext(NCheckResponse<DashBoardStatistics> response) {
                                mGetDashboardStatistics.setValue(new ObserverSuccess<>(response));
                            }

                            @Override
                            public void onError(Throwable e) {
                                LoggerUtil.log(LOG_TAG, "getDashBoardStatistics onError: ", e);
                                if (e.getMessage() != null) {
                                    mGetDashboardStatistics.setValue(new ObserverError<>(String.valueOf(e.getMessage())));
                                } else if (e.toString() != null) {
                                    mGetDashboardStatistics.setValue(new ObserverError<>(e.toString()));
                                } else {
                                    mGetDashboardStatistics.setValue(new ObserverError<>(""));
                                }
                            }

                            @Override
                            public void onComplete() {
                                mGetDashboardStatistics.setValue(new ObserverComplete<>());
                            }
                        });

    }

    public MutableLiveData getEnrollBiometricListStatusListenerLiveData() {
        return mEnrollBiometricListStatusListenerLiveData;
    }

    public MutableLiveData getEnrollBiometricStatusListenerLiveData() {
        return mEnrollBiometricStatusListenerLiveData;
    }

    public MutableLiveData getGenerateActionTokenListenerLiveData() {
        return mGenerateActionTokenListenerLiveData;
    }

    public MutableLiveData getGetDashboardStatisticsListenerLiveData() {
        return mGetDashboardStatistics;
    }

    /**
     * This getter is typed as MutableLiveData<ObserverResource>, while the other getters return
     * raw types. setOfflineModechange posts ObserverLoading and ObserverSuccess into it.
     */
    public MutableLiveData<ObserverResource> getOfflineModeChangeLiveData() {
        return onOfflineModeChangedLiveData;
    }

    public MutableLiveData getPersonDataLiveData() {
        return mPersonDataLiveData;
    }

    /**
     * Searches persons by searchTerm on an io thread and writes the resulting page to
     * mPersonDataLiveData.
     */
    public void getPersons(String searchTerm) {

        io.reactivex.rxjava3.core.Observable observable =
                io.reactivex.rxjava3.core.Observable.create(
                        (ObservableOnSubscribe) emitter -> {
                            try {
                                NCheckResponse<PageData<Person>> response = DataServiceOffline.getPersons(searchTerm);
                                // Unlike most actions, the response is emitted without a null
                                // check. RxJava rejects a null item by signalling a
                                // NullPointerException, so a null page reaches observers as
                                // ObserverError.
                                emitter.onNext(response);
                            } catch (Exception e) {
                                emitter.onError(e);
                            } finally {
                                emitter.onComplete();
                            }
                        });
        mPersonDataLiveData.setValue(new ObserverLoading<>());
        mGetPersonsDisposable =
                (io.reactivex.rxjava3.disposables.Disposable) observable
                        .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableObserver() {
                            @Override
                            public void onNext(Object value) {
                                onNext((NCheckResponse<PageData<Person>>) value);
                            }

                            public void onNext(NCheckResponse<PageData<Person>> response) {
                                mPersonDataLiveData.setValue(new ObserverSuccess<>(response));
                            }

                            @Override
                            public void onError(Throwable e) {
                                LoggerUtil.log(LOG_TAG, "getPersons onError: ", e);
                                if (e.getMessage() != null) {
                                    mPersonDataLiveData.setValue(new ObserverError<>(String.valueOf(e.getMessage())));
                                } else if (e.toString() != null) {
                                    mPersonDataLiveData.setValue(new ObserverError<>(e.toString()));
                                } else {
                                    mPersonDataLiveData.setValue(new ObserverError<>(""));
                                }
                            }

                            @Override
                            public void onComplete() {
                                mPersonDataLiveData.setValue(new ObserverComplete<>());
                            }
                        });
    }

    /**
     * Gathers what a device-registration view needs in one background pass: all physical locations
     * and all persons, both requested with an empty search term.
     */
    public void getRegisterDeviceData() {

        io.reactivex.rxjava3.core.Observable observable = io.reactivex.rxjava3.core.Observable.create(
                (ObservableOnSubscribe) emitter -> {
                    try {
                        // The two calls run one after the other on the same io thread. If either
                        // throws, nothing is emitted and the LiveData gets ObserverError instead
                        // of a partial view.
                        NCheckResponse<Collection<PhysicalLocation>> responseLocation =
                                DataServiceOffline.getPhysicalLocations("");

                        NCheckResponse<PageData<Person>> responsePersons =
                                DataServiceOffline.getPersons("");
                        // Locations go into the constructor and persons are attached afterwards,
                        // so the view holds both responses as returned, including a null one.
                        RegisterDeviceDataView registerDeviceDataView =
                                new RegisterDeviceDataView(responseLocation);
                        registerDeviceDataView.setPersonsResponse(responsePersons);

                        emitter.onNext(registerDeviceDataView);
                    } catch (Exception e) {
                        emitter.onError(e);
                    } finally {
                        emitter.onComplete();
                    }
                });
        mRegisterDeviceDataListenerLiveData.setValue(new ObserverLoading<>());
        mRegisterDeviceDisposable =
                (io.reactivex.rxjava3.disposables.Disposable) observable
                        .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableObserver() {
                            @Override
                            public void onNext(Object value) {
                                onNext((RegisterDeviceDataView) value);
                            }

                            public void onNext(RegisterDeviceDataView response) {
                                mRegisterDeviceDataListenerLiveData.setValue(new ObserverSuccess<>(response));
                            }

                            @Override
                            public void onError(Throwable e) {
                                LoggerUtil.log(LOG_TAG, "getRegisterDeviceData onError: ", e);
                                if (e.getMessage() != null) {
                                    mRegisterDeviceDataListenerLiveData.setValue(new ObserverError<>(String.valueOf(e.getMessage())));
                                } else if (e.toString() != null) {
                                    mRegisterDeviceDataListenerLiveData.setValue(new ObserverError<>(e.toString()));
                                } else {
                                    mRegisterDeviceDataListenerLiveData.setValue(new ObserverError<>(""));
                                }
                            }

                            @Override
                            public void onComplete() {
                                mRegisterDeviceDataListenerLiveData.setValue(new ObserverComplete<>());
                            }
                        });
    }

    public MutableLiveData getRegisterDeviceDataListenerLiveData() {
        return mRegisterDeviceDataListenerLiveData;
    }

    public MutableLiveData getSwitchUserStatusListenerLiveData() {
        return mSwitchUserStatusListenerLiveData;
    }

    /**
     * Loads the task page, with no filter argument, and publishes it on mGetTasksListenerLiveData.
     */
    public void getTasks() {
        io.reactivex.rxjava3.core.Observable observable = io.reactivex.rxjava3.core.Observable.create(
                (ObservableOnSubscribe) emitter -> {
                    try {
                        NCheckResponse<PageData<Task>> taskResponse =
                                DataServiceOffline.getTasks();
                        // Because of this check, a null service result is reported as completion
                        // only, not as ObserverSuccess with a null payload.
                        if (taskResponse != null) {
                            emitter.onNext(taskResponse);
                        }
                    } catch (Exception e) {
                        emitter.onError(e);
                    } finally {
                        emitter.onComplete();
                    }
                });
        mGetTasksListenerLiveData.setValue(new ObserverLoading<>());
        mGetTasksDisposable =
                (io.reactivex.rxjava3.disposables.Disposable) observable
                        .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableObserver() {
                            @Override
                            public void onNext(Object value) {
                                onNext((NCheckResponse<PageData<Task>>) value);
                            }

                            public void onNext(NCheckResponse<PageData<Task>> response) {
                                mGetTasksListenerLiveData.setValue(new ObserverSuccess<>(response));
                            }

                            @Override
                            public void onError(Throwable e) {
                                LoggerUtil.log(LOG_TAG, "getTasks onError: ", e);
                                if (e.getMessage() != null) {
                                    mGetTasksListenerLiveData.setValue(new ObserverError<>(String.valueOf(e.getMessage())));
                                } else if (e.toString() != null) {
                                    mGetTasksListenerLiveData.setValue(new ObserverError<>(e.toString()));
                                } else {
                                    mGetTasksListenerLiveData.setValue(new ObserverError<>(""));
                                }
                            }

                            @Override
                            public void onComplete() {
                                mGetTasksListenerLiveData.setValue(new ObserverComplete<>());
                            }
                        });
    }

    public MutableLiveData getTasksListenerLiveData() {
        return mGetTasksListenerLiveData;
    }

    public MutableLiveData getUpdatePersonLiveData() {
        return mUpdatePersonStatusListenerLiveData;
    }

    public MutableLiveData getUpdatedEventListenerLiveData() {
        return mUpdatedEventListenerLiveData;
    }

    /**
     * Fetches the current user's details into mGetUserListenerLiveData. That channel is cleared on
     * inactivity, so observers attached during the call receive the result, while one attached
     * later gets at most the last stored value or null.
     */
    public void getUser() {
        io.reactivex.rxjava3.core.Observable observable = io.reactivex.rxjava3.core.Observable.create((ObservableOnSubscribe) emitter -> {
            try {
                NCheckResponse<NCheckUserDetailView> user = DataServiceOffline.getUser();
                if (user != null) {
                    emitter.onNext(user);
                }
            } catch (Exception e) {
                emitter.onError(e);
            } finally {
                emitter.onComplete();
            }
        });
        mGetUserListenerLiveData.setValue(new ObserverLoading<>());
        // The subscription is stored in mgetUserDisposable, the lower-case field that onCleared
        // disposes.
        mgetUserDisposable =
                (io.reactivex.rxjava3.disposables.Disposable) observable.subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableObserver() {
                            @Override
                            public void onNext(Object value) {
                                onNext((NCheckResponse<NCheckUserDetailView>) value);
                            }

                            public void onNext(NCheckResponse<NCheckUserDetailView> response) {
                                mGetUserListenerLiveData.setValue(new ObserverSuccess<>(response));
                            }

                            @Override
                            public void onError(Throwable e) {
                                LoggerUtil.log(LOG_TAG, "getUser onError: ", e);
                                if (e.getMessage() != null) {
                                    mGetUserListenerLiveData.setValue(new ObserverError<>(String.valueOf(e.getMessage())));
                                } else if (e.toString() != null) {
                                    mGetUserListenerLiveData.setValue(new ObserverError<>(e.toString()));
                                } else {
                                    mGetUserListenerLiveData.setValue(new ObserverError<>(""));
                                }
                            }

                            @Override
                            public void onComplete() {
                                mGetUserListenerLiveData.setValue(new ObserverComplete<>());
                            }
                        });
    }

    /**
     * Searches user groups by searchTerm and follows the same Loading, Success or Error, then
     * Complete sequence on mGetUserGroupsListenerLiveData.
     */
    public void getUserGroups(String searchTerm) {
        io.reactivex.rxjava3.core.Observable observable = io.reactivex.rxjava3.core.Observable.create(
                (ObservableOnSubscribe) emitter -> {
                    try {
                        NCheckResponse<PageData<UserGroup>> groups = DataServiceOffline.getUserGroups(searchTerm);
                        if (groups != null) {
                            emitter.onNext(groups);
                        }
                    } catch (Exception e) {
                        emitter.onError(e);
                    } finally {
                        emitter.onComplete();
                    }
                });
        mGetUserGroupsListenerLiveData.setValue(new ObserverLoading<>());
        mGetUseGroupsDisposable =
                (io.reactivex.rxjava3.disposables.Disposable) observable
                        .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableObserver() {
                            @Override
                            public void onNext(Object value) {
                                onNext((NCheckResponse<PageData<UserGroup>>) value);
                            }

                            public void onNext(NCheckResponse<PageData<UserGroup>> response) {
                                mGetUserGroupsListenerLiveData.setValue(new ObserverSuccess<>(response));
                            }

                            @Override
                            public void onError(Throwable e) {
                                LoggerUtil.log(LOG_TAG, "getUserGroups onError: ", e);
                                if (e.getMessage() != null) {
                                    mGetUserGroupsListenerLiveData.setValue(new ObserverError<>(String.valueOf(e.getMessage())));
                                } else if (e.toString() != null) {
                                    mGetUserGroupsListenerLiveData.setValue(new ObserverError<>(e.toString()));
                                } else {
                                    mGetUserGroupsListenerLiveData.setValue(new ObserverError<>(""));
                                }
                            }

                            @Override
                            public void onComplete() {
                                mGetUserGroupsListenerLiveData.setValue(new ObserverComplete<>());
                            }
                        });
    }

    public MutableLiveData
    getUserGroupsListenerLiveData() {
        return mGetUserGroupsListenerLiveData;
    }

    public MutableLiveData getUserListenerLiveData() {
        return mGetUserListenerLiveData;
    }

    /**
     * Subscribe on this live data to get user login data or changes in user login status
     *
     * @return mUserLogInStatusListenerLiveData instance
     */
    public MutableLiveData
    getUserLogInObserver() {
        return mUserLogInStatusListenerLiveData;
    }

    /**
     * Logs in to a web control panel over HTTPS with a form post and stores the resulting session
     * cookie and anti-forgery token through AppSettings. The emitter never signals and the
     * observer's callbacks are empty, so the outcome is visible only in AppSettings and the log,
     * not in any LiveData.
     */
    public void loginWebControlPanel(Context context, String serverURL, String userName, String password, PublicKey publicKey, HashMap<BigInteger, byte[]> certificateSignatures) {

        io.reactivex.rxjava3.core.Observable observable = io.reactivex.rxjava3.core.Observable.create(
                (ObservableOnSubscribe) emitter -> {

                    // All WebView cookies, persistent and session, are removed first, so the
                    // XSRF-TOKEN and JSESSIONID read later can only come from this exchange. Both
                    // removals are requested with a null callback, so nothing waits on them.
                    CookieManager.getInstance().removeAllCookies(null);
                    CookieManager.getInstance().removeSessionCookies(null);

                    // A host is accepted when the platform's default hostname check passes or,
                    // failing that, when isPinned matches the leaf certificate to the given key or
                    // signature map. A pinned server is therefore reachable under an address its
                    // certificate does not name.
                    OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder().hostnameVerifier((s, sslSession) -> HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession) || isPinned(sslSession, publicKey, certificateSignatures));
                    // The connect timeout is 10 seconds and the read timeout one minute; each
                    // bounds the two HTTP calls separately.
                    okHttpBuilder.connectTimeout(10L, TimeUnit.SECONDS);
                    // getCookie reads CookieManager, so the XSRF-TOKEN check below depends on this
                    // cookie jar placing response cookies there.
                    okHttpBuilder.cookieJar(new WebkitCookieManagerProxy());

                    // set https settings
                    Pair pair = SSLUtil.getSslForTrustedSites(false, publicKey, certificateSignatures);
                    // SSLUtil returns the socket factory and trust manager as a Pair, cast here to
                    // the types OkHttp requires. The same key and signature map feed both the
                    // trust decision and the hostname check.
                    okHttpBuilder.sslSocketFactory((SSLSocketFactory) pair.first, (X509TrustManager) pair.second);
                    okHttpBuilder.readTimeout(1L, TimeUnit.MINUTES);
                    OkHttpClient client = okHttpBuilder.build();


                    final String loginUrl = "https://" + serverURL + "/login" + "?lang=" + Locale.getDefault().toString();
                    // Get login page
                    Request loginPageRequest = new Request.Builder().url(loginUrl).build();

                    try {
                        // The GET fetches the login page so that its response cookies are set. The
                        // body is not read, and the response is closed at once; its status code
                        // stays readable afterwards.
                        Response loginPageResponse = client.newCall(loginPageRequest).execute();
                        loginPageResponse.close();
                        // The code proceeds only on exactly HTTP 200; other 2xx codes fail this
                        // check even though isSuccessful accepts them.
                        if (loginPageResponse.isSuccessful() && loginPageResponse.code() == HttpURLConnection.HTTP_OK) {
                            // The anti-forgery token must exist as a cookie after the GET. Without
                            // it the login post is never sent, and only a log line records why.
                            String csrfToken = getCookie(loginUrl, "XSRF-TOKEN");
                            if (csrfToken != null) {
                                // Set POST data
                                FormBody formBody = new FormBody.Builder()
                                        .add("username", userName)
                                        .add("password", password)
                                        .add("_csrf", csrfToken)
                                        .add("remember-me", "1")
                                        .build();
                                // Login
                                Request loginRequest = new Request.Builder()
                                        .url(loginUrl)
                                        .post(formBody)
                                        .build();

                                // The post carries username, password, _csrf taken from the
                                // cookie, and remember-me set to 1. OkHttp follows redirects, so
                                // loginResponse.request() is the last request of the chain, and
                                // its URL is what the error check inspects.
                                Response loginResponse = client.newCall(loginRequest).execute();
                                if (loginResponse != null) {
                                    boolean isRedirectedTo = false;
                                    if (loginResponse.request() != null && loginResponse.request().url() != null) {
                                        String url = loginResponse.request().url().toString();
                                        // A final URL ending in 'login?error' means the post was
                                        // redirected back to the login page. That counts as a
                                        // failed login even when the page answers with 200.
                                        isRedirectedTo = url.endsWith("login?error");
                                    }

                                    // Any 2xx status is accepted here, unlike the strict 200 check
                                    // on the login page request.
                                    if (loginResponse.isSuccessful() || loginResponse.code() == HttpURLConnection.HTTP_OK) {

                                        if (!isRedirectedTo) {
                                            // The token is read again after the post, so
                                            // AppSettings gets the value current after login. If
                                            // either cookie is absent, getCookie's null is passed
                                            // on unchanged.
                                            String xsrfToken = getCookie(loginUrl, "XSRF-TOKEN");
                                            String jsessionId = getCookie(loginUrl, "JSESSIONID");
                                            AppSettings.setJSessionId(context, jsessionId);
                                            AppSettings.setXSRFToken(context, xsrfToken);
                                        } else {
                                            LoggerUtil.log(LOG_TAG, "unable to logged in. redirection when logged in");
                                        }
                                    } else {
                                        LoggerUtil.log(LOG_TAG, "unable to logged inj status code : " + loginResponse.code());
                                    }
                                    loginResponse.close();

                                } else {
                                    LoggerUtil.log(LOG_TAG, "unable to logged in. response is null");
                                }
                            } else {
                                LoggerUtil.log(LOG_TAG, "unable to find xsrf token");
                            }
                        } else {
                            LoggerUtil.log(LOG_TAG, "unable to get login page status code : " + loginPageResponse.code());
                        }

                    } catch (IOException e) {
                        LoggerUtil.log(LOG_TAG, "Exception: ", e);
                    } catch (Exception e) {
                        LoggerUtil.log(LOG_TAG, "Exception: ", e);
                    }


                });

        // Set up an observable chain
        webControlPanelLoginDisposable =
                (io.reactivex.rxjava3.disposables.Disposable) observable
                        .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableObserver() {
                            @Override
                            public void onNext(Object value) {
                                onNext((String) value);
                            }

                            public void onNext(String sessionId) {
                            }

                            @Override
                            public void onError(Throwable e) {
                            }

                            @Override
                            public void onComplete() {
                            }
                        });

    }

    /**
     * Stops delivery from every stored subscription when the ViewModel is destroyed, so no
     * callback writes to the LiveData of a finished screen. Each field is disposed through the
     * null-safe helper, including actions that were never started.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        disposeDisposable(mUserLoginDisposable);
        disposeDisposable(mUpdateUserDisposable);
        disposeDisposable(mGetPersonsDisposable);
        disposeDisposable(mUpdateEventDisposable);
        disposeDisposable(mGetUseGroupsDisposable);
        disposeDisposable(mRegisterDeviceDisposable);
        disposeDisposable(generateTokenDisposable);
        disposeDisposable(mSendTokenByEmailDisposable);
        disposeDisposable(mGetTasksDisposable);
        disposeDisposable(mDashBoardStatisticsDisposable);
        disposeDisposable(mgetUserDisposable);
        disposeDisposable(mEnrollBiometricDisposable);
        disposeDisposable(mEnrollBiometricListDisposable);
        disposeDisposable(mSwitchUserDisposable);
        disposeDisposable(webControlPanelLoginDisposable);
        disposeDisposable(mOfflineModeChangeDisposable);
    }

    /**
     * Sends an existing token, identified by tokenId, to an email address through
     * DataServiceOffline and reports the returned token response on
     * mSendTokenByEmailListenerLiveData.
     */
    public void sendTokenByEmail(long tokenId, String email) {

        io.reactivex.rxjava3.core.Observable observable =
                io.reactivex.rxjava3.core.Observable.create(
                        (ObservableOnSubscribe) emitter -> {
                            try {
                                NCheckResponse<ActionToken> response = DataServiceOffline.sendTokenByEmail(tokenId, email);
                                // A null response skips onNext, leaving observers with Loading
                                // followed directly by Complete.
                                if (response != null) {
                                    emitter.onNext(response);
                                }
                            } catch (Exception e) {
                                emitter.onError(e);
                            } finally {
                                emitter.onComplete();
                            }
                        });
        mSendTokenByEmailListenerLiveData.setValue(new ObserverLoading<>());
        mSendTokenByEmailDisposable =
                (io.reactivex.rxjava3.disposables.Disposable) observable
                        .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableObserver() {
                            @Override
                            public void onNext(Object value) {
                                onNext((NCheckResponse<ActionToken>) value);
                            }

                            public void onNext(NCheckResponse<ActionToken> response) {
                                mSendTokenByEmailListenerLiveData.setValue(new ObserverSuccess<>(response));
                            }

                            @Override
                            public void onError(Throwable e) {
                                LoggerUtil.log(LOG_TAG, "sendTokenByEmail onError: ", e);
                                if (e.getMessage() != null) {
                                    mSendTokenByEmailListenerLiveData.setValue(new ObserverError<>(String.valueOf(e.getMessage())));
                                } else if (e.toString() != null) {
                                    mSendTokenByEmailListenerLiveData.setValue(new ObserverError<>(e.toString()));
                                } else {
                                    mSendTokenByEmailListenerLiveData.setValue(new ObserverError<>(""));
                                }
                            }

                            @Override
                            public void onComplete() {
                                mSendTokenByEmailListenerLiveData.setValue(new ObserverComplete<>());
                            }
                        });

    }

    public MutableLiveData sendTokenByEmailListenerLiveData() {
        return mSendTokenByEmailListenerLiveData;
    }

    /**
     * Reports an offline-mode change after a fixed delay: the io thread sleeps 4000 ms, then the
     * flag is emitted and posted as ObserverSuccess. postValue is used for both states, so unlike
     * the setValue-based actions this method can be called from any thread.
     */
    public void setOfflineModechange(boolean modeChanged) {
        io.reactivex.rxjava3.core.Observable observable = io.reactivex.rxjava3.core.Observable.create((ObservableOnSubscribe) emitter -> {
            try {

                // The 4000 ms pause is the whole background work; no service call is made.
                Thread.sleep(4000);
            } catch (Exception e) {
                emitter.onError(e);
            } finally {
                // Emitting from finally sends the flag whether or not the sleep completed. After
                // an interruption, onError is signalled first and the create emitter then drops
                // this onNext. No onComplete follows in either case.
                emitter.onNext(modeChanged);
            }
        });
        // Loading is posted before subscribing, so it is dispatched on the main thread long before
        // the delayed Success.
        onOfflineModeChangedLiveData.postValue(new ObserverLoading<>());
        mOfflineModeChangeDisposable =
                (io.reactivex.rxjava3.disposables.Disposable) observable
                        .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableObserver() {
                            @Override
                            public void onNext(Object value) {
                                onNext((Boolean) value);
                            }

                            public void onNext(Boolean response) {
                                // postValue queues the value for the main thread, so observers
                                // receive ObserverSuccess on a later main-loop turn, not within
                                // this callback.
                                onOfflineModeChangedLiveData.postValue(new ObserverSuccess<>(response));
                            }

                            // Errors are not forwarded, so after a failed wait the LiveData stays
                            // at ObserverLoading.
                            @Override
                            public void onError(Throwable e) {
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
    }

    /**
     * Switches the active role to the given administrator, reseller, customer, group and person
     * identifiers. The boxed Long parameters reach switchRole unchanged, nulls included.
     */
    public void switchUser(Long sysAdminId, Long resellerId, Long customerId, Long adminGroupId,
                           Long personId) {
        io.reactivex.rxjava3.core.Observable observable =
                io.reactivex.rxjava3.core.Observable.create(
                        (ObservableOnSubscribe) emitter -> {
                            try {
                                // A fixed 2000 ms pause comes before the switchRole call, so no
                                // result arrives sooner than two seconds after switchUser is
                                // called.
                                Thread.sleep(2000);
                                NCheckResponse<Boolean> response = DataServiceOffline.switchRole(sysAdminId, resellerId, customerId, adminGroupId, personId);
                                if (response != null) {
                                    emitter.onNext(response);
                                }
                            } catch (Exception e) {
                                emitter.onError(e);
                            } finally {
                                emitter.onComplete();
                            }
                        });
        // This channel resets to null when unobserved, so an observer attached only after the
        // outcome was delivered and then dropped gets null, not the switch result.
        mSwitchUserStatusListenerLiveData.setValue(new ObserverLoading<>());
        mSwitchUserDisposable =
                (io.reactivex.rxjava3.disposables.Disposable) observable
                        .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableObserver() {
                            @Override
                            public void onNext(Object value) {
                                onNext((NCheckResponse<Boolean>) value);
                            }

                            public void onNext(NCheckResponse<Boolean> response) {
                                mSwitchUserStatusListenerLiveData.setValue(new ObserverSuccess<>(response));
                            }

                            @Override
                            public void onError(Throwable e) {
                                LoggerUtil.log(LOG_TAG, "switchUser onError: ", e);
                                if (e.getMessage() != null) {
                                    mSwitchUserStatusListenerLiveData.setValue(new ObserverError<>(String.valueOf(e.getMessage())));
                                } else if (e.toString() != null) {
                                    mSwitchUserStatusListenerLiveData.setValue(new ObserverError<>(e.toString()));
                                } else {
                                    mSwitchUserStatusListenerLiveData.setValue(new ObserverError<>(""));
                                }
                            }

                            @Override
                            public void onComplete() {
                                mSwitchUserStatusListenerLiveData.setValue(new ObserverComplete<>());
                            }
                        });

    }

    /**
     * Saves an edited event log entry for the given shift date and reports the saved entry on
     * mUpdatedEventListenerLiveData.
     */
    public void updateEvent(String shiftDate, Eventlog eventlog) {
        io.reactivex.rxjava3.core.Observable observable = io.reactivex.rxjava3.core.Observable.create(
                (ObservableOnSubscribe) emitter -> {
                    try {
                        // There is no null check: a null result from updateEvent is rejected by
                        // RxJava as a null item and surfaces as ObserverError.
                        emitter.onNext(DataServiceOffline.updateEvent(shiftDate, eventlog));
                    } catch (Exception e) {
                        emitter.onError(e);
                    } finally {
                        emitter.onComplete();
                    }
                });
        mUpdatedEventListenerLiveData.setValue(new ObserverLoading<>());
        mUpdateEventDisposable =
                (io.reactivex.rxjava3.disposables.Disposable) observable
                        .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableObserver() {
                            @Override
                            public void onNext(Object value) {
                                onNext((NCheckResponse<Eventlog>) value);
                            }

                            public void onNext(NCheckResponse<Eventlog> response) {
                                mUpdatedEventListenerLiveData.setValue(new ObserverSuccess<>(response));
                            }

                            @Override
                            public void onError(Throwable e) {
                                LoggerUtil.log(LOG_TAG, "updateEvent onError: ", e);
                                if (e.getMessage() != null) {
                                    mUpdatedEventListenerLiveData.setValue(new ObserverError<>(String.valueOf(e.getMessage())));
                                } else if (e.toString() != null) {
                                    mUpdatedEventListenerLiveData.setValue(new ObserverError<>(e.toString()));
                                } else {
                                    mUpdatedEventListenerLiveData.setValue(new ObserverError<>(""));
                                }
                            }

                            @Override
                            public void onComplete() {
                                mUpdatedEventListenerLiveData.setValue(new ObserverComplete<>());
                            }
                        });
    }

    /**
     * Saves a person's changes from the wrapper and reports the updated Person response on
     * mUpdatePersonStatusListenerLiveData.
     */
    public void updateUser(PersonWrapper person) {
        io.reactivex.rxjava3.core.Observable observable =
                io.reactivex.rxjava3.core.Observable.create((ObservableOnSubscribe) emitter -> {
                    try {
                        // As in updateEvent, the result is emitted directly, so the service must
                        // return a non-null response for observers to get ObserverSuccess.
                        emitter.onNext(DataServiceOffline.updateUser(person));
                    } catch (Exception e) {
                        emitter.onError(e);
                    } finally {
                        emitter.onComplete();
                    }
                });
        mUpdatePersonStatusListenerLiveData.setValue(new ObserverLoading<>());
        mUpdateUserDisposable =
                (io.reactivex.rxjava3.disposables.Disposable) observable
                        .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableObserver() {
                            @Override
                            public void onNext(Object value) {
                                onNext((NCheckResponse<Person>) value);
                            }

                            public void onNext(NCheckResponse<Person> response) {
                                mUpdatePersonStatusListenerLiveData.setValue(new ObserverSuccess<>(response));
                            }

                            @Override
                            public void onError(Throwable e) {
                                LoggerUtil.log(LOG_TAG, "updateUser onError: ", e);
                                if (e.getMessage() != null) {
                                    mUpdatePersonStatusListenerLiveData.setValue(new ObserverError<>(String.valueOf(e.getMessage())));
                                } else if (e.toString() != null) {
                                    mUpdatePersonStatusListenerLiveData.setValue(new ObserverError<>(e.toString()));
                                } else {
                                    mUpdatePersonStatusListenerLiveData.setValue(new ObserverError<>(""));
                                }
                            }

                            @Override
                            public void onComplete() {
                                mUpdatePersonStatusListenerLiveData.setValue(new ObserverComplete<>());
                            }
                        });
    }

    /**
     * Logs a user in through DataServiceOffline.loginUser and publishes the result on the LiveData
     * that getUserLogInObserver exposes.
     */
    public void userLogin(String username, String password) {
        io.reactivex.rxjava3.core.Observable observable =
                io.reactivex.rxjava3.core.Observable.create((ObservableOnSubscribe) emitter -> {
                    try {
                        emitter.onNext(DataServiceOffline.loginUser(username, password));
                    } catch (Exception e) {
                        emitter.onError(e);
                    } finally {
                        emitter.onComplete();
                    }
                });
        mUserLogInStatusListenerLiveData.setValue(new ObserverLoading<>());
        mUserLoginDisposable =
                (io.reactivex.rxjava3.disposables.Disposable) observable
                        .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableObserver() {
                            @Override
                            public void onNext(Object value) {
                                // The login result is nested: an outer response wraps a Pair of an
                                // Integer and the user-detail response, and observers receive that
                                // whole structure inside ObserverSuccess.
                                onNext((NCheckResponse<Pair<Integer, NCheckResponse<NCheckUserDetailView>>>) value);
                            }

                            public void onNext(NCheckResponse<Pair<Integer, NCheckResponse<NCheckUserDetailView>>> response) {

                                // ObserverSuccess only means loginUser returned without throwing.
                                // Whether the credentials were accepted has to be read from the
                                // response itself.
                                mUserLogInStatusListenerLiveData.setValue(new ObserverSuccess<>(response));
                            }

                            @Override
                            public void onError(Throwable e) {
                                LoggerUtil.log(LOG_TAG, "userLogin onError: ", e);
                                if (e.getMessage() != null) {
                                    mUserLogInStatusListenerLiveData.setValue(new ObserverError<>(String.valueOf(e.getMessage())));
                                } else if (e.toString() != null) {
                                    mUserLogInStatusListenerLiveData.setValue(new ObserverError<>(e.toString()));
                                } else {
                                    mUserLogInStatusListenerLiveData.setValue(new ObserverError<>(""));
                                }
                            }

                            @Override
                            public void onComplete() {
                                mUserLogInStatusListenerLiveData.setValue(new ObserverComplete<>());
                            }
                        });
    }
}
