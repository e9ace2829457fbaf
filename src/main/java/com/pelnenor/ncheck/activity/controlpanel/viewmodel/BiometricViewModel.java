package com.pelnenor.ncheck.activity.controlpanel.viewmodel;

import android.util.Pair;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.microsoft.clarity.ge.b;
import com.microsoft.clarity.he.d;
import com.microsoft.clarity.he.e;
import com.microsoft.clarity.ie.c;
import com.microsoft.clarity.n3.m;
import com.microsoft.clarity.re.a;
import com.microsoft.clarity.u3.g;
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

/**
 * Enrolls and deletes biometric templates for a person off the calling path and pages a person's
 * authentication data. Each action has its own state holder and job.
 */
public class BiometricViewModel extends ViewModel {
    private static final String LOG_TAG = BiometricViewModel.class.getSimpleName();
    private c mEnrollDisposable = null;
    private c mDeleteTemplateDisposable = null;

    private m mEnrolBiometricsLiveData = new m();
    private m mDeleteBiometricLiveData = new m();
    private g.e pagedListConfig;

    public m getDeleteBiometricLiveData() {
        return mDeleteBiometricLiveData;
    }

    public BiometricViewModel() {
        // Same paging settings as AdminTaskViewModel.
        pagedListConfig = new g.e.a().b(true).c(10).e(10).d(20).a();
    }

    public m getEnrolBiometricsLiveData() {
        return mEnrolBiometricsLiveData;
    }

    private void disposeDisposable(c disposable) {
        if (disposable == null || disposable.isDisposed()) {
            return;
        }
        disposable.dispose();
    }

    /**
     * Wraps the modality, raw data and template in one AuthenticationData for the given person.
     * Either byte array is passed through unchanged.
     */
    public void enrollTemplate(final BiometricType modality, final byte[] rawData, final byte[] templateData, final long personId) {
        e<NCheckResponse<Pair<AuthenticationData, EnrollResult>>> observable = new e<NCheckResponse<Pair<AuthenticationData, EnrollResult>>>() {
            @Override
            public void subscribe(d<NCheckResponse<Pair<AuthenticationData, EnrollResult>>> emitter)  {
                try {
                    AuthenticationData authenticationData = new AuthenticationData();
                    authenticationData.setPersonId(personId);
                    authenticationData.setModality(modality);
                    authenticationData.setRawData(rawData);
                    authenticationData.setTemplateData(templateData);
                    // The response is emitted whatever its status. Only a thrown exception becomes
                    // an error state, so observers must check the response status themselves.
                    emitter.onNext(DataServiceLocal.getLocalAdminController().enrollTemplate(authenticationData));
                } catch (Exception e) {
                    emitter.onError(e);
                } finally {
                    // Completion is signalled on every path, including after an error.
                    emitter.onComplete();
                }
            }
        };

        // Set before subscribing, so observers see loading before any result.
        mEnrolBiometricsLiveData.setValue(new ObserverLoading<>());
        // A second call replaces the stored job, so only the latest enrollment is disposed in
        // onCleared.
        mEnrollDisposable = com.microsoft.clarity.he.c.c(observable)
                .p(com.microsoft.clarity.ue.a.b())
                .k(b.d())
                .q(new a<NCheckResponse<Pair<AuthenticationData, EnrollResult>>>() {
                    @Override
                    public void onComplete() {
                        mEnrolBiometricsLiveData.setValue(new ObserverComplete<>());
                    }

                    @Override
                    public void onError(Throwable error) {
                        LoggerUtil.log(LOG_TAG, "Exception on enrollTemplate", error);
                        mEnrolBiometricsLiveData.setValue(new ObserverError<>(error.getMessage().toString()));
                    }

                    @Override
                    public void onNext(NCheckResponse<Pair<AuthenticationData, EnrollResult>> response) {
                        mEnrolBiometricsLiveData.setValue(new ObserverSuccess<>(response));
                    }
                });

    }

    public LiveData getAuthenticationdataList(long personid) {
        return new com.microsoft.clarity.u3.e(DataServiceLocal.getLocalAdminController().getAuthenticationData(personid),
                pagedListConfig).a();
    }

    public void deleteTemplate(final AuthenticationData authenticationData) {
        e<NCheckResponse<Void>> observable = new e<NCheckResponse<Void>>() {
            @Override
            public void subscribe(d<NCheckResponse<Void>> emitter) {
                try {
                    // As with enrollment, a failed delete that returns a response still arrives as
                    // a success state carrying that response.
                    emitter.onNext(DataServiceLocal.getLocalAdminController().deleteTemplate(authenticationData));
                } catch (Exception e) {
                    emitter.onError(e);
                } finally {
                    emitter.onComplete();
                }
            }
        };

        mDeleteBiometricLiveData.setValue(new ObserverLoading<>());
        mDeleteTemplateDisposable = com.microsoft.clarity.he.c.c(observable)
                .p(com.microsoft.clarity.ue.a.b())
                .k(b.d())
                .q(new a<NCheckResponse<Void>>() {
                    @Override
                    public void onComplete() {
                        mDeleteBiometricLiveData.setValue(new ObserverComplete<>());
                    }

                    @Override
                    public void onError(Throwable error) {
                        LoggerUtil.log(LOG_TAG, "Exception on deleteTemplate", error);
                        mDeleteBiometricLiveData.setValue(new ObserverError<>(error.getMessage().toString()));
                    }

                    @Override
                    public void onNext(NCheckResponse<Void> response) {
                        mDeleteBiometricLiveData.setValue(new ObserverSuccess<>(response));
                    }
                });
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Stops any enrollment or deletion still running once the ViewModel is cleared.
        disposeDisposable(mEnrollDisposable);
        disposeDisposable(mDeleteTemplateDisposable);
    }
}
