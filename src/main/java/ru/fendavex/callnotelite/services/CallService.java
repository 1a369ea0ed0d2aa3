/*
 * Shows a contact's notes when a call rings or a number arrives through the EXTRA_PHONE_NUMBER
 * extra. onStartCommand sends ringing and other-action intents to processCall, which opens a toast
 * and queues a notification. The idle state goes to processCallEnd, which shows the queued
 * notifications, may close the toasts, and then stops the service. mNoteToasts holds the open
 * toasts across these calls, keyed by number.
 */
package ru.fendavex.callnotelite.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import ru.fendavex.callnotelite.CallNotesApp;
import ru.fendavex.callnotelite.NotificationHelper;
import ru.fendavex.callnotelite.database.ContactHelper;
import ru.fendavex.callnotelite.database.ContactUtils;
import ru.fendavex.callnotelite.database.DataBaseHelper;
import ru.fendavex.callnotelite.database.models.Contact;
import ru.fendavex.callnotelite.utils.PrefUtils;
import ru.fendavex.callnotelite.widgets.NoteToast;
import ru.fendavex.core.Logger;

public class CallService extends Service {

    private static final Logger log = Logger.get(CallService.class);

    private NotificationHelper mNotificationHelper;
    /**
     * An entry here stops processCall from showing the same number again until closeAllToasts
     * clears the map.
     */
    private Map<String, NoteToast> mNoteToasts;

    @Inject
    ContactUtils mContactUtils;

    @Inject
    DataBaseHelper mDataBaseHelper;

    @Override
    public void onCreate() {
        super.onCreate();

        CallNotesApp.getAppComponent().inject(this);

        // The notification delay is read once per service instance.
        mNotificationHelper = new NotificationHelper(this, true, PrefUtils.getTextNotificationDelay(this));
        mNoteToasts = new HashMap<>();
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Any action other than a phone-state change is treated as carrying EXTRA_PHONE_NUMBER.
        if (intent.getAction().equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
            String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);

            // States other than RINGING and IDLE, such as OFFHOOK, do nothing.
            if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                processCall(intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER));
            } else if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                processCallEnd();
                // stopSelf(startId) does not stop the service if a newer start request has arrived
                // since.
                stopSelf(startId);
            }
        } else {
            processCall(intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER));
        }
        // START_NOT_STICKY keeps the system from recreating the service with a null intent after
        // killing it.
        return Service.START_NOT_STICKY;
    }

    private void processCall(String number) {
        log.debug("processCall [%s]", number);

        // Any failure in lookup or display is printed and dropped, so one bad call event does not
        // crash the service.
        try {
            if (mNoteToasts.get(number) != null) {
                log.debug("Notes for %s are already showing", number);
            } else {
                Contact contact = mContactUtils.findByNumber(number);
                log.debug("contact %s", contact);
                if (contact == null) {
                    // An unknown number gets a contact built from the number, so the notification
                    // path still runs.
                    contact = Contact.createByNumber(number);
                }
                // The toast depends on canBeShowed, while the notification below depends only on
                // the preference.
                if (canBeShowed(contact)) {
                    mNoteToasts.put(number, NoteToast.show(this, contact));
                }
                if (PrefUtils.isNotificationEnabled(getApplication())) {
                    mNotificationHelper.createNotification(contact);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean canBeShowed(Contact contact) {
        // True if a profile note is enabled and exists, or the contact is not raw and has at least
        // one stored note. A raw contact with the profile option off gives false.
        return (PrefUtils.isShowProfileNote(getBaseContext()) && ContactHelper.getNoteFromProfile(getBaseContext(), contact) != null)
                || (!contact.isRaw() && mDataBaseHelper.getNoteDao().getCount(contact) > 0);
    }

    void processCallEnd() {
        if (PrefUtils.isNotificationEnabled(getApplication())) {
            mNotificationHelper.showNotifications();
        }

        // With any other display-time setting, the toasts stay open and stay in the map.
        if (PrefUtils.getNoteDisplayTime(this).equals(PrefUtils.DISPLAY_TIME_DURING_CALL)) {
            closeAllToasts();
        }
    }

    private void closeAllToasts() {
        for (NoteToast toast : mNoteToasts.values()) {
            toast.close();
        }
        // Clearing after closing lets the next call from these numbers open a new toast.
        mNoteToasts.clear();
    }
}
