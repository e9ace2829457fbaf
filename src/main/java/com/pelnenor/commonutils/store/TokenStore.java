/*
 * Keeps one shared OAuth token for the process and fetches it by posting form-encoded grants to
 * host + "/oauth/token". initialize must run first: it stores the host and credentials, clears the
 * cached token and builds the OkHttp client that every request uses. getToken() fetches with the
 * password grant only when nothing is cached. getNewAccessToken always contacts the server, trying
 * the refresh grant first when the cached token has under 10 seconds left. Every fetch goes
 * through the private getToken(RequestBody), which replaces the cached token on success and
 * otherwise leaves it unchanged.
 */
package com.pelnenor.commonutils.store;

import android.util.Pair;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.FormBody;
import com.pelnenor.commonutils.util.DeviceNotRegisteredException;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.commonutils.util.Role;
import com.pelnenor.commonutils.util.Token;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenStore {

    private static final String BEARER_TOKEN = "Bearer %s";
    private static final String LOG_TAG = TokenStore.class.getSimpleName();

    private static OkHttpClient okHttpClient;
    private static String host;
    private static String username;
    private static String password;

    /**
     * Null until the first successful fetch, and null again after initialize; all methods read and
     * replace it without locking.
     */
    private static Token remoteToken;

    /**
     * Obtains a new access token, from the refresh token when the current one is about to expire,
     * otherwise with the stored credentials.
     */
    public static String getNewAccessToken() throws DeviceNotRegisteredException {
        // If the fetch fails without throwing, the previous token is still cached and is returned,
        // formatted as "Bearer <token>".
        retrieveNewAccessToken();

        if (remoteToken != null && remoteToken.getAccessToken() != null) {
            return String.format(BEARER_TOKEN, remoteToken.getAccessToken());
        } else return null;
    }

    private static void getToken(RequestBody body) throws DeviceNotRegisteredException {
        try {
            URL url = new URL(String.format(Locale.US,"%s/oauth/token", host));
            Request request = new Request.Builder().url(url).addHeader("User-Agent", "")
                    .addHeader("Content-Type", "application/x-www-form-urlencoded")
                    .addHeader("Authorization", "Basic bmNoZWNrOg==")
                    .post(body).build();
            Response response = okHttpClient.newCall(request).execute();
            if (response.isSuccessful() && (response.body() != null)) {
                String responseBody = response.body().string();
                JSONObject jsonObject = new JSONObject(responseBody);
                Set<Role> roles = new HashSet<>();
                roles.add(Role.CLIENT);
                Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                // On success, the token is built from the JSON reply with the single role CLIENT
                // and the current time in milliseconds.
                remoteToken = new Token(jsonObject, roles, calendar.getTimeInMillis());
            } else {
                // Only a 401 reply raises DeviceNotRegisteredException; other status codes are
                // logged, and the previous token stays in place.
                LoggerUtil.log(LOG_TAG,"Client token could not obtained!"
                        + "Status code: " + response.code());
                response.close();
                if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    throw new DeviceNotRegisteredException();
                }
            }
        } catch (IOException e) {
            // Network and JSON errors are logged and swallowed, so callers get a stale or null
            // token instead of an exception.
            LoggerUtil.log(LOG_TAG, "Failed to authenticate client: ", e);
        } catch (JSONException e) {
            LoggerUtil.log(LOG_TAG, "Failed to authenticate client: ", e);
        }
    }

    public static void initialize(String host, String username, String password,
                                  Pair<SSLSocketFactory, X509TrustManager> sslFactoryManagerPair) {
        TokenStore.host = host;
        TokenStore.username = username;
        TokenStore.password = password;

        // Clearing the token forces the next getToken() call to authenticate against the new host
        // and credentials.
        remoteToken = null;

        // A connect timeout of 10 seconds and a read timeout of one minute apply to every token
        // request.
        OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder()
                .connectTimeout(10L, TimeUnit.SECONDS)
                .readTimeout(1L, TimeUnit.MINUTES);

        if (sslFactoryManagerPair != null) {
            okHttpBuilder.hostnameVerifier((hostname, session) -> true);
            okHttpBuilder.sslSocketFactory(sslFactoryManagerPair.first, sslFactoryManagerPair.second);
        }

        okHttpClient = okHttpBuilder.build();
    }

    private static void retrieveAccessToken() throws DeviceNotRegisteredException {
        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("grant_type", "password");
        formBuilder.add("username", username);
        formBuilder.add("password", password);

        RequestBody formBody = formBuilder.build();
        getToken(formBody);
    }

    private static void retrieveAccessTokenByRefreshToken(String refreshToken) throws DeviceNotRegisteredException {
        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("grant_type", "refresh_token");
        formBuilder.add("refresh_token", refreshToken);

        RequestBody formBody = formBuilder.build();
        getToken(formBody);
    }

    public static void retrieveNewAccessToken() throws DeviceNotRegisteredException {
        // Example: when getExpireInSeconds() returns 5, the refresh grant is tried. If that fetch
        // fails, the unchanged token still reports under 10, so the password grant runs next. With
        // a null token, or with 300 seconds left, only the password grant runs.
        if(remoteToken != null && remoteToken.getExpireInSeconds() < 10) {
            LoggerUtil.log(LOG_TAG, "retrieveNewAccessToken get access token from refresh token");
            retrieveAccessTokenByRefreshToken(remoteToken.getRefreshToken());
            if (remoteToken != null && remoteToken.getExpireInSeconds() < 10) {
                LoggerUtil.log(LOG_TAG, "retrieveNewAccessToken failed to obtain access token from refresh token." +
                        " getting new access token");
                retrieveAccessToken();
            }
        } else {
            LoggerUtil.log(LOG_TAG, "retrieveNewAccessToken get new access token");
            retrieveAccessToken();
        }
    }

    public static String getToken() throws DeviceNotRegisteredException {
        // The cached token is used whatever its expiry; only a null token triggers a
        // password-grant fetch.
        if(remoteToken == null) {
            retrieveAccessToken();
        }

        if (remoteToken != null && remoteToken.getAccessToken() != null) {
            return String.format(BEARER_TOKEN, remoteToken.getAccessToken());
        } else return null;
    }
}
