package com.pelnenor.remote.network;

import okhttp3.MultipartBody;
import com.pelnenor.commonutils.bo.AuthenticationError;
import com.pelnenor.commonutils.bo.BiometricType;
import com.pelnenor.commonutils.bo.CancelEventResponse;
import com.pelnenor.commonutils.bo.Device;
import com.pelnenor.commonutils.bo.DeviceReportSummary;
import com.pelnenor.commonutils.bo.DeviceView;
import com.pelnenor.commonutils.bo.ErrorEventType;
import com.pelnenor.commonutils.bo.EventIdData;
import com.pelnenor.commonutils.bo.EventReport;
import com.pelnenor.commonutils.bo.EventType;
import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.bo.IdentifiedPersonView;
import com.pelnenor.commonutils.bo.NCheckResponse;
import com.pelnenor.commonutils.bo.PageData;
import com.pelnenor.commonutils.bo.Person;
import com.pelnenor.commonutils.bo.RegisterEventData;
import com.pelnenor.commonutils.bo.UnIdentifiedIdData;
import com.pelnenor.commonutils.bo.WorkHourGroupType;
import com.pelnenor.commonutils.bo.view.EnrollmentStatusView;
import com.pelnenor.commonutils.bo.view.IdentifiedPersonsView;
import com.pelnenor.commonutils.bo.view.NCheckUserDetailView;
import com.pelnenor.commonutils.bo.view.PersonIdentifyView;
import com.pelnenor.commonutils.bo.view.report.EventlogView;
import com.pelnenor.commonutils.view.ReportView;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface DeviceControllerInterface {
    /**
     * Device login call.
     *
     * @param token  authorization header
     * @param token2 login token
     * @return user details
     */
    @POST("api/device/v5/login")
    Call<NCheckResponse<NCheckUserDetailView>> enrollbiometric(@Header("Authorization") String token, @Query("token") String token2);

    /**
     * Records an event log.
     *
     * @param token          authorization header
     * @param PeripheralCode peripheral code
     * @param personId       user's person id
     * @param time           event time recorded on client
     * @param timezoneoffset time zone offset recorded on client
     * @param lat            latitude
     * @param lon            longitude
     * @param address        full street address
     * @param utmbypass      utm bypass
     * @param iddatatype     id data type
     * @param eventType      event type
     * @param form           ID data information
     * @return event report
     */
    @Deprecated
    @Multipart
    @POST("api/device/v5/record")
    Call<NCheckResponse<EventReport>> recordEventlog(@Header("Authorization") String token, @Query("peripheral_code") String PeripheralCode, @Query("personId") long personId, @Query("time") String time, @Query("timezone") int timezoneoffset, @Query("lat") double lat, @Query("lon") double lon, @Query("address") String address, @Query("bypass") String utmbypass, @Query("iddatatype") IdDataSubType iddatatype, @Query("eventtype") EventType eventType, @Part MultipartBody.Part form);

    /**
     * Registers an event.
     *
     * @param token             authorization header
     * @param registerEventData data that need to be recorded for event
     * @return event report
     */
    @POST("api/device/v5/registerevent")
    Call<NCheckResponse<EventReport>> registerEvent(@Header("Authorization") String token, @Body RegisterEventData registerEventData);

    @POST("api/device/v5/record/event")
    Call<NCheckResponse<EventReport>> recordEventlog(@Header("Authorization") String token, @Query("personId") long personId, @Query("time") String time, @Query("timezone") int timezoneoffset, @Query("lat") double lat, @Query("lon") double lon, @Query("address") String address, @Query("bypass") String utmbypass, @Query("eventtype") EventType eventType, @Body List<EventIdData> eventIdDataList);

    /**
     * Identifies the persons in a multi face request.
     *
     * @param form Face image or biometric data.
     * @return Identified persons
     */
    @Multipart
    @POST("api/device/v5/identify/multi_face")
    Call<NCheckResponse<List<IdentifiedPersonView>>> identifyUsersInGroup(@Header("Authorization") String token, @Part MultipartBody.Part form);

    /**
     * Identify single person using device data.
     *
     * @param subject       Face image or biometric data.
     * @return Identified person
     */
    @Multipart
    @POST("api/device/v5/identify/guard")
    Call<NCheckResponse<PersonIdentifyView>> identifyUser(@Header("Authorization") String token, @Part MultipartBody.Part subject);

    /**
     * Identify persons using device data.
     *
     * @param biometricType       biometric data type.
     * @param extraSubject       biometric data.
     * @return Identified persons
     */
    @Multipart
    @POST("api/device/v5/identify/all")
    Call<NCheckResponse<IdentifiedPersonsView>> identifyUsers(@Header("Authorization") String token, @Query("biometric_type") IdDataSubType biometricType, @Part MultipartBody.Part extraSubject);

    @POST("api/device/v5/record/unidentified")
    Call<NCheckResponse<Void>> recordUnidentifiedEventlog(@Header("Authorization") String token, @Query("time") String time, @Query("timezone") int timezone, @Query("lat") double lat, @Query("lon") double lon, @Query("address") String address, @Query("bypass") String utmbypass, @Query("eventtype") EventType eventType, @Query("unidentifiedtype") ErrorEventType errorType, @Body List<UnIdentifiedIdData> unIdentifiedIdDataList);

    /**
     * set UnIdentifiedIdData of unidentified event log
     *
     * @param token               authorization header
     * @param unidentifiedEventId unidentified event log id
     * @param unIdentifiedIdData  id data to set
     */
    @POST("api/device/v5/unidentified/{id}/iddata")
    Call<NCheckResponse<Void>> setUnIdentifiedIdData(@Header("Authorization") String token, @Path("id") long unidentifiedEventId, @Body UnIdentifiedIdData unIdentifiedIdData);

    /**
     * set EventIdData of event log
     *
     * @param token       authorization header
     * @param eventlogId  event log id
     * @param eventIdData id data to set
     */
    @POST("api/device/v5/eventlog/{id}/iddata")
    Call<NCheckResponse<Void>> setEventlogIdData(@Header("Authorization") String token, @Path("id") long eventlogId, @Body EventIdData eventIdData);

    /**
     * Enroll biometric data of a person
     *
     * @param token          authorization header
     * @param personId       person id
     * @param modality       biometric type
     * @param form           Enroll form
     * @param extraForm      extra enroll form
     * @param duplicateCheck whether to check for duplicates
     * @param token2         token
     * @return enrollment status
     */
    @Multipart
    @POST("api/device/v5/enroll/{modality}/{person_id}")
    Call<NCheckResponse<EnrollmentStatusView>> enrollbiometric(@Header("Authorization") String token, @Path("person_id") long personId, @Path("modality") BiometricType modality, @Part MultipartBody.Part form, @Part MultipartBody.Part extraForm, @Query("duplicate_check") boolean duplicateCheck, @Query("token") String token2);

    /**
     * Enroll biometric data to web access
     *
     * @param modality
     * @param token    authorization header
     * @param form     Enroll form
     * @param extraForm extra enroll form
     * @return enrollment status
     */
    @Multipart
    @POST("api/device/v5/user/biometric/{modality}")
    Call<NCheckResponse<AuthenticationError>> enrollbiometric(@Header("Authorization") String token, @Path("modality") IdDataSubType modality, @Part MultipartBody.Part form, @Part MultipartBody.Part extraForm);

    /**
     * Enroll biometric data to web access
     *
     * @param modality
     * @param token    authorization header
     * @param form     Enroll form
     * @return enrollment status
     */
    @Multipart
    @POST("api/device/v5/user/biometric/{modality}")
    Call<NCheckResponse<AuthenticationError>> enrollbiometric(@Header("Authorization") String token, @Path("modality") IdDataSubType modality, @Part MultipartBody.Part form);

    /**
     * enroll biometric data to web access from unidentified log.
     *
     * @param unidentifiedEventid unidentified event log id
     * @return enrollment status
     */
    @POST("api/device/v5/user/biometric/event/{unidentified_event_id}")
    Call<NCheckResponse<AuthenticationError>> enrollbiometricFromUnidentified(@Header("Authorization") String token, @Path("unidentified_event_id") long unidentifiedEventid);

    @GET("/api/device/v5/offline/device")
    Call<NCheckResponse<Device>> getDevice(@Header("Authorization") String token);

    @POST("/api/device/v5")
    Call<NCheckResponse<DeviceView>> updateDevice(@Header("Authorization") String token, @Body Device device);

    /**
     * Cancel last event for a device.
     * @param token authorization header
     */
    @Deprecated
    @DELETE("api/device/v5/lasteventlog")
    Call<NCheckResponse<Long>> cancelLastEvent(@Header("Authorization") String token);

    /**
     * Cancel last event for a device.
     * @param token authorization header
     * @return cancel event response
     */
    @DELETE("api/device/v5/cancel_last_eventlog")
    Call<NCheckResponse<CancelEventResponse>> cancelLastEventlog(@Header("Authorization") String token);

    /**
     *
     * @param personId user's person id.
     * @param from start of the eventlog list.
     * @param to end of the eventlog list
     * @param pagenumber paging request page
     * @param pagesize size of the returning logs.
     * @return Eventlog views
     */
    @GET("api/device/v5/person/{person_id}/event")
    Call<NCheckResponse<PageData<EventlogView>>> findEventsUser(@Header("Authorization") String token, @Path("person_id") long personId, @Query("from") String from, @Query("to") String to, @Query("pagenumber") int pagenumber, @Query("pagesize") int pagesize);

    /**
     *
     * @param personId user's person id.
     * @param from start of the eventlog list.
     * @param to end of the eventlog list
     * @param pagenumber paging request page
     * @param pagesize size of the returning logs.
     * @return Eventlog views
     */
    @GET("api/device/v5/person/{person_id}/event")
    Call<NCheckResponse<PageData<EventlogView>>> findEventViewsUser(@Header("Authorization") String token, @Path("person_id") long personId, @Query("from") String from, @Query("to") String to, @Query("pagenumber") int pagenumber, @Query("pagesize") int pagesize);

    /**
     * @param personId user's system id.
     * @return Thumbnail of user
     */
    @GET("api/device/v5/person/{system_id}/thumbnail")
    Call<NCheckResponse<String>> getUserThumbnail(@Header("Authorization") String token, @Path("system_id") String personId);

    /**
     * Health Check
     *
     * @return health check
     */
    @GET("health")
    Call<Void> healthCheck();

    @GET("api/device/v5/group/user/{pagenumber}/{pagesize}")
    Call<NCheckResponse<PageData<Person>>> getGroupUsers(@Header("Authorization") String token, @Path("pagenumber") int pageNumber, @Path("pagesize") int pageSize, @Query("search") String search);

    /**
     * guard record event
     *
     * @param eventlogId
     * @param eventtype
     * @return event report info
     */
    @POST("api/device/v5/guard/record")
    Call<NCheckResponse<EventReport>> guardRecordEventlog(@Header("Authorization") String token, @Query("event_id") Long eventlogId, @Query("error_event_id") Long errorEventId, @Query("person_id") long personId, @Query("event_type") EventType eventtype);

    @GET("api/device/v5/report/workhour/{from}/{to}")
    Call<NCheckResponse<PageData<ReportView>>> getWorkedHourReport(@Header("Authorization") String token, @Path("from") String from, @Path("to") String to, @Query("group_type") WorkHourGroupType groupType, @Query("pagenumber") int pagenumber, @Query("pagesize") int pagesize, @Query("shift_id") int shiftId);

    @GET("api/device/v5/report/workhour/summary")
    Call<NCheckResponse<DeviceReportSummary>> getWorkedHourSummery(@Header("Authorization") String token, @Query("timezone") int timezone);
}
