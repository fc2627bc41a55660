/*
 * Shows one product passed in through the intent extra "object" and lets the user view its offers,
 * bookmark it and change its cart quantity. On start the product is swapped for the matching entry
 * in the stored cart, rendered at once, and then refreshed from the server when a connection is
 * available. Quantity changes go through StoreCartArray first; then objProduct and the buttons are
 * updated, and a cart-changed event is broadcast on the application observer. The activity also
 * listens on that observer for a login event so it can refetch with the new profile. On back, the
 * updated product is returned to the caller as the result.
 */
package com.jalrenex.parlourhubandoird.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.github.florent37.shapeofview.shapes.DiagonalView;
import com.google.android.material.appbar.AppBarLayout;
import com.jalrenex.parlourhubandoird.LoginActivity;
import com.jalrenex.parlourhubandoird.JalreNexApplication;
import com.jalrenex.parlourhubandoird.R;
import com.jalrenex.parlourhubandoird.adapter.OfferAdapter;
import com.jalrenex.parlourhubandoird.common.Constant;
import com.jalrenex.parlourhubandoird.common.MyUtils;
import com.jalrenex.parlourhubandoird.common.NetworkUtil;
import com.jalrenex.parlourhubandoird.common.ObserverID;
import com.jalrenex.parlourhubandoird.common.StoreCartArray;
import com.jalrenex.parlourhubandoird.common.StoreUserData;
import com.jalrenex.parlourhubandoird.connection.ApiUrl;
import com.jalrenex.parlourhubandoird.connection.RequestID;
import com.jalrenex.parlourhubandoird.connection.ResponseCodeHandler;
import com.jalrenex.parlourhubandoird.connection.ResponseHandler;
import com.jalrenex.parlourhubandoird.object.OfferObject;
import com.jalrenex.parlourhubandoird.object.ProductObject;
import com.jalrenex.parlourhubandoird.object.ProfileObject;
import com.jalrenex.parlourhubandoird.views.RecyclerItemDecorator;
import com.varunest.sparkbutton.SparkButton;
import com.varunest.sparkbutton.SparkEventListener;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import com.yarolegovich.discretescrollview.InfiniteScrollAdapter;
import com.yarolegovich.discretescrollview.transform.ScaleTransformer;

import java.util.ArrayList;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered with the application-wide observer from onCreate until onDestroy, so it can react to
 * login events raised elsewhere.
 */
public class ProductDetailActivity extends AppCompatActivity implements Observer {

    AppCompatActivity act;
    JalreNexApplication application;
    ProfileObject objProfile;

    /**
     * Snapshot of the stored cart taken once in onCreate; getProductObjectFromCart searches it by
     * product id.
     */
    ArrayList<ProductObject> arrCart = new ArrayList<>();
    /**
     * Shared by reference with offerAdapter, so it is only ever cleared and refilled in place;
     * assigning a new list would leave the adapter showing the old one.
     */
    ArrayList<OfferObject> arrOffer = new ArrayList<>();

    /**
     * May be replaced several times: first by the intent extra, then by the cart entry with the
     * same id, then by the server copy. Every quantity and wishlist edit goes to whichever
     * instance is current.
     */
    ProductObject objProduct;
    private AppCompatImageView imgCover;
    private AppBarLayout appBarLayout;
    private DiagonalView arcCover;
    private AppCompatTextView txtTitle;
    private AppCompatTextView txtPrice;
    private AppCompatTextView txtStock;
    private AppCompatTextView txtDecription;
    private AppCompatTextView txtQuantity;
    private SparkButton btnLike;
    private DiscreteScrollView itemPicker;
    private LinearLayout lvPrice;
    private LinearLayout lvStock;
    private LinearLayout lvDescription;
    private LinearLayout lvOffer;

    private AppCompatImageView btnMin, btnMax;
    private CardView cvMin, cvMax;
    private OfferAdapter offerAdapter;
    private InfiniteScrollAdapter infOfferAdapter;
    StoreCartArray cartArray;

    /**
     * Set only when a bookmark request gets a reply; onBackPressed reads it to decide whether to
     * announce a wishlist change.
     */
    boolean isFavChanged = false;
    /**
     * Stops getProductDetail from starting a second request while one is in flight; both response
     * callbacks reset it.
     */
    boolean isLoading = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);

        act = this;

        application = JalreNexApplication.getInstance();
        // Must be balanced by deleteObserver in onDestroy, or the application's observer keeps a
        // reference to this finished activity.
        application.getObserver().addObserver(this);

        // Same extra key that onBackPressed uses to hand the possibly updated product back.
        objProduct = (ProductObject) getIntent().getSerializableExtra("object");
        objProfile = new StoreUserData().getUsers(act);

        cartArray = new StoreCartArray();
        // Loaded before getProductObjectFromCart runs further down, which relies on it to find the
        // cart's copy of this product.
        arrCart = cartArray.getArrayList(act);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Products");

        appBarLayout = findViewById(R.id.appbar_Product_Detail);
        arcCover = findViewById(R.id.arcView_Product_Detail_Cover);
        imgCover = findViewById(R.id.img_Product_Detail_Cover);

        txtTitle = findViewById(R.id.txt_Product_Detail_Title);
        txtPrice = findViewById(R.id.txt_Product_Detail_Price);
        txtStock = findViewById(R.id.txt_Product_Detail_Stock);
        txtDecription = findViewById(R.id.txt_Product_Detail_Description);
        txtQuantity = findViewById(R.id.txt_Product_Detail_Count);
        btnLike = findViewById(R.id.btn_Product_Detail_Like);
        itemPicker = findViewById(R.id.vp_Product_Detail1);
        lvPrice = findViewById(R.id.layout_Product_Detail_Price);
        lvStock = findViewById(R.id.layout_Product_Detail_Stock);
        lvDescription = findViewById(R.id.layout_Product_Detail_Description);
        lvOffer = findViewById(R.id.layout_Product_Detail_Offer);

        btnMin = findViewById(R.id.btn_Product_Detail_Min);
        btnMax = findViewById(R.id.btn_Product_Detail_Max);
        cvMin = findViewById(R.id.cv_Product_Detail_Min);
        cvMax = findViewById(R.id.cv_Product_Detail_Max);

        offerAdapter = new OfferAdapter(act, arrOffer);
        infOfferAdapter = InfiniteScrollAdapter.wrap(offerAdapter);
        itemPicker.setAdapter(offerAdapter);
        itemPicker.setItemTransitionTimeMillis(150);
        itemPicker.addItemDecoration(new RecyclerItemDecorator(act, 0));
        // Min and max scale are both 1, so offer cards keep full size while they scroll instead of
        // shrinking at the edges.
        itemPicker.setItemTransformer(new ScaleTransformer.Builder()
                .setMinScale(1f)
                .setMaxScale(1f)
                .build());

        offerAdapter.setOnItemClickListener(new OfferAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The picker is bound to the plain offerAdapter, so the position it reports
                // indexes arrOffer directly.
                showOfferDialog(arrOffer.get(position));
            }
        });

        itemPicker.addOnItemChangedListener(new DiscreteScrollView.OnItemChangedListener<RecyclerView.ViewHolder>() {
            @Override
            public void onCurrentItemChanged(RecyclerView.ViewHolder viewHolder, int adapterPosition) {

            }
        });

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // While the bar collapses, getY runs from 0 down to minus the total scroll range,
                // so the ratio runs from 0 to -1. With a range of 400 and y = -200 it is -0.5, and
                // the alpha below becomes 1 - 0.5 = 0.5. It reaches 0 when the bar is fully
                // collapsed.
                float Percentage = appBarLayout.getY() / appBarLayout.getTotalScrollRange();

                arcCover.setAlpha(1 - (Percentage * -1));
            }
        });

        btnLike.setEventListener(new SparkEventListener() {
            @Override
            public void onEvent(ImageView button, boolean buttonState) {
                MyUtils.Log("onEvent : " + buttonState);
                // When logged in, the local flag is set right away and the request is sent; the
                // request's error callback reverts both the flag and the button.
                if (objProfile.getIsLogin()) {
                    objProduct.setWishlist(buttonState ? 1 : 0);

                    addRemoveBookMark(buttonState);
                } else {
                    // When logged out, the visual toggle is undone and the login screen opens; a
                    // later login event reaches update(), which refetches the details.
                    btnLike.setChecked(!buttonState);
                    Intent signInIntent = new Intent(act, LoginActivity.class);
                    startActivity(signInIntent);
                }
            }

            @Override
            public void onEventAnimationEnd(ImageView button, boolean buttonState) {

            }

            @Override
            public void onEventAnimationStart(ImageView button, boolean buttonState) {

            }
        });

        btnMin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // minItem reports whether the stored cart actually changed, and the local quantity
                // is decremented only then, so objProduct stays in step with storage.
                boolean isUpdated = cartArray.minItem(act, objProduct);

                if (isUpdated) objProduct.setQuantity(objProduct.getQuantity() - 1);

                setCartValue();
            }
        });

        btnMax.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as the minus button: the local count rises only when maxItem
                // reports a change.
                boolean isUpdated = cartArray.maxItem(act, objProduct);

                if (isUpdated) objProduct.setQuantity(objProduct.getQuantity() + 1);

                setCartValue();
            }
        });

        // The surrounding cards forward their clicks to the icon buttons, so tapping anywhere on
        // the card applies the same cart logic.
        cvMin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnMin.callOnClick();
            }
        });

        cvMax.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnMax.callOnClick();
            }
        });

        txtQuantity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Typing a quantity is offered only when stock is above 10; at 10 or fewer the
                // plus and minus buttons are the only way to change it.
                if (objProduct.getStock() > 10) showQuantityDialog();
            }
        });

        // Renders immediately from the intent or cart data, so the screen is filled even before or
        // without a network response.
        getProductObjectFromCart();

        if (NetworkUtil.getConnectivityStatus(act)) {
            getProductDetail();
        } else {
            // When offline no fetch is made; the screen keeps the locally known data and shows an
            // error alert.
            MyUtils.showAlertDialog(act, getString(R.string.error));
        }

    }

    /**
     * Fills every view from the current objProduct and arrOffer. It runs after each cart lookup,
     * so it reflects whichever instance won that lookup.
     */
    private void setDetail() {
        Glide.with(getApplicationContext()).load(objProduct.getImage()).override(Constant.nWidth, Target.SIZE_ORIGINAL).centerCrop().into(imgCover);
        txtTitle.setText(objProduct.getName());
        txtDecription.setText(objProduct.getDescription());
        // Shown with the rupee sign and two decimals, so a price of 49.5 becomes "₹ 49.50".
        txtPrice.setText(String.format("%s %.02f", "₹", objProduct.getPrice()));

        // Three stock bands: 0 or less shows out of stock, 1 to 10 shows a low-stock note such as
        // "*Only 7 products left", and above 10 hides the stock row.
        if (objProduct.getStock() <= 0) {
            txtStock.setText("Out of stock");
            lvStock.setVisibility(View.VISIBLE);
        } else if (objProduct.getStock() <= 10) {
            txtStock.setText(String.format("*Only %d products left", objProduct.getStock()));
            lvStock.setVisibility(View.VISIBLE);
        } else {
            lvStock.setVisibility(View.GONE);
        }

        btnLike.setChecked(objProduct.getWishlist() == 1);

        if (arrOffer.size() > 0) {
            lvOffer.setVisibility(View.VISIBLE);
            offerAdapter.notifyDataSetChanged();
        } else {
            lvOffer.setVisibility(View.GONE);
        }

        txtQuantity.setText(String.valueOf(objProduct.getQuantity()));
        // Minus is disabled and dimmed at quantity 0. Plus is disabled once quantity reaches
        // stock, so with 5 in stock and 5 in the cart only minus stays active.
        btnMin.setEnabled(objProduct.getQuantity() > 0);
        btnMin.setAlpha(objProduct.getQuantity() > 0 ? 1.0f : 0.5f);
        btnMax.setEnabled(objProduct.getQuantity() < objProduct.getStock());
        btnMax.setAlpha(objProduct.getQuantity() >= objProduct.getStock() ? 0.5f : 1.0f);
    }

    /**
     * Refreshes the quantity controls after any cart edit and tells the other observers that the
     * cart changed.
     */
    private void setCartValue() {
        if (arrCart.size() > 0) {
            for (ProductObject productObject : arrCart) {
                productObject.getPrice();
                productObject.getQuantity();
            }
        }

        // Repeats the button rules from setDetail, so a cart edit cannot leave plus enabled past
        // the stock limit or minus enabled at zero.
        txtQuantity.setText(String.valueOf(objProduct.getQuantity()));
        btnMin.setEnabled(objProduct.getQuantity() > 0);
        btnMin.setAlpha(objProduct.getQuantity() > 0 ? 1.0f : 0.5f);
        btnMax.setEnabled(objProduct.getQuantity() < objProduct.getStock());
        btnMax.setAlpha(objProduct.getQuantity() >= objProduct.getStock() ? 0.5f : 1.0f);

        // This activity receives the event too, but update() ignores every value except a login.
        JalreNexApplication.getInstance().getObserver().setValue(ObserverID.nCartValueChanged);
    }

    /**
     * Linear search by id. A match replaces objProduct with the cart's own instance, so its stored
     * quantity is shown and later edits change that instance.
     */
    private void getProductObjectFromCart() {
        if (arrCart.size() > 0) {
            for (int i = 0; i < arrCart.size(); i++) {
                int nProductId = arrCart.get(i).getId();

                // When the product is in the cart, the cart instance wins even after a successful
                // fetch. Offers survive because they were already copied into arrOffer.
                if (nProductId == objProduct.getId()) {
                    objProduct = arrCart.get(i);
                    break;
                }
            }
        }

        setDetail();
    }

    /**
     * Posts the franchise and product ids and, on success, replaces objProduct and arrOffer before
     * re-running the cart lookup and render.
     */
    private void getProductDetail() {

        if (isLoading) {
            return;
        }
        isLoading = true;

        MyUtils.showProgress(act, getString(R.string.loading));

        JSONObject param = new JSONObject();
        try {
            // The franchise comes from the stored profile, which update() reloads after a login;
            // both ids are sent as strings.
            param.put(ApiUrl.strParamProductsFranchiseId, String.valueOf(objProfile.getObjFranchise().getId()));
            param.put(ApiUrl.strParamProductsProductId, String.valueOf(objProduct.getId()));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MyUtils.Log("getProductDetail Param : " + param.toString());

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, ApiUrl.strUrlGetProductsDetail, param, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                isLoading = false;
                MyUtils.dismissProgress();

                MyUtils.Log("getProductDetail Response : " + response);

                // Only a true status is parsed; any other reply is passed to the shared
                // response-code handler instead.
                if (ResponseHandler.getBool(response, ApiUrl.strStatus)) {
                    objProduct = ResponseHandler.getProductObject(ResponseHandler.getJSONObject(response, ApiUrl.strData));
                    arrOffer.clear();
                    arrOffer.addAll(objProduct.getArrOffer());
                } else {
                    ResponseCodeHandler.checkCode(act, response, true);
                }

                // Runs whether or not the status was true, so the screen is redrawn with whichever
                // product object is current. The network-error path below does not redraw.
                getProductObjectFromCart();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyUtils.Log("getProductDetail error : " + error.getMessage());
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

        // Any earlier request with the same tag is dropped before queuing, so only the latest
        // detail response can arrive.
        JalreNexApplication.getInstance().cancelPendingRequests(RequestID.nGetProductDetail);
        JalreNexApplication.getInstance().addToRequestQueue(request, RequestID.nGetProductDetail);

    }

    /**
     * Sends the bookmark change for the current product; the server status is 1 to add and 2 to
     * remove.
     */
    private void addRemoveBookMark(final boolean isBookMark) {
        JSONObject param = new JSONObject();
        try {
            param.put(ApiUrl.strParamBookmarkProductId, objProduct.getId());
            param.put(ApiUrl.strParamBookmarkStatus, isBookMark ? 1 : 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MyUtils.Log("addRemoveBookMark Response : " + param.toString());
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, ApiUrl.strUrlBookmark, param, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                MyUtils.Log("addRemoveBookMark Response : " + response);
                // Set on any reply, without reading its status field, so leaving the screen
                // announces a wishlist change.
                isFavChanged = true;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyUtils.Log("getProductDetail error : " + error.getMessage());
                // The bookmark did not reach the server, so the toggle is put back.
                objProduct.setWishlist(isBookMark ? 0 : 1);
                btnLike.setChecked(!isBookMark);
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                return JalreNexApplication.getHeader();
            }
        };

        // Unlike the detail fetch, earlier bookmark requests are not cancelled, so quick toggles
        // each send their own request.
        JalreNexApplication.getInstance().addToRequestQueue(request, RequestID.nUpdateBookmark);
    }

    /**
     * The dialog cannot be cancelled by default, so the close button and the back key listener
     * below are the ways to dismiss it.
     */
    public void showOfferDialog(OfferObject objOffer) {
        final Dialog dlgOffer = new Dialog(act, R.style.AlertDialogCustom);
        dlgOffer.setCancelable(false);
        dlgOffer.setContentView(R.layout.dialog_offer_detail);
        dlgOffer.getWindow().getAttributes().windowAnimations = android.R.style.Animation_Dialog;
        dlgOffer.getWindow().setBackgroundDrawableResource(R.color.transparent);

        // The Resources.getColor overload that takes a Theme exists only from API 23, hence the
        // version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            dlgOffer.getWindow().setStatusBarColor(getResources().getColor(R.color.white, act.getTheme()));
        }

        AppCompatImageView imgOffer = dlgOffer.findViewById(R.id.img_Dlg_Offer);
        AppCompatTextView txtTitle = dlgOffer.findViewById(R.id.txt_Dlg_Offer_Title);
        AppCompatTextView txtDescription = dlgOffer.findViewById(R.id.txt_Dlg_Offer_Description);
        AppCompatButton btnClose = dlgOffer.findViewById(R.id.btn_Dlg_Offer_Close);

        try {
            // Image width is the stored width value minus 60 dp, so the picture fits the dialog's
            // margins. Height keeps the image's own size.
            Glide.with(act).
                    load(objOffer.getImage()).
                    placeholder(R.drawable.ic_placeholder).
                    override(Constant.nWidth - Constant.dpToPx(act, 60), Target.SIZE_ORIGINAL).
                    centerCrop().
                    into(imgOffer);
        } catch (IllegalArgumentException ignored) {
            // If Glide rejects the request with an IllegalArgumentException, the image view is
            // simply left blank.
            imgOffer.setImageBitmap(null);
        }

        txtTitle.setText(objOffer.getTitle());
        txtDescription.setText(objOffer.getDescription());

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlgOffer.dismiss();
            }
        });

        dlgOffer.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dlgOffer.dismiss();
                    // Returning true consumes the back key, so it closes only the dialog and not
                    // the activity.
                    return true;
                }
                return false;
            }
        });

        dlgOffer.show();
    }

    /**
     * Lets the user type a cart quantity directly, checked against stock and saved through
     * StoreCartArray.
     */
    public void showQuantityDialog() {
        final Dialog dlgQty = new Dialog(act, R.style.AlertDialogCustom);
        dlgQty.setCancelable(false);
        // Called after setCancelable(false), so a touch outside the dialog still dismisses it.
        dlgQty.setCanceledOnTouchOutside(true);
        dlgQty.setContentView(R.layout.dialog_manual_quantity);
        dlgQty.getWindow().getAttributes().windowAnimations = android.R.style.Animation_Dialog;
        dlgQty.getWindow().setBackgroundDrawableResource(R.color.transparent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            dlgQty.getWindow().setStatusBarColor(getResources().getColor(R.color.white, act.getTheme()));
        }

        AppCompatImageView imgProduct = dlgQty.findViewById(R.id.img_Dlg_Manual_Qty);
        AppCompatTextView txtTitle = dlgQty.findViewById(R.id.txt_Dlg_Manual_Qty_Title);
        AppCompatEditText edtQty = dlgQty.findViewById(R.id.edt_Dlg_Manual_Qty);
        AppCompatButton btnSave = dlgQty.findViewById(R.id.btn_Dlg_Manual_Qty_Save);

        try {
            Glide.with(act).
                    load(objProduct.getImage()).
                    placeholder(R.drawable.ic_placeholder).
                    override(Constant.nWidth - Constant.dpToPx(act, 60), Target.SIZE_ORIGINAL).
                    centerCrop().
                    into(imgProduct);
        } catch (IllegalArgumentException ignored) {
            imgProduct.setImageBitmap(null);
        }

        txtTitle.setText(objProduct.getName());
        // Prefilled with the current cart quantity, so pressing save without editing stores the
        // same value again.
        edtQty.setText(String.format("%d", objProduct.getQuantity()));

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty field just closes the dialog with no cart change.
                if (edtQty.getText().toString().length() > 0) {
                    int qty;
                    try {
                        qty = Integer.parseInt(edtQty.getText().toString());
                    } catch (NumberFormatException e) {
                        Toast.makeText(act, "Please enter valid quantity", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    MyUtils.Log("qty : " + qty);

                    // Entries above stock are rejected the same way: with 25 in stock, 30 is
                    // refused and 25 is accepted.
                    if (qty > objProduct.getStock()) {
                        Toast.makeText(act, "Please enter valid quantity", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // The stored cart is written first, then the local object and the views follow
                    // through setCartValue.
                    StoreCartArray.customCountItem(act, objProduct, qty);

                    objProduct.setQuantity(qty);

                    setCartValue();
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // The toolbar up arrow goes through onBackPressed, so it returns the same result and
            // wishlist notice as the back key.
            case android.R.id.home:
                onBackPressed();
                return true;


            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // At most one wishlist notice per visit, however many times the bookmark was toggled.
        if (isFavChanged) application.getObserver().setValue(ObserverID.nAddedInWishList);

        Intent intent = new Intent();
        intent.putExtra("object", objProduct);
        // The result must be set before super.onBackPressed finishes the activity; the caller
        // receives the current product, including any quantity or wishlist change.
        setResult(RESULT_OK, intent);

        super.onBackPressed();
    }

    @Override
    public void update(Observable o, Object arg) {
        // Only a login event matters here: the profile is reloaded so the next fetch uses the new
        // franchise, then details are refetched when online.
        if (application.getObserver().getValue() == ObserverID.nUserLogin) {
            objProfile = new StoreUserData().getUsers(act);

            if (NetworkUtil.getConnectivityStatus(act)) {
                getProductDetail();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from the shared observer so it no longer calls back into this destroyed
        // activity.
        application.getObserver().deleteObserver(this);
    }
}
