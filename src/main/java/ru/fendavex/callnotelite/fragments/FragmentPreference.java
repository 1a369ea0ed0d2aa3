/*
 * Settings screen for the sync account, manual and periodic sync, and CSV export. onCreate loads
 * the preference XML, injects the export service, caches the account and sync entries and fills in
 * their text. Changes to the account keys refresh that text while the view exists. Between onStart
 * and onStop, sync progress and error events from the EventBus update the sync summary or show a
 * toast. Clicks are routed by preference key in onPreferenceTreeClick.
 */
package ru.fendavex.callnotelite.fragments;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.text.TextUtils;
import android.widget.Toast;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

import ru.fendavex.callnotelite.CallNotesApp;
import ru.fendavex.callnotelite.R;
import ru.fendavex.callnotelite.activities.ActivityPurchase;
import ru.fendavex.callnotelite.events.SyncErrorEvent;
import ru.fendavex.callnotelite.events.SyncInProgressEvent;
import ru.fendavex.callnotelite.services.ExportService;
import ru.fendavex.callnotelite.sync.Sync;
import ru.fendavex.callnotelite.utils.CommonUtils;
import ru.fendavex.callnotelite.utils.PrefUtils;
import ru.fendavex.core.Logger;

public class FragmentPreference extends PreferenceFragment
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    private static final Logger log = Logger.get(FragmentPreference.class);

    private Preference mSyncPreference;
    private Preference mAccountPreference;

    @Inject
    ExportService mExportService;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.preference);

        // Injection must happen before an export click reads mExportService.
        CallNotesApp.getAppComponent().inject(this);

        mAccountPreference = findPreference(
                "ACCOUNT_FOR_SYNC");

        mSyncPreference = findPreference(
                "PREF_START_SYNC");

        // Paired with the unregister call in onDestroyView.
        getPreferenceManager().getSharedPreferences()
                .registerOnSharedPreferenceChangeListener(this);

        updateAccountInfo();
        updateSyncInfo();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        getPreferenceManager().getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while started, so events that arrive while the screen is stopped are not
        // delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls methods with this name on the main thread, so preference text can be changed
     * directly.
     */
    public void onEventMainThread(SyncInProgressEvent event) {
        if (event.isInProgress()) {
            mSyncPreference.setSummary(R.string.sync_now_in_progress_summary);
        } else {
            // When a sync ends, the summary shows the stored last status again.
            updateSyncInfo();
        }
    }

    public void onEventMainThread(SyncErrorEvent event) {
        Toast.makeText(getActivity(),
                event.getMessage(),
                Toast.LENGTH_LONG)
                .show();
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        boolean result = true;

        if (preference.getKey().equals("PREF_START_SYNC")) {
            Sync.getInstance().sync();
        } else if (preference.getKey().equals("ACCOUNT_FOR_SYNC")) {
            showPickerAccountDialog();
        } else if (preference.getKey().equals("CHECK_BOX_SYNC_ENABLE")) {

            // The checkbox has already toggled when this runs. Without a purchase it is reset to
            // unchecked and the purchase screen opens, so periodic sync is set up only for
            // purchased users.
            if (!PrefUtils.isPurchased(getActivity())) {
                ((CheckBoxPreference) preference).setChecked(false);
                ActivityPurchase.start(getActivity());
            } else {
                Sync.getInstance().setPeriodicSync();
            }
        } else if (preference.getKey().equals(getString(R.string.pref_export_key))) {
            // The export result is handed to a share screen as text/csv.
            CommonUtils.startShareActivity(getActivity(),
                    mExportService.export(),
                    "text/csv",
                    getString(R.string.pref_export_title));
        } else {
            // Keys handled above return true; all others are left to the base class.
            result = super.onPreferenceTreeClick(preferenceScreen, preference);
        }

        return result;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key.equals("ACCOUNT_STATUS") || key.equals("ACCOUNT_FOR_SYNC")) {
            updateAccountInfo();

            // Manual sync is enabled only when a non-empty account name is stored; null or ""
            // disables it.
            mSyncPreference.setEnabled(!TextUtils.isEmpty(PrefUtils.getAccount(getActivity())));
        }
    }

    private void updateAccountInfo() {

        String accountName = PrefUtils.getAccount(getActivity());

        mAccountPreference.setTitle(accountName != null
                ? accountName
                : getString(R.string.sync_account));

        mAccountPreference.setSummary(accountName != null
                ? R.string.sync_account_turn_on
                : R.string.sync_account_choose);
    }

    private void updateSyncInfo() {
        // A null or empty last status falls back to the default summary text.
        mSyncPreference.setSummary(StringUtils.defaultIfEmpty(
                PrefUtils.getLastSyncStatus(getActivity()),
                getString(R.string.sync_now_summary)));
    }

    public void showPickerAccountDialog() {

        // Only accounts of type "com.google" are offered; with none, the dialog opens with an
        // empty list.
        final Account[] accounts = AccountManager.get(getActivity())
                .getAccountsByType("com.google");
        final CharSequence[] accountList = new String[accounts.length];

        for (int i = 0; i < accounts.length; ++i)
            accountList[i] = accounts[i].name;

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.sync_account_choose)
                .setItems(accountList, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which indexes accountList, which holds names in the same order as
                        // accounts.
                        CharSequence accountName = accountList[which];
                        if (accountName != null) {
                            PrefUtils.setAccount(getActivity(), accountName.toString());
                        } else {
                            log.error("onActivityResult accountName is null");
                        }
                    }
                });

        AlertDialog pickerDialog = builder.create();
        pickerDialog.show();
    }


}
