/*
 * Lists the user's saved addresses from the server, shows a no-data label when there are none, and
 * lets the user pick, edit, delete or add one. Picking sets the default on the server, copies the
 * address and its franchise into the stored profile, broadcasts nAddressSetDefault and then
 * nFranchiseChanged, and returns the address as the activity result. Deleting removes the address
 * from the list, clears it from the stored profile if it was the default, and broadcasts
 * nAddressDeleted. The screen follows the application observer and reloads the list when
 * nAddressChanged arrives, until onDestroy removes it.
 */
package com.jalrenex.parlourhubandoird.address;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jalrenex.parlourhubandoird.JalreNexApplication;
import com.jalrenex.parlourhubandoird.R;
import com.jalrenex.parlourhubandoird.adapter.AddressAdapter;
import com.jalrenex.parlourhubandoird.common.MyUtils;
import com.jalrenex.parlourhubandoird.common.NetworkUtil;
import com.jalrenex.parlourhubandoird.common.ObserverID;
import com.jalrenex.parlourhubandoird.common.StoreUserData;
import com.jalrenex.parlourhubandoird.connection.ApiUrl;
import com.jalrenex.parlourhubandoird.connection.RequestID;
import com.jalrenex.parlourhubandoird.connection.ResponseCodeHandler;
import com.jalrenex.parlourhubandoird.connection.ResponseHandler;
import com.jalrenex.parlourhubandoird.object.AddressObject;
import com.jalrenex.parlourhubandoird.object.ProfileObject;

import java.util.ArrayList;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

/**
 * The user's addresses. A tap makes one the default, which also brings its franchise; a long
 * press offers Edit and Delete; the add button opens AddressActivity.
 */
public class AllAddressActivity extends AppCompatActivity implements Observer {

    AppCompatActivity act;
    JalreNexApplication application;
    AppCompatTextView txtNoData;
    AddressAdapter adapter;
    /**
     * Handed to the adapter once. Responses change this list in place and then notify the adapter,
     * rather than assigning a new list.
     */
    ArrayList<AddressObject> arrAddress = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_address);
        act = this;
        application = JalreNexApplication.getInstance();
        // Registered so that update can reload the list after another screen reports
        // nAddressChanged; removed again in onDestroy.
        application.getObserver().addObserver(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("My Addresses");

        RecyclerView rvAddress = findViewById(R.id.rv_All_Address);
        txtNoData = findViewById(R.id.txt_All_Address_NoData);
        adapter = new AddressAdapter(act, arrAddress);
        rvAddress.setAdapter(adapter);

        adapter.setOnItemClickListener(new AddressAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The adapter position indexes arrAddress, the list the adapter was built from.
                setDefaultAddress(arrAddress.get(position));
            }
        });
        adapter.setOnItemLongClickListener(new AddressAdapter.OnItemLongClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                showOptionDialog(arrAddress.get(position));
            }
        });
        findViewById(R.id.btn_All_Address_Add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(act, AddressActivity.class));
            }
        });

        if (NetworkUtil.getConnectivityStatus(act)) {
            getAddress();
        } else {
            // Offline, nothing is loaded and only the network alert shows.
            MyUtils.showAlertDialog(act, getString(R.string.network));
        }
    }

    private void showOptionDialog(final AddressObject objAddress) {
        new AlertDialog.Builder(act)
                .setTitle(objAddress.getShopName())
                .setItems(new CharSequence[]{"Edit", "Delete"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the index into the items array: 0 is Edit and 1 is Delete. Edit
                        // reopens AddressActivity with isForEdit and the address.
                        if (which == 0) {
                            startActivity(new Intent(act, AddressActivity.class).putExtra("isForEdit", true).putExtra("object", objAddress));
                        } else {
                            // The delete request is sent at once, with no second confirmation.
                            deleteAddress(objAddress);
                        }
                    }
                })
                .show();
    }

    private void getAddress() {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, ApiUrl.strUrlGetAddress, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                MyUtils.Log("getAddress : " + response);
                // Cleared before the status check, so a failed response leaves an empty list
                // rather than stale entries.
                arrAddress.clear();
                if (ResponseHandler.getBool(response, ApiUrl.strStatus)) {
                    arrAddress.addAll(ResponseHandler.getUserAddress(ResponseHandler.getJSONArray(response, ApiUrl.strData)));
                } else {
                    ResponseCodeHandler.checkCode(act, response, true);
                }
                // Example: 0 addresses shows the no-data label; 1 or more hides it.
                txtNoData.setVisibility(arrAddress.size() > 0 ? View.GONE : View.VISIBLE);
                adapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ResponseCodeHandler.checkNetworkCode(act, error, true);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return JalreNexApplication.getHeader();
            }
        };
        // Cancelling by tag first means a newer load replaces one still in flight, so an older
        // response cannot overwrite the list.
        JalreNexApplication.getInstance().cancelPendingRequests(RequestID.nGetAddress);
        JalreNexApplication.getInstance().addToRequestQueue(request, RequestID.nGetAddress);
    }

    /**
     * As in the cart: the profile takes the address and its franchise. An address whose pin code
     * is not served is refused. The chosen address goes back to the caller.
     */
    private void setDefaultAddress(final AddressObject objAddress) {
        // A missing pin, or one whose id is 0 or less, counts as an area that is not served, and
        // the server is not called.
        if (objAddress.getObjPin() == null || objAddress.getObjPin().getId() <= 0) {
            MyUtils.showAlertDialog(act, getString(R.string.temporary_we_are_not_serving));
            return;
        }
        MyUtils.showProgress(act, getString(R.string.loading));
        // The address id is appended to the URL; for example, id 12 requests
        // strUrlSetDefaultAddress followed by "12".
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, ApiUrl.strUrlSetDefaultAddress + objAddress.getId(), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                MyUtils.dismissProgress();
                MyUtils.Log("setDefaultAddress : " + response);
                if (ResponseHandler.getBool(response, ApiUrl.strStatus)) {
                    // The stored profile is read, changed and written back before either event
                    // goes out, so observers see the new address and franchise. The address event
                    // is sent first, then the franchise event.
                    ProfileObject objProfile = new StoreUserData().getUsers(act);
                    objProfile.setObjAddress(objAddress);
                    objProfile.setObjFranchise(objAddress.getObjFranchise());
                    new StoreUserData().saveUser(act, objProfile);
                    application.getObserver().setValue(ObserverID.nAddressSetDefault);
                    application.getObserver().setValue(ObserverID.nFranchiseChanged);
                    // The chosen address goes back to the caller with RESULT_OK, and the screen
                    // closes only on success. On failure it stays open after checkCode.
                    setResult(RESULT_OK, new Intent().putExtra("object", objAddress));
                    finish();
                } else {
                    ResponseCodeHandler.checkCode(act, response, true);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyUtils.dismissProgress();
                ResponseCodeHandler.checkNetworkCode(act, error, true);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return JalreNexApplication.getHeader();
            }
        };
        JalreNexApplication.getInstance().cancelPendingRequests(RequestID.nSetDefaultAddress);
        JalreNexApplication.getInstance().addToRequestQueue(request, RequestID.nSetDefaultAddress);
    }

    private void deleteAddress(final AddressObject objAddress) {
        MyUtils.showProgress(act, getString(R.string.loading));
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.DELETE, ApiUrl.strUrlDeleteAddress + objAddress.getId(), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                MyUtils.dismissProgress();
                MyUtils.Log("deleteAddress : " + response);
                if (ResponseHandler.getBool(response, ApiUrl.strStatus)) {
                    // remove(Object) finds the entry because objAddress is the same instance taken
                    // from arrAddress for the long press.
                    arrAddress.remove(objAddress);
                    txtNoData.setVisibility(arrAddress.size() > 0 ? View.GONE : View.VISIBLE);
                    adapter.notifyDataSetChanged();
                    // A deleted address can no longer be the one inquiries go to.
                    ProfileObject objProfile = new StoreUserData().getUsers(act);
                    // Matched by id. The profile is cleared and saved only when its default
                    // address is the deleted one.
                    if (objProfile.getObjAddress() != null && objProfile.getObjAddress().getId() == objAddress.getId()) {
                        objProfile.setObjAddress(null);
                        new StoreUserData().saveUser(act, objProfile);
                    }
                    application.getObserver().setValue(ObserverID.nAddressDeleted);
                } else {
                    ResponseCodeHandler.checkCode(act, response, true);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyUtils.dismissProgress();
                ResponseCodeHandler.checkNetworkCode(act, error, true);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return JalreNexApplication.getHeader();
            }
        };
        JalreNexApplication.getInstance().cancelPendingRequests(RequestID.nDeleteAddress);
        JalreNexApplication.getInstance().addToRequestQueue(request, RequestID.nDeleteAddress);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void update(Observable o, Object arg) {
        // Reloads only for nAddressChanged and only while online. The value read is the event now
        // being broadcast, because AppObserver sets it before notifying.
        if (application.getObserver().getValue() == ObserverID.nAddressChanged && NetworkUtil.getConnectivityStatus(act)) {
            getAddress();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        application.getObserver().deleteObserver(this);
    }
}
