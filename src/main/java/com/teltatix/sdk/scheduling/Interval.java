package com.teltatix.sdk.scheduling;

public enum Interval {
    FIVE_MINUTES(5 * 60 * 1000L),
    TEN_MINUTES(10 * 60 * 1000L),
    HOUR(60 * 60 * 1000L),
    HALF_DAY(12 * 60 * 60 * 1000L);

    private final long intervalMillis;

    Interval(long intervalMillis) {
        this.intervalMillis = intervalMillis;
    }

    public long getIntervalMillis() {
        return intervalMillis;
    }
}
