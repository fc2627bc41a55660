/*
 * Drives account features end to end in Robolectric: activities are built and clicked as a user
 * would, and each outcome is checked on the screen or alert, in the locally stored user and token,
 * and in the server's own data fetched with call. Every test first picks pin code 1, and most then
 * log in, so each starts from a known franchise. Results arrive later than the click, so checks go
 * through waitUntil or an idle main looper; heard captures the app observer's events to confirm
 * which notifications fired.
 */
package com.jalrenex.parlourhubandoird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jalrenex.parlourhubandoird.address.AddressActivity;
import com.jalrenex.parlourhubandoird.address.AllAddressActivity;
import com.jalrenex.parlourhubandoird.address.LocationPickerActivity;
import com.jalrenex.parlourhubandoird.common.DateConstant;
import com.jalrenex.parlourhubandoird.common.LocationConstant;
import com.jalrenex.parlourhubandoird.common.ObserverID;
import com.jalrenex.parlourhubandoird.common.StorePinCode;
import com.jalrenex.parlourhubandoird.common.StoreUserData;
import com.jalrenex.parlourhubandoird.connection.ResponseHandler;
import com.jalrenex.parlourhubandoird.connection.TokenHandler;
import com.jalrenex.parlourhubandoird.fragment.ProfileActivity;
import com.jalrenex.parlourhubandoird.object.AddressObject;
import com.jalrenex.parlourhubandoird.object.FranchiseObject;
import com.jalrenex.parlourhubandoird.object.ProfileObject;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Login, settings, session end, profile, addresses and the location picker, through the stand-in. */
public class AccountTest extends ShopTest {

    /**
     * Registers a new listener on the app observer that appends each event id it is given; it only
     * sees events set afterwards, so call it just before the action under test. Each call adds
     * another listener.
     */
    private static List<Integer> heard() {
        List<Integer> values = new ArrayList<>();
        JalreNexApplication.getInstance().getObserver().addObserver((o, arg) -> values.add((Integer) arg));
        return values;
    }

    /**
     * Sets the text directly, so no key events or keyboard are involved.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void loginByOtp() throws Exception {
        pickPin(1);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Five digits fail the phone check, and the alert is read at once, without a wait.
        type(login, R.id.edt_Login_PhoneNum, "98765");
        login.findViewById(R.id.btn_Login_Otp).performClick();
        assertEquals(login.getString(R.string.phone_validation), latestAlert());

        type(login, R.id.edt_Login_PhoneNum, "9876543210");
        login.findViewById(R.id.btn_Login_Otp).performClick();
        // The OTP dialog appears only after the server answers, so the test waits for a dialog
        // that holds the pin field rather than for any dialog.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.pinView_Validate_OTP) != null);
        Dialog otpDialog = ShadowDialog.getLatestDialog();
        TextView countdown = otpDialog.findViewById(R.id.txt_Validate_Resend);
        // Seeing 00:59 shows the countdown has started ticking; clicking it must then make the
        // server record a new code for this number.
        waitUntil(() -> countdown.getText().toString().equals("00:59"));
        String firstOtp = server.lastOtp.get("9876543210");
        countdown.performClick();
        waitUntil(() -> !firstOtp.equals(server.lastOtp.get("9876543210")));

        EditText pin = otpDialog.findViewById(R.id.pinView_Validate_OTP);
        otpDialog.findViewById(R.id.btn_Validate_Otp).performClick();
        // An empty pin is refused with the OTP rule.
        assertEquals(login.getString(R.string.otp_validation), latestAlert());
        String otp = server.lastOtp.get("9876543210");
        // Picks a code sure to differ from the real one: if the server sent 000000, 111111 is
        // used, otherwise 000000.
        pin.setText(otp.equals("000000") ? "111111" : "000000");
        otpDialog.findViewById(R.id.btn_Validate_Otp).performClick();
        waitUntil(() -> "The OTP is not valid".equals(latestAlert()));

        // Listening starts only now, so the earlier failed attempts cannot satisfy the login
        // check.
        List<Integer> heard = heard();
        pin.setText(otp);
        otpDialog.findViewById(R.id.btn_Validate_Otp).performClick();
        waitUntil(login::isFinishing);
        assertTrue(heard.contains(ObserverID.nUserLogin));
        assertTrue(TokenHandler.getToken().length() > 0);
        ProfileObject objProfile = new StoreUserData().getUsers(login);
        assertTrue(objProfile.getIsLogin());
        assertEquals("9876543210", objProfile.getMobileNo());
        // A successful login stores a token and a logged-in profile with this number, and returns
        // isUserLogin true to the caller.
        assertTrue(shadowOf(login).getResultIntent().getBooleanExtra("isUserLogin", false));
    }

    private static View settingsPage(MainActivity main) {
        // Reads the view of the fourth pager page, the settings page.
        return ((FragmentStatePagerAdapter) ((ViewPager) main.findViewById(R.id.vp_Main)).getAdapter()).getItem(3).getView();
    }

    @Test
    public void settingsLogoutKeepsThePinCode() throws Exception {
        pickPin(1);
        loginWithAddress("9876543210");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View settings = settingsPage(main);
        // While logged in, the login entry is hidden.
        assertEquals(View.GONE, settings.findViewById(R.id.txt_Setting_Login).getVisibility());
        settings.findViewById(R.id.txt_Setting_Profile).performClick();
        assertEquals(ProfileActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        settings.findViewById(R.id.txt_Setting_Address).performClick();
        assertEquals(AllAddressActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        TextView header = ((FragmentStatePagerAdapter) ((ViewPager) main.findViewById(R.id.vp_Main)).getAdapter()).getItem(0)
                .getView().findViewById(R.id.txt_Home_FranchiseName);
        // With a logged-in address the home header shows the franchise name; after logout it falls
        // back to the pin code and area title.
        assertEquals("Glow Salon", header.getText().toString());

        List<Integer> heard = heard();
        // The token is saved first to prove afterwards that the server no longer accepts it.
        String token = TokenHandler.getToken();
        settings.findViewById(R.id.txt_Setting_Logout).performClick();
        waitUntil(() -> heard.contains(ObserverID.nUserLogout));
        assertFalse(new StoreUserData().getUsers(main).getIsLogin());
        assertEquals("", TokenHandler.getToken());
        // Logout clears the login flag and token but keeps the selected pin code, id 1.
        assertEquals(1, StorePinCode.getPinCode(main).getId());
        assertFalse("the old token no longer opens the profile", call("GET", "api/v1/secure/customer/profile", null, token).getBoolean("status"));
        assertEquals("395003 - Surat Central", header.getText().toString());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.txt_Setting_Login).getVisibility());
        settings.findViewById(R.id.txt_Setting_Login).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void unauthorizedEndsTheSession() throws Exception {
        pickPin(1);
        loginWithAddress("9876543210");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets startup work queued on the main looper finish before the session is cut.
        shadowOf(Looper.getMainLooper()).idle();
        // Logging out on the server with the app's own token leaves the app holding a token the
        // server rejects, without the app being told.
        call("GET", "api/v1/secure/customer/logout", null, TokenHandler.getToken());
        // An observer event is set next, and the test waits until the stored profile is no longer
        // logged in and the token is empty.
        JalreNexApplication.getInstance().getObserver().setValue(ObserverID.nAddedInWishList);
        waitUntil(() -> !new StoreUserData().getUsers(main).getIsLogin());
        assertEquals("", TokenHandler.getToken());
        Intent next;
        // Other screens may be started first, so started intents are drained until LoginActivity
        // shows up or none remain; a null there fails the test.
        do {
            next = nextStarted(main);
        } while (next != null && !next.getComponent().getClassName().equals(LoginActivity.class.getName()));
        assertTrue(next != null);
    }

    @Test
    public void profileValidatesInOrderAndUpdates() throws Exception {
        pickPin(1);
        loginWithAddress("9876543210");
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        assertEquals("9876543210", ((TextView) profile.findViewById(R.id.edt_Edit_Profile_Mobile)).getText().toString());
        // Reads the private date picker through field so its limits can be checked.
        DatePickerDialog picker = field(profile, "datePickerDialog");
        Calendar max = Calendar.getInstance();
        max.setTimeInMillis(picker.getDatePicker().getMaxDate());
        Calendar min = Calendar.getInstance();
        min.setTimeInMillis(picker.getDatePicker().getMinDate());
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // The latest allowed birth year is 18 years back and the earliest 69 years back.
        assertEquals(year - 18, max.get(Calendar.YEAR));
        assertEquals(year - 69, min.get(Calendar.YEAR));

        // Each click shows only the first rule still failing; the loop checks that rule, then
        // fixes just that field, so this array's order is the order the screen validates in.
        String[] expected = {"name_validation", "email_validation", "gender_validation", "dob_validation", "city_validation"};
        // A two-letter name and an email with nothing after the @ both fail, so the first click
        // stops at the name.
        type(profile, R.id.edt_Edit_Profile_Name, "Al");
        type(profile, R.id.edt_Edit_Profile_Email, "asha@");
        for (int i = 0; i < expected.length; i++) {
            profile.findViewById(R.id.btn_Edit_Profile_Update).performClick();
            assertEquals(profile.getString(profile.getResources().getIdentifier(expected[i], "string", profile.getPackageName())), latestAlert());
            if (i == 0) type(profile, R.id.edt_Edit_Profile_Name, "Asha Patel");
            if (i == 1) type(profile, R.id.edt_Edit_Profile_Email, "asha@salon.example");
            // Spinner position 2 comes back from the server as gender 2; selection callbacks are
            // posted, so the looper is idled before the next click.
            if (i == 2) {
                ((Spinner) profile.findViewById(R.id.sp_Edit_Profile_Gender)).setSelection(2);
                shadowOf(Looper.getMainLooper()).idle();
            }
            if (i == 3) {
                profile.findViewById(R.id.edt_Edit_Profile_DOB).performClick();
                // Months are zero-based in Calendar, so March here comes back from the server as
                // -03-09 in the saved date.
                picker.updateDate(year - 30, Calendar.MARCH, 9);
                picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                // Idling lets the picker's date callback fill the field before the next click.
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        type(profile, R.id.edt_Edit_Profile_City, "Surat");
        List<Integer> heard = heard();
        profile.findViewById(R.id.btn_Edit_Profile_Update).performClick();
        // nUserRefresh marks the finished update; the server copy is then checked for gender and
        // birth date, and the local copy for the new name.
        waitUntil(() -> heard.contains(ObserverID.nUserRefresh));
        JSONObject server = call("GET", "api/v1/secure/customer/profile", null, TokenHandler.getToken()).getJSONObject("data");
        assertEquals(2, server.getInt("gender"));
        assertEquals((year - 30) + "-03-09", server.getString("dob"));
        assertEquals("Asha Patel", new StoreUserData().getUsers(profile).getName());
        assertTrue(profile.isFinishing());
    }

    @Test
    public void profilePhotoIsCroppedCompressedAndUploaded() throws Exception {
        pickPin(1);
        loginWithAddress("9876543210");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        File photo = new File(profile.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 1200 by 900 JPEG gives the cropper a non-square image, so the fixed 4:4 ratio must
            // actually trim it.
            Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        CropImage.activity(Uri.fromFile(photo)).setFixAspectRatio(true).setAspectRatio(4, 4).start(profile);
        // start only fires an intent; the cropper is then built from that intent and run to
        // produce its result.
        Intent cropIntent = nextStarted(profile);
        Activity crop = Robolectric.buildActivity(com.theartofdev.edmodo.cropper.CropImageActivity.class, cropIntent).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());

        List<Integer> heard = heard();
        // Hands the crop result back to the profile as if the cropper had returned; the stored
        // picture points at an existing local file right away.
        shadowOf(profile).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        assertTrue(new File(new StoreUserData().getUsers(profile).getProfilePicUrl()).exists());
        waitUntil(() -> heard.contains(ObserverID.nRequestUserRefresh));
        // The upload finishes later: the stored address moves from the local path to one under
        // HOST plus uploads/.
        waitUntil(() -> new StoreUserData().getUsers(main).getProfilePicUrl().startsWith(HOST + "uploads/"));
    }

    private JSONArray addresses() throws Exception {
        return call("GET", "api/v1/secure/customer/address", null, TokenHandler.getToken()).getJSONArray("data");
    }

    @Test
    public void addressesListDefaultEditDeleteAndAdd() throws Exception {
        pickPin(1);
        loginWithAddress("9876543210");
        addAddress("Adajan Salon", 2);
        addAddress("Closed Salon", 3);
        // Drops the third pin code from the server's data, so the third address's area is no
        // longer served and choosing it raises the not-serving alert.
        server.data.getJSONArray("pincodes").remove(2);
        AllAddressActivity all = Robolectric.buildActivity(AllAddressActivity.class).setup().get();
        RecyclerView list = all.findViewById(R.id.rv_All_Address);
        waitUntil(() -> list.getAdapter().getItemCount() == 3);

        clickInRow(list, 2, R.id.card_Row_All_Address);
        assertEquals(all.getString(R.string.temporary_we_are_not_serving), latestAlert());

        // View holders exist only after layout, so the list is laid out before reaching a row's
        // card directly.
        layOut(list);
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.card_Row_All_Address).performLongClick();
        // Item 1 of the long-press menu deletes; the list and the server both drop to two
        // addresses.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, addresses().length());

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.card_Row_All_Address).performLongClick();
        // Item 0 edits, opening AddressActivity with isForEdit set.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent edit = nextStarted(all);
        assertEquals(AddressActivity.class.getName(), edit.getComponent().getClassName());
        assertTrue(edit.getBooleanExtra("isForEdit", false));
        all.findViewById(R.id.btn_All_Address_Add).performClick();
        assertEquals(AddressActivity.class.getName(), nextStarted(all).getComponent().getClassName());

        addAddress("Third Salon", 1);
        // Setting nAddressChanged makes the list reload and show the newly added third address.
        JalreNexApplication.getInstance().getObserver().setValue(ObserverID.nAddressChanged);
        waitUntil(() -> list.getAdapter().getItemCount() == 3);

        List<Integer> heard = heard();
        // Row 1 now holds the pin-2 address: choosing it sets it as default, switches the
        // franchise to id 2 and closes the screen.
        clickInRow(list, 1, R.id.card_Row_All_Address);
        waitUntil(all::isFinishing);
        assertTrue(heard.contains(ObserverID.nAddressSetDefault) && heard.contains(ObserverID.nFranchiseChanged));
        ProfileObject objProfile = new StoreUserData().getUsers(all);
        assertEquals("Adajan Salon", objProfile.getObjAddress().getShopName());
        assertEquals(2, objProfile.getObjFranchise().getId());
        // The server flags the chosen row with isdefault 1.
        assertEquals(1, addresses().getJSONObject(1).getInt("isdefault"));
    }

    @Test
    public void firstAddressIsValidatedConfirmedAndAdded() throws Exception {
        pickPin(1);
        login("9876543210");
        AddressActivity add = Robolectric.buildActivity(AddressActivity.class).setup().get();
        Spinner pins = add.findViewById(R.id.sp_Address_Pincode);
        // The pin spinner fills from the server, so the test waits for its four entries before
        // validating.
        waitUntil(() -> pins.getAdapter().getCount() == 4);

        // Each row is the rule expected next, the field that fixes it and its text; the pincode
        // row has no text and is fixed through the spinner.
        Object[][] steps = {{"name_validation", R.id.edt_Address_ShopName, "Glow Salon"}, {"phone_validation", R.id.edt_Address_ContactNum, "9876543210"},
                {"address_validation", R.id.edt_Address_Address, "5 Main Road"}, {"landmark_validation", R.id.edt_Address_Landmark, "Near park"},
                {"pincode_validation", 0, null}, {"city_validation", R.id.edt_Address_City, "Surat"}};
        for (Object[] step : steps) {
            add.findViewById(R.id.btn_Address_Update).performClick();
            assertEquals(add.getString(add.getResources().getIdentifier((String) step[0], "string", add.getPackageName())), latestAlert());
            if (step[2] != null) {
                type(add, (Integer) step[1], (String) step[2]);
            } else {
                // Tapping the pin field opens the spinner; picking position 2 fills 395009 and
                // ties the address to franchise 2.
                add.findViewById(R.id.edt_Address_Pincode).performClick();
                pins.setSelection(2);
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals("395009", ((TextView) add.findViewById(R.id.edt_Address_Pincode)).getText().toString());
            }
        }
        List<Integer> heard = heard();
        add.findViewById(R.id.btn_Address_Update).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Saving a new address first asks for confirmation, warning that the pin code can not be
        // changed later; the positive button sends it.
        assertTrue(String.valueOf(shadowOf(confirm).getMessage()).contains("can not change the pincode"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(add::isFinishing);
        assertTrue(heard.contains(ObserverID.nAddressChanged));
        // The saved address comes back in the result intent under object, with franchise 2 from
        // the chosen pin.
        AddressObject saved = (AddressObject) shadowOf(add).getResultIntent().getSerializableExtra("object");
        assertEquals("Glow Salon", saved.getShopName());
        assertEquals(2, saved.getObjFranchise().getId());
        assertEquals(1, addresses().length());
    }

    @Test
    public void editSendsTheUpdateWithThePinLocked() throws Exception {
        pickPin(1);
        loginWithAddress("9876543210");
        AddressObject current = new StoreUserData().getUsers(RuntimeEnvironment.getApplication()).getObjAddress();
        AddressActivity edit = Robolectric.buildActivity(AddressActivity.class,
                new Intent().putExtra("isForEdit", true).putExtra("object", current)).setup().get();
        // When editing, the pin field is disabled, so the address keeps pin 395003.
        assertFalse(edit.findViewById(R.id.edt_Address_Pincode).isEnabled());
        Spinner pins = edit.findViewById(R.id.sp_Address_Pincode);
        waitUntil(() -> pins.getAdapter().getCount() == 4);
        // A name the server refuses keeps the locked pin code for the next try.
        type(edit, R.id.edt_Address_ShopName, "   ");
        edit.findViewById(R.id.btn_Address_Update).performClick();
        waitUntil(() -> "Please fill shop name".equals(latestAlert()));
        // The failed save left the locked pin 395003 on the screen's working address.
        assertEquals("395003", ((AddressObject) field(edit, "objAddress")).getObjPin().getPincode());
        type(edit, R.id.edt_Address_ShopName, "Glow Beauty Salon");
        type(edit, R.id.edt_Address_City, "Surat");
        edit.findViewById(R.id.btn_Address_Update).performClick();
        waitUntil(edit::isFinishing);
        // The server copy and the stored profile both show the new shop name, with the pin code
        // unchanged.
        assertEquals("Glow Beauty Salon", addresses().getJSONObject(0).getString("shop_name"));
        assertEquals("395003", addresses().getJSONObject(0).getString("zip_code"));
        assertEquals("Glow Beauty Salon", new StoreUserData().getUsers(edit).getObjAddress().getShopName());
    }

    @Test
    public void locationPickerLoadsFranchisesAndSelectsOnlyACheckedPin() throws Exception {
        pickPin(1);
        login("9876543210");
        LocationConstant.saveLocation(RuntimeEnvironment.getApplication(), 21.18, 72.82, false);
        LocationPickerActivity picker = Robolectric.buildActivity(LocationPickerActivity.class).setup().get();
        // Reads the private franchise list, which fills after the server answers, so the test
        // waits for all three.
        ArrayList<FranchiseObject> franchises = field(picker, "arrFranchise");
        waitUntil(() -> franchises.size() == 3);
        assertEquals("Surat Central", franchises.get(0).getName());
        // Before the map is ready the current-location button waits; approximate location alone
        // asks no more.
        picker.findViewById(R.id.btn_Map_CurrentLocation).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Feeds the permission result straight to the activity: coarse granted, fine denied.
        picker.onRequestPermissionsResult(111, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(picker).getLastRequestedPermission());
        // No pin has been checked, so Select closes the picker with RESULT_CANCELED.
        picker.findViewById(R.id.btn_Map_Select).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
        assertTrue(picker.isFinishing());
    }
}
