/*
 * Turns each incoming push message into a status-bar notification that opens MainActivity with the
 * message's type and object as extras. onMessageReceived first stores the screen size in Constant
 * and logs the payload, then hands off to generateNotification. That method reads message, type
 * and object from the data map, drops any non-system message when no logged-in profile is stored,
 * and posts through NotificationHelper on a high-importance channel. If the channel classes cannot
 * be loaded, it falls back to sendMyNotification. The static counter nNotificationCount is shared
 * by every instance in the process and gives each channel notification its own id.
 */
package com.jalrenex.parlourhubandoird.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.util.DisplayMetrics;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.jalrenex.parlourhubandoird.MainActivity;
import com.jalrenex.parlourhubandoird.JalreNexApplication;
import com.jalrenex.parlourhubandoird.R;
import com.jalrenex.parlourhubandoird.common.Constant;
import com.jalrenex.parlourhubandoird.common.MyUtils;
import com.jalrenex.parlourhubandoird.common.ObserverID;
import com.jalrenex.parlourhubandoird.common.StoreUserData;
import com.jalrenex.parlourhubandoird.object.ProfileObject;

import java.util.Objects;
import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Both fields are replaced on every message that posts through the channel path, so they only
     * hold the most recent helper and builder.
     */
    private NotificationHelper noti;
    Notification.Builder mBuilder;
    /**
     * Incremented before each post, so the first id used is 2. Distinct ids keep earlier
     * notifications from being replaced.
     */
    public static int nNotificationCount = 1;

    @Override
    public void onNewToken(String token) {
        // The new token is only passed to the superclass here; nothing stores or sends it.
        super.onNewToken(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        /************Store screen size*****************/
        DisplayMetrics display = getApplicationContext().getResources().getDisplayMetrics();
        // Stored on every message so that code reading Constant.nWidth and nHeight, such as the
        // tutorial image loading, has the display size.
        Constant.nHeight = display.heightPixels;
        Constant.nWidth = display.widthPixels;

        MyUtils.Log("From: " + remoteMessage.getFrom());

        if (remoteMessage.getData().size() > 0) {
            MyUtils.Log("Message data payload: " + remoteMessage.getData());
        }

        if (remoteMessage.getMessageType() != null) {
            MyUtils.Log("Message data type: " + remoteMessage.getMessageType());
        }

        if (remoteMessage.getNotification() != null) {
            MyUtils.Log("Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
        // Runs for every message. A message whose data map has no "message" entry ends up posting
        // nothing.
        generateNotification(remoteMessage);
    }

    private void generateNotification(RemoteMessage remoteMessage) {
        // Defaults: an empty message and the system type. With an empty data map these stay as
        // they are, and the length check further down then skips posting.
        String message = "";
        int type = NotificationId.nSystem;
        String object = "";
        if (remoteMessage.getData().size() > 0) {
            try {
                // get returns null when the key is absent; the null check before posting handles
                // that case.
                message = remoteMessage.getData().get("message");
                if (remoteMessage.getData().containsKey("type")) {
                    // requireNonNull turns a key that maps to null into a NullPointerException.
                    // The catch below then leaves type at nSystem. For example, "2" becomes
                    // nProductDetail.
                    type = Integer.parseInt(Objects.requireNonNull(remoteMessage.getData().get("type")));
                }

                if (remoteMessage.getData().containsKey("object")) {
                    object = remoteMessage.getData().get("object");
                }
            } catch (NullPointerException e) {
                // Fields read before the exception keep their new values; the rest keep their
                // defaults.
                e.printStackTrace();
            }
        }

        ProfileObject objProfile = new StoreUserData().getUsers(getApplicationContext());
        // System messages are shown whether or not anyone is logged in. Every other type needs a
        // stored profile whose login flag is true.
        if (type != NotificationId.nSystem) {
            if (objProfile == null || !objProfile.getIsLogin()) {
                MyUtils.Log("Return before notification fire : " + message + " : " + type + " : " + object);
                return;
            }
        }

        if (message != null && message.length() > 0) {
            try {
                // Building the helper creates the channel before the builder uses its id.
                // NotificationChannel only exists from API 26, so on older devices loading it
                // throws NoClassDefFoundError, and the catch below switches to the compat path.
                noti = new NotificationHelper(this.getApplicationContext(), NotificationHelper.PRIMARY_CHANNEL);
                mBuilder = noti.getNotification(NotificationHelper.PRIMARY_CHANNEL, getResources().getString(R.string.app_name), message);
            } catch (NoClassDefFoundError ex) {
                sendMyNotification(message, type, object);
                return;
            }
            nNotificationCount++;
            Intent resultIntent = new Intent(this, MainActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("isFromNotification", true);
            bundle.putInt("type", type);
            bundle.putString("object", object);
            resultIntent.putExtras(bundle);

            // A random request code makes each PendingIntent distinct. Without it,
            // FLAG_UPDATE_CURRENT would overwrite the type and object extras of notifications
            // already showing.
            PendingIntent resultPendingIntent = PendingIntent.getActivity(this, new Random().nextInt(), resultIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            mBuilder.setContentIntent(resultPendingIntent);
            // Posted with the channel name as tag, so
            // NotificationHelper.cancelNotification(String) can clear all of them at once.
            noti.notify(NotificationHelper.PRIMARY_CHANNEL, nNotificationCount, mBuilder);

            // Observers are told only after a channel-path post. The fallback path returns before
            // this line.
            JalreNexApplication.getInstance().getObserver().setValue(ObserverID.nNotificationReceived);
        }
    }

    /**
     * Uses request code 0 and notification id 0, so each fallback notification replaces the
     * previous one and its intent carries the latest extras.
     */
    private void sendMyNotification(String message, int type, String object) {
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class)
                .putExtra("isFromNotification", true).putExtra("type", type).putExtra("object", object), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The builder is created without a channel id, which only works on platforms that have no
        // channels.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(0, notificationBuilder.build());
    }
}
