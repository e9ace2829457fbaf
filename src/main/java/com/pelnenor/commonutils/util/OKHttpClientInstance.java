/*
 * Holds one shared OkHttpClient, built lazily on the first instance() call with a 5 s connect
 * timeout and a 60 s read timeout. The hostname check is chosen by isVerify, and the socket
 * factory and trust manager come from SSLUtil.getSslForTrustedSites for the given keys. Later
 * calls return the same client and ignore their arguments until reset() clears it.
 */
package com.pelnenor.commonutils.util;

import android.util.Pair;

import okhttp3.OkHttpClient;

import java.math.BigInteger;
import java.security.PublicKey;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

public class OKHttpClientInstance {

    private static OkHttpClient client;

    private static final int CONNECTION_TIMEOUT = 5 * 1000;
    private static final int READ_TIMEOUT = 60 * 1000;

    public static OkHttpClient instance(PublicKey publicKey, HashMap<BigInteger, byte[]> clientKeys, boolean isVerify) {
        if (client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .hostnameVerifier(isVerify ? HttpsURLConnection.getDefaultHostnameVerifier() : (hostname, session) -> true)
                    .connectTimeout(CONNECTION_TIMEOUT, TimeUnit.MILLISECONDS)
                    .readTimeout(READ_TIMEOUT, TimeUnit.MILLISECONDS)
                    .hostnameVerifier(isVerify ? HttpsURLConnection.getDefaultHostnameVerifier() : (hostname, session) -> true);
            Pair<SSLSocketFactory, X509TrustManager> sslOkHttpForTrustedSites = SSLUtil.getSslForTrustedSites(false, publicKey, clientKeys);
            // When SSLUtil returns null, the client keeps OkHttp's default TLS settings.
            if (sslOkHttpForTrustedSites != null)
                builder.sslSocketFactory(sslOkHttpForTrustedSites.first, sslOkHttpForTrustedSites.second);
            client = builder.build();
        }
        return client;
    }

    /**
     * Clients already handed out keep working; only the next instance() call builds a new client
     * from its own arguments.
     */
    public static void reset() {
        client = null;
    }
}
