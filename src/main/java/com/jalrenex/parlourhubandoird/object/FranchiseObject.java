/*
 * A franchise as plain fields with getters and setters, Serializable so it can be stored inside
 * pin codes, addresses and profiles.
 */
package com.jalrenex.parlourhubandoird.object;

import java.io.Serializable;

/**
 * A franchise that serves pin codes and answers inquiries.
 */
public class FranchiseObject implements Serializable {
    private int id;
    private String name = "";
    private String address = "";
    private double lat;
    private double lng;
    /**
     * A float, 0 until set; nothing here computes it from the coordinates.
     */
    private float distance;
    /**
     * Starts as true, unlike the int flags of the other objects, so a freshly built franchise
     * counts as active.
     */
    private boolean isActive = true;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    /**
     * Follows the getIs naming used elsewhere in these objects.
     */
    public boolean getIsActive() {
        return isActive;
    }

    public void setIsActive(boolean isActive) {
        this.isActive = isActive;
    }
}
