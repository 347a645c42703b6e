package com.teltatix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.sun.net.httpserver.HttpServer;
import com.teltatix.sdk.data.DataCollectingService;
import com.teltatix.sdk.preferences.ConnectionPreferences;
import com.teltatix.sdk.preferences.ReportPreferences;
import com.teltatix.sdk.reporting.SendingService;
import com.teltatix.sdk.util.ResponseLogger;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ReportingTest {

    private HttpServer server;
    private final BlockingQueue<String[]> requests = new LinkedBlockingQueue<>();
    private volatile int status = 200;
    private Application application;

    @Before
    public void startServerAndSdk() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            requests.add(new String[] {exchange.getRequestHeaders().getFirst("X-Api-Key"), body});
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        server.start();
        application = SdkTestSupport.startSdk("http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private Intent powerConnected() {
        return SdkTestSupport.deliver(application, new Intent(Intent.ACTION_POWER_CONNECTED));
    }

    private void send(Intent intent) {
        Robolectric.buildIntentService(SendingService.class, intent).create().handleIntent();
    }

    private int count(String key) {
        return application.getSharedPreferences("teltatix_sdk", Context.MODE_PRIVATE).getInt(key, 0);
    }

    @Test
    public void bootCompletedSetsTheAlarmAgain() {
        SdkTestSupport.nextAlarm(application);
        SdkTestSupport.deliver(application, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNotNull(SdkTestSupport.nextAlarm(application));
    }

    @Test
    public void powerConnectedSendsTheCollectedRowsOnlyWhenOnlineAndDue() throws Exception {
        assertNull("first report, no actions", powerConnected());

        Robolectric.buildIntentService(DataCollectingService.class, new Intent()).create().handleIntent();
        ConnectivityManager connectivity = application.getSystemService(ConnectivityManager.class);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertNull("offline", powerConnected());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        Intent started = powerConnected();
        assertEquals(SendingService.class.getName(), started.getComponent().getClassName());
        assertEquals("SystemEventsReceiver", started.getStringExtra(SdkConstants.COMPONENT_NAME_EXTRA));
        send(started);

        String[] request = requests.poll(10, TimeUnit.SECONDS);
        assertEquals(SdkTestSupport.API_KEY, request[0]);
        JSONObject report = new JSONObject(request[1]);
        assertEquals(application.getPackageName(), report.getJSONArray("actions").getJSONObject(0).getString("package_name"));
        assertEquals(report.getLong("timestamp"), ReportPreferences.getReportTimestamp(application));
        assertTrue(ConnectionPreferences.isFirstReportSent(application));
        assertEquals(1, count("requests_succeeded"));

        assertNull("not due", powerConnected());
    }

    @Test
    public void serverErrorsKeepTheTimestampAndAreCounted() throws Exception {
        status = 500;
        send(new Intent());
        status = 600;
        send(new Intent());

        assertEquals(2, requests.size());
        assertEquals(0, ReportPreferences.getReportTimestamp(application));
        assertFalse(ConnectionPreferences.isFirstReportSent(application));
        assertEquals(1, count("requests_failed"));
        assertEquals(1, count("requests_status_600"));
    }

    @Test
    public void anonymousReportsCarryNoAdvertisingIdAndDisabledReportingSendsNothing() throws Exception {
        send(new Intent());
        assertFalse(new JSONObject(requests.poll()[1]).getString("advertising_id").isEmpty());

        TeltaTix.setAnonymousReportingEnabled(true);
        send(new Intent());
        assertFalse(new JSONObject(requests.poll()[1]).has("advertising_id"));

        TeltaTix.setReportingEnabled(false);
        send(new Intent());
        assertTrue(requests.isEmpty());
    }

    @Test
    public void verifyLogsTheManifestChecksAndSendsOneReport() throws Exception {
        TeltaTix.verify();

        assertNotNull(requests.poll(10, TimeUnit.SECONDS));
        String logs = ShadowLog.getLogsForTag("KoalaSDK/Integration").toString();
        assertTrue(logs.contains("Permission android.permission.WAKE_LOCK ...ok"));
        assertTrue(logs.contains("Service " + SendingService.class.getName() + " ...ok"));
        assertTrue(logs.contains("Broadcast Receiver " + SystemEventsReceiver.class.getName() + " ...ok"));
        assertTrue(logs.contains("com.google.android.gms.version has to be declared"));
    }

    @Test
    public void loggedMessagesAreKept() {
        ResponseLogger.logMessage(application, "hello");
        assertTrue(application.getSharedPreferences("teltatix_message_log", Context.MODE_PRIVATE).getAll().containsValue("hello"));
    }

    @Test
    public void integrationCheckerFailsOnMissingEntriesAndOldPlayServices() throws Exception {
        IntegrationChecker checker = new IntegrationChecker(application);
        PackageInfo installed = checker.getInstalledPackageInfo();
        assertTrue(checker.checkRequiredPermissions(installed));
        assertTrue(checker.checkServices(installed));
        assertTrue(checker.checkReceivers(installed));

        PackageInfo incomplete = new PackageInfo();
        incomplete.requestedPermissions = new String[] {android.Manifest.permission.INTERNET};
        incomplete.services = new ServiceInfo[] {installed.services[0]};
        assertFalse(checker.checkRequiredPermissions(incomplete));
        assertFalse(checker.checkServices(incomplete));
        assertFalse(checker.checkReceivers(incomplete));
        assertFalse(checker.checkUsageStatsPermission(incomplete, false));

        ApplicationInfo info = new ApplicationInfo();
        assertFalse(checker.checkPlayServicesVersion(info));
        info.metaData = new Bundle();
        info.metaData.putInt(IntegrationChecker.GMS_VERSION_KEY, IntegrationChecker.MIN_GMS_VERSION - 1);
        assertFalse(checker.checkPlayServicesVersion(info));
        info.metaData.putInt(IntegrationChecker.GMS_VERSION_KEY, IntegrationChecker.MIN_GMS_VERSION);
        assertTrue(checker.checkPlayServicesVersion(info));
    }
}
