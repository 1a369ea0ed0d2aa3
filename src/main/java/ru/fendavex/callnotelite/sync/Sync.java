/*
 * Keeps one lazily created instance, bound to the application context, that manages a daily sync
 * schedule. setPeriodicSync reads the sync-enabled preference: when it is on and the account name
 * stored in preferences matches an account of type "com.google", it sets a repeating alarm that
 * broadcasts to SyncReceiver; when it is off, it cancels that alarm. sync() starts SyncService,
 * and the receiver calls it each time the alarm fires.
 */
package ru.fendavex.callnotelite.sync;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import ru.fendavex.callnotelite.CallNotesApp;
import ru.fendavex.callnotelite.services.SyncService;
import ru.fendavex.callnotelite.utils.PrefUtils;
import ru.fendavex.core.Logger;

public class Sync {

    private static final Logger log = Logger.get(Sync.class);

    public final static String ACCOUNT_TYPE = "com.google";
    private Context mContext;
    private static Sync mSync;


    private Sync(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * The first call builds the instance from CallNotesApp.getAppContext(), and every later call
     * returns that same object.
     */
    public static Sync getInstance() {
        if (mSync == null) {
            mSync = new Sync(CallNotesApp.getAppContext());
        }
        return mSync;
    }

    public void setPeriodicSync() {
        log.debug("setPeriodicSync");
        AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(mContext, SyncReceiver.class);
        // The same receiver intent and request code 0 are used for setting and for cancelling, so
        // cancel() matches an alarm set earlier; FLAG_UPDATE_CURRENT reuses that PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (PrefUtils.isSyncEnabled(mContext)) {
            // If sync is enabled but no matching account is found, nothing is scheduled and any
            // alarm already set stays as it was.
            if (getAccount() != null)
                am.setRepeating(AlarmManager.RTC, System.currentTimeMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
        } else {
            am.cancel(pendingIntent);
        }
    }

    /**
     * Returns null for a null or empty name, or when no account of the type has exactly this name.
     */
    public Account getAccountByName(String name) {
        if (name == null || name.isEmpty()) {
            return null;
        }

        AccountManager accountManager = AccountManager.get(mContext);
        final Account[] accounts = accountManager.getAccountsByType(ACCOUNT_TYPE);
        for (Account account : accounts) {
            if (name.equals(account.name)) {
                return account;
            }
        }
        return null;
    }

    public Account getAccount() {
        String account = PrefUtils.getAccount(mContext);
        return getAccountByName(account);
    }

    public void sync() {
        mContext.startService(new Intent(mContext, SyncService.class));
    }
}
