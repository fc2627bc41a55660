/*
 * Wraps a Context to create a notification channel, build notifications for it and post or cancel
 * them. The constructor creates (or re-registers) a high-importance channel whose id, name and
 * description are all the given name, with green lights, vibration and public lock-screen
 * visibility. Callers must construct the helper before posting to that channel id. Posting and
 * cancelling all go through one NotificationManager that is fetched lazily and cached.
 */
package com.jalrenex.parlourhubandoird.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.service.notification.StatusBarNotification;

import com.jalrenex.parlourhubandoird.R;
import com.jalrenex.parlourhubandoird.common.MyUtils;

public class NotificationHelper extends ContextWrapper {

    private NotificationManager manager;
    /**
     * These strings serve as channel ids and also as notification tags. They are not final, so
     * changing them at runtime would create new channels.
     */
    public static String PRIMARY_CHANNEL = "General", CHAT_CHANNEL = "chat";

    public NotificationHelper(Context context, String channelName) {
        super(context);
        int importance = NotificationManager.IMPORTANCE_HIGH;
        // Re-creating a channel that already exists does not change its importance. The importance
        // set here only takes effect the first time a channel id is created.
        NotificationChannel chatChannel = new NotificationChannel(channelName, channelName, importance);
        chatChannel.setDescription(channelName);
        chatChannel.setLightColor(Color.GREEN);
        chatChannel.enableLights(true);
        chatChannel.enableVibration(true);
        chatChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        getManager().createNotificationChannel(chatChannel);
    }

    /**
     * The returned builder has no content intent; the caller adds one before posting.
     * setGroup(channelId) bundles every notification built for this channel, and the high priority
     * applies on devices that predate channels.
     */
    public Notification.Builder getNotification(String channelId, String title, String message) {
        return new Notification.Builder(getApplicationContext(), channelId)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentText(message)
                .setTicker(message)
                .setDefaults(Notification.DEFAULT_ALL)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setPriority(Notification.PRIORITY_HIGH)
                .setSmallIcon(R.drawable.ic_notification_logo)
                .setColor(getResources().getColor(R.color.colorPrimary))
                .setGroup(channelId)
                .setStyle(new Notification.BigTextStyle().bigText(message))
                .setCategory(Notification.CATEGORY_STATUS);
    }

    /**
     * Posts without a tag; only cancelNotification(int) can remove it.
     */
    public void notify(int id, Notification.Builder notification) {
        getManager().notify(id, notification.build());
    }

    /**
     * Posts with a tag. Cancelling needs the same tag and id pair, or the tag-based method below.
     */
    public void notify(String channelName, int id, Notification.Builder notification) {
        getManager().notify(channelName, id, notification.build());
    }

    /**
     * Cancels every active notification from this app whose tag equals notifyTag. notifyTag must
     * not be null, because equals is called on it.
     */
    public void cancelNotification(String notifyTag) {
        StatusBarNotification[] notificationList;
        notificationList = getManager().getActiveNotifications();

        for (StatusBarNotification notification : notificationList) {
            if (notifyTag.equals(notification.getTag())) {
                getManager().cancel(notification.getTag(), notification.getId());
                MyUtils.Log("cancel");
            }
        }
    }

    public void cancelNotification(int notifyId) {
        getManager().cancel(notifyId);
    }

    public void cancelNotification(String channelId, int notifyId) {
        getManager().cancel(channelId, notifyId);
    }

    /**
     * Fetched once and then reused by every post and cancel on this helper.
     */
    public NotificationManager getManager() {
        if (manager == null) {
            manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return manager;
    }

    private int getSmallIcon() {
        return android.R.drawable.stat_notify_chat;
    }
}
