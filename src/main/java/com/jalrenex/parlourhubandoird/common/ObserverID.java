/*
 * The int codes posted through the app's observer. A listener reads the current value and compares
 * it with these constants, as SettingFragment does for login, logout and refresh and ignores the
 * rest.
 */
package com.jalrenex.parlourhubandoird.common;

/**
 * The values the application-wide observer carries, one distinct number per event.
 */
public class ObserverID {
    public static final int nUserLogin = 1;
    public static final int nUserLogout = 2;
    public static final int nUserRefresh = 3;
    public static final int nRequestUserRefresh = 4;
    public static final int nUnauthorized = 5;
    public static final int nFranchiseChanged = 6;
    public static final int nAddressChanged = 7;
    public static final int nAddressUpdate = 8;
    public static final int nAddressDeleted = 9;
    public static final int nAddressSetDefault = 10;
    public static final int nCartValueChanged = 11;
    public static final int nInquiryAdded = 12;
    public static final int nInquiryStatusChanged = 13;
    public static final int nAddedInWishList = 14;
    public static final int nNotificationReceived = 15;
    /**
     * The codes run from 1 to 16 without gaps or repeats; a listener matches only the exact
     * number.
     */
    public static final int nLocationReceived = 16;
}
