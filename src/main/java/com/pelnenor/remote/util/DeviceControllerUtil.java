/*
 * Performs a one-off password-grant login against the given host with the caller's OkHttpClient
 * and returns the Token instead of storing it. The request matches the one WebTokenStore sends. A
 * 401 or 400 reply becomes DeviceNotRegisteredException, while any other failed status or an empty
 * body returns null. A malformed host surfaces as ConnectException, and I/O or JSON errors reach
 * the caller unchanged.
 */
package com.pelnenor.remote.util;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.FormBody;
import com.pelnenor.commonutils.util.DeviceNotRegisteredException;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.commonutils.util.Role;
import com.pelnenor.commonutils.util.Token;

import java.io.IOException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceControllerUtil{
    private static final String LOG_TAG = DeviceControllerUtil.class.getSimpleName();

    public static Token clientAuthenticateByUsernamePassword(final String host, String username,
                                                             String password,
                                                             final OkHttpClient okHttpClient) throws DeviceNotRegisteredException, IOException, JSONException {

        // Always null; it is the result for failures other than 401 and 400.
        final Token authToken = null;
        try {
            URL url = new URL(String.format(Locale.US, "%s/oauth/token", host));

            FormBody body = new FormBody.Builder()
                    .add("grant_type", "password")
                    .add("username", username)
                    .add("password", password).build();

            final Request request = new Request.Builder()
                    .url(url)
                    .addHeader("User-Agent", "")
                    .addHeader("Content-Type", "application/x-www-form-urlencoded")
                    .addHeader("Authorization", "Basic bmNoZWNrOg==")
                    .post(body)
                    .build();

            final Response response = okHttpClient.newCall(request).execute();
            // A successful response with no body is handled like a failed status.
            if (!response.isSuccessful() || response.body() == null) {
                LoggerUtil.log(LOG_TAG, "Client token could not obtained!Status code: " + response.code());
                // The status code is still available after close, so the branch below can test it.
                response.close();
                // For example, 500 returns null while 401 throws.
                if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED || response.code() == HttpURLConnection.HTTP_BAD_REQUEST) {
                    throw new DeviceNotRegisteredException();
                } else {
                    return authToken;

                }
            } else {
                final JSONObject jsonObject = new JSONObject(response.body().string());
                final Set<Role> roles = new HashSet<>();
                roles.add(Role.CLIENT);
                Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                // Stamps the token with the current GMT time and the CLIENT role, as WebTokenStore
                // does.
                return new Token(jsonObject, roles,calendar.getTimeInMillis());
            }
        } catch (IllegalArgumentException | MalformedURLException exception) {
            throw new ConnectException("Invalid URL");
        }
    }

}
