/*
 * Lets the user pick a pincode from a server-fetched list and makes it the active one. A pick
 * saves the pincode and its franchise into the stored profile, empties the stored cart and posts
 * nInquiryAdded to the app-wide observer. When a non-empty cart would be lost (logged in:
 * franchise id differs; otherwise: pincode id differs), a confirmation dialog asks first. After
 * applying, the screen either returns to the caller with nFranchiseChanged (when started with
 * isFromMainScreen) or starts MainActivity and closes itself. onCreate registers this activity as
 * an observer and starts the first fetch; onDestroy cancels the fetch and unregisters.
 */
package com.jalrenex.parlourhubandoird.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jalrenex.parlourhubandoird.MainActivity;
import com.jalrenex.parlourhubandoird.JalreNexApplication;
import com.jalrenex.parlourhubandoird.R;
import com.jalrenex.parlourhubandoird.adapter.PinCodeAdapter;
import com.jalrenex.parlourhubandoird.common.MyUtils;
import com.jalrenex.parlourhubandoird.common.NetworkUtil;
import com.jalrenex.parlourhubandoird.common.ObserverID;
import com.jalrenex.parlourhubandoird.common.StoreCartArray;
import com.jalrenex.parlourhubandoird.common.StorePinCode;
import com.jalrenex.parlourhubandoird.common.StoreUserData;
import com.jalrenex.parlourhubandoird.connection.ApiUrl;
import com.jalrenex.parlourhubandoird.connection.RequestID;
import com.jalrenex.parlourhubandoird.connection.ResponseCodeHandler;
import com.jalrenex.parlourhubandoird.connection.ResponseHandler;
import com.jalrenex.parlourhubandoird.object.PincodeObject;
import com.jalrenex.parlourhubandoird.object.ProfileObject;

import java.util.ArrayList;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllPinActivity extends AppCompatActivity implements Observer {

    /**
     * Holds this activity as the Context passed to storage helpers, dialogs and error handlers.
     */
    AppCompatActivity act;
    JalreNexApplication application;
    StoreUserData storeUserData;
    ProfileObject objProfile;
    /**
     * Read from the launching intent, defaulting to false; it decides both the up button and where
     * a finished pick leads.
     */
    boolean isFromMainScreen;


    /**
     * The same list instance is handed to the adapter, so getPinCode refills it in place and then
     * notifies the adapter.
     */
    ArrayList<PincodeObject> arrPincode = new ArrayList<>();
    RecyclerView rvPinCode;
    TextView txtNoData;
    SwipeRefreshLayout refreshLayout;
    PinCodeAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_pin);
        act = this;
        application = JalreNexApplication.getInstance();
        // Paired with deleteObserver in onDestroy; update is empty, so notifications have no
        // effect on this screen.
        application.getObserver().addObserver(this);
        storeUserData = new StoreUserData();
        // The click handler tests this for null before reading the login flag.
        objProfile = storeUserData.getUsers(act);
        isFromMainScreen = getIntent().getBooleanExtra("isFromMainScreen", false);

        // The up arrow is shown only when the screen was opened from the main screen.
        if (isFromMainScreen) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        getSupportActionBar().setTitle("Select PinCode");


        rvPinCode = findViewById(R.id.rv_All_Pin);
        txtNoData = findViewById(R.id.txt_All_Pin_Review);
        refreshLayout = findViewById(R.id.refresh_All_Pin);

        adapter = new PinCodeAdapter(act, arrPincode);
        rvPinCode.setAdapter(adapter);

        adapter.setOnItemClickListener(new PinCodeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // Final so that showConfirmationDialog can use it as the chosen pincode.
                final PincodeObject objNew = arrPincode.get(pos);
                if (objProfile != null && objProfile.getIsLogin()) {


                    // Asks only when the franchise ids differ and the cart holds items: franchise
                    // 3 to 5 with 2 cart items opens the dialog; the same franchise, or an empty
                    // cart, applies the pick at once.
                    if (objProfile.getObjFranchise().getId() != objNew.getObjFranchise().getId()
                            && StoreCartArray.getArrayList(act).size() > 0) {

                        showConfirmationDialog(objNew);
                    } else {
                        // Saves the pincode, copies it and its franchise into the profile,
                        // persists the profile, then clears the cart; the cart is cleared even
                        // when the franchise is unchanged.
                        StorePinCode.savePinCode(act, objNew);
                        objProfile.setObjPinCode(objNew);
                        objProfile.setObjFranchise(objNew.getObjFranchise());
                        storeUserData.saveUser(act, objProfile);
                        StoreCartArray.clearPref(act);
                        // Tells observers the cart changed so screens that show it can refresh.
                        JalreNexApplication.getInstance().getObserver().setValue(ObserverID.nInquiryAdded);

                        if (isFromMainScreen) {
                            // The existing main screen is told the franchise changed before this
                            // screen closes; the other branch starts a new MainActivity instead.
                            JalreNexApplication.getInstance().getObserver().setValue(ObserverID.nFranchiseChanged);
                            onBackPressed();

                        } else {
                            // Starts MainActivity, then onBackPressed closes this screen.
                            Intent intent = new Intent(act, MainActivity.class);
                            startActivity(intent);
                            onBackPressed();
                        }

                    }


                } else {

                    // Users who are not logged in are compared by pincode id instead of franchise
                    // id, with the same non-empty cart condition.
                    if (objProfile.getObjPinCode().getId() != objNew.getId()
                            && StoreCartArray.getArrayList(act).size() > 0) {

                        showConfirmationDialog(objNew);
                    } else {
                        StorePinCode.savePinCode(act, objNew);
                        objProfile.setObjPinCode(objNew);
                        objProfile.setObjFranchise(objNew.getObjFranchise());
                        storeUserData.saveUser(act, objProfile);
                        StoreCartArray.clearPref(act);
                        JalreNexApplication.getInstance().getObserver().setValue(ObserverID.nInquiryAdded);

                        if (isFromMainScreen) {
                            JalreNexApplication.getInstance().getObserver().setValue(ObserverID.nFranchiseChanged);
                            onBackPressed();

                        } else {
                            Intent intent = new Intent(act, MainActivity.class);
                            startActivity(intent);
                            onBackPressed();
                        }

                    }


                }


            }
        });


        refreshLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // A swipe fetches only when a connection exists; offline, the list keeps its
                // current entries.
                if (NetworkUtil.getConnectivityStatus(act)) {
                    getPinCode();
                }

                // getPinCode never stops the spinner, so this 5-second timer is what ends every
                // refresh, whether or not a response has arrived.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                }, 5000); // Delay in millis
            }
        });


        // The first load happens only when online; offline, the list stays empty until a swipe
        // while connected.
        if (NetworkUtil.getConnectivityStatus(act)) {
            getPinCode();
        }
    }

    /**
     * Yes applies the same steps as the direct path in the click handler; No leaves without
     * changing pincode or cart.
     */
    public void showConfirmationDialog(final PincodeObject objNew) {

        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(act);
        alertDialog.setTitle(R.string.app_name);
        alertDialog.setMessage("If you change a pincode then your cart will become empty. Are you sure you want to change pincode?");
        alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                StorePinCode.savePinCode(act, objNew);
                objProfile.setObjPinCode(objNew);
                objProfile.setObjFranchise(objNew.getObjFranchise());
                storeUserData.saveUser(act, objProfile);
                StoreCartArray.clearPref(act);
                JalreNexApplication.getInstance().getObserver().setValue(ObserverID.nInquiryAdded);
                if (isFromMainScreen) {
                    JalreNexApplication.getInstance().getObserver().setValue(ObserverID.nFranchiseChanged);
                    onBackPressed();

                } else {
                    Intent intent = new Intent(act, MainActivity.class);
                    startActivity(intent);
                    onBackPressed();
                }
            }
        });
        alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Declining also closes the screen, keeping the previous pincode and cart.
                onBackPressed();
            }
        });
        // Shown on the UI thread; a BadTokenException, raised when the activity window is no
        // longer valid, is caught and only logged.
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (alertDialog != null)
                        alertDialog.create().show();
                } catch (WindowManager.BadTokenException e) {
                    e.printStackTrace();
                }
            }
        });
    }




    /**
     * Sends a GET for the pincode list under the tag nGetPinCode; the success callback rebuilds
     * arrPincode, while the error callback only reports the error and leaves the list untouched.
     */
    private void getPinCode() {
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, ApiUrl.strUrlPinCode, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                MyUtils.Log("getPinCode : " + response.toString());

                // Cleared before the status check, so a response with a false status leaves the
                // list empty after notifying the adapter.
                arrPincode.clear();
                if (ResponseHandler.getBool(response, ApiUrl.strStatus)) {
                    JSONArray jsonArray = ResponseHandler.getJSONArray(response, ApiUrl.strData);
                    arrPincode.addAll(ResponseHandler.getPinCodeArray(jsonArray, false));
                } else {
                    // A false status is handed to checkCode, which receives this activity and the
                    // response.
                    ResponseCodeHandler.checkCode(act, response, true);
                }

                adapter.notifyDataSetChanged();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyUtils.Log("getPinCode Error : " + error.toString());
                ResponseCodeHandler.checkNetworkCode(act, error, true);

            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                // Every request carries the headers built by the application class.
                return JalreNexApplication.getHeader();
            }
        };

        // Any earlier pending fetch is cancelled first, so only the latest request fills the list.
        JalreNexApplication.getInstance().cancelPendingRequests(RequestID.nGetPinCode);
        JalreNexApplication.getInstance().addToRequestQueue(jsonObjReq, RequestID.nGetPinCode);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // The toolbar up button behaves exactly like Back.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels a pending fetch so its callback does not update the adapter of a destroyed
        // activity, then unregisters from the observer.
        JalreNexApplication.getInstance().cancelPendingRequests(RequestID.nGetPinCode);
        application.getObserver().deleteObserver(this);
    }

    @Override
    public void update(Observable o, Object arg) {
    }
}
