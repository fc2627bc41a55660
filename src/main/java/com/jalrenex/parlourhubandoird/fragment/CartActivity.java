/*
 * Shows the cart saved on the device, lets the user change quantities, remove lines, apply a
 * coupon and pick a delivery address, and then sends the cart to the server as an inquiry. The
 * cart list is loaded from StoreCartArray, shown through ProductsAdapter, and rebuilt from the
 * server by refreshCartArray. Quantity edits and removals update the store and the in-memory list,
 * then call setData, which recomputes the totals in objOrder, posts a value to the application's
 * shared observer and redraws the amounts. Coupon and address results come back through
 * onActivityResult and the address request callbacks. Observer events for login and address
 * changes arrive through update, and the activity is registered with the observer in onCreate and
 * removed in onDestroy.
 */
package com.jalrenex.parlourhubandoird.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.jalrenex.parlourhubandoird.LoginActivity;
import com.jalrenex.parlourhubandoird.JalreNexApplication;
import com.jalrenex.parlourhubandoird.R;
import com.jalrenex.parlourhubandoird.adapter.AddressAdapter;
import com.jalrenex.parlourhubandoird.adapter.ProductsAdapter;
import com.jalrenex.parlourhubandoird.address.AddressActivity;
import com.jalrenex.parlourhubandoird.common.AppUtils;
import com.jalrenex.parlourhubandoird.common.Constant;
import com.jalrenex.parlourhubandoird.common.LocationConstant;
import com.jalrenex.parlourhubandoird.common.MyUtils;
import com.jalrenex.parlourhubandoird.common.NetworkUtil;
import com.jalrenex.parlourhubandoird.common.ObserverID;
import com.jalrenex.parlourhubandoird.common.StoreCartArray;
import com.jalrenex.parlourhubandoird.common.StoreUserData;
import com.jalrenex.parlourhubandoird.connection.ApiUrl;
import com.jalrenex.parlourhubandoird.connection.RequestID;
import com.jalrenex.parlourhubandoird.connection.ResponseCodeHandler;
import com.jalrenex.parlourhubandoird.connection.ResponseHandler;
import com.jalrenex.parlourhubandoird.inquiry.InquiryDetailActivity;
import com.jalrenex.parlourhubandoird.object.AddressObject;
import com.jalrenex.parlourhubandoird.object.CouponObject;
import com.jalrenex.parlourhubandoird.object.InquiryObject;
import com.jalrenex.parlourhubandoird.object.ProductObject;
import com.jalrenex.parlourhubandoird.object.ProfileObject;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Observer so it can register with the application's shared observable and react in
 * update to login and address events raised elsewhere.
 */
public class CartActivity extends AppCompatActivity implements Observer {

    /**
     * Always this activity; used as the Context for dialogs, stores, intents and requests,
     * including inside anonymous listeners.
     */
    AppCompatActivity act;
    JalreNexApplication application;
    CoordinatorLayout coordinatorLayout;
    LottieAnimationView lottieNoData;
    RecyclerView rvCart;
    LinearLayoutManager linearLayoutManager;
    ProductsAdapter adapter;
    /**
     * The working cart. The same list instance is given to the adapter and, in setData, to
     * objOrder. It is only cleared and refilled, never reassigned, so edits show in both without
     * re-wiring.
     */
    ArrayList<ProductObject> arrCartValue = new ArrayList<>();
    LinearLayout lvMain;
    TextView txtSubTotal, txtTax, txtDeliveryCharge, txtDiscount, txtTotal,
            txtAddress, txtShopName, txtDeliveryContactPerson,txtCouponT,txtCouponValue;
    AppCompatButton btnOrder;
    boolean isLoading;
    /**
     * Holds the order items and amounts. It is created in onCreate and recomputed by setData, and
     * bookInquiry reads the amounts it sends from here.
     */
    InquiryObject objOrder;
    /**
     * The stored user. Null or not logged in means actions that need an account open the login
     * screen or show an alert. It is reloaded in update, and setDefaultAddress replaces its
     * address and franchise.
     */
    ProfileObject objProfile;
    ImageView imgAddAddress;

    /**
     * Request codes for startActivityForResult, matched in onActivityResult. LOGIN_REQUEST has no
     * branch there; a login is picked up through the observer's nUserLogin event in update.
     */
    private static final int ADD_ADDRESS = 1;
    private static final int CHANGE_ADDRESS = 2;
    private static final int LOGIN_REQUEST = 3;
    private static final int PICK_COUPON = 4;
    private static final int REQUEST_DETAIL = 5;
    /**
     * Kept in a field so the confirmation dialog and the setDefaultAddress callback can dismiss
     * whichever picker is currently shown.
     */
    Dialog dlgAddress;
    /**
     * Stays null until showAddressDialog first runs. onActivityResult uses this to choose between
     * refreshing an open list and opening the picker.
     */
    AddressAdapter addressAdapter;
    /**
     * Filled by getAddress; an address added through AddressActivity is inserted at index 0.
     */
    ArrayList<AddressObject> arrAddress = new ArrayList<>();
    /**
     * Null means no coupon. Otherwise its value is taken as a flat discount in setData and its id
     * is sent in bookInquiry.
     */
    CouponObject objSelectedCoupon;
    DecimalFormat decimalFormat;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        act = this;
        application = JalreNexApplication.getInstance();
        // Must be paired with deleteObserver in onDestroy, or the shared observable keeps calling
        // this finished activity.
        application.getObserver().addObserver(this);

        objProfile = new StoreUserData().getUsers(act);
        // Copies the stored cart into the working list once. Later changes are written to both the
        // store and this list.
        arrCartValue.addAll(StoreCartArray.getArrayList(act));
        MyUtils.Log("Array Size : " + StoreCartArray.getArrayList(act).size());

        objOrder = new InquiryObject();
        objOrder.setPaymentStatus(2);
        objOrder.setPaymentType(1);

        decimalFormat = new DecimalFormat("##.##");

        //======= Action Bar =======
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Cart");
        //======= Action Bar =======

        coordinatorLayout = findViewById(R.id.coordinator_Cart);
        lvMain = findViewById(R.id.layout_Cart_Main);
        rvCart = findViewById(R.id.rv_Cart);
        lottieNoData = findViewById(R.id.lottie_Cart_NoData);
        txtSubTotal = findViewById(R.id.txt_Cart_SubTotal);
        txtTax = findViewById(R.id.txt_Cart_Tax);
        txtShopName = findViewById(R.id.txt_Cart_ShopName);
        txtDeliveryContactPerson = findViewById(R.id.txt_Cart_ContactPerson);
        txtDeliveryCharge = findViewById(R.id.txt_Cart_DeliveryCharge);
        txtDiscount = findViewById(R.id.txt_Cart_Discount);
        txtTotal = findViewById(R.id.txt_Cart_Total);
        txtAddress = findViewById(R.id.txt_Cart_Address);
        txtCouponT = findViewById(R.id.txt_Cart_Coupon_Title);
        txtCouponValue = findViewById(R.id.txt_Cart_Coupon_Value);
        imgAddAddress = findViewById(R.id.img_Cart_Address_Add);
        btnOrder = findViewById(R.id.btn_Cart_Order);

        // The layout manager comes from the layout XML; this cast expects it to be a
        // LinearLayoutManager.
        linearLayoutManager = (LinearLayoutManager) rvCart.getLayoutManager();
        adapter = new ProductsAdapter(act, arrCartValue, ProductsAdapter.CART);
        rvCart.setAdapter(adapter);
        // The in-memory quantity drops only if StoreCartArray.minItem accepts the decrement.
        // setData runs either way, so totals and observers are refreshed on every tap.
        adapter.setOnItemMinClickListener(new ProductsAdapter.OnItemMinClickListener() {
            @Override
            public void onItemMinClick(View item, int position) {
                ProductObject objProduct = arrCartValue.get(position);
                if (StoreCartArray.minItem(act, objProduct)) {
                    arrCartValue.get(position).setQuantity(objProduct.getQuantity() - 1);
                    adapter.notifyDataSetChanged();
                }
                setData();
            }
        });
        // Mirrors the minus handler, with maxItem deciding whether the stored quantity may grow.
        adapter.setOnItemPlusClickListener(new ProductsAdapter.OnItemPlusClickListener() {
            @Override
            public void onItemPlusClick(View item, int position) {
                ProductObject objProduct = arrCartValue.get(position);
                if (StoreCartArray.maxItem(act, objProduct)) {
                    arrCartValue.get(position).setQuantity(objProduct.getQuantity() + 1);
                    adapter.notifyDataSetChanged();
                }
                setData();
            }
        });
        // Removal is not immediate; it waits for the user to confirm in
        // showConfirmationRemoveItemDialog.
        adapter.setOnItemRemoveClickListener(new ProductsAdapter.OnItemRemoveClickListener() {
            @Override
            public void OnItemRemoveClick(View v, int position) {
                MyUtils.Log("onItemRemoveClick");
                showConfirmationRemoveItemDialog(position);
            }
        });

        // The typed-quantity dialog opens only for products with stock above 10. For stock of 10
        // or less this tap does nothing, and only plus and minus change the count.
        adapter.setOnItemQuantityClickListener(new ProductsAdapter.OnItemQuantityClickListener() {
            @Override
            public void OnItemQuantityClick(View v, final int position) {
                if (arrCartValue.get(position).getStock() > 10) {
                    showQuantityDialog(position);
                }
            }
        });

        // Without login this only shows an alert; the address row and coupon row open the login
        // screen instead.
        imgAddAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (objProfile != null && objProfile.getIsLogin()) {
                    Intent intent = new Intent(act, AddressActivity.class);
                    startActivityForResult(intent, ADD_ADDRESS);
                } else {
                    MyUtils.showAlertDialog(act, getString(R.string.login_validation));
                }
            }
        });

        // When logged in, the picker shows arrAddress as already loaded, for example by
        // getAddress(true) in onCreate.
        findViewById(R.id.layout_Cart_Address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (objProfile != null && objProfile.getIsLogin()) {
                    showAddressDialog();
                } else {
                    Intent intent = new Intent(act, LoginActivity.class);
                    startActivityForResult(intent, LOGIN_REQUEST);
                }
            }
        });

        // Forwards to txtCouponValue's listener so the row, the title and the value all act the
        // same. callOnClick runs that listener even while txtCouponValue is GONE.
        findViewById(R.id.layout_Cart_Coupon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtCouponValue.callOnClick();
            }
        });

        txtCouponT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtCouponValue.callOnClick();
            }
        });

        // The picked coupon comes back in onActivityResult under PICK_COUPON. A cancelled pick
        // clears any applied coupon.
        txtCouponValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (objProfile != null && objProfile.getIsLogin()) {
                    Intent intent = new Intent(act, CouponActivity.class);
                    startActivityForResult(intent, PICK_COUPON);

                } else {
                    Intent intent = new Intent(act, LoginActivity.class);
                    startActivityForResult(intent, LOGIN_REQUEST);
                }
            }
        });

        btnOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The checks run in this order and each stops the order: network, minimum cart
                // value, login, franchise, address, then a non-empty item list.
                if (!NetworkUtil.getConnectivityStatus(act)) {
                    MyUtils.showAlertDialog(act, getString(R.string.network));
                    return;
                }

                // Uses the subtotal from the last setData, which counts only available products.
                // For example, with a minimum of 500 and a subtotal of 480 the order is blocked.
                if (objOrder.getSubTotal() < AppUtils.getMinCartValue(act)) {
                    MyUtils.showAlertDialog(act,
                            String.format("You should have at least %s %d/- cart value for place inquiry.", "\u20B9", AppUtils.getMinCartValue(act)));
                    return;
                }

                if (objProfile == null || !objProfile.getIsLogin()) {
                    Intent intent = new Intent(act, LoginActivity.class);
                    startActivityForResult(intent, LOGIN_REQUEST);
                    return;
                }

                // Runs before the address-id check. A saved address with no franchise, or a
                // franchise id of 0 or less, gets the no-franchise message; a missing address
                // falls through to the next check.
                if (objProfile.getObjAddress() != null && (objProfile.getObjAddress().getObjFranchise() == null || objProfile.getObjAddress().getObjFranchise().getId() <= 0)) {
                    MyUtils.showAlertDialog(act, getString(R.string.no_franchise_available));
                    return;
                }

                if (objProfile.getObjAddress() == null || objProfile.getObjAddress().getId() <= 0) {
                    MyUtils.showAlertDialog(act, getString(R.string.delivery_address_validation));
                    return;
                }


                // objOrder's items are the same list as arrCartValue, set in setData. Lines with
                // quantity 0, and products not available, which the amounts leave out too, are left
                // out, so such a cart ends up as an empty array.
                JSONArray array = new JSONArray();
                try {
                    if (objOrder.getArrItems().size() > 0) {

                        for (int i = 0; i < objOrder.getArrItems().size(); i++) {
                            ProductObject objProduct = objOrder.getArrItems().get(i);
                            if (objProduct.getQuantity() > 0 && objProduct.getIsProductAvailable()) {
                                JSONObject object1 = new JSONObject();
                                object1.put(ApiUrl.strParamAddInquiryProductId, String.valueOf(objProduct.getId()));
                                object1.put(ApiUrl.strParamAddInquiryProductPrice, String.valueOf(objProduct.getPrice()));
                                object1.put(ApiUrl.strParamAddInquiryProductQty, String.valueOf(objProduct.getQuantity()));
                                array.put(object1);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Reached when every line has quantity 0 or is unavailable, or when the cart is
                // empty.
                if(array.length() <= 0) {
                    MyUtils.showAlertDialog(act,"Please add items in cart");
                    return;
                }

                if (objProfile != null && objProfile.getIsLogin()) {
                    // Drops any queued request tagged nGetCartAddress before asking for
                    // confirmation.
                    JalreNexApplication.getInstance().cancelPendingRequests(RequestID.nGetCartAddress);
                    showConfirmationDialog(array);
                } else {
                    Intent intent = new Intent(act, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });

        // The empty-state choice is made only here, from the stored cart. setData does not change
        // these visibilities, so removing the last line later leaves the main layout shown.
        if (arrCartValue.size() <= 0) {
            lvMain.setVisibility(View.GONE);
            lottieNoData.setVisibility(View.VISIBLE);
        } else {
            lvMain.setVisibility(View.VISIBLE);
            lottieNoData.setVisibility(View.GONE);
        }
        // Also calls setData, so totals and the coupon row are drawn even when offline.
        setCouponData();

        if (NetworkUtil.getConnectivityStatus(act)) {
            // refreshCartArray is asynchronous. The setData right after it shows totals from the
            // stored cart until the server's list replaces it.
            refreshCartArray();
            setData();
            if (objProfile != null && objProfile.getIsLogin()) {
                // isFirstTime true only fills arrAddress quietly; it does not open the picker or
                // the add-address screen.
                getAddress(true);
                setAddress();
            }
        } else {
            MyUtils.showAlertDialog(act, getString(R.string.network));
        }
    }

    /**
     * Sums price times quantity over available products only; the discount is the coupon value,
     * and tax and delivery are fixed at 0. Example: 50 × 2 available plus 30 × 1 unavailable gives
     * a subtotal of 100; with a coupon of 20 the total is 100 + 0 + 0 − 20 = 80.
     */
    private void setData() {
        float subTotal = 0;
        if (arrCartValue.size() > 0) {
            for (ProductObject objProduct : arrCartValue) {
                if (objProduct.getIsProductAvailable()) {
                    subTotal += objProduct.getPrice() * objProduct.getQuantity();
                }
            }
        }
        // Hands objOrder the same list, so the order button later reads the current quantities and
        // availability.
        objOrder.setArrItems(arrCartValue);
        if (objSelectedCoupon != null) {
            objOrder.setDiscount(objSelectedCoupon.getValue());
        } else {
            objOrder.setDiscount(0);
        }
        objOrder.setSubTotal(subTotal);
        objOrder.setTax(0);
        objOrder.setDeliveryCharge(0);
        objOrder.setTotalAmount((objOrder.getSubTotal() + objOrder.getTax() + objOrder.getDeliveryCharge()) - objOrder.getDiscount());
        // Posts nCartValueChanged to the shared observer on every recompute. This activity's own
        // update does not act on that value.
        application.getObserver().setValue(ObserverID.nCartValueChanged);
        setView();
    }

    private void setView() {
        // Formats with two decimals after the rupee sign. For example, 80 becomes "₹80.00" and
        // 12.5 becomes "₹12.50".
        txtSubTotal.setText(String.format("\u20B9%.02f", objOrder.getSubTotal()));
        txtTax.setText(String.format("\u20B9%.02f", objOrder.getTax()));
        // A delivery charge of 0, which setData always sets, is shown as "FREE".
        txtDeliveryCharge.setText(objOrder.getDeliveryCharge() > 0 ? String.format("\u20B9%.02f", objOrder.getDeliveryCharge()) : "FREE");
        txtDiscount.setText(String.format("\u20B9%.02f", objOrder.getDiscount()));
        txtTotal.setText(String.format("\u20B9%.02f", objOrder.getTotalAmount()));
    }

    /**
     * Expects objProfile to be non-null; callers check login first. With no address only the
     * address text is cleared, and the shop name and contact keep their previous text.
     */
    private void setAddress() {
        if (objProfile.getObjAddress() != null) {
            txtShopName.setText(objProfile.getObjAddress().getShopName());
            txtDeliveryContactPerson.setText(objProfile.getObjAddress().getShopContactPerson());
            txtAddress.setText(LocationConstant.getFullAddress(objProfile.getObjAddress()));
        } else {
            txtAddress.setText("");
        }
    }

    /**
     * Updates the coupon row, then calls setData so the discount is applied to, or removed from,
     * the totals.
     */
    private void setCouponData() {
        if (objSelectedCoupon == null) {
            txtCouponValue.setVisibility(View.GONE);
            txtCouponT.setText("Apply Coupon Code");
        } else {
            txtCouponValue.setVisibility(View.VISIBLE);
            txtCouponT.setText("Applied Coupon Code");
            txtCouponValue.setText(objSelectedCoupon.getCode());
        }
        setData();
    }

    /**
     * The position is fixed when the dialog opens. On Yes the item is removed from the store
     * before the list, then totals are recomputed.
     */
    public void showConfirmationRemoveItemDialog(final int position) {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(act);
        alertDialog.setTitle(R.string.app_name);
        alertDialog.setMessage("Are you sure you want to remove " + arrCartValue.get(position).getName() + "?");
        alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ProductObject objCartValue = arrCartValue.get(position);
                StoreCartArray.removeItem(act, objCartValue);
                arrCartValue.remove(position);
                adapter.notifyDataSetChanged();
                setData();
            }
        });

        alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        // Shown through runOnUiThread. A BadTokenException, thrown when the activity's window is
        // no longer valid, is caught so the screen does not crash.
        act.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    if (alertDialog != null) {
                        alertDialog.create().show();
                    }
                } catch (WindowManager.BadTokenException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Cannot be cancelled by the back key or other cancel paths, yet a touch outside still closes
     * it. The key listener below closes it on back.
     */
    public void showQuantityDialog(final int position) {
        final Dialog dlgQty = new Dialog(act, R.style.AlertDialogCustom);
        dlgQty.setCancelable(false);
        dlgQty.setCanceledOnTouchOutside(true);
        dlgQty.setContentView(R.layout.dialog_manual_quantity);
        dlgQty.getWindow().getAttributes().windowAnimations = android.R.style.Animation_Dialog;
        dlgQty.getWindow().setBackgroundDrawableResource(R.color.transparent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            dlgQty.getWindow().setStatusBarColor(getResources().getColor(R.color.white, act.getTheme()));
        }

        AppCompatImageView imgQty = dlgQty.findViewById(R.id.img_Dlg_Manual_Qty);
        AppCompatTextView txtTitle = dlgQty.findViewById(R.id.txt_Dlg_Manual_Qty_Title);
        final AppCompatEditText edtQty = dlgQty.findViewById(R.id.edt_Dlg_Manual_Qty);
        AppCompatButton button = dlgQty.findViewById(R.id.btn_Dlg_Manual_Qty_Save);

        final ProductObject obj = arrCartValue.get(position);
        try {
            // Loads at screen width minus 60dp with the original height. If Glide throws
            // IllegalArgumentException, the image is cleared instead.
            Glide.with(act)
                    .load(obj.getImage())
                    .placeholder(R.drawable.ic_placeholder)
                    .override(Constant.nWidth - Constant.dpToPx(act, 60), Target.SIZE_ORIGINAL)
                    .centerCrop()
                    .into(imgQty);
        } catch (IllegalArgumentException e) {
            imgQty.setImageBitmap(null);
        }
        txtTitle.setText(obj.getName());
        edtQty.setText(String.format("%d", obj.getQuantity()));

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input just closes the dialog with no change. Non-numeric input, or more
                // than stock, shows a toast and keeps the dialog open. Example: with stock 25,
                // typing 30 is rejected and 20 is saved. Only the upper bound is checked, so 0 is
                // saved; such a line then adds nothing to the subtotal and is left out of the
                // order.
                if (edtQty.getText().toString().length() > 0) {
                    int qty;
                    try {
                        qty = Integer.parseInt(edtQty.getText().toString());
                    } catch (NumberFormatException e) {
                        Toast.makeText(act, "Please enter valid quantity", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    MyUtils.Log("qty : " + qty);
                    if (qty > obj.getStock()) {
                        Toast.makeText(act, "Please enter valid quantity", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Writes to the store first, then mirrors the same quantity into the in-memory
                    // list before recomputing.
                    StoreCartArray.customCountItem(act, obj, qty);
                    arrCartValue.get(position).setQuantity(qty);
                    adapter.notifyDataSetChanged();
                    setData();
                }
                dlgQty.dismiss();
            }
        });

        dlgQty.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dlgQty.dismiss();
                    return true;
                }
                return false;
            }
        });
        dlgQty.show();
    }

    /**
     * On Yes, sends the item array that the order button already built and checked.
     */
    public void showConfirmationDialog(final JSONArray arr) {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(act);
        alertDialog.setTitle(R.string.app_name);
        alertDialog.setMessage("Are you sure you want to place this inquiry?");
        alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                bookInquiry(arr);
            }
        });

        alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        act.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    if (alertDialog != null) {
                        alertDialog.create().show();
                    }
                } catch (WindowManager.BadTokenException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds the inquiry body from the profile's address and franchise, which the order button
     * checked, and from objOrder's amounts, all as strings. With no coupon the coupon id is an
     * empty string, and the customer note is always empty.
     */
    private void bookInquiry(final JSONArray array) {

        MyUtils.showProgress(act, getString(R.string.loading));

        JSONObject object = new JSONObject();
        try {

            object.put(ApiUrl.strParamAddInquiryFranchiseId, String.valueOf(objProfile.getObjAddress().getObjFranchise().getId()));
            object.put(ApiUrl.strParamAddInquiryAddressId, String.valueOf(objProfile.getObjAddress().getId()));
            object.put(ApiUrl.strParamAddInquiryCouponId, objSelectedCoupon != null ? String.valueOf(objSelectedCoupon.getId()) : "");
            object.put(ApiUrl.strParamAddInquiryCartAmount, String.valueOf(objOrder.getSubTotal()));
            object.put(ApiUrl.strParamAddInquiryDiscountAmount, String.valueOf(objOrder.getDiscount()));
            object.put(ApiUrl.strParamAddInquiryFinalAmount, String.valueOf(objOrder.getTotalAmount()));
            object.put(ApiUrl.strParamAddInquiryCustomerNote, "");
            object.put(ApiUrl.strParamAddInquiryProduct, array);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MyUtils.Log("bookInquiry Param : " + object.toString());
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, ApiUrl.strUrlAddInquiry, object,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        MyUtils.dismissProgress();
                        MyUtils.Log("bookInquiry : " + response.toString());
                        // Success is decided in two steps: the top-level status, then an inner
                        // status under data. Inner status 1 is success, 2 means stock is short,
                        // and any other inner value does nothing beyond closing the progress
                        // dialog.
                        if (ResponseHandler.getBool(response, ApiUrl.strStatus)) {
                            JSONObject jsonObject = ResponseHandler.getJSONObject(response, ApiUrl.strData);
                            if (ResponseHandler.getInt(jsonObject, ApiUrl.strStatus) == 1) {
                                // Clears the stored cart and tells observers about the new inquiry
                                // before opening its detail screen. The order object is read from
                                // data nested inside data.
                                StoreCartArray.clearPref(act);
                                application.getObserver().setValue(ObserverID.nInquiryAdded);
                                Intent intent = new Intent(act, InquiryDetailActivity.class);
                                intent.putExtra("object", ResponseHandler.getOrderObject(ResponseHandler.getJSONObject(ResponseHandler.getJSONObject(response, ApiUrl.strData), ApiUrl.strData)));
                                startActivityForResult(intent, REQUEST_DETAIL);
                            } else if(ResponseHandler.getInt(jsonObject, ApiUrl.strStatus) == 2) {
                                // Lets the user reload the cart from the server so quantities
                                // match the stock that is currently available.
                                showRefreshCartDialog();
                            }
                        } else {
                            ResponseCodeHandler.checkCode(act, response, true);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyUtils.dismissProgress();
                MyUtils.Log("bookInquiry Error : " + error.toString());
                ResponseCodeHandler.checkNetworkCode(act, error, true);
            }
        }) {
            public Map<String, String> getHeaders() {
                return JalreNexApplication.getHeader();
            }
        };
        // Cancels any earlier request with the same tag before queueing, so only one inquiry
        // request is pending at a time.
        JalreNexApplication.getInstance().cancelPendingRequests(RequestID.nBookInquiry);
        JalreNexApplication.getInstance().addToRequestQueue(request, RequestID.nBookInquiry);
    }

    public void showRefreshCartDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(act);
        builder.setTitle(R.string.app_name);
        builder.setMessage("Your requested stock is not available.\n\nPress ok to refresh your cart with currently available stock.");
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                refreshCartArray();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        androidx.appcompat.app.AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Asks the server for current data on every cart product id, using the franchise stored on the
     * profile, not the address's franchise. An empty cart returns early with no request and no
     * progress dialog.
     */
    private void refreshCartArray() {
        if (arrCartValue.size() <= 0) {
            return;
        }

        MyUtils.showProgress(act, getString(R.string.loading));

        JSONObject object = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            for (ProductObject objCartValue : arrCartValue) {
                JSONObject object1 = new JSONObject();
                object1.put(ApiUrl.strParamRefreshCastId, objCartValue.getId());
                array.put(object1);
            }
            object.put(ApiUrl.strParamRefreshProduct, array);
            object.put(ApiUrl.strParamRefreshFranchiseId, String.valueOf(objProfile.getObjFranchise().getId()));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        MyUtils.Log("refreshCartArray Param : " + object.toString());
        @SuppressLint("NotifyDataSetChanged") JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, ApiUrl.strUrlRefreshCart, object,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        MyUtils.dismissProgress();
                        isLoading = false;
                        MyUtils.Log("refreshCartArray Response : " + response);
                        if (ResponseHandler.getBool(response, ApiUrl.strStatus)) {
                            // On success the list is replaced by what StoreCartArray.refreshArray
                            // returns for the server's products, then redrawn and the totals
                            // recomputed.
                            arrCartValue.clear();
                            arrCartValue.addAll(StoreCartArray.refreshArray(act, ResponseHandler.getProductArray(ResponseHandler.getJSONArray(response, ApiUrl.strData))));
                            adapter.notifyDataSetChanged();
                            setData();
                        } else {
                            ResponseCodeHandler.checkCode(act, response, true);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        MyUtils.dismissProgress();
                        MyUtils.Log("refreshCartArray error : " + error.getMessage());
                        isLoading = false;
                        ResponseCodeHandler.checkNetworkCode(act, error, true);
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                return JalreNexApplication.getHeader();
            }
        };
        // Replaces any pending refresh, so a second call, for example after an address change,
        // wins over an earlier one.
        JalreNexApplication.getInstance().cancelPendingRequests(RequestID.nRefreshCart);
        JalreNexApplication.getInstance().addToRequestQueue(jsonObjectRequest, RequestID.nRefreshCart);
    }

    /**
     * Builds a new dialog and adapter each time, replacing dlgAddress and addressAdapter, over the
     * shared arrAddress list.
     */
    public void showAddressDialog() {

        dlgAddress = new Dialog(act, R.style.AlertDialogCustom);
        dlgAddress.setCancelable(false);
        dlgAddress.setContentView(R.layout.dialog_select_address);
        dlgAddress.getWindow().getAttributes().windowAnimations = android.R.style.Animation_Dialog;
        dlgAddress.getWindow().setBackgroundDrawableResource(R.color.transparent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            dlgAddress.getWindow().setStatusBarColor(getResources().getColor(R.color.white, act.getTheme()));
        }

        RecyclerView rvAddress = dlgAddress.findViewById(R.id.rv_Dlg_Select_Address);
        AppCompatImageView imgAdd = dlgAddress.findViewById(R.id.img_Dlg_Add);

        imgAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(act, AddressActivity.class);
                intent.putExtra("isFromCart", true);
                startActivityForResult(intent, ADD_ADDRESS);
            }
        });

        addressAdapter = new AddressAdapter(act, arrAddress);
        rvAddress.setAdapter(addressAdapter);
        addressAdapter.setOnItemClickListener(new AddressAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                final AddressObject objAddress = arrAddress.get(position);
                // An address with no pin, or a pin id of 0 or less, is refused with a not-serving
                // message.
                if (objAddress.getObjPin() == null || objAddress.getObjPin().getId() <= 0) {
                    MyUtils.showAlertDialog(act, getString(R.string.temporary_we_are_not_serving));
                    return;
                }

                // Choosing the address that is already the profile's address just closes the
                // picker. Any other address is sent to setDefaultAddress straight away, without a
                // confirmation step.
                if (objProfile.getObjAddress() != null && objProfile.getObjAddress().getId() == objAddress.getId()) {
                    dlgAddress.dismiss();
                } else {
                    if (NetworkUtil.getConnectivityStatus(act)) {
                        setDefaultAddress(objAddress);
                    } else {
                        MyUtils.showAlertDialog(act, getString(R.string.network));
                    }
                }
            }
        });

        // On back, if there is exactly one address it is sent as the default, even when it already
        // is, before the picker closes.
        dlgAddress.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {

                    if (arrAddress.size() == 1) {
                        setDefaultAddress(arrAddress.get(0));
                    }
                    dlgAddress.dismiss();
                    return true;
                }
                return false;
            }
        });
        dlgAddress.show();
    }

    /**
     * Closes the picker first, then sets the chosen address as default only when the network is
     * up.
     */
    public void showAddressConfirmationDialog(final AddressObject addressObject) {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(act);
        alertDialog.setTitle(R.string.app_name);
        alertDialog.setMessage("Are you sure you want to choose this address?\n\nOnce you choose it you can not change it again.");
        alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dlgAddress.dismiss();
                if (NetworkUtil.getConnectivityStatus(act)) {
                    setDefaultAddress(addressObject);
                } else {
                    MyUtils.showAlertDialog(act, getString(R.string.network));
                }
            }
        });

        alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        act.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    if (alertDialog != null) {
                        alertDialog.create().show();
                    }
                } catch (WindowManager.BadTokenException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Clears arrAddress in the success callback before checking status, so a false status leaves
     * the list empty; the error callback leaves it as it was. With isFirstTime false, as after
     * login, it opens the picker when there are addresses, or the add-address screen when there
     * are none.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void getAddress(final boolean isFirstTime) {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, ApiUrl.strUrlGetAddress, null,
                response -> {

                    arrAddress.clear();
                    MyUtils.Log("getAddress : " + response.toString());
                    if (ResponseHandler.getBool(response, ApiUrl.strStatus)) {
                        JSONArray arrData = ResponseHandler.getJSONArray(response, ApiUrl.strData);
                        arrAddress.addAll(ResponseHandler.getUserAddress(arrData));
                        if (!isFirstTime) {
                            if (objProfile != null && objProfile.getIsLogin() && arrAddress.size() > 0) {
                                showAddressDialog();
                            } else {
                                Intent intent = new Intent(act, AddressActivity.class);
                                intent.putExtra("isFromCart", true);
                                startActivityForResult(intent, ADD_ADDRESS);
                            }
                            // Redraws the profile's current address after opening the picker or
                            // add-address screen; the network and login checks run again here.
                            if (NetworkUtil.getConnectivityStatus(act)) {
                                if (objProfile != null && objProfile.getIsLogin()) {
                                    setAddress();
                                }
                            }
                        }
                    } else {
                        ResponseCodeHandler.checkCode(act, response, true);
                    }

                }, error -> {
            MyUtils.Log("getAddress Error : " + error.toString());
            ResponseCodeHandler.checkNetworkCode(act, error, true);
        }) {
            public Map<String, String> getHeaders() {
                return JalreNexApplication.getHeader();
            }

        };
        JalreNexApplication.getInstance().cancelPendingRequests(RequestID.nGetAddress);
        JalreNexApplication.getInstance().addToRequestQueue(jsonObjectRequest, RequestID.nGetAddress);
    }

    /**
     * Sends the address id appended to the URL. The success callback closes the picker before
     * reading the status.
     */
    private void setDefaultAddress(final AddressObject objAddress) {

        MyUtils.showProgress(act, getString(R.string.loading));

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                ApiUrl.strUrlSetDefaultAddress + objAddress.getId(),
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (dlgAddress != null && dlgAddress.isShowing()) {
                    dlgAddress.dismiss();
                }
                MyUtils.dismissProgress();
                MyUtils.Log("setDefaultAddress : " + response.toString());
                if (ResponseHandler.getBool(response, ApiUrl.strStatus)) {
                    ResponseHandler.getJSONObject(response, ApiUrl.strData);
                    // Updates the in-memory profile. It is saved, the cart refreshed for the new
                    // franchise, nFranchiseChanged posted and the address redrawn only when the
                    // address has a franchise with an id above 0; otherwise the change stays in
                    // memory only.
                    objProfile.setObjAddress(objAddress);
                    objProfile.setObjFranchise(objAddress.getObjFranchise());
                    if (objProfile.getObjFranchise() != null && objProfile.getObjFranchise().getId() > 0) {
                        new StoreUserData().saveUser(act, objProfile);
                        refreshCartArray();
                        application.getObserver().setValue(ObserverID.nFranchiseChanged);
                        setAddress();
                    }
                } else {
                    ResponseCodeHandler.checkCode(act, response, true);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyUtils.dismissProgress();
                MyUtils.Log("setDefaultAddress Error : " + error.toString());
                ResponseCodeHandler.checkNetworkCode(act, error, true);
            }
        }) {
            public Map<String, String> getHeaders() {
                return JalreNexApplication.getHeader();
            }
        };
        JalreNexApplication.getInstance().cancelPendingRequests(RequestID.nSetDefaultAddress);
        JalreNexApplication.getInstance().addToRequestQueue(jsonObjectRequest, RequestID.nSetDefaultAddress);
    }

    /**
     * Every result read here comes in the "object" extra. REQUEST_DETAIL passes isOrderDone back
     * to the caller and closes this screen. A new address goes to the top of the list; if the
     * picker was never built, it is opened.
     */
    @SuppressLint("NotifyDataSetChanged")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == PICK_COUPON) {
                objSelectedCoupon = (CouponObject) data.getSerializableExtra("object");
                setCouponData();
            } else if (requestCode == REQUEST_DETAIL) {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("isOrderDone", true);
                setResult(RESULT_OK, returnIntent);
                onBackPressed();
            } else if (requestCode == ADD_ADDRESS) {
                AddressObject objAddress = (AddressObject) data.getSerializableExtra("object");
                arrAddress.add(0, objAddress);
                if (addressAdapter != null) {
                    addressAdapter.notifyDataSetChanged();
                } else {
                    showAddressDialog();
                }
            }
        } else if (resultCode == RESULT_CANCELED){
            if (requestCode == PICK_COUPON) {
                objSelectedCoupon = null;
                setCouponData();
            }
        }
    }

    /**
     * The toolbar up arrow acts like the back key.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return (super.onOptionsItemSelected(item));
    }

    /**
     * Reads the shared observable's current value, not arg. A login reloads the profile and
     * fetches addresses with isFirstTime false. Address changes, deletions and default changes
     * reload the profile and redraw the address when online. Other values, including those this
     * screen posts itself, match neither branch.
     */
    @Override
    public void update(Observable o, Object arg) {
        if (application.getObserver().getValue() == ObserverID.nUserLogin) {
            objProfile = new StoreUserData().getUsers(act);
            if (objProfile != null && objProfile.getIsLogin()) {
                getAddress(false);
            }
        }
        else if (application.getObserver().getValue() == ObserverID.nAddressChanged ||
                application.getObserver().getValue() == ObserverID.nAddressDeleted ||
                application.getObserver().getValue() == ObserverID.nAddressSetDefault) {
            objProfile = new StoreUserData().getUsers(act);
            if (NetworkUtil.getConnectivityStatus(act)) {
                if (objProfile != null && objProfile.getIsLogin()) {
                    setAddress();
                }
            }
        }
    }

    /**
     * Unregisters from the shared observer, the counterpart of addObserver in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        application.getObserver().deleteObserver(this);
    }
}
