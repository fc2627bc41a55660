/*
 * Robolectric tests of the app's entry flow and push notifications. They check where the splash
 * screen sends the user as tutorial and pin-code state builds up, how the tutorial pager ends, and
 * the main screen's four tabs and its search and cart buttons. They also check how Firebase data
 * messages become notifications whose tap intent drives the main screen. Each test builds
 * activities with Robolectric, advances the main looper so delayed work runs, and reads the next
 * started intent to see where navigation went. Pin choice, login, nextStarted and waitUntil are
 * inherited from ShopTest.
 */
package com.jalrenex.parlourhubandoird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.firebase.messaging.RemoteMessage;
import com.jalrenex.parlourhubandoird.common.PrefUtils;
import com.jalrenex.parlourhubandoird.fragment.AllPinActivity;
import com.jalrenex.parlourhubandoird.fragment.CartActivity;
import com.jalrenex.parlourhubandoird.fragment.FavouriteFragment;
import com.jalrenex.parlourhubandoird.fragment.HomeFragment;
import com.jalrenex.parlourhubandoird.fragment.InquiryHistoryFragment;
import com.jalrenex.parlourhubandoird.fragment.ProductDetailActivity;
import com.jalrenex.parlourhubandoird.fragment.SearchActivity;
import com.jalrenex.parlourhubandoird.fragment.SettingFragment;
import com.jalrenex.parlourhubandoird.inquiry.InquiryDetailActivity;
import com.jalrenex.parlourhubandoird.notification.MyFirebaseMessagingService;
import com.jalrenex.parlourhubandoird.notification.NotificationHelper;
import com.jalrenex.parlourhubandoird.object.InquiryObject;
import com.jalrenex.parlourhubandoird.object.ProductObject;
import com.jalrenex.parlourhubandoird.tutorial.TutorialActivity;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Start, tutorial, main screen and push notifications. */
public class AppTest extends ShopTest {

    /**
     * Builds and resumes a new splash screen and advances the main looper's clock two seconds so
     * its delayed hand-off runs. It checks the splash closed itself and returns the class name of
     * the activity it started. Each call uses a fresh splash, so the result follows whatever
     * preferences are saved at that moment.
     */
    private static String afterSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(splash.isFinishing());
        return nextStarted(splash).getComponent().getClassName();
    }

    @Test
    public void splashRoutesByTutorialThenPinCode() throws Exception {
        // With no tutorial flag saved the splash goes to the tutorial. With the flag but no pin it
        // goes to pin choice, and only after a pin is picked does it reach the main screen.
        assertEquals(TutorialActivity.class.getName(), afterSplash());
        PrefUtils.saveIsTutorialShown(RuntimeEnvironment.getApplication(), true);
        assertEquals(AllPinActivity.class.getName(), afterSplash());
        pickPin(1);
        assertEquals(MainActivity.class.getName(), afterSplash());
    }

    @Test
    public void tutorialPagesEndInStart() throws Exception {
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        ViewPager pager = tutorial.findViewById(R.id.vp_Tutorial);
        TextView next = tutorial.findViewById(R.id.btn_Tutorial_Next);
        // Two clicks move the pager from page 0 to page 2, the last, where the button reads START.
        // The flag is still unset at that point, because only the click on START saves it.
        next.performClick();
        next.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());
        assertEquals("START", next.getText().toString());
        assertFalse(PrefUtils.getIsTutorialShown(tutorial));

        // The third click, on START, saves the flag and opens pin choice.
        next.performClick();
        assertTrue(PrefUtils.getIsTutorialShown(tutorial));
        assertEquals(AllPinActivity.class.getName(), nextStarted(tutorial).getComponent().getClassName());
    }

    @Test
    public void mainScreenSwitchesPagesAndOpensSearchAndCart() throws Exception {
        pickPin(1);
        // Baseline taken before the screen exists, for the comparison after destroy.
        int observers = JalreNexApplication.getInstance().getObserver().countObservers();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ViewPager pager = main.findViewById(R.id.vp_Main);
        assertEquals(4, pager.getAdapter().getCount());
        Class<?>[] pages = {HomeFragment.class, FavouriteFragment.class, InquiryHistoryFragment.class, SettingFragment.class};
        int[] tabs = {R.id.txt_Main_Home, R.id.txt_Main_Favourite, R.id.txt_Main_Inquiry, R.id.txt_Main_Setting};
        // Walks the tabs from last to first. The pager starts on page 0, so this order makes every
        // click, including the final one on Home, a move to a different page. Each step checks the
        // current item and the fragment type the adapter gives for that position.
        for (int i = 3; i >= 0; i--) {
            main.findViewById(tabs[i]).performClick();
            assertEquals(i, pager.getCurrentItem());
            assertTrue(pages[i].isInstance(((androidx.fragment.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(i)));
        }
        main.findViewById(R.id.img_Main_Search).performClick();
        assertEquals(SearchActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        main.findViewById(R.id.img_Main_Cart).performClick();
        assertEquals(CartActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        // The common settings bring the minimum order value for the cart.
        waitUntil(() -> com.jalrenex.parlourhubandoird.common.AppUtils.getMinCartValue(main) == 500);
        // Closed, the screen and all its pages stop following the app's events.
        controller.destroy();
        assertEquals(observers, JalreNexApplication.getInstance().getObserver().countObservers());
    }

    /**
     * Delivers a data-only message straight to onMessageReceived on a service created through
     * Robolectric, so no Firebase connection is involved. All three keys are always put, as
     * strings.
     */
    private static void push(String message, String type, String object) {
        Map<String, String> data = new HashMap<>();
        data.put("message", message);
        data.put("type", type);
        data.put("object", object);
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage.Builder("app").setData(data).build());
    }

    @Test
    public void pushNotificationOpensMainWithItsExtras() throws Exception {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        push("Your inquiry was answered", "3", "7");
        assertEquals("a product or inquiry message is dropped for a guest", 0, shadowOf(manager).getAllNotifications().size());
        // The type 1 push with no object is posted even for a guest, so one notification exists
        // before login.
        push("Store closed on Sunday", "1", "");
        assertEquals(1, shadowOf(manager).getAllNotifications().size());

        pickPin(1);
        login("9876543210");
        // After a pin and a login, a type 2 push for object 5 is posted only once it carries
        // message text.
        push("", "2", "5");
        assertEquals("an empty message posts nothing", 1, shadowOf(manager).getAllNotifications().size());
        push("New stock of shampoo", "2", "5");
        assertEquals(2, shadowOf(manager).getAllNotifications().size());
        Notification notification = null;
        // Two notifications are now posted, so the loop picks the product one by its body text
        // rather than by list position.
        for (Notification posted : shadowOf(manager).getAllNotifications()) {
            if ("New stock of shampoo".equals(posted.extras.getString(Notification.EXTRA_TEXT))) {
                notification = posted;
            }
        }
        assertEquals(NotificationHelper.PRIMARY_CHANNEL, notification.getChannelId());
        // Unwraps the pending intent to the Intent it was built from, so its target and extras can
        // be checked and then reused to launch the screen.
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("isFromNotification", false));

        // Launched with that intent, the main screen opens the product detail at once, with a
        // ProductObject whose id 5 came from the object string "5".
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity main = controller.get();
        Intent detail = nextStarted(main);
        assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(5, ((ProductObject) detail.getSerializableExtra("object")).getId());

        // A tap while the main screen is open goes to it, not to a second one.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, main.getPackageManager().getActivityInfo(main.getComponentName(), 0).launchMode);
        // The same intent is rewritten to type 3 and object 7 and delivered through newIntent, as
        // a single-task launch would deliver it. The existing main screen then opens the inquiry
        // detail for id 7.
        intent.putExtra("type", 3).putExtra("object", "7");
        controller.newIntent(intent);
        detail = nextStarted(main);
        assertEquals(InquiryDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(7, ((InquiryObject) detail.getSerializableExtra("object")).getId());
    }
}
