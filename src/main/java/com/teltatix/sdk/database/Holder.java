package com.teltatix.sdk.database;

/**
 * Mutable box with one public value, which code that cannot reassign a local variable, such as a
 * lambda, can still fill in.
 */
public class Holder<T> {
    public T value;

    public Holder() {
    }

    public Holder(T value) {
        this.value = value;
    }
}
