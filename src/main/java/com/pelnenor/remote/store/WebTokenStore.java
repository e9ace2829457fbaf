/*
 * Keeps one process-wide OAuth token and one OkHttpClient in static fields, and fetches tokens
 * from the host's /oauth/token endpoint. initialize must run first, because it sets the host and
 * the client that every token request uses. Password login through getToken(username, password)
 * and refresh through retrieveNewAccessToken both go through the private getToken(RequestBody). On
 * success that method replaces remoteToken with a new Token carrying the CLIENT role and the
 * current GMT time. getToken() and getNewAccessToken turn the stored access token into a "Bearer
 * ..." header value, and reset discards the token.
 */
package com.pelnenor.remote.store;

import android.util.Pair;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.FormBody;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.commonutils.util.Role;
import com.pelnenor.commonutils.util.Token;
import com.pelnenor.commonutils.util.DeviceNotRegisteredException;
import com.pelnenor.remote.util.TokenRefreshException;

import java.io.IOException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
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

public class WebTokenStore {
    /**
     * Format for the Authorization value; an access token "abc" becomes "Bearer abc".
     */
    private static final String BEARER_TOKEN = "Bearer %s";
    private static final String LOG_TAG = WebTokenStore.class.getSimpleName();
    /**
     * Base URL set by initialize; token requests append "/oauth/token" to it.
     */
    private static String host;
    /**
     * The token shared by every caller in the process; null before the first login and after
     * reset.
     */
    private static Token remoteToken;
    /**
     * Null until initialize builds it.
     */
    private static OkHttpClient okHttpClient = null;

    /**
     * Returns true only for a 401 or 400 response whose JSON "error" is invalid_grant,
     * invalid_token or expired_token, or whose body cannot be read or parsed; any other status
     * gives false. Reading the body consumes it.
     */
    private static boolean checkIfTokenExpired(Response response){
        if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED || response.code() == HttpURLConnection.HTTP_BAD_REQUEST){
            try {
                String str = response.body().string();
                JSONObject jsonObject = new JSONObject(str);
                String errorType = jsonObject.optString("error", "");
                // For example, {"error":"invalid_client"} on a 401 returns false, while
                // {"error":"expired_token"} falls through to true.
                if (!errorType.equals("invalid_grant") && !errorType.equals("invalid_token") && !errorType.equals("expired_token")){
                    return false;
                }

            }catch (JSONException | IOException e){

            }
            return true;
        }
        return false;
    }

    /**
     * Yields a Bearer value only when retrieveNewAccessToken actually refreshed the token; it
     * returns null when there is no token or the token is not close to expiry. A failed refresh
     * reaches the caller as a TokenRefreshException.
     */
    public static String getNewAccessToken() throws  TokenRefreshException{

        boolean isnewtokenRetrieved=retrieveNewAccessToken();
        if(isnewtokenRetrieved) {
            if (remoteToken != null && remoteToken.getAccessToken()!=null) {

                final String authorizationToken = String.format(BEARER_TOKEN, remoteToken.getAccessToken());
                return authorizationToken;

            }else {
                return null;
            }
        }else {
            return null;
        }
    }

    /**
     * Authenticate Client and requested for access token from server.
     *
     * @param body A RequestBody instance for form body.
     * @return int response code
     */
    private  static int getToken(final RequestBody body) throws TokenRefreshException {
        int responseCode = 0;
        try{

            URL url = new URL(String.format(Locale.US, "%s/oauth/token", host));

            // Form-encoded POST that authenticates the client with a fixed Basic Authorization
            // header and carries the grant in the body.
            final Request request = new Request.Builder()
                    .url(url)
                    .addHeader("User-Agent", "")
                    .addHeader("Content-Type", "application/x-www-form-urlencoded")
                    .addHeader("Authorization", "Basic bmNoZWNrOg==")
                    .post(body)
                    .build();

            // Blocking call; on Android it must run off the main thread, or the platform rejects
            // the network access.
            final Response response = okHttpClient.newCall(request).execute();
            responseCode = response.code();
            if (!response.isSuccessful()) {


                LoggerUtil.log(LOG_TAG, "Client token could not obtained!Status code: " + response.code());

                checkIfTokenExpired(response);
                // Closing releases the connection before the exception leaves this method.
                response.close();
                throw new TokenRefreshException(null,true,false);


            } else {
                // A 2xx response with no body leaves remoteToken unchanged and still returns the
                // success code.
                if (response.body() != null) {
                    final JSONObject jsonObject;
                    { jsonObject = new JSONObject(response.body().string());
                    }
                    final Set<Role> roles = new HashSet<>();
                    roles.add(Role.CLIENT);
                    // The issue time, in GMT milliseconds, is stored in the Token together with
                    // the parsed JSON and the CLIENT role.
                    Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                    remoteToken = new Token(jsonObject, roles,calendar.getTimeInMillis());
                } else {
                    LoggerUtil.log(LOG_TAG, "Client token could not obtained! empty response body");
                }
            }


        }catch (JSONException e){
            LoggerUtil.log(LOG_TAG, "Failed to authenticate client: ", e);
            throw new TokenRefreshException(e,false,false);
        }catch (ConnectException connectException){
            throw new TokenRefreshException(connectException,false,true);
        }catch (SocketTimeoutException connectException){
            throw new TokenRefreshException(connectException,false,true);
        }catch (Exception e){
            throw new TokenRefreshException(e,false,false);
        }
        return responseCode;
    }

    /**
     * Initialize the host and ssl client socket factory for client authentication.
     *
     * @param sslSocketFactoryWithTrustManager A SSL client socket factory with its trust manager.
     */
    public static void initialize(final String host, final Pair<SSLSocketFactory, X509TrustManager> sslSocketFactoryWithTrustManager) {
        // Each call replaces the host and builds a new client, with 10-second connect and write
        // timeouts and a 30-second read timeout.
        WebTokenStore.host = host;
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS);

        // When the pair is null, OkHttp's default TLS setup is used.
        if (sslSocketFactoryWithTrustManager != null) {
            builder.sslSocketFactory(sslSocketFactoryWithTrustManager.first, sslSocketFactoryWithTrustManager.second);
        }

        okHttpClient = builder.build();

    }
    /**
     * Checks only that a token is stored, not whether it is still valid.
     */
    public static boolean isTokenExist(){
        return (remoteToken!=null);
    }
    /**
     * Clears only the token; the host and client stay, so a new login needs no further initialize
     * call.
     */
    public static void reset() {
        remoteToken = null;

    }



    /**
     * Request for access token using user name and password.
     *
     * @param username The user name.
     * @param password The password to access.
     * @return int response code
     */
    private static int retrieveAccessToken(final String username, final String password) throws TokenRefreshException {


                // Password grant using the supplied credentials.
                RequestBody body = new FormBody.Builder()
                        .add("grant_type", "password")
                        .add("username", username)
                        .add("password", password).build();
                return getToken(body);


    }

    /**
     * Request for new access token using refresh token.
     *
     * @param refreshToken A refresh token for getting new access token when old one is expired.
     * @return int response code
     */
    private static int retrieveAccessTokenByRefreshToken(final String refreshToken) throws TokenRefreshException {

                // Refresh grant using the stored refresh token.
                RequestBody body = new FormBody.Builder()
                        .add("grant_type", "refresh_token")
                        .add("refresh_token", refreshToken).build();
                return getToken(body);

    }
    public static boolean retrieveNewAccessToken() throws  TokenRefreshException{
                // Refreshes only when less than 10 seconds remain: 5 seconds left refreshes and
                // returns true, while 600 seconds left returns false with no network call.
                if (remoteToken != null && remoteToken.getExpireInSeconds()<10) {
                    LoggerUtil.log(LOG_TAG,"retrieveNewAccessToken get access token from refresh token");
                    retrieveAccessTokenByRefreshToken(remoteToken.getRefreshToken());
                    return true;
                } else {
                    LoggerUtil.log(LOG_TAG,"retrieveNewAccessToken get new access token");
                    return false;
                }

    }
    /**
     * Password login that stores the resulting token and returns the HTTP status; a failed status
     * ends in a TokenRefreshException.
     */
    public static int getToken(String username,String password) throws TokenRefreshException, DeviceNotRegisteredException {
        return retrieveAccessToken(username,password);
    }
    /**
     * Reads the stored token without a network call or an expiry check; it is null when no token
     * is stored.
     */
    public static String getToken() throws DeviceNotRegisteredException {
        if (remoteToken != null && remoteToken.getAccessToken()!=null) {

            final String authorizationToken = String.format(BEARER_TOKEN, remoteToken.getAccessToken());
            return authorizationToken;
        }else {
            return null;
        }
    }
}
