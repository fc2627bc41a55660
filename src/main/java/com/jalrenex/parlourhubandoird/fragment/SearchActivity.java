/*
 * Shows a product search screen: typed text is sent to the search endpoint, and the results fill a
 * scrolling list that loads further pages as the user scrolls down. Each result's quantity can be
 * changed through the shared cart store (`StoreCartArray`), and the footer then shows the cart's
 * item count and total. Typing waits 2 seconds before searching, while the keyboard's search
 * action searches at once. The activity registers with the application's observer in `onCreate`
 * and removes itself in `onDestroy`. Cart-change notifications re-sync quantities, and inquiry
 * notifications clear the cart and the results.
 */
package com.jalrenex.parlourhubandoird.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.github.florent37.shapeofview.shapes.DiagonalView;
import com.google.android.material.appbar.AppBarLayout;
import com.jalrenex.parlourhubandoird.JalreNexApplication;
import com.jalrenex.parlourhubandoird.R;
import com.jalrenex.parlourhubandoird.adapter.ProductsAdapter;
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
import com.jalrenex.parlourhubandoird.object.ProductObject;
import com.jalrenex.parlourhubandoird.object.ProfileObject;
import com.jalrenex.parlourhubandoird.views.ClearFocusEditText;

import java.util.ArrayList;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends AppCompatActivity implements View.OnClickListener, Observer {
    AppCompatActivity act;

    JalreNexApplication application;
    ProfileObject objProfile;
    StoreCartArray cartArray;

    ProductsAdapter adapter;
    /**
     * `arrSearch` is the same list instance handed to the adapter, so it must be changed in place
     * and never reassigned. `arrSelectedMenu` is a copy of the stored cart that is reloaded
     * whenever totals or quantities are refreshed.
     */
    ArrayList<ProductObject> arrSearch = new ArrayList<>(), arrSelectedMenu = new ArrayList<>();
    private static final int REQUEST_ORDER = 1;

    private Handler handler = new Handler();
    /**
     * Used by both the typing delay and the keyboard search action. It always runs a fresh search,
     * which restarts at offset 0 and replaces the results.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            searchProducts(true);
        }
    };
    private AppBarLayout appBarLayout;
    private DiagonalView arcCover;
    private ClearFocusEditText edtSearch;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView rvSearch;
    private LinearLayout layoutInquiry;
    private AppCompatButton btnInquiryNow;
    private AppCompatTextView txtTitle, txtTotal, txtTotalItem;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Checked by the scroll listener before loading another page, and reset to false whenever a
     * fresh search response arrives.
     */
    private boolean isLastPosReach;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        act = SearchActivity.this;
        application = JalreNexApplication.getInstance();
        // Must be paired with `deleteObserver` in `onDestroy`, or the application observer keeps
        // calling `update` on a destroyed activity.
        application.getObserver().addObserver(this);

        objProfile = new StoreUserData().getUsers(act);
        cartArray = new StoreCartArray();
        arrSelectedMenu = cartArray.getArrayList(act);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Search Products");

        appBarLayout = findViewById(R.id.appbar_Search);
        arcCover = findViewById(R.id.arcView_Search_Cover);
        edtSearch = findViewById(R.id.edt_Search);
        refreshLayout = findViewById(R.id.refresh_Search);
        rvSearch = findViewById(R.id.rv_Search);
        btnInquiryNow = findViewById(R.id.btn_Search_Inquiry);
        txtTitle = findViewById(R.id.txt_Search_Title);
        txtTotal = findViewById(R.id.txt_Search_Total);
        txtTotalItem = findViewById(R.id.txt_Search_TotalItem);
        layoutInquiry = findViewById(R.id.layout_Search_Inquiry);
        linearLayoutManager = (LinearLayoutManager)rvSearch.getLayoutManager();

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // To change search cover
                float value = (appBarLayout.getY() / appBarLayout.getTotalScrollRange());
                arcCover.setAlpha(1 - (value * -1));
            }
        });

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit cancels the pending search and schedules a new one 2000 ms later, so
                // a search runs only after a 2-second pause. Clearing the field just cancels, and
                // the old results stay visible.
                handler.removeCallbacks(runnable);
                if (edtSearch.getText().length() > 0) {
                    handler.postDelayed(runnable, 2000);
                }
            }
        });

        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard search action drops any delayed search and runs one immediately
                // when text is present. The keyboard is hidden even when the field is empty, and
                // returning true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    handler.removeCallbacks(runnable);
                    if (edtSearch.getText().length() > 0) {
                        handler.post(runnable);
                    }
                    Constant.hideKeyboard(act, edtSearch);
                    return true;
                }
                return false;
            }
        });
        btnInquiryNow.setOnClickListener(this);

        adapter = new ProductsAdapter(act, arrSearch, ProductsAdapter.PRODUCT_LIST);
        rvSearch.setAdapter(adapter);
        rvSearch.addOnScrollListener(recyclerViewOnScrollListener);

        adapter.setOnItemMinClickListener(new ProductsAdapter.OnItemMinClickListener() {
            @Override
            public void onItemMinClick(View v, int pos) {
                ProductObject object = arrSearch.get(pos);
                // The local quantity is lowered only when the cart accepts the change. The totals
                // are recomputed from the stored cart either way.
                if (cartArray.minItem(act, object)) {
                    arrSearch.get(pos).setQuantity((object.getQuantity() - 1));
                    adapter.notifyDataSetChanged();
                }
                setCartValue();
            }
        });

        adapter.setOnItemPlusClickListener(new ProductsAdapter.OnItemPlusClickListener() {
            @Override
            public void onItemPlusClick(View v, int pos) {
                ProductObject object = arrSearch.get(pos);
                // Same pattern as the minus button: `maxItem` decides whether the increase is
                // allowed before the row is updated.
                if (cartArray.maxItem(act, object)) {
                    arrSearch.get(pos).setQuantity((object.getQuantity() + 1));
                    adapter.notifyDataSetChanged();
                }
                setCartValue();
            }
        });

        adapter.setOnItemQuantityClickListener(new ProductsAdapter.OnItemQuantityClickListener() {
            @Override
            public void OnItemQuantityClick(View v, int pos) {
                // The manual quantity dialog opens only for products with more than 10 in stock;
                // otherwise the tap is ignored.
                if (arrSearch.get(pos).getStock() > 10)
                    showQuantityDialog(pos);
            }
        });

        adapter.setOnItemClickListener(new ProductsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, final int pos) {
            }
        });

        refreshLayout.setColorSchemeColors(
                Color.RED,
                Color.GREEN,
                Color.BLUE,
                Color.YELLOW
        );

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // When offline no request is made, but the spinner is still cleared after 5
                // seconds.
                if (NetworkUtil.getConnectivityStatus(act)) {
                    searchProducts(true);
                }

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                }, 5000);
            }
        });

        setCartValue();
    }

    /**
     * With `isSearch` true, this runs a new search from offset 0 that replaces the list. With
     * false, it loads the next page starting at the current result count. A page load is skipped
     * while the spinner is showing, but a fresh search always goes ahead.
     */
    private void searchProducts(boolean isSearch) {
        if (refreshLayout.isRefreshing() && !isSearch) {
            return;
        }
        refreshLayout.setRefreshing(true);

        // The spinner is cleared after 2 seconds whether or not the response has arrived; the
        // response and error handlers also clear it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        }, 2000);

        JSONObject param = new JSONObject();
        try {
            param.put(ApiUrl.strParamSearchFranchiseId, objProfile.getObjFranchise().getId());
            param.put(ApiUrl.strParamSearchValue, edtSearch.getText().toString().trim());
            param.put(ApiUrl.strParamSearchSortBy, "1");
            param.put(ApiUrl.strParamSearchSortOn, "3");
            // Paging offset example: with 20 results already loaded, a page request sends start
            // "20", while a fresh search sends "0".
            param.put(ApiUrl.strParamCommonStart, isSearch ? "0" : String.valueOf(arrSearch.size()));
            param.put(ApiUrl.strParamCommonLength, ApiUrl.STR_TOTAL_LENGTH);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyUtils.Log("searchProducts Param : " + param.toString());

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                ApiUrl.strUrlSearch, param, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                refreshLayout.setRefreshing(false);

                // The list is cleared only when the response arrives, so the old results stay
                // visible until the new ones replace them. A false status still leaves the list
                // empty after a fresh search.
                if (isSearch) {
                    arrSearch.clear();
                    isLastPosReach = false;
                }
                MyUtils.Log("searchProducts Response : " + response);
                if (ResponseHandler.getBool(response, ApiUrl.strStatus)) {
                    JSONObject jsonDataObject = ResponseHandler.getJSONObject(response, ApiUrl.strData);
                    JSONArray jsonArray = ResponseHandler.getJSONArray(jsonDataObject, ApiUrl.strData);

                    // New products pass through `StoreCartArray.refreshArray` with this activity
                    // before being appended, so paged results are added after the existing ones.
                    arrSearch.addAll(StoreCartArray.refreshArray(act, ResponseHandler.getProductArray(jsonArray)));
                }
                adapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyUtils.Log("getProducts error : " + error.getMessage());
                refreshLayout.setRefreshing(false);

                ResponseCodeHandler.checkNetworkCode(act, error, true);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return JalreNexApplication.getHeader();
            }
        };
        // Any earlier search request still queued under the same tag is cancelled first, so only
        // the latest search or page response is applied.
        JalreNexApplication.getInstance().cancelPendingRequests(RequestID.nSearchProduct);
        JalreNexApplication.getInstance().addToRequestQueue(request, RequestID.nSearchProduct);
    }

    /**
     * Rebuilds the footer from the stored cart. The item count is the number of entries with
     * quantity above 0, and the total sums price times quantity. For example, A at 50 × 2 and B at
     * 30 × 0 give "1 Items" and "Total : ₹100.00". The inquiry bar is shown only when the count is
     * above 0.
     */
    private void setCartValue() {
        arrSelectedMenu = cartArray.getArrayList(act);
        int totalItem = 0;
        float total = 0.0f;
        if (arrSelectedMenu.size() > 0) {
            for (ProductObject object : arrSelectedMenu) {
                if (object.getQuantity() > 0)
                    totalItem++;
                total += object.getPrice() * object.getQuantity();
            }
        }

        txtTotal.setText(String.format("Total : \u20B9%.02f", total));
        txtTotalItem.setText(String.format("%d Items", totalItem));

        if (totalItem > 0)
            layoutInquiry.setVisibility(View.VISIBLE);
        else
            layoutInquiry.setVisibility(View.GONE);
    }

    // For manual enter quantity
    public void showQuantityDialog(final int pos) {
        // The back key is handled by the key listener below, and a touch outside the dialog
        // dismisses it; neither path changes the quantity.
        final Dialog dlgQty = new Dialog(act, R.style.AlertDialogCustom);
        dlgQty.setCancelable(false);
        dlgQty.setCanceledOnTouchOutside(true);
        dlgQty.setContentView(R.layout.dialog_manual_quantity);
        dlgQty.getWindow().getAttributes().windowAnimations = android.R.style.Animation_Dialog;
        dlgQty.getWindow().setBackgroundDrawableResource(R.color.transparent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            dlgQty.getWindow().setStatusBarColor(getResources().getColor(R.color.white, act.getTheme()));
        }
        AppCompatImageView imgProduct = dlgQty.findViewById(R.id.img_Dlg_Manual_Qty);
        AppCompatTextView txtTitle = dlgQty.findViewById(R.id.txt_Dlg_Manual_Qty_Title);
        final AppCompatEditText edtQty = dlgQty.findViewById(R.id.edt_Dlg_Manual_Qty);
        AppCompatButton btnOk = dlgQty.findViewById(R.id.btn_Dlg_Manual_Qty_Save);

        final ProductObject obj = arrSearch.get(pos);
        // The image is loaded at the screen width minus 60 dp with its original height. If Glide
        // throws `IllegalArgumentException`, the image is cleared instead.
        try {
            Glide.with(act)
                    .load(obj.getImage())
                    .placeholder(R.drawable.ic_placeholder)
                    .override(Constant.nWidth - Constant.dpToPx(act, 60), Target.SIZE_ORIGINAL)
                    .centerCrop()
                    .into(imgProduct);
        } catch (IllegalArgumentException e) {
            imgProduct.setImageBitmap(null);
        }
        txtTitle.setText(obj.getName());
        edtQty.setText(String.format("%d", obj.getQuantity()));

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty input closes the dialog with no change. Input that is not a number, or
                // that exceeds stock, shows a toast and keeps the dialog open. For example, with a
                // stock of 25, entering 30 is rejected and entering 12 sets the cart to 12.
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
                    // The stored cart is updated first, then the row's quantity, then the footer
                    // totals.
                    cartArray.customCountItem(act, obj, qty);
                    arrSearch.get(pos).setQuantity(qty);
                    adapter.notifyDataSetChanged();

                    setCartValue();
                }
                dlgQty.dismiss();
            }
        });

        dlgQty.setOnKeyListener(new DialogInterface.OnKeyListener() {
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
    public void onClick(View v) {
        if (v.getId() == R.id.btn_Search_Inquiry) {
            Intent intent = new Intent(act, CartActivity.class);
            // The result comes back through `onActivityResult` under `REQUEST_ORDER`.
            startActivityForResult(intent, REQUEST_ORDER);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the cart screen reports a completed order with `isOrderDone` true, this search
        // screen closes as well.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_ORDER) {
                if (data.getBooleanExtra("isOrderDone", false)) {
                    onBackPressed();
                    return;
                }
            }
        }
    }

    /**
     * Loads the next page on a downward scroll once the last visible row reaches the item count.
     * For example, 5 visible rows with the first at position 15 and 20 items gives 5 + 15 ≥ 20, so
     * the next request starts at offset 20.
     */
    private RecyclerView.OnScrollListener recyclerViewOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (dy > 0) {
                int visibleItemCount = linearLayoutManager.getChildCount();
                int totalItemCount = linearLayoutManager.getItemCount();
                int pastVisibleItems = linearLayoutManager.findFirstVisibleItemPosition();

                if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                    if (!isLastPosReach && !refreshLayout.isRefreshing()) {
                        MyUtils.Log("Call API");
                        searchProducts(false);
                    }
                }
            }
        }
    };

    /**
     * The toolbar's up arrow behaves like the back button; other menu items go to the default
     * handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        application.getObserver().deleteObserver(this);
    }

    @Override
    public void update(Observable observable, Object arg) {
        if (application.getObserver().getValue() == ObserverID.nCartValueChanged) {
            arrSelectedMenu = cartArray.getArrayList(act);
            refreshArray();
        } else if (application.getObserver().getValue() == ObserverID.nInquiryAdded) {
            cartArray.clearPref(act);
            arrSearch.clear();
            adapter.notifyDataSetChanged();

            setCartValue();
        }
    }

    // Refresh array and select item if new array change
    public void refreshArray() {
        if (arrSearch != null && arrSearch.size() > 0) {
            for (int i = 0; i < arrSearch.size(); i++) {
                ProductObject objMain = arrSearch.get(i);
                objMain.setQuantity(0);
                if (arrSelectedMenu.size() > 0) {
                    for (ProductObject objItem : arrSelectedMenu) {
                        if (objItem.getId() == objMain.getId()) {
                            objMain = objItem;
                            break;
                        }
                    }
                }
                // Removing and re-adding at index `i` replaces the entry in place, so the list
                // keeps its size and order during the loop.
                arrSearch.remove(i);
                arrSearch.add(i, objMain);
            }
        }
        adapter.notifyDataSetChanged();
        setCartValue();
    }
}
