package com.teltatix.sdk;

/**
 * Thrown when start() gets bad arguments, or when an SDK call comes before start().
 */
public class InitializationException extends RuntimeException {

    public InitializationException() {
        super("You have to call TeltaTix.start(...) first!");
    }

    public InitializationException(String detailedMessage) {
        super(detailedMessage);
    }
}
