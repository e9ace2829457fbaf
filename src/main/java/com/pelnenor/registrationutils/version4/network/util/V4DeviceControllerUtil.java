/*
 * Registers this device with a server over REST, picking the credentials by first asking the
 * server whether it supports version 4.4.0.0. The constructor makes the server URL end in "/" and
 * builds the RestTemplate. callServerMethod swaps in the given CustomXmlConverter before each
 * request and turns any failure into an NCheckAPIException. RegisterDevice runs the version check
 * and then the device PUT. On a Success task state it writes the connection details into
 * V4SettingsUtil, and every other outcome ends in an exception.
 */
package com.pelnenor.registrationutils.version4.network.util;

import com.pelnenor.commonutils.bo.ErrorCode;
import com.pelnenor.commonutils.bo.ServerType;
import com.pelnenor.registrationutils.version4.bo.Device;
import com.pelnenor.registrationutils.version4.bo.DeviceWithUserStatus;
import com.pelnenor.registrationutils.version4.bo.common.DeviceStatus;
import com.pelnenor.registrationutils.version4.bo.common.DeviceType;
import com.pelnenor.registrationutils.version4.bo.internal.WrapObject;
import com.pelnenor.registrationutils.version4.bo.util.NCheckServiceObject;
import com.pelnenor.registrationutils.version4.bo.util.ReturnCode;
import com.pelnenor.registrationutils.version4.bo.util.TaskEnrollmentStatusCode;
import com.pelnenor.registrationutils.version4.bo.view.ActiveUserView;
import com.pelnenor.registrationutils.version4.util.V4SettingsUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.springframework.http.HttpBasicAuthentication;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.RestTemplate;

public class V4DeviceControllerUtil {

    private static final String IS_VERSION_SUPPORTED = "ncheck/IAdministratorService/version/isVersionSupported?version={version}";
    private static final String LOG_TAG = V4DeviceControllerUtil.class.getSimpleName();
    /**
     * The {deviceId} placeholder is filled with device.getDeviceId(), which is -1 during
     * registration.
     */
    private static final String PUT_DEVICE = "ncheck/IAdministratorService/userdevices/{deviceId}";
    private String mUserName = "user";
    private String mPassword = "user";
    private String mHardwareId = null;
    private ActiveUserView mRegisteredUser = null;
    String mServerUrl;
    private RestTemplate restTemplate;
    private long updateTimestamp = 0;

    public V4DeviceControllerUtil(String serverUrl, String hardwareId, String userName, String password) {
        this.mServerUrl = serverUrl;
        this.mServerUrl = serverUrl.endsWith("/") ? this.mServerUrl : this.mServerUrl + "/";
        this.mHardwareId = hardwareId;
        this.mUserName = userName;
        this.mPassword = password;
        restTemplate = new RestTemplate(new MySimpleClientHttpRequestFactory());

    }

    /**
     * The response body type depends on the converter passed in, so each caller supplies a
     * converter built for the type it expects.
     */
    private <T> NCheckServiceObject<T> callServerMethod(CustomXmlConverter customXmlConverter, String url, HttpMethod method, HttpEntity<Object> requestEntity, Object... uriVariables) throws NCheckAPIException {
        // Clearing first leaves the given converter as the only one that writes the request body
        // and reads the response for this call.
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(customXmlConverter);
        String errorMessage = "Server connection error";
        try {
            // The double cast is needed because Java has no class literal for a parameterized
            // type; the converter decides what the body really contains.
            ResponseEntity<NCheckServiceObject<T>> result = restTemplate.exchange(this.mServerUrl + url,
                    method, requestEntity, (Class<NCheckServiceObject<T>>) (Class<?>) NCheckServiceObject.class, uriVariables);
            return result.getBody();
        } catch (HttpClientErrorException e) {
            // Only a 401 changes the message, and RegisterDevice matches this exact text. Other
            // client errors and any other exception keep "Server connection error", and all of
            // them carry CONNECTION_FAILED.
            if ("401".equals(e.getStatusCode().toString())) {
                errorMessage = "Authentication error";
            }
        } catch (Exception e) {
            // Reported below as a connection failure
        }

        throw new NCheckAPIException(errorMessage, ErrorCode.CONNECTION_FAILED);
    }

    private HttpHeaders createDefaultHeaders() {
        // An anonymous subclass with an instance initializer sets Basic authentication to the
        // fixed pair "user"/"user", whatever the fields hold.
        return new HttpHeaders() {{
            setAuthorization(new HttpBasicAuthentication("user", "user"));
        }};
    }

    /**
     * Uses the credentials given to the constructor.
     */
    private HttpHeaders createHeaders() {
        return new HttpHeaders() {{
            setAuthorization(new HttpBasicAuthentication(mUserName, mPassword));
        }};
    }

    /**
     * The device code sent is mHardwareId from the constructor. userName and password travel in
     * the wrapped body as loginName and password.
     */
    public void  RegisterDevice(String deviceCode, String userName, String password, String email, String description) throws NCheckAPIException {
        Date dateNow = new Date(System.currentTimeMillis());
        Device device = new Device();
        device.setDeviceId(-1L);
        device.setDeviceCode(mHardwareId);
        device.setCreatedDate(dateNow);
        device.setModifiedDate(dateNow);
        device.setCustomerId(1L);
        device.setStatus(DeviceStatus.Active);
        device.setDeviceType(DeviceType.Client);
        device.setDescription(description);

        // Names pair with elements by position (deviceId→"-1", entity→device, loginName→userName,
        // password→password), so both lists must keep the same order.
        ArrayList<String> parameters = new ArrayList<>(Arrays.asList("deviceId", "entity", "loginName", "password"));
        ArrayList<Object> elements = new ArrayList<>(Arrays.asList("-1", device, userName, password));
        WrapObject wrapped = new WrapObject();
        wrapped.setList(elements);

        // Servers supporting version 4.4.0.0 accept the default credentials; others need the user's
        boolean versionSupported;
        try {
            NCheckServiceObject<Boolean> versionResponse = callServerMethod(new CustomXmlConverter(Boolean.class),
                    IS_VERSION_SUPPORTED, HttpMethod.GET, new HttpEntity<Object>(createDefaultHeaders()), "4.4.0.0");
            // Only an Ok code with a non-null true value counts as supported. A null value yields
            // false instead of failing on unboxing.
            versionSupported = versionResponse.getCode() == ReturnCode.Ok && versionResponse.getValue() != null
                    && versionResponse.getValue();
        } catch (NCheckAPIException e) {
            // Only the 401 case is absorbed and treated as unsupported, and any other connection
            // failure aborts registration. Changing the message text in callServerMethod would
            // break this match.
            if (!e.getMessage().equals("Authentication error")) {
                throw e;
            }
            versionSupported = false;
        }

        // A supported version means the default credentials are used; otherwise the user's
        // credentials from the constructor are sent.
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(wrapped, versionSupported ? createDefaultHeaders() : createHeaders());
        NCheckServiceObject<DeviceWithUserStatus> response = callServerMethod(new CustomXmlConverter(DeviceWithUserStatus.class,
                XmlFormat.WRAPPED, XmlFormat.WRAPPED, "PutDeviceByUser", parameters, null), PUT_DEVICE, HttpMethod.PUT, requestEntity, device.getDeviceId());

        ErrorCode errorCode = ErrorCode.UNKNOWN;
        String errorMessage = null;
        // A missing response or value is reported as UNKNOWN with a null message.
        if (response == null || response.getValue() == null) {
            throw new NCheckAPIException(errorMessage, errorCode);
        }
        TaskEnrollmentStatusCode taskStatus = response.getValue().getTaskState();
        // A null task state would throw NullPointerException here, since switching on a null enum
        // does so.
        switch (taskStatus) {
            case Error:
                errorCode = ErrorCode.INVALID_DATA;
                errorMessage = "Invalid Data.";
                break;

            case Success:
                V4SettingsUtil.setConnectedServer(ServerType.StandardServer);
                V4SettingsUtil.setServerUrl(mServerUrl);
                V4SettingsUtil.setUserName(userName);
                V4SettingsUtil.setDeviceActivated(true);
                V4SettingsUtil.setDeviceFound(true);
                V4SettingsUtil.setUserBlocked(false);
                // When the user's credentials were used, the client key is the device code
                // returned by the server; otherwise it is the literal "user".
                V4SettingsUtil.setClientkey(!versionSupported ? response.getValue().getDeviceCode() : "user");
                return;

            case UserNotFound:
                errorCode = ErrorCode.USER_NOT_FOUND;
                errorMessage = "User not found.";
                break;
            case UserBlocked:
                errorCode = ErrorCode.USER_BLOCKED;
                errorMessage = "User is blocked.";
                break;
            case VerificationFailed:
                errorCode = ErrorCode.AUTHORIZATION_FAILED;
                errorMessage = "Authentication is failed.";
                break;
            case PasswordLoginDisabled:
                errorCode = ErrorCode.PASSWORD_LOGIN_DISABLED;
                errorMessage = "Password login disabled";
                break;
            // Any unlisted state reaches the throw below with UNKNOWN and a null message.
            default:
                break;
        }

        throw new NCheckAPIException(errorMessage, errorCode);
    }
}
