/*
 * Robolectric tests of ordering. They cover the cart refreshing its prices from the server and
 * placing an inquiry, the order in which the cart refuses to order, address and coupon choice, and
 * the inquiry history, detail, item menu and tracking screens. Tests change the server's data
 * directly or post through its API with call and token, then open screens and poll with waitUntil
 * until network answers land. Events on the application's shared observer are both fired by tests
 * and recorded, to tell when a screen's background work has finished. Several tests compare the
 * observer count before and after destroy to show that screens remove what they register.
 */
package com.jalrenex.parlourhubandoird;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jalrenex.parlourhubandoird.common.AppUtils;
import com.jalrenex.parlourhubandoird.common.ObserverID;
import com.jalrenex.parlourhubandoird.common.StoreCartArray;
import com.jalrenex.parlourhubandoird.common.StoreUserData;
import com.jalrenex.parlourhubandoird.connection.ResponseHandler;
import com.jalrenex.parlourhubandoird.fragment.CartActivity;
import com.jalrenex.parlourhubandoird.fragment.CouponActivity;
import com.jalrenex.parlourhubandoird.fragment.ProductActivity;
import com.jalrenex.parlourhubandoird.inquiry.InquiryDetailActivity;
import com.jalrenex.parlourhubandoird.inquiry.InquiryMenuActivity;
import com.jalrenex.parlourhubandoird.inquiry.InquiryTrackActivity;
import com.jalrenex.parlourhubandoird.object.AddressObject;
import com.jalrenex.parlourhubandoird.object.CategoryObject;
import com.jalrenex.parlourhubandoird.object.CouponObject;
import com.jalrenex.parlourhubandoird.object.InquiryObject;
import com.jalrenex.parlourhubandoird.object.ProductObject;
import com.jalrenex.parlourhubandoird.object.ProfileObject;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Cart, address choice, coupons and inquiries, through the stand-in. */
public class OrderTest extends ShopTest {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Registers an observer that records every Integer value set on the application's observer
     * from now on. The returned list fills as events fire, and the observer stays registered for
     * the rest of the test.
     */
    private static List<Integer> heard() {
        List<Integer> values = new ArrayList<>();
        JalreNexApplication.getInstance().getObserver().addObserver((o, arg) -> values.add((Integer) arg));
        return values;
    }

    /**
     * Puts the server's own product in the cart with a chosen price and quantity. A price such as
     * 1 shows later whether the cart replaced it with the franchise price.
     */
    private static void putInCart(int productId, float price, int quantity) throws Exception {
        ProductObject objProduct = serverProduct(productId);
        objProduct.setPrice(price);
        StoreCartArray.customCountItem(RuntimeEnvironment.getApplication(), objProduct, quantity);
    }

    private static CartActivity openCart() throws Exception {
        CartActivity cart = Robolectric.buildActivity(CartActivity.class).setup().get();
        // The refresh shows the progress dialog until the server's prices are in.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        return cart;
    }

    /**
     * Places an inquiry straight through the API, without the cart screen, for the address saved
     * in the profile, with an item price of "1". It returns the created inquiry object, whose id
     * the tests use.
     */
    private JSONObject placeInquiry(int productId, int qty, String couponId) throws Exception {
        JSONObject body = new JSONObject().put("franchiseId", "1").put("addressId", String.valueOf(
                        new StoreUserData().getUsers(RuntimeEnvironment.getApplication()).getObjAddress().getId()))
                .put("couponId", couponId).put("product", new JSONArray().put(new JSONObject().put("productid", productId).put("qty", qty).put("price", "1")));
        return call("POST", "api/v1/secure/product/inquiry", body, token()).getJSONObject("data").getJSONObject("data");
    }

    @Test
    public void cartRefreshesPricesAndPlacesTheInquiry() throws Exception {
        pickPin(1);
        loginWithAddress("9876543210");
        // The refreshed 1620 meets the 500 minimum, so ordering is not blocked here.
        AppUtils.saveMinCartValue(RuntimeEnvironment.getApplication(), 500);
        putInCart(1, 1f, 2);
        putInCart(6, 1f, 3);
        CartActivity cart = openCart();
        // 2 x 450 + 3 x 240 at the franchise's current prices.
        assertEquals("\u20B91620.00", text(cart, R.id.txt_Cart_SubTotal));
        assertEquals("\u20B91620.00", text(cart, R.id.txt_Cart_Total));
        assertEquals("FREE", text(cart, R.id.txt_Cart_DeliveryCharge));
        // The stored cart line now holds the refreshed 450, not the 1 it was added with.
        assertEquals(450f, StoreCartArray.getArrayList(cart).get(0).getPrice(), 0);

        List<Integer> heard = heard();
        // Order asks for confirmation. The positive button sends the inquiry, and the recorded
        // nInquiryAdded event marks the answer as handled.
        cart.findViewById(R.id.btn_Cart_Order).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> heard.contains(ObserverID.nInquiryAdded));
        assertEquals(0, StoreCartArray.getArrayList(cart).size());
        Intent detail = nextStarted(cart);
        assertEquals(InquiryDetailActivity.class.getName(), detail.getComponent().getClassName());
        InquiryObject objInquiry = (InquiryObject) detail.getSerializableExtra("object");
        assertEquals(1620f, objInquiry.getTotalAmount(), 0);
        assertEquals(2, objInquiry.getArrItems().size());
        // The server took 2 shampoos from stock 40, leaving 38.
        assertEquals(38, server.data.getJSONArray("products").getJSONObject(0).getJSONObject("franchises").getJSONObject("1").getInt("stock"));
    }

    @Test
    public void orderIsRefusedInTheCodesOrder() throws Exception {
        pickPin(1);
        // A guest has 2 at 450, and 900 is below the 1000 minimum, so this refusal comes before
        // the login check.
        AppUtils.saveMinCartValue(RuntimeEnvironment.getApplication(), 1000);
        putInCart(1, 450f, 2);
        CartActivity cart = openCart();
        cart.findViewById(R.id.btn_Cart_Order).performClick();
        assertEquals("You should have at least \u20B9 1000/- cart value for place inquiry.", latestAlert());

        // Lowering the minimum to 500 lets 900 pass, and the next check sends a guest to login.
        AppUtils.saveMinCartValue(cart, 500);
        cart.findViewById(R.id.btn_Cart_Order).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(cart).getComponent().getClassName());

        // Without an address there is no franchise, so nothing is priced: no minimum from here.
        AppUtils.saveMinCartValue(cart, 0);
        login("9876543210");
        CartActivity noAddress = openCart();
        noAddress.findViewById(R.id.btn_Cart_Order).performClick();
        assertEquals(noAddress.getString(R.string.delivery_address_validation), latestAlert());

        // Address id 4 is saved to the profile with no franchise attached, so the cart reaches the
        // franchise check instead.
        ProfileObject objProfile = new StoreUserData().getUsers(cart);
        AddressObject objAddress = new AddressObject();
        objAddress.setId(4);
        objProfile.setObjAddress(objAddress);
        new StoreUserData().saveUser(cart, objProfile);
        CartActivity noFranchise = openCart();
        noFranchise.findViewById(R.id.btn_Cart_Order).performClick();
        assertEquals(noFranchise.getString(R.string.no_franchise_available), latestAlert());
    }

    @Test
    public void shortStockAsksToRefreshTheCart() throws Exception {
        pickPin(1);
        loginWithAddress("9876543210");
        // Eight gels at 299.5 are in the cart. Stock is cut to 5 on the server only after the cart
        // has loaded, so only the order sees the shortage.
        putInCart(2, 299.5f, 8);
        CartActivity cart = openCart();
        JSONObject sale = server.data.getJSONArray("products").getJSONObject(1).getJSONObject("franchises").getJSONObject("1");
        sale.put("stock", 5);
        cart.findViewById(R.id.btn_Cart_Order).performClick();
        // The first dialog confirms the order. The refusal then shows an appcompat dialog, told
        // apart by its type, whose positive button refreshes the cart to the available 5. Five at
        // 299.5 is 1497.50.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> StoreCartArray.getArrayList(cart).get(0).getQuantity() == 5);
        assertEquals("\u20B91497.50", text(cart, R.id.txt_Cart_SubTotal));
    }

    @Test
    public void cartAddressChoiceBringsItsFranchise() throws Exception {
        pickPin(1);
        loginWithAddress("9876543210");
        // Adds two more addresses, at pins 2 and 3, then makes the first address the default again
        // so the cart opens on it. Removing the third pin code leaves Closed Salon with no pin
        // that serves it.
        addAddress("Adajan Salon", 2);
        addAddress("Closed Salon", 3);
        call("GET", "api/v1/secure/customer/address/default/" + new StoreUserData().getUsers(RuntimeEnvironment.getApplication()).getObjAddress().getId(), null, token());
        server.data.getJSONArray("pincodes").remove(2);
        putInCart(1, 450f, 1);
        CartActivity cart = openCart();
        cart.findViewById(R.id.layout_Cart_Address).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView addresses = dialog.findViewById(R.id.rv_Dlg_Select_Address);
        waitUntil(() -> addresses.getAdapter().getItemCount() == 3);

        // Row 2, Closed Salon, is refused with an alert and changes nothing. Row 1 then saves the
        // Adajan address with franchise 2 and fires nFranchiseChanged.
        clickInRow(addresses, 2, R.id.card_Row_All_Address);
        assertEquals(cart.getString(R.string.temporary_we_are_not_serving), latestAlert());

        List<Integer> heard = heard();
        clickInRow(addresses, 1, R.id.card_Row_All_Address);
        waitUntil(() -> heard.contains(ObserverID.nFranchiseChanged));
        ProfileObject objProfile = new StoreUserData().getUsers(cart);
        assertEquals("Adajan Salon", objProfile.getObjAddress().getShopName());
        assertEquals(2, objProfile.getObjFranchise().getId());
        assertEquals("Adajan Salon", text(cart, R.id.txt_Cart_ShopName));
        // Franchise 2 sells the shampoo at its own price.
        waitUntil(() -> StoreCartArray.getArrayList(cart).get(0).getPrice() == 460f);
    }

    @Test
    public void couponIsCheckedAppliedAndClearedOnBack() throws Exception {
        pickPin(1);
        loginWithAddress("9876543210");
        // Coupons load from the server. Row 1 is refused as expired, while row 0 closes the screen
        // with RESULT_OK and the chosen CouponObject.
        CouponActivity coupons = Robolectric.buildActivity(CouponActivity.class).setup().get();
        RecyclerView list = coupons.findViewById(R.id.rv_Coupon);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        clickInRow(list, 1, R.id.card_Row_Coupon);
        waitUntil(() -> "This coupon has expired".equals(latestAlert()));
        clickInRow(list, 0, R.id.card_Row_Coupon);
        waitUntil(coupons::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(coupons).getResultCode());
        Intent result = shadowOf(coupons).getResultIntent();
        assertEquals("WELCOME50", ((CouponObject) result.getSerializableExtra("object")).getCode());

        putInCart(1, 450f, 2);
        CartActivity cart = openCart();
        cart.findViewById(R.id.layout_Cart_Coupon).performClick();
        Intent pick = nextStarted(cart);
        assertEquals(CouponActivity.class.getName(), pick.getComponent().getClassName());
        // The coupon result is handed to the cart directly: 2 at 450 is 900, and 50 off gives 850.
        // A cancelled result then removes the coupon and restores 900.
        shadowOf(cart).receiveResult(pick, Activity.RESULT_OK, result);
        assertEquals("WELCOME50", text(cart, R.id.txt_Cart_Coupon_Value));
        assertEquals("\u20B950.00", text(cart, R.id.txt_Cart_Discount));
        assertEquals("\u20B9850.00", text(cart, R.id.txt_Cart_Total));
        shadowOf(cart).receiveResult(pick, Activity.RESULT_CANCELED, new Intent());
        assertEquals(View.GONE, cart.findViewById(R.id.txt_Cart_Coupon_Value).getVisibility());
        assertEquals("\u20B9900.00", text(cart, R.id.txt_Cart_Total));
    }

    @Test
    public void inquiryHistoryNewestFirstReloadsAndOpensDetail() throws Exception {
        pickPin(1);
        loginWithAddress("9876543210");
        // Two inquiries are placed through the API. The newer one, 2 of product 6 at 240, comes
        // first, so row 0 shows 480.
        placeInquiry(1, 1, "");
        placeInquiry(6, 2, "");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = ((FragmentStatePagerAdapter) ((ViewPager) main.findViewById(R.id.vp_Main)).getAdapter()).getItem(2)
                .getView().findViewById(R.id.rv_OrderHistory);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        layOut(list);
        assertEquals("\u20b9 480.00", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txt_Row_Order_FinalAmount)).getText().toString());

        // A third inquiry is placed without the history knowing. Only the nInquiryAdded event
        // reloads the list, after which row 0 holds the new inquiry at 180.
        placeInquiry(3, 1, "");
        // A products list left open answers the new inquiry with a cart change of its own.
        CategoryObject objCategory = new CategoryObject();
        objCategory.setId(1);
        Robolectric.buildActivity(ProductActivity.class, new Intent().putExtra("object", objCategory)).setup();
        JalreNexApplication.getInstance().getObserver().setValue(ObserverID.nInquiryAdded);
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        clickInRow(list, 0, R.id.card_Row_Order);
        Intent detail = nextStarted(main);
        assertEquals(InquiryDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(180f, ((InquiryObject) detail.getSerializableExtra("object")).getTotalAmount(), 0);

        // Cancelled in its detail, it shows cancelled in the history.
        InquiryDetailActivity opened = Robolectric.buildActivity(InquiryDetailActivity.class, detail).setup().get();
        // The detail is opened from the history's own intent. Cancelling it must then update that
        // history row, so the history hears about the cancel.
        waitUntil(() -> text(opened, R.id.txt_Order_Detail_New_Status).equals("Pending"));
        opened.findViewById(R.id.btn_Order_Detail_New_Cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_Dlg_Order_Yes).performClick();
        waitUntil(() -> {
            layOut(list);
            return "Canceled".equals(((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txt_Row_Order_Status)).getText().toString());
        });
    }

    private static InquiryObject byId(int id) {
        InquiryObject objInquiry = new InquiryObject();
        objInquiry.setId(id);
        return objInquiry;
    }

    @Test
    public void inquiryDetailCancelsOnlyAFreshPendingInquiry() throws Exception {
        pickPin(1);
        loginWithAddress("9876543210");
        // A fresh inquiry for 2 shampoos. Its detail loads by id alone and shows Pending in the
        // pending colour.
        int id = placeInquiry(1, 2, "").getInt("id");
        InquiryDetailActivity detail = Robolectric.buildActivity(InquiryDetailActivity.class, new Intent().putExtra("object", byId(id))).setup().get();
        waitUntil(() -> text(detail, R.id.txt_Order_Detail_New_Status).equals("Pending"));
        assertEquals(ContextCompat.getColor(detail, R.color.pending_color), ((TextView) detail.findViewById(R.id.txt_Order_Detail_New_Status)).getCurrentTextColor());
        assertEquals("Surat Central", text(detail, R.id.txt_Order_Detail_New_Franchise_Name));
        // The amount card leads to the item menu.
        detail.findViewById(R.id.cv_Order_Detail_New_Amount).performClick();
        assertEquals(InquiryMenuActivity.class.getName(), nextStarted(detail).getComponent().getClassName());

        // Confirming the cancel finishes the detail and marks the inquiry canceled on the server.
        detail.findViewById(R.id.btn_Order_Detail_New_Cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_Dlg_Order_Yes).performClick();
        waitUntil(detail::isFinishing);
        assertEquals(InquiryObject.INQUIRY_CANCELED, server.inquiry(id).getInt("status"));

        // A second inquiry is backdated 31 minutes in the server's UTC timestamp format. Although
        // still Pending, its detail hides the cancel button, so cancelling is offered only while
        // the inquiry is recent.
        int old = placeInquiry(1, 1, "").getInt("id");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        server.inquiry(old).put("createdAt", format.format(new Date(System.currentTimeMillis() - 31 * 60000)));
        int observers = JalreNexApplication.getInstance().getObserver().countObservers();
        ActivityController<InquiryDetailActivity> controller = Robolectric.buildActivity(InquiryDetailActivity.class, new Intent().putExtra("object", byId(old))).setup();
        InquiryDetailActivity late = controller.get();
        waitUntil(() -> text(late, R.id.txt_Order_Detail_New_Status).equals("Pending"));
        assertEquals(View.GONE, late.findViewById(R.id.btn_Order_Detail_New_Cancel).getVisibility());
        controller.destroy();
        assertEquals(observers, JalreNexApplication.getInstance().getObserver().countObservers());
    }

    @Test
    public void inquiryMenuShowsItemsAndTotals() throws Exception {
        pickPin(1);
        loginWithAddress("9876543210");
        // Coupon id "1" gives the WELCOME50 discount of 50. Three at 299.50 is 898.50, and less 50
        // is 848.50, with no tax and free delivery.
        InquiryObject objInquiry = ResponseHandler.getOrderObject(placeInquiry(2, 3, "1"));
        int observers = JalreNexApplication.getInstance().getObserver().countObservers();
        ActivityController<InquiryMenuActivity> controller = Robolectric.buildActivity(InquiryMenuActivity.class, new Intent().putExtra("object", objInquiry)).setup();
        InquiryMenuActivity menu = controller.get();
        RecyclerView list = menu.findViewById(R.id.rv_Order_Menu);
        layOut(list);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("\u20b9 299.50", ((TextView) row.findViewById(R.id.txt_Row_Order_Menu_Prices)).getText().toString());
        assertEquals("3", ((TextView) row.findViewById(R.id.txt_Row_Order_Menu_Qty)).getText().toString());
        assertEquals("\u20b9 898.50", ((TextView) row.findViewById(R.id.txt_Row_Order_Menu_SubTotal)).getText().toString());
        assertEquals("\u20B9898.50", text(menu, R.id.txt_Order_Menu_SubTotal));
        assertEquals("\u20B90.00", text(menu, R.id.txt_Order_Menu_Tax));
        assertEquals("FREE", text(menu, R.id.txt_Order_Menu_DeliveryCharge));
        assertEquals("\u20B950.00", text(menu, R.id.txt_Order_Menu_Discount));
        assertEquals("\u20B9848.50", text(menu, R.id.txt_Order_Menu_Total));
        assertEquals("Applied Coupon Code", text(menu, R.id.txt_Order_Menu_Coupon_Title));
        assertEquals("WELCOME50", text(menu, R.id.txt_Order_Menu_Coupon_Value));
        controller.destroy();
        assertEquals(observers, JalreNexApplication.getInstance().getObserver().countObservers());
    }

    /**
     * Returns the drawable resource an ImageView was built from, to tell filled track circles from
     * empty ones.
     */
    private static int image(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void trackingFillsStepsAndPollsUntilAFinalStatus() throws Exception {
        pickPin(1);
        loginWithAddress("9876543210");
        JSONObject placed = placeInquiry(1, 1, "");
        InquiryTrackActivity track = Robolectric.buildActivity(InquiryTrackActivity.class,
                new Intent().putExtra("object", ResponseHandler.getOrderObject(placed))).setup().get();
        // A new inquiry fills only the first step.
        assertEquals(R.drawable.circle_track_fill, image(track, R.id.img_Order_Track_Fst));
        assertEquals(R.drawable.circle_track_bg, image(track, R.id.img_Order_Track_Scnd));

        // After the server moves the inquiry on, five seconds of looper time lets the screen's
        // next poll run. The wait then covers the network answer arriving.
        server.changeStatus(server.inquiry(placed.getInt("id")), InquiryObject.ON_THE_WAY);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitUntil(() -> image(track, R.id.img_Order_Track_Frth) == R.drawable.circle_track_fill);
        assertEquals(R.drawable.circle_track_bg, image(track, R.id.img_Order_Track_Fifth));

        server.changeStatus(server.inquiry(placed.getInt("id")), InquiryObject.DELIVERED);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitUntil(() -> image(track, R.id.img_Order_Track_Fifth) == R.drawable.circle_track_fill);
        // After delivery, another poll period plus a short real sleep and an idle let any request
        // already in flight finish before the status is reset.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // Delivered is final: polling has stopped, so later changes no longer show.
        server.changeStatus(server.inquiry(placed.getInt("id")), InquiryObject.PENDING);
        // Ten seconds would cover two more polls if polling were still running, yet the fifth
        // circle stays filled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.circle_track_fill, image(track, R.id.img_Order_Track_Fifth));
    }
}
