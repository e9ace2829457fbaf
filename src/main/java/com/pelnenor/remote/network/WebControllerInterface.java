/*
 * Declares the Retrofit REST calls this client makes to its server: user lookup and role switching
 * under api/oauth2, and paged queries and updates for persons, user groups, tasks, locations,
 * statistics, events, biometric enrollment and device tokens under api/admin. Every method takes
 * the raw Authorization header value as its first argument, such as the "Bearer ..." string that
 * WebTokenStore builds. Each method returns a Retrofit Call, which sends nothing until it is
 * executed or enqueued, and each body is decoded into an NCheckResponse wrapper. Paged endpoints
 * put the page number and page size into the URL path and return a PageData of the item type.
 */
package com.pelnenor.remote.network;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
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
import com.pelnenor.commonutils.bo.view.PersonWrapper;

import java.util.Collection;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface WebControllerInterface {
    /**
     * The RequestBody is sent exactly as built, so the caller chooses its content and media type.
     */
    @POST("api/oauth2/user")
    Call<NCheckResponse<NCheckUserDetailView>> getUser(@Header("Authorization")
                                                               String authorization,
                                                       @Body
                                                               RequestBody loggingToken);

    /**
     * Retrofit leaves out any query parameter whose value is null, so only the non-null ids among
     * the five are sent.
     */
    @POST("api/oauth2/switch_role")
    Call<NCheckResponse<Boolean>> switchRole(@Header("Authorization")
                                                     String authorization,
                                             @Query("sysadmin")
                                                     Long param1,
                                             @Query("reseller")
                                                     Long param2,
                                             @Query("customer")
                                                     Long param3,
                                             @Query("admin_group")
                                                     Long param4, @Query("person")
                                                     Long param5);


        /**
         * Both page values are placed in the path, so page 2 of size 20 requests
         * api/admin/user/2/20; a null search is left out of the query.
         */
        @GET("api/admin/user/{pageNumber}/{pageSize}")
       Call<NCheckResponse<PageData<Person>>> getPersons(@Header("Authorization")
                                                                 String authorization,
                                                         @Path("pageNumber")
                                                            int pageNumber,
                                                         @Path("pageSize")
                                                            int pageSize,
                                                         @Query("search")
                                                            String search);


    /**
     * Any of the sort, property, groupCode, description or search filters that is null is left out
     * of the query string.
     */
    @GET("api/admin/usergroup/{pageNumber}/{pageSize}")
    Call<NCheckResponse<PageData<UserGroup>>> getgroups(@Header("Authorization") String authorization,
                                                        @Path("pageNumber") int pagenumber,
                                                        @Path("pageSize") int pagesize,
                                                        @Query("sort") String sort,
                                                        @Query("property") String property,
                                                        @Query("groupCode") String groupCode,
                                                        @Query("description") String description,
                                                        @Query("search") String search);

    /**
     * Despite their Java names, param3 and param4 are sent as the "name" and "description" query
     * filters.
     */
    @GET("api/admin/task/{pageNumber}/{pageSize}")
    Call<NCheckResponse<PageData<Task>>> getTasks(@Header("Authorization") String authorization,
                                                  @Path("pageNumber") int pagenumber,
                                                  @Path("pageSize") int pagesize,
                                                  @Query("sort") String sort,
                                                  @Query("property") String property,
                                                  @Query("name") String param3,
                                                  @Query("description") String param4,
                                                  @Query("search") String search);

    /**
     * Lists the members of one group, selected by the group_id path segment, one page at a time.
     */
    @GET("api/admin/usergroup/{group_id}/user/{pagenumber}/{pagesize}")
    Call<NCheckResponse<PageData<Person>>> getgroupUsers(@Header("Authorization") String authorization,
                                                         @Path("group_id") long group_id,
                                                         @Path("pagenumber") int pagenumber,
                                                         @Path("pagesize") int pagesize,
                                                         @Query("sort") String sort,
                                                         @Query("property") String property);


    /**
     * The configured converter serializes the list of person ids as the request body; offset is
     * sent as a query parameter.
     */
    @POST("api/admin/usergroup/{groupId}")
    Call<NCheckResponse<UserGroup>> updategroupuser(@Header("Authorization") String authorization,
                                                    @Path("groupId") long groupId,
                                                    @Query("offset") int offset,
                                                    @Body() List<Long> personIds);


    /**
     * Sends the whole wrapper as the body and returns the stored Person.
     */
    @POST("api/admin/user")
    Call<NCheckResponse<Person>> updatePerson(@Header("Authorization") String authorization,
                                                                @Body() PersonWrapper personWrapper);

    /**
     * Returns a plain collection rather than a page; a null search is left out.
     */
    @GET("api/admin/physical_location")
    Call<NCheckResponse<Collection<PhysicalLocation>>> getPhysicalLocations(@Header("Authorization") String authorization,
                                                                            @Query("search") String param1);

    /**
     * groupId is a primitive long, so the group_id parameter is always sent.
     */
    @GET("api/admin/common/statistics")
    Call<NCheckResponse<DashBoardStatistics>> getStatistics(@Header("Authorization") String authorization,
                                                            @Query("group_id") long groupId);


    /**
     * shift_date is passed through as a string, so the caller must format it the way the server
     * expects.
     */
    @POST("api/admin/event")
    Call<NCheckResponse<Eventlog>> updateEvent(@Header("Authorization") String authorization,
                                                       @Query("shift_date") String shiftDate,
                                                       @Body() Eventlog eventlog);


    /**
     * Because the parts have no names in their annotations, each MultipartBody.Part must carry its
     * own form-data name; the modality enum goes into the path through its string form.
     */
    @Multipart
    @POST("api/admin/biometric/{modality}/{person_id}")
    Call<NCheckResponse<EnrollmentStatusView>> enrollbiometric(@Header("Authorization") String authorization,
                                                               @Path("modality") BiometricType modality,
                                                               @Path("person_id") long personId,
                                                               @Part() MultipartBody.Part file,
                                                               @Part() MultipartBody.Part type,
                                                               @Query("duplicate_check") boolean option);



    /**
     * Posts the token request as the body and returns the ActionToken the server creates.
     */
    @POST("api/admin/device/token")
    Call<NCheckResponse<ActionToken>> generateDeviceToken(@Header("Authorization") String authorization, @Body() ActionTokenRequest request);


    /**
     * tokenId fills the path segment, and the recipient address goes in the email query parameter.
     */
    @POST("api/admin/device/token/{tokenId}/email")
    Call<NCheckResponse<ActionToken>> sendTokenByEmail(@Header("Authorization") String authorization, @Path("tokenId")  long tokenId, @Query("email") String email);
}
