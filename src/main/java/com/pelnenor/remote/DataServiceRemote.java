package com.pelnenor.remote;

import android.content.Context;
import android.util.Pair;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.pelnenor.commonutils.bo.AuthenticationData;
import com.pelnenor.commonutils.bo.BiometricType;
import com.pelnenor.commonutils.bo.ConnectionParameters;
import com.pelnenor.commonutils.bo.Device;
import com.pelnenor.commonutils.bo.DeviceSetting;
import com.pelnenor.commonutils.bo.EventlogPairView;
import com.pelnenor.commonutils.bo.LicenseView;
import com.pelnenor.commonutils.bo.NCheckResponse;
import com.pelnenor.commonutils.bo.PageData;
import com.pelnenor.commonutils.bo.Person;
import com.pelnenor.commonutils.bo.PersonUpdateData;
import com.pelnenor.commonutils.bo.PingView;
import com.pelnenor.commonutils.bo.RestrictedLocation;
import com.pelnenor.commonutils.bo.Roster;
import com.pelnenor.commonutils.bo.RosterItem;
import com.pelnenor.commonutils.bo.SyncUnIdentifiedEventlogView;
import com.pelnenor.commonutils.bo.Task;
import com.pelnenor.commonutils.bo.UserGroup;
import com.pelnenor.commonutils.bo.view.EnrollmentStatusView;
import com.pelnenor.commonutils.bo.view.NCheckUserDetailView;
import com.pelnenor.commonutils.bo.view.PingRequestView;
import com.pelnenor.commonutils.bo.view.sync.SyncEventlogResponseView;
import com.pelnenor.commonutils.bo.view.sync.SyncEventlogView;
import com.pelnenor.commonutils.bo.view.sync.SyncPassView;
import com.pelnenor.commonutils.service.DataServiceOffline;
import com.pelnenor.commonutils.store.TokenStore;
import com.pelnenor.commonutils.util.AccessTokenAuthenticator;
import com.pelnenor.commonutils.util.AppSettings;
import com.pelnenor.commonutils.util.CustomDateDeserializer;
import com.pelnenor.commonutils.util.CustomDateSerializer;
import com.pelnenor.commonutils.util.DeviceNotRegisteredException;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.util.SSLUtil;
import com.pelnenor.commonutils.view.SyncMembershipView;
import com.pelnenor.databaseutils.DataServiceLocal;
import com.pelnenor.remote.entity.SyncEventIdData;
import com.pelnenor.remote.network.DeviceControllerInterface;
import com.pelnenor.remote.network.LicenseControllerImpl;
import com.pelnenor.remote.network.OfflineSynchronizeControllerImpl;
import com.pelnenor.remote.network.WebControlPanelControllerImpl;
import com.pelnenor.remote.store.WebTokenStore;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

/**
 * The app's one entry to its server, at the address the app's settings give
 * (ConnectionParameters.getURL): the offline synchronization, the licence and the device API, and
 * the server's control panel, which setOnlineMode and setOnlineControlPanel hand to
 * DataServiceOffline. A failed connection is thrown on as it is, unchecked.
 */
public class DataServiceRemote {

    private static OfflineSynchronizeControllerImpl offlineSynchronizeController;

    private static LicenseControllerImpl licenseController;

    private static WebControlPanelControllerImpl webControlPanelController;

    private static DeviceControllerInterface deviceControllerInterface;

    private interface RemoteCall<T> {
        T call() throws DeviceNotRegisteredException, IOException;
    }

    public static void initialize(Context context, ConnectionParameters connectionParameters, String versionName) {
        String host = "https://" + connectionParameters.getURL();
        Pair<SSLSocketFactory, X509TrustManager> ssl = SSLUtil.getSslForTrustedSites(false, AppSettings.getPublicKey(context), AppSettings.getCertificateSignatures(context));
        // The device signs in with its code as user name and password, as registration does with
        // its token.
        TokenStore.initialize(host, DeviceSettings.getDeviceCode(), DeviceSettings.getDeviceCode(), ssl);
        WebTokenStore.initialize(host, ssl);
        offlineSynchronizeController = new OfflineSynchronizeControllerImpl(connectionParameters, ssl);
        licenseController = new LicenseControllerImpl(connectionParameters, ssl);
        webControlPanelController = new WebControlPanelControllerImpl(connectionParameters, ssl);

        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .authenticator(new AccessTokenAuthenticator());
        if (ssl != null) {
            builder.sslSocketFactory(ssl.first, ssl.second);
            builder.hostnameVerifier((hostname, session) -> true);
        }
        SimpleModule module = new SimpleModule();
        module.addDeserializer(Date.class, new CustomDateDeserializer());
        module.addSerializer(Date.class, new CustomDateSerializer());
        ObjectMapper objectMapper = new ObjectMapper();
        objectMapper.registerModule(module);
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        objectMapper.enable(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL);
        deviceControllerInterface = new Retrofit.Builder()
                .baseUrl(host)
                .addConverterFactory(JacksonConverterFactory.create(objectMapper))
                .client(builder.build())
                .build()
                .create(DeviceControllerInterface.class);
    }

    /**
     * Events are still recorded on the device and synchronized; the control panel works on the
     * server.
     */
    public static void setOnlineMode() {
        DataServiceLocal.setOfflineMode();
        setOnlineControlPanel();
    }

    public static void setOnlineControlPanel() {
        DataServiceOffline.setControlPanel(webControlPanelController);
    }

    private static <T> T call(RemoteCall<T> remoteCall) throws DeviceNotRegisteredException {
        try {
            return remoteCall.call();
        } catch (IOException e) {
            throw DataServiceRemote.<RuntimeException>sneakyThrow(e);
        }
    }

    /** For callers that take a failed call as no response: the failure is logged, null returned. */
    private static <T> T callOrNull(RemoteCall<T> remoteCall) {
        try {
            return remoteCall.call();
        } catch (DeviceNotRegisteredException | IOException e) {
            LoggerUtil.log("DataServiceRemote", "Remote call failed", e);
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    private static <E extends Throwable> E sneakyThrow(Throwable t) throws E {
        throw (E) t;
    }

    private static MultipartBody.Part part(String name, byte[] data) {
        return data == null ? null : MultipartBody.Part.createFormData(name, name, RequestBody.create(MediaType.parse("application/octet-stream"), data));
    }

    public static NCheckResponse<NCheckUserDetailView> verifyToken(String token) {
        return callOrNull(() -> deviceControllerInterface.enrollbiometric(TokenStore.getToken(), token).execute().body());
    }

    public static NCheckResponse<EnrollmentStatusView> enrollBiometric(long personId, BiometricType modality, byte[] image, byte[] template, boolean duplicateCheck, String token) {
        return callOrNull(() -> deviceControllerInterface.enrollbiometric(TokenStore.getToken(), personId, modality, part("image", image), part("template", template), duplicateCheck, token).execute().body());
    }

    public static NCheckResponse<LicenseView> updateLicense(LicenseView licenseView) {
        return licenseController.updateLicense(licenseView);
    }

    public static void healthCheck() throws DeviceNotRegisteredException {
        call(() -> {
            offlineSynchronizeController.healthCheck();
            return null;
        });
    }

    public static NCheckResponse<PingView> ping(Long deviceId) throws DeviceNotRegisteredException {
        return call(() -> offlineSynchronizeController.ping(deviceId));
    }

    public static NCheckResponse<PingView> pingStats(PingRequestView pingRequestView) throws DeviceNotRegisteredException {
        return call(() -> offlineSynchronizeController.pingStats(pingRequestView));
    }

    public static NCheckResponse<Device> getDevice() throws DeviceNotRegisteredException {
        return call(() -> offlineSynchronizeController.getDevice());
    }

    public static NCheckResponse<Device> syncDevice(Device device) throws DeviceNotRegisteredException {
        return call(() -> offlineSynchronizeController.syncDevice(device));
    }

    public static NCheckResponse<Person> syncPerson(Person person) throws DeviceNotRegisteredException {
        return call(() -> offlineSynchronizeController.syncPerson(person));
    }

    public static NCheckResponse<AuthenticationData> syncAddedAuthData(AuthenticationData authData, String offlineTime) throws DeviceNotRegisteredException {
        return call(() -> offlineSynchronizeController.syncAddedAuthData(authData, offlineTime));
    }

    public static NCheckResponse<Void> syncDeletedAuthData(AuthenticationData authData) throws DeviceNotRegisteredException {
        return call(() -> offlineSynchronizeController.syncDeletedAuthData(authData));
    }

    public static NCheckResponse<EventlogPairView> syncAddedEventlogs(EventlogPairView eventlogPairView) throws DeviceNotRegisteredException, IOException {
        return offlineSynchronizeController.syncAddedEventlogs(eventlogPairView);
    }

    public static NCheckResponse<Void> syncUnidentifiedEventlogs(SyncUnIdentifiedEventlogView eventlogView) throws DeviceNotRegisteredException {
        return call(() -> offlineSynchronizeController.syncUnidentifiedEventlogs(eventlogView));
    }

    public static NCheckResponse<List<SyncEventlogResponseView>> updateEventlogs(List<SyncEventlogView> eventlogs) throws DeviceNotRegisteredException {
        return call(() -> offlineSynchronizeController.updateEventlogs(eventlogs));
    }

    public static NCheckResponse<Void> setEventlogIdData(long deviceId, SyncEventIdData syncEventIdData) throws DeviceNotRegisteredException {
        return call(() -> offlineSynchronizeController.setEventlogIdData(deviceId, syncEventIdData));
    }

    public static NCheckResponse<PageData<Person>> getUpdatedPersons(String offlineTime, long deviceId, int pageIndex, int pageSize) throws DeviceNotRegisteredException {
        return call(() -> offlineSynchronizeController.getUpdatedPersons(offlineTime, deviceId, pageIndex, pageSize));
    }

    public static NCheckResponse<PersonUpdateData> getPersonUpdateData(String systemId, boolean isIngoingSync, boolean isInitialSync) throws DeviceNotRegisteredException {
        return call(() -> offlineSynchronizeController.getPersonUpdateData(systemId, isIngoingSync, isInitialSync));
    }

    public static NCheckResponse<List<SyncEventlogView>> getPersonEventlogViewUpdates(String offlineTime, long deviceId, int pageIndex, int pageSize) throws DeviceNotRegisteredException {
        return call(() -> offlineSynchronizeController.getPersonEventlogViewUpdates(offlineTime, deviceId, pageIndex, pageSize));
    }

    public static NCheckResponse<List<Task>> getUpdatedTasks(String offlineTime) throws DeviceNotRegisteredException {
        return call(() -> offlineSynchronizeController.getUpdatedTasks(offlineTime));
    }

    public static NCheckResponse<List<Roster>> getUpdatedRosters(String offlineTime) throws DeviceNotRegisteredException {
        return call(() -> offlineSynchronizeController.getUpdatedRosters(offlineTime));
    }

    public static NCheckResponse<List<RosterItem>> getUpdatedRosterItems(String offlineTime) throws DeviceNotRegisteredException {
        return call(() -> offlineSynchronizeController.getUpdatedRosterItems(offlineTime));
    }

    public static NCheckResponse<List<UserGroup>> getUpdatedGroups(String offlineTime) throws DeviceNotRegisteredException {
        return call(() -> offlineSynchronizeController.getUpdatedGroups(offlineTime));
    }

    public static NCheckResponse<List<SyncMembershipView>> getUpdatedMemberships(String offlineTime) throws DeviceNotRegisteredException {
        return call(() -> offlineSynchronizeController.getUpdatedMemberships(offlineTime));
    }

    public static NCheckResponse<List<SyncPassView>> getPasses(String offlineTime) throws DeviceNotRegisteredException {
        return call(() -> offlineSynchronizeController.getPasses(offlineTime));
    }

    public static NCheckResponse<List<DeviceSetting>> getUpdatedSettings() throws DeviceNotRegisteredException {
        return call(() -> offlineSynchronizeController.getUpdatedSettings());
    }

    public static NCheckResponse<List<RestrictedLocation>> getUpdatedRestrictedLocations() throws DeviceNotRegisteredException {
        return call(() -> offlineSynchronizeController.getUpdatedRestrictedLocations());
    }

    public static NCheckResponse<String> getUserThumbnail(String personId) throws DeviceNotRegisteredException {
        return call(() -> offlineSynchronizeController.getUserThumbnail(personId));
    }

    public static NCheckResponse<String> getAuthenticationTemplate(String authenticationId) throws DeviceNotRegisteredException {
        return call(() -> offlineSynchronizeController.getAuthenticationTemplate(authenticationId));
    }

    public static NCheckResponse<String> getAuthenticationThumbnail(String authenticationId) throws DeviceNotRegisteredException {
        return call(() -> offlineSynchronizeController.getAuthenticationThumbnail(authenticationId));
    }
}
