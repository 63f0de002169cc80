/*
 * An immutable position: coordinates and an address text, set once in the constructor and only
 * read afterwards.
 */
package com.telrelix.huiworker.tianditu.model;

/**
 * A position of the device; address is "" when the platform's Geocoder gives none.
 */
public class LocationInfo {
    private double latitude;
    private double longitude;
    /**
     * The "" initializer is always replaced by the constructor, so passing null leaves this null.
     */
    private String address = "";

    public LocationInfo(double latitude, double longitude, String address) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddress() {
        return address;
    }
}
