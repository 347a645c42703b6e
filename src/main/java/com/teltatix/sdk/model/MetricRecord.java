package com.teltatix.sdk.model;

/**
 * A row of usage_stats or its snapshot.
 */
public class MetricRecord {

    private String name;
    private long timeInForeground;
    private long lastUsageTimestamp;
    private long measuredAt;
    private int usageCount;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getTimeInForeground() {
        return timeInForeground;
    }

    public void setTimeInForeground(long timeInForeground) {
        this.timeInForeground = timeInForeground;
    }

    public long getLastUsageTimestamp() {
        return lastUsageTimestamp;
    }

    public void setLastUsageTimestamp(long lastUsageTimestamp) {
        this.lastUsageTimestamp = lastUsageTimestamp;
    }

    public long getMeasuredAt() {
        return measuredAt;
    }

    public void setMeasuredAt(long measuredAt) {
        this.measuredAt = measuredAt;
    }

    public int getUsageCount() {
        return usageCount;
    }

    public void setUsageCount(int usageCount) {
        this.usageCount = usageCount;
    }
}
