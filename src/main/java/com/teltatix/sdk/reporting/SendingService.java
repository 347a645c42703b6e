package com.teltatix.sdk.reporting;

import android.app.IntentService;
import android.content.Intent;

import com.teltatix.sdk.http.HttpResponse;
import com.teltatix.sdk.http.ReportApi;
import com.teltatix.sdk.preferences.ConnectionPreferences;
import com.teltatix.sdk.preferences.ReportPreferences;
import com.teltatix.sdk.preferences.SdkPreferences;
import com.teltatix.sdk.util.ExceptionLogger;
import com.teltatix.sdk.util.ResponseLogger;
import com.teltatix.sdk.util.WakefulBroadcastReceiver;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Started by SystemEventsReceiver when a report is due: sends it to the host and, once the host
 * accepts it, moves the report timestamp on.
 */
public class SendingService extends IntentService {

    public SendingService() {
        super("SendingService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            if (SdkPreferences.isEnabled(this)) {
                JSONObject report = new ReportBuilder(this).getReport();
                HttpResponse response = new ReportApi(this).sendReport(report);
                if (response == null) {
                    ResponseLogger.logMessage(this, "No response from the host");
                } else {
                    ResponseLogger.logResponse(this, response);
                    if (response.isSuccessful()) {
                        ReportPreferences.setReportTimestamp(this, report.getLong(ReportBuilder.KEY_TIMESTAMP));
                        ConnectionPreferences.setFirstReportSent(this, true);
                    }
                }
            }
        } catch (JSONException e) {
            ExceptionLogger.logException(e);
        } finally {
            WakefulBroadcastReceiver.completeWakefulIntent(intent);
        }
    }
}
