/*
 * Base class for Robolectric tests that run against a local ShopServer over HTTP. Before each test
 * it starts the server on the port in HOST, and it stops the server after. The helpers call the
 * server directly with HttpURLConnection through call(). They set up app storage the way the app's
 * screens would: the chosen pin code, the token and the profile. waitUntil pumps the main looper
 * while the app's own requests complete. login must run before addAddress or saveProfile, because
 * they send the stored token.
 */
package com.jalrenex.parlourhubandoird;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrenex.parlourhubandoird.common.PrefUtils;
import com.jalrenex.parlourhubandoird.common.StorePinCode;
import com.jalrenex.parlourhubandoird.common.StoreUserData;
import com.jalrenex.parlourhubandoird.connection.ResponseHandler;
import com.jalrenex.parlourhubandoird.connection.TokenHandler;
import com.jalrenex.parlourhubandoird.object.PincodeObject;
import com.jalrenex.parlourhubandoird.object.ProfileObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import shopstub.ShopServer;

/**
 * Each test gets a fresh stand-in shop server on the port the parlourhub.host setting names, and
 * fresh app storage.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTest {

    /**
     * The base URL, ending in "/" because paths are appended without one, as in HOST +
     * "api/v1/pincode". Both the app and call() reach the server through it.
     */
    protected static final String HOST = System.getProperty("parlourhub.host");
    protected ShopServer server;

    @Before
    public void startServer() throws Exception {
        // The port comes from HOST so the server listens where requests go. HOST needs an explicit
        // port, or getPort returns -1.
        server = new ShopServer(new URL(HOST).getPort());
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Lets a condition throw checked exceptions, such as JSON parsing errors, without wrapping
     * them.
     */
    protected interface Check {
        boolean holds() throws Exception;
    }

    /** Runs the main looper until the condition holds, while the app's requests travel. */
    protected static void waitUntil(Check condition) throws Exception {
        // Allows 10 seconds. Each pass runs the main looper so queued callbacks are delivered,
        // then sleeps 5 ms so network threads can make progress.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.holds()) {
            // Fails the test instead of hanging when the condition never becomes true.
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more idle runs any work posted by the callback that made the condition true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A guest past the tutorial who picked the seed data's pin code pinId, as AllPinActivity stores it. */
    protected static PincodeObject pickPin(int pinId) throws Exception {
        // Marks the tutorial as shown so the app skips it.
        PrefUtils.saveIsTutorialShown(RuntimeEnvironment.getApplication(), true);
        PincodeObject objPin = null;
        // Fetches the pin list and keeps the entry whose id matches; if none does, null is stored
        // and returned.
        for (PincodeObject pin : ResponseHandler.getPinCodeArray(call("GET", "api/v1/pincode", null, null).getJSONArray("data"), false)) {
            if (pin.getId() == pinId) {
                objPin = pin;
            }
        }
        StorePinCode.savePinCode(RuntimeEnvironment.getApplication(), objPin);
        return objPin;
    }

    /**
     * Reads a private field by reflection. Only fields declared on the object's own class are
     * found, not inherited ones; any failure becomes an AssertionError.
     */
    @SuppressWarnings("unchecked")
    protected static <T> T field(Object owner, String name) {
        try {
            java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Logs a customer in on the stand-in, stores the token and profile as LoginActivity does. */
    protected JSONObject login(String phone) throws Exception {
        // Join sends an OTP, then verify uses the OTP the server recorded for that phone in
        // lastOtp; the response's data.key is the session token.
        call("POST", "api/v1/customer/join", new JSONObject().put("contactno", phone), null);
        JSONObject verified = call("POST", "api/v1/customer/otp/verify",
                new JSONObject().put("contactno", phone).put("otp", server.lastOtp.get(phone)), null);
        String token = verified.getJSONObject("data").getString("key");
        // The token must be saved first, since saveProfile sends it.
        TokenHandler.saveToken(token);
        saveProfile();
        return verified;
    }

    /** A logged-in customer whose default address is at the seed data's pin code 1 (franchise 1). */
    protected JSONObject loginWithAddress(String phone) throws Exception {
        login(phone);
        JSONObject address = addAddress("Glow Salon", 1);
        // The profile is fetched again so the stored copy reflects the account after the address
        // is added.
        saveProfile();
        return address;
    }

    protected ProfileObject saveProfile() throws Exception {
        JSONObject profile = call("GET", "api/v1/secure/customer/profile", null, TokenHandler.getToken());
        ProfileObject objProfile = ResponseHandler.getProfile(profile.getJSONObject("data"));
        new StoreUserData().saveUser(RuntimeEnvironment.getApplication(), objProfile);
        return objProfile;
    }

    /** Adds an address at pin code pinId for the logged-in customer; it becomes the default. */
    protected JSONObject addAddress(String shopName, int pinId) throws Exception {
        // Fixed shop details; only the shop name and zipcodeId vary. cityid is 1 and isdefault is
        // 1.
        JSONObject body = new JSONObject().put("shopname", shopName).put("shopcontactno", "9876543210")
                .put("shopcontactperson", "Asha").put("address", "5 Main Road").put("landmark", "Near park")
                .put("zipcodeId", pinId).put("cityid", 1).put("lat", 21.17).put("lng", 72.83).put("isdefault", 1);
        return call("POST", "api/v1/secure/customer/address/add", body, TokenHandler.getToken()).getJSONObject("data");
    }

    /**
     * Sends an optional JSON body and an optional Tokenkey header, and parses the reply as a JSON
     * object. Error replies are parsed too, so tests can check their messages. A reply that isn't
     * a JSON object throws JSONException.
     */
    protected static JSONObject call(String method, String path, JSONObject body, String token) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(HOST + path).openConnection();
        connection.setRequestMethod(method);
        if (token != null) {
            connection.setRequestProperty("Tokenkey", token);
        }
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        // Codes of 400 and above are read from the error stream, because getInputStream throws for
        // them.
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** The seed data's product as franchise 1 sells it, parsed as the app parses it. */
    protected static com.jalrenex.parlourhubandoird.object.ProductObject serverProduct(int id) throws Exception {
        return ResponseHandler.getProductObject(call("POST", "api/v1/product/details/",
                new JSONObject().put("franchiseId", 1).put("productId", id), null).getJSONObject("data"));
    }

    protected static String token() {
        return TokenHandler.getToken();
    }

    /**
     * Takes the next intent the activity started; each call consumes one.
     */
    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Returns null when no dialog has been shown.
     */
    protected static String latestAlert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    /** Lays the list out so its rows exist, and clicks the view id in row position. */
    protected static void clickInRow(RecyclerView list, int position, int viewId) {
        // Rows only get view holders after the list is measured and laid out; without it
        // findViewHolderForAdapterPosition returns null.
        layOut(list);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId).performClick();
        // Runs any work the click posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void layOut(View view) {
        // Measures and lays out at an exact 1080 by 1920 size so the list has room to create its
        // rows.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }
}
