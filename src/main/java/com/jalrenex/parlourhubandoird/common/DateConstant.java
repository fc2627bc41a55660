package com.jalrenex.parlourhubandoird.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The date formats the server sends and the screens show.
 */
public class DateConstant {

    /** The server's date of birth. */
    public static String strFormatDate = "yyyy-MM-dd";
    /** A date of birth as shown. */
    public static String strFormatDateProfile = "dd MMM yyyy";
    /** The server's createdAt, in UTC. */
    public static String strFormatDateTime = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    /** A date and time as shown in lists. */
    public static String strFormatDateTimeList = "dd MMM yyyy, hh:mm a";

    private static SimpleDateFormat getFormat(String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.ENGLISH);
        if (format.equals(strFormatDateTime)) {
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        return sdf;
    }

    /**
     * Null when the text does not match the format.
     */
    public static Date convertStringToDate(String strDate, String format) {
        try {
            return getFormat(format).parse(strDate);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String convertDateToString(Date date, String format) {
        return getFormat(format).format(date);
    }

    /**
     * Empty in, empty out; text that does not match the first format comes back unchanged.
     */
    public static String changeDateFormat(String strDate, String fromFormat, String toFormat) {
        if (strDate == null || strDate.length() == 0) {
            return "";
        }
        Date date = convertStringToDate(strDate, fromFormat);
        return date == null ? strDate : convertDateToString(date, toFormat);
    }

    /**
     * Minutes from a server createdAt until now; Long.MAX_VALUE when it does not read.
     */
    public static long getDiffInLong(String createdAt) {
        Date date = convertStringToDate(createdAt, strFormatDateTime);
        return date == null ? Long.MAX_VALUE : (System.currentTimeMillis() - date.getTime()) / 60000;
    }
}
