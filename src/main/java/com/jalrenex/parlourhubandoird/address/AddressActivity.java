/*
 * Lets the user add a new shop address or edit an existing one, and sends it to the server.
 * onCreate reads the intent flags, takes the address from the intent or builds a new one, wires
 * the views and loads the pincode list into a spinner that the pincode field opens. The location
 * picker returns latitude and longitude through onActivityResult, and these are stored on the same
 * address object. Saving checks the fields in order, asks for confirmation only for a new address,
 * then sends a POST or PUT. On success it updates the stored user when that user's address was
 * changed, notifies observers and returns the address to the caller.
 */
package com.jalrenex.parlourhubandoird.address;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jalrenex.parlourhubandoird.JalreNexApplication;
import com.jalrenex.parlourhubandoird.R;
import com.jalrenex.parlourhubandoird.adapter.PincodeSpinnerAdapter;
import com.jalrenex.parlourhubandoird.common.Constant;
import com.jalrenex.parlourhubandoird.common.MyUtils;
import com.jalrenex.parlourhubandoird.common.NetworkUtil;
import com.jalrenex.parlourhubandoird.common.ObserverID;
import com.jalrenex.parlourhubandoird.common.StoreUserData;
import com.jalrenex.parlourhubandoird.connection.ApiUrl;
import com.jalrenex.parlourhubandoird.connection.RequestID;
import com.jalrenex.parlourhubandoird.connection.ResponseCodeHandler;
import com.jalrenex.parlourhubandoird.connection.ResponseHandler;
import com.jalrenex.parlourhubandoird.object.AddressObject;
import com.jalrenex.parlourhubandoird.object.PincodeObject;
import com.jalrenex.parlourhubandoird.object.ProfileObject;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressActivity extends AppCompatActivity implements View.OnClickListener
{
    /**
     * Holds this activity as the context passed to dialogs, helpers and request handlers.
     */
    AppCompatActivity act;

    AppCompatEditText edtShopName, edtShopContactPerson, edtShopContactPersonNo, edtAddress,
            edtLandmark, edtPincode,edtCity,edtPickLocation;
    AppCompatSpinner spPincode;
    RelativeLayout lvPinCode;
    AppCompatButton btnUpdate;
    AppCompatTextView txtPinCodeAlert;

    PincodeSpinnerAdapter adapter;

    ArrayList<PincodeObject> arrPincode = new ArrayList<>();

    AddressObject objAddress;
    ProfileObject objUser;

    /**
     * isForEdit picks PUT over POST and locks the pincode controls. isLoading blocks a second save
     * while one is in flight. isSetData turns true only after the user taps the pincode field, so
     * spinner selections before that change neither the pin nor the text.
     */
    boolean isForEdit = false, isFromCart = false, isLoading, isSetData;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_address);

        act = AddressActivity.this;

        isForEdit = getIntent().getBooleanExtra("isForEdit", false);
        isFromCart = getIntent().getBooleanExtra("isFromCart", false);

        objUser = new StoreUserData().getUsers(act);
        // In edit mode the address, including its pin, id and coordinates, comes from the "object"
        // extra. A new address starts with city id 1, and no shown code changes that id before it
        // is sent.
        if (isForEdit) {
            objAddress = (AddressObject) getIntent().getSerializableExtra("object");
        } else {
            objAddress = new AddressObject();
            objAddress.setCityId(1);
        }

        // Called before the spinner's drop-down width is computed from Constant.nWidth below.
        Constant.setHeightWidth(act);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Add Address");

        edtShopName = findViewById(R.id.edt_Address_ShopName);
        edtShopContactPerson = findViewById(R.id.edt_Address_ShopContactPerson);
        edtShopContactPersonNo = findViewById(R.id.edt_Address_ContactNum);
        edtAddress = findViewById(R.id.edt_Address_Address);
        edtLandmark = findViewById(R.id.edt_Address_Landmark);
        edtPincode = findViewById(R.id.edt_Address_Pincode);
        edtCity =  findViewById(R.id.edt_Address_City);
        edtPickLocation= findViewById(R.id.edt_Address_PickLocation);

        txtPinCodeAlert = findViewById(R.id.txt_Address_Pincode_Alert);

        spPincode = findViewById(R.id.sp_Address_Pincode);
        lvPinCode = findViewById(R.id.layout_Address_Pincode);

        btnUpdate = findViewById(R.id.btn_Address_Update);

        // Sets the drop-down to the screen width minus 40dp. NoSuchMethodError is caught so a
        // runtime without this method just keeps the default width.
        try {
            spPincode.setDropDownWidth(Constant.nWidth - Constant.dpToPx(act, 40));
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
        }

        edtPincode.setOnClickListener(this);
        edtPickLocation.setOnClickListener(this);

        btnUpdate.setOnClickListener(this);

        spPincode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 still stores its entry as the address pin but empties the pincode
                // field, so the pincode check in onClick then stops the save. Any later position
                // copies its pincode text into the field.
                if (isSetData) {
                    objAddress.setObjPin(arrPincode.get(i));
                    if (i > 0)
                        edtPincode.setText(arrPincode.get(i).getPincode());
                    else
                        edtPincode.setText("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // The adapter is given arrPincode, and getPinCode appends into that same list and then
        // calls notifyDataSetChanged.
        adapter = new PincodeSpinnerAdapter(act, arrPincode);
        adapter.setDropDownViewResource(R.layout.row_spinner_item);
        spPincode.setAdapter(adapter);

        // Edit mode fills the fields at once and does not wait for pincodes, since setView
        // disables the pincode controls anyway.
        if (isForEdit) {
            setView();
            btnUpdate.setText("Update Address");
        } else {
            btnUpdate.setText("Add Address");
        }

        // Without a connection the pincode list is never requested, so the spinner stays empty.
        if (NetworkUtil.getConnectivityStatus(act)) {
            getPinCode();
        }
    }

    /**
     * Copies the address into the fields and shows "Location has been picked" only when both
     * coordinates are nonzero; lat 21.1 with lng 0 shows nothing. It then disables and dims the
     * pincode controls and shows the alert, because an existing address keeps its pincode.
     */
    private void setView() {
        edtShopName.setText(objAddress.getShopName());
        edtShopContactPerson.setText(objAddress.getShopContactPerson());
        edtShopContactPersonNo.setText(objAddress.getContactNum());
        edtAddress.setText(objAddress.getAddress());
        edtLandmark.setText(objAddress.getLandmark());
        if (objAddress.getObjPin() != null)
            edtPincode.setText(objAddress.getObjPin().getPincode());
        else
            edtPincode.setText("");
            edtCity.setText(objAddress.getCity());
        if(objAddress.getLat()!=0 && objAddress.getLng()!=0){
            edtPickLocation.setText("Location has been picked");
        }

        edtPincode.setClickable(false);
        spPincode.setClickable(false);
        lvPinCode.setClickable(false);
        lvPinCode.setAlpha(0.5f);
        edtPincode.setEnabled(false);
        spPincode.setEnabled(false);
        lvPinCode.setEnabled(false);

        txtPinCodeAlert.setVisibility(View.VISIBLE);
    }

    /**
     * Sends a GET for the pincode list and appends the parsed entries on a true status; any other
     * status goes to ResponseCodeHandler. The adapter is notified in both cases, and network
     * errors go to checkNetworkCode.
     */
    private void getPinCode() {
        JsonObjectRequest jsonArrayRequest = new JsonObjectRequest(
                Request.Method.GET,
                ApiUrl.strUrlPinCode,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject result) {
                        MyUtils.Log("getPinCode : " + result.toString());

                        if (ResponseHandler.getBool(result, ApiUrl.strStatus)) {
                            JSONArray response = ResponseHandler.getJSONArray(result, ApiUrl.strData);
                            arrPincode.addAll(ResponseHandler.getPinCodeArray(response, true));
                        } else {
                            ResponseCodeHandler.checkCode(act, result, true);
                        }

                        adapter.notifyDataSetChanged();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        MyUtils.Log("getPinCode Error : " + error.toString());

                        ResponseCodeHandler.checkNetworkCode(act, error, true);
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                return JalreNexApplication.getHeader();
            }
        };

        // Cancels any pending request under the same tag before queueing, so only the latest
        // pincode request is live.
        JalreNexApplication.getInstance().cancelPendingRequests(RequestID.nGetPinCode);
        JalreNexApplication.getInstance().addToRequestQueue(jsonArrayRequest, RequestID.nGetPinCode);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.edt_Address_Pincode:
                // Set before opening the spinner so that the item picked from this drop-down is
                // applied.
                isSetData = true;
                spPincode.performClick();
                break;

            case R.id.btn_Address_Update:
                // Checks run in order and the first failure shows its message and stops. The shop
                // name needs at least 3 characters ("Ab" fails), the contact number at least 10
                // characters, and the address, landmark, pincode and city must not be empty. The
                // contact person is not checked. Connectivity is tested last.
                if (edtShopName.length() <= 2) {
                    MyUtils.showAlertDialog(act, getString(R.string.name_validation));
                    return;
                } else if (edtShopContactPersonNo.length() < 10) {
                    MyUtils.showAlertDialog(act, getString(R.string.phone_validation));
                    return;
                } else if (edtAddress.length() <= 0) {
                    MyUtils.showAlertDialog(act, getString(R.string.address_validation));
                    return;
                } else if (edtLandmark.length() <= 0) {
                    MyUtils.showAlertDialog(act, getString(R.string.landmark_validation));
                    return;
                } else if (edtPincode.length() <= 0) {
                    MyUtils.showAlertDialog(act, getString(R.string.pincode_validation));
                    return;
                } else if (edtCity.length() <= 0) {
                    MyUtils.showAlertDialog(act, getString(R.string.city_validation));
                    return;
                } else if (!NetworkUtil.getConnectivityStatus(act)) {
                    MyUtils.showAlertDialog(act, getString(R.string.network));
                    return;
                }

                // Edits save at once. A new address first needs confirmation, because its pincode
                // is locked after creation.
                if (isForEdit) {
                    addAddress();
                }else {
                    showConfirmationDialog();
                }
                break;
            case R.id.edt_Address_PickLocation :
                // Passes the current coordinates so the picker can start from them.
                Intent intent = new Intent(act,LocationPickerActivity.class);
                intent.putExtra("lat",objAddress.getLat());
                intent.putExtra("long",objAddress.getLng());
                startActivityForResult(intent, LOCATION_PICKER);
                break;

        }
    }

    /**
     * "Yes" calls addAddress and "No" does nothing. The dialog is shown on the UI thread, and
     * BadTokenException is caught for when the activity window is no longer valid.
     */
    public void showConfirmationDialog() {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(act);
        alertDialog.setTitle(R.string.app_name);
        alertDialog.setMessage("Once the address added you can not change the pincode of address." +
                "\n\nAre you sure you want to continue with this pincode?");

        alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                addAddress();
            }
        });
        alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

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

    private void addAddress() {
        // isLoading is reset in both the success and error listeners, so a failed request does not
        // block later saves.
        if (isLoading)
            return;

        isLoading = true;
        MyUtils.showProgress(act, getString(R.string.loading));
        JSONObject jsParams = new JSONObject();

        try {
            jsParams.put(ApiUrl.strParamAddAddressShopName, edtShopName.getText().toString().trim());
            jsParams.put(ApiUrl.strParamAddAddressShopContactPerson, edtShopContactPerson.getText().toString().trim());
            jsParams.put(ApiUrl.strParamAddAddressShopContactPersonNo, edtShopContactPersonNo.getText().toString().trim());
            jsParams.put(ApiUrl.strParamAddAddress, edtAddress.getText().toString().trim());
            jsParams.put(ApiUrl.strParamAddAddressLandmark, edtLandmark.getText().toString().trim());
            // The zipcode id comes from the pin on objAddress. For a new address the spinner sets
            // it; in edit mode it comes from the intent object.
            jsParams.put(ApiUrl.strParamAddAddressZipcodeId, objAddress.getObjPin().getId());
            jsParams.put(ApiUrl.strParamAddAddressCityId, objAddress.getCityId());
            jsParams.put(ApiUrl.strParamAddAddressLat,objAddress.getLat());
            jsParams.put(ApiUrl.strParamAddAddressLong,objAddress.getLng());
            // Sends 1 only for a new address opened from the cart; every other case sends 2,
            // including an edit opened from the cart.
            jsParams.put(ApiUrl.strParamAddAddressDefault, isFromCart && !isForEdit ? 1 : 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MyUtils.Log("addAddress Param : " + jsParams.toString());

        // An edit uses PUT on the update URL with the address id appended, for example id 42 gives
        // strUrlUpdateAddress + "42". A new address uses POST on the add URL.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                isForEdit ? Request.Method.PUT : Request.Method.POST,
                isForEdit ? ApiUrl.strUrlUpdateAddress + objAddress.getId() : ApiUrl.strUrlAddAddress,
                jsParams,

                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject result) {
                        isLoading = false;
                        MyUtils.dismissProgress();
                        MyUtils.Log("addAddress : " + result.toString());

                        // The edited values are copied onto objAddress before the status check, so
                        // they stay on it even when the server rejects the save. On success the
                        // object is replaced by the server's version below.
                        objAddress.setShopName(edtShopName.getText().toString().trim());
                        objAddress.setShopContactPerson(edtShopContactPerson.getText().toString().trim());
                        objAddress.setContactNum(edtShopContactPersonNo.getText().toString().trim());
                        objAddress.setAddress(edtAddress.getText().toString().trim());
                        objAddress.setLandmark(edtLandmark.getText().toString().trim());
                        // Reads the pin again from the spinner only when the user opened it;
                        // otherwise the existing pin is kept.
                        if (isSetData)
                            objAddress.setObjPin(arrPincode.get(spPincode.getSelectedItemPosition()));

                        if (ResponseHandler.getBool(result, ApiUrl.strStatus)) {
                            JSONObject data = ResponseHandler.getJSONObject(result, ApiUrl.strData);
                            objAddress = ResponseHandler.getAddressObject(data);

                            // When the saved address has the same id as the user's stored address,
                            // the stored user gets the new address and its franchise, so other
                            // screens read current data.
                            if (objUser.getObjAddress() != null && objUser.getObjAddress().getId() == objAddress.getId()) {
                                objUser.setObjAddress(objAddress);
                                objUser.setObjFranchise(objAddress.getObjFranchise());
                                new StoreUserData().saveUser(act, objUser);
                            }

                            // Notifies observers of nAddressChanged, shows the server message and
                            // returns the saved address under "object" with RESULT_OK before
                            // closing.
                            JalreNexApplication.getInstance().getObserver().setValue(ObserverID.nAddressChanged);
                            MyUtils.showDoneToastDialog(act, ResponseHandler.getString(result, ApiUrl.strMessage), true);

                            Intent broadcastIntent = new Intent();
                            broadcastIntent.putExtra("object", objAddress);
                            setResult(RESULT_OK, broadcastIntent);
                            onBackPressed();
                        } else {
                            ResponseCodeHandler.checkCode(act, result, true);
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        isLoading = false;
                        MyUtils.Log("addAddress error : " + error.toString());
                        MyUtils.dismissProgress();
                        ResponseCodeHandler.checkNetworkCode(act, error, true);
                    }
                }
        ) {
            public Map<String, String> getHeaders() {
                return JalreNexApplication.getHeader();
            }
        };

        // Same cancel-then-queue step under the add-address tag, keeping a single save request
        // pending.
        JalreNexApplication.getInstance().cancelPendingRequests(RequestID.nAddAddress);
        JalreNexApplication.getInstance().addToRequestQueue(jsonObjectRequest, RequestID.nAddAddress);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result from the location picker is applied. Missing coordinates default to 0,
        // which setView later treats as not picked.
        if (resultCode == RESULT_OK && requestCode == LOCATION_PICKER) {
            double lat = data.getDoubleExtra("lat", 0);
            double lng = data.getDoubleExtra("long", 0);
            MyUtils.Log(data.getStringExtra("address")+ " : "+lat+" : "+lng);
            objAddress.setLat(lat);
            objAddress.setLng(lng);
            edtPickLocation.setText("Location has been picked");
        }
    }

    /**
     * The same request code is used by startActivityForResult and checked in onActivityResult.
     */
    private static final int LOCATION_PICKER =1;
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action bar's up arrow closes the screen like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
