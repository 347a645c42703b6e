package com.teltatix.sdk;

/**
 * Receives the advertising ID. On API 10+ it is called from a background thread; below that it
 * gets "".
 */
public interface UserIdCallback {

    void onResult(String userId);
}
