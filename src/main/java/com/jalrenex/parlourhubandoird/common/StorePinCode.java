package com.jalrenex.parlourhubandoird.common;

import android.content.Context;

import com.jalrenex.parlourhubandoird.object.PincodeObject;

/**
 * The pin code the shop owner picked, with the franchise that serves it.
 */
public class StorePinCode {

    private static final String KEY = "pinCode";

    /**
     * Never null: with nothing stored, a pin code with id 0.
     */
    public static PincodeObject getPinCode(Context context) {
        PincodeObject objPin = PrefUtils.getObject(context, KEY);
        return objPin != null ? objPin : new PincodeObject();
    }

    public static void savePinCode(Context context, PincodeObject objPin) {
        PrefUtils.saveObject(context, KEY, objPin);
    }
}
