/*
 * Stores one token string under the key "token" in the app's private "FirebaseToken" preferences
 * file, with calls to save, read and remove it.
 */
package com.jalrenex.parlourhubandoird.connection;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalrenex.parlourhubandoird.JalreNexApplication;

public class FirebaseTokenHandler
{

    public static SharedPreferences getPreferences()
    {
        return JalreNexApplication.getInstance().getSharedPreferences("FirebaseToken", Context.MODE_PRIVATE);
    }

    public static void saveToken(String token)
    {
        // A null token is ignored, so any token saved earlier stays in place rather than being
        // cleared.
        if (token == null)
        {
            return;
        }

        SharedPreferences sp = getPreferences();

        if (sp == null)
        {
            return;
        }

        SharedPreferences.Editor editor = sp.edit();
        editor.putString("token", token);
        // apply() writes to disk in the background, but getToken sees the new value at once.
        editor.apply();
    }


    public static String getToken()
    {
        // Returns an empty string when nothing has been saved or after removeToken.
        return getPreferences().getString("token", "");
    }


    public static void removeToken()
    {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.remove("token");
        editor.apply();
    }

}
