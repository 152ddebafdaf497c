/*
 * Posts ongoing, low-priority notifications. showNotification registers the channel, builds the
 * notification against that channel id, posts it under notificationId and returns the id and the
 * notification as a pair. Channel importance and the builder's priority are both set to low. This
 * covers channel-based Android versions and also older ones that read the per-notification
 * priority.
 */
package app.util;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.util.Pair;

public class NotificationUtil {

    /**
     * 在通知栏显示通知
     *
     * @param context         Context
     * @param contentTitle    通知栏标题
     * @param contentText     通知栏内容
     * @param smallIconResId  小图标资源id
     * @param notificationId  通知id
     * @param channelId       通知渠道 Id
     * @param channelNameText 通知渠道名称
     */
    public static Pair<Integer, Notification> showNotification(
            @NonNull Context context,
            @Nullable CharSequence contentTitle,
            @Nullable CharSequence contentText,
            int smallIconResId,
            int notificationId,
            String channelId,
            String channelNameText) {

        // The channel is registered before building, so the channel id given to the builder
        // already exists. Registering an existing id again is accepted by the platform.
        createNotificationChannel(context, channelId, channelNameText);
        Notification notification = buildNotification(context, contentTitle, contentText, smallIconResId, channelId);
        NotificationManager mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting with an id already in use replaces the earlier notification that has that id.
        mNotificationManager.notify(notificationId, notification);
        return new Pair<>(notificationId, notification);
    }

    @TargetApi(Build.VERSION_CODES.O)
    public static void createNotificationChannel(@NonNull Context context, String channelId, String channelNameText) {
        // Low importance shows the notification without sound.
        int importance = NotificationManager.IMPORTANCE_LOW;
        // 创建通知渠道
        NotificationChannel mChannel = new NotificationChannel(channelId, channelNameText, importance);
        // Private visibility hides the notification's content on a secure lock screen.
        mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // 注册通道
        mNotificationManager.createNotificationChannel(mChannel);
    }

    public static Notification buildNotification(
            @NonNull Context context,
            @Nullable CharSequence contentTitle,
            @Nullable CharSequence contentText,
            int smallIconResId,
            String channelId) {
        NotificationCompat.Builder mBuilder;

        mBuilder = new NotificationCompat.Builder(context, channelId);
        // Ongoing means the user cannot swipe it away, so it stays until cancelled by id.
        // setShowWhen displays the post time.
        mBuilder.setSmallIcon(smallIconResId)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setOngoing(true)
                .setCategory(Notification.CATEGORY_SERVICE)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setShowWhen(true);
        return mBuilder.build();
    }
}
