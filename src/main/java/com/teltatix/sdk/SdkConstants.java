package com.teltatix.sdk;

import android.os.Build;

import com.teltatix.sdk.scheduling.Interval;

public class SdkConstants {
    public static final String PLATFORM_NAME = "Android";

    public static final Interval HOURLY_INTERVAL = Interval.HOUR;
    public static final Interval HALF_DAY_INTERVAL = Interval.HALF_DAY;

    public static final Interval FIVE_MINUTE_INTERVAL = Interval.FIVE_MINUTES;
    public static final Interval TEN_MINUTE_INTERVAL = Interval.TEN_MINUTES;

    public static final Interval reportInterval;

    public static final long HOUR_MILLIS = Interval.HOUR.getIntervalMillis();
    /**
     * 30 × 86,400,000 = 2,592,000,000 ms. That exceeds int range, hence the L suffix.
     */
    public static final long MONTH_MILLIS = 2592000000L;
    public static final long THREE_DAYS_MILLIS = 259200000L;
    public static final long WEEK_MILLIS = 604800000L;
    /**
     * 6 × 1024 × 1024 = 6,291,456 bytes. The product fits in int before widening to long.
     */
    public static final long MAX_DATABASE_SIZE = 6 * 1024 * 1024;

    public static final int RETENTION_DAYS = 7;

    public static final String COMPONENT_NAME_EXTRA = "componentName";

    public static final boolean ENABLED_BY_DEFAULT = true;

    static {
        // Fixed at class load: ten minutes below Lollipop (API 21), hourly from Lollipop on.
        reportInterval = (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? Interval.TEN_MINUTES : Interval.HOUR);
    }
}
