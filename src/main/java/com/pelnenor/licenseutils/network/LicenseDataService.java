/*
 * Builds a one-off Retrofit client for each call to the device license API and runs the request
 * synchronously on the calling thread. Both public methods share the same setup: an OkHttp client
 * with the TLS settings from SSLUtil and an AccessTokenAuthenticator, a Jackson mapper with custom
 * Date handling, and the token from TokenStore as the Authorization header. Network failures
 * become NCheckResponse objects carrying a status. Failures while building the client end in a
 * null return, so callers must handle null as well as error statuses.
 */
package com.pelnenor.licenseutils.network;

import android.util.Pair;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;
import okhttp3.OkHttpClient;
import com.pelnenor.commonutils.bo.LicenseView;
import com.pelnenor.commonutils.bo.NCheckResponse;
import com.pelnenor.commonutils.bo.NCheckResponseStatus;
import com.pelnenor.commonutils.store.TokenStore;
import com.pelnenor.commonutils.util.AccessTokenAuthenticator;
import com.pelnenor.commonutils.util.CustomDateDeserializer;
import com.pelnenor.commonutils.util.CustomDateSerializer;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.commonutils.util.SSLUtil;

import java.math.BigInteger;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.security.PublicKey;
import java.util.Date;
import java.util.HashMap;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

public class LicenseDataService {

    private static final String LOG_TAG = LicenseDataService.class.getSimpleName();

    /**
     * Fetches the licenses the server holds for this device with a GET. Returns the response body,
     * a status-only response when the call throws, or null when setup fails.
     */
    public static NCheckResponse<LicenseView> getServerLicense(String cloudServerUrl, PublicKey pinnningCertificate, HashMap<BigInteger, byte[]> certPathCertificatesDataMap) {
        NCheckResponse<LicenseView> response = null;

        try {
            OkHttpClient.Builder okBuilder = new OkHttpClient.Builder()
                    .hostnameVerifier((hostname, session) -> true);
             // When SSLUtil yields no factory and trust-manager pair, the builder keeps OkHttp's
             // default TLS settings.
             Pair<SSLSocketFactory, X509TrustManager> sslSocketFactoryX509TrustManagerPair = SSLUtil.getSslForTrustedSites(false,
                    pinnningCertificate, certPathCertificatesDataMap);
            if (sslSocketFactoryX509TrustManagerPair != null) {
                okBuilder.sslSocketFactory(sslSocketFactoryX509TrustManagerPair.first, sslSocketFactoryX509TrustManagerPair.second);
            }
            // OkHttp consults the authenticator when the server answers with an authentication
            // challenge such as 401.
            okBuilder.authenticator(new AccessTokenAuthenticator());
            OkHttpClient clientServices = okBuilder.build();
            // Dates in requests and responses go through the custom serializer and deserializer
            // instead of Jackson's defaults.
            SimpleModule module = new SimpleModule();
            module.addDeserializer(Date.class, new CustomDateDeserializer());
            module.addSerializer(Date.class, new CustomDateSerializer());
            ObjectMapper objectMapper2 = new ObjectMapper();
            objectMapper2.registerModule(module);
            // Unknown JSON fields are ignored and unknown enum constants become null, so responses
            // with extra fields or values still deserialize.
            objectMapper2.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            objectMapper2.enable(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL);
            // Retrofit throws on a base URL whose path does not end in a slash, and the outer
            // catch turns that into a null return.
            Retrofit servicesAPI = new Retrofit.Builder().baseUrl(cloudServerUrl)
                    .addConverterFactory(JacksonConverterFactory.create(objectMapper2)).client(clientServices)
                    .build();

            LicenseControllerInterface licenseController = servicesAPI.create(LicenseControllerInterface.class);

            Call<NCheckResponse<LicenseView>> call = licenseController.getServerLicenses(TokenStore.getToken());

            try {
                // Blocks until the server answers. body() is null for a non-2xx reply, so null can
                // also come back from this line.
                response = call.execute().body();
            } catch (SocketTimeoutException e) {
                LoggerUtil.log(LOG_TAG, "Exception on getServerLicense", e);
                response = new NCheckResponse<LicenseView>(null, NCheckResponseStatus.SOCKET_TIMEOUT, "");
            } catch (ConnectException e) {
                LoggerUtil.log(LOG_TAG, "Exception on getServerLicense", e);
                response = new NCheckResponse<LicenseView>(null, NCheckResponseStatus.CONNECTION_FAILED, "");
            } catch (Exception e) {
                LoggerUtil.log(LOG_TAG, "Exception on getServerLicense :", e);
                response = new NCheckResponse<LicenseView>(null, NCheckResponseStatus.UNKNOWN_ERROR, "");
            }
        } catch (Exception e) {
            LoggerUtil.log(LOG_TAG, "getCloudLicense exception:", e);
            response = null;
        }

        return response;
    }

    /**
     * Uses the same setup as getServerLicense but sends a DELETE to release the license; the body
     * type is Void, so a successful reply carries no license data.
     */
    public static NCheckResponse<Void> releaseLicense(String cloudServerUrl, PublicKey pinnningCertificate, HashMap<BigInteger, byte[]> certPathCertificatesDataMap) {
        NCheckResponse<Void> response = null;
        try {
            OkHttpClient.Builder okBuilder = new OkHttpClient.Builder()
                    .hostnameVerifier((hostname, session) -> true);
            Pair<SSLSocketFactory, X509TrustManager> sslSocketFactoryX509TrustManagerPair = SSLUtil.getSslForTrustedSites(false,
                    pinnningCertificate, certPathCertificatesDataMap);
            if (sslSocketFactoryX509TrustManagerPair != null) {
                okBuilder.sslSocketFactory(sslSocketFactoryX509TrustManagerPair.first, sslSocketFactoryX509TrustManagerPair.second);
            }
            okBuilder.authenticator(new AccessTokenAuthenticator());
            OkHttpClient clientServices = okBuilder.build();
            SimpleModule module = new SimpleModule();
            module.addDeserializer(Date.class, new CustomDateDeserializer());
            module.addSerializer(Date.class, new CustomDateSerializer());
            ObjectMapper objectMapper2 = new ObjectMapper();
            objectMapper2.registerModule(module);
            objectMapper2.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            objectMapper2.enable(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL);
            Retrofit servicesAPI = new Retrofit.Builder().baseUrl(cloudServerUrl)
                    .addConverterFactory(JacksonConverterFactory.create(objectMapper2)).client(clientServices)
                    .build();
            LicenseControllerInterface licenseController = servicesAPI.create(LicenseControllerInterface.class);
            Call<NCheckResponse<Void>> call = licenseController.releaseLicense(TokenStore.getToken());

            try {
                response = call.execute().body();
            } catch (SocketTimeoutException e) {
                LoggerUtil.log(LOG_TAG, "Exception on releaseLicense", e);
                response = new NCheckResponse<Void>(null, NCheckResponseStatus.SOCKET_TIMEOUT, "");
            } catch (ConnectException e) {
                LoggerUtil.log(LOG_TAG, "Exception on releaseLicense", e);
                response = new NCheckResponse<Void>(null, NCheckResponseStatus.CONNECTION_FAILED, "");
            } catch (Exception e) {
                LoggerUtil.log(LOG_TAG, "Expetion on releaseLicense :", e);
                // Unlike the other error branches, this one uses the two-argument constructor,
                // without a message string.
                response = new NCheckResponse<Void>(null, NCheckResponseStatus.UNKNOWN_ERROR);
            }
        } catch (Exception e) {
            LoggerUtil.log(LOG_TAG, "getCloudLicense exception:", e);
        }
        return response;
    }
}
