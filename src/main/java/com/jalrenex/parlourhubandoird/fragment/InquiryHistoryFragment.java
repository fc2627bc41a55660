/*
 * Shows the logged-in user's inquiries as a paged list with pull-to-refresh, loaded from the
 * server by a Volley POST. onCreateView connects the RecyclerView, the adapter and the swipe
 * refresh to the shared arrInquiry list and registers with the application-wide Observable.
 * getInquiryHistory either reloads from offset 0 or appends the next page after the items already
 * held. The scroll listener asks for the next page near the list's end. isLoading and
 * isLastPosReach gate paging, and the observer registration made in onCreateView is removed in
 * onDestroy.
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
import com.jalrenex.parlourhubandoird.adapter.InquiryAdapter;
import com.jalrenex.parlourhubandoird.common.MyUtils;
import com.jalrenex.parlourhubandoird.common.NetworkUtil;
import com.jalrenex.parlourhubandoird.common.ObserverID;
import com.jalrenex.parlourhubandoird.common.StoreUserData;
import com.jalrenex.parlourhubandoird.connection.ApiUrl;
import com.jalrenex.parlourhubandoird.connection.RequestID;
import com.jalrenex.parlourhubandoird.connection.ResponseCodeHandler;
import com.jalrenex.parlourhubandoird.connection.ResponseHandler;
import com.jalrenex.parlourhubandoird.inquiry.InquiryDetailActivity;
import com.jalrenex.parlourhubandoird.object.InquiryObject;
import com.jalrenex.parlourhubandoird.object.ProfileObject;

import java.util.ArrayList;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Use the {@link InquiryHistoryFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class InquiryHistoryFragment extends Fragment implements Observer {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private String mParam1;
    private Activity act;
    private RecyclerView rvInquiry;
    private SwipeRefreshLayout refreshLayout;
    private InquiryAdapter adapter;
    /**
     * Backs the adapter and is cleared and refilled in place, so the adapter keeps the same
     * reference; its size is also the start offset for the next page.
     */
    private ArrayList<InquiryObject> arrInquiry = new ArrayList<>();
    private JalreNexApplication application;
    private ProfileObject objProfile;
    private LinearLayoutManager linearLayoutManager;
    /**
     * isLastPosReach turns true once every server record is loaded and stops scroll paging.
     * isLoading is set while a request is in flight and blocks page loads, but not first-page
     * reloads.
     */
    private boolean isLastPosReach, isLoading;
    /**
     * Request code passed to startActivityForResult when an inquiry's detail screen is opened.
     */
    private static int REQUEST_DETAIL = 1;

    public InquiryHistoryFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @return A new instance of fragment InquiryHistoryFragment.
     */
    public static InquiryHistoryFragment newInstance(String param1) {
        // The value goes into the arguments bundle rather than a field, so it is restored when the
        // system recreates the fragment.
        InquiryHistoryFragment fragment = new InquiryHistoryFragment();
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_order_history, container, false);

        act = getActivity();

        application = JalreNexApplication.getInstance();
        // Events posted on this shared observable reach update(), which may trigger a reload.
        application.getObserver().addObserver(this);
        // The profile is read once here and read again in update() after login or inquiry events.
        objProfile = new StoreUserData().getUsers(act);

        rvInquiry = view.findViewById(R.id.rv_OrderHistory);
        refreshLayout = view.findViewById(R.id.refresh_OrderHistory);
        // The cast relies on the layout giving the RecyclerView a LinearLayoutManager; the scroll
        // listener reads positions from this reference.
        linearLayoutManager = (LinearLayoutManager) rvInquiry.getLayoutManager();
        adapter = new InquiryAdapter(act, arrInquiry);
        rvInquiry.setAdapter(adapter);
        rvInquiry.addOnScrollListener(recyclerViewOnScrollListener);
        adapter.setOnItemClickListener(new InquiryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent i = new Intent(act, InquiryDetailActivity.class);
                // InquiryObject is Serializable, so it travels as the extra.
                i.putExtra("object", arrInquiry.get(position));
                // The position indexes arrInquiry directly, which holds because the adapter was
                // built on this same list.
                startActivityForResult(i, REQUEST_DETAIL);
            }
        });

        refreshLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh only fetches when the device is online; either way the spinner is
                // forced off after 5 seconds.
                if (NetworkUtil.getConnectivityStatus(act)) {
                    getInquiryHistory(true);
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                }, 5000);
            }
        });

        // The first page is loaded on view creation only for a logged-in user with connectivity;
        // otherwise the list stays empty until an observer event or a pull.
        if (NetworkUtil.getConnectivityStatus(act)) {
            if (objProfile.getIsLogin()) {
                getInquiryHistory(true);
            }
        }

        return view;
    }

    private void getInquiryHistory(final boolean isFirstTime) {
        // A first-page load may start while another request is running, because the older request
        // is cancelled by tag below. A page load is dropped if anything is still loading.
        if ((isLoading) && (!isFirstTime)) {
            return;
        }
        isLoading = true;

        // The spinner shows for first-page loads and is hidden for page loads. In both cases it is
        // switched off after 2 seconds whether or not a response has come.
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


        JSONObject object = new JSONObject();
        try {
            object.put(ApiUrl.strParamInquirySortBy, "1");
            object.put(ApiUrl.strParamInquirySortOn, "2");
            // A first load starts at "0". A page load starts at the current count; for example,
            // with 20 items held, the next request asks from offset 20.
            object.put(ApiUrl.strParamCommonStart, isFirstTime ? "0" : String.valueOf(arrInquiry.size()));
            object.put(ApiUrl.strParamCommonLength, ApiUrl.STR_TOTAL_LENGTH);
        } catch (JSONException e) {
            // A failed put is only printed; the request is still sent with whatever fields were
            // added.
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, ApiUrl.strUrlGetInquiry, object, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                isLoading = false;
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                });

                // The list is cleared when the response arrives, not when the request starts, so
                // old rows stay visible meanwhile. The list is cleared even when the status below
                // is false, which leaves it empty.
                if (isFirstTime) {
                    arrInquiry.clear();
                    isLastPosReach = false;
                }

                if (ResponseHandler.getBool(response, ApiUrl.strStatus)) {

                    JSONObject dataResponse = ResponseHandler.getJSONObject(response, ApiUrl.strData);
                    JSONArray orderArray = ResponseHandler.getJSONArray(dataResponse, ApiUrl.strData);
                    // Rows come from the "data" array nested inside the "data" object and are
                    // appended after any existing rows.
                    ArrayList<InquiryObject> arr = ResponseHandler.getOrderList(orderArray);

                    arrInquiry.addAll(arr);

                    int totalReocrd = ResponseHandler.getInt(dataResponse, ApiUrl.strRecordsTotal);
                    // Paging stops once the loaded count reaches the server's recordsTotal. For
                    // example, at 45 of 45 no more scroll loads are made.
                    isLastPosReach = totalReocrd <= arrInquiry.size();
                }
                // Runs whether or not the status was true, so a cleared list is also redrawn.
                adapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyUtils.Log("getInquiryHistory error : " + error.getMessage());
                // Resetting the flag lets a later scroll retry the page after a network or server
                // error.
                isLoading = false;
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                });
                // Error handling by network code is delegated to the shared handler, which gets
                // the activity as its context.
                ResponseCodeHandler.checkNetworkCode(act, error, true);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Every inquiry request carries the application's common headers.
                return JalreNexApplication.getHeader();
            }
        };
        // Cancelling pending requests with the same tag means only the latest inquiry request can
        // deliver a response. This prevents a stale page from being appended after a reload.
        JalreNexApplication.getInstance().cancelPendingRequests(RequestID.nGetInquiry);
        JalreNexApplication.getInstance().addToRequestQueue(request, RequestID.nGetInquiry);
    }


    private RecyclerView.OnScrollListener recyclerViewOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Only downward scrolls can trigger paging.
            if (dy > 0) {
                int visibleItemCount = linearLayoutManager.getChildCount();
                int totalItemCount = linearLayoutManager.getItemCount();
                int pastVisibleItems = linearLayoutManager.findFirstVisibleItemPosition();
                // The end counts as reached when the visible rows plus those scrolled past cover
                // the total. For example, 5 visible with the first at position 15 of 20 gives 20 ≥
                // 20, so the next page is requested.
                if ( (visibleItemCount + pastVisibleItems) >= totalItemCount) {
                    // The check skips paging while a refresh spinner is showing or after all
                    // records are loaded.
                    if (!isLastPosReach && !refreshLayout.isRefreshing()) {
                        MyUtils.Log("Call API");
                        getInquiryHistory(false);
                    }
                }
            }
        }
    };

    /**
     * Login, a new inquiry, a changed inquiry status and a received notification are all handled the
     * same way. Each re-reads the stored profile and reloads from the first page if the device is
     * online and the user is logged in.
     */
    @Override
    public void update(Observable o, Object arg) {
        // The observable holds a single current value, which is compared against event IDs; values
        // not matched here are ignored.
        if (application.getObserver().getValue() == ObserverID.nUserLogin) {
            objProfile = new StoreUserData().getUsers(act);
            refreshLayout.setRefreshing(false);
            if (NetworkUtil.getConnectivityStatus(act)) {
                if (objProfile.getIsLogin()) {
                    getInquiryHistory(true);
                }
            }
        } else if (application.getObserver().getValue() == ObserverID.nInquiryAdded
                || application.getObserver().getValue() == ObserverID.nInquiryStatusChanged) {
            objProfile = new StoreUserData().getUsers(act);
            refreshLayout.setRefreshing(false);
            if (NetworkUtil.getConnectivityStatus(act)) {
                if (objProfile.getIsLogin()) {
                    getInquiryHistory(true);
                }
            }
        } else if (application.getObserver().getValue() == ObserverID.nNotificationReceived) {
            objProfile = new StoreUserData().getUsers(act);
            refreshLayout.setRefreshing(false);
            if (NetworkUtil.getConnectivityStatus(act)) {
                if (objProfile.getIsLogin()) {
                    getInquiryHistory(true);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this removal the application-wide observable would keep this fragment and call
        // update() on it after destruction.
        application.getObserver().deleteObserver(this);
    }
}
