package com.pelnenor.commonutils.store;

import android.util.Pair;

import com.microsoft.clarity.yf.e0;
import com.microsoft.clarity.yf.h0;
import com.microsoft.clarity.yf.i0;
import com.microsoft.clarity.yf.j0;
import com.microsoft.clarity.yf.x;
import com.pelnenor.commonutils.util.DeviceNotRegisteredException;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.commonutils.util.Role;
import com.pelnenor.commonutils.util.Token;

import java.io.IOException;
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

    private static e0 okHttpClient;
    private static String host;
    private static String username;
    private static String password;

    private static Token remoteToken;

    /**
     * Obtains a new access token, from the refresh token when the current one is about to expire,
     * otherwise with the stored credentials.
     */
    public static String getNewAccessToken() throws DeviceNotRegisteredException {
        retrieveNewAccessToken();

        if (remoteToken != null && remoteToken.getAccessToken() != null) {
            return String.format(BEARER_TOKEN, remoteToken.getAccessToken());
        } else return null;
    }

    private static void getToken(i0 body) throws DeviceNotRegisteredException {
        try {
            URL url = new URL(String.format(Locale.US,"%s/oauth/token", host));
            h0 request = new h0.a().k(url).a("User-Agent", "")
                    .a("Content-Type", "application/x-www-form-urlencoded")
                    .a("Authorization", "Basic bmNoZWNrOg==")
                    .f(body).b();
            j0 response = okHttpClient.a(request).execute();
            if (response.o0() && (response.c() != null)) {
                String responseBody = response.c().string();
                JSONObject jsonObject = new JSONObject(responseBody);
                Set<Role> roles = new HashSet<>();
                roles.add(Role.CLIENT);
                Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                remoteToken = new Token(jsonObject, roles, calendar.getTimeInMillis());
            } else {
                LoggerUtil.log(LOG_TAG,"Client token could not obtained!"
                        + "Status code: " + response.w());
                if (response.w() == 401) {
                    throw new DeviceNotRegisteredException();
                }
            }
        } catch (IOException e) {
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

        remoteToken = null;

        e0.b okHttpBuilder = new e0.b()
                .c(10L, TimeUnit.SECONDS)
                .f(1L, TimeUnit.MINUTES);

        if (sslFactoryManagerPair != null) {
            okHttpBuilder.e((hostname, session) -> true);
            okHttpBuilder.g(sslFactoryManagerPair.first, sslFactoryManagerPair.second);
        }

        okHttpClient = okHttpBuilder.b();
    }

    private static void retrieveAccessToken() throws DeviceNotRegisteredException {
        x.a formBuilder = new x.a();
        formBuilder.a("grant_type", "password");
        formBuilder.a("username", username);
        formBuilder.a("password", password);

        i0 formBody = formBuilder.c();
        getToken(formBody);
    }

    private static void retrieveAccessTokenByRefreshToken(String refreshToken) throws DeviceNotRegisteredException {
        x.a formBuilder = new x.a();
        formBuilder.a("grant_type", "refresh_token");
        formBuilder.a("refresh_token", refreshToken);

        i0 formBody = formBuilder.c();
        getToken(formBody);
    }

    public static void retrieveNewAccessToken() throws DeviceNotRegisteredException {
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
        if(remoteToken == null) {
            retrieveAccessToken();
        }

        if (remoteToken != null && remoteToken.getAccessToken() != null) {
            return String.format(BEARER_TOKEN, remoteToken.getAccessToken());
        } else return null;
    }
}
