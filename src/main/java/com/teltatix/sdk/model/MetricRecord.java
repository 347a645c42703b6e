package com.teltatix.sdk.model;

/**
 * A row of usage_stats or its snapshot: startTime holds the time in foreground, endTime the last
 * usage, retryCount the usage count and lastSentTime the measuring time.
 */
public class MetricRecord {

    private String name;
    private long startTime;
    private long endTime;
    private long lastSentTime;
    private int retryCount;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getLastSentTime() {
        return lastSentTime;
    }

    public void setLastSentTime(long lastSentTime) {
        this.lastSentTime = lastSentTime;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }
}
