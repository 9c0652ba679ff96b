package com.firebase.geofire;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for a GeoFire query: each listener gets onKeyEntered for every key within the radius
 * (km, by great-circle distance), then onGeoQueryReady; a removed listener gets nothing more.
 */
public class GeoQuery {

    private static final double EARTH_RADIUS_KM = 6371.0;

    private final DatabaseReference reference;
    private final GeoLocation center;
    private final double radiusKm;
    private final List<GeoQueryEventListener> listeners = new ArrayList<>();

    GeoQuery(DatabaseReference reference, GeoLocation center, double radiusKm) {
        this.reference = reference;
        this.center = center;
        this.radiusKm = radiusKm;
    }

    /**
     * Reads the index once, on the calling thread, before returning; GeoFire answers later, keeps
     * listening and reports exits and moves, which this stub never does. A listener added twice is
     * accepted here, whereas GeoFire throws IllegalArgumentException.
     */
    public void addGeoQueryEventListener(GeoQueryEventListener listener) {
        listeners.add(listener);
        reference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (snapshot.getValue() instanceof Map) {
                    for (Map.Entry<?, ?> entry : ((Map<?, ?>) snapshot.getValue()).entrySet()) {
                        List<?> l = (List<?>) ((Map<?, ?>) entry.getValue()).get("l");
                        GeoLocation location = new GeoLocation(((Number) l.get(0)).doubleValue(), ((Number) l.get(1)).doubleValue());
                        if (!listeners.contains(listener)) {
                            return;
                        }
                        if (distanceKm(center, location) <= radiusKm) {
                            listener.onKeyEntered((String) entry.getKey(), location);
                        }
                    }
                }
                if (listeners.contains(listener)) {
                    listener.onGeoQueryReady();
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                listener.onGeoQueryError(error);
            }
        });
    }

    public void removeAllListeners() {
        listeners.clear();
    }

    static double distanceKm(GeoLocation a, GeoLocation b) {
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a.latitude)) * Math.cos(Math.toRadians(b.latitude)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * EARTH_RADIUS_KM * Math.asin(Math.sqrt(h));
    }
}
