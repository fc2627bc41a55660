/*
 * Shows a five-stage tracking timeline for one inquiry order passed in through the launching
 * Intent, and keeps it current by polling the server while the screen is in the foreground.
 * onCreate binds the indicator, divider and label views and paints them once. onResume then starts
 * a Handler-driven Runnable that queues a Volley GET, and each successful response replaces
 * objOrder and repaints through setView. onPause and onDestroy remove the pending Runnable, and
 * the Runnable stops rescheduling itself once the stored status is DELIVERED, CANCELED or FAILED.
 * objOrder is the one piece of state read by the poller, the request builder and the painter.
 */
package com.jalrenex.parlourhubandoird.inquiry;

import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jalrenex.parlourhubandoird.JalreNexApplication;
import com.jalrenex.parlourhubandoird.R;
import com.jalrenex.parlourhubandoird.common.MyUtils;
import com.jalrenex.parlourhubandoird.connection.ApiUrl;
import com.jalrenex.parlourhubandoird.connection.RequestID;
import com.jalrenex.parlourhubandoird.connection.ResponseCodeHandler;
import com.jalrenex.parlourhubandoird.connection.ResponseHandler;
import com.jalrenex.parlourhubandoird.object.InquiryObject;

import java.util.Map;

import org.json.JSONObject;

/**
 * Each stage is an indicator circle plus one or two divider images and a title and subtitle pair.
 * Dividers join neighbouring stages, so imgFstDivider1 and imgScndDivider1 both light when the
 * second stage is reached.
 */
public class InquiryTrackActivity extends AppCompatActivity {
    /**
     * Holds the activity so the anonymous Volley listeners, where this refers to the listener, can
     * pass it to ResponseCodeHandler.
     */
    AppCompatActivity act;

    /**
     * Read from the "object" extra in onCreate and replaced by each successful detail response.
     * setView, getOrderDetail (for its id) and the poll check all read it, so it must be set
     * before setView first runs.
     */
    InquiryObject objOrder;

    TextView txtOrderNumber;

    ImageView imgFstIndicator, imgFstDivider1;
    TextView txtFstTitle, txtFstSubTitle;

    ImageView imgScndIndicator, imgScndDivider1, imgScndDivider2;
    TextView txtScndTitle, txtScndSubTitle;

    ImageView imgThrdIndicator, imgThrdDivider1, imgThrdDivider2;
    TextView txtThrdTitle, txtThrdSubTitle;

    ImageView imgFrthIndicator, imgFrthDivider1, imgFrthDivider2;
    TextView txtFrthTitle, txtFrthSubTitle;

    ImageView imgFifthIndicator, imgFifthDivider1;
    TextView txtFifthTitle, txtFifthSubTitle;

    /**
     * Created with the no-argument constructor while the activity is constructed, so it posts to
     * the main thread's Looper and the Runnable may touch views directly.
     */
    Handler handler = new Handler();
    // Polls the order detail every 5 seconds until the order reaches a final state
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // The request is only queued here and its response arrives later, so the status test
            // below sees objOrder as left by the previous completed response, not by this request.
            getOrderDetail();
            // Clearing any pending copy before rescheduling keeps at most one poll queued, even if
            // run was also posted from onResume.
            handler.removeCallbacks(runnable);
            MyUtils.Log("getOrderStatus : " + objOrder.getOrderStatus() + " : " + (objOrder.getOrderStatus() != InquiryObject.DELIVERED) + " : " + (objOrder.getOrderStatus() != InquiryObject.CANCELED) + " : " + (objOrder.getOrderStatus() != InquiryObject.FAILED));
            // Stops once the status is terminal. For example, after a response sets the status to
            // DELIVERED, the next run still fetches once more, then sees DELIVERED and posts
            // nothing further.
            if ((objOrder.getOrderStatus() != InquiryObject.DELIVERED) && (objOrder.getOrderStatus() != InquiryObject.CANCELED) && (objOrder.getOrderStatus() != InquiryObject.FAILED)) {
                handler.postDelayed(runnable, 5000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiry_track);
        act = this;

        // The extra must be an InquiryObject stored under the key "object".
        objOrder = (InquiryObject) getIntent().getSerializableExtra("object");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Order Tracking");

        imgFstIndicator = findViewById(R.id.img_Order_Track_Fst);
        imgFstDivider1 = findViewById(R.id.img_Order_Track_Fst_Divider1);

        imgScndIndicator = findViewById(R.id.img_Order_Track_Scnd);
        imgScndDivider1 = findViewById(R.id.img_Order_Track_Scnd_Divider1);
        imgScndDivider2 = findViewById(R.id.img_Order_Track_Scnd_Divider2);

        imgThrdIndicator = findViewById(R.id.img_Order_Track_Thrd);
        imgThrdDivider1 = findViewById(R.id.img_Order_Track_Thrd_Divider1);
        imgThrdDivider2 = findViewById(R.id.img_Order_Track_Thrd_Divider2);

        imgFrthIndicator = findViewById(R.id.img_Order_Track_Frth);
        imgFrthDivider1 = findViewById(R.id.img_Order_Track_Frth_Divider1);
        imgFrthDivider2 = findViewById(R.id.img_Order_Track_Frth_Divider2);

        imgFifthIndicator = findViewById(R.id.img_Order_Track_Fifth);
        imgFifthDivider1 = findViewById(R.id.img_Order_Track_Fifth_Divider1);

        txtOrderNumber = findViewById(R.id.txt_Order_Track_Number);

        txtFstTitle = findViewById(R.id.txt_Order_Track_Fst_Title);
        txtFstSubTitle = findViewById(R.id.txt_Order_Track_Fst_SubTitle);


        txtScndTitle = findViewById(R.id.txt_Order_Track_Scnd_Title);
        txtScndSubTitle = findViewById(R.id.txt_Order_Track_Scnd_SubTitle);

        txtThrdTitle = findViewById(R.id.txt_Order_Track_Thrd_Title);
        txtThrdSubTitle = findViewById(R.id.txt_Order_Track_Thrd_SubTitle);

        txtFrthTitle = findViewById(R.id.txt_Order_Track_Frth_Title);
        txtFrthSubTitle = findViewById(R.id.txt_Order_Track_Frth_SubTitle);

        txtFifthTitle = findViewById(R.id.txt_Order_Track_Fifth_Title);
        txtFifthSubTitle = findViewById(R.id.txt_Order_Track_Fifth_SubTitle);


        // Paints the status carried in the Intent right away; the first poll from onResume
        // repaints once the server answers.
        setView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Removing first means repeated resumes never stack two polling loops, and the immediate
        // post fetches at once instead of waiting 5000 ms.
        handler.removeCallbacks(runnable);
        handler.post(runnable);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops polling while the screen is hidden; onResume restarts it.
        handler.removeCallbacks(runnable);
    }

    private void setView() {
        // Every call first resets all stages to the inactive look and only then lights stages for
        // the current status. Calling it again after a new response therefore leaves no highlight
        // from an earlier status.
        txtOrderNumber.setText(String.format("#%s", objOrder.getOrderNumber()));

        imgFstIndicator.setImageResource(R.drawable.circle_track_bg);
        imgFstDivider1.setImageResource(R.color.track_bg_color);

        imgScndIndicator.setImageResource(R.drawable.circle_track_bg);
        imgScndDivider1.setImageResource(R.color.track_bg_color);
        imgScndDivider2.setImageResource(R.color.track_bg_color);

        imgThrdIndicator.setImageResource(R.drawable.circle_track_bg);
        imgThrdDivider1.setImageResource(R.color.track_bg_color);
        imgThrdDivider2.setImageResource(R.color.track_bg_color);

        imgFrthIndicator.setImageResource(R.drawable.circle_track_bg);
        imgFrthDivider1.setImageResource(R.color.track_bg_color);
        imgFrthDivider2.setImageResource(R.color.track_bg_color);

        imgFifthIndicator.setImageResource(R.drawable.circle_track_bg);
        imgFifthDivider1.setImageResource(R.color.track_bg_color);


        txtFstTitle.setTextColor(getResources().getColor(R.color.track_bg_color));
        txtFstSubTitle.setTextColor(getResources().getColor(R.color.track_bg_color));

        txtScndTitle.setTextColor(getResources().getColor(R.color.track_bg_color));
        txtScndSubTitle.setTextColor(getResources().getColor(R.color.track_bg_color));

        txtThrdTitle.setTextColor(getResources().getColor(R.color.track_bg_color));
        txtThrdSubTitle.setTextColor(getResources().getColor(R.color.track_bg_color));

        txtFrthTitle.setTextColor(getResources().getColor(R.color.track_bg_color));
        txtFrthSubTitle.setTextColor(getResources().getColor(R.color.track_bg_color));

        txtFifthTitle.setTextColor(getResources().getColor(R.color.track_bg_color));
        txtFifthSubTitle.setTextColor(getResources().getColor(R.color.track_bg_color));


        // Each block compares the status with its stage's constant. At or above that constant, the
        // circle is filled. Exactly equal marks the stage as current in track_fill_color, and
        // above marks it as passed in the normal text colours. With the constants ascending in
        // stage order, status ON_THE_WAY makes stages one to three passed and stage four current,
        // while stage five stays inactive.
        if (objOrder.getOrderStatus() >= InquiryObject.PENDING) {
            imgFstIndicator.setImageResource(R.drawable.circle_track_fill);

            if (objOrder.getOrderStatus() == InquiryObject.PENDING) {
                txtFstTitle.setTextColor(getResources().getColor(R.color.track_fill_color));
                txtFstSubTitle.setTextColor(getResources().getColor(R.color.track_fill_color));
            } else {
                txtFstTitle.setTextColor(getResources().getColor(R.color.txt_color));
                txtFstSubTitle.setTextColor(getResources().getColor(R.color.txt_sub_color));
            }
        }

        // Reaching a stage also lights the divider below the previous circle and the one above
        // this circle, so the connecting line grows one segment per stage.
        if (objOrder.getOrderStatus() >= InquiryObject.APPROVED) {
            imgScndIndicator.setImageResource(R.drawable.circle_track_fill);
            imgFstDivider1.setImageResource(R.color.track_fill_color);
            imgScndDivider1.setImageResource(R.color.track_fill_color);

            if (objOrder.getOrderStatus() == InquiryObject.APPROVED) {
                txtScndTitle.setTextColor(getResources().getColor(R.color.track_fill_color));
                txtScndSubTitle.setTextColor(getResources().getColor(R.color.track_fill_color));
            } else {
                txtScndTitle.setTextColor(getResources().getColor(R.color.txt_color));
                txtScndSubTitle.setTextColor(getResources().getColor(R.color.txt_sub_color));
            }
        }

        if (objOrder.getOrderStatus() >= InquiryObject.PREPARING) {
            imgThrdIndicator.setImageResource(R.drawable.circle_track_fill);
            imgScndDivider2.setImageResource(R.color.track_fill_color);
            imgThrdDivider1.setImageResource(R.color.track_fill_color);

            if (objOrder.getOrderStatus() == InquiryObject.PREPARING) {
                txtThrdTitle.setTextColor(getResources().getColor(R.color.track_fill_color));
                txtThrdSubTitle.setTextColor(getResources().getColor(R.color.track_fill_color));
            } else {
                txtThrdTitle.setTextColor(getResources().getColor(R.color.txt_color));
                txtThrdSubTitle.setTextColor(getResources().getColor(R.color.txt_sub_color));
            }
        }

        if (objOrder.getOrderStatus() >= InquiryObject.ON_THE_WAY) {
            imgFrthIndicator.setImageResource(R.drawable.circle_track_fill);
            imgThrdDivider2.setImageResource(R.color.track_fill_color);
            imgFrthDivider1.setImageResource(R.color.track_fill_color);

            if (objOrder.getOrderStatus() == InquiryObject.ON_THE_WAY) {
                txtFrthTitle.setTextColor(getResources().getColor(R.color.track_fill_color));
                txtFrthSubTitle.setTextColor(getResources().getColor(R.color.track_fill_color));
            } else {
                txtFrthTitle.setTextColor(getResources().getColor(R.color.txt_color));
                txtFrthSubTitle.setTextColor(getResources().getColor(R.color.txt_sub_color));
            }
        }

        if (objOrder.getOrderStatus() >= InquiryObject.DELIVERED) {
            imgFifthIndicator.setImageResource(R.drawable.circle_track_fill);
            imgFrthDivider2.setImageResource(R.color.track_fill_color);
            imgFifthDivider1.setImageResource(R.color.track_fill_color);

            if (objOrder.getOrderStatus() == InquiryObject.DELIVERED) {
                txtFifthTitle.setTextColor(getResources().getColor(R.color.track_fill_color));
                txtFifthSubTitle.setTextColor(getResources().getColor(R.color.track_fill_color));
            } else {
                txtFifthTitle.setTextColor(getResources().getColor(R.color.txt_color));
                txtFifthSubTitle.setTextColor(getResources().getColor(R.color.txt_sub_color));
            }
        }


        // The cancel and fail blocks reuse the fifth stage: they overwrite its circle with the
        // failed drawable and replace its texts. Because they run after the DELIVERED block, their
        // settings win for a status that passes both tests.
        if (objOrder.getOrderStatus() >= InquiryObject.CANCELED) {
            imgFifthIndicator.setImageResource(R.drawable.circle_track_failed);
            imgFrthDivider2.setImageResource(R.color.track_fill_color);
            imgFifthDivider1.setImageResource(R.color.track_fill_color);

            txtFifthTitle.setText("Order Canceled");
            txtFifthSubTitle.setText("Order has been canceled by you");

            if (objOrder.getOrderStatus() == InquiryObject.CANCELED) {
                txtFifthTitle.setTextColor(getResources().getColor(R.color.track_failed_color));
                txtFifthSubTitle.setTextColor(getResources().getColor(R.color.track_failed_color));
            } else {
                txtFifthTitle.setTextColor(getResources().getColor(R.color.txt_color));
                txtFifthSubTitle.setTextColor(getResources().getColor(R.color.txt_sub_color));
            }
        }


        // Running last, this block's texts and colours override those from the cancel block
        // whenever the status is at or above FAILED.
        if (objOrder.getOrderStatus() >= InquiryObject.FAILED) {
            imgFifthIndicator.setImageResource(R.drawable.circle_track_failed);
            imgFrthDivider2.setImageResource(R.color.track_fill_color);
            imgFifthDivider1.setImageResource(R.color.track_fill_color);

            txtFifthTitle.setText("Order Canceled By System");
            txtFifthSubTitle.setText("Order failed because delivery person can not reach you");

            if (objOrder.getOrderStatus() == InquiryObject.FAILED) {
                txtFifthTitle.setTextColor(getResources().getColor(R.color.track_failed_color));
                txtFifthSubTitle.setTextColor(getResources().getColor(R.color.track_failed_color));
            } else {
                txtFifthTitle.setTextColor(getResources().getColor(R.color.txt_color));
                txtFifthSubTitle.setTextColor(getResources().getColor(R.color.txt_sub_color));
            }
        }
    }

    private void getOrderDetail() {
        // The order id is appended directly to the detail URL, and getHeaders attaches the
        // application's shared header map.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, ApiUrl.strUrlGetInquiryDetail + objOrder.getId(),
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                MyUtils.Log("getOrderDetail : " + response.toString());

                // A response whose status flag is false leaves objOrder and the view untouched and
                // hands the whole response to ResponseCodeHandler.checkCode.
                if (ResponseHandler.getBool(response, ApiUrl.strStatus)) {
                    objOrder = ResponseHandler.getOrderObject(ResponseHandler.getJSONObject(response, ApiUrl.strData));
                    setView();
                } else {
                    ResponseCodeHandler.checkCode(act, response, true);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyUtils.Log("getOrderDetail : " + error.toString());
                // Network errors also keep the old objOrder, so the poll loop carries on with the
                // last known status.
                ResponseCodeHandler.checkNetworkCode(act, error, true);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return JalreNexApplication.getHeader();
            }
        };
        // Clears earlier detail requests under the same RequestID tag before queuing this one, so
        // overlapping polls do not each deliver and repaint.
        JalreNexApplication.getInstance().cancelPendingRequests(RequestID.nGetInquiryDetail);
        JalreNexApplication.getInstance().addToRequestQueue(request, RequestID.nGetInquiryDetail);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The action-bar up arrow enabled in onCreate arrives as android.R.id.home and is handled
        // like the back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This last removal leaves no queued Runnable that would keep the destroyed activity
        // referenced or call getOrderDetail afterwards.
        handler.removeCallbacks(runnable);
    }
}
