/*
 * Robolectric tests of browsing: choosing a pin code, the home page's header, banners and
 * categories, and a category's product list with paging and quantity limits. They also cover the
 * product detail screen, search with its typing pause, and favourites. Tests change the server's
 * data in place or call its API through call and token, then open screens with Robolectric and
 * poll with waitUntil until network answers land. Cart contents are read back through
 * StoreCartArray and the chosen pin and profile through StorePinCode and StoreUserData. Several
 * checks also follow totals, such as a quantity times its price added to the running footer.
 */
package com.jalrenex.parlourhubandoird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jalrenex.parlourhubandoird.common.ObserverID;
import com.jalrenex.parlourhubandoird.common.StoreCartArray;
import com.jalrenex.parlourhubandoird.common.StorePinCode;
import com.jalrenex.parlourhubandoird.common.StoreUserData;
import com.jalrenex.parlourhubandoird.fragment.AllPinActivity;
import com.jalrenex.parlourhubandoird.fragment.CartActivity;
import com.jalrenex.parlourhubandoird.fragment.ProductActivity;
import com.jalrenex.parlourhubandoird.fragment.ProductDetailActivity;
import com.jalrenex.parlourhubandoird.fragment.SearchActivity;
import com.jalrenex.parlourhubandoird.object.CategoryObject;
import com.jalrenex.parlourhubandoird.object.HomeBannerObject;
import com.jalrenex.parlourhubandoird.object.ProductObject;
import com.jalrenex.parlourhubandoird.object.ProfileObject;

import java.time.Duration;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Pin code choice, home, products, product detail, search and favourites, through the stand-in. */
public class CatalogueTest extends ShopTest {

    /**
     * Builds a bare product with only id and stock 40 set. Screens that receive it fill in the
     * rest from the server, as the detail test shows by waiting for the title to load.
     */
    private static ProductObject product(int id) {
        ProductObject objProduct = new ProductObject();
        objProduct.setId(id);
        objProduct.setStock(40);
        return objProduct;
    }

    /** Puts count more hair care products on sale at franchise 1, named "Serum n". */
    private void addProducts(int count) throws Exception {
        // Appends to the server's products array in place, so screens opened afterwards see the
        // extra items. Ids run upward from 1000, and each item is priced 10 with stock 5 at
        // franchise 1.
        JSONArray products = server.data.getJSONArray("products");
        for (int i = 0; i < count; i++) {
            products.put(new JSONObject().put("id", 1000 + i).put("categoryId", 1).put("name", "Serum " + i).put("description", "")
                    .put("image", "").put("offers", new JSONArray())
                    .put("franchises", new JSONObject().put("1", new JSONObject().put("price", 10).put("stock", 5).put("maxQuantity", 0))));
        }
    }

    /**
     * Counts adapter items rather than laid-out rows, so it can be polled before the list has been
     * measured.
     */
    private static int rows(Activity activity, int listId) {
        RecyclerView list = activity.findViewById(listId);
        return list.getAdapter().getItemCount();
    }

    @Test
    public void pinCodePickStoresItAndEmptiesTheCart() throws Exception {
        // Starts with the tutorial marked as seen and one product in the cart, so the pick below
        // can be seen emptying the cart.
        com.jalrenex.parlourhubandoird.common.PrefUtils.saveIsTutorialShown(RuntimeEnvironment.getApplication(), true);
        StoreCartArray.maxItem(RuntimeEnvironment.getApplication(), product(1));
        AllPinActivity pins = Robolectric.buildActivity(AllPinActivity.class).setup().get();
        // Waits for the three pin codes from the server. The list must then be laid out before a
        // row's view holder exists.
        waitUntil(() -> rows(pins, R.id.rv_All_Pin) == 3);
        RecyclerView list = pins.findViewById(R.id.rv_All_Pin);
        layOut(list);
        TextView address = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.txt_Row_Pin_Branch_Address);
        assertEquals("4 LP Savani Road, Adajan, Surat", address.getText().toString());

        // Picking row 1 asks for confirmation. The positive button saves pin 2 and its franchise 2
        // both in the pin store and in the profile, clears the cart, and opens the main screen
        // while pin choice finishes.
        clickInRow(list, 1, R.id.card_Row_Pin);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, StorePinCode.getPinCode(pins).getId());
        ProfileObject objProfile = new StoreUserData().getUsers(pins);
        assertEquals(2, objProfile.getObjPinCode().getId());
        assertEquals(2, objProfile.getObjFranchise().getId());
        assertEquals(0, StoreCartArray.getArrayList(pins).size());
        assertEquals(MainActivity.class.getName(), nextStarted(pins).getComponent().getClassName());
        assertTrue(pins.isFinishing());

        // From the main screen, a different pin with items in the cart asks first; No keeps all.
        StoreCartArray.maxItem(pins, product(2));
        // Opened with isFromMainScreen, pin choice asks before switching while the cart has items.
        // The negative answer keeps pin 2 and the one cart item, but the screen still closes.
        AllPinActivity again = Robolectric.buildActivity(AllPinActivity.class, new Intent().putExtra("isFromMainScreen", true)).setup().get();
        waitUntil(() -> rows(again, R.id.rv_All_Pin) == 3);
        clickInRow(again.findViewById(R.id.rv_All_Pin), 0, R.id.card_Row_Pin);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, StorePinCode.getPinCode(again).getId());
        assertEquals(1, StoreCartArray.getArrayList(again).size());
        assertTrue(again.isFinishing());

        // A logged-in user is not asked for another pin code of the same franchise.
        server.data.getJSONArray("pincodes").put(new JSONObject().put("id", 4).put("pincode", "395007").put("title", "Athwa").put("franchiseId", 1));
        loginWithAddress("9876543210");
        AllPinActivity user = Robolectric.buildActivity(AllPinActivity.class, new Intent().putExtra("isFromMainScreen", true)).setup().get();
        waitUntil(() -> rows(user, R.id.rv_All_Pin) == 4);
        // Row 3 is the new pin. It is stored straight away, with no dialog answered.
        clickInRow(user.findViewById(R.id.rv_All_Pin), 3, R.id.card_Row_Pin);
        assertEquals(4, StorePinCode.getPinCode(user).getId());
    }

    /**
     * Reads the root view of the fragment the pager adapter returns for position 0.
     */
    private static View homePage(MainActivity main) {
        ViewPager pager = main.findViewById(R.id.vp_Main);
        Fragment home = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(0);
        return home.getView();
    }

    @Test
    public void homeShowsPinBannersAndCategoriesWithProducts() throws Exception {
        pickPin(1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = homePage(main);
        // The header joins the pin code and its title with a dash.
        assertEquals("395003 - Surat Central", ((TextView) home.findViewById(R.id.txt_Home_FranchiseName)).getText().toString());
        RecyclerView categories = home.findViewById(R.id.rv_Home_Category);
        waitUntil(() -> categories.getAdapter().getItemCount() == 2);
        // The test keeps polling the list object it read here, so the fragment must fill that same
        // list as the answer arrives.
        ArrayList<HomeBannerObject> banners = field(((FragmentStatePagerAdapter) ((ViewPager) main.findViewById(R.id.vp_Main)).getAdapter()).getItem(0), "arrBanner");
        waitUntil(() -> banners.size() == 2);
        assertEquals("Keratin week", banners.get(0).getName());

        // Tapping the second category opens the product list, with that CategoryObject as the
        // object extra.
        clickInRow(categories, 1, R.id.card_Row_Category);
        Intent products = nextStarted(main);
        assertEquals(ProductActivity.class.getName(), products.getComponent().getClassName());
        assertEquals("Skin Care", ((CategoryObject) products.getSerializableExtra("object")).getName());

        // A franchise change while the old franchise's categories still load brings the new ones.
        ArrayList<CategoryObject> shown = field(((FragmentStatePagerAdapter) ((ViewPager) main.findViewById(R.id.vp_Main)).getAdapter()).getItem(0), "arrCategory");
        // The first event starts a reload for franchise 1. The pin then changes to franchise 2 and
        // a second event follows before the first load is awaited. The wait passes only once the
        // list ends with franchise 2's categories, so a late franchise 1 answer must not overwrite
        // them.
        JalreNexApplication.getInstance().getObserver().setValue(ObserverID.nFranchiseChanged);
        pickPin(2);
        JalreNexApplication.getInstance().getObserver().setValue(ObserverID.nFranchiseChanged);
        waitUntil(() -> shown.size() == 2 && "Nail Care".equals(shown.get(1).getName()));

        // A franchise with no banners shows the one "No Offer" banner.
        pickPin(2);
        MainActivity adajan = Robolectric.buildActivity(MainActivity.class).setup().get();
        ArrayList<HomeBannerObject> none = field(((FragmentStatePagerAdapter) ((ViewPager) adajan.findViewById(R.id.vp_Main)).getAdapter()).getItem(0), "arrBanner");
        waitUntil(() -> none.size() == 1);
        assertEquals("No Offer", none.get(0).getImageUrl());
    }

    /**
     * Opens the product list for category 1, named Hair Care. The activity reads the
     * CategoryObject from the object extra.
     */
    private ProductActivity openHairCare() {
        CategoryObject objCategory = new CategoryObject();
        objCategory.setId(1);
        objCategory.setName("Hair Care");
        return Robolectric.buildActivity(ProductActivity.class, new Intent().putExtra("object", objCategory)).setup().get();
    }

    @Test
    public void productsPageAndFillTheCartWithinLimits() throws Exception {
        pickPin(1);
        // With 150 extra serums the category holds 154 products. The first page shows 100, and
        // scrolling to the end loads the other 54.
        addProducts(150);
        ProductActivity products = openHairCare();
        RecyclerView list = products.findViewById(R.id.rv_Product);
        waitUntil(() -> list.getAdapter().getItemCount() == 100);
        layOut(list);
        // A scroll far past the end reaches the last row and triggers the next page. Scrolling
        // back and laying out again brings rows 0 to 2 into view for the clicks below.
        list.scrollBy(0, 100000);
        waitUntil(() -> list.getAdapter().getItemCount() == 154);
        list.scrollBy(0, -100000);
        layOut(list);

        // Styling Gel: stock 25, at most 4 an order.
        for (int i = 0; i < 5; i++) {
            // Five plus clicks on row 2 stop at 4 because of the per-order limit, after which plus
            // is disabled. Row 1, still at zero, has its minus disabled.
            clickInRow(list, 2, R.id.btn_Row_Product_Max);
        }
        layOut(list);
        assertFalse(list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.btn_Row_Product_Max).isEnabled());
        assertFalse(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_Row_Product_Min).isEnabled());
        // One minus leaves 3 gels, and 3 at 180 gives the 540 total on a single cart line.
        clickInRow(list, 2, R.id.btn_Row_Product_Min);
        assertEquals(3, StoreCartArray.getArrayList(products).get(0).getQuantity());
        assertEquals("1 Items", ((TextView) products.findViewById(R.id.txt_Product_TotalItem)).getText().toString());
        assertEquals("Total : \u20B9540.00", ((TextView) products.findViewById(R.id.txt_Product_Total)).getText().toString());

        // Keratin Shampoo: stock 40, typed in; more than the stock is refused.
        clickInRow(list, 0, R.id.txt_Row_Product_Count);
        // Typing 41 is refused because it exceeds stock 40, and the dialog stays open for another
        // try. Typing 12 is accepted and adds a second cart line.
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText quantity = dialog.findViewById(R.id.edt_Dlg_Manual_Qty);
        quantity.setText("41");
        dialog.findViewById(R.id.btn_Dlg_Manual_Qty_Save).performClick();
        assertEquals("Please enter valid quantity", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        quantity.setText("12");
        dialog.findViewById(R.id.btn_Dlg_Manual_Qty_Save).performClick();
        assertEquals(2, StoreCartArray.getArrayList(products).size());
        assertEquals("2 Items", ((TextView) products.findViewById(R.id.txt_Product_TotalItem)).getText().toString());

        // Two more in its detail: back on the list, the footer counts them.
        clickInRow(list, 0, R.id.card_Row_Product);
        // The detail is built from the very intent the list started, and its result is later fed
        // back to the list with receiveResult.
        Intent open = nextStarted(products);
        ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class, open).setup().get();
        waitUntil(() -> "Keratin Shampoo 1L".equals(((TextView) detail.findViewById(R.id.txt_Product_Detail_Title)).getText().toString()));
        // Two plus clicks take the shampoo from 12 to 14. The footer is then 540 for the gels plus
        // 14 at 450, which is 6300, giving 6840.
        detail.findViewById(R.id.btn_Product_Detail_Max).performClick();
        detail.findViewById(R.id.btn_Product_Detail_Max).performClick();
        detail.onBackPressed();
        shadowOf(products).receiveResult(open, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        assertEquals("Total : \u20B96840.00", ((TextView) products.findViewById(R.id.txt_Product_Total)).getText().toString());

        // A guest's heart opens Login; Inquiry opens the cart.
        clickInRow(list, 0, R.id.cv_Row_Product_Fav);
        // For a guest the heart does not bookmark; it sends the user to login instead.
        assertEquals(LoginActivity.class.getName(), nextStarted(products).getComponent().getClassName());
        products.findViewById(R.id.btn_Product_Inquiry).performClick();
        assertEquals(CartActivity.class.getName(), nextStarted(products).getComponent().getClassName());
    }

    @Test
    public void heartBookmarksForALoggedInUser() throws Exception {
        pickPin(1);
        loginWithAddress("9876543210");
        ProductActivity products = openHairCare();
        RecyclerView list = products.findViewById(R.id.rv_Product);
        // Only the four original hair care products are on sale here.
        waitUntil(() -> list.getAdapter().getItemCount() == 4);
        // Each heart tap changes the bookmark on the server. The count is read back through the
        // bookmark list API until it shows the toggle: 1, then 0.
        clickInRow(list, 1, R.id.cv_Row_Product_Fav);
        waitUntil(() -> call("POST", "api/v1/secure/product/bookmark/list", new JSONObject().put("franchiseId", 1).put("start", 0).put("length", 10), token())
                .getJSONObject("data").getInt("data_all_count") == 1);
        clickInRow(list, 1, R.id.cv_Row_Product_Fav);
        waitUntil(() -> call("POST", "api/v1/secure/product/bookmark/list", new JSONObject().put("franchiseId", 1).put("start", 0).put("length", 10), token())
                .getJSONObject("data").getInt("data_all_count") == 0);
    }

    @Test
    public void productDetailFetchesOffersLikesAndReturnsTheProduct() throws Exception {
        pickPin(1);
        loginWithAddress("9876543210");
        // Three shampoos are in the cart before the detail opens, so the count field should start
        // at 3.
        StoreCartArray.customCountItem(RuntimeEnvironment.getApplication(), serverProduct(1), 3);
        int observers = JalreNexApplication.getInstance().getObserver().countObservers();
        // The detail gets only id 1 and loads the title and offers from the server. The offer
        // panel becomes visible because the product has offers there.
        ActivityController<ProductDetailActivity> controller = Robolectric.buildActivity(ProductDetailActivity.class, new Intent().putExtra("object", product(1))).setup();
        ProductDetailActivity detail = controller.get();
        TextView title = detail.findViewById(R.id.txt_Product_Detail_Title);
        waitUntil(() -> "Keratin Shampoo 1L".equals(title.getText().toString()));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_Product_Detail_Offer).getVisibility());
        assertEquals("3", ((TextView) detail.findViewById(R.id.txt_Product_Detail_Count)).getText().toString());

        // Each like tap is checked through the product details API: the wishlist field reads 1
        // after the first tap and 2 after the second.
        detail.findViewById(R.id.btn_Product_Detail_Like).performClick();
        waitUntil(() -> call("POST", "api/v1/product/details/", new JSONObject().put("franchiseId", 1).put("productId", 1), token())
                .getJSONObject("data").getInt("wishlist") == 1);
        detail.findViewById(R.id.btn_Product_Detail_Like).performClick();
        waitUntil(() -> call("POST", "api/v1/product/details/", new JSONObject().put("franchiseId", 1).put("productId", 1), token())
                .getJSONObject("data").getInt("wishlist") == 2);

        // Plus and minus change both the shown count and the stored cart line at once.
        detail.findViewById(R.id.btn_Product_Detail_Max).performClick();
        assertEquals("4", ((TextView) detail.findViewById(R.id.txt_Product_Detail_Count)).getText().toString());
        assertEquals(4, StoreCartArray.getArrayList(detail).get(0).getQuantity());
        detail.findViewById(R.id.btn_Product_Detail_Min).performClick();
        assertEquals(3, StoreCartArray.getArrayList(detail).get(0).getQuantity());

        // Back sets RESULT_OK with the updated product, quantity 3, for whichever list opened the
        // detail. Destroy must then leave the observer count where it was.
        detail.onBackPressed();
        Intent result = shadowOf(detail).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertEquals(3, ((ProductObject) result.getSerializableExtra("object")).getQuantity());
        controller.destroy();
        assertEquals(observers, JalreNexApplication.getInstance().getObserver().countObservers());
    }

    @Test
    public void searchAfterThePauseOrAtOnceAndPages() throws Exception {
        pickPin(1);
        addProducts(150);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText field = search.findViewById(R.id.edt_Search);
        RecyclerView list = search.findViewById(R.id.rv_Search);
        field.setText("keratin");
        // Typing alone waits. After 1900 ms of looper time no search has run, and the last 100 ms,
        // two seconds in all, starts it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertEquals(0, list.getAdapter().getItemCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        // An eleven-digit quantity, more than an int holds, gets the same refusal as one above
        // stock.
        clickInRow(list, 0, R.id.txt_Row_Product_Count);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edt_Dlg_Manual_Qty)).setText("99999999999");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_Dlg_Manual_Qty_Save).performClick();
        assertEquals("Please enter valid quantity", ShadowToast.getTextOfLatestToast());

        field.setText("serum");
        // The keyboard's search action runs the search without the pause. The 150 serums give a
        // first page of 100 and the rest after scrolling.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> list.getAdapter().getItemCount() == 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        layOut(list);
        list.scrollBy(0, 100000);
        waitUntil(() -> list.getAdapter().getItemCount() == 150);

        list.scrollBy(0, -100000);
        // Two plus clicks on a serum priced 10 make 20 and show the totals bar. One minus brings
        // the total back to 10.
        clickInRow(list, 0, R.id.btn_Row_Product_Max);
        clickInRow(list, 0, R.id.btn_Row_Product_Max);
        assertEquals(View.VISIBLE, search.findViewById(R.id.layout_Search_Inquiry).getVisibility());
        assertEquals("1 Items", ((TextView) search.findViewById(R.id.txt_Search_TotalItem)).getText().toString());
        assertEquals("Total : \u20B920.00", ((TextView) search.findViewById(R.id.txt_Search_Total)).getText().toString());
        clickInRow(list, 0, R.id.btn_Row_Product_Min);
        assertEquals("Total : \u20B910.00", ((TextView) search.findViewById(R.id.txt_Search_Total)).getText().toString());
        // A placed inquiry empties the cart and the totals bar.
        JalreNexApplication.getInstance().getObserver().setValue(ObserverID.nInquiryAdded);
        assertEquals(View.GONE, search.findViewById(R.id.layout_Search_Inquiry).getVisibility());
    }

    @Test
    public void favouritesListAndRemoveOnLongPress() throws Exception {
        pickPin(1);
        loginWithAddress("9876543210");
        // Products 1 and 5 are bookmarked through the API before the page loads, so the favourites
        // page, at pager position 1, starts with two rows.
        for (int id : new int[]{1, 5}) {
            call("POST", "api/v1/secure/product/bookmark/status", new JSONObject().put("productid", id).put("status", 1), token());
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment favourites = ((FragmentStatePagerAdapter) ((ViewPager) main.findViewById(R.id.vp_Main)).getAdapter()).getItem(1);
        RecyclerView list = favourites.getView().findViewById(R.id.rv_Favourite);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);

        layOut(list);
        // A long press asks to remove the item. Confirming drops both the row and the server's
        // bookmark count to 1.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.card_Row_Product).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(1, call("POST", "api/v1/secure/product/bookmark/list", new JSONObject().put("franchiseId", 1).put("start", 0).put("length", 10), token())
                .getJSONObject("data").getInt("data_all_count"));
        // Removing a favourite leaves the cart untouched.
        assertFalse(StoreCartArray.getArrayList(main).size() > 0);
    }
}
