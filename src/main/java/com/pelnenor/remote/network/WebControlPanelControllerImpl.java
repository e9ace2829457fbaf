/*
 * Implements ControlPanelController over HTTPS by turning each operation into a blocking Retrofit
 * request against the host named in ConnectionParameters. The constructor builds one OkHttpClient
 * and one Jackson-backed Retrofit service, and the methods share them. Most methods read the
 * current token from WebTokenStore, run the call synchronously and return the server's
 * NCheckResponse body. Failures are caught and become an NCheckResponse with a null value and a
 * status of DEVICE_NOT_REGISTERED, SOCKET_TIMEOUT, CONNECTION_FAILED or ERROR. updatePerson chains
 * extra calls to put the saved person into the device's registered user group, and loginUser pairs
 * a token result with a profile from DataServiceOffline.
 */
package com.pelnenor.remote.network;

import android.util.Pair;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import com.pelnenor.commonutils.bo.ActionToken;
import com.pelnenor.commonutils.bo.ActionTokenRequest;
import com.pelnenor.commonutils.bo.BiometricType;
import com.pelnenor.commonutils.bo.ConnectionParameters;
import com.pelnenor.commonutils.bo.DashBoardStatistics;
import com.pelnenor.commonutils.bo.Eventlog;
import com.pelnenor.commonutils.bo.NCheckResponse;
import com.pelnenor.commonutils.bo.NCheckResponseStatus;
import com.pelnenor.commonutils.bo.PageData;
import com.pelnenor.commonutils.bo.Person;
import com.pelnenor.commonutils.bo.PhysicalLocation;
import com.pelnenor.commonutils.bo.Task;
import com.pelnenor.commonutils.bo.UserGroup;
import com.pelnenor.commonutils.bo.view.EnrollmentStatusView;
import com.pelnenor.commonutils.bo.view.NCheckUserDetailView;
import com.pelnenor.commonutils.bo.view.PersonWrapper;
import com.pelnenor.commonutils.controller.ControlPanelController;
import com.pelnenor.commonutils.service.DataServiceOffline;
import com.pelnenor.commonutils.util.CustomDateDeserializer;
import com.pelnenor.commonutils.util.CustomDateSerializer;
import com.pelnenor.commonutils.util.DeviceNotRegisteredException;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.commonutils.util.Token;
import com.pelnenor.remote.store.WebTokenStore;
import com.pelnenor.remote.util.DeviceControllerUtil;
import com.pelnenor.remote.util.TokenRefreshException;
import com.pelnenor.remote.util.WebAccessTokenAuthenticator;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

/**
 * Nothing here is reassigned after the constructor, and every remote method blocks until its reply
 * or failure arrives.
 */
public class WebControlPanelControllerImpl implements ControlPanelController {
    /**
     * Retrofit proxy made once in the constructor and used by every method except userLogin and
     * loginUser, so its converter settings decide how all of their replies are parsed.
     */
    private WebControllerInterface remotedWebControllerInterface;
    /**
     * The same client backs the Retrofit service and is passed to DeviceControllerUtil in
     * userLogin, so both paths share timeouts, TLS settings, authenticator and connection pool.
     */
    private OkHttpClient mClient;
    /**
     * Scheme-prefixed base address, used both as the Retrofit base URL and as the host for
     * userLogin.
     */
    private String mHost;

    private static final String LOG_TAG = WebControlPanelControllerImpl.class.getSimpleName();

    /**
     * A null sslConfig leaves OkHttp on its default platform socket factory and trust manager.
     * When a pair is given, its first element creates the sockets and its second validates server
     * certificates.
     */
    public WebControlPanelControllerImpl(ConnectionParameters connectionParameters, Pair<SSLSocketFactory, X509TrustManager> sslConfig) {
        this.mHost = "https://" + connectionParameters.getURL();
        // A connect or write stall longer than 10 seconds, or a read stall longer than 30, raises
        // SocketTimeoutException, which the methods below report as SOCKET_TIMEOUT. OkHttp
        // consults the authenticator when a response comes back 401, before Retrofit sees the
        // body.
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .authenticator(new WebAccessTokenAuthenticator());

        if (sslConfig != null) httpClientBuilder.sslSocketFactory(sslConfig.first, sslConfig.second);

        this.mClient = httpClientBuilder.build();

        // Dates go through the custom serializer and deserializer in both directions, so request
        // and reply date formats stay matched for every model the service handles.
        SimpleModule module = new SimpleModule();
        module.addDeserializer(java.util.Date.class, new CustomDateDeserializer());
        module.addSerializer(java.util.Date.class, new CustomDateSerializer());

        ObjectMapper objectMapper = new ObjectMapper();
        objectMapper.registerModule(module);
        // Ignoring unknown properties and reading unrecognised enum constants as null lets replies
        // with extra fields or enum values still parse. Otherwise the call would fail and fall
        // into a generic ERROR branch.
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        objectMapper.enable(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL);

        // Retrofit is given mClient, so every interface call inherits the timeouts, TLS settings
        // and authenticator configured above.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(this.mHost)
                .addConverterFactory(JacksonConverterFactory.create(objectMapper))
                .client(mClient)
                .build();

        remotedWebControllerInterface = retrofit.create(WebControllerInterface.class);
    }

    /**
     * Unlike the other methods, this one turns no failure into a status.
     * DeviceNotRegisteredException, IOException and JSONException all propagate to the caller.
     */
    @Override
    public Token userLogin(String userName, String password) throws DeviceNotRegisteredException, IOException, JSONException {
        return DeviceControllerUtil.clientAuthenticateByUsernamePassword(mHost, userName, password, mClient);
    }

    /**
     * Sends a multipart request carrying the biometric type, id and enroll flag plus up to two
     * file parts. A null image or template leaves that part null.
     */
    @Override
    public NCheckResponse<EnrollmentStatusView> enrollBiometric(BiometricType type, long id,
                                                                String name, byte[] image, byte[] template, boolean enroll) {
        try {
            MultipartBody.Part imagePart = null;
            MultipartBody.Part templatePart = null;
            if (image != null) {
                imagePart = MultipartBody.Part.createFormData("imagefile", "test.jpg", RequestBody.create(MediaType.parse("image/*"), image));
            }

            if (template != null) {
                templatePart = MultipartBody.Part.createFormData("template", "test.jpg", RequestBody.create(MediaType.parse("image/*"), template));
            }
            // execute() blocks the calling thread until the reply or a failure, so this method and
            // the others must run off the Android main thread.
            Call<NCheckResponse<EnrollmentStatusView>> call = remotedWebControllerInterface.enrollbiometric(WebTokenStore.getToken(), type, id, imagePart, templatePart, enroll);
            Response<NCheckResponse<EnrollmentStatusView>> response = call.execute();
            // Retrofit's body() is null for a non-2xx HTTP status, so callers can get null here
            // rather than a response carrying an error status.
            return response.body();
        } catch (DeviceNotRegisteredException e) {
            LoggerUtil.log(LOG_TAG, "enrollBiometric device not registered: ", e);
            // Each failure path builds a fresh response with a null value and an empty message, so
            // callers must branch on the status alone.
            return new NCheckResponse<>(null, NCheckResponseStatus.DEVICE_NOT_REGISTERED, "");
        } catch (SocketTimeoutException e) {
            // The timeout and connect handlers come before the generic Exception handler so those
            // failures get their own status; Java would reject them placed after it.
            LoggerUtil.log(LOG_TAG, "updatePerson io exception: ", e);
            return new NCheckResponse<>(null, NCheckResponseStatus.SOCKET_TIMEOUT, "");
        } catch (ConnectException e) {
            LoggerUtil.log(LOG_TAG, "Exception on registerEvent", e);
            return new NCheckResponse<>(null, NCheckResponseStatus.CONNECTION_FAILED, "");
        } catch (Exception e) {
            LoggerUtil.log(LOG_TAG, "enrollBiometric exception: ", e);
            return new NCheckResponse<>(null, NCheckResponseStatus.ERROR, "");
        }

    }

    @Override
    public NCheckResponse<NCheckUserDetailView> getUser() {
        try {
            JSONObject user = new JSONObject();
            // An empty JSON object, serialised as "{}", is posted as the body, so the request
            // carries no user fields beyond the token.
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), user.toString());
            Call<NCheckResponse<NCheckUserDetailView>> call = remotedWebControllerInterface.getUser(WebTokenStore.getToken(), body);
            Response<NCheckResponse<NCheckUserDetailView>> response = call.execute();
            return response.body();
        } catch (DeviceNotRegisteredException e) {
            LoggerUtil.log(LOG_TAG, "getUser device not registered: ", e);
            return new NCheckResponse<>(null, NCheckResponseStatus.DEVICE_NOT_REGISTERED, "");
        } catch (SocketTimeoutException e) {
            LoggerUtil.log(LOG_TAG, "updatePerson io exception: ", e);
            return new NCheckResponse<>(null, NCheckResponseStatus.SOCKET_TIMEOUT, "");
        } catch (ConnectException e) {
            LoggerUtil.log(LOG_TAG, "Exception on registerEvent", e);
            return new NCheckResponse<>(null, NCheckResponseStatus.CONNECTION_FAILED, "");
        } catch (Exception e) {
            LoggerUtil.log(LOG_TAG, "getUser exception: ", e);
            return new NCheckResponse<>(null, NCheckResponseStatus.ERROR, "");
        }

    }

    @Override
    public NCheckResponse<PageData<Task>> getTasks() {
        try {
            // Passes -1 for both numeric arguments, ascending order and null for the last four.
            // getUserGroups, getPersons and the group lookup in updatePerson pass the same -1
            // pair.
            Call<NCheckResponse<PageData<Task>>> call = remotedWebControllerInterface.getTasks(WebTokenStore.getToken(),
                    -1, -1, "ASC", null, null, null, null);
            Response<NCheckResponse<PageData<Task>>> rsp = call.execute();
            return rsp.body();
        } catch (DeviceNotRegisteredException e) {
            LoggerUtil.log(LOG_TAG, "getTasks device not registered: ", e);
            return new NCheckResponse<>(null, NCheckResponseStatus.DEVICE_NOT_REGISTERED, "");
        } catch (SocketTimeoutException e) {
            LoggerUtil.log(LOG_TAG, "updatePerson io exception: ", e);
            return new NCheckResponse<>(null, NCheckResponseStatus.SOCKET_TIMEOUT, "");
        } catch (ConnectException e) {
            LoggerUtil.log(LOG_TAG, "Exception on registerEvent", e);
            return new NCheckResponse<>(null, NCheckResponseStatus.CONNECTION_FAILED, "");
        } catch (Exception e) {
            LoggerUtil.log(LOG_TAG, "getTasks exception: ", e);
            return new NCheckResponse<>(null, NCheckResponseStatus.ERROR, "");
        }

    }

    @Override
    public NCheckResponse<PageData<UserGroup>> getUserGroups(String accountId) {
        try {
            // Here empty strings, not nulls, fill the four text arguments, and accountId goes
            // last.
            Call<NCheckResponse<PageData<UserGroup>>> call = remotedWebControllerInterface.getgroups(WebTokenStore.getToken(),
                    -1, -1, "", "", "", "", accountId);
            Response<NCheckResponse<PageData<UserGroup>>> rsp = call.execute();
            return rsp.body();
        } catch (DeviceNotRegisteredException e) {
            LoggerUtil.log(LOG_TAG, "getUserGroups device not registered: ", e);
            return new NCheckResponse<>(null, NCheckResponseStatus.DEVICE_NOT_REGISTERED, "");
        } catch (SocketTimeoutException e) {
            LoggerUtil.log(LOG_TAG, "updatePerson io exception: ", e);
            return new NCheckResponse<>(null, NCheckResponseStatus.SOCKET_TIMEOUT, "");
        } catch (ConnectException e) {
            LoggerUtil.log(LOG_TAG, "Exception on registerEvent", e);
            return new NCheckResponse<>(null, NCheckResponseStatus.CONNECTION_FAILED, "");
        } catch (Exception e) {
            LoggerUtil.log(LOG_TAG, "getUserGroups exception: ", e);
            return new NCheckResponse<>(null, NCheckResponseStatus.ERROR, "");
        }

    }

    @Override
    public NCheckResponse<PageData<Person>> getPersons(String accountId) {
        try {
            // Only the token, the -1 pair and accountId are sent; the reply is returned as parsed.
            Call<NCheckResponse<PageData<Person>>> call = remotedWebControllerInterface.getPersons(WebTokenStore.getToken(),
                    -1, -1, accountId);
            Response<NCheckResponse<PageData<Person>>> rsp = call.execute();
            return rsp.body();
        } catch (DeviceNotRegisteredException e) {
            LoggerUtil.log(LOG_TAG, "getPersons device not registered: ", e);
            return new NCheckResponse<>(null, NCheckResponseStatus.DEVICE_NOT_REGISTERED, "");
        } catch (SocketTimeoutException e) {
            LoggerUtil.log(LOG_TAG, "updatePerson io exception: ", e);
            return new NCheckResponse<>(null, NCheckResponseStatus.SOCKET_TIMEOUT, "");
        } catch (ConnectException e) {
            LoggerUtil.log(LOG_TAG, "Exception on registerEvent", e);
            return new NCheckResponse<>(null, NCheckResponseStatus.CONNECTION_FAILED, "");
        } catch (Exception e) {
            LoggerUtil.log(LOG_TAG, "getPersons exception: ", e);
            return new NCheckResponse<>(null, NCheckResponseStatus.ERROR, "");
        }

    }

    /**
     * Group membership is best effort. Any failure while adding the person to the group is only
     * logged, and the original update response is still returned to the caller.
     */
    @Override
    public NCheckResponse<Person> updatePerson(PersonWrapper person) {
        try {
            Call<NCheckResponse<Person>> call = remotedWebControllerInterface.updatePerson(WebTokenStore.getToken(), person);
            Response<NCheckResponse<Person>> rsp = call.execute();
            NCheckResponse<Person> personResponse = rsp.body();

            // On success, also add the person to the device's registered user group
            if (personResponse != null && personResponse.getStatusCode() == NCheckResponseStatus.SUCCESS && DeviceSettings.getRegisteredUserGroup() != null) {
                long groupId = DeviceSettings.getRegisteredUserGroup().getGroupId();
                List<Long> personList = new ArrayList<>();
                // This line sits outside the inner try. A SUCCESS reply with no return value
                // therefore ends in the outer generic handler and is reported as ERROR, even
                // though the update was accepted.
                personList.add(personResponse.getReturnValue().getPersonId());

                try {
                    // Fetches the group's current members in ascending personId order. Only the
                    // size of the returned page is used.
                    Call<NCheckResponse<PageData<Person>>> getUsersInGroupCall = remotedWebControllerInterface.getgroupUsers(WebTokenStore.getToken(),
                            groupId,
                            -1,
                            -1,
                            "ASC",
                            "personId");
                    NCheckResponse<PageData<Person>> groupResponse = getUsersInGroupCall.execute().body();
                    if (groupResponse != null && groupResponse.getStatusCode() == NCheckResponseStatus.SUCCESS) {
                        // Retrieve the users in the group
                        PageData<Person> data = groupResponse.getReturnValue();
                        // The page size becomes the third argument of updategroupuser. For
                        // example, a group whose page holds 3 members sends 3 alongside the
                        // one-element list with the new person ID. A null data list throws and is
                        // caught by the inner handler.
                        int ver = data.getData().size();
                        // Add the target user to the group
                        Call<NCheckResponse<UserGroup>> addToGroupCall = remotedWebControllerInterface.updategroupuser(WebTokenStore.getToken(), groupId, ver, personList);
                        // One call both sends the new member list and reads the group reply. A
                        // null or non-SUCCESS reply is only logged.
                        NCheckResponse<UserGroup> addToGroupResponse = addToGroupCall.execute().body();
                        if (addToGroupResponse != null && addToGroupResponse.getStatusCode() == NCheckResponseStatus.SUCCESS) {
                            LoggerUtil.log(LOG_TAG, "person ( person ID:" + personResponse.getReturnValue().getPersonId() + ") is added to the user group.");
                        } else {
                            // Prints the status when present and the literal "No status"
                            // otherwise, so a null reply and a reply without a status are logged
                            // the same way.
                            LoggerUtil.log(LOG_TAG, "failed to add person person ( person ID:" + personResponse.getReturnValue().getPersonId() + ") is added to the user group:" + (addToGroupResponse != null && addToGroupResponse.getStatusCode() != null ? addToGroupResponse.getStatusCode() : "No status"));
                        }
                    } else {
                        LoggerUtil.log(LOG_TAG, "Failed to retrieve group users");
                    }
                } catch (Exception e) {
                    // Exceptions from the group step never reach the outer handlers, so a timeout
                    // here still returns the successful person response.
                    LoggerUtil.log(LOG_TAG, "Exception when adding person ( person ID:" + personResponse.getReturnValue().getPersonId() + ") to the user group: ", e);
                }
            }

            return personResponse;

        } catch (DeviceNotRegisteredException e) {
            LoggerUtil.log(LOG_TAG, "updatePerson device not registered: ", e);
            return new NCheckResponse<>(null, NCheckResponseStatus.DEVICE_NOT_REGISTERED, "");
        } catch (SocketTimeoutException e) {
            LoggerUtil.log(LOG_TAG, "updatePerson io exception: ", e);
            return new NCheckResponse<>(null, NCheckResponseStatus.SOCKET_TIMEOUT, "");
        } catch (ConnectException e) {
            LoggerUtil.log(LOG_TAG, "Exception on registerEvent", e);
            return new NCheckResponse<>(null, NCheckResponseStatus.CONNECTION_FAILED, "");
        } catch (Exception e) {
            LoggerUtil.log(LOG_TAG, "updatePerson exception: ", e);
            return new NCheckResponse<>(null, NCheckResponseStatus.ERROR, "");
        }

    }

    /**
     * All five Long arguments, nulls included, are passed to the service unchanged, and the
     * Boolean in the reply carries the server's answer.
     */
    @Override
    public NCheckResponse<Boolean> switchRole(Long from, Long to, Long personId, Long fromRoleId, Long toRoleId) {
        try {
            Call<NCheckResponse<Boolean>> call = remotedWebControllerInterface.switchRole(WebTokenStore.getToken(), from, to, personId, fromRoleId, toRoleId);
            Response<NCheckResponse<Boolean>> rsp = call.execute();
            return rsp.body();
        } catch (DeviceNotRegisteredException e) {
            LoggerUtil.log(LOG_TAG, "switchRole device not registered: ", e);
            return new NCheckResponse<>(null, NCheckResponseStatus.DEVICE_NOT_REGISTERED, "");
        } catch (SocketTimeoutException e) {
            LoggerUtil.log(LOG_TAG, "updatePerson io exception: ", e);
            return new NCheckResponse<>(null, NCheckResponseStatus.SOCKET_TIMEOUT, "");
        } catch (ConnectException e) {
            LoggerUtil.log(LOG_TAG, "Exception on registerEvent", e);
            return new NCheckResponse<>(null, NCheckResponseStatus.CONNECTION_FAILED, "");
        } catch (Exception e) {
            LoggerUtil.log(LOG_TAG, "switchRole exception: ", e);
            return new NCheckResponse<>(null, NCheckResponseStatus.ERROR, "");
        }

    }

    @Override
    public NCheckResponse<Collection<PhysicalLocation>> getPhysicalLocation(String accountId) {
        try {
            // Unlike the listing calls above, this request has no paging arguments and returns a
            // plain collection rather than PageData.
            Call<NCheckResponse<Collection<PhysicalLocation>>> call = remotedWebControllerInterface.getPhysicalLocations(WebTokenStore.getToken(), accountId);
            Response<NCheckResponse<Collection<PhysicalLocation>>> rsp = call.execute();
            return rsp.body();
        } catch (DeviceNotRegisteredException e) {
            LoggerUtil.log(LOG_TAG, "getPhysicalLocation device not registered: ", e);
            return new NCheckResponse<>(null, NCheckResponseStatus.DEVICE_NOT_REGISTERED, "");
        } catch (SocketTimeoutException e) {
            LoggerUtil.log(LOG_TAG, "updatePerson io exception: ", e);
            return new NCheckResponse<>(null, NCheckResponseStatus.SOCKET_TIMEOUT, "");
        } catch (ConnectException e) {
            LoggerUtil.log(LOG_TAG, "Exception on registerEvent", e);
            return new NCheckResponse<>(null, NCheckResponseStatus.CONNECTION_FAILED, "");
        } catch (Exception e) {
            LoggerUtil.log(LOG_TAG, "getPhysicalLocation exception: ", e);
            return new NCheckResponse<>(null, NCheckResponseStatus.ERROR, "");
        }

    }

    @Override
    public NCheckResponse<ActionToken> generateDeviceToken(ActionTokenRequest request) {
        try {
            // The request object is handed to the service as is; any Date fields in it go through
            // the custom serializer.
            Call<NCheckResponse<ActionToken>> call = remotedWebControllerInterface.generateDeviceToken(WebTokenStore.getToken(), request);
            Response<NCheckResponse<ActionToken>> rsp = call.execute();
            return rsp.body();
        } catch (DeviceNotRegisteredException e) {
            LoggerUtil.log(LOG_TAG, "generateDeviceToken device not registered: ", e);
            return new NCheckResponse<>(null, NCheckResponseStatus.DEVICE_NOT_REGISTERED, "");
        } catch (SocketTimeoutException e) {
            LoggerUtil.log(LOG_TAG, "updatePerson io exception: ", e);
            return new NCheckResponse<>(null, NCheckResponseStatus.SOCKET_TIMEOUT, "");
        } catch (ConnectException e) {
            LoggerUtil.log(LOG_TAG, "Exception on registerEvent", e);
            return new NCheckResponse<>(null, NCheckResponseStatus.CONNECTION_FAILED, "");
        } catch (Exception e) {
            LoggerUtil.log(LOG_TAG, "generateDeviceToken exception: ", e);
            return new NCheckResponse<>(null, NCheckResponseStatus.ERROR, "");
        }

    }

    @Override
    public NCheckResponse<ActionToken> sendTokenByEmail(long personId, String emailAddress) {
        try {
            // The person ID and address are forwarded unchanged. This method does not check that
            // the address is non-empty.
            Call<NCheckResponse<ActionToken>> call = remotedWebControllerInterface.sendTokenByEmail(WebTokenStore.getToken(), personId, emailAddress);
            Response<NCheckResponse<ActionToken>> rsp = call.execute();
            return rsp.body();
        } catch (DeviceNotRegisteredException e) {
            LoggerUtil.log(LOG_TAG, "sendTokenByEmail device not registered: ", e);
            return new NCheckResponse<>(null, NCheckResponseStatus.DEVICE_NOT_REGISTERED, "");
        } catch (SocketTimeoutException e) {
            LoggerUtil.log(LOG_TAG, "updatePerson io exception: ", e);
            return new NCheckResponse<>(null, NCheckResponseStatus.SOCKET_TIMEOUT, "");
        } catch (ConnectException e) {
            LoggerUtil.log(LOG_TAG, "Exception on registerEvent", e);
            return new NCheckResponse<>(null, NCheckResponseStatus.CONNECTION_FAILED, "");
        } catch (Exception e) {
            LoggerUtil.log(LOG_TAG, "sendTokenByEmail exception: ", e);
            return new NCheckResponse<>(null, NCheckResponseStatus.ERROR, "");
        }

    }

    @Override
    public NCheckResponse<DashBoardStatistics> getStatistics(long accountId) {
        try {
            // accountId is a long here, while getUserGroups, getPersons and getPhysicalLocation
            // take it as a String.
            Call<NCheckResponse<DashBoardStatistics>> call = remotedWebControllerInterface.getStatistics(WebTokenStore.getToken(), accountId);
            Response<NCheckResponse<DashBoardStatistics>> rsp = call.execute();
            return rsp.body();

        } catch (DeviceNotRegisteredException e) {
            LoggerUtil.log(LOG_TAG, "getStatistics device not registered: ", e);
            return new NCheckResponse<>(null, NCheckResponseStatus.DEVICE_NOT_REGISTERED, "");
        } catch (SocketTimeoutException e) {
            LoggerUtil.log(LOG_TAG, "updatePerson io exception: ", e);
            return new NCheckResponse<>(null, NCheckResponseStatus.SOCKET_TIMEOUT, "");
        } catch (ConnectException e) {
            LoggerUtil.log(LOG_TAG, "Exception on registerEvent", e);
            return new NCheckResponse<>(null, NCheckResponseStatus.CONNECTION_FAILED, "");
        } catch (Exception e) {
            LoggerUtil.log(LOG_TAG, "getStatistics exception: ", e);
            return new NCheckResponse<>(null, NCheckResponseStatus.ERROR, "");
        }

    }

    @Override
    public NCheckResponse<Eventlog> updateEvent(String eid, Eventlog pbeventlog) {
        try {
            // eid and the event log are forwarded unchanged, and the Eventlog in the reply is
            // parsed with the same lenient mapper.
            Call<NCheckResponse<Eventlog>> call = remotedWebControllerInterface.updateEvent(WebTokenStore.getToken(), eid, pbeventlog);
            Response<NCheckResponse<Eventlog>> eresponse = call.execute();
            return eresponse.body();

        } catch (DeviceNotRegisteredException e) {
            LoggerUtil.log(LOG_TAG, "updateEvent device not registered: ", e);
            return new NCheckResponse<>(null, NCheckResponseStatus.DEVICE_NOT_REGISTERED, "");
        } catch (SocketTimeoutException e) {
            LoggerUtil.log(LOG_TAG, "updatePerson io exception: ", e);
            return new NCheckResponse<>(null, NCheckResponseStatus.SOCKET_TIMEOUT, "");
        } catch (ConnectException e) {
            LoggerUtil.log(LOG_TAG, "Exception on registerEvent", e);
            return new NCheckResponse<>(null, NCheckResponseStatus.CONNECTION_FAILED, "");
        } catch (Exception e) {
            LoggerUtil.log(LOG_TAG, "updateEvent exception: ", e);
            return new NCheckResponse<>(null, NCheckResponseStatus.ERROR, "");
        }

    }

    /**
     * Runs two steps in order: the profile is read from DataServiceOffline only after getToken
     * returns, and both results are paired into a SUCCESS response. This method does not use the
     * Retrofit service directly.
     */
    @Override
    public NCheckResponse<Pair<Integer, NCheckResponse<NCheckUserDetailView>>> loginUser(String accountId, String password) {
        try {
            // The integer from getToken reaches the caller unchanged as the first element of the
            // pair.
            int returnValue = WebTokenStore.getToken(accountId, password);
            // The profile comes from DataServiceOffline rather than a remote call, so it is
            // returned even when it is itself a non-SUCCESS response.
            NCheckResponse<NCheckUserDetailView> userProfile = DataServiceOffline.getUser();

            return new NCheckResponse<>(new Pair<>(returnValue, userProfile), NCheckResponseStatus.SUCCESS, "");

        } catch (DeviceNotRegisteredException e) {
            LoggerUtil.log(LOG_TAG, "Exception on loginUser: ", e);
            return new NCheckResponse<>(null, NCheckResponseStatus.DEVICE_NOT_REGISTERED, "");
        } catch (Exception e) {
            // TokenRefreshException carries the underlying failure, so it is unwrapped to tell a
            // refused connection or a timeout from other errors. A bare ConnectException or
            // SocketTimeoutException that is not wrapped falls through to ERROR, and none of these
            // branches log anything.
            if (e instanceof TokenRefreshException) {
                Exception exception = ((TokenRefreshException) e).getException();
                if (exception instanceof ConnectException)
                    return new NCheckResponse<>(null, NCheckResponseStatus.CONNECTION_FAILED, "");
                else if (exception instanceof SocketTimeoutException)
                    return new NCheckResponse<>(null, NCheckResponseStatus.SOCKET_TIMEOUT, "");
                else return new NCheckResponse<>(null, NCheckResponseStatus.ERROR, "");
            }
            // Every exception other than DeviceNotRegisteredException and the wrapped connect or
            // timeout causes ends here with ERROR.
            return new NCheckResponse<>(null, NCheckResponseStatus.ERROR, "");
        }

    }
}
