/*
 * Enrols and deletes one person's biometric templates in the background and pages that person's
 * stored authentication data. Each action wraps a single controller call in an RxJava Observable
 * on the io scheduler, observed on the main thread. It reports through its own MutableLiveData as
 * Loading, then a Success holding the controller's NCheckResponse, then Complete, or else Error.
 * The response is passed on unchanged, so observers must check its status themselves. onCleared
 * disposes both subscriptions.
 */
package com.pelnenor.ncheck.activity.controlpanel.viewmodel;

import android.util.Pair;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.disposables.Disposable;
import androidx.lifecycle.MutableLiveData;
import io.reactivex.rxjava3.observers.DisposableObserver;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;
import com.pelnenor.commonutils.bo.AuthenticationData;
import com.pelnenor.commonutils.bo.BiometricType;
import com.pelnenor.commonutils.bo.NCheckResponse;
import com.pelnenor.commonutils.bo.view.ObserverComplete;
import com.pelnenor.commonutils.bo.view.ObserverError;
import com.pelnenor.commonutils.bo.view.ObserverLoading;
import com.pelnenor.commonutils.bo.view.ObserverSuccess;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.databaseutils.DataServiceLocal;
import com.pelnenor.databaseutils.local.util.EnrollResult;

public class BiometricViewModel extends ViewModel {
    private static final String LOG_TAG = BiometricViewModel.class.getSimpleName();
    private Disposable mEnrollDisposable = null;
    private Disposable mDeleteTemplateDisposable = null;

    /**
     * Enrol state; on failure it ends at Error, because onError does not push Complete.
     */
    private MutableLiveData mEnrolBiometricsLiveData = new MutableLiveData();
    private MutableLiveData mDeleteBiometricLiveData = new MutableLiveData();
    private PagedList.Config pagedListConfig;

    public MutableLiveData getDeleteBiometricLiveData() {
        return mDeleteBiometricLiveData;
    }

    /**
     * Same paging settings as the admin lists: pages of 20, a first load hinted at 10, prefetch
     * distance 10, with placeholders.
     */
    public BiometricViewModel() {
        pagedListConfig = new PagedList.Config.Builder().setEnablePlaceholders(true).setInitialLoadSizeHint(10).setPrefetchDistance(10).setPageSize(20).build();
    }

    public MutableLiveData getEnrolBiometricsLiveData() {
        return mEnrolBiometricsLiveData;
    }

    /**
     * Null-safe and skips already disposed jobs, so onCleared also works when a job was never
     * started.
     */
    private void disposeDisposable(Disposable disposable) {
        if (disposable == null || disposable.isDisposed()) {
            return;
        }
        disposable.dispose();
    }

    /**
     * Packs the capture into a new AuthenticationData for personId, keeping both rawData and
     * templateData, and hands it to the controller. The emitted response carries an
     * AuthenticationData paired with an EnrollResult.
     */
    public void enrollTemplate(final BiometricType modality, final byte[] rawData, final byte[] templateData, final long personId) {
        ObservableOnSubscribe<NCheckResponse<Pair<AuthenticationData, EnrollResult>>> observable = new ObservableOnSubscribe<NCheckResponse<Pair<AuthenticationData, EnrollResult>>>() {
            @Override
            public void subscribe(ObservableEmitter<NCheckResponse<Pair<AuthenticationData, EnrollResult>>> emitter)  {
                try {
                    AuthenticationData authenticationData = new AuthenticationData();
                    authenticationData.setPersonId(personId);
                    authenticationData.setModality(modality);
                    authenticationData.setRawData(rawData);
                    authenticationData.setTemplateData(templateData);
                    emitter.onNext(DataServiceLocal.getLocalAdminController().enrollTemplate(authenticationData));
                } catch (Exception e) {
                    emitter.onError(e);
                } finally {
                    // After onError the emitter is already disposed and this call is ignored, so
                    // only runs without an exception reach Complete.
                    emitter.onComplete();
                }
            }
        };

        // setValue needs the main thread, so enrollTemplate must be called from it; Loading is set
        // before the work is scheduled.
        mEnrolBiometricsLiveData.setValue(new ObserverLoading<>());
        mEnrollDisposable = io.reactivex.rxjava3.core.Observable.create(observable)
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<NCheckResponse<Pair<AuthenticationData, EnrollResult>>>() {
                    @Override
                    public void onComplete() {
                        mEnrolBiometricsLiveData.setValue(new ObserverComplete<>());
                    }

                    @Override
                    public void onError(Throwable error) {
                        LoggerUtil.log(LOG_TAG, "Exception on enrollTemplate", error);
                        // String.valueOf turns a null message into "null" rather than failing.
                        mEnrolBiometricsLiveData.setValue(new ObserverError<>(String.valueOf(error.getMessage())));
                    }

                    @Override
                    public void onNext(NCheckResponse<Pair<AuthenticationData, EnrollResult>> response) {
                        mEnrolBiometricsLiveData.setValue(new ObserverSuccess<>(response));
                    }
                });

    }

    /**
     * Builds a new paged LiveData on each call, limited to the given person's records, so a
     * different person needs a new observation.
     */
    public LiveData<PagedList<AuthenticationData>> getAuthenticationdataList(long personid) {
        return new LivePagedListBuilder(DataServiceLocal.getLocalAdminController().getAuthenticationData(personid),
                pagedListConfig).build();
    }

    /**
     * Removes one stored record through the controller. The response has no payload type, so its
     * status is what observers read.
     */
    public void deleteTemplate(final AuthenticationData authenticationData) {
        ObservableOnSubscribe<NCheckResponse<Void>> observable = new ObservableOnSubscribe<NCheckResponse<Void>>() {
            @Override
            public void subscribe(ObservableEmitter<NCheckResponse<Void>> emitter) {
                try {
                    emitter.onNext(DataServiceLocal.getLocalAdminController().deleteTemplate(authenticationData));
                } catch (Exception e) {
                    emitter.onError(e);
                } finally {
                    emitter.onComplete();
                }
            }
        };

        mDeleteBiometricLiveData.setValue(new ObserverLoading<>());
        mDeleteTemplateDisposable = io.reactivex.rxjava3.core.Observable.create(observable)
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<NCheckResponse<Void>>() {
                    @Override
                    public void onComplete() {
                        mDeleteBiometricLiveData.setValue(new ObserverComplete<>());
                    }

                    @Override
                    public void onError(Throwable error) {
                        LoggerUtil.log(LOG_TAG, "Exception on deleteTemplate", error);
                        // As with enrolment, the state stops at Error here, with no Complete after
                        // it.
                        mDeleteBiometricLiveData.setValue(new ObserverError<>(String.valueOf(error.getMessage())));
                    }

                    @Override
                    public void onNext(NCheckResponse<Void> response) {
                        mDeleteBiometricLiveData.setValue(new ObserverSuccess<>(response));
                    }
                });
    }

    @Override
    protected void onCleared() {
        // Disposal keeps late results from reaching LiveData after the ViewModel is cleared; only
        // the latest job of each kind is held, so earlier ones from repeated calls are not
        // disposed.
        super.onCleared();
        disposeDisposable(mEnrollDisposable);
        disposeDisposable(mDeleteTemplateDisposable);
    }
}
