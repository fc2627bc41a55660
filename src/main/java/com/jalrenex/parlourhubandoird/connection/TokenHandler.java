/*
 * Stores one token string under the key "token" in a private preferences file named "StoreCookie".
 * This file is separate from the Firebase token file, so the two values never overwrite each
 * other.
 */
package com.jalrenex.parlourhubandoird.connection;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalrenex.parlourhubandoird.JalreNexApplication;

public class TokenHandler
{

    public static SharedPreferences getPreferences()
    {
        return JalreNexApplication.getInstance().getSharedPreferences("StoreCookie", Context.MODE_PRIVATE);
    }

    public static void saveToken(String token)
    {
        // Null is ignored rather than treated as a delete. Use removeToken to clear the stored
        // value.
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
        editor.apply();
    }


    public static String getToken()
    {
        // Gives "" when no token is stored, so callers check for empty rather than for null.
        return getPreferences().getString("token", "");
    }


    public static void removeToken()
    {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.remove("token");
        editor.apply();
    }

}
