/*
 * View model for the main screen that checks the license in the background, reads work-hour and
 * last-event data for the current person, handles the offline control panel login and logout, and
 * switches the control panel and network modes. Background work runs through RxJava on io threads,
 * with results delivered on the main thread into LiveData. One LiveData is a Boolean telling
 * whether the activated license changed, the other an ObserverResource stream for the login steps.
 * Only the license check subscription is kept and disposed in onCleared.
 */
package com.pelnenor.ncheck.viewmodel;

import android.content.Context;
import android.util.Pair;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.disposables.Disposable;
import androidx.lifecycle.MutableLiveData;
import io.reactivex.rxjava3.observers.DisposableObserver;
import com.pelnenor.commonutils.bo.DeviceUpdate;
import com.pelnenor.commonutils.bo.Eventlog;
import com.pelnenor.commonutils.bo.LicenseStatus;
import com.pelnenor.commonutils.bo.NCheckResponse;
import com.pelnenor.commonutils.bo.NCheckResponseStatus;
import com.pelnenor.commonutils.bo.SettingsKey;
import com.pelnenor.commonutils.bo.Task;
import com.pelnenor.commonutils.bo.view.EventlogView;
import com.pelnenor.commonutils.bo.view.ObserverComplete;
import com.pelnenor.commonutils.bo.view.ObserverError;
import com.pelnenor.commonutils.bo.view.ObserverLoading;
import com.pelnenor.commonutils.bo.view.ObserverResource;
import com.pelnenor.commonutils.bo.view.ObserverSuccess;
import com.pelnenor.commonutils.service.DataServiceOffline;
import com.pelnenor.commonutils.util.DateUtil;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.commonutils.util.PingResult;
import com.pelnenor.commonutils.view.ReportView;
import com.pelnenor.commonutils.viewmodel.DeviceViewModel;
import com.pelnenor.databaseutils.DataServiceLocal;
import com.pelnenor.licenseutils.util.ConfigUtil;
import com.pelnenor.licenseutils.util.LicenseStatusPreferenceManager;
import com.pelnenor.licenseutils.util.LicensingUtil;
import com.pelnenor.remote.DataServiceRemote;

import java.security.Signature;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class MainActivityViewModel extends ViewModel {
    private static final String LOG_TAG = "MainActivityViewModel";
    /**
     * Carries login progress: ObserverLoading, then either ObserverSuccess followed by
     * ObserverComplete, or ObserverError.
     */
    private MutableLiveData<ObserverResource> mLoggingLiveData = new MutableLiveData<>();
    /**
     * Starts at false, so observers see no license change until a check reports one.
     */
    protected MutableLiveData<Boolean> mLicenseChangeLiveData = new MutableLiveData<>(false);
    private Disposable licenseCheckDisposable = null;

    public Pair<String,Boolean> dbPasswordData = null;

    /**
     * Runs in the background and sets the license LiveData to true only when a server license
     * check ran and changed the activated license hash; in every other successful case it sets
     * false. enabledSetting is compared with the stored LICENSE_ENABLED device setting.
     */
    public void checkLicense(Context context, Boolean enabledSetting, final PingResult pingResult, final List<String> licenseProductComponents) {

        licenseCheckDisposable = io.reactivex.rxjava3.core.Observable.create(
                new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(ObservableEmitter emitter) {
                        try {
                            boolean changed = false;
                            Signature nCheckSerialCert = null;

                            // A missing certificate is only logged, and the check goes on with a
                            // null signature.
                            try {
                                nCheckSerialCert = LicensingUtil.getNCheckSerialValidationCertSignature(context);
                            } catch (Exception ex) {
                                LoggerUtil.log(LOG_TAG, "validateLicense unable to get NCheckSerial validation certificate from assets ", ex);
                            }

                            // A null enabledSetting always counts as changed. Otherwise the stored
                            // string is parsed: for example, true against a stored "false" counts
                            // as changed, while true against "true" does not.
                            boolean enabledSettingChanged = (enabledSetting == null) || (enabledSetting != Boolean.parseBoolean(DeviceSettings.getDeviceSetting(SettingsKey.LICENSE_ENABLED)));
                            ConfigUtil.getLicenseConfig(context);
                            // Pending statuses alone are enough to trigger the server check below;
                            // pingResult must not be null there, or the NullPointerException goes
                            // to onError.
                            List<LicenseStatus> pendingLicenses = LicenseStatusPreferenceManager.get().getPendingLicenseStatuses();

                            // Re-check the server license on a license update, a changed enabled setting or pending statuses
                            if ((pingResult.getUpdates() != null && !pingResult.getUpdates().isEmpty() &&
                                    pingResult.getUpdates().contains(DeviceUpdate.DeviceUpdateKey.LICENSE)) || enabledSettingChanged || !pendingLicenses.isEmpty()) {

                                // The activated license hash is read before and after
                                // checkServerLicense so its effect can be detected.
                                String oldClientHash = LicensingUtil.getClientActivatedLicenseHash();
                                LicensingUtil.checkServerLicense(context, nCheckSerialCert, licenseProductComponents);
                                String newClientHash = LicensingUtil.getClientActivatedLicenseHash();

                                // Counts as changed when a hash appears, disappears or differs:
                                // null to "a" and "a" to null both give true, while "a" to "a" and
                                // null to null give false.
                                changed = oldClientHash == null && newClientHash != null
                                        || oldClientHash != null && !oldClientHash.equals(newClientHash);
                            }

                            // Emits false when no check was triggered.
                            emitter.onNext(changed);
                        } catch (Exception e) {
                            emitter.onError(e);
                        } finally {
                            emitter.onComplete();
                        }
                    }
                })
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean changed) {
                        // setValue is valid here because observeOn moves delivery to the main
                        // thread.
                        mLicenseChangeLiveData.setValue(changed);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged, and the license LiveData keeps its last value.
                        LoggerUtil.log(LOG_TAG, "doHealthCheck onError: ",e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public LiveData<Boolean> getLicenseChangeLiveData() {
        return mLicenseChangeLiveData;
    }

    public MutableLiveData<ObserverResource> getLoggingLiveData() {
        return mLoggingLiveData;
    }

    /**
     * Returns a new PersonWorkHoursSummery on each call. Its methods read the offline database
     * when offline mode is on, and fall back to the values cached in DeviceSettings when it is off
     * or the query gives no usable result.
     */
    public DeviceViewModel.PersonWorkHoursSummery getPersonWorkHoursSummery(){
        return new DeviceViewModel.PersonWorkHoursSummery() {
            @Override
            public ReportView WorkHoursReport() {
                if(DeviceSettings.isOfflineEnabled()) {
                    Date now = Calendar.getInstance().getTime();
                    // The range end is now shifted by the negated DateUtil.getTimeZone() value,
                    // and the start is today's date combined with time 0.
                    Date to = DateUtil.addTime(Calendar.getInstance().getTime(), (DateUtil.getTimeZone() * -1));
                    Date from = DateUtil.combineDateAndTime(now, 0);
                    ReportView retVal = null;
                    // A null person from DeviceSettings.getPerson() would throw here.
                    NCheckResponse<List<ReportView>> reportViews = DataServiceOffline.getDailyWorkHourReport(DeviceSettings.getPerson().getSystemId(), false, from, to);
                    if (reportViews.getStatusCode() == NCheckResponseStatus.SUCCESS && reportViews.getReturnValue() != null && !reportViews.getReturnValue().isEmpty()) {
                        // Only the first report of the list is used.
                        retVal = reportViews.getReturnValue().get(0);
                    } else {
                        return DeviceSettings.getLastWorkHourReport();
                    }
                    return retVal;
                }
                return DeviceSettings.getLastWorkHourReport();
            }

            @Override
            public EventlogView lastEventLog() {
                if (DeviceSettings.isOfflineEnabled()) {
                    NCheckResponse<Eventlog> response = DataServiceOffline.getLastEventLog(DeviceSettings.getPerson().getSystemId());
                    EventlogView retval = null;
                    if (response.getStatusCode() == NCheckResponseStatus.SUCCESS && response.getReturnValue() != null) {
                        Eventlog el = response.getReturnValue();
                        Task lastTask = el.getTask();
                        // An event without a task gets a default one built from the stored shift
                        // start and end times; Long.parseLong throws NumberFormatException if
                        // either setting is missing or not a number.
                        if(lastTask == null) {
                            long shiftStartTime = Long.parseLong(DeviceSettings.getDeviceSetting(SettingsKey.SHIFT_START_TIME));
                            long shiftEndTime = Long.parseLong(DeviceSettings.getDeviceSetting(SettingsKey.SHIFT_END_TIME));
                            lastTask = new Task().getDefaultTask(shiftStartTime, shiftEndTime);
                        }
                        retval = new EventlogView(el, lastTask);
                    } else {
                        return DeviceSettings.getLastEventlog();
                    }
                    return retval;
                } else {
                    return DeviceSettings.getLastEventlog();
                }
            }
        };
    }

    /**
     * Records the admin logout in the local database on an io thread as fire and forget: the
     * subscription is not kept, nothing is emitted on success, and failures are only logged.
     */
    public void logOutAdminControlPanel() {
        io.reactivex.rxjava3.core.Observable observable = io.reactivex.rxjava3.core.Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter emitter){
                try{
                    DataServiceLocal.getLocalAdminController().logAdminLogout();
                }catch(Exception e){
                    emitter.onError(e);
                }finally{
                    emitter.onComplete();
                }
            }
        });

        observable.subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<Boolean>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                LoggerUtil.log("logOutAdminControlPanel", "exception on ping", e);
            }

            @Override
            public void onNext(Boolean status) {

            }
        });
    }


    /**
     * Compares the given password with the stored OFFLINE_CLIENT_LOGIN setting on an io thread and
     * reports through the logging LiveData. On a match, the admin login is recorded before true is
     * emitted.
     */
    public void loginToOfflineControlPanel(final String userPassword) {
        ObservableOnSubscribe observable = new ObservableOnSubscribe() {
            @Override
            public void subscribe(ObservableEmitter emitter){
                try{
                    // Assumes the settings response holds a Map; a null value or a wrong type ends
                    // in onError.
                    String clientPass = (String)((Map)DataServiceLocal.getDeviceSettings().getReturnValue()).get(SettingsKey.OFFLINE_CLIENT_LOGIN);
                    // With no stored password, every login attempt gets false.
                    if(clientPass != null){
                        if(clientPass.equals(userPassword)) {
                            DataServiceLocal.logAdminLogin();
                            emitter.onNext(Boolean.TRUE);
                        }else{
                            emitter.onNext(Boolean.FALSE);
                        }
                    }else{
                        emitter.onNext(Boolean.FALSE);
                    }
                }catch(Exception e){
                    emitter.onError(e);
                }finally{
                    emitter.onComplete();
                }
            }
        };

        // Loading is set on the calling thread before the work starts, so this must be called from
        // the main thread, as setValue requires.
        mLoggingLiveData.setValue(new ObserverLoading<Boolean>());
        io.reactivex.rxjava3.core.Observable.create(observable).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<Boolean>() {
            @Override
            public void onComplete() {
                mLoggingLiveData.setValue(new ObserverComplete<>());
            }

            @Override
            public void onError(Throwable e) {
                LoggerUtil.log("loginToOfflineControlPanel", "exception on ping", e);
                // Falls back to toString() when the exception has no message, so the UI always
                // gets some text.
                mLoggingLiveData.setValue(new ObserverError<>(e.getMessage() != null ? e.getMessage() : e.toString()));
            }

            @Override
            public void onNext(Boolean data) {
                mLoggingLiveData.setValue(new ObserverSuccess(data));
            }
        });
    }

    /**
     * The field is cleared after disposal so the finished subscription is not kept.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        if (licenseCheckDisposable != null && !licenseCheckDisposable.isDisposed()) {
            licenseCheckDisposable.dispose();
        }
        licenseCheckDisposable = null;
    }

    /**
     * true selects the local offline control panel, and false the remote online one.
     */
    public void setControlPanelMode(boolean offline) {
        if(offline) {
            DataServiceLocal.setOfflineControlPanel();
        }
        else{
            DataServiceRemote.setOnlineControlPanel();
        }
    }

    /**
     * The network mode splits the same way: true selects local offline mode, false remote online
     * mode.
     */
    public void setNetworkMode(boolean offline) {
        if(offline) {
            DataServiceLocal.setOfflineMode();
        }
        else {
            DataServiceRemote.setOnlineMode();
        }
    }
}
