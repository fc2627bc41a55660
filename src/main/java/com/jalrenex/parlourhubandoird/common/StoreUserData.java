package com.jalrenex.parlourhubandoird.common;

import android.content.Context;

import com.jalrenex.parlourhubandoird.object.PincodeObject;
import com.jalrenex.parlourhubandoird.object.ProfileObject;

/**
 * The stored user profile.
 */
public class StoreUserData {

    private static final String KEY = "user";

    /**
     * Never null: with no stored user, a guest whose pin code and franchise are the stored pin
     * code's.
     */
    public ProfileObject getUsers(Context context) {
        ProfileObject objProfile = PrefUtils.getObject(context, KEY);
        if (objProfile == null) {
            objProfile = new ProfileObject();
            PincodeObject objPin = StorePinCode.getPinCode(context);
            objProfile.setObjPinCode(objPin);
            objProfile.setObjFranchise(objPin.getObjFranchise());
        }
        return objProfile;
    }

    public void saveUser(Context context, ProfileObject objProfile) {
        PrefUtils.saveObject(context, KEY, objProfile);
    }

    public void removeUser(Context context) {
        PrefUtils.removeObject(context, KEY);
    }
}
