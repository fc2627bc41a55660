/*
 * Phone-number login screen: the button checks connectivity and the number, then POSTs it to the
 * sign-up endpoint, and on a true status opens a non-cancelable OTP dialog with a 60-second resend
 * countdown. The entered code is POSTed with the number for verification; the returned token is
 * saved, then the profile is fetched with a GET, stored, and announced through the application's
 * observer before the screen closes. Every way out goes through onBackPressed, which returns
 * RESULT_OK with an "isUserLogin" extra telling the caller whether login finished. The isLoading
 * and isOTPLoading flags stop repeated taps from queuing duplicate requests while one is in
 * flight.
 */
package com.jalrenex.parlourhubandoird;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.chaos.view.PinView;
import com.jalrenex.parlourhubandoird.common.MyUtils;
import com.jalrenex.parlourhubandoird.common.NetworkUtil;
import com.jalrenex.parlourhubandoird.common.ObserverID;
import com.jalrenex.parlourhubandoird.common.StoreUserData;
import com.jalrenex.parlourhubandoird.connection.ApiUrl;
import com.jalrenex.parlourhubandoird.connection.RequestID;
import com.jalrenex.parlourhubandoird.connection.ResponseCodeHandler;
import com.jalrenex.parlourhubandoird.connection.ResponseHandler;
import com.jalrenex.parlourhubandoird.connection.TokenHandler;
import com.jalrenex.parlourhubandoird.object.ProfileObject;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    /**
     * The activity itself, kept so anonymous listeners and network callbacks can pass it as a
     * Context.
     */
    AppCompatActivity act;
    AppCompatImageView imgBack;
    AppCompatEditText edtPhoneNumber;
    AppCompatButton btnOTP;
    Dialog dlgOTP;
    PinView pinDlgOTP;
    TextView txtDlgResend;
    AppCompatButton btnDlgOTP;
    AppCompatTextView txtSkip;
    /**
     * Only one countdown exists at a time: startTimer cancels any earlier timer before creating a
     * new one, and onDestroy cancels the last one.
     */
    private Timer timer;
    /**
     * Each flag is set before its request is queued and cleared in both the success and error
     * callbacks; while it is true, getSignUpDetail or verifyOTP returns at once, so a second tap
     * sends nothing.
     */
    boolean isLoading, isOTPLoading;
    boolean isFromTutorial;
    /**
     * Becomes true only after the profile has been stored; onBackPressed copies it into the
     * result, so every earlier exit reports false.
     */
    boolean isUserLogin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        act = this;

        // Coming from the tutorial, the screen offers Skip instead of a back arrow; both leave
        // through onBackPressed, so a result is set either way.
        isFromTutorial = getIntent().getBooleanExtra("isFromTutorial", false);

        imgBack = this.findViewById(R.id.img_Login_Back);
        edtPhoneNumber = this.findViewById(R.id.edt_Login_PhoneNum);
        btnOTP = this.findViewById(R.id.btn_Login_Otp);
        txtSkip = this.findViewById(R.id.txt_Login_Skip);

        if(isFromTutorial){
            imgBack.setVisibility(View.GONE);
            txtSkip.setVisibility(View.VISIBLE);
        } else {
            imgBack.setVisibility(View.VISIBLE);
            txtSkip.setVisibility(View.GONE);
        }

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        txtSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isUserLogin = false;
                onBackPressed();
            }
        });

        btnOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtil.getConnectivityStatus(act)) {
                    MyUtils.showAlertDialog(act, getString(R.string.network));
                } else if (edtPhoneNumber.getText().length() <= 9) {
                    MyUtils.showAlertDialog(act, getString(R.string.phone_validation));
                } else if (NetworkUtil.getConnectivityStatus(act)) {
                    getSignUpDetail();
                } else {
                    MyUtils.showAlertDialog(act, getString(R.string.network));
                }
            }
        });

    }

    /**
     * Asks the server to send an OTP to the number; called from the button and again from
     * startTimer on each resend. A success opens the dialog only when none is showing, so a resend
     * keeps the already open dialog.
     */
    private void getSignUpDetail() {

        if (isLoading) {
            return;
        }
        isLoading = true;
        MyUtils.showProgress(act, getString(R.string.loading));

        JSONObject jsonRequest = new JSONObject();
        try {
            // The number is trimmed here although the length check counted untrimmed text, so
            // spaces can pass the check.
            jsonRequest.put(ApiUrl.strParamSignUpNo, edtPhoneNumber.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyUtils.Log("Sign up Param : " + jsonRequest.toString());
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, ApiUrl.strUrlSignUp, jsonRequest,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        isLoading = false;
                        MyUtils.dismissProgress();
                        MyUtils.Log("Sign up response : " + response.toString());
                        if (ResponseHandler.getBool(response, ApiUrl.strStatus)) {
                            ResponseHandler.getJSONObject(response, ApiUrl.strData);
                            if (dlgOTP == null || !dlgOTP.isShowing()) {
                                showOTPDialog();
                            }
                        } else {
                            ResponseCodeHandler.checkCode(act, response,
                                    true);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                isLoading = false;
                MyUtils.dismissProgress();
                ResponseCodeHandler.checkNetworkCode(act, error, true);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return JalreNexApplication.getHeader();
            }
        };
        // Any request still pending under the nRegister tag is cancelled before the new one is
        // queued, so only the latest sign-up request gets answered.
        JalreNexApplication.getInstance().cancelPendingRequests(RequestID.nRegister);
        JalreNexApplication.getInstance().addToRequestQueue(request, RequestID.nRegister);
    }

    /**
     * Builds a new dialog on each call and replaces the dlgOTP reference. The countdown starts
     * with isInitial true, so opening the dialog does not send a second sign-up request.
     */
    public void showOTPDialog() {

        dlgOTP = new Dialog(act, R.style.AlertDialogCustom);
        // Outside touches cannot close the dialog; the back key is handled separately by the key
        // listener below.
        dlgOTP.setCancelable(false);
        dlgOTP.setContentView(R.layout.dialog_validate_otp);
        dlgOTP.getWindow().getAttributes().windowAnimations = android.R.style.Animation_Dialog;
        dlgOTP.getWindow().setBackgroundDrawableResource(R.color.transparent);
        // The getColor overload taking a theme and setStatusBarColor are used only on API 23 and
        // above, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            dlgOTP.getWindow().setStatusBarColor(getResources().getColor(R.color.white, act.getTheme()));
        }
        pinDlgOTP = dlgOTP.findViewById(R.id.pinView_Validate_OTP);
        btnDlgOTP = dlgOTP.findViewById(R.id.btn_Validate_Otp);
        txtDlgResend = dlgOTP.findViewById(R.id.txt_Validate_Resend);

        btnDlgOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String strOtp = pinDlgOTP.getText().toString().trim();

                MyUtils.Log(strOtp);

                // Any non-empty code is sent; its length is not compared with the number of
                // PinView cells.
                if (strOtp.length() <= 0) {
                    MyUtils.showAlertDialog(act, getString(R.string.otp_validation));
                } else if (NetworkUtil.getConnectivityStatus(act)) {
                    verifyOTP(strOtp);
                } else {
                    MyUtils.showAlertDialog(act, getString(R.string.network));
                }


            }
        });
        txtDlgResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A resend turns the label back to txt_color and restarts the countdown with
                // isInitial false, which also requests a new OTP.
                txtDlgResend.setTextColor(ContextCompat.getColor(act,
                        R.color.txt_color));
                startTimer(false);
            }
        });

        dlgOTP.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true marks the back key as handled once the dialog is dismissed; every
                // other key is left to default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dlgOTP.dismiss();
                    return true;
                }
                return false;
            }
        });
        startTimer(true);
        dlgOTP.show();
    }

    /**
     * Runs the 60-second resend countdown and, when isInitial is false, first re-requests the OTP.
     * It returns early if the dialog's views have not been bound yet, so a resend tap can only
     * come after showOTPDialog.
     */
    public void startTimer(final boolean isInitial) {

        if(txtDlgResend == null){
            return;
        }

        if (!isInitial) {
            getSignUpDetail();
        }
        txtDlgResend.setVisibility(View.VISIBLE);
        // Stays unclickable until the countdown reaches 0, so a new OTP cannot be requested early.
        txtDlgResend.setClickable(false);

        if (timer != null)
            timer.cancel();
        timer = new Timer();

        // TimerTask runs on the Timer's own thread, so every view change is posted through
        // runOnUiThread. It ticks every 1000 ms starting at once: "00:60", "00:59", and so on,
        // then "RESEND CODE" once second reaches 0, which only then can be tapped, after which the
        // timer stops itself. The count is read and lowered on the timer's thread alone.
        timer.schedule(new TimerTask() {
            int second = 60;

            @Override
            public void run() {
                if (second <= 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            txtDlgResend.setTextColor(ContextCompat.getColor(act,
                                    R.color.txt_theme_color));
                            txtDlgResend.setText("RESEND CODE");
                            txtDlgResend.setClickable(true);
                            timer.cancel();
                        }
                    });
                    return;
                }
                // Post-decrement hands the value from before the decrease to the UI. Starting at
                // 60, the ticks show 00:60 down to 00:01, and the 61st tick, about 60 s in, finds
                // 0 and switches to RESEND CODE.
                final int nSecond = second--;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // %02d pads one-digit counts, so 5 shows as "00:05".
                        txtDlgResend.setText(String.format("00:%02d", nSecond));
                    }
                });

            }
        }, 0, 1000);
    }

    /**
     * Sends the number together with the code. On success the progress dialog stays up, because
     * getUserProfile continues the flow and dismisses it; on a false status or a network error it
     * is dismissed here.
     */
    private void verifyOTP(final String strOtp) {
        if (isOTPLoading) {
            return;
        }
        isOTPLoading = true;
        MyUtils.showProgress(act, getString(R.string.loading));

        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put(ApiUrl.strParamVerifyOTPContactNo, edtPhoneNumber.getText().toString().trim());
            jsonRequest.put(ApiUrl.strParamVerifyOTP, strOtp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyUtils.Log("verifyOTP Param : " + jsonRequest.toString());

        JsonObjectRequest request = new JsonObjectRequest(JsonObjectRequest.Method.POST, ApiUrl.strUrlVerifyOTP, jsonRequest,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        isOTPLoading = false;
                        MyUtils.Log("verifyOTP response : " + response.toString());
                        if (ResponseHandler.getBool(response, ApiUrl.strStatus)) {
                            JSONObject objData = ResponseHandler.getJSONObject(response, ApiUrl.strData);

                            String strToken = ResponseHandler.getString(objData, ApiUrl.strVerifyOTPKey);
                            // The token is stored before getUserProfile is called, so it is in
                            // place when the next request is built.
                            TokenHandler.saveToken(strToken);

                            getUserProfile();
                        } else {
                            MyUtils.dismissProgress();
                            ResponseCodeHandler.checkCode(act, response,
                                    true);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                isOTPLoading = false;
                MyUtils.dismissProgress();
                ResponseCodeHandler.checkNetworkCode(act, error, true);
                MyUtils.Log("verifyOTP response : " + error.toString());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                MyUtils.Log("verifyOTP Header : " + JalreNexApplication.getHeader());
                return JalreNexApplication.getHeader();
            }
        };
        JalreNexApplication.getInstance().cancelPendingRequests(RequestID.nVerifyOTP);
        JalreNexApplication.getInstance().addToRequestQueue(request, RequestID.nVerifyOTP);
    }

    /**
     * Has no in-flight flag of its own; it runs only after a successful verifyOTP. On success it
     * stores the user, publishes the login, closes the OTP dialog, shows a toast, and then leaves
     * the screen, in that order.
     */
    private void getUserProfile() {

        MyUtils.Log("getUserProfile : " + ApiUrl.strUrlGetProfile);

        JsonObjectRequest request = new JsonObjectRequest(JsonObjectRequest.Method.GET, ApiUrl.strUrlGetProfile, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        MyUtils.dismissProgress();
                        MyUtils.Log("getUserProfile : " + response.toString());
                        if (ResponseHandler.getBool(response, ApiUrl.strStatus)) {
                            JSONObject objData = ResponseHandler.getJSONObject(response, ApiUrl.strData);
                            ProfileObject objProfile = ResponseHandler.getProfile(objData);

                            new StoreUserData().saveUser(act, objProfile);

                            // Setting nUserLogin on the application's observer publishes the
                            // completed login to whatever observes it.
                            JalreNexApplication.getInstance().getObserver().setValue(ObserverID.nUserLogin);

                            if (dlgOTP.isShowing()) {
                                dlgOTP.dismiss();
                            }

                            MyUtils.showDoneToastDialog(act,
                                    "Login Successfully", true);

                            // Must be set before onBackPressed, which reads it into the returned
                            // intent.
                            isUserLogin = true;
                            onBackPressed();
                        } else {
                            ResponseCodeHandler.checkCode(act, response,
                                    true);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyUtils.Log("getUserProfile Error : " + error.toString());
                MyUtils.dismissProgress();
                ResponseCodeHandler.checkNetworkCode(act, error, true);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return JalreNexApplication.getHeader();
            }
        };
        JalreNexApplication.getInstance().cancelPendingRequests(RequestID.nGetProfile);
        JalreNexApplication.getInstance().addToRequestQueue(request, RequestID.nGetProfile);
    }

    /**
     * Every exit passes through here: the back arrow, Skip, system back and a successful login.
     * The caller therefore always gets RESULT_OK, and only the "isUserLogin" extra says whether
     * login happened. setResult has to come before super.onBackPressed, which finishes the
     * activity.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("isUserLogin", isUserLogin);
        setResult(Activity.RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the TimerTask so it no longer posts label updates to views of a destroyed
        // activity.
        if (timer != null)
            timer.cancel();
    }
}
