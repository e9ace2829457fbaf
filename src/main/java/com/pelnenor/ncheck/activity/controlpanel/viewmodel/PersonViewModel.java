/*
 * Loads, saves and deletes a person and their pass assignments through the local admin controller,
 * each on an RxJava io thread with results delivered on the main thread. getPersonData and
 * updatePerson both publish into the same person-data LiveData as a loading, then
 * success-and-complete or error sequence. That sequence wraps a PersonResultView whose last flag
 * tells a save result (true) from a load (false). deletePerson reports a boolean on its own
 * LiveData, and onCleared disposes the three subscriptions kept in fields.
 */
package com.pelnenor.ncheck.activity.controlpanel.viewmodel;

import androidx.lifecycle.ViewModel;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.disposables.Disposable;
import androidx.lifecycle.MutableLiveData;
import io.reactivex.rxjava3.observers.DisposableObserver;
import com.pelnenor.commonutils.bo.NCheckResponse;
import com.pelnenor.commonutils.bo.NCheckResponseStatus;
import com.pelnenor.commonutils.bo.PassAssignment;
import com.pelnenor.commonutils.bo.Person;
import com.pelnenor.commonutils.bo.view.ObserverComplete;
import com.pelnenor.commonutils.bo.view.ObserverError;
import com.pelnenor.commonutils.bo.view.ObserverLoading;
import com.pelnenor.commonutils.bo.view.ObserverSuccess;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.databaseutils.DataServiceLocal;
import com.pelnenor.licenseutils.util.LicensingUtil;
import com.pelnenor.ncheck.activity.controlpanel.util.PersonResultView;

import java.util.ArrayList;
import java.util.List;

public class PersonViewModel extends ViewModel {

    private static final String LOG_TAG = PersonViewModel.class.getSimpleName();
    private Disposable mPersonDataDisposable = null;
    private Disposable mUpdatePersonDisposable = null;
    private Disposable mDeletePersonDisposable = null;

    /**
     * Raw-typed. It carries ObserverLoading, ObserverSuccess of PersonResultView, ObserverError
     * and ObserverComplete values from both getPersonData and updatePerson, so only the
     * PersonResultView flag tells which call a success belongs to.
     */
    private MutableLiveData mPersonDataLiveData = new MutableLiveData();
    /**
     * Carries the delete states; the ObserverSuccess value is true only when the controller
     * returned SUCCESS.
     */
    private MutableLiveData mPersonDeleteLiveData = new MutableLiveData();

    /**
     * Public lists kept on the ViewModel for the screen. The methods here don't read them, and
     * updatePerson's parameter of the same name shadows passAssignmentList inside that method.
     */
    public List<PassAssignment> mainPassAssignmentList = new ArrayList<>();
    public List<PassAssignment> passAssignmentList = new ArrayList<>();

    private void disposeDisposable(Disposable mDisposable) {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    public MutableLiveData getPersonDataLiveData() {
        return mPersonDataLiveData;
    }

    public MutableLiveData getPersonDeleteLiveData() {
        return mPersonDeleteLiveData;
    }

    @Override
    protected void onCleared() {
        super.onCleared();

        // Disposing stops any pending main-thread delivery, so no setValue runs after the
        // ViewModel is cleared.
        disposeDisposable(mPersonDataDisposable);
        disposeDisposable(mUpdatePersonDisposable);
        disposeDisposable(mDeletePersonDisposable);
    }

    /**
     * isNewPerson chooses insert or update. isStandalone adds the license check for new persons
     * and the pass-assignment writes in both cases. Must be called on the main thread because it
     * calls setValue directly.
     */
    public void updatePerson(Person savePerson, boolean isNewPerson, boolean isStandalone, List<PassAssignment> passAssignmentList) {

        ObservableOnSubscribe updatePersonObservable = new ObservableOnSubscribe<PersonResultView>() {
            @Override
            public void subscribe(ObservableEmitter<PersonResultView> emitter) {
                // Both responses start null. A non-standalone save leaves passAssignmentResponse
                // null in the emitted result, and authenticationDataCount stays 0 unless the
                // person call succeeds.
                NCheckResponse<Person> response = null;
                NCheckResponse<List<PassAssignment>> passAssignmentResponse = null;
                int authenticationDataCount = 0;
                try {

                    if (isNewPerson) {
                        if (isStandalone) {

                            // getReturnValue is unboxed to long here, so a null count throws and
                            // the call ends on the error path.
                            long existingUserCount = DataServiceLocal.getLocalAdminController().getExistingPersonCount().getReturnValue();
                            // The limit is checked before inserting. With a limit of 50 and 50
                            // persons stored, the insert is skipped and both responses carry
                            // LIMIT_EXCEEDS.
                            if (existingUserCount >= LicensingUtil.getUserLimit()) {
                                response = new NCheckResponse<Person>(null, NCheckResponseStatus.LIMIT_EXCEEDS, "Person count exceeds license");
                                passAssignmentResponse  = new NCheckResponse<List<PassAssignment>>(null, NCheckResponseStatus.LIMIT_EXCEEDS, "Person count exceeds license");
                            } else {
                                response = DataServiceLocal.getLocalAdminController().insertPerson(savePerson);
                                if (response.getStatusCode() == NCheckResponseStatus.SUCCESS) {
                                    // With no assignments supplied, a default one is created from
                                    // the new person's id and employee code. Otherwise the
                                    // supplied list is written under the generated person id,
                                    // which is only known after insertPerson returns.
                                    if (passAssignmentList.size() == 0) {
                                        passAssignmentResponse = DataServiceLocal.getLocalAdminController().createDefaultPasAssignment(response.getReturnValue().getPersonId(), response.getReturnValue().getEmployeeCode());
                                    } else {
                                        passAssignmentResponse = DataServiceLocal.getLocalAdminController().insertPasAssignments(passAssignmentList, response.getReturnValue().getPersonId());
                                    }
                                }
                            }

                        } else {
                            response = DataServiceLocal.getLocalAdminController().insertPerson(savePerson);
                        }
                    } else {
                        response = DataServiceLocal.getLocalAdminController().updatePerson(savePerson);

                        // For an existing standalone person the given list is written even when it
                        // is empty; a failed update skips this step.
                        if (response.getStatusCode() == NCheckResponseStatus.SUCCESS && isStandalone) {
                            passAssignmentResponse = DataServiceLocal.getLocalAdminController().insertPasAssignments(passAssignmentList, response.getReturnValue().getPersonId());
                        }
                    }

                    // Every branch reaches this check, so response must be non-null here. After a
                    // LIMIT_EXCEEDS result the status check fails and no count is read.
                    if (response.getStatusCode() == NCheckResponseStatus.SUCCESS) {
                        authenticationDataCount = DataServiceLocal.getLocalAdminController().getAuthenticationDataCount(response.getReturnValue().getPersonId()).getReturnValue();
                    }

                    // true marks this as a save result, in contrast to the false that
                    // getPersonData passes.
                    emitter.onNext(new PersonResultView(response, passAssignmentResponse, authenticationDataCount, true));

                } catch (Exception e) {
                    emitter.onError(e);
                } finally {
                    // After onError the emitter is already terminated, so this onComplete is
                    // dropped and observers see the error as the last state.
                    emitter.onComplete();
                }
            }
        };

        mPersonDataLiveData.setValue(new ObserverLoading<PersonResultView>());

        // The raw ObservableOnSubscribe makes the chain raw, so the returned DisposableObserver
        // has to be cast to Disposable.
        mUpdatePersonDisposable = (Disposable) io.reactivex.rxjava3.core.Observable.create(updatePersonObservable)
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<PersonResultView>() {
                    @Override
                    public void onNext(PersonResultView response) {
                        mPersonDataLiveData.setValue(new ObserverSuccess<>(response));
                    }

                    @Override
                    public void onError(Throwable t) {
                        LoggerUtil.log(LOG_TAG, "Exception on updatePerson", t);
                        // Falls back to toString when the throwable has no message, so the error
                        // text passed on is not null.
                        mPersonDataLiveData.setValue(new ObserverError<>(t.getMessage() != null ? t.getMessage() : t.toString()));
                    }

                    @Override
                    public void onComplete() {
                        mPersonDataLiveData.setValue(new ObserverComplete<>());
                    }
                });
    }

    /**
     * Reports true only when the controller returns SUCCESS. Other statuses become false, and
     * exceptions become an error state.
     */
    public void deletePerson(long personId) {
        ObservableOnSubscribe deletePersonObservable = new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                try {
                    NCheckResponse<?> response = DataServiceLocal.getLocalAdminController().deletePerson(personId);
                    emitter.onNext(response.getStatusCode() == NCheckResponseStatus.SUCCESS);
                } catch (Exception e) {
                    emitter.onError(e);
                } finally {
                    emitter.onComplete();
                }
            }
        };

        // Posted synchronously, so an observer sees loading before the io thread starts the
        // delete.
        mPersonDeleteLiveData.setValue(new ObserverLoading<Boolean>());

        mDeletePersonDisposable = (Disposable) io.reactivex.rxjava3.core.Observable.create(deletePersonObservable)
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean success) {
                        mPersonDeleteLiveData.setValue(new ObserverSuccess<>(success));
                    }

                    @Override
                    public void onError(Throwable t) {
                        LoggerUtil.log(LOG_TAG, "Exception on deletePerson", t);
                        mPersonDeleteLiveData.setValue(new ObserverError<>(t.getMessage() != null ? t.getMessage() : t.toString()));
                    }

                    @Override
                    public void onComplete() {
                        mPersonDeleteLiveData.setValue(new ObserverComplete<>());
                    }
                });
    }

    public void getPersonData(long personId) {

        ObservableOnSubscribe personDataObservable = new ObservableOnSubscribe<PersonResultView>() {
            @Override
            public void subscribe(ObservableEmitter<PersonResultView> emitter) {
                try {

                    // Pass assignments and the authentication-data count are fetched only after
                    // the person lookup succeeds. On any other status they stay null and 0 in the
                    // result.
                    NCheckResponse<Person> response = DataServiceLocal.getLocalAdminController().getPerson(personId);

                    NCheckResponse<List<PassAssignment>> passAssignmentResponse = null;

                    int authenticationDataList = 0;
                    if (response.getStatusCode() == NCheckResponseStatus.SUCCESS) {
                        NCheckResponse<Integer> response1 = DataServiceLocal.getLocalAdminController().getAuthenticationDataCount(response.getReturnValue().getPersonId());
                        // The Integer is unboxed here, so a null count throws into the error path.
                        authenticationDataList = response1.getReturnValue();

                        passAssignmentResponse = DataServiceLocal.getLocalAdminController().getPassAssignments(response.getReturnValue().getPersonId());
                    }

                    // false marks a loaded record, letting an observer of the shared LiveData tell
                    // this apart from an updatePerson result.
                    emitter.onNext(new PersonResultView(response, passAssignmentResponse, authenticationDataList, false));
                } catch (Exception e) {
                    emitter.onError(e);
                } finally {
                    emitter.onComplete();
                }
            }
        };


        // Shares mPersonDataLiveData with updatePerson, so a load and a save running together
        // interleave their states on it.
        mPersonDataLiveData.setValue(new ObserverLoading<PersonResultView>());

        // A new load overwrites this field; onCleared disposes whichever subscription it refers to
        // at that time.
        mPersonDataDisposable = (Disposable) io.reactivex.rxjava3.core.Observable.create(personDataObservable)
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<PersonResultView>() {
                    @Override
                    public void onNext(PersonResultView response) {
                        mPersonDataLiveData.setValue(new ObserverSuccess<>(response));
                    }

                    @Override
                    public void onError(Throwable t) {
                        LoggerUtil.log(LOG_TAG, "Exception on getPersonData", t);
                        mPersonDataLiveData.setValue(new ObserverError<>(t.getMessage() != null ? t.getMessage() : t.toString()));
                    }

                    @Override
                    public void onComplete() {
                        mPersonDataLiveData.setValue(new ObserverComplete<>());
                    }
                });

    }
}
