/*
 * Hands the string stored under the NOTE_OBJECT extra to the app component's
 * NoteUtils.handleAlert, which acts on it.
 */
package ru.fendavex.callnotelite.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ru.fendavex.callnotelite.CallNotesApp;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        CallNotesApp.getAppComponent().getNoteUtils().handleAlert(intent.getExtras().getString("NOTE_OBJECT"));
    }
}
