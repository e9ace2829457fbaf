/*
 * Exposes the peripheral list as paged LiveData read from the local admin controller, and saves
 * one peripheral off the main thread. updatePeripheral first posts a loading state to the shared
 * update LiveData. It then runs the save on an RxJava io thread and, back on the main thread,
 * posts either a success carrying whether the status was SUCCESS or an error message. onCleared
 * disposes the save subscription held in the field.
 */
package com.pelnenor.ncheck.activity.controlpanel.viewmodel;

import com.pelnenor.commonutils.bo.view.ObserverResource;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.disposables.Disposable;
import androidx.lifecycle.MutableLiveData;
import io.reactivex.rxjava3.observers.DisposableObserver;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;
import com.pelnenor.commonutils.bo.NCheckResponse;
import com.pelnenor.commonutils.bo.NCheckResponseStatus;
import com.pelnenor.commonutils.bo.Peripheral;
import com.pelnenor.commonutils.bo.view.ObserverComplete;
import com.pelnenor.commonutils.bo.view.ObserverError;
import com.pelnenor.commonutils.bo.view.ObserverLoading;
import com.pelnenor.commonutils.bo.view.ObserverSuccess;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.databaseutils.DataServiceLocal;

public class PeripheralViewModel extends ViewModel {

    private static final String LOG_TAG = PeripheralViewModel.class.getSimpleName();

    /**
     * Receives the save states in order: loading, then success followed by complete, or an error
     * alone, because the emitter drops onComplete once onError has terminated it.
     */
    private MutableLiveData<ObserverResource<Boolean>> mUpdatePeripheralLiveData = new MutableLiveData<>();

    private Disposable mUpdatePeripheralDisposable = null;

    private void disposeDisposable(Disposable mDisposable) {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    public LiveData<PagedList<Peripheral>> getPeripheralLiveList() {
        // Each call builds a fresh LiveData and paging pipeline. pagedListConfig is declared lower
        // down, but it is assigned during construction, before any call can reach here.
        return new LivePagedListBuilder(DataServiceLocal.getLocalAdminController().getPeripherals(), pagedListConfig).build();
    }

    public MutableLiveData<ObserverResource<Boolean>> getUpdatePeripheralLiveData() {
        return mUpdatePeripheralLiveData;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        disposeDisposable(mUpdatePeripheralDisposable);
    }

    public void updatePeripheral(Peripheral peripheralEntity) {

        // The raw type on the left makes the whole Observable chain raw, which is why the
        // subscription result is cast back to Disposable below.
        io.reactivex.rxjava3.core.ObservableOnSubscribe peripheralSaveObservable = new io.reactivex.rxjava3.core.ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                try {
                    NCheckResponse<?> response = DataServiceLocal.getLocalAdminController().updatePeripheral(peripheralEntity);
                    // Any status other than SUCCESS becomes false rather than an error, so a
                    // rejected save reaches observers as ObserverSuccess(false).
                    emitter.onNext(response.getStatusCode() == NCheckResponseStatus.SUCCESS);
                } catch (Exception e) {
                    emitter.onError(e);
                } finally {
                    emitter.onComplete();
                }
            }
        };

        // setValue must run on the main thread, so updatePeripheral has to be called from it. The
        // loading state is posted before the io work starts.
        mUpdatePeripheralLiveData.setValue(new ObserverLoading<Boolean>());

        // Holds only the most recent save; onCleared disposes whatever subscription this field
        // points to at that time.
        mUpdatePeripheralDisposable = (Disposable) io.reactivex.rxjava3.core.Observable.create(peripheralSaveObservable)
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean success) {
                        mUpdatePeripheralLiveData.setValue(new ObserverSuccess<>(success));
                    }

                    @Override
                    public void onError(Throwable t) {
                        LoggerUtil.log(LOG_TAG, "Exception on updatePeripheral", t);
                        mUpdatePeripheralLiveData.setValue(new ObserverError<>(t.getMessage() != null ? t.getMessage() : t.toString()));
                    }

                    @Override
                    public void onComplete() {
                        mUpdatePeripheralLiveData.setValue(new ObserverComplete<>());
                    }
                });
    }

    /**
     * Pages hold 20 items, the first load hint is 10, and prefetch starts 10 items from an edge.
     * Placeholders let the list report its full size, with null entries for rows not yet loaded.
     */
    private PagedList.Config pagedListConfig =
            new PagedList.Config.Builder()
                    .setEnablePlaceholders(true)
                    .setInitialLoadSizeHint(10)
                    .setPrefetchDistance(10)
                    .setPageSize(20)
                    .build();

}
