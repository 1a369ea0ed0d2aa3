/*
 * Manages note reminders. setAlert sets or cancels a wakeup alarm for each note, and that alarm
 * delivers the note id to AlarmReceiver. updateAlerts applies setAlert to every note in the alarm
 * list. Given a note id, handleAlert clears the note's alarm date, marks the note dirty and saves
 * it, then posts a notification. The notification shows the note text under the contact's name,
 * offers call and delete actions, and opens the note editor when tapped. The context and database
 * helper are field-injected, so these methods only work after injection.
 */
package ru.fendavex.callnotelite.utils;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import java.util.Date;
import java.util.List;
import java.util.Random;

import javax.inject.Inject;

import ru.fendavex.callnotelite.R;
import ru.fendavex.callnotelite.activities.ActivityNoteEdit;
import ru.fendavex.callnotelite.database.ContactHelper;
import ru.fendavex.callnotelite.database.DataBaseHelper;
import ru.fendavex.callnotelite.database.models.Note;
import ru.fendavex.callnotelite.receivers.ActionReceiver;
import ru.fendavex.callnotelite.receivers.AlarmReceiver;

public class NoteUtils {
    @Inject
    Context mContext;

    @Inject
    DataBaseHelper mDataBaseHelper;
    @Inject
    public NoteUtils() {

    }
    
    public void handleAlert(String noteId){
        final Note note = mDataBaseHelper.getNoteDao().queryForId(noteId);

        // A missing note, or a note with no contact, is skipped. No notification is posted and its
        // alarm date is left unchanged.
        if (note == null || note.getContact() == null) {
            return;
        }
        // With the alarm date now null, a later setAlert call for this note cancels the alarm
        // instead of scheduling it again.
        note.setAlarmDate(null);
        note.setDirty(true);
        mDataBaseHelper.getNoteDao().save(note);
        String text = note.getText();
        String callerName = note.getContact().getName();

        // A random id keeps several reminders from replacing each other; the call and delete
        // actions and the edit intent get the same id as their request code, so each keeps its own.
        int notificationId = new Random().nextInt();

        NotificationCompat.Builder ncb = new NotificationCompat.Builder(mContext)
                .setAutoCancel(true)
                .setCategory(Notification.CATEGORY_ALARM)
                .setTicker(text)
                .setContentText(text)
                .setContentTitle(callerName)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.ic_stat_collections_labels)
                .setDefaults(Notification.DEFAULT_ALL).setOnlyAlertOnce(true)
                .setContentIntent(getEditNoteIntent(mContext, note, notificationId));

        // The call action is added only when the contact has a phone number; the delete action is
        // always added.
        String phone = ContactHelper.getPhoneNumber(mContext, note.getContact());
        if (phone != null) {
            ncb.addAction(ActionReceiver.getCallAction(mContext, notificationId, phone));
        }
        ncb.addAction(ActionReceiver.getDeleteNoteAction(mContext, notificationId, note));

        NotificationManager nM = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        nM.notify(notificationId, ncb.build());
    }

    /**
     * The notification id is the request code, so each reminder opens its own note.
     */
    private PendingIntent getEditNoteIntent(Context context, Note note, int notificationId) {
        Intent intent = new Intent(context, ActivityNoteEdit.class);
        intent.putExtra("NOTE_OBJECT", note.getId());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    public void updateAlerts() {
        // Each note goes through setAlert, so notes whose dates are past or missing have their
        // alarms cancelled rather than set.
        List<Note> list = mDataBaseHelper.getNoteDao().getAlarmList(null);
        for (Note note : list) {
            setAlert(note);
        }
    }

    public void setAlert(Note note) {
        Intent intent = new Intent(mContext, AlarmReceiver.class);
        intent.putExtra("NOTE_OBJECT", note.getId());
        // The request code is note.hashCode(), so a later cancel matches this alarm only when the
        // note hashes the same as when it was set. FLAG_CANCEL_CURRENT replaces any matching
        // PendingIntent so the new one carries this note id.
        PendingIntent pi = PendingIntent.getBroadcast(mContext, note.hashCode(), intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alert = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        // Only future dates are scheduled. For example, an alarm date one minute in the past, or
        // exactly now, falls to cancel().
        if (note.getAlarmDate() != null && note.getAlarmDate() > new Date().getTime()) {
            alert.set(AlarmManager.RTC_WAKEUP, note.getAlarmDate(), pi);
        } else {
            alert.cancel(pi);
        }
    }
}
