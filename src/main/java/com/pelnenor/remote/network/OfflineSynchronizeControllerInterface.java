/*
 * Retrofit declaration of the device's offline synchronization endpoints. GET calls pull data
 * changed on the server since the offline_time query value, and POST calls push the device's own
 * additions, deletions and updates. Every call except the health check takes the token as the
 * Authorization header and gets its answer wrapped in NCheckResponse. Each method only builds a
 * Call, and nothing is sent until the caller executes or enqueues it. The device id goes in the
 * path for ping and id-data upload, and in the query for the paged reads.
 */
package com.pelnenor.remote.network;

import com.pelnenor.commonutils.bo.AuthenticationData;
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
import com.pelnenor.commonutils.view.SyncMembershipView;
import com.pelnenor.remote.entity.SyncEventIdData;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The server's offline synchronization API: what changed on the server since a time (offline_time),
 * and the device's own changes sent back.
 */
public interface OfflineSynchronizeControllerInterface {

    /**
     * The template and the thumbnail of one authentication record both come back as a String body,
     * and the id fills the {id} path segment.
     */
    @GET("api/device/v5/offline/authentication/{id}/template")
    Call<NCheckResponse<String>> getAuthenticationTemplate(@Header("Authorization") String token, @Path("id") String authenticationId);

    @GET("api/device/v5/offline/authentication/{id}/thumbnail")
    Call<NCheckResponse<String>> getAuthenticationThumbnail(@Header("Authorization") String token, @Path("id") String authenticationId);

    @GET("api/device/v5/offline/device")
    Call<NCheckResponse<Device>> getDevice(@Header("Authorization") String token);

    @GET("api/device/v5/offline/pass")
    Call<NCheckResponse<List<SyncPassView>>> getPasses(@Header("Authorization") String token, @Query("offline_time") String offlineTime);

    /**
     * Paged by pagenumber and pagesize, with the device id as a query value. The body is a plain
     * list, whereas getUpdatedPersons wraps its page in PageData.
     */
    @GET("api/device/v5/offline/person/event")
    Call<NCheckResponse<List<SyncEventlogView>>> getPersonEventlogViewUpdates(@Header("Authorization") String token, @Query("offline_time") String offlineTime, @Query("device_id") long deviceId, @Query("pagenumber") int pageIndex, @Query("pagesize") int pageSize);

    /**
     * The two flags are sent as the ingoing and initial query values next to offline_time.
     */
    @GET("api/device/v5/offline/person/data")
    Call<NCheckResponse<PersonUpdateData>> getPersonUpdateData(@Header("Authorization") String token, @Query("offline_time") String offlineTime, @Query("ingoing") boolean isIngoingSync, @Query("initial") boolean isInitialSync);

    @GET("api/device/v5/offline/usergroup")
    Call<NCheckResponse<List<UserGroup>>> getUpdatedGroups(@Header("Authorization") String token, @Query("offline_time") String offlineTime);

    @GET("api/device/v5/offline/usergroup/membership")
    Call<NCheckResponse<List<SyncMembershipView>>> getUpdatedMemberships(@Header("Authorization") String token, @Query("offline_time") String offlineTime);

    @GET("api/device/v5/offline/person")
    Call<NCheckResponse<PageData<Person>>> getUpdatedPersons(@Header("Authorization") String token, @Query("offline_time") String offlineTime, @Query("device_id") long deviceId, @Query("pagenumber") int pageIndex, @Query("pagesize") int pageSize);

    /**
     * Restricted locations and settings take no offline_time, so their requests carry no point in
     * time to filter by.
     */
    @GET("api/device/v5/offline/restricted_location")
    Call<NCheckResponse<List<RestrictedLocation>>> getUpdatedRestrictedLocations(@Header("Authorization") String token);

    @GET("api/device/v5/offline/roster/item")
    Call<NCheckResponse<List<RosterItem>>> getUpdatedRosterItems(@Header("Authorization") String token, @Query("offline_time") String offlineTime);

    @GET("api/device/v5/offline/roster")
    Call<NCheckResponse<List<Roster>>> getUpdatedRosters(@Header("Authorization") String token, @Query("offline_time") String offlineTime);

    @GET("api/device/v5/offline/settings")
    Call<NCheckResponse<List<DeviceSetting>>> getUpdatedSettings(@Header("Authorization") String token);

    @GET("api/device/v5/offline/task")
    Call<NCheckResponse<List<Task>>> getUpdatedTasks(@Header("Authorization") String token, @Query("offline_time") String offlineTime);

    @GET("api/device/v5/offline/person/{person_id}/thumbnail")
    Call<NCheckResponse<String>> getUserThumbnail(@Header("Authorization") String token, @Path("person_id") String personId);

    /**
     * The only call with no Authorization header and no NCheckResponse wrapper. Its body is Void,
     * so the caller learns the outcome only from whether the call succeeds.
     */
    @GET("health")
    Call<Void> healthCheck();

    /**
     * ping sends only the device id in the path, while pingStats posts a PingRequestView body.
     * Both answer with a PingView.
     */
    @GET("api/device/v5/offline/ping/{device_id}")
    Call<NCheckResponse<PingView>> ping(@Header("Authorization") String token, @Path("device_id") long deviceId);

    @POST("api/device/v5/offline/ping")
    Call<NCheckResponse<PingView>> pingStats(@Header("Authorization") String token, @Body PingRequestView pingRequestView);

    /**
     * Uploads one SyncEventIdData for the device named in the path, and the server answers with no
     * data.
     */
    @POST("api/device/v5/offline/eventlog/{device_id}/iddata")
    Call<NCheckResponse<Void>> setEventlogIdData(@Header("Authorization") String token, @Path("device_id") long deviceId, @Body SyncEventIdData syncEventIdData);

    /**
     * Unlike the other POST calls, this one also sends offline_time as a query value next to the
     * body, and it returns an AuthenticationData.
     */
    @POST("api/device/v5/offline/authentication")
    Call<NCheckResponse<AuthenticationData>> syncAddedAuthData(@Header("Authorization") String token, @Body AuthenticationData authenticationData, @Query("offline_time") String offlineTime);

    @POST("api/device/v5/offline/eventlog")
    Call<NCheckResponse<EventlogPairView>> syncAddedEventlogs(@Header("Authorization") String token, @Body EventlogPairView eventlogPairView);

    /**
     * Deletion is a POST to a /delete path with the record as the body, not an HTTP DELETE.
     */
    @POST("api/device/v5/offline/authentication/delete")
    Call<NCheckResponse<Void>> syncDeletedAuthData(@Header("Authorization") String token, @Body AuthenticationData authenticationData);

    @POST("api/device/v5/offline/device")
    Call<NCheckResponse<Device>> syncDevice(@Header("Authorization") String token, @Body Device device);

    @POST("api/device/v5/offline/person")
    Call<NCheckResponse<Person>> syncPerson(@Header("Authorization") String token, @Body Person person);

    @POST("api/device/v5/offline/unidentified")
    Call<NCheckResponse<Void>> syncUnidentifiedEventlogs(@Header("Authorization") String token, @Body SyncUnIdentifiedEventlogView unidentifiedEventlogView);

    /**
     * Sends a batch of event changes as one list and receives a list of SyncEventlogResponseView.
     */
    @POST("api/device/v5/offline/eventlog/update")
    Call<NCheckResponse<List<SyncEventlogResponseView>>> updateEventlogs(@Header("Authorization") String token, @Body List<SyncEventlogView> eventlogs);
}
