package com.teltatix.sdk.reporting;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import com.teltatix.sdk.SdkConstants;
import com.teltatix.sdk.database.DatabaseAction;
import com.teltatix.sdk.database.DatabaseManager;
import com.teltatix.sdk.database.Holder;
import com.teltatix.sdk.database.dao.ActionDao;
import com.teltatix.sdk.database.dao.ActionsContract;
import com.teltatix.sdk.database.dao.ApplicationDao;
import com.teltatix.sdk.database.dao.ApplicationsContract;
import com.teltatix.sdk.database.dao.TransferContract;
import com.teltatix.sdk.database.dao.TransferDao;
import com.teltatix.sdk.database.dao.UsageStatsContract;
import com.teltatix.sdk.database.dao.UsageStatsDao;
import com.teltatix.sdk.model.AppEventType;
import com.teltatix.sdk.model.AppState;
import com.teltatix.sdk.model.EventRecord;
import com.teltatix.sdk.model.MetricRecord;
import com.teltatix.sdk.model.TransferRecord;
import com.teltatix.sdk.preferences.MetaDataStore;
import com.teltatix.sdk.preferences.ReportPreferences;
import com.teltatix.sdk.util.AdvertisingIdProvider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the report: the device and app, the meta data, the stored applications, and the
 * actions, usage and transfer measured since the last report. The rows use the tables' column
 * names as keys.
 */
public class ReportBuilder {

    public static final String KEY_TIMESTAMP = "timestamp";

    private final Context context;

    public ReportBuilder(Context context) {
        this.context = context;
    }

    public JSONObject getReport() throws JSONException {
        final JSONObject report = new JSONObject();
        report.put(KEY_TIMESTAMP, System.currentTimeMillis());
        report.put("platform", SdkConstants.PLATFORM_NAME);
        report.put("os_version", Build.VERSION.RELEASE);
        report.put("package", context.getPackageName());
        report.put("meta", new JSONObject(new MetaDataStore(context).getAllMetaData()));
        if (!ReportPreferences.isAnonymousEnabled(context)) {
            report.put("advertising_id", AdvertisingIdProvider.getAdvertisingId(context));
        }

        final long since = ReportPreferences.getReportTimestamp(context);
        final Holder<JSONException> failure = new Holder<>();
        DatabaseManager.getInstance().withDatabase(new DatabaseAction() {
            @Override
            public void perform(SQLiteDatabase database) {
                try {
                    report.put("applications", applications(new ApplicationDao(database)));
                    report.put("actions", actions(new ActionDao(database), since));
                    report.put("usage", usage(new UsageStatsDao(database), since));
                    report.put("transfer", transfer(new TransferDao(database), since));
                } catch (JSONException e) {
                    failure.value = e;
                }
            }
        });
        if (failure.value != null) {
            throw failure.value;
        }
        return report;
    }

    private static JSONArray applications(ApplicationDao dao) throws JSONException {
        JSONArray array = new JSONArray();
        for (EventRecord record : dao.getAll()) {
            array.put(new JSONObject()
                    .put(ApplicationsContract.COLUMN_PACKAGE_NAME, record.getName())
                    .put(ApplicationsContract.COLUMN_SOURCE_DIR, record.getSourceDir())
                    .put(ApplicationsContract.COLUMN_VERSION_CODE, record.getVersionCode())
                    .put(ApplicationsContract.COLUMN_INSTALLATION_TIME, record.getInstallationTime())
                    .put(ApplicationsContract.COLUMN_COLLECTING_TIME, record.getCollectingTime()));
        }
        return array;
    }

    private static JSONArray actions(ActionDao dao, long since) throws JSONException {
        JSONArray array = new JSONArray();
        for (AppEventType type : AppEventType.values()) {
            for (AppState action : dao.querySinceOfType(type, since)) {
                array.put(new JSONObject()
                        .put(ActionsContract.COLUMN_PACKAGE_NAME, action.getName())
                        .put(ActionsContract.COLUMN_VERSION_CODE, action.getVersionCode())
                        .put(ActionsContract.COLUMN_IS_SYSTEM_APP, action.isSystemApp())
                        .put(ActionsContract.COLUMN_TIME, action.getTimestamp())
                        .put(ActionsContract.COLUMN_ACTION, action.getStatus().getCode()));
            }
        }
        return array;
    }

    private static JSONArray usage(UsageStatsDao dao, long since) throws JSONException {
        JSONArray array = new JSONArray();
        for (MetricRecord record : dao.querySince(since)) {
            array.put(new JSONObject()
                    .put(UsageStatsContract.COLUMN_PACKAGE_NAME, record.getName())
                    .put(UsageStatsContract.COLUMN_TIME_IN_FOREGROUND, record.getTimeInForeground())
                    .put(UsageStatsContract.COLUMN_USAGE_COUNT, record.getUsageCount())
                    .put(UsageStatsContract.COLUMN_LAST_USAGE_TIMESTAMP, record.getLastUsageTimestamp())
                    .put(UsageStatsContract.COLUMN_MEASURED_AT, record.getMeasuredAt()));
        }
        return array;
    }

    private static JSONArray transfer(TransferDao dao, long since) throws JSONException {
        JSONArray array = new JSONArray();
        for (TransferRecord record : dao.querySince(since)) {
            array.put(new JSONObject()
                    .put(TransferContract.COLUMN_PACKAGE_NAME, record.getName())
                    .put(TransferContract.COLUMN_TX_BYTES, record.getTxBytes())
                    .put(TransferContract.COLUMN_RX_BYTES, record.getRxBytes())
                    .put(TransferContract.COLUMN_MEASURED_AT, record.getTimestamp()));
        }
        return array;
    }
}
