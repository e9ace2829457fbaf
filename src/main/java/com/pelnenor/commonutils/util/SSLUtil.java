/*
 * getSslForTrustedSites is the only public entry point. It picks one of two X509TrustManager
 * implementations, builds a TLS SSLContext around it, and returns the socket factory paired with
 * that same manager, because HTTP clients take both together. PinningTrustManager first delegates
 * to the platform's default trust manager, found by systemTrustManager. Only when that rejects a
 * chain does it try the pinned key, then the serial-to-signature map, and finally the user prompt.
 * Any failure during set-up produces null rather than an exception, so callers must check the
 * result.
 */
package com.pelnenor.commonutils.util;

import android.util.Pair;

import java.math.BigInteger;
import java.security.KeyStore;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * TLS set-up for the app's connections. With trustAll every server certificate is accepted (used
 * for external executables and the legacy registration). Otherwise a server is trusted when the
 * system trusts it, when its certificate carries the pinned public key, or when its serial number
 * and signature are among the accepted certificates. With nothing pinned yet (registration), the
 * user is asked through an EventPublisherEvent, which the screen in front answers.
 */
public class SSLUtil {

    private static final String LOG_TAG = SSLUtil.class.getSimpleName();

    public static Pair<SSLSocketFactory, X509TrustManager> getSslForTrustedSites(boolean trustAll, PublicKey pinningKey,
                                                                             HashMap<BigInteger, byte[]> certificateSignatures) {
        try {
            // PinningTrustManager's constructor throws when the platform offers no X509 trust
            // manager; the catch below turns that into a null result.
            X509TrustManager trustManager = trustAll ? new AllTrustManager() : new PinningTrustManager(pinningKey, certificateSignatures);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // With null key managers no client certificate is offered; only server trust is
            // customised.
            sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
            return new Pair<>(sslContext.getSocketFactory(), trustManager);
        } catch (Exception e) {
            LoggerUtil.log(LOG_TAG, "Failed to initialize SSL: ", e);
            return null;
        }
    }

    private static X509TrustManager systemTrustManager() throws Exception {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory use the platform's default store of trusted
        // certificate authorities.
        factory.init((KeyStore) null);
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                return (X509TrustManager) manager;
            }
        }
        throw new IllegalStateException("No system trust manager");
    }

    private static class AllTrustManager implements X509TrustManager {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }

    private static class PinningTrustManager implements X509TrustManager {

        private final X509TrustManager system;
        private final PublicKey pinningKey;
        private final HashMap<BigInteger, byte[]> certificateSignatures;

        PinningTrustManager(PublicKey pinningKey, HashMap<BigInteger, byte[]> certificateSignatures) throws Exception {
            this.system = systemTrustManager();
            this.pinningKey = pinningKey;
            this.certificateSignatures = certificateSignatures;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            system.checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            try {
                // A chain the system accepts returns at once, so the pins are consulted only for
                // chains the system rejects.
                system.checkServerTrusted(chain, authType);
                return;
            } catch (CertificateException e) {
                // A single certificate anywhere in the chain, leaf or issuer, that matches the
                // pinned key or a stored signature is enough to accept the whole chain.
                for (X509Certificate certificate : chain) {
                    if (pinningKey != null && Arrays.equals(pinningKey.getEncoded(), certificate.getPublicKey().getEncoded())) {
                        return;
                    }
                    if (certificateSignatures != null) {
                        // A matching serial number alone does not pass; the stored signature bytes
                        // must equal the certificate's signature exactly.
                        byte[] signature = certificateSignatures.get(certificate.getSerialNumber());
                        if (signature != null && Arrays.equals(signature, certificate.getSignature())) {
                            return;
                        }
                    }
                }
                // The user is asked only when neither a pinned key nor a signature map was given.
                // With either one present, a non-matching chain is rejected with the system's
                // original exception.
                if (pinningKey == null && certificateSignatures == null && userTrusts()) {
                    return;
                }
                throw e;
            }
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return system.getAcceptedIssuers();
        }

        /** Waits (on the connection's thread) up to a minute for the answer; no screen to ask is a no. */
        private boolean userTrusts() {
            if (!EventBus.getDefault().hasSubscriberForEvent(EventPublisherEvent.class)) {
                return false;
            }
            EventPublisherEvent event = new EventPublisherEvent();
            EventBus.getDefault().post(event);
            try {
                // Polls every 100 ms for at most 600 rounds (600 × 100 ms = 60 s) while the state
                // is still NONE. An interrupt ends the wait early and restores the thread's
                // interrupt flag.
                for (int i = 0; i < 600 && event.getSSLTrustDialogState() == EventPublisherEvent.TrustDialogState.NONE; i++) {
                    Thread.sleep(100);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            // Only POSITIVE accepts; a state still NONE after the timeout, or any other answer,
            // counts as a refusal.
            return event.getSSLTrustDialogState() == EventPublisherEvent.TrustDialogState.POSITIVE;
        }
    }
}
