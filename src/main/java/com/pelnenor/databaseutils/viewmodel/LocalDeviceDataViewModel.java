/*
 * View model whose only behaviour is to dispose its held Rx subscription, if one is set and still
 * active, when the view model is cleared.
 */
package com.pelnenor.databaseutils.viewmodel;

import androidx.lifecycle.ViewModel;

import io.reactivex.rxjava3.disposables.Disposable;

public class LocalDeviceDataViewModel extends ViewModel {

    private static final String LOG_TAG = LocalDeviceDataViewModel.class.getSimpleName();
    private Disposable forceSyncToServerDisposable = null;

    /**
     * Accepts null and skips a subscription that is already disposed, so calling it twice is
     * harmless.
     */
    private void disposeDisposable(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        disposeDisposable(forceSyncToServerDisposable);
    }
}
