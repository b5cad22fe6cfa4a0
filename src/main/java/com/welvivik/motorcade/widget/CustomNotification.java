/*
 * Builds and posts a status-bar notification for one push message. Callers chain setTitle,
 * setContent and optionally setJumpIntent, then call showNotify, which reads those fields. Title
 * and content may still be null at that point. The notification id decides which earlier
 * notification gets replaced, and the request code decides which PendingIntent gets reused.
 */
package com.welvivik.motorcade.widget;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.welvivik.motorcade.R;

/**
 * 推送消息的通知栏通知: 标题、内容和点击后打开的界面
 */
public class CustomNotification {
    private static final String CHANNEL_ID = "push_message";
    private final Context context;
    private String title;
    private String content;
    private PendingIntent jumpIntent;

    public CustomNotification(Context context) {
        // The application context is kept, so a builder held past a screen's life does not hold on
        // to that activity.
        this.context = context.getApplicationContext();
    }

    public CustomNotification setTitle(String title) {
        this.title = title;
        return this;
    }

    public CustomNotification setContent(String content) {
        this.content = content;
        return this;
    }

    /**
     * 点击通知时打开的界面; 每条消息各用一个 PendingIntent
     */
    public CustomNotification setJumpIntent(Intent intent, String messageId, int pushShowType) {
        // Messages with different ids usually get different request codes, and so separate
        // PendingIntents. The same id, or two null ids (both 0), reuses one PendingIntent, and
        // FLAG_UPDATE_CURRENT swaps in the newest intent's extras.
        int requestCode = messageId == null ? 0 : messageId.hashCode();
        jumpIntent = PendingIntent.getActivity(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        return this;
    }

    /**
     * 显示通知, 同一消息码的通知相互替换
     */
    public void showNotify(int messageCode) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android 8.0 a notification must name an existing channel. Creating the channel
        // again with the same id makes no second channel, so calling this on every show is enough.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息", NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true);
        // Without a jump intent, tapping does nothing except remove the notification, because of
        // setAutoCancel.
        if (jumpIntent != null) {
            builder.setContentIntent(jumpIntent);
        }
        // A later call with the same messageCode replaces this notification instead of adding
        // another.
        manager.notify(messageCode, builder.build());
    }
}
