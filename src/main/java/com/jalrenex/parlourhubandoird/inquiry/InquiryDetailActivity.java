/*
 * Shows one inquiry received under the intent extra "object", first from that copy and then from a
 * fresh GET of its detail, and lets the user cancel it while it is still pending. onCreate binds
 * the views, fills them through setDetail, and then calls getOrderDetail when the device is
 * online. A successful response replaces objOrder and calls setDetail again. The cancel button
 * opens showConfirmationDialog, and its Yes path calls cancelOrder, which PUTs the new status,
 * announces the change on the application's shared observer and closes the screen. The activity is
 * registered on that observer from onCreate to onDestroy and refetches when a
 * notification-received value is published.
 */
package com.jalrenex.parlourhubandoird.inquiry;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jalrenex.parlourhubandoird.JalreNexApplication;
import com.jalrenex.parlourhubandoird.R;
import com.jalrenex.parlourhubandoird.common.DateConstant;
import com.jalrenex.parlourhubandoird.common.LocationConstant;
import com.jalrenex.parlourhubandoird.common.MyUtils;
import com.jalrenex.parlourhubandoird.common.NetworkUtil;
import com.jalrenex.parlourhubandoird.common.ObserverID;
import com.jalrenex.parlourhubandoird.connection.ApiUrl;
import com.jalrenex.parlourhubandoird.connection.RequestID;
import com.jalrenex.parlourhubandoird.connection.ResponseCodeHandler;
import com.jalrenex.parlourhubandoird.connection.ResponseHandler;
import com.jalrenex.parlourhubandoird.object.AddressObject;
import com.jalrenex.parlourhubandoird.object.InquiryObject;

import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

public class InquiryDetailActivity extends AppCompatActivity implements Observer {

    /**
     * Holds the same instance as this, so anonymous listeners can pass the activity as a context.
     */
    AppCompatActivity act;
    CardView cvNote;
    /**
     * The inquiry on screen. A successful detail fetch replaces it, and every later read (menu
     * screen, dialog, cancel URL) uses the current value.
     */
    InquiryObject objOrder;
    /**
     * Set only by cancelOrder and cleared in both of its listeners, so only one status change can
     * be in flight at a time.
     */
    boolean isLoading = false;

    AppCompatTextView txtOrderId;
    AppCompatTextView txtShopName;
    AppCompatTextView txtDeliveryAddress;
    AppCompatTextView txtContactPerson, txtContactPersonNum;
    AppCompatTextView txtDateTime;
    AppCompatTextView txtTotalItem;
    AppCompatTextView txtBillAmount;
    AppCompatTextView txtStatus;
    AppCompatTextView txtFranchiseName;
    AppCompatTextView txtFranchiseAddress;
    AppCompatButton btnCancel;

    JalreNexApplication application;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiry_detail);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Inquiry Detail");
        act = this;
        application = JalreNexApplication.getInstance();
        application.getObserver().addObserver(this);
        // setDetail dereferences this straight away, so the caller must put an InquiryObject under
        // "object".
        objOrder = (InquiryObject) getIntent().getSerializableExtra("object");

        cvNote = findViewById(R.id.cv_Order_Detail_Note);
        txtOrderId = findViewById(R.id.txt_Order_Detail_New_OrderId);
        txtShopName = findViewById(R.id.txt_Order_Detail_New_Title);
        txtDeliveryAddress = findViewById(R.id.txt_Order_Detail_New_DeliveryAddress);
        txtContactPerson = findViewById(R.id.txt_Order_Detail_New_ShopContactPerson);
        txtContactPersonNum = findViewById(R.id.txt_Order_Detail_New_ContactPersonNum);
        txtDateTime = findViewById(R.id.txt_Order_Detail_New_Time);
        txtBillAmount = findViewById(R.id.txt_Order_Detail_New_Amount);
        txtTotalItem = findViewById(R.id.txt_Order_Detail_New_Items);
        txtStatus = findViewById(R.id.txt_Order_Detail_New_Status);
        txtFranchiseName = findViewById(R.id.txt_Order_Detail_New_Franchise_Name);
        txtFranchiseAddress = findViewById(R.id.txt_Order_Detail_New_Franchise_Address);
        btnCancel = findViewById(R.id.btn_Order_Detail_New_Cancel);
        // Passes the current objOrder, which after a refresh is the server copy rather than the
        // one from the intent.
        findViewById(R.id.cv_Order_Detail_New_Amount).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(act, InquiryMenuActivity.class);
                intent.putExtra("object", objOrder);
                startActivity(intent);
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirmationDialog();
            }
        });

        // Rendering the intent data first fills the screen before the request returns, and keeps
        // it filled when the device is offline.
        setDetail();
        if (NetworkUtil.getConnectivityStatus(act)) {
            getOrderDetail();
        } else {
            // When offline, only the error dialog appears, no fetch is queued, and the intent data
            // stays on screen.
            MyUtils.showAlertDialog(act, getString(R.string.error));
        }
    }

    /**
     * Each view is set in every branch, so calling this again after a refresh fully overwrites the
     * earlier state, including button and card visibility.
     */
    private void setDetail() {
        AddressObject objDelAddress = objOrder.getObjDeliveryAddress();
        txtShopName.setText(objDelAddress.getShopName());
        txtContactPerson.setText(objDelAddress.getShopContactPerson());
        txtContactPersonNum.setText(objDelAddress.getContactNum());

        txtDeliveryAddress.setText(LocationConstant.getFullAddress(objDelAddress));
        txtOrderId.setText(String.format("INQUIRY ID : %s", objOrder.getUniqueId()));
        // %.02f gives two decimals, so a total of 450.5 shows as "₹450.50". The item count for
        // three items reads "3 Item(s)".
        txtBillAmount.setText(String.format("₹%.02f", objOrder.getTotalAmount()));
        txtTotalItem.setText(String.format("%d Item(s)", objOrder.getArrItems().size()));

        txtDateTime.setText(DateConstant.changeDateFormat(
                objOrder.getCreatedDate(), DateConstant.strFormatDateTime,
                DateConstant.strFormatDateTimeList));
        // ANDing with the complement clears only the strike-through bit and leaves every other
        // paint flag as it was.
        txtDateTime.setPaintFlags(txtDateTime.getPaintFlags() & (~ Paint.STRIKE_THRU_TEXT_FLAG));

        // A missing franchise, or one whose id is zero or negative, shows "-" in both franchise
        // fields.
        if (objOrder.getObjFranchise() == null || objOrder.getObjFranchise().getId() <= 0) {
            txtFranchiseName.setText("-");
            txtFranchiseAddress.setText("-");
        } else {
            txtFranchiseName.setText(objOrder.getObjFranchise().getName());
            txtFranchiseAddress.setText(objOrder.getObjFranchise().getAddress());
        }

        // Any status other than pending or responded is shown as Canceled.
        if (objOrder.getOrderStatus() == InquiryObject.INQUIRY_PENDING) {
            txtStatus.setText("Pending");
            txtStatus.setTextColor(ContextCompat.getColor(act, R.color.pending_color));
        } else if (objOrder.getOrderStatus() == InquiryObject.INQUIRY_RESPONDED) {
            txtStatus.setText("Responded");
            txtStatus.setTextColor(ContextCompat.getColor(act, R.color.responded_color));
        } else {
            txtStatus.setText("Canceled");
            txtStatus.setTextColor(ContextCompat.getColor(act, R.color.canceled_color));
        }

        // Cancel is offered only for pending inquiries whose getDiffInLong value for the creation
        // date is below 30. A value of 30 or more hides the button.
        if (objOrder.getOrderStatus() == InquiryObject.INQUIRY_PENDING &&
                DateConstant.getDiffInLong(objOrder.getCreatedDate()) < 30) {
            btnCancel.setVisibility(View.VISIBLE);
        } else {
            btnCancel.setVisibility(View.GONE);
        }

        // The note card stays visible for pending inquiries and for any status that is neither
        // canceled nor responded.
        if (objOrder.getOrderStatus() == InquiryObject.INQUIRY_CANCELED
                || objOrder.getOrderStatus() == InquiryObject.INQUIRY_RESPONDED) {
            cvNote.setVisibility(View.GONE);
        } else {
            cvNote.setVisibility(View.VISIBLE);
        }
    }

    /**
     * GETs the detail URL with objOrder's id appended and the shared headers. The progress shown
     * here is dismissed in both listeners.
     */
    private void getOrderDetail() {
        MyUtils.showProgress(act, getString(R.string.loading));
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                ApiUrl.strUrlGetInquiryDetail + objOrder.getId(), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        MyUtils.dismissProgress();
                        MyUtils.Log("getOrderDetail : " + response.toString());
                        if (ResponseHandler.getBool(response, ApiUrl.strStatus)) {
                            JSONObject data = ResponseHandler.getJSONObject(response, ApiUrl.strData);
                            // The parsed object replaces the current inquiry outright, and then
                            // the whole screen is rendered again from it.
                            objOrder = ResponseHandler.getOrderObject(data);
                            setDetail();
                        } else {
                            ResponseCodeHandler.checkCode(act, response, true);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        MyUtils.dismissProgress();
                        MyUtils.Log("getOrderDetail : " + error.toString());
                        ResponseCodeHandler.checkNetworkCode(act, error, true);
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                return JalreNexApplication.getHeader();
            }
        };
        // Pending requests under the same RequestID are cancelled before the new one is queued, so
        // a notification that arrives during a load does not stack a second fetch.
        JalreNexApplication.getInstance().cancelPendingRequests(RequestID.nGetInquiryDetail);
        JalreNexApplication.getInstance().addToRequestQueue(jsonObjectRequest, RequestID.nGetInquiryDetail);
    }

    /**
     * Builds a confirmation dialog showing the item count, shop name and creation date. Its Yes
     * path starts the cancellation.
     */
    public void showConfirmationDialog() {
        final Dialog dlgConfirmation = new Dialog(act, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth);
        // A non-cancelable dialog ignores outside taps and the default back handling. The key
        // listener below restores dismissal on back.
        dlgConfirmation.setCancelable(false);
        dlgConfirmation.setContentView(R.layout.dialog_cancel_order);
        dlgConfirmation.getWindow().getAttributes().windowAnimations = android.R.style.Animation_Dialog;
        dlgConfirmation.getWindow().setBackgroundDrawableResource(R.color.transparent);
        // Resources.getColor with a Theme argument needs API 23, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            dlgConfirmation.getWindow().setStatusBarColor(getResources().getColor(R.color.white, act.getTheme()));
        }

        TextView txtDlgService = dlgConfirmation.findViewById(R.id.txt_Dlg_Order_Service);
        TextView txtDlgShopName = dlgConfirmation.findViewById(R.id.txt_Dlg_Order_ShopName);
        TextView txtDlgDate = dlgConfirmation.findViewById(R.id.txt_Dlg_Order_Date);
        TextView txtDlgCancel = dlgConfirmation.findViewById(R.id.txt_Dlg_Order_Cancel);
        TextView txtDlgYes = dlgConfirmation.findViewById(R.id.txt_Dlg_Order_Yes);

        txtDlgService.setText(String.format("%d Items", objOrder.getArrItems().size()));
        txtDlgShopName.setText(objOrder.getObjDeliveryAddress().getShopName());
        txtDlgDate.setText(DateConstant.changeDateFormat(objOrder.getCreatedDate(), DateConstant.strFormatDateTime, DateConstant.strFormatDateTimeList));
        txtDlgCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlgConfirmation.dismiss();
            }
        });

        txtDlgYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before cancelOrder shows its progress, so the two are
                // never on screen together.
                dlgConfirmation.dismiss();
                cancelOrder(InquiryObject.INQUIRY_CANCELED);
            }
        });

        dlgConfirmation.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dlgConfirmation.dismiss();
                    return true;
                } else
                    return false;
            }
        });

        dlgConfirmation.show();

    }

    /**
     * PUTs the given status in a JSON body to the change-status URL with objOrder's id. The only
     * caller passes INQUIRY_CANCELED.
     */
    private void cancelOrder(int orderStatus) {

        // A second tap while a request is pending returns here, so no duplicate PUT is sent.
        if (isLoading) return;

        isLoading = true;
        MyUtils.showProgress(act, getString(R.string.loading));
        JSONObject param = new JSONObject();
        try {
            param.put(ApiUrl.strParamChangeStatus, orderStatus);
        } catch (JSONException e) {
            // The failure is only printed, and the request is still sent with whatever the body
            // holds.
            e.printStackTrace();
        }

        MyUtils.Log("cancelOrder Param : " + param.toString());

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.PUT,
                ApiUrl.strUrlChangeStatus + objOrder.getId(), param,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        isLoading = false;
                        MyUtils.dismissProgress();
                        MyUtils.Log("cancelOrder : " + response.toString());
                        if (ResponseHandler.getBool(response, ApiUrl.strStatus)) {
                            // Publishes nInquiryStatusChanged so other screens registered on the
                            // shared observer can refresh. This activity's own update reacts only
                            // to notifications.
                            JalreNexApplication.getInstance().getObserver().setValue(ObserverID.nInquiryStatusChanged);
                            MyUtils.showDoneToastDialog(act, ResponseHandler.getString(response, ApiUrl.strMessage), true);
                            // Leaves through onBackPressed, so the caller receives RESULT_OK.
                            onBackPressed();
                        } else {
                            ResponseCodeHandler.checkCode(act, response, true);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Clearing the flag on error lets the user try the cancellation again.
                isLoading = false;
                MyUtils.Log("cancelOrder error : " + error.toString());
                MyUtils.dismissProgress();
                ResponseCodeHandler.checkNetworkCode(act, error, true);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return JalreNexApplication.getHeader();
            }
        };

        JalreNexApplication.getInstance().cancelPendingRequests(RequestID.nChangeOrderStatus);
        JalreNexApplication.getInstance().addToRequestQueue(jsonObjectRequest, RequestID.nChangeOrderStatus);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow goes through onBackPressed, so it also sets RESULT_OK.
        if (id == android.R.id.home) {
            onBackPressed();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Deregistering stops the shared observer from calling into a destroyed activity.
        application.getObserver().deleteObserver(this);
    }

    @Override
    public void onBackPressed() {
        // Returns RESULT_OK with an empty intent on every exit, whether or not anything was
        // cancelled.
        Intent intent = new Intent();
        setResult(Activity.RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override
    public void update(Observable observable, Object o) {
        // Reads the value from the application observer rather than the argument, and refetches
        // only for nNotificationReceived. When offline, it does nothing.
        if (application.getObserver().getValue() == ObserverID.nNotificationReceived) {
            if (NetworkUtil.getConnectivityStatus(act))
                getOrderDetail();
        }
    }
}
