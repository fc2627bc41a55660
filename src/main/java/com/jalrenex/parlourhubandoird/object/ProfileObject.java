/*
 * Keeps the user the app stores locally, whether a guest or a logged-in customer, with contact
 * details, the chosen franchise and pin code, and an optional default address. The account tests
 * read it back after login, profile updates, picture uploads and choosing a default address, and
 * expect the login flag to be false after logout.
 */
package com.jalrenex.parlourhubandoird.object;

import java.io.Serializable;

/**
 * The stored user: a guest (isLogin false) or a logged-in customer. Franchise and pin code are never null; the address may be.
 */
public class ProfileObject implements Serializable {
    private int id;
    private String mobileNo = "";
    private String name = "";
    /**
     * Stored as text; the tests show the server returning birth dates in year-month-day form.
     */
    private String DOB = "";
    private String email = "";
    /**
     * An int code; choosing gender spinner position 2 on the profile screen ends up as 2 on the
     * server.
     */
    private int gender;
    /**
     * In the tests this holds a local file path right after a crop, and later an address under the
     * server's uploads folder.
     */
    private String profilePicUrl = "";
    private String city = "";
    private int mobileVerified;
    /**
     * False by default, so a freshly made profile counts as a guest.
     */
    private boolean isLogin;
    private FranchiseObject objFranchise = new FranchiseObject();
    private PincodeObject objPinCode = new PincodeObject();
    /**
     * Null until an address is chosen, so callers must check it before use.
     */
    private AddressObject objAddress;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDOB() {
        return DOB;
    }

    public void setDOB(String DOB) {
        this.DOB = DOB;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getProfilePicUrl() {
        return profilePicUrl;
    }

    public void setProfilePicUrl(String profilePicUrl) {
        this.profilePicUrl = profilePicUrl;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getMobileVerified() {
        return mobileVerified;
    }

    public void setMobileVerified(int mobileVerified) {
        this.mobileVerified = mobileVerified;
    }

    public boolean getIsLogin() {
        return isLogin;
    }

    public void setIsLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    public FranchiseObject getObjFranchise() {
        return objFranchise;
    }

    public void setObjFranchise(FranchiseObject objFranchise) {
        this.objFranchise = objFranchise;
    }

    public PincodeObject getObjPinCode() {
        return objPinCode;
    }

    public void setObjPinCode(PincodeObject objPinCode) {
        this.objPinCode = objPinCode;
    }

    public AddressObject getObjAddress() {
        return objAddress;
    }

    public void setObjAddress(AddressObject objAddress) {
        this.objAddress = objAddress;
    }
}
