package ru.fendavex.callnotelite.receivers;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Cancels the notification given by the tag and id extras.
 */
public class NotificationReceiver extends BroadcastReceiver {

    /**
     * The tag and id extras must match those used to post the notification, or cancel has no
     * effect.
     */
    public static final String NOTIF_ID = "id";
    public static final String NOTIF_TAG = "tag";

    @Override
    public void onReceive(Context context, Intent intent) {

        // getting the Notification Manager
        NotificationManager nM = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // cancel the notification
        nM.cancel(intent.getStringExtra(NOTIF_TAG), intent.getIntExtra(NOTIF_ID, 0));
    }
}
