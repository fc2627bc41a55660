/*
 * Shows the signed-in user's wishlist as a paged list of products fetched with Volley, and keeps
 * each row's quantity in step with the locally stored cart. onCreateView wires the adapter,
 * scroll, refresh and item callbacks, then getWishList loads the first page. Scrolling to the end
 * appends further pages, using the current list size as the offset. Quantity taps go through
 * StoreCartArray and broadcast a cart change on the application-wide observable. This fragment
 * also listens on that observable in update, where it reloads the list, re-merges cart quantities
 * or zeroes them. Every change is made in place on arrProducts, which the adapter shares, followed
 * by notifyDataSetChanged.
 */
package com.jalrenex.parlourhubandoird.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jalrenex.parlourhubandoird.JalreNexApplication;
import com.jalrenex.parlourhubandoird.R;
import com.jalrenex.parlourhubandoird.adapter.ProductsAdapter;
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

import java.util.ArrayList;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as an Observer of the application's shared observable in onCreateView and
 * deregisters in onDestroy, so update runs only while the fragment is alive.
 */
public class FavouriteFragment extends Fragment implements Observer {


    private static final String ARG_PARAM1 = "param1";

    private String mParam1;

    JalreNexApplication application;
    Activity act;
    ProductsAdapter adapter;
    /**
     * The adapter is built over this same list instance, so it must be changed in place; assigning
     * a new list would leave the adapter showing the old one.
     */
    ArrayList<ProductObject> arrProducts = new ArrayList<>();
    ProfileObject objProfile;
    /**
     * isLoading blocks overlapping appended page loads. isLastPosReach stops paging once the
     * server's reported total equals the number of items held.
     */
    boolean isLoading, isLastPosReach;
    SwipeRefreshLayout refreshLayout;
    private RecyclerView rvProducts;
    LinearLayoutManager linearLayoutManager;

    StoreCartArray cartArray;

    /**
     * Index of the row opened in the detail screen; onActivityResult replaces the item at this
     * index with the returned product.
     */
    private int nSelectedPos = 0;
    private static int REQUEST_DETAIL = 1;

    // Loads the next page of the wishlist when scrolled to the end
    private RecyclerView.OnScrollListener recyclerViewOnScrollListener =
            new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                    super.onScrolled(recyclerView, dx, dy);

                    // Only downward scrolls can trigger paging, so upward scrolls and layout
                    // passes with dy of 0 never do.
                    if (dy > 0) {


                        int visibleItemCount = linearLayoutManager.getChildCount();
                        int totalItemCount = linearLayoutManager.getItemCount();
                        int pastVisibleItems =
                                linearLayoutManager.findFirstVisibleItemPosition();

                        // Example: 5 visible children starting at position 15 with 20 items in
                        // total gives 5 + 15 = 20 >= 20, so the next page is requested.
                        if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                            if (!isLastPosReach) {
                                MyUtils.Log("Call API");

                                // Passing false appends rather than replaces; getWishList ignores
                                // the call while another load is in flight.
                                getWishList(false);
                            }
                        }

                    }
                }
            };

    public FavouriteFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the parameter in the arguments bundle, from which onCreate reads it back, including
     * when the framework re-creates the fragment.
     */
    public static FavouriteFragment newInstance(String param1) {
        FavouriteFragment fragment = new FavouriteFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the fragment is constructed without arguments, mParam1 stays null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_favourite, container, false);

        act = getActivity();

        application = JalreNexApplication.getInstance();
        application.getObserver().addObserver(this);

        objProfile = new StoreUserData().getUsers(act);

        cartArray = new StoreCartArray();

        rvProducts = view.findViewById(R.id.rv_Favourite);
        refreshLayout = view.findViewById(R.id.refresh_Favourite);
        // The cast relies on the layout giving the RecyclerView a LinearLayoutManager, which the
        // scroll listener needs for its position counts.
        linearLayoutManager = (LinearLayoutManager) rvProducts.getLayoutManager();

        adapter = new ProductsAdapter(act, arrProducts, ProductsAdapter.FAVOURITE);
        rvProducts.setAdapter(adapter);
        rvProducts.addOnScrollListener(recyclerViewOnScrollListener);

        adapter.setOnItemMinClickListener(new ProductsAdapter.OnItemMinClickListener() {
            @Override
            public void onItemMinClick(View v, int nPos) {
                ProductObject objProduct = arrProducts.get(nPos);
                // The local quantity is lowered only when StoreCartArray.minItem returns true. The
                // broadcast below is sent either way, and this fragment's own update then
                // re-merges the list from the stored cart.
                if (StoreCartArray.minItem(act, objProduct)) {
                    arrProducts.get(nPos).setQuantity(objProduct.getQuantity() - 1);
                    adapter.notifyDataSetChanged();
                }

                JalreNexApplication.getInstance().getObserver().setValue(ObserverID.nCartValueChanged);
            }
        });


        adapter.setOnItemPlusClickListener(new ProductsAdapter.OnItemPlusClickListener() {
            @Override
            public void onItemPlusClick(View v, int nPos) {
                ProductObject objProduct = arrProducts.get(nPos);
                // Mirrors the decrement path: the local quantity rises only when maxItem returns
                // true, and the change is broadcast either way.
                if (StoreCartArray.maxItem(act, objProduct)) {
                    arrProducts.get(nPos).setQuantity(objProduct.getQuantity() + 1);
                    adapter.notifyDataSetChanged();
                }

                JalreNexApplication.getInstance().getObserver().setValue(ObserverID.nCartValueChanged);
            }
        });

        adapter.setOnItemClickListener(new ProductsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, final int nPos) {
                // The position is saved before launching so the product returned by the detail
                // screen lands in the same row.
                nSelectedPos = nPos;
                startActivityForResult(new Intent(act, ProductDetailActivity.class).putExtra("object", arrProducts.get(nPos)), REQUEST_DETAIL);
            }
        });

        adapter.setOnItemLongClickListener(new ProductsAdapter.OnItemLongClickListener() {
            @Override
            public void onItemClick(View v, final int nPos) {
                showDeleteDialog(nPos);
            }
        });

        refreshLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Offline, a swipe sends no request, and the spinner is simply cleared by the
                // delayed task after 5 seconds.
                if (NetworkUtil.getConnectivityStatus(act)) {
                    getWishList(true);
                }

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                }, 5000);
            }
        });

        // The first page loads on view creation only when the device is online and the stored
        // profile is logged in.
        if (NetworkUtil.getConnectivityStatus(act) && objProfile.getIsLogin()) {
            getWishList(true);
        }

        return view;
    }

    private void getWishList(final boolean isFirstTime) {
        // First-page loads skip this guard, so a refresh proceeds even while a page load is
        // running. The cancelPendingRequests call further down then drops the older request.
        if (isLoading && !isFirstTime)
            return;

        isLoading = true;

        // No request is sent without a profile, a login or an address.
        if (objProfile == null || !objProfile.getIsLogin() || objProfile.getObjAddress() == null)
            return;

        // The spinner is shown for a first-page load and hidden for appends. Either way it is
        // forced off after 2 seconds, whether or not the response has arrived.
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFirstTime) {
                    if (!refreshLayout.isRefreshing())
                        refreshLayout.setRefreshing(true);

                } else {
                    refreshLayout.setRefreshing(false);
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                }, 2000);
            }
        });

        final JSONObject json = new JSONObject();
        try {
            json.put(ApiUrl.strParamProductsFranchiseId, String.valueOf(objProfile.getObjFranchise().getId()));
            // The start offset is 0 for a first page and otherwise the number of items already
            // held. For example, with 20 items loaded the request asks for the next
            // STR_TOTAL_LENGTH records starting at 20.
            json.put(ApiUrl.strParamCommonStart, isFirstTime ? "0" : String.valueOf(arrProducts.size()));
            json.put(ApiUrl.strParamCommonLength, ApiUrl.STR_TOTAL_LENGTH);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyUtils.Log("getWishList Param : " + json.toString());

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, ApiUrl.strUrlGetBookmarkProducts, json
                , new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                isLoading = false;
                MyUtils.Log("getWishList Response : " + response);

                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                });

                // The list is cleared when the response arrives rather than when the request is
                // sent, so the old items stay visible until the new first page replaces them.
                if (isFirstTime) {
                    arrProducts.clear();
                    isLastPosReach = false;
                }

                if (ResponseHandler.getBool(response, ApiUrl.strStatus)) {

                    JSONObject obj = ResponseHandler.getJSONObject(response, ApiUrl.strData);
                    JSONArray arr = ResponseHandler.getJSONArray(obj, ApiUrl.strData);

                    // Fetched products pass through StoreCartArray.refreshArray with the activity
                    // before being appended to the list.
                    arrProducts.addAll(StoreCartArray.refreshArray(act, ResponseHandler.getProductArray(arr)));

                    // Example: with a reported total of 45 and pages of 20, 20 and 5, the list
                    // reaches 45 after the third page and paging stops.
                    isLastPosReach = ((ResponseHandler.getInt(obj, ApiUrl.strRecordsTotal) == arrProducts.size()));
                }

                // The adapter is notified even when the status is false, so a cleared first page
                // shows as an empty list.
                adapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyUtils.Log("getWishList error : " + error.getMessage());
                isLoading = false;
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

        // Cancelling by the same request tag first means a newer wishlist request replaces any
        // still-pending one.
        JalreNexApplication.getInstance().cancelPendingRequests(RequestID.nGetBookmark);
        JalreNexApplication.getInstance().addToRequestQueue(request, RequestID.nGetBookmark);
    }

    public void showDeleteDialog(final int nPos) {
        // The product object is captured when the dialog opens, and removal later works on this
        // object rather than on the index.
        final ProductObject objRestaurant = arrProducts.get(nPos);

        AlertDialog.Builder dialog = new AlertDialog.Builder(act);
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Are you sure you want to remove " + objRestaurant.getName() + " from wishlist?");
        dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                addRemoveWishList(nPos, objRestaurant);
            }
        });
        dialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        dialog.create().show();
    }

    private void addRemoveWishList(final int nPos, final ProductObject object) {
        JSONObject json = new JSONObject();
        try {
            json.put(ApiUrl.strParamBookmarkProductId, object.getId());
            json.put(ApiUrl.strParamBookmarkStatus, 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MyUtils.Log("addRemoveBookMark Response : " + json.toString());

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, ApiUrl.strUrlBookmark, json
                , new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                MyUtils.Log("addRemoveBookMark Response : " + response);
                // The product itself is removed, wherever the list has moved it since the dialog
                // was opened, and only once the server has removed it.
                if (ResponseHandler.getBool(response, ApiUrl.strStatus)) {
                    arrProducts.remove(object);
                    adapter.notifyDataSetChanged();
                } else {
                    ResponseCodeHandler.checkCode(act, response, true);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyUtils.Log("getProductDetail error : " + error.getMessage());
                ResponseCodeHandler.checkNetworkCode(act, error, true);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return JalreNexApplication.getHeader();
            }
        };

        // Because the request is tagged and earlier pending ones are cancelled, a second removal
        // sent before the first completes cancels the first request.
        JalreNexApplication.getInstance().cancelPendingRequests(RequestID.nUpdateBookmark);
        JalreNexApplication.getInstance().addToRequestQueue(request, RequestID.nUpdateBookmark);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK from the detail screen replaces the row, keeping its position in the
        // list.
        if (resultCode == Activity.RESULT_OK)
            if (requestCode == REQUEST_DETAIL) {
                ProductObject object = (ProductObject) data.getSerializableExtra("object");
                arrProducts.remove(nSelectedPos);
                arrProducts.add(nSelectedPos, object);
                adapter.notifyDataSetChanged();
            }
    }

    @Override
    public void update(Observable o, Object arg) {
        // The branch is chosen by the observable's current value rather than by arg. Login and
        // franchise changes reload the stored profile and refetch from the first page.
        if (application.getObserver().getValue() == ObserverID.nUserLogin ||
                application.getObserver().getValue() == ObserverID.nFranchiseChanged) {
            objProfile = new StoreUserData().getUsers(act);
            refreshLayout.setRefreshing(false);

            if (NetworkUtil.getConnectivityStatus(act) && objProfile.getIsLogin()) {
                getWishList(true);
            }
        } else if (application.getObserver().getValue() == ObserverID.nAddedInWishList) {
            // An item added to the wishlist elsewhere triggers the same full reload from the first
            // page.
            objProfile = new StoreUserData().getUsers(act);
            refreshLayout.setRefreshing(false);

            if (NetworkUtil.getConnectivityStatus(act) && objProfile.getIsLogin()) {
                getWishList(true);
            }
        } else if (application.getObserver().getValue() == ObserverID.nCartValueChanged) {
            refreshArray();
        } else if (application.getObserver().getValue() == ObserverID.nInquiryAdded) {

            // After an inquiry, every loaded product's quantity is reset to 0 and the list is
            // redrawn.
            if (arrProducts.size() > 0) {
                for (int i = 0; i < arrProducts.size(); i++) {
                    arrProducts.get(i).setQuantity(0);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * For each product in the stored cart, the wishlist entry with the same id is swapped for the
     * cart's object, so the row shows the cart's quantity. Only the first match is replaced, and
     * cart products missing from the wishlist are ignored. Work grows as cart size times list
     * size.
     */
    public void refreshArray() {

        ArrayList<ProductObject> arr = StoreCartArray.getArrayList(act);

        for (int i = 0; i < arr.size(); i++) {
            ProductObject objCart = arr.get(i);

            for (int j = 0; j < arrProducts.size(); j++) {

                if (arrProducts.get(j).getId() == objCart.getId()) {
                    arrProducts.remove(j);
                    arrProducts.add(j, objCart);
                    break;
                }
            }
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Deregisters from the application-wide observable, which would otherwise keep calling
        // update on a destroyed fragment.
        application.getObserver().deleteObserver(this);
    }

    private void setCartValue() {
    }

}
