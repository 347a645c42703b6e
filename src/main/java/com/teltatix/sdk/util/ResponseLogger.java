package com.teltatix.sdk.util;

import android.content.Context;

import com.teltatix.sdk.http.HttpResponse;
import com.teltatix.sdk.preferences.SdkPreferences;

import java.util.Date;

public class ResponseLogger {
	public static void logResponse(Context context, HttpResponse response) {
		// Record the request outcome by status code
		int code = response.getStatusCode();

		// Any 2xx code counts as success; 600 is reported separately, and every other code counts
		// as failure.
		if (response.isSuccessful()) {
			SdkPreferences.onRequestSucceeded(context);
		} else if (code == 600) {
			SdkPreferences.onStatusCode600(context);
		} else {
			SdkPreferences.onRequestFailed(context);
		}

		// Keyed by the current epoch milliseconds as text, e.g. "404 Not Found".
		SdkPreferences.saveResponseLog(
			context,
			new Date().getTime() + "",
			response.getStatusCode() + " " + response.getStatusMessage()
		);
	}

	public static void logMessage(Context context, String message) {
		SdkPreferences.saveMessageLog(context, new Date().getTime() + "", message);
	}
}
