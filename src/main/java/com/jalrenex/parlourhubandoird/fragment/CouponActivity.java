/*
 * Lists coupons from the server for a logged-in user and applies one when tapped. A tap posts the
 * coupon id to the apply endpoint; on success the coupon is returned to the caller as the "object"
 * extra with RESULT_OK and the screen closes. isCouponSelected links validateCode and
 * onBackPressed: every exit without an applied coupon reports RESULT_CANCELED, so the caller
 * always gets a result. The list fetch drives the pull-to-refresh spinner, which is also stopped
 * by timers.
 */
package com.jalrenex.parlourhubandoird.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jalrenex.parlourhubandoird.JalreNexApplication;
import com.jalrenex.parlourhubandoird.R;
import com.jalrenex.parlourhubandoird.adapter.CouponListAdapter;
import com.jalrenex.parlourhubandoird.common.MyUtils;
import com.jalrenex.parlourhubandoird.common.NetworkUtil;
import com.jalrenex.parlourhubandoird.common.StoreUserData;
import com.jalrenex.parlourhubandoird.connection.ApiUrl;
import com.jalrenex.parlourhubandoird.connection.RequestID;
import com.jalrenex.parlourhubandoird.connection.ResponseCodeHandler;
import com.jalrenex.parlourhubandoird.connection.ResponseHandler;
import com.jalrenex.parlourhubandoird.object.CouponObject;
import com.jalrenex.parlourhubandoird.object.ProfileObject;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponActivity extends AppCompatActivity {

    AppCompatActivity act;
    JalreNexApplication application;
    ProfileObject objProfile;
    CouponListAdapter adapter;
    ArrayList<CouponObject> arrCoupon = new ArrayList<>();
    LinearLayoutManager linearLayoutManager;
    SwipeRefreshLayout refreshLayout;
    /**
     * Set only after the server accepts a coupon; onBackPressed reads it so it does not overwrite
     * RESULT_OK.
     */
    boolean isCouponSelected;
    private RecyclerView rvCoupon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Coupon");

        act = this;
        application = JalreNexApplication.getInstance();
        StoreUserData storeUserData = new StoreUserData();
        objProfile = storeUserData.getUsers(act);

        rvCoupon = findViewById(R.id.rv_Coupon);
        refreshLayout = findViewById(R.id.refresh_Coupon);
        // Taken from the RecyclerView as configured in the layout, so the cast throws unless the
        // layout sets a LinearLayoutManager.
        linearLayoutManager = (LinearLayoutManager) rvCoupon.getLayoutManager();
        adapter = new CouponListAdapter(act, arrCoupon);
        rvCoupon.setAdapter(adapter);

        adapter.setOnItemClickListener(new CouponListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // A tap goes straight to server validation with no confirmation.
                validateCode(arrCoupon.get(pos));

            }
        });

        refreshLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (NetworkUtil.getConnectivityStatus(act)) {
                    getCouponList();
                }
                // Ends a swipe refresh after 5 seconds even if the request is still pending.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                }, 5000); // Delay in millis
            }
        });

        // Fetches only when online and logged in; any other case shows the generic error dialog
        // and leaves the list empty.
        if (NetworkUtil.getConnectivityStatus(act) && objProfile.getIsLogin()) {
            getCouponList();
        } else {
            MyUtils.showAlertDialog(act, getString(R.string.error));
        }
    }

    /**
     * Starts the spinner, then sends a GET tagged nGetCouponList; the success and error callbacks
     * both stop the spinner, and a 2-second timer stops it even when no reply has come.
     */
    private void getCouponList() {
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Skips setRefreshing(true) when a swipe has already started the spinner.
                if (!refreshLayout.isRefreshing())
                    refreshLayout.setRefreshing(true);


                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                }, 2000); // Delay in millis

            }
        });
        JsonObjectRequest jsonObj = new JsonObjectRequest(Request.Method.GET, ApiUrl.strUrlGetCoupon, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                MyUtils.Log("getCouponList Response : " + response);
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                });
                // The list is replaced only on a true status; a false status keeps the earlier
                // coupons and is not passed to checkCode.
                if (ResponseHandler.getBool(response, ApiUrl.strStatus)) {
                    arrCoupon.clear();
                    JSONArray jsonArray = ResponseHandler.getJSONArray(response, ApiUrl.strData);
                    arrCoupon.addAll(ResponseHandler.getCouponList(jsonArray));

                }
                adapter.notifyDataSetChanged();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyUtils.Log("getCouponList error : " + error.getMessage());
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                });
                ResponseCodeHandler.checkNetworkCode(act, error, true);

            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                return JalreNexApplication.getHeader();
            }
        };
        JalreNexApplication.getInstance().cancelPendingRequests(RequestID.nGetCouponList);
        JalreNexApplication.getInstance().addToRequestQueue(jsonObj, RequestID.nGetCouponList);

    }

    /**
     * Shows a progress dialog and posts a body holding only the coupon id; a JSONException is just
     * logged and the request is still sent.
     */
    private void validateCode(final CouponObject obj) {
        MyUtils.showProgress(act, getString(R.string.loading));
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(ApiUrl.strParamCouponId, obj.getId());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyUtils.Log("validateCode Param : " + jsonObject.toString());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, ApiUrl.strUrlApplyCoupon, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                MyUtils.dismissProgress();
                MyUtils.Log("validateAddress : " + response.toString());
                if (ResponseHandler.getBool(response, ApiUrl.strStatus)) {

                    ResponseHandler.getJSONObject(response, ApiUrl.strData);
                    // The flag is set before onBackPressed so the override keeps RESULT_OK instead
                    // of replacing it with RESULT_CANCELED.
                    MyUtils.showDoneToastDialog(act, "Yeah code is appied", true);

                    isCouponSelected = true;

                    Intent intent = new Intent();
                    // The caller reads the applied coupon from the "object" extra.
                    intent.putExtra("object", obj);
                    setResult(RESULT_OK, intent);
                    onBackPressed();

                } else {
                    // On a false status the screen stays open and checkCode handles the response.
                    ResponseCodeHandler.checkCode(act, response, true);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyUtils.Log("validateCode error : " + error.toString());
                // The progress dialog is dismissed on both the success and the error path.
                MyUtils.dismissProgress();
                ResponseCodeHandler.checkNetworkCode(act, error, true);

            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                return JalreNexApplication.getHeader();
            }
        };

        // Cancels an earlier pending validation, so a quick second tap replaces the first request.
        JalreNexApplication.getInstance().cancelPendingRequests(RequestID.nValidateCoupon);
        JalreNexApplication.getInstance().addToRequestQueue(jsonObjectRequest, RequestID.nValidateCoupon);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);

        }
    }

    @Override
    public void onBackPressed() {
        // With no applied coupon the result is RESULT_CANCELED with an empty intent; after a
        // success the RESULT_OK set in validateCode stays.
        if (!isCouponSelected) {
            Intent intent = new Intent();
            setResult(RESULT_CANCELED, intent);
        }
        super.onBackPressed();
    }
}
