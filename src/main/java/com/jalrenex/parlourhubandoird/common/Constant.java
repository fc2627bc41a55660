/*
 * Holds app-wide display values and helpers. setHeightWidth caches the screen's pixel size in
 * static fields, dpToPx converts density-independent pixels, and hideKeyboard closes the soft
 * keyboard for a view's window.
 */
package com.jalrenex.parlourhubandoird.common;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Screen size, unit conversion and app-wide constants.
 */
public class Constant {

    /**
     * Both are 0 until setHeightWidth runs.
     */
    public static int nWidth;
    public static int nHeight;

    /**
     * The FileProvider authority declared in the manifest.
     */
    public static String strProvider = "com.jalrenex.parlourhubandoird.provider";

    public static void setHeightWidth(Context context) {
        DisplayMetrics display = context.getResources().getDisplayMetrics();
        nWidth = display.widthPixels;
        nHeight = display.heightPixels;
    }

    public static int dpToPx(Context context, int dp) {
        // Rounded to the nearest pixel; for example, 10 dp at density 2.75 gives 27.5, which
        // rounds to 28.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static void hideKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
