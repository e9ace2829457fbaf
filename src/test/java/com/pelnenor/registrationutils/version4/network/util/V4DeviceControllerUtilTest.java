/*
 * Registers a device against a MockWebServer that answers as a V4 server. It checks the XML
 * requests sent and how the reply turns into the NCheckAPIException message. Responses are
 * enqueued in call order: the version check first, then the device PUT. register expects the call
 * to throw and returns the exception, and it fails the test if the call returns normally.
 */
package com.pelnenor.registrationutils.version4.network.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import okhttp3.Credentials;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Device registration with a V4 server over its .NET XML protocol, against a local server.
 */
@RunWith(RobolectricTestRunner.class)
public class V4DeviceControllerUtilTest {

    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static MockResponse xml(String body) {
        return new MockResponse().setHeader("Content-Type", "application/xml; charset=utf-8").setBody(body);
    }

    private NCheckAPIException register() throws Exception {
        try {
            new V4DeviceControllerUtil(server.url("/").toString(), "HW-1", "alice", "secret")
                    .RegisterDevice("code", "alice", "secret", "mail", "desk");
        } catch (NCheckAPIException e) {
            return e;
        }
        fail("registration was expected to fail");
        return null;
    }

    @Test
    public void supportedVersionSendsWrappedDeviceWithDefaultCredentialsAndReportsTheTaskState() throws Exception {
        // A true version check in the serialization namespace makes the PUT carry Basic
        // credentials user:user rather than the caller's login.
        server.enqueue(xml("<boolean xmlns=\"http://schemas.microsoft.com/2003/10/Serialization/\">true</boolean>"));
        server.enqueue(xml("<PutDeviceByUserResponse><PutDeviceByUserResult><deviceCode>D</deviceCode>"
                + "<taskState>UserBlocked</taskState></PutDeviceByUserResult></PutDeviceByUserResponse>"));

        // The taskState UserBlocked becomes this exception message.
        assertEquals("User is blocked.", register().getMessage());

        assertEquals("/ncheck/IAdministratorService/version/isVersionSupported?version=4.4.0.0", server.takeRequest().getPath());
        RecordedRequest put = server.takeRequest();
        // The device id -1 appears both in the path and in the body's deviceId element.
        assertEquals("PUT /ncheck/IAdministratorService/userdevices/-1 HTTP/1.1", put.getRequestLine());
        assertEquals(Credentials.basic("user", "user"), put.getHeader("Authorization"));
        String body = put.getBody().readUtf8();
        // The regex allows any attributes and whitespace, and (?s) lets the dot span lines. The
        // element order is fixed: deviceId, entity with the hardware code, loginName, password.
        assertTrue(body, body.matches("(?s).*<PutDeviceByUser>\\s*<deviceId[^>]*>-1</deviceId>\\s*<entity[^>]*>.*"
                + "<deviceCode>HW-1</deviceCode>.*</entity>\\s*<loginName[^>]*>alice</loginName>\\s*<password[^>]*>secret</password>\\s*</PutDeviceByUser>"));
    }

    @Test
    public void refusedVersionCheckFallsBackToUserCredentialsAndNilResultIsUnknown() throws Exception {
        // A 401 on the version check does not stop registration. The PUT still follows, now with
        // the caller's own login and password.
        server.enqueue(new MockResponse().setResponseCode(401));
        server.enqueue(xml("<PutDeviceByUserResponse xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\">"
                + "<PutDeviceByUserResult i:nil=\"true\"/></PutDeviceByUserResponse>"));

        // A nil result carries no taskState, so the exception has no message.
        assertNull(register().getMessage());

        // Discards the first request, the refused version check.
        server.takeRequest();
        assertEquals(Credentials.basic("alice", "secret"), server.takeRequest().getHeader("Authorization"));
    }
}
