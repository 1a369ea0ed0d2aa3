/*
 * Reacts to any broadcast it is registered for without reading the intent. It first goes through
 * the Sync singleton, then through the app component's NoteUtils.
 */
package ru.fendavex.callnotelite.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ru.fendavex.callnotelite.CallNotesApp;
import ru.fendavex.callnotelite.sync.Sync;

public class RestartReceiver extends BroadcastReceiver {

    /**
     * Restores the periodic sync and the note alerts.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Sync.getInstance().setPeriodicSync();
        CallNotesApp.getAppComponent().getNoteUtils().updateAlerts();
    }
}
