/*
 * Shows the price breakdown, item list and applied coupon of the inquiry received under "object",
 * without any network call. onCreate takes the items and coupon from that object, hands the list
 * to OrderMenuAdapter, and toggles between the content and an empty-state animation. setView then
 * writes the totals and calls setCouponData for the coupon row. The activity is registered on the
 * application's shared observer from onCreate to onDestroy and reloads the stored profile when a
 * user-login value is published.
 */
package com.jalrenex.parlourhubandoird.inquiry;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.jalrenex.parlourhubandoird.JalreNexApplication;
import com.jalrenex.parlourhubandoird.R;
import com.jalrenex.parlourhubandoird.adapter.OrderMenuAdapter;
import com.jalrenex.parlourhubandoird.common.ObserverID;
import com.jalrenex.parlourhubandoird.common.StoreUserData;
import com.jalrenex.parlourhubandoird.object.AddressObject;
import com.jalrenex.parlourhubandoird.object.CouponObject;
import com.jalrenex.parlourhubandoird.object.InquiryObject;
import com.jalrenex.parlourhubandoird.object.ProductObject;
import com.jalrenex.parlourhubandoird.object.ProfileObject;
import com.jalrenex.parlourhubandoird.views.DividerItemDecoration;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class InquiryMenuActivity extends AppCompatActivity implements Observer {

    AppCompatActivity act;
    CoordinatorLayout coordinatorLayout;
    LinearLayout lvMain, lvCoupon;
    RecyclerView rvOrderMenu;
    LottieAnimationView lottieNoData;

    TextView txtSubTotal, txtTax, txtDeliveryCharge, txtDiscount, txtTotal;
    TextView txtCouponT, txtCouponValue;

    /**
     * onCreate replaces this list with the inquiry's own list, so the adapter shows that same list
     * object.
     */
    ArrayList<ProductObject> arrItem = new ArrayList<>();
    OrderMenuAdapter adapter;
    LinearLayoutManager linearLayoutManager;
    DividerItemDecoration decoration;

    DecimalFormat decimalFormat;

    ArrayList<AddressObject> arrAddress = new ArrayList<>();

    /**
     * Taken from the inquiry. Null means no coupon was applied.
     */
    CouponObject objSelectedCoupon;

    InquiryObject objOrder;

    JalreNexApplication application;

    ProfileObject objProfile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiry_menu);
        act = this;
        application = JalreNexApplication.getInstance();
        application.getObserver().addObserver(this);
        // Both following lines dereference this, so the caller must put an InquiryObject under
        // "object".
        objOrder = (InquiryObject) getIntent().getSerializableExtra("object");
        objSelectedCoupon = objOrder.getObjCoupon();
        arrItem = objOrder.getArrItems();
        decimalFormat = new DecimalFormat("##.##");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Inquiry Detail");

        coordinatorLayout = findViewById(R.id.coordinator_Order_Menu);
        lvMain = findViewById(R.id.layout_Order_Menu_Main);
        lvCoupon = findViewById(R.id.layout_Order_Menu_Coupon);
        rvOrderMenu = findViewById(R.id.rv_Order_Menu);
        lottieNoData = findViewById(R.id.lottie_Order_Menu_NoData);
        txtSubTotal = findViewById(R.id.txt_Order_Menu_SubTotal);
        txtTax = findViewById(R.id.txt_Order_Menu_Tax);
        txtDeliveryCharge = findViewById(R.id.txt_Order_Menu_DeliveryCharge);
        txtDiscount = findViewById(R.id.txt_Order_Menu_Discount);
        txtTotal = findViewById(R.id.txt_Order_Menu_Total);
        txtCouponT = findViewById(R.id.txt_Order_Menu_Coupon_Title);
        txtCouponValue = findViewById(R.id.txt_Order_Menu_Coupon_Value);

        linearLayoutManager = (LinearLayoutManager) rvOrderMenu.getLayoutManager();
        adapter = new OrderMenuAdapter(act, arrItem);
        rvOrderMenu.setAdapter(adapter);

        // An empty item list hides the main content and shows only the animation.
        if (arrItem.size() <= 0) {
            lvMain.setVisibility(View.GONE);
            lottieNoData.setVisibility(View.VISIBLE);
        } else {
            lvMain.setVisibility(View.VISIBLE);
            lottieNoData.setVisibility(View.GONE);
        }
        setView();
    }

    private void setView() {
        txtSubTotal.setText(String.format("₹%.02f", objOrder.getSubTotal()));
        txtTax.setText(String.format("₹%.02f", objOrder.getTax()));
        // A zero or negative delivery charge reads "FREE". A charge of 40 reads "₹40.00".
        txtDeliveryCharge.setText(objOrder.getDeliveryCharge() > 0 ? String.format("₹%.02f", objOrder.getDeliveryCharge()) : "FREE");
        txtDiscount.setText(String.format("₹%.02f", objOrder.getDiscount()));
        txtTotal.setText(String.format("₹%.02f", objOrder.getTotalAmount()));
        setCouponData();
    }

    private void setCouponData() {
        // With no coupon, the value row is hidden and the title reads "Apply Coupon Code".
        if (objSelectedCoupon == null) {
            lvCoupon.setVisibility(View.GONE);
            txtCouponT.setText("Apply Coupon Code");
        } else {
            lvCoupon.setVisibility(View.VISIBLE);
            txtCouponT.setText("Applied Coupon Code");
            txtCouponValue.setText(objSelectedCoupon.getCode());
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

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
    public void update(Observable observable, Object o) {
        // Only nUserLogin is handled. The profile is reloaded from StoreUserData, and the
        // displayed views are left unchanged.
        if (application.getObserver().getValue() == ObserverID.nUserLogin) {
            StoreUserData userData = new StoreUserData();
            objProfile = userData.getUsers(act);
        }
    }
}
