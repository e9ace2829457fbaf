/*
 * Serves a MockWebServer over HTTPS with a freshly generated self-signed RSA certificate and
 * stores that certificate's public key in the app's default preferences under public_key. The key
 * pair, certificate, in-memory PKCS12 store and TLS context are built in that order and exist only
 * for one call.
 */
package com.pelnenor.ncheck;

import android.content.Context;
import android.util.Base64;

import androidx.preference.PreferenceManager;

import org.bouncycastle.x509.X509V3CertificateGenerator;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Date;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.security.auth.x500.X500Principal;

import okhttp3.mockwebserver.MockWebServer;

/**
 * A server of the app on this machine, as registration leaves it: HTTPS with a self-signed certificate whose public
 * key is pinned in the app's settings.
 */
public final class PinnedTls {

    private PinnedTls() {
    }

    public static void serve(MockWebServer server, Context context) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keys = generator.generateKeyPair();
        X509V3CertificateGenerator certificate = new X509V3CertificateGenerator();
        certificate.setSerialNumber(BigInteger.ONE);
        certificate.setIssuerDN(new X500Principal("CN=localhost"));
        certificate.setSubjectDN(new X500Principal("CN=localhost"));
        // 86,400,000 ms is one day, so the certificate is valid from a day before now to a day
        // after.
        certificate.setNotBefore(new Date(System.currentTimeMillis() - 86_400_000L));
        certificate.setNotAfter(new Date(System.currentTimeMillis() + 86_400_000L));
        certificate.setPublicKey(keys.getPublic());
        certificate.setSignatureAlgorithm("SHA256WithRSA");
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        // The empty password here must match the one given to the key manager factory below.
        store.setKeyEntry("server", keys.getPrivate(), new char[0], new Certificate[]{certificate.generate(keys.getPrivate())});
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(store, new char[0]);
        SSLContext tls = SSLContext.getInstance("TLS");
        // Only key managers are given; trust managers and randomness fall back to the defaults.
        tls.init(keyManagers.getKeyManagers(), null, null);
        server.useHttps(tls.getSocketFactory(), false);
        // getEncoded() yields the public key in its X.509 encoding, Base64 without line breaks.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("public_key", Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP)).commit();
    }
}
