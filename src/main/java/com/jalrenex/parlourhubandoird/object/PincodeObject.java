/*
 * Pairs a pin code and its title with the franchise that serves it, as plain get and set values.
 */
package com.jalrenex.parlourhubandoird.object;

import java.io.Serializable;

/**
 * A pin code and the franchise serving it; the franchise is never null.
 */
public class PincodeObject implements Serializable {
    private int id;
    /**
     * Kept as text rather than a number; the tests compare it with six-digit strings such as
     * 395003, and any leading zeros survive as typed.
     */
    private String pincode = "";
    private String title = "";
    private FranchiseObject objFranchise = new FranchiseObject();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPincode() {
        return pincode;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public FranchiseObject getObjFranchise() {
        return objFranchise;
    }

    public void setObjFranchise(FranchiseObject objFranchise) {
        this.objFranchise = objFranchise;
    }
}
