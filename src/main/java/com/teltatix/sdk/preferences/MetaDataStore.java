package com.teltatix.sdk.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * The app's own key-value meta data, sent with every report.
 */
public class MetaDataStore {

    private static final String NAME = "teltatix_meta";

    private final SharedPreferences preferences;

    public MetaDataStore(Context context) {
        preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public void putMetaData(String key, String value) throws MetaDataException {
        if (key == null || key.isEmpty()) {
            throw new MetaDataException("Meta data key must not be null or empty");
        }
        preferences.edit().putString(key, value).apply();
    }

    public void clearMetaData() {
        preferences.edit().clear().apply();
    }

    public Map<String, ?> getAllMetaData() {
        return preferences.getAll();
    }
}
