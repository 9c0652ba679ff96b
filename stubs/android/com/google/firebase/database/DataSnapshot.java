package com.google.firebase.database;

/** Stand-in for a Firebase Realtime Database snapshot: a copy of the value at one path. */
public class DataSnapshot {

    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }
}
