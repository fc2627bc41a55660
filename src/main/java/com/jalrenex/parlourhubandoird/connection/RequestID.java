/*
 * Gives each named request kind its own integer, from 1 through 30, with no gaps and no repeats.
 */
package com.jalrenex.parlourhubandoird.connection;

/**
 * The fields are plain static ints rather than final constants. A new request kind needs a number
 * not used here, such as 31, so that ids stay distinct.
 */
public class RequestID {
    /**
     * No field uses zero, so zero never matches a request kind defined here.
     */
    public static int nRegister = 1;
    public static int nVerifyOTP = 2;
    public static int nGetProfile = 3;
    public static int nGetCategory = 4;
    public static int nGetSlider = 5;
    public static int nUpdateProfile = 6;
    public static int nGetProducts = 7;
    public static int nGetAddress = 8;
    public static int nGetCartAddress = 9;
    public static int nDeleteAddress = 10;
    public static int nSetDefaultAddress = 11;
    public static int nAddAddress = 12;
    public static int nGetProductDetail = 13;
    public static int nUpdateBookmark = 14;
    public static int nValidateLocation = 15;
    public static int nGetBookmark = 16;
    public static int nRefreshCart = 17;
    public static int nGetCouponList = 18;
    public static int nValidateCoupon = 19;
    public static int nBookInquiry = 20;
    public static int nGetInquiry = 21;
    public static int nGetInquiryDetail = 22;
    public static int nChangeOrderStatus = 23;
    public static int nMaintenance = 24;
    public static int nInstallation = 25;
    public static int nLogout = 26;
    public static int nCommonData = 27;
    public static int nSearchProduct = 28;
    public static int nGetFranchise = 29;
    public static int nGetPinCode = 30;


}
