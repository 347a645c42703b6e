package com.teltatix.sdk.model;

/**
 * A row of the actions table: count holds the version code, active the system-app flag.
 */
public class AppState {

    private String name;
    private long timestamp;
    private AppEventType status;
    private int count;
    private boolean active;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public AppEventType getStatus() {
        return status;
    }

    public void setStatus(AppEventType status) {
        this.status = status;
    }

    public void setStatusFromCode(int code) {
        this.status = AppEventType.fromCode(code);
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setActiveFromInt(int value) {
        this.active = value != 0;
    }
}
