package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for a Firebase Realtime Database reference: a path into FirebaseDatabase's tree. */
public class DatabaseReference {

    private final List<String> path;

    DatabaseReference(List<String> path) {
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        for (String key : pathString.split("/")) {
            if (!key.isEmpty()) {
                childPath.add(key);
            }
        }
        return new DatabaseReference(childPath);
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    public void setValue(Object value) {
        FirebaseDatabase.getInstance().write(path, value);
    }

    public void removeValue() {
        setValue(null);
    }

    /**
     * Answers at once on the calling thread; the Firebase client delivers the snapshot later, on
     * the main thread.
     */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        listener.onDataChange(new DataSnapshot(getKey(), FirebaseDatabase.getInstance().read(path)));
    }
}
