/*
 * Backs the admin control panel's background jobs: a password-protected backup export to a chosen
 * folder, a restore from a chosen zip, and re-enrolment of every person, plus paged lists of
 * persons and audit logs. Each job wraps blocking work in an RxJava Observable run on the io
 * scheduler and observed on the main thread. It reports through its own MutableLiveData as
 * Loading, then Success values, then Complete or Error. Callers must set importFile or exportDir
 * before starting the matching job. Both file jobs share one Temp folder under the app's external
 * files directory, which each deletes before use and again once its work finishes normally.
 */
package com.pelnenor.ncheck.activity.controlpanel.viewmodel;

import com.pelnenor.commonutils.bo.Person;
import com.pelnenor.commonutils.bo.view.ObserverResource;
import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import androidx.documentfile.provider.DocumentFile;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.disposables.Disposable;
import androidx.lifecycle.MutableLiveData;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;
import com.pelnenor.commonutils.bo.AuditLog;
import com.pelnenor.commonutils.bo.ImportDataType;
import com.pelnenor.commonutils.bo.NCheckResponseStatus;
import com.pelnenor.commonutils.bo.view.ObserverComplete;
import com.pelnenor.commonutils.bo.view.ObserverError;
import com.pelnenor.commonutils.bo.view.ObserverLoading;
import com.pelnenor.commonutils.bo.view.ObserverSuccess;
import com.pelnenor.commonutils.exception.InvalidFileException;
import com.pelnenor.commonutils.exception.InvalidPasswordException;
import com.pelnenor.commonutils.util.DateUtil;
import com.pelnenor.commonutils.util.DebugUtil;
import com.pelnenor.commonutils.util.FileUtils;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.commonutils.util.ZipUtil;
import com.pelnenor.databaseutils.DataServiceLocal;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AdminTaskViewModel extends ViewModel {

    /**
     * Read on the io thread between persons by reEnrollTemplates; volatile so a true written from
     * another thread is seen there. Reset to false at the start of every run.
     */
    public volatile boolean cancelRenRoll = false;
    private static final String LOG_TAG = AdminTaskViewModel.class.getSimpleName();
    private Disposable mImportDisposable;
    private Disposable mExportDisposable;

    /**
     * Destination folder for exportFile; must be set before that method is called.
     */
    public DocumentFile exportDir;

    /**
     * Import state: Loading, a Success holding the restore result, then Complete; on failure an
     * Error carrying the exception's simple class name, followed by Complete.
     */
    private MutableLiveData mImportErrorStateLiveData = new MutableLiveData();

    /**
     * Zip chosen for restore, read by importFile; must be set before that method is called.
     */
    public DocumentFile importFile;

    private Disposable mReEnrollDisposable;
    private MutableLiveData<ObserverResource<Boolean>> mExportDataStateLiveData = new MutableLiveData<>();
    /**
     * Re-enrol state: Loading, then one Success per person holding the percentage done, then
     * Complete, or an Error with no Complete after it.
     */
    private MutableLiveData mReEnrollProgressLiveData = new MutableLiveData();

    public MutableLiveData<ObserverResource<Boolean>> getExportDataStateLiveData() {
        return mExportDataStateLiveData;
    }


    public MutableLiveData getImportErrorStateLiveData() {
        return mImportErrorStateLiveData;
    }

    private PagedList.Config pagedListConfig;

    /**
     * One paging config is shared by all three list builders: pages of 20, a first load hinted at
     * 10, prefetch distance 10, and placeholders for rows not yet loaded.
     */
    public AdminTaskViewModel() {
        pagedListConfig = new PagedList.Config.Builder()
                .setEnablePlaceholders(true)
                .setInitialLoadSizeHint(10)
                .setPrefetchDistance(10)
                .setPageSize(20)
                .build();
    }

    /**
     * Null-safe and skips already disposed jobs, so onCleared can pass jobs that never started or
     * have already ended.
     */
    private void disposeDisposable(Disposable disposable) {
        if (disposable == null || disposable.isDisposed()) {
            return;
        }
        disposable.dispose();
    }

    /**
     * Copies the chosen zip into Temp, unzips it there with the password and restores the kinds
     * whose flag is set. The Success value is true only when restoreData reports SUCCESS; with no
     * flag set, an empty set is still passed on.
     */
    public void importFile(Context context, String password, boolean personChecked, boolean eventlogChecked, boolean authenticationDataChecked) {
        ObservableOnSubscribe<Boolean> importFileObservable = new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                try {
                    File tempFolder = new File(context.getExternalFilesDir(null), "Temp");
                    // Clears leftovers from an earlier import or export so only this zip's entries
                    // reach restoreData.
                    FileUtils.deleteFileOrDirectory(tempFolder);

                    tempFolder.mkdirs();

                    final File copiedFile = new File(tempFolder, importFile.getName());

                    // ZipUtil works on a File, so the selected document is first copied out
                    // through the ContentResolver into Temp under its own name.
                    try (InputStream iStream = context.getContentResolver().openInputStream(importFile.getUri());) {
                        FileUtils.copyFile(iStream, copiedFile, true);

                        ZipUtil.unZip(copiedFile, password, tempFolder.getAbsolutePath());
                        Set<ImportDataType> backupTypeSet = new HashSet<>();
                        if (personChecked) backupTypeSet.add(ImportDataType.PERSON);
                        if (eventlogChecked) backupTypeSet.add(ImportDataType.EVENTLOGS);
                        if (authenticationDataChecked) backupTypeSet.add(ImportDataType.AUTHENTICATION_DATA);
                        emitter.onNext(DataServiceLocal.getLocalAdminController().restoreData(backupTypeSet, tempFolder).getStatusCode() == NCheckResponseStatus.SUCCESS);
                    } catch (FileNotFoundException e) {
                        emitter.onError(e);
                    } catch (IOException e) {
                        emitter.onError(e);
                    } catch (InvalidFileException e) {
                        emitter.onError(e);
                    } catch (InvalidPasswordException e) {
                        emitter.onError(e);
                    } catch (Exception e) {
                        emitter.onError(e);
                    }

                    FileUtils.deleteFileOrDirectory(tempFolder);

                } catch (Exception e) {
                    // Reached for failures outside the copy-and-restore block, such as clearing or
                    // creating Temp; the folder is then left as it is.
                    emitter.onError(e);
                } finally {
                    // Completion is signalled here; after an error Rx drops it, so onError below signals it.
                    emitter.onComplete();
                }
            }
        };

        // setValue must run on the main thread, so importFile has to be called from it; Loading is
        // set before the work is scheduled.
        mImportErrorStateLiveData.setValue(new ObserverLoading<>());

        mImportDisposable = io.reactivex.rxjava3.core.Observable.create(importFileObservable)
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new io.reactivex.rxjava3.observers.DisposableObserver<Boolean>() {
                    @Override
                    public void onComplete() {
                        mImportErrorStateLiveData.setValue(new ObserverComplete<>());
                    }

                    @Override
                    public void onError(Throwable error) {
                        LoggerUtil.log(LOG_TAG, "Exception on importFile", error);
                        // The simple class name, for example InvalidPasswordException, is sent
                        // instead of the message, which lets observers tell a wrong password from
                        // a bad file.
                        mImportErrorStateLiveData.setValue(new ObserverError<>(error.getClass().getSimpleName()));
                        onComplete();
                    }

                    @Override
                    public void onNext(Boolean success) {
                        mImportErrorStateLiveData.setValue(new ObserverSuccess<>(success));
                    }
                });
    }

    /**
     * Writes the checked kinds into Temp through backupData, zips the folder with the password
     * under a name built from the current time, and copies the zip into exportDir. Emits false
     * when backupData does not return SUCCESS and true only after the copy finishes.
     */
    public void exportFile(Context context, boolean personChecked, boolean eventLogsChecked, String password) {
        ObservableOnSubscribe<Boolean> validationObservable = new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                try {
                    File tempFolder = new File(context.getExternalFilesDir(null), "Temp");
                    FileUtils.deleteFileOrDirectory(tempFolder);
                    tempFolder.mkdir();

                    Set<ImportDataType> backupTypeSet = new HashSet<>();
                    if (personChecked) backupTypeSet.add(ImportDataType.PERSON);
                    if (eventLogsChecked) backupTypeSet.add(ImportDataType.EVENTLOGS);
                    boolean validationSucceed = false;
                    if (DataServiceLocal.getLocalAdminController().backupData(backupTypeSet, tempFolder).getStatusCode() == NCheckResponseStatus.SUCCESS) {
                        String fileName = DateUtil.getYMDHMSSFormat().format(new Date()) + ".zip";
                        File zippedFile = new File(tempFolder.getAbsolutePath() + File.separator + fileName);
                        ZipUtil.zipFile(tempFolder, password, zippedFile.getAbsolutePath());

                        // An earlier export with the same name is removed first so the new file
                        // takes its place.
                        DocumentFile existing = exportDir.findFile(fileName);
                        if (existing != null) existing.delete();
                        DocumentFile newFile = exportDir.createFile("application/zip, application/octet-stream, application/x-zip-compressed, multipart/x-zip", fileName);

                        try (OutputStream outputStream = context.getContentResolver().openOutputStream(newFile.getUri())) {
                            FileUtils.copyFile(zippedFile, outputStream);
                            validationSucceed = true;
                        } catch (FileNotFoundException e) {
                            // After onError the emitter is disposed, so the onNext(false) and
                            // onComplete that follow are dropped and observers see only the Error.
                            emitter.onError(e);
                        } catch (IOException e) {
                            emitter.onError(e);
                        }
                    }
                    FileUtils.deleteFileOrDirectory(tempFolder);
                    emitter.onNext(validationSucceed);
                } catch (Exception e) {
                    emitter.onError(e);
                } finally {
                    emitter.onComplete();
                }
            }
        };

        mExportDataStateLiveData.setValue(new ObserverLoading<>());

        mExportDisposable = io.reactivex.rxjava3.core.Observable.create(validationObservable)
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new io.reactivex.rxjava3.observers.DisposableObserver<Boolean>() {
                    @Override
                    public void onComplete() {
                        mExportDataStateLiveData.setValue(new ObserverComplete<>());
                    }

                    @Override
                    public void onError(Throwable error) {
                        LoggerUtil.log(LOG_TAG, "Exception on exportFile", error);
                        // Unlike import, the message text is sent; String.valueOf turns a null
                        // message into "null".
                        mExportDataStateLiveData.setValue(new ObserverError<>(String.valueOf(error.getMessage())));
                        onComplete();
                    }

                    @Override
                    public void onNext(Boolean success) {
                        mExportDataStateLiveData.setValue(new ObserverSuccess<>(success));
                    }
                });
    }

    /**
     * Each call builds a new LiveData over a fresh data source, so a new search term needs a new
     * observation.
     */
    public LiveData<PagedList<Person>> getUserLiveList(String search) {
        return new LivePagedListBuilder(DataServiceLocal.getLocalAdminController().getExistingPersonsPage(search), pagedListConfig).build();
    }

    public LiveData<PagedList<AuditLog>> getAuditlogLiveList() {
        return new LivePagedListBuilder(DataServiceLocal.getLocalAdminController().getAuditlogPage(), pagedListConfig).build();
    }

    public LiveData<PagedList<AuditLog>> getFilteredAuditlogLiveList(AuditLog.AuditAction selectedAuditActionCategory, Date startdate, Date endDate) {
        return new LivePagedListBuilder(DataServiceLocal.getLocalAdminController().getFilteredAuditlogPage(selectedAuditActionCategory, startdate, endDate), pagedListConfig).build();
    }

    /**
     * Disposing stops results reaching LiveData once the ViewModel is gone. Each field holds only
     * the latest job of its kind, so earlier jobs from repeated calls are not disposed here.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        disposeDisposable(mImportDisposable);
        disposeDisposable(mExportDisposable);
        disposeDisposable(mReEnrollDisposable);
    }

    public MutableLiveData getReEnrollProgressLiveData() {
        return mReEnrollProgressLiveData;
    }

    /**
     * Re-enrols each person id from the controller in turn and emits the integer percentage after
     * each one: with 3 ids, 1*100/3 = 33, then 66, then 100. An empty list never runs the loop
     * body, so no division by zero occurs, and the stream just completes.
     */
    public void reEnrollTemplates() {
        cancelRenRoll = false;
        ObservableOnSubscribe<Integer> reEnrollObservable = new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) {
                try {
                    List<Long> idList = DataServiceLocal.getLocalAdminController().getPersonIdList();
                    int total = idList.size();
                    int progress = 0;
                    for (Long id : idList) {
                        DebugUtil.delay(false);
                        DataServiceLocal.getLocalAdminController().reEnrollData(id);
                        emitter.onNext(++progress * 100 / total);
                        // Cancel is checked only after a person is re-enrolled and its progress
                        // sent, so setting the flag stops before the next id, not partway through
                        // a person.
                        if (cancelRenRoll) break;
                    }
                } catch (Exception e) {
                    // An exception from any person ends the loop at that person.
                    emitter.onError(e);
                } finally {
                    emitter.onComplete();
                }
            }
        };

        mReEnrollProgressLiveData.setValue(new ObserverLoading<>());

        mReEnrollDisposable = io.reactivex.rxjava3.core.Observable.create(reEnrollObservable)
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new io.reactivex.rxjava3.observers.DisposableObserver<Integer>() {
                    @Override
                    public void onComplete() {
                        mReEnrollProgressLiveData.setValue(new ObserverComplete<>());
                    }

                    @Override
                    public void onError(Throwable error) {
                        LoggerUtil.log(LOG_TAG, "Exception on reEnrollTemplates", error);
                        // onComplete is not called here, so after a failure the LiveData stays at
                        // Error.
                        mReEnrollProgressLiveData.setValue(new ObserverError<>(String.valueOf(error.getMessage())));
                    }

                    @Override
                    public void onNext(Integer progress) {
                        mReEnrollProgressLiveData.setValue(new ObserverSuccess<>(progress));
                    }
                });
    }
}
