package com.jalrenex.parlourhubandoird.common;

import android.content.Context;

import java.io.File;

public class ImageConstant {

    /**
     * Where a compressed copy of the image goes: the app's cache directory.
     */
    public static String getCachePath(Context context, File source) {
        return new File(context.getCacheDir(), "compressed_" + source.getName()).getAbsolutePath();
    }
}
