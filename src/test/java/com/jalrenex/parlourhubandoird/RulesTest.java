/*
 * Unit tests for the app's static helpers. Each test calls StoreCartArray, DateConstant,
 * LocationConstant or ResponseCodeHandler directly with hand-built objects and checks the result.
 * The cart tests pass the application Context, so the cart they read and write is the app's own
 * stored cart. They assume the cart is empty when each test starts.
 */
package com.jalrenex.parlourhubandoird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.VolleyError;
import com.jalrenex.parlourhubandoird.common.DateConstant;
import com.jalrenex.parlourhubandoird.common.LocationConstant;
import com.jalrenex.parlourhubandoird.common.StoreCartArray;
import com.jalrenex.parlourhubandoird.connection.ResponseCodeHandler;
import com.jalrenex.parlourhubandoird.object.AddressObject;
import com.jalrenex.parlourhubandoird.object.ProductObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The rules the jobs rest on: cart limits and refresh, dates, addresses and server errors. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * The Robolectric application; every StoreCartArray call below reads and writes the cart
     * through it.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Sets only the fields the cart rules read: the id the cart matches on, the stock, the
     * per-order cap and the price.
     */
    private static ProductObject product(int id, int stock, int maxQuantity, float price) {
        ProductObject objProduct = new ProductObject();
        objProduct.setId(id);
        objProduct.setStock(stock);
        objProduct.setMaxQuantity(maxQuantity);
        objProduct.setPrice(price);
        return objProduct;
    }

    /**
     * Counts how many times in a row maxItem accepts one more unit, which is the cart's limit for
     * that product. For example, product(1, 20, 3, 1f) stops at 3. The cap of 100 ends the loop if
     * maxItem never refuses.
     */
    private int adds(ProductObject objProduct) {
        int count = 0;
        while (count < 100 && StoreCartArray.maxItem(context, objProduct)) {
            count++;
        }
        return count;
    }

    @Test
    public void cartLimitIsStockOrASmallerMaxQuantity() {
        // A cap of 3 below a stock of 20 is the limit.
        assertEquals(3, adds(product(1, 20, 3, 1f)));
        // With a cap of 30 and a stock of 20, the stock is the limit, so 20 units fit.
        assertEquals("a max above the stock adds nothing", 20, adds(product(2, 20, 30, 1f)));
        // A cap of 0 means no cap of its own, so the stock of 5 is the limit.
        assertEquals(5, adds(product(3, 5, 0, 1f)));
        assertEquals(0, adds(product(4, 0, 0, 1f)));
        // A new object with id 1 is refused because the cart already holds 3 of id 1. The cart
        // matches by id and keeps its own quantity, not the one on the object passed in.
        ProductObject caller = product(1, 20, 3, 1f);
        assertFalse(StoreCartArray.maxItem(context, caller));
        assertEquals("the caller's product is left alone", 0, caller.getQuantity());
    }

    @Test
    public void cartMinusStopsAtZeroAndNeedsTheProduct() {
        // Product 7 is not in the cart yet, so there is nothing to take away.
        assertFalse(StoreCartArray.minItem(context, product(7, 9, 0, 1f)));
        StoreCartArray.maxItem(context, product(7, 9, 0, 1f));
        assertTrue(StoreCartArray.minItem(context, product(7, 9, 0, 1f)));
        assertFalse(StoreCartArray.minItem(context, product(7, 9, 0, 1f)));
        // After the count falls to 0, the entry stays in the cart with quantity 0 rather than
        // being removed.
        assertEquals(0, StoreCartArray.getArrayList(context).get(0).getQuantity());
    }

    @Test
    public void refreshTakesCartQuantitiesHeldToFreshStock() {
        // The cart starts with 10 units of product 1, at stock 40 and price 100.
        StoreCartArray.customCountItem(context, product(1, 40, 0, 100f), 10);
        ArrayList<ProductObject> fresh = new ArrayList<>(Arrays.asList(product(1, 6, 0, 120f), product(2, 50, 0, 5f)));
        // Product 1 now has only 6 in stock and a price of 120. The cart's 10 is held to 6 and
        // written onto the fresh list. Product 2 was never in the cart, so it gets 0.
        StoreCartArray.refreshArray(context, fresh);
        assertEquals(6, fresh.get(0).getQuantity());
        assertEquals(0, fresh.get(1).getQuantity());
        ArrayList<ProductObject> cart = StoreCartArray.getArrayList(context);
        assertEquals("a product not in the cart does not join it", 1, cart.size());
        assertEquals(6, cart.get(0).getQuantity());
        assertEquals(120f, cart.get(0).getPrice(), 0);
        // The cart entry also takes the fresh stock and price.
        assertEquals(6, cart.get(0).getStock());
    }

    @Test
    public void datesReadTheServersFormat() {
        // A formatter in the server's date-time format, in UTC, to build a timestamp from a time a
        // known amount in the past.
        SimpleDateFormat server = new SimpleDateFormat(DateConstant.strFormatDateTime, Locale.ENGLISH);
        server.setTimeZone(TimeZone.getTimeZone("UTC"));
        // A time 45 minutes and 1 second ago gives 45, so the gap is counted in whole minutes.
        assertEquals(45, DateConstant.getDiffInLong(server.format(new Date(System.currentTimeMillis() - 45 * 60000 - 1000))));
        // An empty string gives Long.MAX_VALUE, not an exception.
        assertEquals(Long.MAX_VALUE, DateConstant.getDiffInLong(""));
        assertEquals("", DateConstant.changeDateFormat("", DateConstant.strFormatDate, DateConstant.strFormatDateProfile));
        assertEquals("09 Mar 1995", DateConstant.changeDateFormat("1995-03-09", DateConstant.strFormatDate, DateConstant.strFormatDateProfile));
        // A string that doesn't match strFormatDate returns null instead of throwing.
        assertNull(DateConstant.convertStringToDate("9/3/1995", DateConstant.strFormatDate));
    }

    @Test
    public void fullAddressLeavesOutEmptyParts() {
        // Only the street, city and zip code are set; the expected text joins these with ", " and
        // leaves out the unset parts.
        AddressObject objAddress = new AddressObject();
        objAddress.setAddress("5 Main Road");
        objAddress.setCity("Surat");
        objAddress.setZipCode("395003");
        assertEquals("5 Main Road, Surat, 395003", LocationConstant.getFullAddress(objAddress));
    }

    @Test
    public void serverErrorsShowTheirMessageElseTheGenericOne() {
        // The handler shows an AlertDialog, so it needs a started activity to show it in.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // An error body in the server's JSON shape, whose "message" is what the dialog should show
        // for the 409 response.
        byte[] body = "{\"status\":false,\"message\":\"No such coupon\"}".getBytes(StandardCharsets.UTF_8);
        ResponseCodeHandler.checkNetworkCode(activity, new VolleyError(new NetworkResponse(409, body, false, 0, new ArrayList<>())), true);
        assertEquals("No such coupon", String.valueOf(org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        // NoConnectionError carries no response body, so the generic R.string.error text is shown.
        ResponseCodeHandler.checkNetworkCode(activity, new NoConnectionError(), true);
        assertEquals(activity.getString(R.string.error), String.valueOf(org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
    }
}
