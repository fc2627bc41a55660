/*
 * Builds the main screen: a four-page pager with a tab for each page, an action-bar title that
 * follows the selected page, and buttons that open Search and the Cart. On create it registers
 * with the application's observer, loads the common settings when online, and opens a product or
 * inquiry screen if a notification launched it; onNewIntent does the same for later notifications.
 * Through update it reacts to two events: nUnauthorized ends the session on a later main-loop
 * pass, and nRequestUserRefresh fetches the profile again, which in turn broadcasts nUserRefresh.
 * It leaves the observer in onDestroy.
 */
package com.jalrenex.parlourhubandoird;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jalrenex.parlourhubandoird.adapter.DrawerPagerAdapter;
import com.jalrenex.parlourhubandoird.common.AppUtils;
import com.jalrenex.parlourhubandoird.common.MyUtils;
import com.jalrenex.parlourhubandoird.common.NetworkUtil;
import com.jalrenex.parlourhubandoird.common.ObserverID;
import com.jalrenex.parlourhubandoird.common.StoreUserData;
import com.jalrenex.parlourhubandoird.connection.ApiUrl;
import com.jalrenex.parlourhubandoird.connection.RequestID;
import com.jalrenex.parlourhubandoird.connection.ResponseCodeHandler;
import com.jalrenex.parlourhubandoird.connection.ResponseHandler;
import com.jalrenex.parlourhubandoird.connection.TokenHandler;
import com.jalrenex.parlourhubandoird.fragment.CartActivity;
import com.jalrenex.parlourhubandoird.fragment.ProductDetailActivity;
import com.jalrenex.parlourhubandoird.fragment.SearchActivity;
import com.jalrenex.parlourhubandoird.inquiry.InquiryDetailActivity;
import com.jalrenex.parlourhubandoird.notification.NotificationId;
import com.jalrenex.parlourhubandoird.object.InquiryObject;
import com.jalrenex.parlourhubandoird.object.ProductObject;
import com.jalrenex.parlourhubandoird.object.ProfileObject;

import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

/**
 * The main screen: Home, Favourites, Inquiry history and Settings in a pager with a tab for each,
 * and the ways to Search and the Cart. It also ends a session the server refused and reloads the
 * profile when asked.
 */
public class MainActivity extends AppCompatActivity implements Observer {

    AppCompatActivity act;
    JalreNexApplication application;
    ViewPager vpMain;
    /**
     * Both arrays are indexed by pager position, and setTab uses one position for both, so tab i,
     * page i and arrTitles[i] must stay in the same order.
     */
    AppCompatTextView[] arrTabs;
    String[] arrTitles = {"Home", "Favourites", "Inquiry History", "Settings"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        act = this;
        application = JalreNexApplication.getInstance();
        // Registered before any request starts, so update can hear events those requests cause.
        // onDestroy removes it; without that, the application-wide observer would keep reaching
        // this finished activity.
        application.getObserver().addObserver(this);

        vpMain = findViewById(R.id.vp_Main);
        arrTabs = new AppCompatTextView[]{findViewById(R.id.txt_Main_Home), findViewById(R.id.txt_Main_Favourite),
                findViewById(R.id.txt_Main_Inquiry), findViewById(R.id.txt_Main_Setting)};

        // Every page stays alive, so each keeps following the observer while another shows.
        vpMain.setOffscreenPageLimit(3);
        vpMain.setAdapter(new DrawerPagerAdapter(getSupportFragmentManager()));
        // A swipe ends here, and so does a tab tap once setCurrentItem changes the page. Either
        // way the title and colours follow the new page.
        vpMain.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setTab(position);
            }
        });
        for (int i = 0; i < arrTabs.length; i++) {
            // Copied into a final local because the anonymous listener cannot capture the changing
            // loop variable i.
            final int position = i;
            arrTabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    vpMain.setCurrentItem(position);
                }
            });
        }
        // Sets the first title and colours by hand, because the page listener only hears later
        // changes of page.
        setTab(0);

        findViewById(R.id.img_Main_Search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(act, SearchActivity.class));
            }
        });
        findViewById(R.id.img_Main_Cart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(act, CartActivity.class));
            }
        });

        // Offline, the common settings are not fetched, and the stored minimum cart value stays as
        // it was (0 if it was never loaded).
        if (NetworkUtil.getConnectivityStatus(act)) {
            getCommonData();
        }
        // Handles the intent that launched the activity; later notification taps reach
        // openFromNotification through onNewIntent.
        openFromNotification(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        openFromNotification(intent);
    }

    private void setTab(int position) {
        // Example: position 2 titles the bar "Inquiry History" and gives only the third tab
        // txt_theme_color; every other tab gets txt_color.
        getSupportActionBar().setTitle(arrTitles[position]);
        for (int i = 0; i < arrTabs.length; i++) {
            arrTabs[i].setTextColor(ContextCompat.getColor(act, i == position ? R.color.txt_theme_color : R.color.txt_color));
        }
    }

    /**
     * A tapped push notification names a product or an inquiry by id; its screen opens over this
     * one.
     */
    private void openFromNotification(Intent intent) {
        if (!intent.getBooleanExtra("isFromNotification", false)) {
            return;
        }
        int type = intent.getIntExtra("type", NotificationId.nSystem);
        int id;
        try {
            // A missing or non-numeric object extra ends here quietly: Integer.parseInt throws
            // NumberFormatException for null as well as for text, so no screen opens.
            id = Integer.parseInt(intent.getStringExtra("object"));
        } catch (NumberFormatException e) {
            return;
        }
        // Only these two types open a screen; any other type is ignored.
        if (type == NotificationId.nProductDetail) {
            ProductObject objProduct = new ProductObject();
            // Only the id is set, so the detail screen receives an otherwise empty object.
            objProduct.setId(id);
            startActivity(new Intent(act, ProductDetailActivity.class).putExtra("object", objProduct));
        } else if (type == NotificationId.nInquiryDetail) {
            InquiryObject objInquiry = new InquiryObject();
            objInquiry.setId(id);
            startActivity(new Intent(act, InquiryDetailActivity.class).putExtra("object", objInquiry));
        }
    }

    /**
     * The common settings; the minimum order value is kept for the cart.
     */
    private void getCommonData() {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, ApiUrl.strUrlCommon, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                MyUtils.Log("getCommonData : " + response);
                // No progress is shown, and a response without a true status is ignored, which
                // leaves the earlier stored value in place.
                if (ResponseHandler.getBool(response, ApiUrl.strStatus)) {
                    JSONObject data = ResponseHandler.getJSONObject(response, ApiUrl.strData);
                    AppUtils.saveMinCartValue(act, ResponseHandler.getInt(data, ApiUrl.strCommonContactMinCartValue));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ResponseCodeHandler.checkNetworkCode(act, error, false);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return JalreNexApplication.getHeader();
            }
        };
        // Cancelling by tag first means a repeated call drops any request of the same kind still
        // in flight, so only the latest response is handled.
        JalreNexApplication.getInstance().cancelPendingRequests(RequestID.nCommonData);
        JalreNexApplication.getInstance().addToRequestQueue(request, RequestID.nCommonData);
    }

    /**
     * Fetches the profile again and stores it; observers then hear nUserRefresh.
     */
    private void getUserProfile() {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, ApiUrl.strUrlGetProfile, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                MyUtils.Log("getUserProfile : " + response);
                if (ResponseHandler.getBool(response, ApiUrl.strStatus)) {
                    ProfileObject objProfile = ResponseHandler.getProfile(ResponseHandler.getJSONObject(response, ApiUrl.strData));
                    // The profile is saved before nUserRefresh goes out, so observers that read
                    // StoreUserData on that event see the new data.
                    new StoreUserData().saveUser(act, objProfile);
                    application.getObserver().setValue(ObserverID.nUserRefresh);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ResponseCodeHandler.checkNetworkCode(act, error, false);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return JalreNexApplication.getHeader();
            }
        };
        JalreNexApplication.getInstance().cancelPendingRequests(RequestID.nGetProfile);
        JalreNexApplication.getInstance().addToRequestQueue(request, RequestID.nGetProfile);
    }

    /**
     * The session is over: the stored user and token go, the pin code stays, observers hear
     * nUserLogout and Login opens.
     */
    private void endSession() {
        // Returns early when the stored user is not logged in; then nothing is cleared and Login
        // does not open.
        if (!new StoreUserData().getUsers(act).getIsLogin()) {
            return;
        }
        // The stored user and token are cleared before nUserLogout is sent, so observers already
        // see the logged-out state when they hear it; Login opens last.
        new StoreUserData().removeUser(act);
        TokenHandler.removeToken();
        application.getObserver().setValue(ObserverID.nUserLogout);
        startActivity(new Intent(act, LoginActivity.class));
    }

    @Override
    public void update(Observable o, Object arg) {
        // Handled after the current notification ends, so the events sent here reach every
        // observer on their own.
        if (application.getObserver().getValue() == ObserverID.nUnauthorized) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    endSession();
                }
            });
        } else if (application.getObserver().getValue() == ObserverID.nRequestUserRefresh && NetworkUtil.getConnectivityStatus(act)) {
            getUserProfile();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        application.getObserver().deleteObserver(this);
    }
}
