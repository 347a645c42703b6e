package com.teltatix.sdk.http;

import android.content.Context;

import com.teltatix.sdk.TeltaTix;
import com.teltatix.sdk.preferences.ConnectionPreferences;
import com.teltatix.sdk.util.ExceptionLogger;
import com.teltatix.sdk.util.Logger;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Sends reports to the host that TeltaTix.start() was given.
 */
public class ReportApi {

    public static final String REPORT_PATH = "/report";
    public static final String API_KEY_HEADER = "X-Api-Key";
    private static final int TIMEOUT_MILLIS = 30 * 1000;

    private final Context context;

    public ReportApi(Context context) {
        this.context = context;
    }

    /**
     * POSTs the report as JSON with the stored API key. Returns null when no connection could be
     * made or the host gave no answer.
     */
    public HttpResponse sendReport(JSONObject report) {
        String body = report.toString();
        if (TeltaTix.SHOW_JSON) {
            Logger.logClass(ReportApi.class, body);
        }

        HttpURLConnection connection = null;
        try {
            URL url = new URL(ConnectionPreferences.getHost(context) + REPORT_PATH);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setRequestProperty(API_KEY_HEADER, ConnectionPreferences.getApiKey(context));

            OutputStream output = connection.getOutputStream();
            output.write(body.getBytes(StandardCharsets.UTF_8));
            output.close();

            return new HttpResponse(connection.getResponseCode(), connection.getResponseMessage());
        } catch (IOException e) {
            ExceptionLogger.logException(e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
