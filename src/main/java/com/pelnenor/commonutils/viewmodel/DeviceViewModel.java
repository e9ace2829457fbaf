/*
 * Shares screen state between an activity and its fragments through LiveData: menu clicks and
 * visibility, network and server connectivity, progress, sync progress, start-up state and a
 * work-hour timer. Methods that call setValue must run on the main thread. The two slow jobs,
 * reading work hours and zipping diagnostic folders, run one at a time on a single background
 * thread and come back through postValue or a main-thread Handler. A diagnostic export builds a
 * zip in the cache directory, then copies it to a File folder or a document-tree Uri, reporting
 * Loading, a result and Complete in that order.
 */
package com.pelnenor.commonutils.viewmodel;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import androidx.documentfile.provider.DocumentFile;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.pelnenor.commonutils.bo.view.EventlogView;
import com.pelnenor.commonutils.bo.view.FileImportExportError;
import com.pelnenor.commonutils.bo.view.MenuItemState;
import com.pelnenor.commonutils.bo.view.MenuItemType;
import com.pelnenor.commonutils.bo.view.NCheckUserDetailView;
import com.pelnenor.commonutils.bo.view.NavigationData;
import com.pelnenor.commonutils.bo.view.ObserverComplete;
import com.pelnenor.commonutils.bo.view.ObserverError;
import com.pelnenor.commonutils.bo.view.ObserverLoading;
import com.pelnenor.commonutils.bo.view.ObserverResource;
import com.pelnenor.commonutils.bo.view.ObserverSuccess;
import com.pelnenor.commonutils.util.AppSettings;
import com.pelnenor.commonutils.util.AppStorageUtil;
import com.pelnenor.commonutils.util.DateUtil;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.commonutils.util.StartUpState;
import com.pelnenor.commonutils.view.ReportView;
import com.pelnenor.commonutils.view.SyncProgressData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.lingala.zip4j.ZipFile;

/**
 * State the main screen shares with its fragments: menus, connectivity, progress, sync progress,
 * the logged-in user, start-up state, work hours and the diagnostic data export.
 */
public class DeviceViewModel extends ViewModel {

    private static final String LOG_TAG = DeviceViewModel.class.getSimpleName();

    /** Where the work-hour display takes its data from. */
    public interface PersonWorkHoursSummery {
        /**
         * Both methods are called on the background executor, so an implementation may read the
         * database there.
         */
        ReportView WorkHoursReport();

        EventlogView lastEventLog();
    }

    public final MutableLiveData<MenuItemType> deviceControlMenuClickListenerLiveData = new MutableLiveData<>();
    public final MutableLiveData<MenuItemType> cameraControlMenuClickListenerLiveData = new MutableLiveData<>();
    public final MutableLiveData<MenuItemType> captureControlMenuClickListenerLiveData = new MutableLiveData<>();
    public final MutableLiveData<MenuItemState[]> mainMenuItemStatesLiveData = new MutableLiveData<>();
    /** Whether each main menu item is shown, as last published; the flash items only once a camera publishes them. */
    public final Map<MenuItemType, Boolean> mainMenuItemStates = new EnumMap<>(Map.of(MenuItemType.FLASH_ON, false, MenuItemType.FLASH_OFF, false));
    public final MutableLiveData<Boolean> closeChildFragmentLiveData = new MutableLiveData<>();
    public final MutableLiveData<NavigationData> navigationButtonChangeListenerLiveData = new MutableLiveData<>();
    public final MutableLiveData<Boolean> showLicenseManagerListenerLiveData = new MutableLiveData<>();
    public final MutableLiveData<Boolean> mHideWorkHoursUIListenerLiveData = new MutableLiveData<>();
    public final MutableLiveData<Boolean> mDatabaseSizeWarningListenerLiveData = new MutableLiveData<>();
    public final MutableLiveData<Pair<Boolean, Integer>> progressBarVisibleStateLiveData = new MutableLiveData<>();
    /**
     * First is network connectivity, second is server reachability. It starts as (false, false),
     * so the setters below normally find a previous pair from which to keep the other half.
     */
    public final MutableLiveData<Pair<Boolean, Boolean>> mConnectivityStatusesLiveData = new MutableLiveData<>(new Pair<>(false, false));
    public final MutableLiveData<SyncProgressData> syncProgressChangeListenerLiveData = new MutableLiveData<>();
    public final MutableLiveData<Pair<EventlogView, ReportView>> workHourTimerLiveData = new MutableLiveData<>();
    private final MutableLiveData<StartUpState> startupStateLiveData = new MutableLiveData<>();
    private final MutableLiveData<ObserverResource<Pair<FileImportExportError, String>>> diagnosticDataExportLiveData = new MutableLiveData<>();

    public String mMinServerVersion;
    public String mVersionName;
    public List<String> mLicenseProductComponents;
    public boolean misDeviceAdmin;
    public boolean mIsStandaloneAdmin;
    public NCheckUserDetailView mNCheckUserDetailView;
    public Long openingAppointmentId;
    public long mServerWorkedTimeSeconds;
    /**
     * Holds the milliseconds since the server last sent work hours, set by updateWorkHourTimer. It
     * keeps its old value when the retrieval time is missing or can't be parsed.
     */
    public long mDeviceWorkedTimeMillis;

    /**
     * A single thread, so work-hour reads and exports run in submission order and two exports
     * never use the cache zip at the same time.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Records each state in the map, where a later duplicate type overwrites an earlier one, then
     * publishes the very array passed in; because of setValue it must be called on the main
     * thread.
     */
    public void updateMainMenuItemStates(MenuItemState... states) {
        for (MenuItemState state : states) {
            mainMenuItemStates.put(state.getMenuItemType(), state.isVisible());
        }
        mainMenuItemStatesLiveData.setValue(states);
    }

    public boolean isAttendant(Context context) {
        return AppSettings.isAttendant(context);
    }

    /**
     * Replaces only the network half of the pair and keeps the server half; with no previous pair
     * the server half becomes false.
     */
    public void setNetworkConnectivityStatus(boolean connected) {
        Pair<Boolean, Boolean> current = mConnectivityStatusesLiveData.getValue();
        mConnectivityStatusesLiveData.setValue(new Pair<>(connected, current != null ? current.second : Boolean.FALSE));
    }

    /** A null status means the server was not reached. */
    public void setServerConnectivityStatus(Boolean online) {
        Pair<Boolean, Boolean> current = mConnectivityStatusesLiveData.getValue();
        // Null and false both store false, so only an explicit true counts as online.
        mConnectivityStatusesLiveData.setValue(new Pair<>(current != null ? current.first : Boolean.FALSE, online != null && online));
    }

    public LiveData<StartUpState> getStartupStateLiveData() {
        return startupStateLiveData;
    }

    public void setStartUpState(StartUpState startUpState) {
        startupStateLiveData.setValue(startUpState);
    }

    /**
     * Refreshes the work-hour display: the given event, or else the summary's last event, with the
     * summary's report; the retrieval time is when the server last sent work hours. Only a device
     * registered to a person has the person's work hours. The summary reads the database, so it is
     * read in the background; what can't be read leaves the display as it was.
     */
    public void updateWorkHourTimer(EventlogView eventlogView, String retrievalDateTime, PersonWorkHoursSummery summery) {
        // Without personal registration nothing changes, neither the worked-time offset nor the
        // display.
        if (!DeviceSettings.isPersonalRegistration()) {
            return;
        }
        if (retrievalDateTime != null) {
            try {
                // Computes the elapsed time since retrieval: a retrieval at 08:00:00 and a current
                // time of 08:05:30 give 330000 ms. A parse failure is logged and the previous
                // value stays.
                mDeviceWorkedTimeMillis = new Date().getTime() - DateUtil.getYMDHMSSFormat().parse(retrievalDateTime).getTime();
            } catch (Exception e) {
                LoggerUtil.log(LOG_TAG, "Invalid work hour retrieval time: " + retrievalDateTime);
            }
        }
        executor.execute(() -> {
            try {
                // An event passed in wins over the summary's last event; with neither, the event
                // half is null.
                EventlogView lastEvent = eventlogView != null ? eventlogView : (summery != null ? summery.lastEventLog() : null);
                ReportView report = summery != null ? summery.WorkHoursReport() : null;
                // Uses postValue because this runs off the main thread; a pair of nulls is still
                // posted when there is neither a summary nor an event.
                workHourTimerLiveData.postValue(new Pair<>(lastEvent, report));
            } catch (Exception e) {
                LoggerUtil.log(LOG_TAG, "Failed to read work hours: ", e);
            }
        });
    }

    public LiveData<ObserverResource<Pair<FileImportExportError, String>>> getDiagnosticDataExportLiveData() {
        return diagnosticDataExportLiveData;
    }

    /** Zips the diagnostic folders (licences, device logs, and the database if asked) into the folder. */
    public void exportDiagnosticDataToFile(Context context, boolean includeDB, File folder) {
        // Set synchronously so that observers show loading before the job starts; this method must
        // therefore be called on the main thread.
        diagnosticDataExportLiveData.setValue(new ObserverLoading<>());
        executor.execute(() -> {
            // The file is created before any zip exists, so an export that finds no diagnostic
            // data still leaves an empty file in the folder.
            File target = new File(folder, diagnosticFileName());
            try (OutputStream outputStream = new FileOutputStream(target)) {
                postDiagnosticResult(new ObserverSuccess<>(writeDiagnosticData(context, includeDB, outputStream, target.getAbsolutePath())));
            } catch (IOException e) {
                LoggerUtil.log(LOG_TAG, "Failed to export diagnostic data: ", e);
                // Only IOException is caught here. It is reported as a success resource carrying
                // OUT_OF_MEMORY and the target path, so observers tell outcomes apart by the error
                // code inside.
                postDiagnosticResult(new ObserverSuccess<>(new Pair<>(FileImportExportError.OUT_OF_MEMORY, target.getAbsolutePath())));
            }
        });
    }

    /** Like {@link #exportDiagnosticDataToFile}, into a folder chosen with the document picker. */
    public void exportDiagnosticDataToUri(Context context, boolean includeDB, Uri treeUri) {
        diagnosticDataExportLiveData.setValue(new ObserverLoading<>());
        executor.execute(() -> {
            try {
                // A null tree folder, or a document the provider refused to create, ends as
                // UNIDENTIFIED_ERROR with no name.
                DocumentFile folder = DocumentFile.fromTreeUri(context, treeUri);
                DocumentFile document = folder != null ? folder.createFile("application/zip", diagnosticFileName()) : null;
                if (document == null) {
                    postDiagnosticResult(new ObserverSuccess<>(new Pair<>(FileImportExportError.UNIDENTIFIED_ERROR, null)));
                    return;
                }
                try (OutputStream outputStream = context.getContentResolver().openOutputStream(document.getUri())) {
                    postDiagnosticResult(new ObserverSuccess<>(writeDiagnosticData(context, includeDB, outputStream, document.getName())));
                }
            } catch (Exception e) {
                LoggerUtil.log(LOG_TAG, "Failed to export diagnostic data: ", e);
                postDiagnosticResult(new ObserverError<>(e.getMessage()));
            }
        });
    }

    /** The result, then Complete (which takes the progress indicator down), in this order on the main thread. */
    private void postDiagnosticResult(ObserverResource<Pair<FileImportExportError, String>> result) {
        // Both values are set inside one main-thread runnable; two quick postValue calls could
        // deliver only the last one, so the result would be lost behind Complete.
        mainHandler.post(() -> {
            diagnosticDataExportLiveData.setValue(result);
            diagnosticDataExportLiveData.setValue(new ObserverComplete<>());
        });
    }

    private static String diagnosticFileName() {
        // Spaces become underscores and colons become hyphens, so the name carries neither
        // character.
        return "diagnostic_" + DateUtil.getYMDHMSSFormat().format(new Date()).replace(' ', '_').replace(':', '-') + ".zip";
    }

    private static Pair<FileImportExportError, String> writeDiagnosticData(Context context, boolean includeDB, OutputStream outputStream, String name) throws IOException {
        List<File> folders = AppStorageUtil.getDiagnosticFolders(includeDB);
        // zip4j writes to a File, so the archive is built in the cache first and then streamed to
        // either destination; every export reuses this fixed name.
        File temp = new File(context.getCacheDir(), "diagnostic.zip");
        // Removes a leftover archive from an earlier failed run, which addFolder would otherwise
        // extend instead of starting fresh.
        temp.delete();
        boolean any = false;
        try (ZipFile zipFile = new ZipFile(temp)) {
            for (File folder : folders) {
                if (folder != null && folder.exists()) {
                    zipFile.addFolder(folder);
                    any = true;
                }
            }
        }
        // When no folder exists, nothing is copied, so the destination stays empty and the result
        // carries NO_DIAGNOSTIC_DATA.
        if (!any) {
            return new Pair<>(FileImportExportError.NO_DIAGNOSTIC_DATA, name);
        }
        // If copying throws, the temporary zip stays in the cache until the next export deletes
        // it.
        java.nio.file.Files.copy(temp.toPath(), outputStream);
        temp.delete();
        return new Pair<>(FileImportExportError.SUCCESS, name);
    }

    @Override
    protected void onCleared() {
        // shutdown lets already queued tasks finish, and their results are still posted.
        executor.shutdown();
    }
}
