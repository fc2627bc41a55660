/*
 * One shop address held as plain fields with getters and setters. It is Serializable, and so are
 * its two nested objects, so the whole address can go through Java serialization as PrefUtils
 * does.
 */
package com.jalrenex.parlourhubandoird.object;

import java.io.Serializable;

/**
 * A customer's shop address with the pin code and franchise that serve it.
 */
public class AddressObject implements Serializable {
    private int id;
    /**
     * Strings start as "", so a fresh address never returns null text unless a setter stored null.
     */
    private String shopName = "";
    private String contactNum = "";
    private String shopContactPerson = "";
    private String address = "";
    private String landmark = "";
    private String zipCode = "";
    private int cityId;
    private String city = "";
    /**
     * Both are int flags, 0 until set; the getters return the number as given.
     */
    private int isDefault;
    private int isVerified;
    /**
     * Coordinates are 0.0 until set, which is also a valid coordinate.
     */
    private double lat;
    private double lng;
    /**
     * Unlike the strings, both nested objects are null until set, so callers must check them.
     */
    private PincodeObject objPin;
    private FranchiseObject objFranchise;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getContactNum() {
        return contactNum;
    }

    public void setContactNum(String contactNum) {
        this.contactNum = contactNum;
    }

    public String getShopContactPerson() {
        return shopContactPerson;
    }

    public void setShopContactPerson(String shopContactPerson) {
        this.shopContactPerson = shopContactPerson;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLandmark() {
        return landmark;
    }

    public void setLandmark(String landmark) {
        this.landmark = landmark;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    public int getIsVerified() {
        return isVerified;
    }

    public void setIsVerified(int isVerified) {
        this.isVerified = isVerified;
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

    public PincodeObject getObjPin() {
        return objPin;
    }

    public void setObjPin(PincodeObject objPin) {
        // Stored by reference, so later changes to the passed pin code show through this address.
        this.objPin = objPin;
    }

    public FranchiseObject getObjFranchise() {
        return objFranchise;
    }

    public void setObjFranchise(FranchiseObject objFranchise) {
        // Also stored by reference, not copied.
        this.objFranchise = objFranchise;
    }
}
