/*
 * Stand-in for Google Play services' AdvertisingIdClient (play-services-ads-identifier), an ad
 * service that needs the Play services app on the device. It is compiled for the build and the
 * tests and left out of the SDK's jar; an app that embeds the SDK brings the real library.
 * Only the members that the SDK calls are here: the ID is a random UUID, made once and kept in
 * the app's preferences.
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class AdvertisingIdClient {

    private static final String PREFERENCES = "advertising_id_stand_in";
    private static final String KEY_ID = "id";

    /**
     * Unlike the Play services method, which throws IllegalStateException when called on the main
     * thread and can fail without Play services, this stub works on any thread and never throws.
     */
    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        synchronized (AdvertisingIdClient.class) {
            String id = preferences.getString(KEY_ID, null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                preferences.edit().putString(KEY_ID, id).commit();
            }
            return new Info(id);
        }
    }

    public static final class Info {
        private final String id;

        public Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
