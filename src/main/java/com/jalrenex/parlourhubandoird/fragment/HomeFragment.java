/*
 * Builds the home screen: an endlessly looping banner carousel, a list of categories, and a header
 * showing the user's address or pincode. onCreateView wires the views and adapters, fills the
 * header from the stored profile through setData, and, when online, fetches banners and categories
 * with POST requests keyed by the profile's franchise id. Each fetch clears its list, notifies the
 * adapter, and refills the list in the response callback. The fragment registers with the
 * application's observer in onCreateView and unregisters in onDestroy; profile events reload the
 * profile and refetch. Every banner change restarts a five-second timer that advances the
 * carousel.
 */
package com.jalrenex.parlourhubandoird.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.appbar.AppBarLayout;
import com.jalrenex.parlourhubandoird.JalreNexApplication;
import com.jalrenex.parlourhubandoird.R;
import com.jalrenex.parlourhubandoird.adapter.CategoryAdapter;
import com.jalrenex.parlourhubandoird.adapter.HomeBannerAdapter;
import com.jalrenex.parlourhubandoird.address.AllAddressActivity;
import com.jalrenex.parlourhubandoird.common.LocationConstant;
import com.jalrenex.parlourhubandoird.common.MyUtils;
import com.jalrenex.parlourhubandoird.common.NetworkUtil;
import com.jalrenex.parlourhubandoird.common.ObserverID;
import com.jalrenex.parlourhubandoird.common.StoreUserData;
import com.jalrenex.parlourhubandoird.connection.ApiUrl;
import com.jalrenex.parlourhubandoird.connection.RequestID;
import com.jalrenex.parlourhubandoird.connection.ResponseCodeHandler;
import com.jalrenex.parlourhubandoird.connection.ResponseHandler;
import com.jalrenex.parlourhubandoird.object.AddressObject;
import com.jalrenex.parlourhubandoird.object.CategoryObject;
import com.jalrenex.parlourhubandoird.object.HomeBannerObject;
import com.jalrenex.parlourhubandoird.object.ProfileObject;
import com.jalrenex.parlourhubandoird.views.RecyclerItemDecorator;
import com.yarolegovich.discretescrollview.DSVOrientation;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import com.yarolegovich.discretescrollview.InfiniteScrollAdapter;
import com.yarolegovich.discretescrollview.transform.ScaleTransformer;

import java.util.ArrayList;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing OnItemChangedListener lets each carousel change re-arm auto-advance, and Observer
 * lets the fragment react to profile events broadcast through the application.
 */
public class HomeFragment extends Fragment implements DiscreteScrollView.OnItemChangedListener<HomeBannerAdapter.ViewHolder>, Observer {

    private static final String ARG_PARAM1 = "param1";
    private static final int LOGIN_REQUEST = 1;
    /**
     * Request code passed to startActivityForResult when a logged-in user opens the address list.
     */
    private static final int CHANGE_ADDRESS = 2;

    private Activity act;
    private JalreNexApplication application;
    private StoreUserData storeUserData;
    /**
     * Snapshot read from StoreUserData and re-read in update; setData reads its login flag,
     * address and pincode, and both fetches read its franchise id, so it must be non-null before
     * either runs.
     */
    private ProfileObject objProfile;

    private AppBarLayout appBarLayout;
    private RecyclerView rvSaloon;
    private SwipeRefreshLayout refreshLayout;
    private DiscreteScrollView itemPicker;
    /**
     * Wrapper around HomeBannerAdapter that the carousel actually holds, so data changes are
     * notified on this object rather than the inner adapter.
     */
    private InfiniteScrollAdapter bannerAdapter;
    private AppCompatTextView txtFranchiseName, txtAddress, txtHomeAlert;
    private LinearLayout lvFranchise, lvHomeAlert;

    /**
     * The same list instance is handed to HomeBannerAdapter, so clearing or filling it and then
     * notifying bannerAdapter is how the carousel updates.
     */
    private ArrayList<HomeBannerObject> arrBanner = new ArrayList<>();
    private Handler handler = new Handler();
    /**
     * Scrolls one item forward; the resulting item change calls callAutoMove, which posts this
     * again, giving a loop of change, wait five seconds, scroll. If the scroll throws, the
     * exception is printed and no change follows, so the loop stops until the user swipes.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                itemPicker.smoothScrollToPosition(itemPicker.getCurrentItem() + 1);
            } catch (IllegalArgumentException iae) {
                iae.printStackTrace();
            }
        }
    };

    private CategoryAdapter categoryAdapter;
    /**
     * Shared with CategoryAdapter; the click handler indexes into it by adapter position.
     */
    private ArrayList<CategoryObject> arrCategory = new ArrayList<>();

    private String mParam1;
    /**
     * Set while a category request is in flight so getCategory ignores overlapping calls; cleared
     * by both callbacks and forced false in update.
     */
    boolean isLoading;

    public HomeFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @return A new instance of fragment HomeFragment.
     */
    public static HomeFragment newInstance(String param1) {
        // Arguments go in a Bundle so they are restored when Android recreates the fragment,
        // unlike constructor parameters.
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
        }
    }

    private void callAutoMove() {
        // Removing first keeps at most one pending advance; otherwise every item change, including
        // manual swipes, would stack another timer and the carousel would start skipping items.
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 5000);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        act = getActivity();
        application = JalreNexApplication.getInstance();
        // Paired with deleteObserver in onDestroy; from here on update can run whenever the
        // application's observer fires.
        application.getObserver().addObserver(this);

        storeUserData = new StoreUserData();
        // Must precede setData and the fetches below, which all dereference objProfile.
        objProfile = storeUserData.getUsers(act);

        appBarLayout = view.findViewById(R.id.app_bar_Home_Category);
        rvSaloon = view.findViewById(R.id.rv_Home_Category);
        refreshLayout = view.findViewById(R.id.refresh_Home_Category);
        itemPicker = view.findViewById(R.id.vp_Home_Category);

        txtFranchiseName = view.findViewById(R.id.txt_Home_FranchiseName);
        txtAddress = view.findViewById(R.id.txt_Home_Address);
        txtHomeAlert = view.findViewById(R.id.txt_Home_Alert);
        lvFranchise = view.findViewById(R.id.layout_Home_Franchise);
        lvHomeAlert = view.findViewById(R.id.layout_Home_Alert);

        itemPicker.setOrientation(DSVOrientation.HORIZONTAL);
        HomeBannerAdapter homeBannerAdapter = new HomeBannerAdapter(act, arrBanner);
        bannerAdapter = InfiniteScrollAdapter.wrap(homeBannerAdapter);
        itemPicker.setAdapter(bannerAdapter);
        // A 150 ms transition, with items away from the centre shrunk to 80 percent; the decorator
        // gets -10.
        itemPicker.setItemTransitionTimeMillis(150);
        itemPicker.addItemDecoration(new RecyclerItemDecorator(act, -10));
        itemPicker.setItemTransformer(new ScaleTransformer.Builder().setMinScale(0.8f).build());
        // The first timer starts once the carousel reports its first current item.
        itemPicker.addOnItemChangedListener(this);

        homeBannerAdapter.setOnItemClickListener(new HomeBannerAdapter.OnItemClickListener() {
            // Banner taps are received but trigger nothing.
            @Override
            public void onItemClick(View view, int position) {
            }
        });

        categoryAdapter = new CategoryAdapter(act, arrCategory);
        rvSaloon.setAdapter(categoryAdapter);
        categoryAdapter.setOnItemClickListener(new CategoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Opens ProductActivity for the tapped category.
                Intent intent = new Intent(act, ProductActivity.class);
                // CategoryObject is Serializable, so it travels as the extra.
                intent.putExtra("object", arrCategory.get(position));
                startActivity(intent);
            }
        });

        refreshLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                // Offline, nothing is fetched; either way the spinner is forced off after five
                // seconds so it can't spin forever.
                if (NetworkUtil.getConnectivityStatus(act)) {
                    getSlider();
                    getCategory();
                }

                new Handler().postDelayed(new Runnable() {
                    @Override public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                }, 5000);
            }
        });

        lvFranchise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logged-in users choose among saved addresses; guests go to pin selection,
                // flagged as coming from the main screen.
                if (objProfile != null && objProfile.getIsLogin()) {
                    Intent intent = new Intent(act, AllAddressActivity.class);
                    startActivityForResult(intent, CHANGE_ADDRESS);
                } else {
                    Intent intent = new Intent(act, AllPinActivity.class);
                    intent.putExtra("isFromMainScreen", true);
                    startActivity(intent);
                }
            }
        });

        // Header is filled before the network check, so it shows even offline.
        setData();
        if (NetworkUtil.getConnectivityStatus(act)) {
            getSlider();
            getCategory();
        }

        return view;
    }

    private void getSlider() {
        // Cleared up front so old banners vanish while the request runs; after an error the
        // carousel stays empty, with no placeholder.
        arrBanner.clear();
        bannerAdapter.notifyDataSetChanged();

        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put(ApiUrl.strParamCategoryFranchiseId, objProfile.getObjFranchise().getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MyUtils.Log("getSlider Param : " + jsonParams.toString());

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, ApiUrl.strUrlGetSlider, jsonParams, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // Cleared again because a refresh may have run between request and response, and
                // addAll would otherwise append to whatever is there.
                arrBanner.clear();
                JSONArray jData;
                if (ResponseHandler.getBool(response, ApiUrl.strStatus)) {
                    jData = ResponseHandler.getJSONArray(response, ApiUrl.strData);
                    arrBanner.addAll(ResponseHandler.getSliderArray(jData));
                }

                // Reached when the status is false or the data array is empty; a single
                // placeholder with id 0 keeps the carousel from being empty.
                if (arrBanner.size() <= 0) {
                    HomeBannerObject object = new HomeBannerObject();
                    object.setId(0);
                    object.setName("No Offer Available");
                    object.setImageUrl("No Offer");
                    arrBanner.add(object);
                }

                bannerAdapter.notifyDataSetChanged();
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyUtils.Log("getSlider error : " + error.getMessage());
                // Errors are handed to ResponseCodeHandler with false as its last argument;
                // arrBanner remains cleared.
                ResponseCodeHandler.checkNetworkCode(act, error, false);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Both fetches send the same application-wide headers.
                return JalreNexApplication.getHeader();
            }
        };

        // Cancelling under the same tag before queueing means only the newest slider request can
        // deliver a response.
        JalreNexApplication.getInstance().cancelPendingRequests(RequestID.nGetSlider);
        JalreNexApplication.getInstance().addToRequestQueue(request, RequestID.nGetSlider);
    }

    private void getCategory() {

        // A second call while one is pending returns without clearing the list or touching the
        // spinner.
        if (isLoading) {
            return;
        }

        isLoading = true;
        arrCategory.clear();
        categoryAdapter.notifyDataSetChanged();

        // Stops the pull-to-refresh spinner now and again after two seconds, on the activity's UI
        // thread.
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                }, 2000);
            }
        });

        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put(ApiUrl.strParamCategoryFranchiseId, objProfile.getObjFranchise().getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MyUtils.Log("getCategory Param : " + jsonParams.toString());

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, ApiUrl.strUrlGetCategory, jsonParams, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                // Reset first so a later call is accepted even if the steps below throw.
                isLoading = false;
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                });

                MyUtils.Log("getCategory Response : " + response);

                JSONArray jData;
                arrCategory.clear();

                if (ResponseHandler.getBool(response, ApiUrl.strStatus)) {
                    jData = ResponseHandler.getJSONArray(response, ApiUrl.strData);
                    arrCategory.addAll(ResponseHandler.getCategoryArray(jData));
                } else {
                    // Only a false status sets the alert text; a true status with an empty array
                    // shows the alert with whatever text it already had.
                    txtHomeAlert.setText(ResponseHandler.getString(response, ApiUrl.strMessage));
                }

                // For example, zero categories shows the alert panel and three hide it, whatever
                // the status was.
                if (arrCategory.size() > 0) {
                    lvHomeAlert.setVisibility(View.GONE);
                } else {
                    lvHomeAlert.setVisibility(View.VISIBLE);
                }

                categoryAdapter.notifyDataSetChanged();
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error path also clears the flag, otherwise every later getCategory would
                // return early; the list stays empty.
                isLoading = false;
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                });

                ResponseCodeHandler.checkNetworkCode(act, error, false);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return JalreNexApplication.getHeader();
            }
        };

        // Same cancel-then-queue under the category tag, so a stale response can't overwrite a
        // newer one.
        JalreNexApplication.getInstance().cancelPendingRequests(RequestID.nGetCategory);
        JalreNexApplication.getInstance().addToRequestQueue(request, RequestID.nGetCategory);
    }

    private void setData() {
        // Logged in with an address whose id is above zero shows its shop name and full address;
        // logged in without one shows "Select Address"; guests see "pincode - title", which needs
        // a non-null pincode object.
        if (objProfile.getIsLogin()) {
            AddressObject objAddress = objProfile.getObjAddress();
            if (objAddress != null && objAddress.getId() > 0) {
                txtFranchiseName.setText(objAddress.getShopName());
                txtAddress.setText(LocationConstant.getFullAddress(objAddress));
                txtAddress.setVisibility(View.VISIBLE);
            } else {
                txtFranchiseName.setText("Select Address");
                txtAddress.setVisibility(View.GONE);
            }
        } else {
            txtFranchiseName.setText(String.format("%s - %s", objProfile.getObjPinCode().getPincode(), objProfile.getObjPinCode().getTitle()));
            txtAddress.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCurrentItemChanged(HomeBannerAdapter.ViewHolder viewHolder, int adapterPosition) {
        // Fires for automatic and manual changes alike, so the five-second wait always counts from
        // the last change.
        callAutoMove();
    }

    @Override
    public void update(Observable observable, Object o) {
        // The event id comes from the application's observer, not the o argument; these five
        // events reload the profile, the header and both lists.
        if (application.getObserver().getValue() == ObserverID.nUserLogin || application.getObserver().getValue() == ObserverID.nUserLogout
                || application.getObserver().getValue() == ObserverID.nFranchiseChanged || application.getObserver().getValue() == ObserverID.nAddressChanged
                || application.getObserver().getValue() == ObserverID.nUserRefresh) {

            objProfile = storeUserData.getUsers(act);
            setData();
            if (NetworkUtil.getConnectivityStatus(act)) {
                getSlider();
                // A category request still pending is for the old profile; getCategory cancels it.
                isLoading = false;
                getCategory();
            }
        } else if (application.getObserver().getValue() == ObserverID.nAddressUpdate) {
            objProfile = storeUserData.getUsers(act);
            setData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops update from running on a destroyed fragment, and removing the
        // runnable stops a pending advance from touching the carousel afterwards.
        application.getObserver().deleteObserver(this);
        handler.removeCallbacks(runnable);
    }
}
