package com.teltatix.sdk.model;

/**
 * A row of the applications table.
 */
public class EventRecord {

    private String name;
    private String sourceDir;
    private long collectingTime;
    private long installationTime;
    private int versionCode;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSourceDir() {
        return sourceDir;
    }

    public void setSourceDir(String sourceDir) {
        this.sourceDir = sourceDir;
    }

    public long getCollectingTime() {
        return collectingTime;
    }

    public void setCollectingTime(long collectingTime) {
        this.collectingTime = collectingTime;
    }

    public long getInstallationTime() {
        return installationTime;
    }

    public void setInstallationTime(long installationTime) {
        this.installationTime = installationTime;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }
}
