/*
 * Keeps app state in one private SharedPreferences file. Whole objects are stored as Base64 text
 * of their Java serialization: saveObject and getObject are the round trip, and copy runs the same
 * round trip in memory to get an independent deep copy. Writes use apply, so the change is visible
 * to later reads in the process at once while the disk write happens in the background.
 */
package com.jalrenex.parlourhubandoird.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * The app's own preferences: the tutorial flag, and the stored objects of StoreUserData,
 * StorePinCode and StoreCartArray, kept as serialized text.
 */
public class PrefUtils {

    private static SharedPreferences getPreferences(Context context) {
        // Every method reads and writes this one file, so all keys share one namespace.
        return context.getSharedPreferences("ParlourHub", Context.MODE_PRIVATE);
    }

    public static boolean getIsTutorialShown(Context context) {
        // False until saveIsTutorialShown has stored true.
        return getPreferences(context).getBoolean("isTutorialShown", false);
    }

    public static void saveIsTutorialShown(Context context, boolean isShown) {
        getPreferences(context).edit().putBoolean("isTutorialShown", isShown).apply();
    }

    static void saveObject(Context context, String key, Serializable object) {
        getPreferences(context).edit().putString(key, toText(object)).apply();
    }

    static void removeObject(Context context, String key) {
        getPreferences(context).edit().remove(key).apply();
    }

    /**
     * Returns null when nothing is stored under key or the stored text no longer reads.
     */
    @SuppressWarnings("unchecked")
    static <T> T getObject(Context context, String key) {
        String text = getPreferences(context).getString(key, null);
        // The cast is unchecked: a key holding another type fails only where the caller uses the
        // result.
        return text == null ? null : (T) fromText(text);
    }

    /**
     * A deep copy, so a stored object never shares state with the caller's.
     */
    @SuppressWarnings("unchecked")
    static <T extends Serializable> T copy(T object) {
        // Every object reachable from the argument must be Serializable, or toText throws
        // IllegalStateException.
        return (T) fromText(toText(object));
    }

    private static String toText(Serializable object) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            // Closing flushes the stream's buffered data into bytes; encoding before this could
            // lose the tail.
            out.close();
            // NO_WRAP keeps the text on one line, matching the flag used when decoding.
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object fromText(String text) {
        try {
            return new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP))).readObject();
        } catch (IOException | ClassNotFoundException | IllegalArgumentException e) {
            MyUtils.Log("Stored object unreadable : " + e);
            return null;
        }
    }
}
