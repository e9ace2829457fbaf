/*
 * Wraps a Retrofit proxy for the device's offline-synchronization REST endpoints and turns each
 * call into a blocking request that returns the decoded body. The constructor must run first. It
 * builds an OkHttp client with timeouts, optional custom TLS and a token authenticator, and a
 * Jackson mapper, then binds them to OfflineSynchronizeControllerInterface under an https base
 * address. Every public method except healthCheck reads the current token from TokenStore at call
 * time and passes it as the first argument, so a token replaced between calls is used without
 * rebuilding the client. A non-2xx status gives null from body() rather than an exception, while
 * transport failures surface as IOException.
 */
package com.pelnenor.remote.network;

import android.util.Pair;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;
import okhttp3.OkHttpClient;
import com.pelnenor.commonutils.bo.AuthenticationData;
import com.pelnenor.commonutils.bo.ConnectionParameters;
import com.pelnenor.commonutils.bo.Device;
import com.pelnenor.commonutils.bo.DeviceSetting;
import com.pelnenor.commonutils.bo.EventlogPairView;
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
import com.pelnenor.commonutils.bo.view.PingRequestView;
import com.pelnenor.commonutils.bo.view.sync.SyncEventlogResponseView;
import com.pelnenor.commonutils.bo.view.sync.SyncEventlogView;
import com.pelnenor.commonutils.bo.view.sync.SyncPassView;
import com.pelnenor.commonutils.store.TokenStore;
import com.pelnenor.commonutils.util.AccessTokenAuthenticator;
import com.pelnenor.commonutils.util.CustomDateDeserializer;
import com.pelnenor.commonutils.util.CustomDateSerializer;
import com.pelnenor.commonutils.util.DeviceNotRegisteredException;
import com.pelnenor.commonutils.view.SyncMembershipView;
import com.pelnenor.remote.entity.SyncEventIdData;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

public class OfflineSynchronizeControllerImpl {

    /**
     * Assigned once by the constructor, and every method dereferences it without a null check.
     */
    private OfflineSynchronizeControllerInterface offlineDeviceControllerInterface = null;

    public OfflineSynchronizeControllerImpl(ConnectionParameters connectionParameters, Pair<SSLSocketFactory, X509TrustManager> mFactoryTrustManagerPairWs) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Reads and writes each get 60 seconds, so a slow response body can run three times longer
        // than the 20-second connect limit before the call fails with an IOException.
        builder.connectTimeout(20, TimeUnit.SECONDS);
        builder.readTimeout(60, TimeUnit.SECONDS);
        builder.writeTimeout(60, TimeUnit.SECONDS);
        if (mFactoryTrustManagerPairWs != null) {
            // Host names are not checked where the server is trusted by its pinned key
            builder.hostnameVerifier((hostname, session) -> true);
            // OkHttp takes the trust manager alongside the factory so that certificate chains are
            // handled with the same trust roots the factory uses.
            builder.sslSocketFactory(mFactoryTrustManagerPairWs.first, mFactoryTrustManagerPairWs.second);
        }
        // Every Date field in request and response bodies goes through these two classes instead
        // of Jackson's default timestamp handling, so a change to the date wire format must be
        // made in both.
        SimpleModule simpleModule = new SimpleModule();
        simpleModule.addDeserializer(Date.class, new CustomDateDeserializer());
        simpleModule.addSerializer(Date.class, new CustomDateSerializer());
        ObjectMapper objectMapper = new ObjectMapper();
        objectMapper.registerModule(simpleModule);
        // Unknown JSON fields are skipped and unrecognised enum strings decode as null, so a
        // payload with extra fields or new enum values still parses, and callers must tolerate
        // null enum fields.
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        objectMapper.enable(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL);
        // OkHttp consults this authenticator when a response is 401 and retries with whatever
        // request it returns. The token arguments in the methods below come from TokenStore
        // independently of it.
        builder.authenticator(new AccessTokenAuthenticator());
        OkHttpClient client = builder.build();
        // All calls from this object share this single client, and therefore its connection pool
        // and timeouts.
        offlineDeviceControllerInterface = new Retrofit.Builder()
                .baseUrl("https://" + connectionParameters.getURL())
                .addConverterFactory(JacksonConverterFactory.create(objectMapper))
                .client(client)
                .build()
                .create(OfflineSynchronizeControllerInterface.class);
    }

    /**
     * execute() is synchronous and blocks the calling thread until a response arrives or a timeout
     * fires, so this method and its siblings must not run on Android's main thread. body() is null
     * for a non-2xx status, so callers must check for null before reading the NCheckResponse.
     */
    public NCheckResponse<String> getAuthenticationTemplate(String userFingerId) throws DeviceNotRegisteredException, IOException {
        return offlineDeviceControllerInterface.getAuthenticationTemplate(TokenStore.getToken(), userFingerId).execute().body();
    }

    public NCheckResponse<String> getAuthenticationThumbnail(String userFingerId) throws DeviceNotRegisteredException, IOException {
        return offlineDeviceControllerInterface.getAuthenticationThumbnail(TokenStore.getToken(), userFingerId).execute().body();
    }

    public NCheckResponse<Device> getDevice() throws DeviceNotRegisteredException, IOException {
        return offlineDeviceControllerInterface.getDevice(TokenStore.getToken()).execute().body();
    }

    /**
     * offlineTime is forwarded as the caller's own string and is neither parsed nor validated
     * here.
     */
    public NCheckResponse<List<SyncPassView>> getPasses(String offlineTime) throws DeviceNotRegisteredException, IOException {
        return offlineDeviceControllerInterface.getPasses(TokenStore.getToken(), offlineTime).execute().body();
    }

    /**
     * pageIndex and pageSize are forwarded unchanged, so the caller chooses the starting page and
     * decides when to stop. This returns a bare list, unlike getUpdatedPersons, which wraps its
     * page in PageData.
     */
    public NCheckResponse<List<SyncEventlogView>> getPersonEventlogViewUpdates(String offlineTime, long deviceId, int pageIndex, int pageSize) throws DeviceNotRegisteredException, IOException {
        return offlineDeviceControllerInterface.getPersonEventlogViewUpdates(TokenStore.getToken(), offlineTime, deviceId, pageIndex, pageSize).execute().body();
    }

    /**
     * Both flags travel as request parameters, and their effect is decided by the server.
     */
    public NCheckResponse<PersonUpdateData> getPersonUpdateData(String offlineTime, boolean isIngoingSync, boolean isInitialSync) throws DeviceNotRegisteredException, IOException {
        return offlineDeviceControllerInterface.getPersonUpdateData(TokenStore.getToken(), offlineTime, isIngoingSync, isInitialSync).execute().body();
    }

    public NCheckResponse<List<UserGroup>> getUpdatedGroups(String offlineTime) throws DeviceNotRegisteredException, IOException {
        return offlineDeviceControllerInterface.getUpdatedGroups(TokenStore.getToken(), offlineTime).execute().body();
    }

    public NCheckResponse<List<SyncMembershipView>> getUpdatedMemberships(String offlineTime) throws DeviceNotRegisteredException, IOException {
        return offlineDeviceControllerInterface.getUpdatedMemberships(TokenStore.getToken(), offlineTime).execute().body();
    }

    /**
     * deviceId goes with the paging values, so each device pages through its own result set, one
     * pageSize chunk per call.
     */
    public NCheckResponse<PageData<Person>> getUpdatedPersons(String offlineTime, long deviceId, int pageIndex, int pageSize) throws DeviceNotRegisteredException, IOException {
        return offlineDeviceControllerInterface.getUpdatedPersons(TokenStore.getToken(), offlineTime, deviceId, pageIndex, pageSize).execute().body();
    }

    /**
     * Unlike the offlineTime-based getters, this request carries only the token.
     */
    public NCheckResponse<List<RestrictedLocation>> getUpdatedRestrictedLocations() throws DeviceNotRegisteredException, IOException {
        return offlineDeviceControllerInterface.getUpdatedRestrictedLocations(TokenStore.getToken()).execute().body();
    }

    public NCheckResponse<List<RosterItem>> getUpdatedRosterItems(String offlineTime) throws DeviceNotRegisteredException, IOException {
        return offlineDeviceControllerInterface.getUpdatedRosterItems(TokenStore.getToken(), offlineTime).execute().body();
    }

    public NCheckResponse<List<Roster>> getUpdatedRosters(String offlineTime) throws DeviceNotRegisteredException, IOException {
        return offlineDeviceControllerInterface.getUpdatedRosters(TokenStore.getToken(), offlineTime).execute().body();
    }

    /**
     * Like getUpdatedRestrictedLocations, this sends nothing but the token.
     */
    public NCheckResponse<List<DeviceSetting>> getUpdatedSettings() throws DeviceNotRegisteredException, IOException {
        return offlineDeviceControllerInterface.getUpdatedSettings(TokenStore.getToken()).execute().body();
    }

    public NCheckResponse<List<Task>> getUpdatedTasks(String offlineTime) throws DeviceNotRegisteredException, IOException {
        return offlineDeviceControllerInterface.getUpdatedTasks(TokenStore.getToken(), offlineTime).execute().body();
    }

    public NCheckResponse<String> getUserThumbnail(String personId) throws DeviceNotRegisteredException, IOException {
        return offlineDeviceControllerInterface.getUserThumbnail(TokenStore.getToken(), personId).execute().body();
    }

    /**
     * No token is sent and the response is discarded, so only a transport failure (IOException)
     * signals a problem, while any HTTP status, including an error, returns normally.
     */
    public void healthCheck() throws IOException {
        offlineDeviceControllerInterface.healthCheck().execute();
    }

    /**
     * ping identifies the device by id only, whereas pingStats sends a whole PingRequestView body
     * serialized through the mapper.
     */
    public NCheckResponse<PingView> ping(long deviceId) throws DeviceNotRegisteredException, IOException {
        return offlineDeviceControllerInterface.ping(TokenStore.getToken(), deviceId).execute().body();
    }

    public NCheckResponse<PingView> pingStats(PingRequestView pingRequestView) throws DeviceNotRegisteredException, IOException {
        return offlineDeviceControllerInterface.pingStats(TokenStore.getToken(), pingRequestView).execute().body();
    }

    /**
     * With a Void payload, a successful call yields an NCheckResponse with no data, and a null
     * result still means the status was not 2xx.
     */
    public NCheckResponse<Void> setEventlogIdData(long deviceId, SyncEventIdData syncEventIdData) throws DeviceNotRegisteredException, IOException {
        return offlineDeviceControllerInterface.setEventlogIdData(TokenStore.getToken(), deviceId, syncEventIdData).execute().body();
    }

    /**
     * authData is serialized as the request body with the custom Date serializer, and the server's
     * version of the data comes back in the response.
     */
    public NCheckResponse<AuthenticationData> syncAddedAuthData(AuthenticationData authData, String offlineTime) throws DeviceNotRegisteredException, IOException {
        return offlineDeviceControllerInterface.syncAddedAuthData(TokenStore.getToken(), authData, offlineTime).execute().body();
    }

    public NCheckResponse<EventlogPairView> syncAddedEventlogs(EventlogPairView syncEventlogPairView) throws DeviceNotRegisteredException, IOException {
        return offlineDeviceControllerInterface.syncAddedEventlogs(TokenStore.getToken(), syncEventlogPairView).execute().body();
    }

    /**
     * The deleted template is sent as a body, so it must carry enough fields for the server to
     * identify it.
     */
    public NCheckResponse<Void> syncDeletedAuthData(AuthenticationData template) throws DeviceNotRegisteredException, IOException {
        return offlineDeviceControllerInterface.syncDeletedAuthData(TokenStore.getToken(), template).execute().body();
    }

    /**
     * syncDevice and syncPerson send the local object and return the server's copy, which callers
     * can store in place of the local one.
     */
    public NCheckResponse<Device> syncDevice(Device device) throws DeviceNotRegisteredException, IOException {
        return offlineDeviceControllerInterface.syncDevice(TokenStore.getToken(), device).execute().body();
    }

    public NCheckResponse<Person> syncPerson(Person person) throws DeviceNotRegisteredException, IOException {
        return offlineDeviceControllerInterface.syncPerson(TokenStore.getToken(), person).execute().body();
    }

    /**
     * Like the other Void endpoints, only a null return distinguishes failure from success.
     */
    public NCheckResponse<Void> syncUnidentifiedEventlogs(SyncUnIdentifiedEventlogView unidentifiedEventlogPairView) throws DeviceNotRegisteredException, IOException {
        return offlineDeviceControllerInterface.syncUnidentifiedEventlogs(TokenStore.getToken(), unidentifiedEventlogPairView).execute().body();
    }

    /**
     * The whole list is sent in a single request body, so a large list is bounded by the 60-second
     * write timeout.
     */
    public NCheckResponse<List<SyncEventlogResponseView>> updateEventlogs(List<SyncEventlogView> updatedData) throws DeviceNotRegisteredException, IOException {
        return offlineDeviceControllerInterface.updateEventlogs(TokenStore.getToken(), updatedData).execute().body();
    }
}
