/*
 * Turns failed server replies into alert dialogs. checkCode works on an already parsed JSON body.
 * checkNetworkCode works on a Volley error and reads the raw body through getMessageFromError. A
 * 401-style unauthorized status is reported to the application observer instead of shown. A dialog
 * appears only when the caller passes isShowErrorDefault as true.
 */
package com.jalrenex.parlourhubandoird.connection;

import android.app.Activity;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.jalrenex.parlourhubandoird.JalreNexApplication;
import com.jalrenex.parlourhubandoird.R;
import com.jalrenex.parlourhubandoird.common.MyUtils;
import com.jalrenex.parlourhubandoird.common.ObserverID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class acts as the customized response code handler for
 * HTTP communication
 */
public class ResponseCodeHandler {
    /**
     * Shows the body's message if that key is present, and otherwise the generic error text. With
     * isShowErrorDefault false it does nothing. A message key whose value is JSON null shows an
     * empty text, because getString turns null into "".
     */
    public static void checkCode(Activity activity, JSONObject jsonObject, boolean isShowErrorDefault) {
        if (jsonObject.has(ApiUrl.strMessage) && isShowErrorDefault) {
            String strMessage = ResponseHandler.getString(jsonObject, ApiUrl.strMessage);
            MyUtils.showAlertDialog(activity, strMessage);
        } else if (isShowErrorDefault) {
            MyUtils.showAlertDialog(activity, activity.getString(R.string.error));
        }
    }

    public static void checkNetworkCode(Activity activity, VolleyError error, boolean isShowErrorDefault) {
        NetworkResponse networkResponse = error.networkResponse;
        if (networkResponse != null) {
            // The body message is read before the status is checked, so it is ready for the dialog
            // branch below.
            String strMessage = getMessageFromError(networkResponse.data);
            MyUtils.Log("networkResponse.statusCode : " + networkResponse.statusCode);
            // An unauthorized status turns off the dialog even when the caller asked for one, and
            // it signals the shared observer instead.
            if (networkResponse.statusCode == ApiUrl.nUnauthorized) {
                isShowErrorDefault = false;
                JalreNexApplication.getInstance().getObserver().setValue(ObserverID.nUnauthorized);
            } else if (networkResponse.statusCode == ApiUrl.nNoContent ||
                    networkResponse.statusCode == ApiUrl.nForbidden ||
                    networkResponse.statusCode == ApiUrl.nConflict ||
                    networkResponse.statusCode == ApiUrl.nPreConditionFailed ||
                    networkResponse.statusCode == ApiUrl.nInternalError) {
            }
            if (isShowErrorDefault) {
                // The order of preference is the server's message field, then Volley's own error
                // message, then the generic error string.
                if (strMessage != null && strMessage.length() > 0) {
                    MyUtils.showAlertDialog(activity, strMessage);
                } else if (error.getMessage() != null && error.getMessage().length() > 0) {
                    MyUtils.showAlertDialog(activity, error.getMessage());
                } else {
                    MyUtils.showAlertDialog(activity, activity.getString(R.string.error));
                }
            }
        } else if (isShowErrorDefault) {
            MyUtils.showAlertDialog(activity, activity.getString(R.string.error));
        }
    }

    /**
     * Decodes the body bytes with the platform default charset and returns its message field. It
     * returns null when the body is not a JSON object, and "" when the key is missing or null.
     */
    public static String getMessageFromError(byte[] data) {
        String strJSON = new String(data);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(strJSON);
            return ResponseHandler.getString(jsonObject, ApiUrl.strMessage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

}
