package com.pelnenor.commonutils.util;

import android.util.Pair;

import com.microsoft.clarity.yf.e0;

import java.math.BigInteger;
import java.security.PublicKey;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

public class OKHttpClientInstance {

    private static e0 client;

    private static final int CONNECTION_TIMEOUT = 5 * 1000;
    private static final int READ_TIMEOUT = 60 * 1000;

    public static e0 instance(PublicKey publicKey, HashMap<BigInteger, byte[]> clientKeys, boolean isVerify) {
        if (client == null) {
            e0.b builder = new e0.b()
                    .e((hostname, session) -> true)
                    .c(CONNECTION_TIMEOUT, TimeUnit.MILLISECONDS)
                    .f(READ_TIMEOUT, TimeUnit.MILLISECONDS)
                    .e((hostname, session) -> true);
            Pair<SSLSocketFactory, X509TrustManager> sslOkHttpForTrustedSites = SSLUtil.getSslForTrustedSites(false, publicKey, clientKeys);
            if (sslOkHttpForTrustedSites != null)
                builder.g(sslOkHttpForTrustedSites.first, sslOkHttpForTrustedSites.second);
            client = builder.b();
        }
        return client;
    }

    public static void reset() {
        client = null;
    }
}
