/*
 * Probes servers over HTTPS and UDP. It tests whether a host's certificate fails default trust,
 * captures a host's leaf certificate, checks that certificate against a given public key, and
 * finds a server on the local network by broadcast. The three HTTPS methods each build a one-off
 * OkHttpClient that requests host + "/health" and accepts any hostname. The two custom-trust
 * methods decide their result inside checkServerTrusted. Checked exceptions that must reach the
 * caller are rethrown unchecked through sneakyThrow.
 */
package com.pelnenor.commonutils.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class NetworkUtil {

    private static final String TAG = "NetworkUtil";

    /**
     * Sent as the broadcast payload, and also the marker a reply must contain to be accepted.
     */
    private static final String DATA = "NCheck5";

    /**
     * Returns true only when the TLS handshake fails against the default trust store, as it does
     * for a self-signed certificate. Any HTTP response, whatever its status, yields false.
     */
    public static boolean checkSelfSignedCertificate(String url) {
        final OkHttpClient client = new OkHttpClient.Builder()
                .hostnameVerifier((hostname, session) -> true)
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(1, TimeUnit.MINUTES)
                .build();
        if (url != null) {
            if (!url.startsWith("https://") && !url.startsWith("http://")) {
                url = "https://" + url;
            }
        }
        final String finalUrl = url + "/health";
        Request request = new Request.Builder().url(finalUrl).build();
        try {
            Response response = client.newCall(request).execute();
            response.close();
        } catch (SSLHandshakeException ssle) {
            return true;
        } catch (IOException e) {
            // Other I/O failures, such as a timeout, reach the caller as the original IOException
            // without being declared.
            throw sneakyThrow(e);
        }
        return false;
    }

    static String getTag() {
        return TAG;
    }

    private interface CustomX509TrustManagerCallback {
        void certificateAvailable(X509Certificate certificate);
    }

    /**
     * Hands the first client certificate to its callback and then always rejects the client, while
     * server chains pass without any check.
     */
    private static class CustomX509TrustManager implements X509TrustManager {

        private CustomX509TrustManagerCallback callback;

        public CustomX509TrustManager(CustomX509TrustManagerCallback callback) {
            this.callback = callback;
        }

        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }

        public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException {
            if (callback != null)
                callback.certificateAvailable(certs[0]);
            throw new CertificateException();
        }

        public void checkServerTrusted(X509Certificate[] certs, String authType) {
        }
    }

    /**
     * Connects only to capture the server's leaf certificate, and returns its encoded bytes or
     * null.
     */
    public static byte[] getCertificate(String host) {
        final Certificate[] testCertificate = new Certificate[1];
        X509TrustManager testTrustManager = new X509TrustManager() {
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }

            public void checkClientTrusted(X509Certificate[] certs, String authType) {
            }

            // Stores the leaf certificate and then always throws. The handshake therefore ends
            // right after the capture, and the request never completes; the resulting IOException
            // is caught below.
            public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {
                testCertificate[0] = certs[0];
                throw new CertificateException();
            }
        };
        try {
            SSLContext testSSLContext;
            testSSLContext = SSLContext.getInstance("SSL");
            testSSLContext.init(null, new TrustManager[]{testTrustManager}, null);
            final OkHttpClient client = new OkHttpClient.Builder()
                    .sslSocketFactory(testSSLContext.getSocketFactory(), testTrustManager)
                    .hostnameVerifier((hostname, session) -> true)
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(1, TimeUnit.MINUTES)
                    .build();
            Request request = new Request.Builder()
                    .url("https://" + host + "/health")
                    .build();
            Response response = client.newCall(request).execute();
            LoggerUtil.log(TAG, response.toString());
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
        }
        // no certificate was captured when the handshake never took place
        if (testCertificate[0] == null) {
            return null;
        }
        try {
            // For an X.509 certificate, getEncoded gives its DER bytes; a failure here also ends
            // in null.
            return testCertificate[0].getEncoded();
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static int getPortnumber(String serverIP) {
        // The reply is split on underscores and the second piece is the port, e.g. DATA + "_8080"
        // gives 8080. A reply with no underscore gives -1, and a non-numeric piece throws
        // NumberFormatException.
        String[] splittedIP = serverIP.split("_");
        if (splittedIP.length >= 2)
            return Integer.valueOf(splittedIP[1]);
        else return -1;
    }

    //helper method to check if the device is online
    public static boolean isOnline(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    /**
     * Returns {address, port} from the first reply that contains DATA and a positive port, or
     * null. Try-with-resources closes the socket on every path.
     */
    public static String[] sendAndRecieveDatagram() {
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setBroadcast(true);
            // Each receive blocks for at most 5000 ms and then throws SocketTimeoutException,
            // which the inner catches swallow. With N interface broadcast addresses, a search that
            // gets no reply can take about 5 s × (N + 1) before returning null.
            socket.setSoTimeout(5000);
            byte[] sendData = DATA.getBytes(StandardCharsets.UTF_8);
            try {
                DatagramPacket sendPacket = new DatagramPacket(sendData, sendData.length,
                        InetAddress.getByName("255.255.255.255"), 35892);
                socket.send(sendPacket);
                byte[] recBuf = new byte[50000];
                DatagramPacket receivePacket = new DatagramPacket(recBuf, recBuf.length);
                socket.receive(receivePacket);
                // getData returns the whole 50000-byte buffer, so the decoded string ends in NUL
                // characters; trim strips them because they are below space.
                String messageClient = new String(receivePacket.getData()).trim();
                if (messageClient.contains(DATA)) {
                    String ipAddress = receivePacket.getAddress().getHostAddress();
                    int portnumber = getPortnumber(messageClient);
                    // A reply with DATA but no usable port is only logged, and the search goes on
                    // to the per-interface broadcasts.
                    if (portnumber > 0) {
                        return new String[]{ipAddress, String.valueOf(portnumber)};
                    } else {
                        LoggerUtil.log(NetworkUtil.getTag(), ">>> Server IP: " + receivePacket.getAddress().getHostAddress());
                    }
                } else {
                    LoggerUtil.log(NetworkUtil.getTag(), ">>> Message: " + messageClient);
                }
                LoggerUtil.log(NetworkUtil.getTag(), ">>> Request packet sent to: " + "255.255.255.255" + " (DEFAULT)");
            } catch (Exception e) {
            }
            // Each interface that is up and not loopback gets a directed broadcast, sent to a
            // different port than the first attempt.
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface networkInterface = interfaces.nextElement();
                if (networkInterface.isLoopback() || !networkInterface.isUp()) {
                    continue;
                }
                for (InterfaceAddress interfaceAddress : networkInterface.getInterfaceAddresses()) {
                    InetAddress broadcast = interfaceAddress.getBroadcast();
                    // getBroadcast returns null for IPv6 addresses, so those are skipped.
                    if (broadcast == null) {
                        continue;
                    }
                    try {
                        DatagramPacket sendPacket = new DatagramPacket(sendData, sendData.length, broadcast, 35891);
                        socket.send(sendPacket);
                        byte[] recBuf = new byte[50000];
                        DatagramPacket receivePacket = new DatagramPacket(recBuf, recBuf.length);
                        socket.receive(receivePacket);
                        String messageClient = new String(receivePacket.getData()).trim();
                        if (messageClient.contains(DATA)) {
                            String ipAddress = receivePacket.getAddress().getHostAddress();
                            int portnumber = getPortnumber(messageClient);
                            if (portnumber > 0) {
                                return new String[]{ipAddress, String.valueOf(portnumber)};
                            }
                        } else {
                            LoggerUtil.log(NetworkUtil.getTag(), ">>> Message: " + messageClient);
                        }
                    } catch (Exception e) {
                    }
                    // Reached when this address gave no usable reply, including after a swallowed
                    // exception.
                    LoggerUtil.log(NetworkUtil.getTag(), ">>> Request packet sent to: " + broadcast.getHostAddress() + "; Interface: " + networkInterface.getDisplayName());
                }
            }
            LoggerUtil.log(NetworkUtil.getTag(), ">>> Done looping over all network interfaces. Now waiting for a reply!");
        } catch (IOException e) {
            LoggerUtil.log(NetworkUtil.getTag(), e.toString());
        }
        return null;
    }

    /**
     * Succeeds by returning normally. A server certificate that is not verified by publicKey
     * surfaces as an SSLHandshakeException from this method.
     */
    public static void validateCertificate(String host, PublicKey publicKey) {
        try {
            final X509Certificate[] testCertificate = new X509Certificate[1];
            X509TrustManager testTrustManager = new X509TrustManager() {
                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }

                public void checkClientTrusted(X509Certificate[] certs, String authType) {
                }

                public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {

                    // With no key given, every server is rejected.
                    if (publicKey == null) {
                        LoggerUtil.log(getTag(), "URL not trusted!");
                        throw new CertificateException("URL not trusted");
                    }
                    testCertificate[0] = certs[0];
                    try {
                        // verify passes only if the certificate's signature checks out against
                        // publicKey; anything else aborts the handshake.
                        testCertificate[0].verify(publicKey);
                        LoggerUtil.log(getTag(), "Self Signed Certificate Public key verified");
                    } catch (Exception e) {
                        LoggerUtil.log(getTag(), "Exception on getSslForTrustedSites checkServerTrusted ", e);
                        throw new CertificateException("Certificate not trusted", e);
                    }
                }
            };
            try {
                SSLContext testSSLContext;
                testSSLContext = SSLContext.getInstance("SSL");
                testSSLContext.init(null, new TrustManager[]{testTrustManager}, null);
                final OkHttpClient client = new OkHttpClient.Builder()
                        .sslSocketFactory(testSSLContext.getSocketFactory(), testTrustManager)
                        .hostnameVerifier((hostname, session) -> true)
                        .connectTimeout(10, TimeUnit.SECONDS)
                        .readTimeout(1, TimeUnit.MINUTES)
                        .build();
                Request request = new Request.Builder()
                        .url("https://" + host + "/health")
                        .build();
                Response response = client.newCall(request).execute();
                LoggerUtil.log(getTag(), response.toString());
                response.close();
            } catch (NoSuchAlgorithmException | KeyManagementException e) {
                e.printStackTrace();
            } catch (SSLHandshakeException ssle) {
                throw ssle;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
