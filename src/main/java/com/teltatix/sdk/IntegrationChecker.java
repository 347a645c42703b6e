package com.teltatix.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.teltatix.sdk.data.DataCollectingService;
import com.teltatix.sdk.http.HttpResponse;
import com.teltatix.sdk.http.ReportApi;
import com.teltatix.sdk.reporting.ReportBuilder;
import com.teltatix.sdk.reporting.SendingService;
import com.teltatix.sdk.scheduling.ScheduledTaskReceiver;
import com.teltatix.sdk.util.ExceptionLogger;
import com.teltatix.sdk.util.NetworkUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Checks the app's own manifest for the SDK's permissions, components and Play services metadata.
 * verifyIntegration() only logs results and ignores the boolean each check returns.
 */
public class IntegrationChecker {

    private static final String LOG_TAG = "KoalaSDK/Integration";

    /**
     * A missing entry here is logged as an error. The optional groups below log warnings, and only
     * when asked to.
     */
    private static final String[] REQUIRED_PERMISSIONS = {
            android.Manifest.permission.INTERNET,
            android.Manifest.permission.RECEIVE_BOOT_COMPLETED,
            android.Manifest.permission.ACCESS_NETWORK_STATE,

            android.Manifest.permission.WAKE_LOCK,
    };

    private static final String[] TASK_PERMISSIONS = {
            android.Manifest.permission.GET_TASKS
    };

    private static final String[] USAGE_STATS_PERMISSIONS = {
            android.Manifest.permission.PACKAGE_USAGE_STATS
    };

    private static final String[] WIFI_PERMISSIONS = {
            android.Manifest.permission.ACCESS_WIFI_STATE,
    };

    private static final String[] STORAGE_PERMISSIONS = {
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    private static final String[] REQUIRED_SERVICES = {
            SendingService.class.getName(),
            DataCollectingService.class.getName(),
    };

    private static final String[] REQUIRED_RECEIVERS = {
            SystemEventsReceiver.class.getName(),
            ScheduledTaskReceiver.class.getName(),
    };

    static final String GMS_VERSION_KEY = "com.google.android.gms.version";
    /**
     * Compared with the int stored under GMS_VERSION_KEY in application meta-data; an equal value
     * passes.
     */
    static final int MIN_GMS_VERSION = 4030500;

    Context context;
    private PackageManager packageManager;

    public IntegrationChecker(Context context) {
        this.context = context;
        packageManager = context.getPackageManager();
    }

    /**
     * All three flags are needed in this one call. Without a flag, the matching PackageInfo array
     * (receivers, services, requestedPermissions) comes back null, and the checks treat it as
     * empty.
     */
    public PackageInfo getInstalledPackageInfo() throws PackageManager.NameNotFoundException {
        return this.packageManager.getPackageInfo(context.getPackageName(),
                PackageManager.GET_RECEIVERS |
                        PackageManager.GET_SERVICES |
                        PackageManager.GET_PERMISSIONS);
    }

    /**
     * The checks are independent. A failing one does not stop the later ones or the server report.
     */
    public void verifyIntegration() throws PackageManager.NameNotFoundException {
        PackageInfo packageInfo = getInstalledPackageInfo();
        // Meta-data is only filled in with GET_META_DATA; without it the Play services check
        // always fails.
        ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

        checkRequiredPermissions(packageInfo);
        checkTaskPermission(packageInfo, true);
        checkUsageStatsPermission(packageInfo, true);
        checkWifiPermission(packageInfo, true);
        checkServices(packageInfo);
        checkReceivers(packageInfo);
        checkPlayServicesVersion(applicationInfo);

        // send data to server and check
        reportIntegration();
    }

    /**
     * Passing false makes this a silent query. A null packageInfo or null requestedPermissions
     * counts as nothing declared, so the result is false.
     */
    public boolean checkUsageStatsPermission(PackageInfo packageInfo, boolean logMissingPermission) {
        List<String> permissions = (packageInfo != null && packageInfo.requestedPermissions != null)
                ? Arrays.asList(packageInfo.requestedPermissions)
                : new ArrayList<String>();

        boolean result = true;

        for (String permission : USAGE_STATS_PERMISSIONS) {
            if (!permissions.contains(permission)) {
                if (logMissingPermission) {
                    Log.w(LOG_TAG, "Permission " + permission + " should be declared in AndroidManifest.xml in order to collect applications' usages for Android Lollipop and newer");
                }
                result = false;
            } else {
                if (logMissingPermission) {
                    Log.i(LOG_TAG, "Permission " + permission + " ...ok");
                }
            }
        }

        return result;
    }

    protected boolean checkRequiredPermissions(PackageInfo packageInfo) throws PackageManager.NameNotFoundException {
        List<String> permissions = (packageInfo != null && packageInfo.requestedPermissions != null) ? Arrays.asList(packageInfo.requestedPermissions) : new ArrayList<String>();

        boolean result = true;

        for (String permission : REQUIRED_PERMISSIONS) {
            if (!permissions.contains(permission)) {
                Log.e(LOG_TAG, "Permission " + permission + " has to be declared in AndroidManifest.xml");
                result = false;
            } else {
                Log.i(LOG_TAG, "Permission " + permission + " ...ok");
            }
        }

        return result;
    }

    public boolean checkTaskPermission(PackageInfo packageInfo, boolean logMissingPermission) throws PackageManager.NameNotFoundException {
        List<String> permissions = (packageInfo != null && packageInfo.requestedPermissions != null)
                ? Arrays.asList(packageInfo.requestedPermissions)
                : new ArrayList<String>();

        boolean result = true;

        for (String permission : TASK_PERMISSIONS) {
            if (!permissions.contains(permission)) {
                if (logMissingPermission) {
                    Log.w(LOG_TAG, "Permission " + permission + " should be declared in AndroidManifest.xml in order to collect applications' usages for Android older than Lollipop");
                }
                result = false;
            } else {
                if (logMissingPermission) {
                    Log.i(LOG_TAG, "Permission " + permission + " ...ok");
                }
            }
        }

        return result;
    }

    public boolean checkWifiPermission(PackageInfo packageInfo, boolean logMissingPermission) throws PackageManager.NameNotFoundException {
        List<String> permissions = (packageInfo != null && packageInfo.requestedPermissions != null)
                ? Arrays.asList(packageInfo.requestedPermissions)
                : new ArrayList<String>();

        boolean result = true;

        for (String permission : WIFI_PERMISSIONS) {
            if (!permissions.contains(permission)) {
                if (logMissingPermission) {
                    Log.w(LOG_TAG, "Permission " + permission + " should be declared in AndroidManifest.xml in order to collect network information");
                }
                result = false;
            } else {
                if (logMissingPermission) {
                    Log.i(LOG_TAG, "Permission " + permission + " ...ok");
                }
            }
        }

        return result;
    }

    protected boolean checkReceivers(PackageInfo packageInfo) throws PackageManager.NameNotFoundException {
        // Names are compared as fully qualified class names. The package manager resolves manifest
        // entries written with a leading dot to full names, so these match too.
        List<String> receivers = (packageInfo != null) ? this.namesOf(packageInfo.receivers) : new ArrayList<String>();

        boolean result = true;
        for (String receiver : REQUIRED_RECEIVERS) {
            if (!receivers.contains(receiver)) {
                Log.e(LOG_TAG, "Broadcast Receiver " + receiver + " has to be declared in AndroidManifest.xml");
                result = false;
            } else {
                Log.i(LOG_TAG, "Broadcast Receiver " + receiver + " ...ok");
            }
        }

        return result;
    }

    protected boolean checkServices(PackageInfo packageInfo) throws PackageManager.NameNotFoundException {
        List<String> services = (packageInfo != null) ? namesOf(packageInfo.services) : new ArrayList<String>();

        boolean result = true;

        for (String service : REQUIRED_SERVICES) {
            if (!services.contains(service)) {
                Log.e(LOG_TAG, "Service " + service + " has to be declared in AndroidManifest.xml");
                result = false;
            } else {
                Log.i(LOG_TAG, "Service " + service + " ...ok");
            }
        }

        return result;
    }

    protected boolean checkPlayServicesVersion(ApplicationInfo applicationInfo) throws PackageManager.NameNotFoundException {
        // A missing meta-data bundle becomes an empty one, which reports the key as undeclared.
        Bundle md = (applicationInfo != null && applicationInfo.metaData != null) ? applicationInfo.metaData : new Bundle();

        if (md.containsKey(GMS_VERSION_KEY)) {
            // A value stored as another type reads as 0 and fails the minimum.
            int version = md.getInt(GMS_VERSION_KEY);
            if (version >= MIN_GMS_VERSION) {
                Log.i(LOG_TAG, GMS_VERSION_KEY + " ...ok");
                return true;
            } else {
                Log.e(LOG_TAG, GMS_VERSION_KEY + " is to old. Minimal version of Google Play Services is 4.0.30");
                return false;
            }
        } else {
            Log.e(LOG_TAG, GMS_VERSION_KEY + " has to be declared in AndroidManifest.xml ");
            return false;
        }
    }

    /**
     * Returns false if any storage permission is missing. Nothing is logged.
     */
    public boolean checkStoragePermission(PackageInfo packageInfo) throws PackageManager.NameNotFoundException {
        List<String> permissions = (packageInfo != null && packageInfo.requestedPermissions != null)
                ? Arrays.asList(packageInfo.requestedPermissions)
                : new ArrayList<String>();

        boolean result = true;
        for (String permission : STORAGE_PERMISSIONS) {
            if (!(permissions.contains(permission))) {
                result = false;
            }
        }

        return result;
    }

    private void reportIntegration() {
        // Runs on a new thread because network calls on the main thread throw
        // NetworkOnMainThreadException from API 11.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.i(LOG_TAG, "Connecting to server...");

                    // Being offline is only logged. The send is still attempted, and its outcome
                    // is logged below.
                    if (!NetworkUtils.isOnline(context)) {
                        Log.e(LOG_TAG, "Connecting to server ... failed (no internet connection)");
                    }

                    HttpResponse response = new ReportApi(context).sendReport(new ReportBuilder(context).getReport());

                    // Only 2xx counts as success. A null response is logged separately from an
                    // error status.
                    if (response != null && response.isSuccessful()) {
                        Log.i(LOG_TAG,  "Connecting to server ...ok (" + response.getStatusCode() + ")");
                    } else if (response == null) {
                        Log.e(LOG_TAG, "Connecting to server ...failed (no response)");
                    } else {
                        Log.e(LOG_TAG, "Connecting to server ...failed (" + response.getStatusCode() + " - " + response.getStatusMessage() + ")");
                    }

                } catch (Exception ex) {
                    // Any failure is logged here, so an exception cannot escape the worker thread
                    // and crash the app.
                    ExceptionLogger.logException(ex);
                }
            }
        });

        thread.start();
    }

    /**
     * A null array, from a missing flag or no declared components, gives an empty list.
     */
    private List<String> namesOf(PackageItemInfo[] values) {
        List<String> names = new ArrayList<>();

        if (values != null) {
            for (PackageItemInfo info : values) {
                names.add(info.name);
            }
        }

        return names;
    }
}
