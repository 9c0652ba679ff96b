package com.firebase.geofire;

import com.google.firebase.database.DatabaseError;

/** Stand-in for GeoFire's query listener. */
public interface GeoQueryEventListener {

    void onKeyEntered(String key, GeoLocation location);

    /**
     * The GeoQuery stub never calls this.
     */
    void onKeyExited(String key);

    void onKeyMoved(String key, GeoLocation location);

    void onGeoQueryReady();

    void onGeoQueryError(DatabaseError error);
}
