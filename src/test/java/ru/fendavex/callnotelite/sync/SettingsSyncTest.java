/*
 * Robolectric tests that drive the settings screen as a user does. Each test opens ActivityMain,
 * picks the settings row in the drawer and works on the FragmentPreference it shows. click taps a
 * preference row, and runSync takes the SyncService intent the app started and runs it on the test
 * thread, so each sync now is a click followed by runSync. Sync tests point the
 * callnote.backend.url system property at a StubBackendServer, and close restores the property
 * afterwards. swapDevice lets one database take turns as two devices by swapping the stored
 * contacts and notes.
 */
package ru.fendavex.callnotelite.sync;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.support.v7.app.AlertDialog;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.j256.ormlite.table.TableUtils;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import ru.fendavex.callnote.backend.StubBackendServer;
import ru.fendavex.callnotelite.CallNotesApp;
import ru.fendavex.callnotelite.R;
import ru.fendavex.callnotelite.activities.ActivityMain;
import ru.fendavex.callnotelite.activities.ActivityNoteEdit;
import ru.fendavex.callnotelite.activities.ActivityPurchase;
import ru.fendavex.callnotelite.database.DataBaseHelper;
import ru.fendavex.callnotelite.database.models.Contact;
import ru.fendavex.callnotelite.database.models.Note;
import ru.fendavex.callnotelite.events.SyncInProgressEvent;
import ru.fendavex.callnotelite.fragments.FragmentDrawer;
import ru.fendavex.callnotelite.fragments.FragmentPreference;
import ru.fendavex.callnotelite.services.SyncService;
import ru.fendavex.callnotelite.utils.PrefUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings screen opened from the drawer: account picker, sync now against the backend
 * stand-in, periodic sync behind the purchase, CSV export.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsSyncTest {
    /**
     * The account name chosen or stored in the account, sync and purchase tests.
     */
    private static final String ME = "me@example.com";

    private final Application mApp = RuntimeEnvironment.getApplication();
    private ActivityController<ActivityMain> mController;
    private FragmentPreference mFragment;
    private StubBackendServer mServer;
    /**
     * Read when the test object is built, so close can put back the value the test JVM started
     * with after a test changes it.
     */
    private final String mBackendUrl = System.getProperty("callnote.backend.url");

    @Before
    public void openSettings() {
        // Sync keeps the first application's context; each test here has a new application.
        ReflectionHelpers.setStaticField(Sync.class, "mSync", null);
        // Clears sticky events left by earlier tests; syncNowWithoutAccountShowsTheError checks
        // that no SyncInProgressEvent stays sticky.
        EventBus.getDefault().removeAllStickyEvents();
        mController = Robolectric.buildActivity(ActivityMain.class).setup();
        ListView drawer = (ListView) mController.get().findViewById(R.id.drawer_list);
        // The settings row is found by its item id rather than by a fixed position in the drawer.
        for (int i = 0; i < drawer.getCount(); i++) {
            if (drawer.getItemIdAtPosition(i) == FragmentDrawer.DRAWER_SETTING) {
                drawer.performItemClick(null, i, FragmentDrawer.DRAWER_SETTING);
            }
        }
        // Lets the fragment transaction started by the drawer click finish before the fragment is
        // looked up in the container.
        shadowOf(Looper.getMainLooper()).idle();
        mFragment = (FragmentPreference) mController.get().getFragmentManager().findFragmentById(R.id.container);
    }

    @After
    public void close() {
        // Takes the activity through the rest of its lifecycle. The server and property are reset
        // only when the test started a server.
        mController.pause().stop().destroy();
        if (mServer != null) {
            mServer.stop();
            System.setProperty("callnote.backend.url", mBackendUrl);
        }
    }

    @Test
    public void accountPickerListsGoogleAccountsAndStoresTheChoice() {
        shadowOf(AccountManager.get(mApp)).addAccount(new Account("work@example.com", "com.google"));
        shadowOf(AccountManager.get(mApp)).addAccount(new Account(ME, "com.google"));
        // Two accounts of one type and one of another type. The dialog check below expects only
        // the first two to be offered.
        shadowOf(AccountManager.get(mApp)).addAccount(new Account("other@example.com", "com.other"));
        assertEquals(mApp.getString(R.string.sync_account_choose), pref("ACCOUNT_FOR_SYNC").getSummary());

        click("ACCOUNT_FOR_SYNC");
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(2, dialog.getItems().length);
        // Item 1 is the second offered account; the assertions below show it is ME.
        dialog.clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(ME, PrefUtils.getAccount(mApp));
        assertEquals(ME, pref("ACCOUNT_FOR_SYNC").getTitle());
        // After the choice, the summary changes and the sync-now row is enabled.
        assertEquals(mApp.getString(R.string.sync_account_turn_on), pref("ACCOUNT_FOR_SYNC").getSummary());
        assertTrue(pref("PREF_START_SYNC").isEnabled());
    }

    @Test
    public void syncNowWithoutAccountShowsTheError() {
        // Even without an account a SyncService start is expected (runSync asserts it). The
        // service reports the missing account in a toast and leaves no sticky progress event.
        click("PREF_START_SYNC");
        runSync();
        assertEquals("Account is not set", ShadowToast.getTextOfLatestToast());
        assertNull(EventBus.getDefault().getStickyEvent(SyncInProgressEvent.class));
    }

    @Test
    public void twoDevicesSyncThroughTheServerToTheSameNotes() throws Exception {
        mServer = StubBackendServer.start(0);
        System.setProperty("callnote.backend.url", mServer.getUrl());
        shadowOf(AccountManager.get(mApp)).addAccount(new Account(ME, "com.google"));
        PrefUtils.setAccount(mApp, ME);
        DataBaseHelper db = CallNotesApp.getAppComponent().getDataBaseHelper();
        // A day ahead, so the alarm is still in the future when device B pulls the note and
        // schedules it.
        long alarm = System.currentTimeMillis() + AlarmManager.INTERVAL_DAY;
        // saveNote marks the contact and the note dirty, so the first sync pushes both.
        Note first = saveNote("Ann", "first", alarm);

        click("PREF_START_SYNC");
        runSync();
        // After the push, note and contact are clean, the note has a positive timestamp, and the
        // row's summary shows the last sync status.
        Note pushed = db.getNoteDao().queryForId(first.getId());
        assertFalse(pushed.isDirty());
        assertTrue(pushed.getTimestamp() > 0);
        assertFalse(db.getContactDao().queryForId(pushed.getContact().getId()).isDirty());
        assertEquals(PrefUtils.getLastSyncStatus(mApp), pref("PREF_START_SYNC").getSummary());

        // Swapping in an empty list keeps A's rows and leaves an empty database, so device B
        // starts with nothing, adds "second" and syncs.
        List<Object> deviceA = swapDevice(new ArrayList<>());
        Note second = saveNote("Bob", "second", null);
        click("PREF_START_SYNC");
        runSync();
        assertEquals("first", db.getNoteDao().queryForId(first.getId()).getText());
        assertEquals("Ann", db.getNoteDao().queryForId(first.getId()).getContact().getName());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE));
        // The pulled note's alarm date is scheduled on B.
        assertEquals(alarm, alarms.getNextScheduledAlarm().getTriggerAtMs());

        TreeSet<String> onB = noteIds();
        // B now has both notes: "first" pulled and "second" pushed.
        assertEquals(new TreeSet<>(List.of(first.getId(), second.getId())), onB);

        // Puts A's rows back (only "first"); after A syncs it must have the same ids as B.
        List<Object> deviceB = swapDevice(deviceA);
        click("PREF_START_SYNC");
        runSync();
        assertEquals(onB, noteIds());

        // a note deleted in the editor on A shows as deleted on B once both have synced
        ActivityNoteEdit.start(mApp, first, Intent.FLAG_ACTIVITY_NEW_TASK);
        // ActivityNoteEdit.start only records the started intent, so the editor is built from that
        // intent.
        ActivityNoteEdit editor = Robolectric.buildActivity(ActivityNoteEdit.class,
                shadowOf(mApp).getNextStartedActivity()).setup().get();
        shadowOf(editor).clickMenuItem(R.id.menu_delete);
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        click("PREF_START_SYNC");
        runSync();
        swapDevice(deviceB);
        click("PREF_START_SYNC");
        runSync();
        assertEquals(5, db.getNoteDao().queryForId(first.getId()).getStatus());
    }

    @Test
    public void serverErrorShowsTheSyncError() throws Exception {
        // Only the server's URL is needed, so its port is not fixed here.
        mServer = StubBackendServer.start(0);
        // A path the server does not serve: it answers 404.
        System.setProperty("callnote.backend.url", mServer.getUrl() + "none/");
        shadowOf(AccountManager.get(mApp)).addAccount(new Account(ME, "com.google"));
        PrefUtils.setAccount(mApp, ME);
        Note note = saveNote("Ann", "first", null);

        click("PREF_START_SYNC");
        runSync();
        assertEquals(mApp.getString(R.string.sync_error), ShadowToast.getTextOfLatestToast());
        assertEquals(mApp.getString(R.string.sync_error), pref("PREF_START_SYNC").getSummary());
        // On the failed sync the note stays dirty, so it is not counted as pushed.
        assertTrue(CallNotesApp.getAppComponent().getDataBaseHelper().getNoteDao().queryForId(note.getId()).isDirty());
    }

    @Test
    public void periodicSyncNeedsThePurchase() {
        shadowOf(AccountManager.get(mApp)).addAccount(new Account(ME, "com.google"));
        PrefUtils.setAccount(mApp, ME);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE));

        // Without the purchase the checkbox stays unchecked, and ActivityPurchase is started
        // instead.
        click("CHECK_BOX_SYNC_ENABLE");
        assertFalse(((CheckBoxPreference) pref("CHECK_BOX_SYNC_ENABLE")).isChecked());
        Intent offer = shadowOf(mController.get()).getNextStartedActivity();
        assertEquals(ActivityPurchase.class.getName(), offer.getComponent().getClassName());
        // Buying with nothing paid shows purchase_unpaid, records no purchase and schedules no
        // sync alarm.
        Robolectric.buildActivity(ActivityPurchase.class, offer).setup().get().findViewById(R.id.buy).performClick();
        assertEquals(mApp.getString(R.string.purchase_unpaid), ShadowToast.getTextOfLatestToast());
        assertFalse(PrefUtils.isPurchased(mApp));
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        PrefUtils.setPurchased(mApp, true);
        click("CHECK_BOX_SYNC_ENABLE");
        // With the purchase, ticking the box schedules a daily repeating alarm whose intent goes
        // to SyncReceiver, and that receiver starts SyncService.
        ShadowAlarmManager.ScheduledAlarm daily = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, daily.getIntervalMs());
        Intent fired = shadowOf(daily.operation).getSavedIntent();
        assertEquals(SyncReceiver.class.getName(), fired.getComponent().getClassName());
        new SyncReceiver().onReceive(mApp, fired);
        assertEquals(SyncService.class.getName(),
                shadowOf(mApp).getNextStartedService().getComponent().getClassName());

        // Unticking the box cancels the daily alarm.
        click("CHECK_BOX_SYNC_ENABLE");
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void exportSharesTheStoredNotesAsCsv() throws Exception {
        saveNote("Ann", "call back, later", null);
        // One active, one archived and one deleted note. The export is expected to list the first
        // two and leave out the deleted one.
        Note archived = saveNote("Bob", "archived", null);
        archived.setArchiveStatus();
        CallNotesApp.getAppComponent().getDataBaseHelper().getNoteDao().save(archived);
        Note deleted = saveNote("Cid", "deleted", null);
        deleted.setDeletedStatus();
        CallNotesApp.getAppComponent().getDataBaseHelper().getNoteDao().save(deleted);

        click(mApp.getString(R.string.pref_export_key));
        Intent chooser = shadowOf(mController.get()).getNextStartedActivity();
        // The started activity is a chooser wrapping the ACTION_SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/csv", send.getType());
        String csv = new String(mApp.getContentResolver().openInputStream(
                (Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).readAllBytes(), StandardCharsets.UTF_8);
        // split drops trailing empty strings, so three lines mean one line before the notes plus
        // Ann's and Bob's rows.
        String[] lines = csv.split("\n");
        assertEquals(3, lines.length);
        // The text holds a comma, so it is expected in double quotes. Bob's number is +100 because
        // saveNote gives every contact that number.
        assertTrue(csv, lines[1].startsWith("Ann,+100,\"call back, later\","));
        assertTrue(csv, lines[2].startsWith("Bob,+100,archived,"));
    }

    @Test
    public void callSettingsAreTheOnesTheCallJobsRead() {
        // Each click toggles a checkbox row. The assertions below expect notifications off, the
        // profile note shown and the app disabled.
        click("SHOW_NOTIFICATION");
        click("CHECK_BOX_SHOW_NOTE_FROM_CONTACT");
        click("CHECK_BOX_DISABLE");
        ((EditTextPreference) pref("EDIT_TEXT_NOTIFICATION_DELAY")).setText("45");
        ((ListPreference) pref(mApp.getString(R.string.pref_note_window_type_show_time_key)))
                .setValue(PrefUtils.DISPLAY_TIME_NOT_CLOSE);

        assertFalse(PrefUtils.isNotificationEnabled(mApp));
        assertTrue(PrefUtils.isShowProfileNote(mApp));
        assertTrue(PrefUtils.isAppDisabled(mApp));
        // The text "45" entered in the preference is read back as the number 45.
        assertEquals(45, PrefUtils.getTextNotificationDelay(mApp));
        assertEquals(PrefUtils.DISPLAY_TIME_NOT_CLOSE, PrefUtils.getNoteDisplayTime(mApp));
    }

    /**
     * Creates a dirty contact with number "+100" and a dirty note for it, so a sync pushes both.
     */
    private Note saveNote(String name, String text, Long alarmDate) {
        DataBaseHelper db = CallNotesApp.getAppComponent().getDataBaseHelper();
        Contact contact = new Contact(name, "+100");
        contact.setDirty(true);
        db.getContactDao().save(contact);
        Note note = new Note();
        note.setText(text);
        note.setContact(contact);
        note.setAlarmDate(alarmDate);
        note.setDirty(true);
        db.getNoteDao().save(note);
        return note;
    }

    private TreeSet<String> noteIds() {
        // Sorted, so two devices' ids compare equal whatever order the query returns them in.
        TreeSet<String> ids = new TreeSet<>();
        for (Note note : CallNotesApp.getAppComponent().getDataBaseHelper().getNoteDao().queryForAll()) {
            ids.add(note.getId());
        }
        return ids;
    }

    /**
     * Two devices taking turns in one database: puts the other device's rows in place of this one's,
     * which it returns.
     */
    private List<Object> swapDevice(List<Object> other) throws Exception {
        DataBaseHelper db = CallNotesApp.getAppComponent().getDataBaseHelper();
        // Contacts come before notes in the returned list, so replaying it into the database
        // creates each note's contact before the note.
        List<Object> rows = new ArrayList<>(db.getContactDao().queryForAll());
        rows.addAll(db.getNoteDao().queryForAll());
        // Both tables are emptied before the other device's rows are inserted.
        TableUtils.clearTable(db.getConnectionSource(), Note.class);
        TableUtils.clearTable(db.getConnectionSource(), Contact.class);
        for (Object row : other) {
            if (row instanceof Contact) {
                // create inserts rows with the ids they already carry, so notes and contacts keep
                // their identities across the swap.
                db.getContactDao().create((Contact) row);
            } else {
                db.getNoteDao().create((Note) row);
            }
        }
        return rows;
    }

    private Preference pref(String key) {
        return mFragment.findPreference(key);
    }

    /** Taps the row of the preference, as a user does. */
    private void click(String key) {
        // android.R.id.list is the preference fragment's list view.
        ListView list = (ListView) mFragment.getView().findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Matches the row by the Preference object itself; a key with no preference clicks
            // nothing.
            if (adapter.getItem(i) == pref(key)) {
                list.performItemClick(null, i, adapter.getItemId(i));
            }
        }
        // Runs whatever the click posted, such as dialogs, service starts and summary updates,
        // before the test checks the results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the sync service the app started, on this thread. */
    private void runSync() {
        // Takes the next started service intent, so each click that starts a sync must be followed
        // by exactly one runSync.
        Intent intent = shadowOf(mApp).getNextStartedService();
        assertEquals(SyncService.class.getName(), intent.getComponent().getClassName());
        // handleIntent runs the service's work at once on the test thread instead of a background
        // worker.
        Robolectric.buildIntentService(SyncService.class, intent).handleIntent();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
