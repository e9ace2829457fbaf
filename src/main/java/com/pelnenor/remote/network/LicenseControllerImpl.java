/*
 * Builds a Retrofit client for license endpoints on a configured host, and offers blocking calls
 * that fetch, release or update licenses. The constructor sets up OkHttp timeouts, an
 * authenticator, an optional SSL socket factory, and a Jackson mapper with custom Date handling.
 * Each call method reads the current token from TokenStore, runs the request synchronously and
 * returns the response body. Caught failures become an NCheckResponse with null data, a matching
 * NCheckResponseStatus and an empty message, so callers check the status instead of handling
 * exceptions.
 */
package com.pelnenor.remote.network;

import android.util.Pair;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;
import okhttp3.OkHttpClient;
import com.pelnenor.commonutils.bo.ConnectionParameters;
import com.pelnenor.commonutils.bo.LicenseView;
import com.pelnenor.commonutils.bo.NCheckResponse;
import com.pelnenor.commonutils.bo.NCheckResponseStatus;
import com.pelnenor.commonutils.store.TokenStore;
import com.pelnenor.commonutils.util.CustomDateDeserializer;
import com.pelnenor.commonutils.util.CustomDateSerializer;
import com.pelnenor.commonutils.util.DeviceNotRegisteredException;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.remote.util.WebAccessTokenAuthenticator;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

public class LicenseControllerImpl {
    private static final String LOG_TAG = "LicenseControllerImpl";
    /**
     * Base URL with the scheme added; Retrofit rejects a base URL that has path segments but no
     * trailing slash, so parameter.getURL() should end in "/" when it has a path.
     */
    private String mHost;
    private OkHttpClient mClient;
    private LicenseControllerInterface licenseControllerInterface;

    public LicenseControllerImpl(ConnectionParameters parameter, Pair<SSLSocketFactory, X509TrustManager> sslSocketFactoryX509TrustManagerPair) {
        mHost = "https://" + parameter.getURL();
        // Connect and write time out after 10 seconds and reads after 30, so a slow license
        // response can wait up to 30 seconds before SocketTimeoutException.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .hostnameVerifier((s, sslSession) -> true)
                .authenticator(new WebAccessTokenAuthenticator());

        // With a null pair, OkHttp keeps its default SSL socket factory and trust manager.
        if (sslSocketFactoryX509TrustManagerPair != null) {
            // OkHttp needs the trust manager together with the factory to build the certificate
            // chain cleaner.
            builder.sslSocketFactory(sslSocketFactoryX509TrustManagerPair.first, sslSocketFactoryX509TrustManagerPair.second);
        }

        mClient = builder.build();

        SimpleModule module = new SimpleModule();
        module.addDeserializer(Date.class, new CustomDateDeserializer());
        module.addSerializer(Date.class, new CustomDateSerializer());

        ObjectMapper objectMapper = new ObjectMapper();
        objectMapper.registerModule(module);
        // Fields the server adds that LicenseView does not declare are ignored instead of failing
        // the parse.
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        // An enum name the client does not know is read as null rather than throwing.
        objectMapper.enable(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL);

        // The proxy is built once here and shared by all call methods, so they all use the same
        // client and mapper.
        licenseControllerInterface = new Retrofit.Builder()
                .baseUrl(mHost)
                .addConverterFactory(JacksonConverterFactory.create(objectMapper))
                .client(mClient)
                .build().create(LicenseControllerInterface.class);
    }

    @Deprecated
    public NCheckResponse<LicenseView> getServerLicenses() {
        try {
            LicenseControllerInterface controllerInterface = licenseControllerInterface;
            // execute() blocks the calling thread until the response or a timeout, so on Android
            // this must run off the main thread.
            Response<NCheckResponse<LicenseView>> response = controllerInterface.getServerLicenses(TokenStore.getToken()).execute();
            // For a non-2xx HTTP status body() is null, and that null is returned to the caller as
            // is.
            return response.body();
        } catch (DeviceNotRegisteredException e) {
            // The specific catches come before Exception so that each failure kind keeps its own
            // status; any other failure falls through to ERROR.
            LoggerUtil.log(LOG_TAG, "getServerLicenses device not registered: ", e);
            return new NCheckResponse<LicenseView>(null, NCheckResponseStatus.DEVICE_NOT_REGISTERED, "");
        } catch (SocketTimeoutException e) {
            LoggerUtil.log(LOG_TAG, "getServerLicenses io exception: ", e);
            return new NCheckResponse<LicenseView>(null, NCheckResponseStatus.SOCKET_TIMEOUT, "");
        } catch (ConnectException e) {
            LoggerUtil.log(LOG_TAG, "getServerLicenses ConnectException", e);
            return new NCheckResponse<LicenseView>(null, NCheckResponseStatus.CONNECTION_FAILED, "");
        } catch (Exception e) {
            LoggerUtil.log(LOG_TAG, "getServerLicenses exception: ", e);
            return new NCheckResponse<LicenseView>(null, NCheckResponseStatus.ERROR, "");
        }
    }

    /**
     * Same token, execute and error mapping as getServerLicenses; a successful call carries no
     * data, only the status.
     */
    public NCheckResponse<Void> releaseLicense() {
        try {
            LicenseControllerInterface controllerInterface = licenseControllerInterface;
            Response<NCheckResponse<Void>> response = controllerInterface.releaseLicense(TokenStore.getToken()).execute();
            return response.body();
        } catch (DeviceNotRegisteredException e) {
            LoggerUtil.log(LOG_TAG, "releaseLicense device not registered: ", e);
            return new NCheckResponse<Void>(null, NCheckResponseStatus.DEVICE_NOT_REGISTERED, "");
        } catch (SocketTimeoutException e) {
            LoggerUtil.log(LOG_TAG, "releaseLicense io exception: ", e);
            return new NCheckResponse<Void>(null, NCheckResponseStatus.SOCKET_TIMEOUT, "");
        } catch (ConnectException e) {
            LoggerUtil.log(LOG_TAG, "releaseLicense ConnectException", e);
            return new NCheckResponse<Void>(null, NCheckResponseStatus.CONNECTION_FAILED, "");
        } catch (Exception e) {
            LoggerUtil.log(LOG_TAG, "releaseLicense exception: ", e);
            return new NCheckResponse<Void>(null, NCheckResponseStatus.ERROR, "");
        }
    }

    /**
     * Sends licenseView as the request body and returns the server's LicenseView inside the
     * response, with failures mapped as in the other methods.
     */
    public NCheckResponse<LicenseView> updateLicense(LicenseView licenseView) {
        try {
            LicenseControllerInterface controllerInterface = licenseControllerInterface;
            Response<NCheckResponse<LicenseView>> response = controllerInterface.updateLicense(TokenStore.getToken(), licenseView).execute();
            return response.body();
        } catch (DeviceNotRegisteredException e) {
            LoggerUtil.log(LOG_TAG, "updateLicense device not registered: ", e);
            return new NCheckResponse<LicenseView>(null, NCheckResponseStatus.DEVICE_NOT_REGISTERED, "");
        } catch (SocketTimeoutException e) {
            LoggerUtil.log(LOG_TAG, "updateLicense io exception: ", e);
            return new NCheckResponse<LicenseView>(null, NCheckResponseStatus.SOCKET_TIMEOUT, "");
        } catch (ConnectException e) {
            LoggerUtil.log(LOG_TAG, "updateLicense ConnectException", e);
            return new NCheckResponse<LicenseView>(null, NCheckResponseStatus.CONNECTION_FAILED, "");
        } catch (Exception e) {
            LoggerUtil.log(LOG_TAG, "updateLicense exception: ", e);
            return new NCheckResponse<LicenseView>(null, NCheckResponseStatus.ERROR, "");
        }
    }
}
