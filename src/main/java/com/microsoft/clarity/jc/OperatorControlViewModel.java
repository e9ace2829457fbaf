package com.microsoft.clarity.jc;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.pelnenor.commonutils.util.OperatorData;
import com.pelnenor.commonutils.util.RegisterEventResult;

/**
 * The operator's review of the latest event (scoped to the event-selection screen): the event under review
 * (operatorData), the review's progress (getProgressLiveData(); -1 when it is closed) and the result of an
 * event the operator records.
 */
public class OperatorControlViewModel extends ViewModel {
    public OperatorData operatorData;
    private final MutableLiveData<Integer> progressLiveData = new MutableLiveData<>();
    private final MutableLiveData<RegisterEventResult> registerEventResultLiveData = new MutableLiveData<>();

    public LiveData<Integer> getProgressLiveData() {
        return progressLiveData;
    }

    public LiveData<RegisterEventResult> getRegisterEventResultLiveData() {
        return registerEventResultLiveData;
    }

    public void close() {
        progressLiveData.setValue(-1);
    }

    /**
     * A new review starts: below -1, which the event-selection screen leaves alone.
     */
    public void reset() {
        progressLiveData.setValue(-2);
    }
}
