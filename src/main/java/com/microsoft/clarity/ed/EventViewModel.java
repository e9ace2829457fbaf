/*
 * Runs every data request on one background thread, so requests execute in the order made. The
 * event loads are reported through LiveData as loading, then success or error, then complete.
 * loadEvents remembers the person and replaces the shared EventList with page 0. loadPage reuses
 * that person and the chosen day to fetch later pages, which it hands over without applying them.
 * The thumbnail is fetched separately and decoded from Base64. The loading states use setValue, so
 * loadEvents and loadPage must be called on the main thread.
 */
package com.microsoft.clarity.ed;

import android.util.Base64;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.microsoft.clarity.cd.EventList;
import com.pelnenor.commonutils.bo.NCheckResponse;
import com.pelnenor.commonutils.bo.NCheckResponseStatus;
import com.pelnenor.commonutils.bo.PageData;
import com.pelnenor.commonutils.bo.Person;
import com.pelnenor.commonutils.bo.view.ObserverComplete;
import com.pelnenor.commonutils.bo.view.ObserverError;
import com.pelnenor.commonutils.bo.view.ObserverLoading;
import com.pelnenor.commonutils.bo.view.ObserverResource;
import com.pelnenor.commonutils.bo.view.ObserverSuccess;
import com.pelnenor.commonutils.bo.view.report.EventlogView;
import com.pelnenor.commonutils.service.DataServiceOffline;
import com.pelnenor.commonutils.util.DateUtil;
import com.pelnenor.commonutils.util.LoggerUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads a person's events of the chosen day, page by page, and the person's thumbnail for the
 * attendance screen.
 */
public class EventViewModel extends ViewModel {

    private static final String LOG_TAG = "EventViewModel";
    private static final int PAGE_SIZE = 20;

    /** The chosen day. */
    public final Calendar selectedDate = Calendar.getInstance();

    private final MutableLiveData<ObserverResource<NCheckResponse>> pageLiveData = new MutableLiveData<>();
    private final MutableLiveData<ObserverResource<NCheckResponseStatus>> statusLiveData = new MutableLiveData<>();
    private final MutableLiveData<ObserverResource<byte[]>> thumbnailLiveData = new MutableLiveData<>();
    /**
     * A single thread, so a loadPage issued after loadEvents runs only once the first page is in
     * the shared list.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private Person person;

    private NCheckResponse<PageData<EventlogView>> load(int page) {
        // The range starts at the beginning of the chosen day as DateUtil.getZeroDay gives it. The
        // page number and PAGE_SIZE of 20 go to the offline data service.
        Date from = DateUtil.getZeroDay(selectedDate.getTime());
        Date to = DateUtil.addTime(from, 86399);
        return DataServiceOffline.findDevicePersonEvents(person, from, to, page, PAGE_SIZE);
    }

    /** Loads the first page of the person's events of the chosen day into the shared list. */
    public void loadEvents(Person person) {
        // Kept for loadPage, which does nothing until a person has been set here.
        this.person = person;
        statusLiveData.setValue(new ObserverLoading<>());
        executor.execute(() -> {
            try {
                NCheckResponse<PageData<EventlogView>> response = load(0);
                if (response != null && response.getStatusCode() == NCheckResponseStatus.SUCCESS && response.getReturnValue() != null) {
                    // The list is shared with the screen and its adapter. A reader on another
                    // thread must lock the same object to see this replacement whole.
                    synchronized (EventList.events) {
                        EventList.events.clear();
                        EventList.events.addAll(response.getReturnValue().getData());
                    }
                }
                // Posted even when the response failed or was empty, carrying its status code, or
                // null when there was no response. In those cases the shared list keeps its old
                // content, so observers must check the code.
                statusLiveData.postValue(new ObserverSuccess<>(response != null ? response.getStatusCode() : null));
            } catch (Exception e) {
                LoggerUtil.log(LOG_TAG, "Failed to load events: ", e);
                // String.valueOf turns a missing message into the text "null" rather than a null
                // value.
                statusLiveData.postValue(new ObserverError<>(String.valueOf(e.getMessage())));
            }
            // Posted after both success and error.
            statusLiveData.postValue(new ObserverComplete<>());
        });
    }

    /** Loads a further page; the screen appends it to the shared list. */
    public void loadPage(int page) {
        // Without a prior loadEvents there is no person, and the call returns without posting any
        // state.
        if (person == null) {
            return;
        }
        pageLiveData.setValue(new ObserverLoading<>());
        executor.execute(() -> {
            try {
                // The raw response is posted whatever its status; appending its data is left to
                // the observer.
                pageLiveData.postValue(new ObserverSuccess<>(load(page)));
            } catch (Exception e) {
                LoggerUtil.log(LOG_TAG, "Failed to load events: ", e);
                pageLiveData.postValue(new ObserverError<>(String.valueOf(e.getMessage())));
            }
            pageLiveData.postValue(new ObserverComplete<>());
        });
    }

    public void getPersonThumbnail(Person person) {
        executor.execute(() -> {
            try {
                NCheckResponse<String> response = DataServiceOffline.getPersonThumbnail(person);
                // On an exception, an unsuccessful status or a missing value, nothing is posted,
                // so observers keep the previous thumbnail or none.
                if (response != null && response.getStatusCode() == NCheckResponseStatus.SUCCESS && response.getReturnValue() != null) {
                    thumbnailLiveData.postValue(new ObserverSuccess<>(Base64.decode(response.getReturnValue(), Base64.DEFAULT)));
                }
            } catch (Exception e) {
                LoggerUtil.log(LOG_TAG, "Failed to load the thumbnail: ", e);
            }
        });
    }

    public LiveData<ObserverResource<NCheckResponse>> getPageLiveData() {
        return pageLiveData;
    }

    public LiveData<ObserverResource<NCheckResponseStatus>> getStatusLiveData() {
        return statusLiveData;
    }

    public LiveData<ObserverResource<byte[]>> getThumbnailLiveData() {
        return thumbnailLiveData;
    }

    @Override
    protected void onCleared() {
        // shutdown lets queued tasks finish but refuses new ones; their results then go to
        // LiveData that may have no observers left.
        executor.shutdown();
    }
}
