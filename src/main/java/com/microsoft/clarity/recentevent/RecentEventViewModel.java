package com.microsoft.clarity.recentevent;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.pelnenor.commonutils.bo.EventReport;
import com.pelnenor.commonutils.bo.Eventlog;
import com.pelnenor.commonutils.bo.RecentEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * The events recorded on this device since the start, the latest first (activity scope). An attendant sees
 * them all; anyone else only the latest one.
 */
public class RecentEventViewModel extends ViewModel {
    private final List<RecentEvent> mRecentEvents = new ArrayList<>();
    private final MutableLiveData<List<RecentEvent>> mRecentEventsLiveData = new MutableLiveData<>(new ArrayList<>());

    public LiveData<List<RecentEvent>> getRecentEventsLiveData() {
        return mRecentEventsLiveData;
    }

    public void addRecentEvent(RecentEvent recentEvent, boolean isAttendant) {
        mRecentEvents.add(0, recentEvent);
        publish(isAttendant);
    }

    public RecentEvent getRecentEvent(int index) {
        return index < mRecentEvents.size() ? mRecentEvents.get(index) : null;
    }

    /**
     * The event at index was resolved by the operator into the event of the report: the entry shows that event.
     */
    public void updateRecentEvent(int index, EventReport report, boolean isAttendant) {
        Eventlog eventLog = report != null ? report.getEventLog() : null;
        if (eventLog == null || index >= mRecentEvents.size()) {
            return;
        }
        RecentEvent recentEvent = new RecentEvent(eventLog.getEventId(), eventLog.getPerson().getFirstName(), eventLog.getPerson().getLastName(),
                eventLog.getPerson().getEmployeeCode(), eventLog.getEventTimeZone(), eventLog.getPerson().getThumbnail(), eventLog.getEventTime(),
                eventLog.getEventType(), eventLog.getPerson().isBlocked(), null, isAttendant);
        recentEvent.setOperatorData(mRecentEvents.get(index).getOperatorData());
        mRecentEvents.set(index, recentEvent);
        publish(isAttendant);
    }

    public void removeCancelledEvent(long canceledEventlogId, boolean isAttendant) {
        for (int i = 0; i < mRecentEvents.size(); i++) {
            Long eventId = mRecentEvents.get(i).getEventId();
            if (eventId != null && eventId == canceledEventlogId) {
                mRecentEvents.remove(i);
                break;
            }
        }
        publish(isAttendant);
    }

    private void publish(boolean isAttendant) {
        while (!isAttendant && mRecentEvents.size() > 1) {
            mRecentEvents.remove(mRecentEvents.size() - 1);
        }
        mRecentEventsLiveData.setValue(new ArrayList<>(mRecentEvents));
    }
}
