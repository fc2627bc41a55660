/*
 * Shows the products of the category passed in the launching intent, fetches them page by page
 * from the server, and lets the user change cart quantities and toggle wishlist flags on each row.
 * onCreate wires adapter callbacks, pull-to-refresh and an infinite-scroll listener, all of which
 * end in getProducts or in StoreCartArray calls followed by setCartValue. The cart totals are
 * computed from StoreCartArray rather than from the displayed list, and every recompute publishes
 * a cart-changed value through the application's shared observable. The activity also listens on
 * that observable so a completed inquiry elsewhere empties the cart and this list.
 */
package com.jalrenex.parlourhubandoird.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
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
import com.bumptech.glide.request.target.SimpleTarget;
import com.github.florent37.shapeofview.shapes.DiagonalView;
import com.google.android.material.appbar.AppBarLayout;
import com.jalrenex.parlourhubandoird.LoginActivity;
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
import com.jalrenex.parlourhubandoird.object.CategoryObject;
import com.jalrenex.parlourhubandoird.object.ProductObject;
import com.jalrenex.parlourhubandoird.object.ProfileObject;

import java.util.ArrayList;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductActivity extends AppCompatActivity implements View.OnClickListener, Observer
{
    /**
     * Request codes that let onActivityResult tell a return from the cart screen apart from a
     * return from a product's detail screen.
     */
    private static final int REQUEST_ORDER = 1;
    private static final int REQUEST_FOR_DETAIL = 2;

    AppCompatActivity act;

    JalreNexApplication application;

    AppBarLayout appBarLayout;
    AppCompatTextView txtTitle, txtTotal, txtTotalItem, txtFooter;
    AppCompatImageView imgCover;
    DiagonalView arcCover;
    AppCompatButton btnInquiryNow;
    SwipeRefreshLayout refreshLayout;
    RecyclerView rvProducts;
    LinearLayout layoutInquiry;
    /**
     * The same list reference is handed to the adapter, so changes here are followed by
     * notifyDataSetChanged to refresh the rows.
     */
    ArrayList<ProductObject> arrProducts = new ArrayList<>();
    ProductsAdapter adapter;
    private LinearLayoutManager layoutManager;

    ProfileObject objProfile;
    CategoryObject objCategory;
    StoreCartArray cartArray;
    /**
     * Set while a product request is in flight so a second scroll or refresh cannot start an
     * overlapping fetch; both the success and the error listener clear it.
     */
    boolean isLoading;
    /**
     * Becomes true once the server's total record count equals the number of products held, which
     * stops the scroll listener from asking for more pages.
     */
    private boolean isLastPosReach;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product);

        act = this;

        application = JalreNexApplication.getInstance();
        application.getObserver().addObserver(this);
        // The category must arrive as the serializable extra "object"; it is used right away for
        // the title and later for the cover image and the category id sent with each product
        // request.
        objCategory = (CategoryObject) getIntent().getSerializableExtra("object");
        objProfile = new StoreUserData().getUsers(act);
        cartArray = new StoreCartArray();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Products");

        // Basic UI Declaration
        appBarLayout = findViewById(R.id.appbar_Product);
        arcCover = findViewById(R.id.arcView_Product_Cover);
        refreshLayout = findViewById(R.id.refresh_Product);
        rvProducts = findViewById(R.id.rv_Product);
        btnInquiryNow = findViewById(R.id.btn_Product_Inquiry);
        imgCover = findViewById(R.id.img_Product_Cover);
        txtTitle = findViewById(R.id.txt_Product_Title);
        txtTotal = findViewById(R.id.txt_Product_Total);
        txtTotalItem = findViewById(R.id.txt_Product_TotalItem);
        txtFooter = findViewById(R.id.txt_Product_Footer);
        layoutInquiry = findViewById(R.id.layout_Product_Inquiry);

        txtTitle.setText(objCategory.getName());

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener()
        {
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i)
            {
                if(scrollRange == -1)
                    scrollRange = appBarLayout.getTotalScrollRange();

                // Fades the cover as the app bar collapses: with a 200 px scroll range and the bar
                // at y = -100, perc is -0.5, alphaFactor 0.5 and the cover alpha 0.5; at y = 0 it
                // is fully opaque, at y = -200 fully transparent.
                float correntPosition = appBarLayout.getY();
                float totalScollRange = appBarLayout.getTotalScrollRange();
                float perc = correntPosition/totalScollRange;
                float alphaFactor = perc*-1;

                arcCover.setAlpha(1 - alphaFactor);
            }
        });

        // Listener
        btnInquiryNow.setOnClickListener(this);
        imgCover.setOnClickListener(this);

        // The adapter must exist before setDetail and getProducts run, because both end in adapter
        // updates or cart recomputation.
        adapter = new ProductsAdapter(act, arrProducts, ProductsAdapter.PRODUCT_LIST);
        rvProducts.setAdapter(adapter);

        adapter.setOnItemMinClickListener(new ProductsAdapter.OnItemMinClickListener() {
            @Override
            public void onItemMinClick(View view, int position) {
                // The local quantity drops by one only when StoreCartArray.minItem returns true;
                // totals are recomputed in either case so the footer stays in step with the stored
                // cart.
                ProductObject obj = arrProducts.get(position);
                boolean isFound = StoreCartArray.minItem(act, obj);
                if (isFound) {
                    arrProducts.get(position).setQuantity(obj.getQuantity() - 1);
                    adapter.notifyDataSetChanged();
                }

                setCartValue();
            }
        });

        adapter.setOnItemPlusClickListener(new ProductsAdapter.OnItemPlusClickListener() {
            @Override
            public void onItemPlusClick(View view, int position) {
                // Mirrors the minus handler: StoreCartArray.maxItem decides whether the increment
                // is accepted, and only then does the row's quantity rise by one.
                ProductObject obj = arrProducts.get(position);
                boolean isFound = StoreCartArray.maxItem(act, obj);
                if (isFound) {
                    arrProducts.get(position).setQuantity(obj.getQuantity() + 1);
                    adapter.notifyDataSetChanged();
                }

                setCartValue();
            }
        });

        adapter.setOnItemQuantityClickListener(new ProductsAdapter.OnItemQuantityClickListener()
        {
            @Override
            public void OnItemQuantityClick(View view, int position)
            {
                // Only products whose stock is above 10 open the manual quantity dialog; for stock
                // of 10 or less a tap on the quantity does nothing here.
                if(arrProducts.get(position).getStock() > 10)
                {
                    showQuantityDialog(position);
                }
            }
        });

        adapter.setOnItemFavouriteClickListener(new ProductsAdapter.OnItemFavouriteClickListener()
        {
            @Override
            public void OnItemFavouriteClick(View view, int position)
            {
                if(objProfile.getIsLogin())
                {
                    // Flips the flag optimistically between 1 and 2 (any value other than 1
                    // becomes 1) before the server call, so the heart updates at once;
                    // addRemoveBookMark flips it back if the server rejects or the request fails.
                    int value = (arrProducts.get(position).getWishlist() == 1)? 2:1;
                    arrProducts.get(position).setWishlist(value);
                    adapter.notifyDataSetChanged();
                    addRemoveBookMark(position);
                }
                else
                {
                    Intent intent = new Intent(act, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });

        adapter.setOnItemClickListener(new ProductsAdapter.OnItemClickListener()
        {
            @Override
            public void onItemClick(View view, int position)
            {
                // Detail is opened for a result so that changes made there come back through
                // onActivityResult and replace this row.
                startActivityForResult(new Intent(act, ProductDetailActivity.class).putExtra("object", arrProducts.get(position)), REQUEST_FOR_DETAIL);
            }
        });

        refreshLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // Without a connection the swipe only shows the spinner; the delayed runnable
                // forces it off after 5 seconds whether or not a fetch started or finished.
                if(NetworkUtil.getConnectivityStatus(act))
                    getProducts(true);

                Handler handler = new Handler();
                handler.postDelayed(new Runnable()
                {
                    public void run()
                    {
                        refreshLayout.setRefreshing(false);
                    }
                }, 5000);
            }
        });

        // Assumes the RecyclerView's layout manager, set outside this code, is a
        // LinearLayoutManager; the scroll listener reads item positions from it.
        layoutManager = (LinearLayoutManager) rvProducts.getLayoutManager();
        rvProducts.addOnScrollListener(recyclerViewOnScrollListener);

        setDetail();

        // Initial load starts at offset 0; with no connection an error dialog is shown and the
        // list stays empty until a pull-to-refresh.
        if (NetworkUtil.getConnectivityStatus(act))
            getProducts(true);
        else
            MyUtils.showAlertDialog(act, getString(R.string.error));
    }

    /**
     * Loads the category cover scaled to Constant.nWidth with the original height, then fills the
     * footer from whatever the stored cart already holds.
     */
    private void setDetail()
    {
        Glide.with(getApplicationContext())
                .load(objCategory.getImageUrl())
                .override(Constant.nWidth, SimpleTarget.SIZE_ORIGINAL)
                .centerCrop()
                .into(imgCover);

        setCartValue();
    }

    /**
     * Sends the product id and its already-toggled wishlist value to the bookmark endpoint. obj is
     * the list element itself, so on a false status or a network error, flipping its current value
     * once more restores the state from before the tap.
     */
    private void addRemoveBookMark(final int position)
    {
        final ProductObject obj = arrProducts.get(position);

        JSONObject strParam = new JSONObject();
        try
        {
            strParam.put(ApiUrl.strParamBookmarkProductId, obj.getId());
            strParam.put(ApiUrl.strParamBookmarkStatus, obj.getWishlist());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        MyUtils.Log("addRemoveBookMark Response : "+strParam.toString());

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                ApiUrl.strUrlBookmark, strParam, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {
                MyUtils.Log("addRemoveBookMark Response : "+response);

                // A missing or false status counts as a rejection and triggers the same rollback
                // as a network error.
                boolean status = ResponseHandler.getBool(response, ApiUrl.strStatus);
                if(!status)
                {
                    arrProducts.get(position).setWishlist((obj.getWishlist() == 1)? 2:1);
                    adapter.notifyDataSetChanged();
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                MyUtils.Log("getProductDetail error : "+error.getMessage());
                // The bookmark did not reach the server, so the local toggle is undone.
                arrProducts.get(position).setWishlist((obj.getWishlist() == 1)? 2:1);
                adapter.notifyDataSetChanged();
            }
        })
        {
            @Override
            public Map<String, String> getHeaders()
            {
                return JalreNexApplication.getHeader();
            }
        };
        JalreNexApplication.getInstance().addToRequestQueue(jsonObjectRequest, RequestID.nUpdateBookmark);
    }

    /**
     * Fetches one page of products for the current franchise and category. With isFirstTime the
     * offset is 0 and the list is replaced when the response arrives; otherwise the offset is the
     * current list size and the page is appended.
     */
    private void getProducts(final boolean isFirstTime)
    {
        // Drops the call while another product request is running, so repeated scroll events near
        // the bottom produce one request.
        if(isLoading)
            return;

        isLoading = true;

        // Shows the refresh spinner for a first-page load; it is hidden by the response, the
        // error, or this 2-second timeout, whichever comes first.
        if(isFirstTime)
        {
            act.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    refreshLayout.setRefreshing(true);

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable()
                    {
                        public void run()
                        {
                            refreshLayout.setRefreshing(false);
                        }
                    }, 2000);
                }
            });
        }

        JSONObject jsMain = new JSONObject();
        try
        {
            jsMain.put(ApiUrl.strParamProductsFranchiseId, objProfile.getObjFranchise().getId());
            jsMain.put(ApiUrl.strParamProductsCategoryId, String.valueOf(objCategory.getId()));
            jsMain.put(ApiUrl.strParamProductsSortBy, "1");
            jsMain.put(ApiUrl.strParamProductsSortOn, "2");
            // Offset example: with 40 products already held, a follow-up page requests start "40";
            // a refresh always requests "0".
            jsMain.put(ApiUrl.strParamCommonStart, isFirstTime? "0":String.valueOf(arrProducts.size()));
            jsMain.put(ApiUrl.strParamCommonLength, ApiUrl.STR_TOTAL_LENGTH);
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }

        MyUtils.Log("getProducts Param : " + jsMain.toString());
        JsonObjectRequest jsObjForm = new JsonObjectRequest(Request.Method.POST, ApiUrl.strUrlGetProducts,
                jsMain, new Response.Listener<JSONObject>()
        {

            @Override
            public void onResponse(JSONObject response)
            {
                isLoading = false;
                refreshLayout.setRefreshing(false);

                // The list is cleared only once the response is in, so old rows stay on screen
                // during a refresh; a refresh whose response has a false status still ends with an
                // empty list.
                if(isFirstTime)
                    arrProducts.clear();

                MyUtils.Log("getProducts Response : "+response);

                boolean status = ResponseHandler.getBool(response, ApiUrl.strStatus);
                if(status)
                {
                    JSONObject objData = ResponseHandler.getJSONObject(response, ApiUrl.strData);
                    JSONArray arrData = ResponseHandler.getJSONArray(objData, ApiUrl.strData);
                    arrProducts.addAll(StoreCartArray.refreshArray(act, ResponseHandler.getProductArray(arrData)));

                    // With 45 records in total and pages of 20, the third response brings the list
                    // to 45, the sizes match and paging stops.
                    isLastPosReach = (ResponseHandler.getInt(objData, ApiUrl.strRecordsTotal) == arrProducts.size());
                }

                adapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                MyUtils.Log("getProducts error : " + error.getMessage());

                isLoading = false;
                refreshLayout.setRefreshing(false);

                ResponseCodeHandler.checkNetworkCode(act, error, true);
            }
        })
        {
            @Override
            public Map<String, String> getHeaders()
            {
                return JalreNexApplication.getHeader();
            }
        };

        // Any still-queued product request is cancelled first, so a late response from an older
        // request cannot be applied on top of this one.
        JalreNexApplication.getInstance().cancelPendingRequests(RequestID.nGetProducts);
        JalreNexApplication.getInstance().addToRequestQueue(jsObjForm, RequestID.nGetProducts);
    }

    /**
     * Counts distinct cart lines with a positive quantity and sums price times quantity over the
     * stored cart; the footer and inquiry button are shown only when that count is above zero.
     */
    private void setCartValue()
    {
        ArrayList<ProductObject> arrayList = StoreCartArray.getArrayList(act);

        int total = 0;
        float price = 0;
        if(arrayList.size() > 0)
        {
            for(ProductObject obj : arrayList)
            {
                // Example: one line at price 50 with quantity 2 and one at price 30 with quantity
                // 0 give total 1 and price 100, shown as "Total : ₹100.00" and "1 Items".
                if(obj.getQuantity() > 0)
                    total++;

                price += obj.getPrice() * obj.getQuantity();
            }
        }

        txtTotal.setText(String.format("Total : \u20B9%.02f", price));
        txtTotalItem.setText(String.format("%d Items", total));

        if(total > 0)
        {
            txtFooter.setVisibility(View.VISIBLE);
            layoutInquiry.setVisibility(View.VISIBLE);
        }
        else
        {
            txtFooter.setVisibility(View.GONE);
            layoutInquiry.setVisibility(View.GONE);
        }

        // Publishing the change lets other observers of the shared application observable refresh
        // their cart badges.
        JalreNexApplication.getInstance().getObserver().setValue(ObserverID.nCartValueChanged);
    }

    /**
     * Opens a dialog for typing an exact quantity for the product at position. Empty input closes
     * it unchanged; non-numeric input or a value above stock shows a toast and keeps the dialog
     * open; an accepted value is written to StoreCartArray and the row before the totals are
     * recomputed.
     */
    public void showQuantityDialog(final int position)
    {
        final Dialog dlgQty = new Dialog(act, R.style.AlertDialogCustom);
        // Not cancelable by default, but touches outside still dismiss it, and the key listener
        // below turns the back key into a dismiss.
        dlgQty.setCancelable(false);
        dlgQty.setCanceledOnTouchOutside(true);
        dlgQty.setContentView(R.layout.dialog_manual_quantity);
        dlgQty.getWindow().getAttributes().windowAnimations = android.R.style.Animation_Dialog;
        dlgQty.getWindow().setBackgroundDrawableResource(R.color.transparent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            dlgQty.getWindow().setStatusBarColor(getResources().getColor(R.color.white, act.getTheme()));

        final AppCompatImageView imgDialog = dlgQty.findViewById(R.id.img_Dlg_Manual_Qty);
        AppCompatTextView txtDialogTitle = dlgQty.findViewById(R.id.txt_Dlg_Manual_Qty_Title);
        final AppCompatEditText edtQty = dlgQty.findViewById(R.id.edt_Dlg_Manual_Qty);
        AppCompatButton button = dlgQty.findViewById(R.id.btn_Dlg_Manual_Qty_Save);

        final ProductObject obj = arrProducts.get(position);

        try
        {
            Glide.with(act)
                    .load(obj.getImage())
                    .placeholder(R.drawable.ic_placeholder)
                    .override(Constant.nWidth - Constant.dpToPx(act, 60), SimpleTarget.SIZE_ORIGINAL)
                    .centerCrop()
                    .into(imgDialog);
        }
        catch(IllegalArgumentException e)
        {
            // Glide can throw IllegalArgumentException here; the dialog then opens with an empty
            // image instead of failing.
            imgDialog.setImageBitmap(null);
        }

        txtDialogTitle.setText(obj.getName());
        edtQty.setText(String.format("%d", obj.getQuantity()));

        button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(edtQty.getText().toString().length() > 0)
                {
                    int qty;
                    try
                    {
                        qty = Integer.parseInt(edtQty.getText().toString());
                    }
                    catch (NumberFormatException e)
                    {
                        Toast.makeText(act, "Please enter valid quantity", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    MyUtils.Log("qty : "+qty);

                    // Only the upper bound is checked against the product's stock; the parsed
                    // value is otherwise passed on as typed.
                    if(qty > obj.getStock())
                    {
                        Toast.makeText(act, "Please enter valid quantity", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // The stored cart is updated before the row so that setCartValue, which reads
                    // the stored cart, sees the new quantity.
                    StoreCartArray.customCountItem(act, obj, qty);
                    arrProducts.get(position).setQuantity(qty);
                    adapter.notifyDataSetChanged();
                    setCartValue();
                }

                dlgQty.dismiss();
            }
        });

        // Consumes the back key to dismiss the dialog; other keys return false so normal input
        // continues.
        dlgQty.setOnKeyListener(new DialogInterface.OnKeyListener()
        {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent)
            {
                if (keyCode == KeyEvent.KEYCODE_BACK)
                {
                    dlgQty.dismiss();
                    return true;
                }
                return false;
            }
        });

        dlgQty.show();
    }

    /**
     * Loads the next page when a downward scroll brings the last item into view and no request is
     * running and the last page has not been reached.
     */
    private RecyclerView.OnScrollListener recyclerViewOnScrollListener = new RecyclerView.OnScrollListener()
    {
        int visibleItemCount, totalItemCount, pastVisiblesItems;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy)
        {
            super.onScrolled(recyclerView, dx, dy);

            if(dy > 0)
            {
                visibleItemCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();

                // Example: 5 visible children with the first visible at position 15 and 20 items
                // in total gives 5 + 15 >= 20, so the next page is requested.
                if((visibleItemCount + pastVisiblesItems >= totalItemCount))
                {
                    if((!isLastPosReach) && (!isLoading))
                    {
                        getProducts(false);
                    }
                }
            }
        }
    };

    @Override
    public void onClick(View v)
    {
        // Only the inquiry button is handled; it opens the cart for a result so a finished order
        // can close this screen.
        switch(v.getId())
        {
            case R.id.btn_Product_Inquiry:
                startActivityForResult(new Intent(act, CartActivity.class), REQUEST_ORDER);
                break;
        }
    }

    /**
     * Only RESULT_OK returns are processed. A finished order closes this screen; a returned
     * product replaces the row with the same id at the same index, and the totals are recomputed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if(resultCode == RESULT_OK)
        {
            if(requestCode == REQUEST_ORDER)
            {
                // onBackPressed is used rather than finish so the wishlist notification in
                // onBackPressed is still published.
                if(data.getBooleanExtra("isOrderDone", false))
                    onBackPressed();
            }
            else if(requestCode == REQUEST_FOR_DETAIL)
            {
                if(data.hasExtra("object"))
                {
                    ProductObject object = (ProductObject) data.getSerializableExtra("object");

                    if(arrProducts.size() > 0)
                    {
                        for(int i=0; i<arrProducts.size(); i++)
                        {
                            // Ids are compared with ==, and only the first match is replaced; if
                            // the product is no longer in the list, nothing is replaced but the
                            // adapter and totals still refresh.
                            if(object.getId() == arrProducts.get(i).getId())
                            {
                                arrProducts.remove(i);
                                arrProducts.add(i, object);
                                break;
                            }
                        }
                    }

                    adapter.notifyDataSetChanged();
                    setCartValue();
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        if(id == android.R.id.home)
        {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Publishes the wishlist value before leaving so observing screens can reload bookmarks
     * changed here; the toolbar home button and a finished order both go through this path.
     */
    @Override
    public void onBackPressed()
    {
        application.getObserver().setValue(ObserverID.nAddedInWishList);

        super.onBackPressed();
    }

    /**
     * Removes this activity from the shared observable so later notifications do not reach a
     * destroyed screen.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        application.getObserver().deleteObserver(this);
    }

    /**
     * Reacts only when the shared value is the inquiry-added id: the stored cart and the list are
     * emptied, and setCartValue then resets the totals and hides the footer.
     */
    @Override
    public void update(Observable observable, Object o)
    {
        if(application.getObserver().getValue() == ObserverID.nInquiryAdded)
        {
            StoreCartArray.clearPref(act);
            arrProducts.clear();
            adapter.notifyDataSetChanged();

            setCartValue();
        }
    }
}
