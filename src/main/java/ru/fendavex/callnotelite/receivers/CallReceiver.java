package ru.fendavex.callnotelite.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ru.fendavex.callnotelite.services.CallService;
import ru.fendavex.callnotelite.utils.PrefUtils;

/**
 * Hands the phone-state and outgoing-call broadcasts on to CallService, unless the app is disabled
 * in the settings.
 */
public class CallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The setting is read on every broadcast, so a change takes effect with the next call.
        if (!PrefUtils.isAppDisabled(context)) {
            // Copies the broadcast intent, keeping its action and extras, and sends it to
            // CallService.
            context.startService(new Intent(intent).setClass(context, CallService.class));
        }
    }
}
