package com.teltatix.sdk.model;

/**
 * A row of the actions table.
 */
public class AppState {

    private String name;
    private long timestamp;
    private AppEventType status;
    private int versionCode;
    private boolean systemApp;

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

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public boolean isSystemApp() {
        return systemApp;
    }

    public void setSystemApp(boolean systemApp) {
        this.systemApp = systemApp;
    }

    public void setSystemAppFromInt(int value) {
        this.systemApp = value != 0;
    }
}
