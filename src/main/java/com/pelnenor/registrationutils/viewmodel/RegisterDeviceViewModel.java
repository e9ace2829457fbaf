/*
 * Backs the registration screen. It runs LAN server discovery and token-based device registration
 * on RxJava's io scheduler and delivers results on the main thread. Results go through LiveData as
 * ObserverLoading, then ObserverSuccess, then ObserverComplete, or ObserverError on failure. A
 * separate LiveData drives the progress bar. Both subscriptions are kept as Disposables and
 * released in onCleared. mURL and mToken must be set before v5RegisterDevice is called, because
 * the background work reads them.
 */
package com.pelnenor.registrationutils.viewmodel;

import android.app.Activity;
import android.util.Pair;

import androidx.lifecycle.ViewModel;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.disposables.Disposable;
import androidx.lifecycle.MutableLiveData;
import io.reactivex.rxjava3.observers.DisposableObserver;
import com.pelnenor.commonutils.bo.Application;
import com.pelnenor.commonutils.bo.Device;
import com.pelnenor.commonutils.bo.DeviceView;
import com.pelnenor.commonutils.bo.NCheckResponse;
import com.pelnenor.commonutils.bo.NCheckResponseStatus;
import com.pelnenor.commonutils.bo.view.ObserverComplete;
import com.pelnenor.commonutils.bo.view.ObserverError;
import com.pelnenor.commonutils.bo.view.ObserverLoading;
import com.pelnenor.commonutils.bo.view.ObserverSuccess;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.util.EventToast;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.commonutils.util.NetworkUtil;
import com.pelnenor.commonutils.util.SSLUtil;
import com.pelnenor.commonutils.util.URLUtil;
import com.pelnenor.registrationutils.R;
import com.pelnenor.registrationutils.network.DeviceControllerUtil;
import com.pelnenor.registrationutils.util.RegistrationViewEnum;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

public class RegisterDeviceViewModel extends ViewModel {
	private static final String LOG_TAG = RegisterDeviceViewModel.class.getSimpleName();
	public RegistrationViewEnum mRegistrationState;
	private Disposable mSearchServerDisposable = null;
	private Disposable mV5RegistrationDisposable = null;
	/**
	 * Read on the io thread by v5RegisterDevice, so it must be assigned before that call.
	 */
	public String mToken;

	public String mTokenError;
	public String mURL;
	/**
	 * These LiveData fields are raw, so observers cast the Observer* wrappers or Pair values they
	 * receive.
	 */
	public MutableLiveData registrationStateListenerLiveData = new MutableLiveData();
	public MutableLiveData mV5RegistrationLivedata = new MutableLiveData();
	/**
	 * Holds a Pair of visibility and string resource: true with a message id while work runs, and
	 * false with null once it ends.
	 */
	public MutableLiveData progressBarVisibleStateLiveData = new MutableLiveData();
	public MutableLiveData mNCheckServerLiveData = new MutableLiveData();

	public String getBaseURL() {
		return URLUtil.getBaseURL(mURL);
	}

	public String getServerURL(String url) {
		String urlTemp = URLUtil.getBaseURL(url);
		if (!(urlTemp.startsWith("https://") || urlTemp.startsWith("http://")) && urlTemp.length() > 0) {
			urlTemp = "https://" + urlTemp;
		}
		return urlTemp;
	}

	/**
	 * The null check covers a search or registration that was never started, since both fields
	 * begin as null.
	 */
	private void disposeDisposable(Disposable disposable) {
		if (disposable != null && !disposable.isDisposed()) {
			disposable.dispose();
		}
	}

	@Override
	protected void onCleared() {
		super.onCleared();

		disposeDisposable(mSearchServerDisposable);
		disposeDisposable(mV5RegistrationDisposable);
	}

	public void searchServers() {
		ObservableOnSubscribe<String[]> serverSearch = new ObservableOnSubscribe<String[]>() {
			@Override
			public void subscribe(final ObservableEmitter<String[]> emitter) {
				try {
					// A null result is turned into an empty array, so a successful search always
					// delivers an array.
					String[] servers = NetworkUtil.sendAndRecieveDatagram();
					if (servers != null) {
						emitter.onNext(servers);
					} else {
						String[] emptyUrlsList = new String[0];
						emitter.onNext(emptyUrlsList);
					}

				} catch (Exception ex) {
					// For an emitter from Observable.create, onError ends the stream, and the
					// onComplete in finally is then ignored. As a result the observer gets exactly
					// one of onError or onComplete.
					emitter.onError(ex);
				} finally {
					emitter.onComplete();
				}
			}
		};

		// The progress bar is shown before the search starts and hidden in onComplete or onError.
		progressBarVisibleStateLiveData.setValue(new Pair<>(true, R.string.retrieving_server_url));
		mNCheckServerLiveData.setValue(new ObserverLoading<String[]>());
		// subscribeWith returns the observer itself, which is a DisposableObserver, so it can be
		// stored for disposal in onCleared.
		mSearchServerDisposable = (Disposable) io.reactivex.rxjava3.core.Observable.create(serverSearch).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<String[]>() {
			@Override
			public void onComplete() {
				mNCheckServerLiveData.setValue(new ObserverComplete<String[]>());
				progressBarVisibleStateLiveData.setValue(new Pair<>(false, null));
			}

			@Override
			public void onError(Throwable e) {
				mNCheckServerLiveData.setValue(new ObserverError<String[]>(String.valueOf(e.getMessage())));
				progressBarVisibleStateLiveData.setValue(new Pair<>(false, null));
				LoggerUtil.log(LOG_TAG, "searchServers onError: ", e);
			}

			@Override
			public void onNext(String[] strings) {
				// onNext runs before onComplete, so observers see Success followed by Complete.
				mNCheckServerLiveData.setValue(new ObserverSuccess<>(strings));
			}
		});
	}

	public void v5RegisterDevice(final String versionName, final Application currentApplication, final boolean isOnStandaloneServer) {

		ObservableOnSubscribe<NCheckResponse<DeviceView>> registration = new ObservableOnSubscribe<NCheckResponse<DeviceView>>() {
			@Override
			public void subscribe(final ObservableEmitter<NCheckResponse<DeviceView>> emitter) {
				try {
					// On a standalone server no request is made, and a SUCCESS response with a
					// null body is emitted directly.
					if (isOnStandaloneServer) {
						emitter.onNext(new NCheckResponse<>(null, NCheckResponseStatus.SUCCESS));
					} else {
						String serverURL = getServerURL(mURL);
						Device device = DeviceSettings.getNewDevice(versionName, currentApplication);
						Pair<SSLSocketFactory, X509TrustManager> socketFactoryPair = SSLUtil.getSslForTrustedSites(false, null, null);
						// The response is passed on whatever its status, so the observer of
						// mV5RegistrationLivedata must check it.
						NCheckResponse<DeviceView> nCheckResponse = DeviceControllerUtil.registerByTokenView(serverURL, device, mToken, socketFactoryPair);
						emitter.onNext(nCheckResponse);
					}
				} catch (Exception ex) {
					emitter.onError(ex);
				} finally {
					emitter.onComplete();
				}
			}
		};

		progressBarVisibleStateLiveData.setValue(new Pair<>(true, R.string.registering_the_device));
		mV5RegistrationLivedata.setValue(new ObserverLoading<NCheckResponse<DeviceView>>());
		mV5RegistrationDisposable = (Disposable) io.reactivex.rxjava3.core.Observable.create(registration).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<NCheckResponse<DeviceView>>() {
			@Override
			public void onComplete() {
				mV5RegistrationLivedata.setValue(new ObserverComplete<NCheckResponse<DeviceView>>());
				progressBarVisibleStateLiveData.setValue(new Pair<>(false, null));
			}

			@Override
			public void onError(Throwable e) {
				mV5RegistrationLivedata.setValue(new ObserverError<NCheckResponse<DeviceView>>(String.valueOf(e.getMessage())));
				progressBarVisibleStateLiveData.setValue(new Pair<>(false, null));
				LoggerUtil.log(LOG_TAG, "v5RegisterDevice onError: ", e);
			}

			@Override
			public void onNext(NCheckResponse<DeviceView> deviceViewNCheckResponse) {
				mV5RegistrationLivedata.setValue(new ObserverSuccess<>(deviceViewNCheckResponse));
			}
		});
	}

	public boolean validateHostName(String url, final Activity activity) {
		// Invalid URLs fail here. A valid http URL passes this check but fails the next one and
		// shows invalid_https_url instead.
		if (!android.webkit.URLUtil.isValidUrl(url)) {
			EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.invalid_url, activity);
			return false;
		}
		if (!android.webkit.URLUtil.isHttpsUrl(url)) {
			EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.invalid_https_url, activity);
			return false;
		}
		return true;
	}
}
