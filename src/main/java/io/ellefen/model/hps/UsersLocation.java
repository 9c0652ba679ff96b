/*
 * Latitude and longitude as boxed doubles, fixed at construction; UserUI unboxes them to measure
 * distance.
 */
package io.ellefen.model.hps;

public class UsersLocation {

    private Double lat;
    private Double lng;

    public UsersLocation(Double lat, Double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public Double getLat() {
        return lat;
    }

    public Double getLng() {
        return lng;
    }
}
