/*
 * Loads and saves control-panel settings, the default peripheral configuration and the external
 * executable list on the RxJava io scheduler. Each operation reports its state to a LiveData,
 * either as loading, then success, then complete, or as loading, then error. Each public action
 * sets loading on the calling thread, runs one blocking call to the local admin controller inside
 * an Observable, and delivers the result on the Android main thread. saveSettings and
 * updatePeripheralConfig both report into the same save-state LiveData, so observers cannot tell
 * them apart by channel. Subscriptions are kept in fields and disposed when the ViewModel is
 * cleared.
 */
package com.pelnenor.ncheck.activity.controlpanel.viewmodel;

import com.pelnenor.commonutils.bo.view.ObserverResource;
import androidx.lifecycle.ViewModel;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.disposables.Disposable;
import androidx.lifecycle.MutableLiveData;
import io.reactivex.rxjava3.observers.DisposableObserver;
import com.pelnenor.commonutils.bo.ExternalExecutable;
import com.pelnenor.commonutils.bo.NCheckResponse;
import com.pelnenor.commonutils.bo.PeripheralConfiguration;
import com.pelnenor.commonutils.bo.SettingsKey;
import com.pelnenor.commonutils.bo.view.ObserverComplete;
import com.pelnenor.commonutils.bo.view.ObserverError;
import com.pelnenor.commonutils.bo.view.ObserverLoading;
import com.pelnenor.commonutils.bo.view.ObserverSuccess;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.databaseutils.DataServiceLocal;

import java.util.List;
import java.util.Map;

public class ControlPanelSettingsViewModel extends ViewModel {

	private static final String LOG_TAG = ControlPanelSettingsViewModel.class.getSimpleName();

	/**
	 * Shared by saveSettings and updatePeripheralConfig; both emit Boolean true when their writes
	 * finish without an exception.
	 */
	private MutableLiveData<ObserverResource> mSettingSaveStateLiveData = new MutableLiveData<>();
	private MutableLiveData<ObserverResource> mSettingsLiveData = new MutableLiveData<>();
	private MutableLiveData<ObserverResource> mPeripheralConfigLiveData = new MutableLiveData<>();
	private MutableLiveData<ObserverResource> mExternalExeLiveData = new MutableLiveData<>();

	/**
	 * Each disposable field holds the subscription from the latest call of its method, and that
	 * subscription is what onCleared disposes.
	 */
	private Disposable mSettingsDisposable = null;
	private Disposable mPeripheralConfigDisposable = null;
	private Disposable mExternalExeDisposable = null;
	private Disposable mSettingSaveStateDisposable = null;
	private Disposable mUpdatePeripheralConfigLiveData = null;

	@Override
	protected void onCleared() {
		super.onCleared();
		disposeDisposable(mSettingsDisposable);
		disposeDisposable(mPeripheralConfigDisposable);
		disposeDisposable(mExternalExeDisposable);
		disposeDisposable(mSettingSaveStateDisposable);
		disposeDisposable(mUpdatePeripheralConfigLiveData);
	}

	/**
	 * Skips null (never started) and already finished subscriptions; disposing a live one stops
	 * any further delivery to its LiveData.
	 */
	private void disposeDisposable(Disposable disposable) {
		if (disposable != null && !disposable.isDisposed()) {
			disposable.dispose();
		}
	}

	public void getExternalExe(long parentId) {
		// Every loader in this class uses this emitter pattern. The finally always calls
		// onComplete, but RxJava ignores it after onError, so a failure leaves the LiveData on
		// ObserverError with no ObserverComplete after it. RxJava also turns a null return value
		// passed to onNext into a NullPointerException error.
		ObservableOnSubscribe observable = emitter -> {
			try {
				NCheckResponse<List<ExternalExecutable>> response = DataServiceLocal.getLocalAdminController().getExternalExecutableList(parentId);
				emitter.onNext(response.getReturnValue());
			} catch (Exception e) {
				emitter.onError(e);
			} finally {
				emitter.onComplete();
			}
		};

		// Set synchronously before subscribing, so observers see loading before any result;
		// LiveData.setValue also requires that this method be called on the main thread.
		mExternalExeLiveData.setValue(new ObserverLoading<>());

		// subscribeOn moves the database query to the io pool, and observeOn brings every callback
		// back to the main thread, where setValue is allowed.
		mExternalExeDisposable = (Disposable) io.reactivex.rxjava3.core.Observable.create(observable)
				.subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeWith(new DisposableObserver<List<ExternalExecutable>>() {
					@Override
					public void onNext(List<ExternalExecutable> logs) {
						mExternalExeLiveData.setValue(new ObserverSuccess<>(logs));
					}

					@Override
					public void onError(Throwable e) {
						LoggerUtil.log(LOG_TAG, "Exception on getPeripheralConfiguration", e);
						// String.valueOf turns a null exception message into the text "null"
						// instead of passing null into ObserverError.
						mExternalExeLiveData.setValue(new ObserverError<>(String.valueOf(e.getMessage())));
					}

					@Override
					public void onComplete() {
						mExternalExeLiveData.setValue(new ObserverComplete<>());
					}
				});
	}

	public MutableLiveData<ObserverResource> getExternalExeLiveData() {
		return mExternalExeLiveData;
	}

	public MutableLiveData<ObserverResource> getPeripheralConfigLiveData() {
		return mPeripheralConfigLiveData;
	}

	public void getPeripheralConfiguration() {
		ObservableOnSubscribe observable = emitter -> {
			try {
				// No id is passed; only the default configuration is loaded.
				NCheckResponse<PeripheralConfiguration> response = DataServiceLocal.getLocalAdminController().getDefaltPeripheralConfiguration();
				emitter.onNext(response.getReturnValue());
			} catch (Exception e) {
				emitter.onError(e);
			} finally {
				emitter.onComplete();
			}
		};

		mPeripheralConfigLiveData.setValue(new ObserverLoading<>());

		mPeripheralConfigDisposable = (Disposable) io.reactivex.rxjava3.core.Observable.create(observable)
				.subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeWith(new DisposableObserver<PeripheralConfiguration>() {
					@Override
					public void onNext(PeripheralConfiguration logs) {
						mPeripheralConfigLiveData.setValue(new ObserverSuccess<>(logs));
					}

					@Override
					public void onError(Throwable e) {
						LoggerUtil.log(LOG_TAG, "Exception on getPeripheralConfiguration", e);
						mPeripheralConfigLiveData.setValue(new ObserverError<>(String.valueOf(e.getMessage())));
					}

					@Override
					public void onComplete() {
						mPeripheralConfigLiveData.setValue(new ObserverComplete<>());
					}
				});
	}

	public MutableLiveData<ObserverResource> getSettingSaveStateLiveData() {
		return mSettingSaveStateLiveData;
	}

	/**
	 * Fetches every stored setting, then trims the map to the requested keys. For example, stored
	 * {A, B, C} with settingsList [A, C, D] gives {A, C}. A requested key that is not stored is
	 * simply absent, and an empty list yields an empty map.
	 */
	public void getSettings(List<SettingsKey> settingsList) {
		ObservableOnSubscribe observable = emitter -> {
			try {
				// The retainAll below edits the map returned in this response in place, rather
				// than a copy.
				NCheckResponse<Map<SettingsKey, String>> response = DataServiceLocal.getLocalAdminController().getAllSettings();
				// keep only the requested settings
				response.getReturnValue().keySet().retainAll(settingsList);
				emitter.onNext(response.getReturnValue());
			} catch (Exception e) {
				emitter.onError(e);
			} finally {
				emitter.onComplete();
			}
		};

		mSettingsLiveData.setValue(new ObserverLoading<>());

		mSettingsDisposable = (Disposable) io.reactivex.rxjava3.core.Observable.create(observable)
				.subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeWith(new DisposableObserver<Map<SettingsKey, String>>() {
					@Override
					public void onNext(Map<SettingsKey, String> logs) {
						mSettingsLiveData.setValue(new ObserverSuccess<>(logs));
					}

					@Override
					public void onError(Throwable e) {
						LoggerUtil.log(LOG_TAG, "Exception on generateEventlogReport", e);
						mSettingsLiveData.setValue(new ObserverError<>(String.valueOf(e.getMessage())));
					}

					@Override
					public void onComplete() {
						mSettingsLiveData.setValue(new ObserverComplete<>());
					}
				});
	}

	public MutableLiveData<ObserverResource> getSettingsLiveData() {
		return mSettingsLiveData;
	}

	/**
	 * Writes each entry with a separate updateSetting call. The first exception ends the loop, so
	 * later entries are not written and the LiveData receives an error. An empty map writes
	 * nothing and still reports success.
	 */
	public void saveSettings(Map<SettingsKey, String> settingsKeyStringMap) {
		ObservableOnSubscribe observable = emitter -> {
			try {
				for (Map.Entry<SettingsKey, String> entry : settingsKeyStringMap.entrySet()) {
					DataServiceLocal.getLocalAdminController().updateSetting(entry.getKey(), entry.getValue());
				}

				// A constant true: success means the loop was reached and finished, not any value
				// returned by the updates.
				emitter.onNext(true);
			} catch (Exception e) {
				emitter.onError(e);
			} finally {
				emitter.onComplete();
			}
		};

		mSettingSaveStateLiveData.setValue(new ObserverLoading<>());

		mSettingSaveStateDisposable = (Disposable) io.reactivex.rxjava3.core.Observable.create(observable)
				.subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeWith(new DisposableObserver<Boolean>() {
					@Override
					public void onNext(Boolean value) {
						mSettingSaveStateLiveData.setValue(new ObserverSuccess<>(value));
					}

					@Override
					public void onError(Throwable e) {
						LoggerUtil.log(LOG_TAG, "Exception on generateEventlogReport", e);
						mSettingSaveStateLiveData.setValue(new ObserverError<>(String.valueOf(e.getMessage())));
					}

					@Override
					public void onComplete() {
						mSettingSaveStateLiveData.setValue(new ObserverComplete<>());
					}
				});
	}

	/**
	 * Updates the executable first, then the configuration; if the first call throws, the second
	 * is never made. Because it reports into the save-state LiveData, its loading, success and
	 * complete sequence looks the same to observers as the one from saveSettings.
	 */
	public void updatePeripheralConfig(ExternalExecutable externalExecutable, PeripheralConfiguration configuration) {
		ObservableOnSubscribe observable = emitter -> {
			try {
				DataServiceLocal.getLocalAdminController().updateExternalExecutable(externalExecutable);
				DataServiceLocal.getLocalAdminController().updatePeripheralConfiguration(configuration);
				emitter.onNext(true);
			} catch (Exception e) {
				emitter.onError(e);
			} finally {
				emitter.onComplete();
			}
		};

		mSettingSaveStateLiveData.setValue(new ObserverLoading<>());

		// Although it shares the save-state LiveData, this subscription has its own field, so
		// onCleared disposes it separately from the saveSettings one.
		mUpdatePeripheralConfigLiveData = (Disposable) io.reactivex.rxjava3.core.Observable.create(observable)
				.subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeWith(new DisposableObserver<Boolean>() {
					@Override
					public void onNext(Boolean value) {
						mSettingSaveStateLiveData.setValue(new ObserverSuccess<>(value));
					}

					@Override
					public void onError(Throwable e) {
						LoggerUtil.log(LOG_TAG, "Exception on generateEventlogReport", e);
						mSettingSaveStateLiveData.setValue(new ObserverError<>(String.valueOf(e.getMessage())));
					}

					@Override
					public void onComplete() {
						mSettingSaveStateLiveData.setValue(new ObserverComplete<>());
					}
				});
	}
}
