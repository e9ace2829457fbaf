/*
 * Sends device registration, health-check and unregistration requests to a registration server.
 * Registration runs in two steps: a form POST trades the registration code for a client Token, and
 * that token then authorizes a Retrofit call that updates the device. Each public method builds
 * its own OkHttpClient, Jackson ObjectMapper and Retrofit instance, so calls share no connection
 * or mapper state. Registration and unregistration turn failures into an NCheckResponse carrying a
 * status. healthCheck returns a boolean instead, and rethrows TLS handshake failures unchecked so
 * that callers can tell them apart from other errors.
 */
package com.pelnenor.registrationutils.network;

import android.util.Pair;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.FormBody;
import com.pelnenor.commonutils.bo.Device;
import com.pelnenor.commonutils.bo.DeviceView;
import com.pelnenor.commonutils.bo.NCheckResponse;
import com.pelnenor.commonutils.bo.NCheckResponseStatus;
import com.pelnenor.commonutils.store.TokenStore;
import com.pelnenor.commonutils.util.AccessTokenAuthenticator;
import com.pelnenor.commonutils.util.CustomDateDeserializer;
import com.pelnenor.commonutils.util.CustomDateSerializer;
import com.pelnenor.commonutils.util.DeviceNotRegisteredException;
import com.pelnenor.commonutils.util.InvalidCloudTokenException;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.commonutils.util.Role;
import com.pelnenor.commonutils.util.SSLUtil;
import com.pelnenor.commonutils.util.Token;

import java.io.IOException;
import java.math.BigInteger;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.PublicKey;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

public class DeviceControllerUtil {

    private static final String LOG_TAG = DeviceControllerUtil.class.getSimpleName();

    /**
     * POSTs an OAuth password grant to "<url>/oauth/token" with a fixed Basic authorization header
     * and returns a Token built from the JSON reply, with the CLIENT role. HTTP 400 becomes
     * DeviceNotRegisteredException and HTTP 401 becomes InvalidCloudTokenException. Any other
     * failure, including a successful status with no body, returns null, which registerByTokenView
     * reports as AUTHENTICATION_FAILED. The caller passes in the client so the token request and
     * the later device call use the same TLS settings and timeouts.
     */
    private static Token clientAuthenticateByRegisterToken(String url, String registerToken, OkHttpClient client) throws DeviceNotRegisteredException, InvalidCloudTokenException, ConnectException, JSONException, IOException {
        try {
            URL getTokenUrl = new URL(String.format(Locale.US, "%s/oauth/token", url));
            String base64MyInfo = "Basic cmVnaXN0ZXJfY2xpZW50Og==";
            FormBody formBody = new FormBody.Builder()
                    .add("grant_type", "password")
                    .add("username", registerToken)
                    .add("password", registerToken)
                    .build();

            Request request = new Request.Builder()
                    .url(getTokenUrl)
                    .addHeader("User-Agent", "")
                    .addHeader("Content-Type", "application/x-www-form-urlencoded")
                    .addHeader("Authorization", base64MyInfo)
                    .post(formBody)
                    .build();

            okhttp3.Response response = client.newCall(request).execute();
            if (response.isSuccessful() && response.body() != null) {
                // ResponseBody.string() reads the whole body and closes it, so the success path
                // needs no explicit close.
                JSONObject jsonObject = new JSONObject(response.body().string());
                Set<Role> roleSet = new HashSet<>();
                roleSet.add(Role.CLIENT);
                // getTimeInMillis is epoch milliseconds whatever the zone, so the GMT calendar
                // only fixes how the instant is obtained, not its value.
                Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                return new Token(jsonObject, roleSet, calendar.getTimeInMillis());

            } else {
                LoggerUtil.log(LOG_TAG, "Client token could not obtained!" + "Status code: " + response.code());
                // The body is released before any exception is thrown; response.code() is still
                // readable after close.
                response.close();
                if (response.code() == HttpURLConnection.HTTP_BAD_REQUEST) {
                    throw new DeviceNotRegisteredException();
                } else if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    throw new InvalidCloudTokenException();
                } else {
                    return null;
                }
            }
        } catch (IllegalArgumentException | MalformedURLException e) {
            // A URL that java.net.URL or OkHttp rejects is reported as a ConnectException, so
            // callers map it to CONNECTION_FAILED like an unreachable host.
            throw new ConnectException("Invalid URL");
        }
    }

    /**
     * @param url    srs url
     * @param device device object
     * @param code registration code
     * @param sslSocketFactoryX509TrustManagerPair SSL socket factory and trust manager, or null
     * @return NCheckResponse<DeviceView>
     */

    public static NCheckResponse<DeviceView> registerByTokenView(String url, Device device,
                                                                 String code, Pair<SSLSocketFactory, X509TrustManager> sslSocketFactoryX509TrustManagerPair) {
        // Flow: build a client, exchange the code for a token, configure Jackson, then PUT or POST
        // the device through RegistrationControllerInterface.updateDevice. Network and parsing
        // exceptions are caught below and returned as statuses rather than thrown.
        try {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(1, TimeUnit.MINUTES);
            // With a null pair, OkHttp keeps its platform default TLS configuration.
            if (sslSocketFactoryX509TrustManagerPair != null) {
                builder.hostnameVerifier((s, sslSession) -> true);
                builder.sslSocketFactory(sslSocketFactoryX509TrustManagerPair.first, sslSocketFactoryX509TrustManagerPair.second);
            }
            OkHttpClient client = builder.build();

            Token token = clientAuthenticateByRegisterToken(url, code, client);
            if (token == null) {
                // A null token means the token endpoint answered with a status other than 400 or
                // 401, or with an empty body.
                return new NCheckResponse(null, NCheckResponseStatus.AUTHENTICATION_FAILED, "Invalid token");
            }

            SimpleModule module = new SimpleModule();
            module.addDeserializer(Date.class, new CustomDateDeserializer());
            module.addSerializer(Date.class, new CustomDateSerializer());

            ObjectMapper objectMapper = new ObjectMapper();
            objectMapper.registerModule(module);
            // Unknown JSON fields are ignored and unknown enum constants are read as null, so
            // extra fields or new enum values from the server do not fail deserialization.
            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            objectMapper.enable(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL);


            // Retrofit rejects a base URL whose path does not end in "/", so url must be given in
            // that form here.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(JacksonConverterFactory.create(objectMapper))
                    .client(client)
                    .build();

            RegistrationControllerInterface registrationControllerService = retrofit.create(RegistrationControllerInterface.class);
            Response<NCheckResponse<DeviceView>> response = registrationControllerService
                    .updateDevice("Bearer " + token.getAccessToken(), device
                    ).execute();

            if (response.isSuccessful()) {
                return response.body();
            } else {
                // A 401 from the update call is reported like an unregistered device; every other
                // non-success status is logged and returned as UNKNOWN_ERROR.
                if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    return new NCheckResponse(null
                            , NCheckResponseStatus.AUTHENTICATION_FAILED
                            , "Device not registered");
                }
                LoggerUtil.log(LOG_TAG, String.valueOf(response.code()));
                return new NCheckResponse(null, NCheckResponseStatus.UNKNOWN_ERROR);
            }

        } catch (InvalidCloudTokenException e) {
            return new NCheckResponse(null, NCheckResponseStatus.AUTHENTICATION_FAILED, "Device not registered");
        } catch (DeviceNotRegisteredException e) {
            return new NCheckResponse(null, NCheckResponseStatus.INVALID_TOKEN, "Invalid token");

        } catch (UnknownHostException | SocketTimeoutException e) {
            return new NCheckResponse(null, NCheckResponseStatus.SOCKET_TIMEOUT, "Device not registered");

        } catch (ConnectException e) {
            return new NCheckResponse(null, NCheckResponseStatus.CONNECTION_FAILED, "");
        } catch (JSONException | IOException e) {
            // This catch must stay after the network-specific ones, because UnknownHostException,
            // SocketTimeoutException and ConnectException all extend IOException; putting it
            // earlier would make them unreachable.
            return new NCheckResponse<>(null, NCheckResponseStatus.UNKNOWN_ERROR, e.toString());
        }
    }

    /**
     * @return true if the health check request completed, false on any error other than an SSL handshake failure
     */


    public static boolean healthCheck(String url, PublicKey publicKey, HashMap<BigInteger, byte[]> hashMap) {
        // Unlike registration, the TLS factory here always comes from SSLUtil using the supplied
        // public key and map, and a throwaway client is built for each check.
        try {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .hostnameVerifier((s, sslSession) -> true)
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(1, TimeUnit.MINUTES);
            Pair<SSLSocketFactory, X509TrustManager> pair = SSLUtil.getSslForTrustedSites(false, publicKey, hashMap);
            builder.sslSocketFactory(pair.first, pair.second);
            OkHttpClient client = builder.build();

            SimpleModule module = new SimpleModule();
            module.addDeserializer(Date.class, new CustomDateDeserializer());
            module.addSerializer(Date.class, new CustomDateSerializer());

            ObjectMapper objectMapper = new ObjectMapper();
            objectMapper.registerModule(module);
            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            objectMapper.enable(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL);


            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(JacksonConverterFactory.create(objectMapper))
                    .client(client)
                    .build();

            RegistrationControllerInterface registrationControllerService = retrofit.create(RegistrationControllerInterface.class);

            // The response is never inspected, so any HTTP status, 5xx included, counts as a
            // completed check; only an exception leads to false.
            registrationControllerService.healthCheck().execute();
            return true;
        } catch (SSLHandshakeException e) {
            // This catch must precede the generic Exception catch below, which would otherwise
            // swallow the handshake failure as false.
            throw sneakyThrow(e); // This needs to propagated upward
        }
        catch (Exception e){
            return false;
        }
    }

    public static NCheckResponse<Device> unRegisterUserDevice(
            String srsDeviceControlUrl, PublicKey publicKey, HashMap<BigInteger, byte[]> hashMap
    ) {
        // The client is set up like healthCheck's, plus an AccessTokenAuthenticator, which OkHttp
        // calls when the server answers with 401 so the request can be retried with new
        // credentials.
        try {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .hostnameVerifier((s, sslSession) -> true)
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(1, TimeUnit.MINUTES);
            Pair<SSLSocketFactory, X509TrustManager> pair = SSLUtil.getSslForTrustedSites(false, publicKey, hashMap);
            builder.sslSocketFactory(pair.first, pair.second);
            builder.authenticator(new AccessTokenAuthenticator());

            OkHttpClient client = builder.build();

            SimpleModule module = new SimpleModule();
            module.addDeserializer(Date.class, new CustomDateDeserializer());
            module.addSerializer(Date.class, new CustomDateSerializer());

            ObjectMapper objectMapper = new ObjectMapper();
            objectMapper.registerModule(module);
            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            objectMapper.enable(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL);


            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(srsDeviceControlUrl)
                    .addConverterFactory(JacksonConverterFactory.create(objectMapper))
                    .client(client)
                    .build();

            RegistrationControllerInterface registrationControllerService = retrofit.create(RegistrationControllerInterface.class);
            Response<NCheckResponse<Device>> response = registrationControllerService.unRegisterUserDevice(
                    TokenStore.getToken()
            ).execute();

            if (response.isSuccessful()) {
                return response.body();
            } else {
                // No special case for 401 here: because the authenticator has already had the
                // chance to retry, any remaining failure status is logged and reported as
                // UNKNOWN_ERROR.
                LoggerUtil.log(LOG_TAG, String.valueOf(response.code()));
                return new NCheckResponse(null, NCheckResponseStatus.UNKNOWN_ERROR);
            }

        } catch (DeviceNotRegisteredException e) {
            LoggerUtil.log(LOG_TAG, "exception:", e);
            // This is the only method that reports DEVICE_NOT_REGISTERED; the network errors below
            // also log the server URL for diagnosis.
            return new NCheckResponse(null, NCheckResponseStatus.DEVICE_NOT_REGISTERED, "Device not registered");

        } catch (UnknownHostException | SocketTimeoutException e) {
            LoggerUtil.log(LOG_TAG, "URL:" + srsDeviceControlUrl);
            LoggerUtil.log(LOG_TAG, "exception:", e);
            return new NCheckResponse(null, NCheckResponseStatus.SOCKET_TIMEOUT, "Socket time out");

        } catch (ConnectException e) {
            LoggerUtil.log(LOG_TAG, "URL:" + srsDeviceControlUrl);
            LoggerUtil.log(LOG_TAG, "exception:", e);
            return new NCheckResponse(null, NCheckResponseStatus.CONNECTION_FAILED, "");
        } catch (IOException e) {
            LoggerUtil.log(LOG_TAG, "exception:", e);
            return new NCheckResponse(null, NCheckResponseStatus.UNKNOWN_ERROR, e.toString());
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // At the call site T is inferred as RuntimeException, so the compiler does not require a
        // throws clause. The cast is erased at runtime, so the original exception object is thrown
        // unchanged. The RuntimeException return type lets callers write "throw sneakyThrow(e)",
        // although the method never returns normally.
        throw (T) throwable;
    }
}
