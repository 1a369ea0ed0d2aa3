/*
 * Static typed getters and setters over the app's default SharedPreferences. They cover
 * notification display, note window settings, note list sort order, purchase status, the sync
 * account, the sync switch and the last sync result. Each getter returns a default when the key is
 * absent. Most setters use apply(), which writes in the background; setSortModeNoteList uses
 * commit(), which writes before returning.
 */
package ru.fendavex.callnotelite.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.StringRes;

import org.apache.commons.lang3.math.NumberUtils;

import ru.fendavex.callnotelite.R;

public class PrefUtils {


    // Ключи настроечных параметров
    public static final String PREF_NOTIFICATION_DELAY = "EDIT_TEXT_NOTIFICATION_DELAY";
    public static final String PREF_SHOW_NOTIFICATION = "SHOW_NOTIFICATION";
    public static final String DISPLAY_TIME_DURING_CALL = "DURING_CALL";
    public static final String DISPLAY_TIME_NOT_CLOSE = "NOT_CLOSE";
    public static final String PREF_SORT_NOTE_LIST = "pref_sort_note_list";
    /**
     * Purchase status is stored as an int, 1 for purchased and 2 for not purchased, under a key
     * that contains a space.
     */
    public static String PREF_PURCHASE_STATUS = "purchase status";
    public static int PURCHASE_PURCHASED = 1;
    public static int PURCHASE_NOT_PURCHASED = 2;
    public static final String PREF_ACCOUNT = "ACCOUNT_FOR_SYNC";
    public static final String PREF_SYNC_ENABLED = "CHECK_BOX_SYNC_ENABLE";
    public static final String PREF_LAST_SYNC_STATUS = "LAST_SYNC";
    public static final String PREF_LAST_SYNC_DATE = "LAST_SYNC_DATE";
    public static final String PREF_ACCOUNT_STATUS = "ACCOUNT_STATUS";

    public static boolean isNotificationEnabled(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getBoolean(PREF_SHOW_NOTIFICATION, true);
    }

    public static void setNotificationEnabled(Context context, boolean enabled) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putBoolean(PREF_SHOW_NOTIFICATION, enabled).apply();
    }

    /**
     * The delay is stored as a string. A missing or non-numeric value falls back to 30, so "45"
     * gives 45 and "abc" gives 30.
     */
    public static int getTextNotificationDelay(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String delay = sp.getString(PREF_NOTIFICATION_DELAY, "30");
        return NumberUtils.toInt(delay, 30);
    }

    public static String getNoteDisplayTime(Context context) {
        return getString(context, R.string.pref_note_window_type_show_time_key, R.string.pref_note_window_type_show_time_default);
    }

    public static String getNoteWindowType(Context context) {
        return getString(context, R.string.pref_note_window_type_key, R.string.pref_note_window_type_default);
    }

    /**
     * Both the key and the default are looked up in string resources on each call, so changing
     * those resources changes which preference is read.
     */
    private static String getString(Context context, @StringRes int id, @StringRes int defaultStringId) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getString(context.getString(id), context.getString(defaultStringId));
    }


    public static int getSortModeNoteList(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns 0 when no sort mode has been saved.
        return sp.getInt(PREF_SORT_NOTE_LIST, 0);
    }

    public static void setSortModeNoteList(Context context, int sort) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // commit() returns whether the write succeeded, but that result is dropped here.
        sp.edit().putInt(PREF_SORT_NOTE_LIST, sort).commit();
    }

    public static boolean isPurchased(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // When the key is absent the default is PURCHASE_NOT_PURCHASED, so this returns false
        // until setPurchased(true) is called.
        return sp.getInt(PREF_PURCHASE_STATUS, PURCHASE_NOT_PURCHASED) == PURCHASE_PURCHASED;
    }

    public static void setPurchased(Context context, boolean value) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putInt(PREF_PURCHASE_STATUS, value ? PURCHASE_PURCHASED : PURCHASE_NOT_PURCHASED).apply();
    }
    
  	
  	public static boolean isSyncEnabled(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // The default is false. Until the user turns sync on, Sync.setPeriodicSync cancels the
        // daily alarm instead of setting it.
        return sp.getBoolean(PREF_SYNC_ENABLED, false);
    }

    public static void setAccount(Context context, String accountName) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putString(PREF_ACCOUNT, accountName).apply();
    }

    public static String getAccount(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns null when no account has been chosen, and Sync.getAccountByName treats that as
        // no account.
        return sp.getString(PREF_ACCOUNT, null);
    }

    public static void setLastSyncStatus(Context context, String status) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putString(PREF_LAST_SYNC_STATUS, status).apply();
    }

    public static String getLastSyncStatus(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns null if no sync status has been saved yet.
        return sp.getString(PREF_LAST_SYNC_STATUS, null);
    }

    public static void setLastSyncDate(Context context, long time) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putLong(PREF_LAST_SYNC_DATE, time).apply();
    }

    public static long getLastSyncDate(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns 0 if no sync date has been saved yet.
        return sp.getLong(PREF_LAST_SYNC_DATE, 0);
    }
    public static boolean isAppDisabled(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // This key is written out here and is not one of the constants above; it defaults to
        // false.
        return sp.getBoolean("CHECK_BOX_DISABLE", false);
    }
    public static boolean isShowProfileNote(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // This key is also written out here; it defaults to false.
        return sp.getBoolean("CHECK_BOX_SHOW_NOTE_FROM_CONTACT", false);
    }

}
