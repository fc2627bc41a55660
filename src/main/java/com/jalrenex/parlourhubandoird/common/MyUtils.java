/*
 * Static helpers called from any screen: a debug log under one tag, a one-button alert, a toast,
 * and a non-cancelable progress dialog. The progress dialog is held in a static field, so
 * showProgress and dismissProgress work on whatever dialog any activity opened last. Callers pair
 * each showProgress with a later dismissProgress.
 */
package com.jalrenex.parlourhubandoird.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.util.Log;
import android.widget.Toast;

import com.jalrenex.parlourhubandoird.R;

/**
 * Logging, alerts and the one progress dialog shown at a time.
 */
public class MyUtils {

    /**
     * Holds the dialog last shown. It is null after dismissProgress, and also when showProgress
     * skipped a missing or finishing activity.
     */
    private static ProgressDialog progressDialog;

    public static void Log(String message) {
        // String.valueOf turns a null message into the text "null" before it reaches Log.d.
        Log.d("ParlourHub", String.valueOf(message));
    }

    public static void showAlertDialog(Activity activity, String message) {
        // The alert is skipped for a missing or closing activity rather than built on it.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.app_name)
                .setMessage(message)
                .setPositiveButton("Ok", null)
                .show();
    }

    public static void showProgress(Activity activity, String message) {
        // Any earlier dialog is dismissed first, even when the new one is then skipped, so at most
        // one is referenced.
        dismissProgress();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(message);
        // Back and outside taps cannot close it; only dismissProgress does.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (IllegalArgumentException e) {
                Log(e.toString());
            }
        }
        progressDialog = null;
    }

    /**
     * A toast, so the message stays while the calling screen closes.
     */
    public static void showDoneToastDialog(Activity activity, String message, boolean isShort) {
        // Unlike the dialog helpers, activity must not be null here.
        Toast.makeText(activity.getApplicationContext(), message, isShort ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
    }
}
