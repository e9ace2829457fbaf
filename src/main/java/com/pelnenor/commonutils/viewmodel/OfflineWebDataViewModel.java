package com.pelnenor.commonutils.viewmodel;

import android.content.Context;
import android.util.Pair;
import android.webkit.CookieManager;

import androidx.lifecycle.ViewModel;

import com.microsoft.clarity.he.d;
import com.microsoft.clarity.he.e;
import com.microsoft.clarity.n3.m;
import com.microsoft.clarity.re.a;
import com.microsoft.clarity.yf.e0;
import com.microsoft.clarity.yf.h0;
import com.microsoft.clarity.yf.j0;
import com.microsoft.clarity.yf.x;
import com.pelnenor.commonutils.bo.ActionToken;
import com.pelnenor.commonutils.bo.ActionTokenRequest;
import com.pelnenor.commonutils.bo.BiometricType;
import com.pelnenor.commonutils.bo.DashBoardStatistics;
import com.pelnenor.commonutils.bo.Eventlog;
import com.pelnenor.commonutils.bo.NCheckResponse;
import com.pelnenor.commonutils.bo.PageData;
import com.pelnenor.commonutils.bo.Person;
import com.pelnenor.commonutils.bo.PhysicalLocation;
import com.pelnenor.commonutils.bo.Task;
import com.pelnenor.commonutils.bo.UserGroup;
import com.pelnenor.commonutils.bo.view.EnrollmentStatusView;
import com.pelnenor.commonutils.bo.view.NCheckUserDetailView;
import com.pelnenor.commonutils.bo.view.ObserverComplete;
import com.pelnenor.commonutils.bo.view.ObserverError;
import com.pelnenor.commonutils.bo.view.ObserverLoading;
import com.pelnenor.commonutils.bo.view.ObserverSuccess;
import com.pelnenor.commonutils.bo.view.PersonWrapper;
import com.pelnenor.commonutils.bo.view.RegisterDeviceDataView;
import com.pelnenor.commonutils.bo.view.UploadImageView;
import com.pelnenor.commonutils.service.DataServiceOffline;
import com.pelnenor.commonutils.util.AppSettings;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.commonutils.util.SSLUtil;
import com.pelnenor.commonutils.util.WebkitCookieManagerProxy;

import java.io.IOException;
import java.math.BigInteger;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

public class OfflineWebDataViewModel extends ViewModel {
    private static final String LOG_TAG = OfflineWebDataViewModel.class.getSimpleName();
    public final m mTokenExpirationListenerLiveData = new m();
    public final m mProgressIndicatorListenerLiveData = new m();

    /**
     * Subscribe on this live data to get user login status
     */
    private final m mUserLogInStatusListenerLiveData = new m();
    /**
     * Subscribe on this live data to get person update status
     */
    private final m mUpdatePersonStatusListenerLiveData = new m();
    /**
     * Subscribe on this live data to get person data
     */
    private final m mPersonDataLiveData = new m();
    /**
     * Subscribe on this live data to get updated event
     */
    private final m mUpdatedEventListenerLiveData = new m();
    /**
     * Subscribe on this live data to get user groups
     */
    private final m mGetUserGroupsListenerLiveData = new m();
    /**
     * Subscribe on this live data to get Register Device Data event
     */
    private final m mRegisterDeviceDataListenerLiveData = new m();
    /**
     * Subscribe on this live data to get The Token Data Event
     */
    private final m mGenerateActionTokenListenerLiveData = new m();
    /**
     * Subscribe on this live data to get the send token by email status
     */
    private final m mSendTokenByEmailListenerLiveData = new m();
    /**
     * Subscribe on this live data to get Tasks
     */
    private final m mGetTasksListenerLiveData = new m();

    /**
     * Subscribe on this live data to get changes in offline mode
     */
    private final m onOfflineModeChangedLiveData = new m();
    /**
     * Subscribe on this live data to get dashboard statistics
     */
    private final m mGetDashboardStatistics = new m() {
        @Override
        protected void onInactive() {
            super.onInactive();
            super.onInactive();
            setValue(null);
        }
    };
    /**
     * Subscribe on this live data to get NCheck user
     */
    private final m mGetUserListenerLiveData = new m() {
        @Override
        protected void onInactive() {
            super.onInactive();
            setValue(null);
        }
    };
    /**
     * Subscribe on this live data to know biometric enrollment status
     */
    private final m mEnrollBiometricStatusListenerLiveData = new m() {
        @Override
        protected void onInactive() {
            super.onInactive();
            setValue(null);
        }
    };
    /**
     * Subscribe on this live data to know the enrollment status of a list of images
     */
    private final m mEnrollBiometricListStatusListenerLiveData = new m() {
        @Override
        protected void onInactive() {
            super.onInactive();
            setValue(null);
        }
    };
    /**
     * Subscribe on this live data to know Switch User data
     */
    private final m mSwitchUserStatusListenerLiveData = new m() {
        @Override
        protected void onInactive() {
            super.onInactive();
            setValue(null);
        }
    };
    /**
     * Use this object to stop listen data changes
     */
    private com.microsoft.clarity.ie.c mUserLoginDisposable = null;
    private com.microsoft.clarity.ie.c mUpdateUserDisposable = null;
    private com.microsoft.clarity.ie.c mGetPersonsDisposable = null;
    private com.microsoft.clarity.ie.c mUpdateEventDisposable = null;
    private com.microsoft.clarity.ie.c mGetUseGroupsDisposable = null;
    private com.microsoft.clarity.ie.c mRegisterDeviceDisposable = null;
    private com.microsoft.clarity.ie.c generateTokenDisposable = null;
    private com.microsoft.clarity.ie.c mSendTokenByEmailDisposable = null;
    private com.microsoft.clarity.ie.c mGetTasksDisposable = null;
    private com.microsoft.clarity.ie.c mDashBoardStatisticsDisposable = null;
    private com.microsoft.clarity.ie.c mgetUserDisposable = null;
    private com.microsoft.clarity.ie.c mEnrollBiometricDisposable = null;
    private com.microsoft.clarity.ie.c mEnrollBiometricListDisposable = null;
    private com.microsoft.clarity.ie.c mSwitchUserDisposable = null;
    private com.microsoft.clarity.ie.c webControlPanelLoginDisposable;

    private void disposeDisposable(com.microsoft.clarity.ie.c mDisposable) {
        if (mDisposable != null) {
            if (!mDisposable.isDisposed()) {
                mDisposable.dispose();
            }
        }
    }

    private String getCookie(String siteName, String cookieName) {
        String cookieValue = null;

        CookieManager cookieManager = CookieManager.getInstance();
        String cookies = cookieManager.getCookie(siteName);
        String[] temp = cookies.split(";");
        for (String ar1 : temp) {
            if (ar1.contains(cookieName)) {
                String[] temp1 = ar1.split("=");
                cookieValue = temp1[1];
                break;
            }
        }
        return cookieValue;
    }

    public void enrollBiometric(final BiometricType modality, final long personId, final String secret,
                                final byte[] image, final byte[] template, final boolean duplicateCheck) {
        com.microsoft.clarity.he.c observable = com.microsoft.clarity.he.c.c((e) emitter -> {
            try {
                NCheckResponse<EnrollmentStatusView> response = DataServiceOffline.enrollBiometric(
                        modality, personId, secret, image, template, duplicateCheck);
                if (response != null) {
                    emitter.onNext(response);
                }
            } catch (Exception e) {
                emitter.onError(e);
            } finally {
                emitter.onComplete();
            }
        });
        mEnrollBiometricStatusListenerLiveData.setValue(new ObserverLoading<>());
        mEnrollBiometricDisposable =
                (com.microsoft.clarity.ie.c) observable
                        .p(com.microsoft.clarity.ue.a.b())
                        .k(com.microsoft.clarity.ge.b.d())
                        .q(new a() {
                            @Override
                            public void onNext(Object value) {
                                onNext((NCheckResponse<EnrollmentStatusView>) value);
                            }

                            public void onNext(NCheckResponse<EnrollmentStatusView> response) {
                                mEnrollBiometricStatusListenerLiveData.setValue(new ObserverSuccess<>(response));
                            }

                            @Override
                            public void onError(Throwable e) {
                                LoggerUtil.log(LOG_TAG, "enrollBiometric onError: ", e);
                                if (e.getMessage() != null) {
                                    mEnrollBiometricStatusListenerLiveData.setValue(new ObserverError<>(e.getMessage().toString()));
                                } else if (e.toString() != null) {
                                    mEnrollBiometricStatusListenerLiveData.setValue(new ObserverError<>(e.toString()));
                                } else {
                                    mEnrollBiometricStatusListenerLiveData.setValue(new ObserverError<>(""));
                                }
                            }

                            @Override
                            public void onComplete() {
                                mEnrollBiometricStatusListenerLiveData.setValue(new ObserverComplete<>());
                            }
                        });
    }

    public void enrollBiometricList(final BiometricType modality, final long personId, final boolean duplicateCheck, final List<UploadImageView> lstImages) {

        com.microsoft.clarity.he.c observable =
                com.microsoft.clarity.he.c.c(
                        (e) emitter -> {
                            try {
                                List<Pair<Integer, NCheckResponse<EnrollmentStatusView>>> lstResponse = new ArrayList<>();
                                for (UploadImageView image : lstImages) {
                                    if (!image.isUploaded && !image.isOverSize) {
                                        int index = lstImages.indexOf(image);
                                        NCheckResponse<EnrollmentStatusView> response =
                                                DataServiceOffline.enrollBiometric(
                                                        modality, personId, null, image.image,
                                                        null, duplicateCheck);
                                        Pair<Integer, NCheckResponse<EnrollmentStatusView>> responsePair =
                                                new Pair<>(index, response);
                                        lstResponse.add(responsePair);
                                    }
                                }
                                emitter.onNext(lstResponse);

                            } catch (Exception e) {
                                emitter.onError(e);
                            } finally {
                                emitter.onComplete();
                            }
                        });
        mEnrollBiometricListStatusListenerLiveData.setValue(new ObserverLoading<>());
        mEnrollBiometricListDisposable =
                (com.microsoft.clarity.ie.c) observable
                        .p(com.microsoft.clarity.ue.a.b())
                        .k(com.microsoft.clarity.ge.b.d())
                        .q(new a() {
                            @Override
                            public void onNext(Object value) {
                                onNext((List<Pair<Integer, NCheckResponse<EnrollmentStatusView>>>) value);
                            }

                            public void onNext(List<Pair<Integer, NCheckResponse<EnrollmentStatusView>>> response) {
                                mEnrollBiometricListStatusListenerLiveData.setValue(new ObserverSuccess<>(response));
                            }

                            @Override
                            public void onError(Throwable e) {
                                LoggerUtil.log(LOG_TAG, "enrollBiometricList onError: ", e);
                                if (e.getMessage() != null) {
                                    mEnrollBiometricListStatusListenerLiveData.setValue(new ObserverError<>(e.getMessage().toString()));
                                } else if (e.toString() != null) {
                                    mEnrollBiometricListStatusListenerLiveData.setValue(new ObserverError<>(e.toString()));
                                } else {
                                    mEnrollBiometricListStatusListenerLiveData.setValue(new ObserverError<>(""));
                                }
                            }

                            @Override
                            public void onComplete() {
                                mEnrollBiometricListStatusListenerLiveData.setValue(new ObserverComplete<>());
                            }
                        });
    }

    public void generateDeviceToken(final ActionTokenRequest actionTokenRequest) {
        com.microsoft.clarity.he.c observable = com.microsoft.clarity.he.c.c((e) emitter -> {
            try {
                NCheckResponse<ActionToken> response = DataServiceOffline.generateDeviceToken(actionTokenRequest);
                if (response != null) {
                    emitter.onNext(response);
                }
            } catch (Exception e) {
                emitter.onError(e);
            } finally {
                emitter.onComplete();
            }
        });
        mGenerateActionTokenListenerLiveData.setValue(new ObserverLoading<>());
        generateTokenDisposable =
                (com.microsoft.clarity.ie.c) observable
                        .p(com.microsoft.clarity.ue.a.b())
                        .k(com.microsoft.clarity.ge.b.d())
                        .q(new a() {
                            @Override
                            public void onNext(Object value) {
                                onNext((NCheckResponse<ActionToken>) value);
                            }

                            public void onNext(NCheckResponse<ActionToken> response) {
                                mGenerateActionTokenListenerLiveData.setValue(new ObserverSuccess<>(response));
                            }

                            @Override
                            public void onError(Throwable e) {
                                LoggerUtil.log(LOG_TAG, "generateDeviceToken onError: ", e);
                                if (e.getMessage() != null) {
                                    mGenerateActionTokenListenerLiveData.setValue(new ObserverError<>(e.getMessage().toString()));
                                } else if (e.toString() != null) {
                                    mGenerateActionTokenListenerLiveData.setValue(new ObserverError<>(e.toString()));
                                } else {
                                    mGenerateActionTokenListenerLiveData.setValue(new ObserverError<>(""));
                                }
                            }

                            @Override
                            public void onComplete() {
                                mGenerateActionTokenListenerLiveData.setValue(new ObserverComplete<>());
                            }
                        });
    }

    public void getDashBoardStatistics(final long groupId) {
        com.microsoft.clarity.he.c observable = com.microsoft.clarity.he.c.c((e) emitter -> {
            try {
                NCheckResponse<DashBoardStatistics> dashBoardStatistics =
                        DataServiceOffline.getDashBoardStatistics(groupId);
                if (dashBoardStatistics != null) {
                    emitter.onNext(dashBoardStatistics);
                }
            } catch (Exception e) {
                emitter.onError(e);
            } finally {
                emitter.onComplete();
            }
        });
        mGetDashboardStatistics.setValue(new ObserverLoading<>());
        mDashBoardStatisticsDisposable =
                (com.microsoft.clarity.ie.c) observable
                        .p(com.microsoft.clarity.ue.a.b())
                        .k(com.microsoft.clarity.ge.b.d())
                        .q(new a() {
                            @Override
                            public void onNext(Object value) {
                                onNext((NCheckResponse<DashBoardStatistics>) value);
                            }

                            public void onNext(NCheckResponse<DashBoardStatistics> response) {
                                mGetDashboardStatistics.setValue(new ObserverSuccess<>(response));
                            }

                            @Override
                            public void onError(Throwable e) {
                                LoggerUtil.log(LOG_TAG, "getDashBoardStatistics onError: ", e);
                                if (e.getMessage() != null) {
                                    mGetDashboardStatistics.setValue(new ObserverError<>(e.getMessage().toString()));
                                } else if (e.toString() != null) {
                                    mGetDashboardStatistics.setValue(new ObserverError<>(e.toString()));
                                } else {
                                    mGetDashboardStatistics.setValue(new ObserverError<>(""));
                                }
                            }

                            @Override
                            public void onComplete() {
                                mGetDashboardStatistics.setValue(new ObserverComplete<>());
                            }
                        });

    }

    public m getEnrollBiometricListStatusListenerLiveData() {
        return mEnrollBiometricListStatusListenerLiveData;
    }

    public m getEnrollBiometricStatusListenerLiveData() {
        return mEnrollBiometricStatusListenerLiveData;
    }

    public m getGenerateActionTokenListenerLiveData() {
        return mGenerateActionTokenListenerLiveData;
    }

    public m getGetDashboardStatisticsListenerLiveData() {
        return mGetDashboardStatistics;
    }

    public m getOfflineModeChangeLiveData() {
        return onOfflineModeChangedLiveData;
    }

    public m getPersonDataLiveData() {
        return mPersonDataLiveData;
    }

    public void getPersons(String searchTerm) {

        com.microsoft.clarity.he.c observable =
                com.microsoft.clarity.he.c.c(
                        (e) emitter -> {
                            try {
                                NCheckResponse<PageData<Person>> response = DataServiceOffline.getPersons(searchTerm);
                                emitter.onNext(response);
                            } catch (Exception e) {
                                emitter.onError(e);
                            } finally {
                                emitter.onComplete();
                            }
                        });
        mPersonDataLiveData.setValue(new ObserverLoading<>());
        mGetPersonsDisposable =
                (com.microsoft.clarity.ie.c) observable
                        .p(com.microsoft.clarity.ue.a.b())
                        .k(com.microsoft.clarity.ge.b.d())
                        .q(new a() {
                            @Override
                            public void onNext(Object value) {
                                onNext((NCheckResponse<PageData<Person>>) value);
                            }

                            public void onNext(NCheckResponse<PageData<Person>> response) {
                                mPersonDataLiveData.setValue(new ObserverSuccess<>(response));
                            }

                            @Override
                            public void onError(Throwable e) {
                                LoggerUtil.log(LOG_TAG, "getPersons onError: ", e);
                                if (e.getMessage() != null) {
                                    mPersonDataLiveData.setValue(new ObserverError<>(e.getMessage().toString()));
                                } else if (e.toString() != null) {
                                    mPersonDataLiveData.setValue(new ObserverError<>(e.toString()));
                                } else {
                                    mPersonDataLiveData.setValue(new ObserverError<>(""));
                                }
                            }

                            @Override
                            public void onComplete() {
                                mPersonDataLiveData.setValue(new ObserverComplete<>());
                            }
                        });
    }

    public void getRegisterDeviceData() {

        com.microsoft.clarity.he.c observable = com.microsoft.clarity.he.c.c(
                (e) emitter -> {
                    try {
                        NCheckResponse<Collection<PhysicalLocation>> responseLocation =
                                DataServiceOffline.getPhysicalLocations("");

                        NCheckResponse<PageData<Person>> responsePersons =
                                DataServiceOffline.getPersons("");
                        RegisterDeviceDataView registerDeviceDataView =
                                new RegisterDeviceDataView(responseLocation);
                        registerDeviceDataView.setPersonsResponse(responsePersons);

                        emitter.onNext(registerDeviceDataView);
                    } catch (Exception e) {
                        emitter.onError(e);
                    } finally {
                        emitter.onComplete();
                    }
                });
        mRegisterDeviceDataListenerLiveData.setValue(new ObserverLoading<>());
        mRegisterDeviceDisposable =
                (com.microsoft.clarity.ie.c) observable
                        .p(com.microsoft.clarity.ue.a.b())
                        .k(com.microsoft.clarity.ge.b.d())
                        .q(new a() {
                            @Override
                            public void onNext(Object value) {
                                onNext((RegisterDeviceDataView) value);
                            }

                            public void onNext(RegisterDeviceDataView response) {
                                mRegisterDeviceDataListenerLiveData.setValue(new ObserverSuccess<>(response));
                            }

                            @Override
                            public void onError(Throwable e) {
                                LoggerUtil.log(LOG_TAG, "getRegisterDeviceData onError: ", e);
                                if (e.getMessage() != null) {
                                    mRegisterDeviceDataListenerLiveData.setValue(new ObserverError<>(e.getMessage().toString()));
                                } else if (e.toString() != null) {
                                    mRegisterDeviceDataListenerLiveData.setValue(new ObserverError<>(e.toString()));
                                } else {
                                    mRegisterDeviceDataListenerLiveData.setValue(new ObserverError<>(""));
                                }
                            }

                            @Override
                            public void onComplete() {
                                mRegisterDeviceDataListenerLiveData.setValue(new ObserverComplete<>());
                            }
                        });
    }

    public m getRegisterDeviceDataListenerLiveData() {
        return mRegisterDeviceDataListenerLiveData;
    }

    public m getSwitchUserStatusListenerLiveData() {
        return mSwitchUserStatusListenerLiveData;
    }

    public void getTasks() {
        com.microsoft.clarity.he.c observable = com.microsoft.clarity.he.c.c(
                (e) emitter -> {
                    try {
                        NCheckResponse<PageData<Task>> taskResponse =
                                DataServiceOffline.getTasks();
                        if (taskResponse != null) {
                            emitter.onNext(taskResponse);
                        }
                    } catch (Exception e) {
                        emitter.onError(e);
                    } finally {
                        emitter.onComplete();
                    }
                });
        mGetTasksListenerLiveData.setValue(new ObserverLoading<>());
        mGetTasksDisposable =
                (com.microsoft.clarity.ie.c) observable
                        .p(com.microsoft.clarity.ue.a.b())
                        .k(com.microsoft.clarity.ge.b.d())
                        .q(new a() {
                            @Override
                            public void onNext(Object value) {
                                onNext((NCheckResponse<PageData<Task>>) value);
                            }

                            public void onNext(NCheckResponse<PageData<Task>> response) {
                                mGetTasksListenerLiveData.setValue(new ObserverSuccess<>(response));
                            }

                            @Override
                            public void onError(Throwable e) {
                                LoggerUtil.log(LOG_TAG, "getTasks onError: ", e);
                                if (e.getMessage() != null) {
                                    mGetTasksListenerLiveData.setValue(new ObserverError<>(e.getMessage().toString()));
                                } else if (e.toString() != null) {
                                    mGetTasksListenerLiveData.setValue(new ObserverError<>(e.toString()));
                                } else {
                                    mGetTasksListenerLiveData.setValue(new ObserverError<>(""));
                                }
                            }

                            @Override
                            public void onComplete() {
                                mGetTasksListenerLiveData.setValue(new ObserverComplete<>());
                            }
                        });
    }

    public m getTasksListenerLiveData() {
        return mGetTasksListenerLiveData;
    }

    public m getUpdatePersonLiveData() {
        return mUpdatePersonStatusListenerLiveData;
    }

    public m getUpdatedEventListenerLiveData() {
        return mUpdatedEventListenerLiveData;
    }

    public void getUser() {
        com.microsoft.clarity.he.c observable = com.microsoft.clarity.he.c.c((e) emitter -> {
            try {
                NCheckResponse<NCheckUserDetailView> user = DataServiceOffline.getUser();
                if (user != null) {
                    emitter.onNext(user);
                }
            } catch (Exception e) {
                emitter.onError(e);
            } finally {
                emitter.onComplete();
            }
        });
        mGetUserListenerLiveData.setValue(new ObserverLoading<>());
        mgetUserDisposable =
                (com.microsoft.clarity.ie.c) observable.p(com.microsoft.clarity.ue.a.b())
                        .k(com.microsoft.clarity.ge.b.d())
                        .q(new a() {
                            @Override
                            public void onNext(Object value) {
                                onNext((NCheckResponse<NCheckUserDetailView>) value);
                            }

                            public void onNext(NCheckResponse<NCheckUserDetailView> response) {
                                mGetUserListenerLiveData.setValue(new ObserverSuccess<>(response));
                            }

                            @Override
                            public void onError(Throwable e) {
                                LoggerUtil.log(LOG_TAG, "getUser onError: ", e);
                                if (e.getMessage() != null) {
                                    mGetUserListenerLiveData.setValue(new ObserverError<>(e.getMessage().toString()));
                                } else if (e.toString() != null) {
                                    mGetUserListenerLiveData.setValue(new ObserverError<>(e.toString()));
                                } else {
                                    mGetUserListenerLiveData.setValue(new ObserverError<>(""));
                                }
                            }

                            @Override
                            public void onComplete() {
                                mGetUserListenerLiveData.setValue(new ObserverComplete<>());
                            }
                        });
    }

    public void getUserGroups(String searchTerm) {
        com.microsoft.clarity.he.c observable = com.microsoft.clarity.he.c.c(
                (e) emitter -> {
                    try {
                        NCheckResponse<PageData<UserGroup>> groups = DataServiceOffline.getUserGroups(searchTerm);
                        if (groups != null) {
                            emitter.onNext(groups);
                        }
                    } catch (Exception e) {
                        emitter.onError(e);
                    } finally {
                        emitter.onComplete();
                    }
                });
        mGetUserGroupsListenerLiveData.setValue(new ObserverLoading<>());
        mGetUseGroupsDisposable =
                (com.microsoft.clarity.ie.c) observable
                        .p(com.microsoft.clarity.ue.a.b())
                        .k(com.microsoft.clarity.ge.b.d())
                        .q(new a() {
                            @Override
                            public void onNext(Object value) {
                                onNext((NCheckResponse<PageData<UserGroup>>) value);
                            }

                            public void onNext(NCheckResponse<PageData<UserGroup>> response) {
                                mGetUserGroupsListenerLiveData.setValue(new ObserverSuccess<>(response));
                            }

                            @Override
                            public void onError(Throwable e) {
                                LoggerUtil.log(LOG_TAG, "getUserGroups onError: ", e);
                                if (e.getMessage() != null) {
                                    mGetUserGroupsListenerLiveData.setValue(new ObserverError<>(e.getMessage().toString()));
                                } else if (e.toString() != null) {
                                    mGetUserGroupsListenerLiveData.setValue(new ObserverError<>(e.toString()));
                                } else {
                                    mGetUserGroupsListenerLiveData.setValue(new ObserverError<>(""));
                                }
                            }

                            @Override
                            public void onComplete() {
                                mGetUserGroupsListenerLiveData.setValue(new ObserverComplete<>());
                            }
                        });
    }

    public m
    getUserGroupsListenerLiveData() {
        return mGetUserGroupsListenerLiveData;
    }

    public m getUserListenerLiveData() {
        return mGetUserListenerLiveData;
    }

    /**
     * Subscribe on this live data to get user login data or changes in user login status
     *
     * @return mUserLogInStatusListenerLiveData instance
     */
    public m
    getUserLogInObserver() {
        return mUserLogInStatusListenerLiveData;
    }

    public void loginWebControlPanel(Context context, String serverURL, String userName, String password, PublicKey publicKey, HashMap<BigInteger, byte[]> certificateSignatures) {

        com.microsoft.clarity.he.c observable = com.microsoft.clarity.he.c.c(
                (e) emitter -> {

                    CookieManager.getInstance().removeAllCookies(null);
                    CookieManager.getInstance().removeSessionCookies(null);

                    e0.b okHttpBuilder = new e0.b().e((s, sslSession) -> true);
                    okHttpBuilder.c(10L, TimeUnit.SECONDS);
                    okHttpBuilder.d(new WebkitCookieManagerProxy());

                    // set https settings
                    Pair pair = SSLUtil.getSslForTrustedSites(false, publicKey, certificateSignatures);
                    okHttpBuilder.g((SSLSocketFactory) pair.first, (X509TrustManager) pair.second);
                    okHttpBuilder.f(1L, TimeUnit.MINUTES);
                    e0 client = okHttpBuilder.b();


                    final String loginUrl = "https://" + serverURL + "/login" + "?lang=" + Locale.getDefault().toString();
                    // Get login page
                    h0 loginPageRequest = new h0.a().j(loginUrl).b();

                    try {
                        j0 loginPageResponse = client.a(loginPageRequest).execute();
                        if (loginPageResponse.o0() && loginPageResponse.w() == 200) {
                            String csrfToken = getCookie(loginUrl, "XSRF-TOKEN");
                            if (csrfToken != null) {
                                // Set POST data
                                x formBody = new x.a()
                                        .a("username", userName)
                                        .a("password", password)
                                        .a("_csrf", csrfToken)
                                        .a("remember-me", "1")
                                        .c();
                                // Login
                                h0 loginRequest = new h0.a()
                                        .j(loginUrl)
                                        .f(formBody)
                                        .b();

                                j0 loginResponse = client.a(loginRequest).execute();
                                if (loginResponse != null) {
                                    boolean isRedirectedTo = false;
                                    if (loginResponse.t0() != null && loginResponse.t0().i() != null) {
                                        String url = loginResponse.t0().i().toString();
                                        isRedirectedTo = url.endsWith("login?error");
                                    }

                                    if (loginResponse.o0() || loginResponse.w() == 200) {

                                        if (!isRedirectedTo) {
                                            String xsrfToken = getCookie(loginUrl, "XSRF-TOKEN");
                                            String jsessionId = getCookie(loginUrl, "JSESSIONID");
                                            AppSettings.setJSessionId(context, jsessionId);
                                            AppSettings.setXSRFToken(context, xsrfToken);
                                        } else {
                                            LoggerUtil.log(LOG_TAG, "unable to logged in. redirection when logged in");
                                        }
                                    } else {
                                        LoggerUtil.log(LOG_TAG, "unable to logged inj status code : " + loginResponse.w());
                                    }

                                } else {
                                    LoggerUtil.log(LOG_TAG, "unable to logged in. response is null");
                                }
                            } else {
                                LoggerUtil.log(LOG_TAG, "unable to find xsrf token");
                            }
                        } else {
                            LoggerUtil.log(LOG_TAG, "unable to get login page status code : " + loginPageResponse.w());
                        }

                    } catch (IOException e) {
                        LoggerUtil.log(LOG_TAG, "Exception: ", e);
                    } catch (Exception e) {
                        LoggerUtil.log(LOG_TAG, "Exception: ", e);
                    }


                });

        // Set up an observable chain
        webControlPanelLoginDisposable =
                (com.microsoft.clarity.ie.c) observable
                        .p(com.microsoft.clarity.ue.a.b())
                        .k(com.microsoft.clarity.ge.b.d())
                        .q(new a() {
                            @Override
                            public void onNext(Object value) {
                                onNext((String) value);
                            }

                            public void onNext(String sessionId) {
                            }

                            @Override
                            public void onError(Throwable e) {
                            }

                            @Override
                            public void onComplete() {
                            }
                        });

    }

    @Override
    protected void onCleared() {
        super.onCleared();
        disposeDisposable(mUserLoginDisposable);
        disposeDisposable(mUpdateUserDisposable);
        disposeDisposable(mGetPersonsDisposable);
        disposeDisposable(mUpdateEventDisposable);
        disposeDisposable(mGetUseGroupsDisposable);
        disposeDisposable(mRegisterDeviceDisposable);
        disposeDisposable(generateTokenDisposable);
        disposeDisposable(mSendTokenByEmailDisposable);
        disposeDisposable(mGetTasksDisposable);
        disposeDisposable(mDashBoardStatisticsDisposable);
        disposeDisposable(mgetUserDisposable);
        disposeDisposable(mEnrollBiometricDisposable);
        disposeDisposable(mEnrollBiometricListDisposable);
        disposeDisposable(mSwitchUserDisposable);
        disposeDisposable(webControlPanelLoginDisposable);
    }

    public void sendTokenByEmail(long tokenId, String email) {

        com.microsoft.clarity.he.c observable =
                com.microsoft.clarity.he.c.c(
                        (e) emitter -> {
                            try {
                                NCheckResponse<ActionToken> response = DataServiceOffline.sendTokenByEmail(tokenId, email);
                                if (response != null) {
                                    emitter.onNext(response);
                                }
                            } catch (Exception e) {
                                emitter.onError(e);
                            } finally {
                                emitter.onComplete();
                            }
                        });
        mSendTokenByEmailListenerLiveData.setValue(new ObserverLoading<>());
        mSendTokenByEmailDisposable =
                (com.microsoft.clarity.ie.c) observable
                        .p(com.microsoft.clarity.ue.a.b())
                        .k(com.microsoft.clarity.ge.b.d())
                        .q(new a() {
                            @Override
                            public void onNext(Object value) {
                                onNext((NCheckResponse<ActionToken>) value);
                            }

                            public void onNext(NCheckResponse<ActionToken> response) {
                                mSendTokenByEmailListenerLiveData.setValue(new ObserverSuccess<>(response));
                            }

                            @Override
                            public void onError(Throwable e) {
                                LoggerUtil.log(LOG_TAG, "sendTokenByEmail onError: ", e);
                                if (e.getMessage() != null) {
                                    mSendTokenByEmailListenerLiveData.setValue(new ObserverError<>(e.getMessage().toString()));
                                } else if (e.toString() != null) {
                                    mSendTokenByEmailListenerLiveData.setValue(new ObserverError<>(e.toString()));
                                } else {
                                    mSendTokenByEmailListenerLiveData.setValue(new ObserverError<>(""));
                                }
                            }

                            @Override
                            public void onComplete() {
                                mSendTokenByEmailListenerLiveData.setValue(new ObserverComplete<>());
                            }
                        });

    }

    public m sendTokenByEmailListenerLiveData() {
        return mSendTokenByEmailListenerLiveData;
    }

    public void setOfflineModechange(boolean modeChanged) {
        com.microsoft.clarity.he.c observable = com.microsoft.clarity.he.c.c((e) emitter -> {
            try {

                Thread.sleep(4000);
            } catch (Exception e) {
                emitter.onError(e);
            } finally {
                emitter.onNext(modeChanged);
            }
        });
        onOfflineModeChangedLiveData.postValue(new ObserverLoading<>());
        mUserLoginDisposable =
                (com.microsoft.clarity.ie.c) observable
                        .p(com.microsoft.clarity.ue.a.b())
                        .k(com.microsoft.clarity.ge.b.d())
                        .q(new a() {
                            @Override
                            public void onNext(Object value) {
                                onNext((Boolean) value);
                            }

                            public void onNext(Boolean response) {
                                onOfflineModeChangedLiveData.postValue(new ObserverSuccess<>(response));
                            }

                            @Override
                            public void onError(Throwable e) {
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
    }

    public void switchUser(Long sysAdminId, Long resellerId, Long customerId, Long adminGroupId,
                           Long personId) {
        com.microsoft.clarity.he.c observable =
                com.microsoft.clarity.he.c.c(
                        (e) emitter -> {
                            try {
                                Thread.sleep(2000);
                                NCheckResponse<Boolean> response = DataServiceOffline.switchRole(sysAdminId, resellerId, customerId, adminGroupId, personId);
                                if (response != null) {
                                    emitter.onNext(response);
                                }
                            } catch (Exception e) {
                                emitter.onError(e);
                            } finally {
                                emitter.onComplete();
                            }
                        });
        mSwitchUserStatusListenerLiveData.setValue(new ObserverLoading<>());
        mSwitchUserDisposable =
                (com.microsoft.clarity.ie.c) observable
                        .p(com.microsoft.clarity.ue.a.b())
                        .k(com.microsoft.clarity.ge.b.d())
                        .q(new a() {
                            @Override
                            public void onNext(Object value) {
                                onNext((NCheckResponse<Boolean>) value);
                            }

                            public void onNext(NCheckResponse<Boolean> response) {
                                mSwitchUserStatusListenerLiveData.setValue(new ObserverSuccess<>(response));
                            }

                            @Override
                            public void onError(Throwable e) {
                                LoggerUtil.log(LOG_TAG, "switchUser onError: ", e);
                                if (e.getMessage() != null) {
                                    mSwitchUserStatusListenerLiveData.setValue(new ObserverError<>(e.getMessage().toString()));
                                } else if (e.toString() != null) {
                                    mSwitchUserStatusListenerLiveData.setValue(new ObserverError<>(e.toString()));
                                } else {
                                    mSwitchUserStatusListenerLiveData.setValue(new ObserverError<>(""));
                                }
                            }

                            @Override
                            public void onComplete() {
                                mSwitchUserStatusListenerLiveData.setValue(new ObserverComplete<>());
                            }
                        });

    }

    public void updateEvent(String shiftDate, Eventlog eventlog) {
        com.microsoft.clarity.he.c observable = com.microsoft.clarity.he.c.c(
                (e) emitter -> {
                    try {
                        emitter.onNext(DataServiceOffline.updateEvent(shiftDate, eventlog));
                    } catch (Exception e) {
                        emitter.onError(e);
                    } finally {
                        emitter.onComplete();
                    }
                });
        mUpdatedEventListenerLiveData.setValue(new ObserverLoading<>());
        mUpdateEventDisposable =
                (com.microsoft.clarity.ie.c) observable
                        .p(com.microsoft.clarity.ue.a.b())
                        .k(com.microsoft.clarity.ge.b.d())
                        .q(new a() {
                            @Override
                            public void onNext(Object value) {
                                onNext((NCheckResponse<Eventlog>) value);
                            }

                            public void onNext(NCheckResponse<Eventlog> response) {
                                mUpdatedEventListenerLiveData.setValue(new ObserverSuccess<>(response));
                            }

                            @Override
                            public void onError(Throwable e) {
                                LoggerUtil.log(LOG_TAG, "updateEvent onError: ", e);
                                if (e.getMessage() != null) {
                                    mUpdatedEventListenerLiveData.setValue(new ObserverError<>(e.getMessage().toString()));
                                } else if (e.toString() != null) {
                                    mUpdatedEventListenerLiveData.setValue(new ObserverError<>(e.toString()));
                                } else {
                                    mUpdatedEventListenerLiveData.setValue(new ObserverError<>(""));
                                }
                            }

                            @Override
                            public void onComplete() {
                                mUpdatedEventListenerLiveData.setValue(new ObserverComplete<>());
                            }
                        });
    }

    public void updateUser(PersonWrapper person) {
        com.microsoft.clarity.he.c observable =
                com.microsoft.clarity.he.c.c((e) emitter -> {
                    try {
                        emitter.onNext(DataServiceOffline.updateUser(person));
                    } catch (Exception e) {
                        emitter.onError(e);
                    } finally {
                        emitter.onComplete();
                    }
                });
        mUpdatePersonStatusListenerLiveData.setValue(new ObserverLoading<>());
        mUpdateUserDisposable =
                (com.microsoft.clarity.ie.c) observable
                        .p(com.microsoft.clarity.ue.a.b())
                        .k(com.microsoft.clarity.ge.b.d())
                        .q(new a() {
                            @Override
                            public void onNext(Object value) {
                                onNext((NCheckResponse<Person>) value);
                            }

                            public void onNext(NCheckResponse<Person> response) {
                                mUpdatePersonStatusListenerLiveData.setValue(new ObserverSuccess<>(response));
                            }

                            @Override
                            public void onError(Throwable e) {
                                LoggerUtil.log(LOG_TAG, "updateUser onError: ", e);
                                if (e.getMessage() != null) {
                                    mUpdatePersonStatusListenerLiveData.setValue(new ObserverError<>(e.getMessage().toString()));
                                } else if (e.toString() != null) {
                                    mUpdatePersonStatusListenerLiveData.setValue(new ObserverError<>(e.toString()));
                                } else {
                                    mUpdatePersonStatusListenerLiveData.setValue(new ObserverError<>(""));
                                }
                            }

                            @Override
                            public void onComplete() {
                                mUpdatePersonStatusListenerLiveData.setValue(new ObserverComplete<>());
                            }
                        });
    }

    public void userLogin(String username, String password) {
        com.microsoft.clarity.he.c observable =
                com.microsoft.clarity.he.c.c((e) emitter -> {
                    try {
                        emitter.onNext(DataServiceOffline.loginUser(username, password));
                    } catch (Exception e) {
                        emitter.onError(e);
                    } finally {
                        emitter.onComplete();
                    }
                });
        mUserLogInStatusListenerLiveData.setValue(new ObserverLoading<>());
        mUserLoginDisposable =
                (com.microsoft.clarity.ie.c) observable
                        .p(com.microsoft.clarity.ue.a.b())
                        .k(com.microsoft.clarity.ge.b.d())
                        .q(new a() {
                            @Override
                            public void onNext(Object value) {
                                onNext((NCheckResponse<Pair<Integer, NCheckResponse<NCheckUserDetailView>>>) value);
                            }

                            public void onNext(NCheckResponse<Pair<Integer, NCheckResponse<NCheckUserDetailView>>> response) {

                                mUserLogInStatusListenerLiveData.setValue(new ObserverSuccess<>(response));
                            }

                            @Override
                            public void onError(Throwable e) {
                                LoggerUtil.log(LOG_TAG, "userLogin onError: ", e);
                                if (e.getMessage() != null) {
                                    mUserLogInStatusListenerLiveData.setValue(new ObserverError<>(e.getMessage().toString()));
                                } else if (e.toString() != null) {
                                    mUserLogInStatusListenerLiveData.setValue(new ObserverError<>(e.toString()));
                                } else {
                                    mUserLogInStatusListenerLiveData.setValue(new ObserverError<>(""));
                                }
                            }

                            @Override
                            public void onComplete() {
                                mUserLogInStatusListenerLiveData.setValue(new ObserverComplete<>());
                            }
                        });
    }
}
