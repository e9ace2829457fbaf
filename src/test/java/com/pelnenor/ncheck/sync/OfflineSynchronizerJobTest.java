/*
 * Runs the offline synchronizer against a MockWebServer that answers as the cloud API, over TLS
 * set up by PinnedTls, with the app's preferences pointed at the server's port. Each test calls
 * startServices, seeds the local database off the main thread and sets serverPersons or
 * serverRosters for the dispatcher. It then waits on a future that the synchronizer's
 * fullSyncCompleted callback completes. answer routes requests by path: the token endpoint grants
 * or refuses depending on registered, the ping answer names SETTINGS, ROSTER and PERSON updates,
 * and uploads are echoed back with server ids. stopServer tears down the server and the device
 * settings after each test.
 */
package com.pelnenor.ncheck.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.preference.PreferenceManager;

import com.pelnenor.commonutils.bo.Application;
import com.pelnenor.commonutils.bo.ConnectionParameters;
import com.pelnenor.commonutils.bo.EventType;
import com.pelnenor.commonutils.bo.Eventlog;
import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.bo.NCheckResponseStatus;
import com.pelnenor.commonutils.bo.PeripheralConfiguration;
import com.pelnenor.commonutils.bo.Person;
import com.pelnenor.commonutils.bo.Roster;
import com.pelnenor.commonutils.bo.SettingsKey;
import com.pelnenor.commonutils.bo.SyncEntity;
import com.pelnenor.commonutils.util.AppSettings;
import com.pelnenor.commonutils.util.AppStorageUtil;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.util.PingResult;
import com.pelnenor.commonutils.view.SyncProgressData;
import com.pelnenor.databaseutils.DataServiceLocal;
import com.pelnenor.ncheck.PinnedTls;
import com.pelnenor.ncheck.R;
import com.pelnenor.remote.DataServiceRemote;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;


import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The sync job as the SYNCHRONIZE menu runs it (OfflineSynchronizerViewModel.ping(true)) against a
 * server on this machine, over TLS with the server key pinned in the app's settings: pending local
 * rows go up and are marked synced, the server's updates are merged into the local database.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineSynchronizerJobTest {

    /**
     * JUnit creates a new instance for each test method, so every test gets its own server and its
     * own copies of the fields below.
     */
    private final MockWebServer server = new MockWebServer();
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The dispatcher reads this on every token request, at request time. When it is false, the
     * token endpoint answers 401.
     */
    private boolean registered = true;
    /** The server's person updates, one page, and its roster updates. */
    private String serverPersons = "[]";
    /**
     * Both are JSON array texts spliced unparsed into answers: the roster list as the whole
     * returnValue, the persons as the data field of one page. The empty array means no updates.
     */
    private String serverRosters = "[]";

    @After
    public void stopServer() throws Exception {
        // Runs after every test, whether it passed or failed, so the server and the device
        // settings that startServices set up do not carry over to the next test.
        server.shutdown();
        DeviceSettings.reset(context);
    }

    @Test
    public void pendingRowsGoUpAndServerUpdatesAreMerged() throws Exception {
        startServices();
        // The new person has no system id yet. On upload, the person endpoint returns it with S-
        // plus the employee code, which the first assertion checks as S-E1.
        Person ada = offMainThread(() -> DataServiceLocal.getLocalAdminController().insertPerson(person("Ada", "E1")).getReturnValue());
        // A pending check-in for the upload. The eventlog endpoint answers every event with
        // SUCCESS, so afterwards its sync status must be SUCCESS.
        Eventlog checkin = offMainThread(() -> DataServiceLocal.getLocalAdminController().addEventlog(checkin(ada)).getReturnValue());
        // Set before synchronize, so the person page holds one person, S-E2, who does not exist
        // locally and must be inserted by the merge.
        serverPersons = "[{\"personId\":7,\"systemId\":\"S-E2\",\"employeeCode\":\"E2\",\"firstName\":\"Grace\",\"lastName\":\"Hopper\",\"modifiedAt\":1700000000000}]";

        PingResult result = synchronize();

        assertEquals(NCheckResponseStatus.SUCCESS, result.getResponseStatus());
        offMainThread(() -> {
            assertEquals("S-E1", DataServiceLocal.getPersonByEmployeeCode("E1").getSystemId());
            assertEquals(SyncEntity.SyncStatus.SUCCESS, DataServiceLocal.getEventlogById(checkin.getEventId()).getSyncStatus());
            // OFFLINE_ENABLED comes only from the fixed settings answer. Finding it stored shows
            // that the settings update named by the ping was fetched and merged.
            assertEquals("true", DataServiceLocal.getDeviceSettingByKey(SettingsKey.OFFLINE_ENABLED).getSettingValue());
            assertEquals("Grace", DataServiceLocal.getPersonBySystemId("S-E2").getFirstName());
            return null;
        });
    }

    @Test
    public void serverEditsReplaceLocalRowsAndServerDeletionsRemoveThem() throws Exception {
        startServices();
        offMainThread(() -> {
            // After upload, E1 and E3 carry the system ids S-E1 and S-E3, which the server updates
            // below refer to.
            DataServiceLocal.getLocalAdminController().insertPerson(person("Ada", "E1"));
            DataServiceLocal.getLocalAdminController().insertPerson(person("Bob", "E3"));
            Roster roster = new Roster();
            roster.setSystemId("R1");
            roster.setRosterName("Nights");
            roster.setStartDate(new Date());
            // R1 exists locally before the sync, so the server's entry with a deletedDate has a
            // row to remove.
            return DataServiceLocal.updateRoster(roster);
        });
        serverRosters = "[{\"systemId\":\"R1\",\"rosterName\":\"Nights\",\"deletedDate\":1700000000000}]";
        // The first entry renames S-E1. The second, marked deleted, removes S-E3, which leaves one
        // person.
        serverPersons = "[{\"personId\":1,\"systemId\":\"S-E1\",\"employeeCode\":\"E1\",\"firstName\":\"Augusta\",\"lastName\":\"King\",\"modifiedAt\":1700000000000},"
                + "{\"personId\":2,\"systemId\":\"S-E3\",\"employeeCode\":\"E3\",\"deleted\":true,\"modifiedAt\":1700000000000}]";

        assertEquals(NCheckResponseStatus.SUCCESS, synchronize().getResponseStatus());
        offMainThread(() -> {
            assertEquals("Augusta", DataServiceLocal.getPersonByEmployeeCode("E1").getFirstName());
            // The count is one, not two, because the server deleted one person and added none.
            assertEquals(1L, (long) DataServiceLocal.getExistingPersonCount());
            assertNull(DataServiceLocal.getPersonBySystemId("S-E3"));
            assertNull(DataServiceLocal.getRosterBySystemId("R1"));
            return null;
        });
    }

    @Test
    public void anUnregisteredDeviceIsReportedAndNothingIsSent() throws Exception {
        // Every token request in this test now gets 401, since the dispatcher checks the flag when
        // each request arrives.
        registered = false;
        startServices();
        offMainThread(() -> DataServiceLocal.getLocalAdminController().insertPerson(person("Ada", "E1")));
        OfflineSynchronizerViewModel synchronizer = new OfflineSynchronizerViewModel();
        assertEquals(NCheckResponseStatus.DEVICE_NOT_REGISTERED, synchronize(synchronizer).getResponseStatus());
        assertTrue(synchronizer.isDeviceNotRegistered());
        // Only one request reached the server: after the token was refused, no ping and no upload
        // followed.
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void thePingTaskOfAServerTerminalSynchronizes() throws Exception {
        startServices();
        OfflineSynchronizerViewModel synchronizer = new OfflineSynchronizerViewModel();
        CompletableFuture<PingResult> done = listen(synchronizer);
        // Starts the scheduled ping task instead of the manual ping(true). Its result still
        // reaches the same future through fullSyncCompleted.
        synchronizer.startPingTask(false);
        try {
            assertEquals(NCheckResponseStatus.SUCCESS, done.get(60, TimeUnit.SECONDS).getResponseStatus());
        } finally {
            // Runs in finally, so the task is stopped even when the wait times out or the
            // assertion fails.
            synchronizer.stopPingTask();
        }
    }

    private PingResult synchronize() throws Exception {
        return synchronize(new OfflineSynchronizerViewModel());
    }

    /** A manual sync. */
    private PingResult synchronize(OfflineSynchronizerViewModel synchronizer) throws Exception {
        CompletableFuture<PingResult> done = listen(synchronizer);
        // The sync completes asynchronously, so the caller blocks on the future for up to 60
        // seconds and gets a TimeoutException beyond that.
        synchronizer.ping(true);
        return done.get(60, TimeUnit.SECONDS);
    }

    /** As MainActivity joins it: initialized, the activity as its callback. */
    private CompletableFuture<PingResult> listen(OfflineSynchronizerViewModel synchronizer) {
        CompletableFuture<PingResult> done = new CompletableFuture<>();
        // The synchronizer is initialized before any sync call. The callback routes only
        // fullSyncCompleted into the future.
        synchronizer.initialize(context);
        synchronizer.setCallback(new OfflineSynchronizerViewModel.SynchronizerCallback() {
            public void fullSyncCompleted(PingResult result) {
                // Only a full sync completes the future. Partial completions and progress updates
                // are ignored.
                done.complete(result);
            }

            public void partialSyncCompleted() {
            }

            public void synchronizerStatusChanged(SyncProgressData syncProgressData) {
            }
        });
        return done;
    }

    /** The start-up checks' data services of a device registered with this machine's server. */
    private void startServices() throws Exception {
        // PinnedTls prepares the server's TLS, and the key the app pins, before the dispatcher is
        // set and the server starts.
        PinnedTls.serve(server, context);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                try {
                    return answer(request);
                } catch (Exception e) {
                    // Any exception while building an answer, such as unparsable request JSON, is
                    // turned into a 500 response for the client.
                    return new MockResponse().setResponseCode(500);
                }
            }
        });
        server.start();
        // With standalone set to false and remote_url set to this server's port, the app uses the
        // remote server. commit writes synchronously, so these values are stored before the
        // services below initialize.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(context.getString(R.string.standalone_key), false)
                .putString("remote_url", "localhost:" + server.getPort())
                .commit();
        // Runs off the main thread like every database call here. The local and remote data
        // services are built from the same connection parameters.
        offMainThread(() -> {
            AppStorageUtil.initialize(context, null);
            DeviceSettings.initialize(context, Application.PREMIUM, "6.4.0.818", PeripheralConfiguration.AuthenticationMode.IDENTIFICATION, IdDataSubType.values());
            ConnectionParameters connection = AppSettings.getConnectionParameters(context, DeviceSettings.getDbId(), "cloud.vendor.example", "cloud-cn.vendor.example");
            DataServiceLocal.initialize(context, connection, false, "6.4.0.818", "6.3.0.0");
            DataServiceRemote.initialize(context, connection, "6.3.0.0");
            return null;
        });
    }

    private MockResponse answer(RecordedRequest request) throws Exception {
        String path = request.getPath();
        // The token request decides registration: a registered device gets a token, and an
        // unregistered one gets 401.
        if (path.equals("/oauth/token")) {
            return registered ? json("{\"access_token\":\"t\",\"refresh_token\":\"r\",\"expires_in\":3600}") : new MockResponse().setResponseCode(401);
        } else if (path.startsWith("/api/device/v5/offline/ping")) {
            return success("{\"deviceUpdates\":[{\"deviceUpdateKey\":\"SETTINGS\",\"lastUpdate\":1700000000000},{\"deviceUpdateKey\":\"ROSTER\",\"lastUpdate\":1700000000000},"
                    + "{\"deviceUpdateKey\":\"PERSON\",\"lastUpdate\":1700000000000}],"
                    + "\"serviceInfo\":{\"serverVersion\":\"6.4.0.0\",\"userCount\":2}}");
        } else if (path.equals("/api/device/v5/offline/person")) {
            JSONObject person = new JSONObject(request.getBody().readUtf8());
            // Echoes the uploaded person with a system id added: employee code E1 becomes S-E1.
            return success(person.put("systemId", "S-" + person.getString("employeeCode")).toString());
        } else if (path.equals("/api/device/v5/offline/eventlog/update")) {
            JSONArray events = new JSONArray(request.getBody().readUtf8());
            JSONArray answers = new JSONArray();
            for (int i = 0; i < events.length(); i++) {
                // Each uploaded event is answered with SUCCESS and with itself as the synced view,
                // so every pending event comes back synced.
                answers.put(new JSONObject().put("responseStatus", "SUCCESS").put("syncEventlogView", events.get(i)));
            }
            return success(answers.toString());
        } else if (path.startsWith("/api/device/v5/offline/settings")) {
            return success("[{\"settingKey\":\"OFFLINE_ENABLED\",\"settingValue\":\"true\"}]");
        } else if (path.startsWith("/api/device/v5/offline/roster?")) {
            return success(serverRosters);
        } else if (path.startsWith("/api/device/v5/offline/person?")) {
            // A single page: pageNumber 0 of totalPages 1, so the client needs no further page.
            return success("{\"data\":" + serverPersons + ",\"pageNumber\":0,\"pageSize\":20,\"totalPages\":1}");
        }
        return new MockResponse().setResponseCode(404);
    }

    private static MockResponse success(String returnValue) {
        // Wraps a JSON value in the SUCCESS envelope. The value is spliced in as text, so it must
        // already be valid JSON.
        return json("{\"statusCode\":\"SUCCESS\",\"returnValue\":" + returnValue + "}");
    }

    private static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }

    private static Person person(String firstName, String employeeCode) {
        Person person = new Person();
        person.setFirstName(firstName);
        person.setLastName("Test");
        person.setEmployeeCode(employeeCode);
        return person;
    }

    /** A check-in an hour ago, in whole seconds as the server's dates carry them. */
    private static Eventlog checkin(Person person) {
        // Zeroing the seconds and milliseconds keeps the time exact after a whole-second round
        // trip. For example, 09:41:37.512 minus an hour becomes 08:41:00.000.
        Calendar local = Calendar.getInstance();
        local.add(Calendar.HOUR_OF_DAY, -1);
        local.set(Calendar.SECOND, 0);
        local.set(Calendar.MILLISECOND, 0);
        Eventlog eventlog = new Eventlog();
        eventlog.setPersonId(person.getPersonId());
        eventlog.setEventTimeLocal(local.getTime());
        eventlog.setEventType(EventType.CHECKIN);
        // getOffset returns milliseconds for the current instant, daylight saving included.
        // Dividing by 1000 gives seconds: 3600000 becomes 3600.
        eventlog.setEventTimeZone((long) TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000);
        eventlog.setCreatedAt(new Date());
        eventlog.setModifiedAt(new Date());
        return eventlog;
    }

    /** Room refuses the main thread. */
    private static <T> T offMainThread(Callable<T> work) throws Exception {
        // A fresh thread runs the task. get rethrows the callable's failure wrapped in an
        // ExecutionException, and throws a TimeoutException after 60 seconds.
        FutureTask<T> task = new FutureTask<>(work);
        new Thread(task).start();
        return task.get(60, TimeUnit.SECONDS);
    }
}
