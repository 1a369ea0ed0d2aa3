package ru.fendavex.callnotelite;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import ru.fendavex.callnotelite.activities.ActivityNoteEdit;
import ru.fendavex.callnotelite.database.models.Contact;
import ru.fendavex.callnotelite.receivers.NotificationReceiver;
import ru.fendavex.core.Logger;

/**
 * Collects the contacts of a call and, when it ends, shows one notification per contact that
 * opens a new note for it.
 */
public class NotificationHelper {

    private static final Logger log = Logger.get(NotificationHelper.class);

    private static final String NOTIFICATION_TAG = "call_note";

    private Context mContext;
    private boolean mAutoHide;
    private int mDelaySeconds;
    /**
     * Buffered between createNotification calls and emptied by showNotifications.
     */
    private List<Contact> mContacts = new ArrayList<>();

    /**
     * With autoHide each notification is removed by NotificationReceiver after delaySeconds.
     */
    public NotificationHelper(Context context, boolean autoHide, int delaySeconds) {
        mContext = context;
        mAutoHide = autoHide;
        mDelaySeconds = delaySeconds;
    }

    /**
     * Keeps one entry per contact: a stored contact by its id, one not stored yet by its numbers,
     * so a repeated ringing broadcast gives no second notification.
     */
    public void createNotification(Contact contact) {
        for (Contact added : mContacts) {
            // && binds tighter than ||: equal ids match, or both lack an id and have the same
            // numbers in the same order.
            if (contact.equals(added) || contact.getId() == null && added.getId() == null
                    && contact.getNumbers().equals(added.getNumbers())) {
                return;
            }
        }
        mContacts.add(contact);
    }

    public void showNotifications() {
        NotificationManager nM = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Contact contact : mContacts) {
            // A random id, as for the reminders; it is also the request code, so every
            // notification keeps its own contact and removal.
            int notificationId = new Random().nextInt();
            log.debug("showNotification [%d:%s]", notificationId, contact.getName());

            Intent intent = new Intent(mContext, ActivityNoteEdit.class);
            intent.putExtra("CONTACT_OBJECT", contact);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            NotificationCompat.Builder ncb = new NotificationCompat.Builder(mContext)
                    .setAutoCancel(true)
                    .setContentTitle(contact.getName())
                    .setContentText(mContext.getString(R.string.new_note))
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.drawable.ic_stat_collections_labels)
                    .setContentIntent(PendingIntent.getActivity(mContext, notificationId, intent, PendingIntent.FLAG_CANCEL_CURRENT));
            // This tag and id pair is what NotificationReceiver is handed to cancel.
            nM.notify(NOTIFICATION_TAG, notificationId, ncb.build());

            if (mAutoHide) {
                hideLater(notificationId);
            }
        }
        // Cleared after showing, so contacts of the next call start from an empty list.
        mContacts.clear();
    }

    private void hideLater(int notificationId) {
        Intent intent = new Intent(mContext, NotificationReceiver.class);
        intent.putExtra(NotificationReceiver.NOTIF_TAG, NOTIFICATION_TAG);
        intent.putExtra(NotificationReceiver.NOTIF_ID, notificationId);
        // Same request code as the notification, so each notification gets its own alarm intent.
        PendingIntent pi = PendingIntent.getBroadcast(mContext, notificationId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        // ELAPSED_REALTIME counts from boot and does not wake the device. 1000L keeps the product
        // long: 30 seconds gives 30000 ms; zero or less fires at once.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + mDelaySeconds * 1000L, pi);
    }
}
