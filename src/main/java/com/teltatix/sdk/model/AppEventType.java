package com.teltatix.sdk.model;

/**
 * What happened to an application; the code is what the actions table stores.
 */
public enum AppEventType {
    INSTALL(1),
    UPDATE(2),
    UNINSTALL(3);

    private final int code;

    AppEventType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static AppEventType fromCode(int code) {
        for (AppEventType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return null;
    }
}
