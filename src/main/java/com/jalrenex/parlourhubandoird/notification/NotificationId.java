/*
 * Integer codes for the "type" field of push data; nSystem is the default, and the only type shown
 * without a login.
 */
package com.jalrenex.parlourhubandoird.notification;

public class NotificationId {
    public static int nSystem = 1;
    public static int nProductDetail = 2;
    public static int nInquiryDetail = 3;
}
