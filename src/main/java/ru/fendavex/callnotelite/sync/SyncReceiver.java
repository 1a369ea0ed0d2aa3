/*
 * Takes the broadcast from the daily alarm that Sync schedules and passes it to Sync, which starts
 * the sync service.
 */
package ru.fendavex.callnotelite.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ru.fendavex.core.Logger;

public class SyncReceiver extends BroadcastReceiver {

    private static final Logger log = Logger.get(SyncReceiver.class);

    @Override
    public void onReceive(Context context, Intent intent) {
        log.debug("onReceive");
        Sync.getInstance().sync();
    }
}
