package com.teltatix.sdk.preferences;

/**
 * Thrown by MetaDataStore.putMetaData for a key that cannot be stored.
 */
public class MetaDataException extends Exception {

    public MetaDataException(String message) {
        super(message);
    }
}
