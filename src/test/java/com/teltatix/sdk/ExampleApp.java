package com.teltatix.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.teltatix.sdk.data.DataCollectingService;
import com.teltatix.sdk.preferences.ConnectionPreferences;
import com.teltatix.sdk.reporting.SendingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The example: plays an app that embeds the SDK, under Robolectric, against the report server at
 * -Dexample.host with the key -Dexample.key (the stand-in stubs/ReportServer.java; see README).
 * Its name keeps it out of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleApp {

    @Test
    public void appReportsToTheServer() throws Exception {
        // The app's Application.onCreate.
        Application application = RuntimeEnvironment.getApplication();
        TeltaTix.start(application, System.getProperty("example.host"), System.getProperty("example.key"));
        TeltaTix.putMeta("example", "true");
        TeltaTix.verify();

        // An hour later Android fires the reporting alarm, and the SDK collects.
        shadowOf(application.getSystemService(AlarmManager.class)).getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Robolectric.buildIntentService(DataCollectingService.class, shadowOf(application).getNextStartedService())
                .create().handleIntent();

        // The device is plugged in: the report is due and goes to the server.
        application.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        Robolectric.buildIntentService(SendingService.class, shadowOf(application).getNextStartedService())
                .create().handleIntent();

        assertTrue("the server accepted the report", ConnectionPreferences.isFirstReportSent(application));
    }
}
