/*
 * Keeps the device location in two static fields and in the Location preferences, and turns an
 * address object or a point into text. saveLocation writes both stores and can broadcast
 * nLocationReceived. getCurrentLocation asks for a single fix on the main looper and passes it to
 * saveLocation with the broadcast on. getLat and getLong read the preferences rather than the
 * fields, so they return the last saved point after a restart, while the fields start at 0.
 */
package com.jalrenex.parlourhubandoird.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.jalrenex.parlourhubandoird.JalreNexApplication;
import com.jalrenex.parlourhubandoird.object.AddressObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The device's location, as last stored, and address text.
 */
public class LocationConstant {

    /**
     * Set only by saveLocation; 0 until then.
     */
    public static double currentLat;
    public static double currentLong;

    /**
     * Address, landmark, city and pin code, joined; empty parts are left out.
     */
    public static String getFullAddress(AddressObject objAddress) {
        // The pin object's code is used when it is non-empty; otherwise the zip code is used.
        String pinCode = objAddress.getObjPin() != null && objAddress.getObjPin().getPincode().length() > 0
                ? objAddress.getObjPin().getPincode() : objAddress.getZipCode();
        List<String> parts = new ArrayList<>();
        for (String part : new String[]{objAddress.getAddress(), objAddress.getLandmark(), objAddress.getCity(), pinCode}) {
            // Parts that are null or only blanks are skipped, and the rest are trimmed; for
            // example, "12 Main St", an empty landmark, "Pune" and "411001" join to "12 Main St,
            // Pune, 411001".
            if (part != null && part.trim().length() > 0) {
                parts.add(part.trim());
            }
        }
        return android.text.TextUtils.join(", ", parts);
    }

    /**
     * Stores the location; with isNotify, observers hear nLocationReceived.
     */
    public static void saveLocation(Context context, double lat, double lng, boolean isNotify) {
        currentLat = lat;
        currentLong = lng;
        // The values are stored as raw long bits because SharedPreferences has no double type;
        // getLat and getLong turn them back without loss.
        context.getSharedPreferences("Location", Context.MODE_PRIVATE).edit()
                .putLong("lat", Double.doubleToRawLongBits(lat))
                .putLong("lng", Double.doubleToRawLongBits(lng))
                .apply();
        if (isNotify) {
            JalreNexApplication.getInstance().getObserver().setValue(ObserverID.nLocationReceived);
        }
    }

    public static double getLat(Context context) {
        // Bits of 0 read back as 0.0, so a location that was never saved comes back as 0,0.
        return Double.longBitsToDouble(context.getSharedPreferences("Location", Context.MODE_PRIVATE).getLong("lat", 0));
    }

    public static double getLong(Context context) {
        return Double.longBitsToDouble(context.getSharedPreferences("Location", Context.MODE_PRIVATE).getLong("lng", 0));
    }

    public static boolean checkGPSProvider(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Asks the LocationManager for one fix; when it comes it is stored and observers hear
     * nLocationReceived.
     */
    public static void getCurrentLocation(Activity activity) {
        // Without fine-location permission the method returns quietly: no request and no
        // broadcast.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // The listener holds the application context, so a pending fix does not keep the activity
        // alive.
        final Context context = activity.getApplicationContext();
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // GPS is used when it is enabled; otherwise the network provider is used.
        String provider = manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        manager.requestSingleUpdate(provider, new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                saveLocation(context, location.getLatitude(), location.getLongitude(), true);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        }, Looper.getMainLooper());
    }

    /**
     * The Geocoder's first address line for the point; empty when it has none.
     */
    public static String getAddress(Context context, double lat, double lng) {
        try {
            List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(lat, lng, 1);
            // A null list, an empty list or a null first line all fall through to the empty
            // string.
            if (addresses != null && addresses.size() > 0 && addresses.get(0).getAddressLine(0) != null) {
                return addresses.get(0).getAddressLine(0);
            }
        } catch (IOException | IllegalArgumentException e) {
            MyUtils.Log("getAddress : " + e);
        }
        return "";
    }
}
