/*
 * Runs work-hour and event-log report queries and CSV export off the main thread, each publishing
 * loading, success-and-complete or error states to its own LiveData. The generate methods dispose
 * their previous subscription before starting, so only the latest query reaches its LiveData.
 * exportReport reruns the chosen query and hands the rows to exportToFile. That method serializes
 * each row with Jackson and picks fields by column name to build CSV lines. exportReport then
 * copies the temporary file into the downloads folder through DownloadUtil and deletes the
 * temporary copy.
 */
package com.pelnenor.ncheck.activity.controlpanel.viewmodel;

import android.content.Context;
import android.util.Pair;

import androidx.lifecycle.ViewModel;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.disposables.Disposable;
import androidx.lifecycle.MutableLiveData;
import io.reactivex.rxjava3.observers.DisposableObserver;
import com.pelnenor.commonutils.bo.NCheckResponse;
import com.pelnenor.commonutils.bo.Person;
import com.pelnenor.commonutils.bo.view.ObserverComplete;
import com.pelnenor.commonutils.bo.view.ObserverError;
import com.pelnenor.commonutils.bo.view.ObserverLoading;
import com.pelnenor.commonutils.bo.view.ObserverSuccess;
import com.pelnenor.commonutils.util.AppStorageUtil;
import com.pelnenor.commonutils.util.CSVUtils;
import com.pelnenor.commonutils.util.DateUtil;
import com.pelnenor.commonutils.util.DownloadUtil;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.commonutils.view.EventlogReportView;
import com.pelnenor.commonutils.view.ReportView;
import com.pelnenor.databaseutils.DataServiceLocal;
import com.pelnenor.ncheck.activity.controlpanel.util.PersonTypeView;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ReportViewModel extends ViewModel {

    private static final String LOG_TAG = ReportViewModel.class.getSimpleName();

    /**
     * Screen selections kept on the ViewModel so they outlive configuration changes; nothing in
     * this class reads them.
     */
    public PersonTypeView mPersonTypeView;
    /** The person chosen in PERSON mode, kept beside the mode so that a recreated screen reports on the same person. */
    public Person mFilterPersonEntity;
    /**
     * Selects which query and which CSV column set exportReport uses; toString gives a readable
     * label for each choice.
     */
    public enum ReportType {
        WORK_HOUR {
            @Override
            public String toString() {
                return "Work hour";
            }
        },
        EVENT_LOG {
            @Override
            public String toString() {
                return "Eventlog";
            }
        }
    }

    /**
     * Raw-typed; each holds the ObserverResource states for one operation. The report LiveData
     * wrap the controller's NCheckResponse unchanged, so a non-SUCCESS status still arrives as
     * ObserverSuccess.
     */
    private MutableLiveData mWorkHourReportLiveData = new MutableLiveData();
    private MutableLiveData mEventlogReportLiveData = new MutableLiveData();
    private MutableLiveData mExportReportLiveData = new MutableLiveData();

    private Disposable mWorkHourReposeDisposable = null;
    private Disposable mEventlogReportDisposable = null;
    private Disposable mExportReportDisposable = null;

    private void disposeDisposable(Disposable mDisposable) {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    public MutableLiveData getWorkHourReportLiveData() {
        return mWorkHourReportLiveData;
    }

    public MutableLiveData getEventlogReportLiveData() {
        return mEventlogReportLiveData;
    }

    public MutableLiveData getExportReportLiveData() {
        return mExportReportLiveData;
    }

    @Override
    protected void onCleared() {
        super.onCleared();

        disposeDisposable(mEventlogReportDisposable);
        disposeDisposable(mExportReportDisposable);
        disposeDisposable(mWorkHourReposeDisposable);
    }

    /**
     * person, the dates and summarizeType are handed unchanged to getWorkhourReport.
     */
    public void generateWorkHourReport(final Person person, final Date startDate, final Date endDate, final ReportView.SummarizeType summarizeType) {
        ObservableOnSubscribe workHourObservable = new ObservableOnSubscribe<NCheckResponse<List<ReportView>>>() {
            @Override
            public void subscribe(ObservableEmitter<NCheckResponse<List<ReportView>>> emitter) {
                try {
                    NCheckResponse<List<ReportView>> listNCheckResponse = DataServiceLocal.getLocalAdminController().getWorkhourReport(person, startDate, endDate, summarizeType);
                    emitter.onNext(listNCheckResponse);
                } catch (Exception e) {
                    emitter.onError(e);
                } finally {
                    emitter.onComplete();
                }
            }
        };

        mWorkHourReportLiveData.setValue(new ObserverLoading<NCheckResponse<List<ReportView>>>());
        // Disposing the previous run first means a slower earlier query can't overwrite the newer
        // result, since a disposed observer receives nothing further.
        disposeDisposable(mWorkHourReposeDisposable);
        mWorkHourReposeDisposable = (Disposable) io.reactivex.rxjava3.core.Observable.create(workHourObservable)
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<NCheckResponse<List<ReportView>>>() {
                    @Override
                    public void onNext(NCheckResponse<List<ReportView>> listNCheckResponse) {
                        // The response is forwarded whatever its status code, so observers must
                        // check it themselves.
                        mWorkHourReportLiveData.setValue(new ObserverSuccess<>(listNCheckResponse));
                    }

                    @Override
                    public void onError(Throwable t) {
                        LoggerUtil.log(LOG_TAG, "Exception on generateWorkHourReport", t);
                        mWorkHourReportLiveData.setValue(new ObserverError<>(t.getMessage() != null ? t.getMessage() : t.toString()));
                    }

                    @Override
                    public void onComplete() {
                        mWorkHourReportLiveData.setValue(new ObserverComplete<>());
                    }
                });
    }

    public void generateEventlogReport(final Person person, final Date startDate, final Date endDate) {
        ObservableOnSubscribe eventlogObservable = new ObservableOnSubscribe<NCheckResponse<List<EventlogReportView>>>() {
            @Override
            public void subscribe(ObservableEmitter<NCheckResponse<List<EventlogReportView>>> emitter) {
                try {
                    NCheckResponse<List<EventlogReportView>> listNCheckResponse = DataServiceLocal.getLocalAdminController().getEventlogReport(person, startDate, endDate);
                    emitter.onNext(listNCheckResponse);
                } catch (Exception e) {
                    emitter.onError(e);
                } finally {
                    emitter.onComplete();
                }
            }
        };

        mEventlogReportLiveData.setValue(new ObserverLoading<NCheckResponse<List<EventlogReportView>>>());
        // Same dispose-then-subscribe order as the work-hour report, so only the latest event-log
        // query publishes.
        disposeDisposable(mEventlogReportDisposable);
        mEventlogReportDisposable = (Disposable) io.reactivex.rxjava3.core.Observable.create(eventlogObservable)
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<NCheckResponse<List<EventlogReportView>>>() {

                    @Override
                    public void onNext(NCheckResponse<List<EventlogReportView>> listNCheckResponse) {
                        mEventlogReportLiveData.setValue(new ObserverSuccess<>(listNCheckResponse));
                    }

                    @Override
                    public void onError(Throwable t) {
                        LoggerUtil.log(LOG_TAG, "Exception on generateEventlogReport", t);
                        mEventlogReportLiveData.setValue(new ObserverError<>(t.getMessage() != null ? t.getMessage() : t.toString()));
                    }

                    @Override
                    public void onComplete() {
                        mEventlogReportLiveData.setValue(new ObserverComplete<>());
                    }
                });
    }


    /**
     * context is only handed to DownloadUtil.saveToDownloadFolder. The report is queried again
     * here rather than taken from the generate LiveData, so the file reflects the arguments passed
     * to this call.
     */
    public void exportReport(final Context context, final ReportType filterReportType, final Person person, final Date startDate, final Date endDate, final ReportView.SummarizeType summarizeType) {
        ObservableOnSubscribe exportReportObservable = new ObservableOnSubscribe<Pair<Boolean, String>>() {
            @Override
            public void subscribe(ObservableEmitter<Pair<Boolean, String>> emitter) {
                try {
                    // Both stay null when the query returns no response or no list, or when the
                    // report type matches neither branch. In those cases they are passed to
                    // saveToDownloadFolder as null.
                    String fileName = null;
                    File exportFile  = null;
                    if (filterReportType == ReportType.WORK_HOUR) {
                        NCheckResponse<List<ReportView>> reportResponse = DataServiceLocal.getLocalAdminController().getWorkhourReport(person, startDate, endDate, summarizeType);
                        if (reportResponse != null && reportResponse.getReturnValue() != null) {
                            // Column names double as Jackson property names: exportToFile looks
                            // each one up in the serialized row, so a ReportView field renamed
                            // without updating this list leaves that column blank.
                            String[] headerRecord = {"firstName", "lastName", "employeeCode", "email", "primaryTelephone", "address1",
                                    "address2", "city", "country", "stateProvinceRegion", "zipOrPostalCode", "barCode", "rfid", "periodStart", "periodEnd", "workHours"};
                            // Date.equals compares exact instants, so the _on_ name is used only
                            // when start and end are the same millisecond. A start of 00:00 and an
                            // end of 23:59 on one day yield a from_X_to_X name with the same date
                            // twice.
                            fileName = startDate.equals(endDate) ? "work_hour_report_on_" + DateUtil.getYMDFormat().format(startDate) + ".csv" :
                                    "work_hour_report_from_" + DateUtil.getYMDFormat().format(startDate) + "_to_" + DateUtil.getYMDFormat().format(endDate) + ".csv";
                            exportFile = exportToFile(reportResponse.getReturnValue(), headerRecord, fileName);
                        }
                    } else if (filterReportType == ReportType.EVENT_LOG) {
                        NCheckResponse<List<EventlogReportView>> reportResponse = DataServiceLocal.getLocalAdminController().getEventlogReport(person, startDate, endDate);
                        if (reportResponse != null && reportResponse.getReturnValue() != null) {
                            String[] headerRecord = {"firstName", "lastName", "employeeCode", "email", "primaryTelephone", "address1",
                                    "address2", "city", "country", "stateProvinceRegion", "zipOrPostalCode", "barCode", "rfid", "createdAt", "shiftStart", "eventType", "eventLocalTime", "timeZoneString"};

                            fileName = startDate.equals(endDate) ? "eventlog_report_on_" + DateUtil.getYMDFormat().format(startDate) + ".csv" :
                                    "eventlog_report_from_" + DateUtil.getYMDFormat().format(startDate) + "_to_" + DateUtil.getYMDFormat().format(endDate) + ".csv";

                            exportFile = exportToFile(reportResponse.getReturnValue(), headerRecord, fileName);
                        }
                    }

                    // The copy to the downloads folder finishes before the temporary file is
                    // deleted. The emitted pair is whatever DownloadUtil returns.
                    Pair<Boolean, String> savedData =  DownloadUtil.saveToDownloadFolder(context, exportFile, fileName, "csv");
                    // The temporary file in the app directory is removed whether or not the copy
                    // succeeded, as long as it exists.
                    if (exportFile != null && exportFile.exists()) {
                        exportFile.delete();
                    }
                    emitter.onNext(savedData);
                } catch (Exception e) {
                    emitter.onError(e);
                } finally {
                    emitter.onComplete();
                }
            }
        };

        mExportReportLiveData.setValue(new ObserverLoading<Pair<Boolean, String>>());
        disposeDisposable(mExportReportDisposable);
        mExportReportDisposable = (Disposable) io.reactivex.rxjava3.core.Observable.create(exportReportObservable)
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Pair<Boolean, String>>() {
                    @Override
                    public void onNext(Pair<Boolean, String> result) {
                        mExportReportLiveData.setValue(new ObserverSuccess<>(result));
                    }

                    @Override
                    public void onError(Throwable t) {
                        LoggerUtil.log(LOG_TAG, "Exception on exportReport", t);
                        mExportReportLiveData.setValue(new ObserverError<>(t.getMessage() != null ? t.getMessage() : t.toString()));
                    }

                    @Override
                    public void onComplete() {
                        mExportReportLiveData.setValue(new ObserverComplete<>());
                    }
                });
    }

    /**
     * Builds a File in the app directory named fileName. Each list element becomes one row whose
     * cells follow headerRecord order.
     */
    private File exportToFile(List<?> list, String[] headerRecord, String fileName) {
        File file = null;
        try {
            file = new File(AppStorageUtil.getAppDir(), fileName);
            List<String[]> rowDataList = new ArrayList<>();
            ObjectMapper mapper = new ObjectMapper();
            // Null fields are left out of the tree, so they read as missing below and become empty
            // cells.
            mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
            // Date-valued fields come out of valueToTree as text in this pattern, and that text is
            // what lands in date columns such as createdAt.
            mapper.setDateFormat(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US));
            for (Object object : list) {
                String[] rowArray = new String[headerRecord.length];

                //convert to tree and get value based on field name
                JsonNode jsonNodeRecord = mapper.valueToTree(object);

                // A header with no matching property gives a null node and an empty cell rather
                // than an error.
                for (int i = 0; i < headerRecord.length; i++) {
                    JsonNode node = jsonNodeRecord.get(headerRecord[i]);
                    // Only workHours is converted: its value is divided by 3600 and rounded
                    // half-up to two places. For example, 30600 becomes 8.5 and 5000 becomes 1.39.
                    if (headerRecord[i].equals("workHours") && node != null) {
                        // A non-numeric value throws NumberFormatException here, which jumps to
                        // the catch below. The CSV is then not written and the error is only
                        // logged.
                        double workhours = Double.valueOf(node.asText());

                        // BigDecimal.valueOf starts from the double's shortest decimal string, so
                        // for 5000 the rounding acts on 1.3888888888888888.
                        BigDecimal result = BigDecimal.valueOf(workhours / 3600).setScale(2, RoundingMode.HALF_UP);

                        // doubleValue drops trailing zeros, so a rounded 8.50 is written as 8.5.
                        rowArray[i] = String.valueOf(result.doubleValue());
                    } else {
                        rowArray[i] = node != null ? node.asText() : "";
                    }
                }
                rowDataList.add(rowArray);
            }

            // All rows are built before this single write, so an exception while building them
            // means this call writes nothing.
            CSVUtils.writerCSV(file.getAbsolutePath(), headerRecord, rowDataList);
        } catch (Exception e) {
            LoggerUtil.log(LOG_TAG, "Exception in exportToFile :", e);
        } finally {
            // the file is returned even when writing failed
            return file;
        }
    }
}
