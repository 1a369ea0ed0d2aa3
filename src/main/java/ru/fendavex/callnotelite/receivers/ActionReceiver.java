/*
 * Turns taps on two notification buttons into work. The static factories wrap an action string and
 * the id and notificationId extras in broadcast PendingIntents, and onReceive reads the same
 * extras back. Each broadcast injects the database helper, cancels the tapped notification and
 * closes the shade. It then either archives the note with that id and marks it dirty, or dials the
 * number.
 */
package ru.fendavex.callnotelite.receivers;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import javax.inject.Inject;

import ru.fendavex.callnotelite.CallNotesApp;
import ru.fendavex.callnotelite.R;
import ru.fendavex.callnotelite.database.DataBaseHelper;
import ru.fendavex.callnotelite.database.models.Note;

public class ActionReceiver extends BroadcastReceiver {
    public static final String ACTION_ARCHIVE_NOTE = "ru.fendavex.callnotelite.action_archive_note";
    public static final String ACTION_CALL = "ru.fendavex.callnotelite.action_call";

    @Inject
    DataBaseHelper mDataBaseHelper;

    @Override
    public void onReceive(Context context, Intent intent) {
        // mDataBaseHelper stays null until this call, so the call must come before the archive
        // branch.
        CallNotesApp.getAppComponent().inject(this);

        // These steps run before the action check, so the notification is dismissed even when the
        // note no longer exists.
        hideNotification(context, intent);
        collapseStatusBar(context);

        if (ACTION_ARCHIVE_NOTE.equals(intent.getAction())) {
            String id = intent.getStringExtra("id");
            // A note removed since the notification was posted comes back null and is skipped.
            Note note = mDataBaseHelper.getNoteDao().queryForId(id);

            if (note != null) {
                note.setArchiveStatus();
                // The dirty flag makes the archived state part of the DAO's dirty list, which the
                // sync uploads.
                note.setDirty(true);
                mDataBaseHelper.getNoteDao().save(note);
            }
        }

        if (ACTION_CALL.equals(intent.getAction())) {
            String number = intent.getStringExtra("number");
            // For a number extra of 123, the call Uri is tel:123.
            Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
            // Starting an activity from a receiver's context needs a new task.
            callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(callIntent);
        }
    }

    /**
     * The button is labelled delete, but its broadcast archives the note rather than removing it.
     */
    public static NotificationCompat.Action getDeleteNoteAction(Context context, int notificationId, Note note) {
        Intent intent = new Intent(ActionReceiver.ACTION_ARCHIVE_NOTE);
        intent.putExtra("id", note.getId());
        intent.putExtra("notificationId", notificationId);
        // The notification id is the request code, so each reminder's action keeps its own extras.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        return new NotificationCompat.Action(
                R.drawable.ic_notification_delete, context.getString(R.string.delete),
                pendingIntent);
    }

    public static NotificationCompat.Action getCallAction(Context context, int notificationId, String number) {
        Intent intent = new Intent(ActionReceiver.ACTION_CALL);
        intent.putExtra("number", number);
        intent.putExtra("notificationId", notificationId);
        // This uses the same request code as the delete action, but the different action string
        // keeps the two PendingIntents apart.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        return new NotificationCompat.Action(
                R.drawable.ic_notification_call, context.getString(R.string.call),
                pendingIntent);
    }

    private void hideNotification(Context context, Intent intent) {
        NotificationManager nM = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        int notificationId = intent.getIntExtra("notificationId", -1);
        nM.cancel(notificationId);
    }

    private void collapseStatusBar(Context context) {
        // Closing system dialogs collapses the notification shade, so the call screen is not
        // hidden behind it.
        context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }
}
