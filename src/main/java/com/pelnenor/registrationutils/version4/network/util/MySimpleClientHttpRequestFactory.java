/*
 * Spring request factory that sets up HttpURLConnection instances with a TLS socket factory from
 * SSLUtil, a custom hostname verifier and fixed timeouts. It also offers a helper that installs a
 * process-wide default SSLContext whose trust decisions are left to the platform's default trust
 * manager.
 */
package com.pelnenor.registrationutils.version4.network.util;

import android.util.Pair;

import com.pelnenor.commonutils.util.SSLUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.io.IOException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.springframework.http.client.SimpleClientHttpRequestFactory;

public class MySimpleClientHttpRequestFactory extends SimpleClientHttpRequestFactory{

    private final HostnameVerifier verifier = (hostname, session) -> true;

    @Override
    protected void prepareConnection(HttpURLConnection connection, String httpMethod) throws IOException {
        if(connection instanceof HttpsURLConnection){
            Pair<SSLSocketFactory, X509TrustManager> pair = SSLUtil.getSslForTrustedSites(true, null, null);
            ((HttpsURLConnection) connection).setSSLSocketFactory(pair.first);
            ((HttpsURLConnection) connection).setHostnameVerifier(verifier);
            connection.setAllowUserInteraction(true);
        }

        super.prepareConnection(connection, httpMethod);
        // These are set after super.prepareConnection so that they override any timeouts the base
        // factory applied: 10 seconds to connect and 30 seconds to read.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(30000);
    }

    /**
     * Builds a TLS context whose trust manager forwards every check to the default X509 trust
     * manager from the default trust store (init with a null KeyStore). It then makes this context
     * the JVM default, so it affects later connections that use the default context. On failure it
     * prints the error and returns null.
     */
    public SSLContext trustSelfSignedSSL() {
        try {
            SSLContext ctx = SSLContext.getInstance("TLS");
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            final X509TrustManager def = (X509TrustManager) tmf.getTrustManagers()[0];
            X509TrustManager tm = new X509TrustManager() {

                public void checkClientTrusted(X509Certificate[] xcs, String string) throws CertificateException {
                    def.checkClientTrusted(xcs, string);
                }

                public void checkServerTrusted(X509Certificate[] xcs, String string) throws CertificateException {
                    def.checkServerTrusted(xcs, string);
                }

                public X509Certificate[] getAcceptedIssuers() {
                    return def.getAcceptedIssuers();
                }
            };
            ctx.init(null, new TrustManager[]{tm}, null);
            // SSLContext.setDefault changes global state for the whole process, not just for
            // connections made by this factory.
            SSLContext.setDefault(ctx);
            return ctx;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
}
