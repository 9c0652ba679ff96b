package com.firebase.geofire;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;

import java.util.Arrays;
import java.util.Collections;

/**
 * Stand-in for GeoFire (not served; it needs the Firebase client): keeps each key's location as
 * {@code l: [lat, lng]} under its reference in the Firebase stand-in.
 */
public class GeoFire {

    public interface CompletionListener {
        void onComplete(String key, DatabaseError error);
    }

    private final DatabaseReference reference;

    public GeoFire(DatabaseReference reference) {
        this.reference = reference;
    }

    public void setLocation(String key, GeoLocation location, CompletionListener listener) {
        reference.child(key).setValue(Collections.singletonMap("l", Arrays.asList(location.latitude, location.longitude)));
        listener.onComplete(key, null);
    }

    public void removeLocation(String key) {
        reference.child(key).removeValue();
    }

    public GeoQuery queryAtLocation(GeoLocation center, double radiusKm) {
        return new GeoQuery(reference, center, radiusKm);
    }
}
