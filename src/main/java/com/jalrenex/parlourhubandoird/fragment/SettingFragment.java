/*
 * Shows the settings list and keeps it in step with the login state. onCreateView registers with
 * the application's observer, binds the four actions, and draws the view from the stored profile.
 * update redraws it when a login, logout or user refresh code is posted, and onDestroy
 * unregisters. Logout is a GET with the app headers; only a true status clears the stored user and
 * token and posts nUserLogout, which update reacts to.
 */
package com.jalrenex.parlourhubandoird.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jalrenex.parlourhubandoird.JalreNexApplication;
import com.jalrenex.parlourhubandoird.LoginActivity;
import com.jalrenex.parlourhubandoird.R;
import com.jalrenex.parlourhubandoird.address.AllAddressActivity;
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
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

/**
 * Settings page: Edit Profile, My Addresses and Logout for a logged-in user, Login for a guest.
 */
public class SettingFragment extends Fragment implements Observer, View.OnClickListener {

    private static final String ARG_PARAM1 = "param1";

    private Activity act;
    private JalreNexApplication application;
    private AppCompatTextView txtName, txtProfile, txtAddress, txtLogout, txtLogin;

    public static SettingFragment newInstance(String param1) {
        // Arguments set through setArguments are kept when the system recreates the fragment.
        SettingFragment fragment = new SettingFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        // act is null until onCreateView; setView and every request listener use it as their
        // context.
        act = getActivity();
        application = JalreNexApplication.getInstance();
        // Must be matched by deleteObserver in onDestroy, or the observer keeps calling this
        // fragment.
        application.getObserver().addObserver(this);

        txtName = view.findViewById(R.id.txt_Setting_Name);
        txtProfile = view.findViewById(R.id.txt_Setting_Profile);
        txtAddress = view.findViewById(R.id.txt_Setting_Address);
        txtLogout = view.findViewById(R.id.txt_Setting_Logout);
        txtLogin = view.findViewById(R.id.txt_Setting_Login);
        txtProfile.setOnClickListener(this);
        txtAddress.setOnClickListener(this);
        txtLogout.setOnClickListener(this);
        txtLogin.setOnClickListener(this);

        // Runs after the views are found, since it sets their text and visibility.
        setView();
        return view;
    }

    private void setView() {
        // getUsers never returns null; with no stored user it gives a guest built from the stored
        // pin code.
        ProfileObject objProfile = new StoreUserData().getUsers(act);
        boolean isLogin = objProfile.getIsLogin();
        if (isLogin) {
            // An empty name falls back to the mobile number.
            txtName.setText(objProfile.getName().length() > 0 ? objProfile.getName() : objProfile.getMobileNo());
        } else {
            // For a stored pin code of 400001 this shows "Guest - 400001".
            txtName.setText(String.format("Guest - %s", objProfile.getObjPinCode().getPincode()));
        }
        // Exactly one set is visible: the three logged-in actions, or Login alone.
        txtProfile.setVisibility(isLogin ? View.VISIBLE : View.GONE);
        txtAddress.setVisibility(isLogin ? View.VISIBLE : View.GONE);
        txtLogout.setVisibility(isLogin ? View.VISIBLE : View.GONE);
        txtLogin.setVisibility(isLogin ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Matches the clicked view against the stored fields by identity.
        if (v == txtProfile) {
            startActivity(new Intent(act, ProfileActivity.class));
        } else if (v == txtAddress) {
            startActivity(new Intent(act, AllAddressActivity.class));
        } else if (v == txtLogin) {
            startActivity(new Intent(act, LoginActivity.class));
        } else if (v == txtLogout) {
            // Offline, only an alert shows: no progress dialog and no request.
            if (NetworkUtil.getConnectivityStatus(act)) {
                logout();
            } else {
                MyUtils.showAlertDialog(act, getString(R.string.network));
            }
        }
    }

    /**
     * On the server's answer the stored user and token go; the guest's pin code and franchise stay.
     */
    private void logout() {
        // Both the success and error listeners dismiss this dialog.
        MyUtils.showProgress(act, getString(R.string.loading));
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, ApiUrl.strUrlLogout, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                MyUtils.dismissProgress();
                MyUtils.Log("logout : " + response);
                if (ResponseHandler.getBool(response, ApiUrl.strStatus)) {
                    // The user is removed before nUserLogout is posted, so the setView run by
                    // update finds no stored user and shows the guest.
                    new StoreUserData().removeUser(act);
                    TokenHandler.removeToken();
                    application.getObserver().setValue(ObserverID.nUserLogout);
                } else {
                    // With a false status the stored user and token stay as they were.
                    ResponseCodeHandler.checkCode(act, response, true);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyUtils.dismissProgress();
                // On a network error the user also stays logged in.
                ResponseCodeHandler.checkNetworkCode(act, error, true);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Headers come from the application each time the request asks for them.
                return JalreNexApplication.getHeader();
            }
        };
        // The same RequestID.nLogout is passed to the cancel and to the queueing that follows it.
        JalreNexApplication.getInstance().cancelPendingRequests(RequestID.nLogout);
        JalreNexApplication.getInstance().addToRequestQueue(request, RequestID.nLogout);
    }

    @Override
    public void update(Observable o, Object arg) {
        // Ignores both arguments and reads the application observer's current value; address, cart
        // and other codes leave the view as it is.
        int value = application.getObserver().getValue();
        if (value == ObserverID.nUserLogin || value == ObserverID.nUserLogout || value == ObserverID.nUserRefresh) {
            setView();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters so a destroyed fragment no longer receives updates.
        application.getObserver().deleteObserver(this);
    }
}
