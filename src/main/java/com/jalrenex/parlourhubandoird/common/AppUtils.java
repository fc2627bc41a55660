package com.jalrenex.parlourhubandoird.common;

import android.content.Context;

/**
 * The common settings the shop's server sends, as MainActivity stores them.
 */
public class AppUtils {

    private static final String PREFERENCES = "CommonData";

    public static void saveMinCartValue(Context context, int value) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putInt("minCartValue", value).apply();
    }

    /**
     * The minimum order value; 0 until the common settings were loaded.
     */
    public static int getMinCartValue(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getInt("minCartValue", 0);
    }
}
