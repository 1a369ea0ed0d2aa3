/*
 * Robolectric tests of note reminders. A note saved with an alarm date is scheduled through
 * NoteUtils.setAlert, the shadow AlarmManager fires that alarm, and draining the main looper lets
 * the app show its notification. The helpers note and fire use the same database, note utilities
 * and shadowed alarm and notification services as the tests, all held as fields. Tests then send
 * the notification's content and action PendingIntents and check the stored row, the started
 * activities and the broadcasts. The last test sends ACTION_BOOT_COMPLETED and checks which alarms
 * are scheduled again from the stored notes and the sync preference.
 */
package ru.fendavex.callnotelite.reminders;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import ru.fendavex.callnotelite.CallNotesApp;
import ru.fendavex.callnotelite.activities.ActivityNoteEdit;
import ru.fendavex.callnotelite.database.DataBaseHelper;
import ru.fendavex.callnotelite.database.models.Contact;
import ru.fendavex.callnotelite.database.models.Note;
import ru.fendavex.callnotelite.sync.Sync;
import ru.fendavex.callnotelite.sync.SyncReceiver;
import ru.fendavex.callnotelite.utils.NoteUtils;
import ru.fendavex.callnotelite.utils.PrefUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RemindersTest {
    /**
     * One hour in milliseconds, 3600 * 1000 = 3,600,000; the L suffix makes the product a long,
     * which can be added to System.currentTimeMillis().
     */
    private static final long HOUR = 3600 * 1000L;

    private final Application mApp = RuntimeEnvironment.getApplication();
    /**
     * Taken from the application's component, so the tests go through the same database and
     * scheduling objects the app itself uses.
     */
    private final DataBaseHelper mDb = CallNotesApp.getAppComponent().getDataBaseHelper();
    private final NoteUtils mNoteUtils = CallNotesApp.getAppComponent().getNoteUtils();
    /**
     * The shadow lists the pending alarms and can fire one on demand, which the real AlarmManager
     * cannot do in a test.
     */
    private final ShadowAlarmManager mAlarms = shadowOf((AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE));
    private final NotificationManager mNotifications = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * Runs before each test, so no test reuses the Sync instance kept by an earlier test.
     */
    @Before
    public void setUp() {
        // Sync keeps the application of the first test that used it in this JVM.
        ReflectionHelpers.setStaticField(Sync.class, "mSync", null);
    }

    /** Saves the contact and a note for it as the editor does, without scheduling. */
    private Note note(Contact contact, Long alarmDate) {
        // The contact is stored first, so the note saved below refers to a contact row that
        // already exists.
        mDb.getContactDao().save(contact);
        Note note = new Note();
        note.setText("Buy milk");
        note.setContact(contact);
        note.setAlarmDate(alarmDate);
        // Only saved and not scheduled, so each test decides when setAlert runs.
        mDb.getNoteDao().save(note);
        return note;
    }

    /** Schedules the note's alarm, lets it fire and returns the notifications shown. */
    private List<Notification> fire(Note note) {
        mNoteUtils.setAlert(note);
        // Fires the earliest pending alarm. If setAlert left nothing scheduled, there is no alarm
        // to pass here.
        mAlarms.fireAlarm(mAlarms.peekNextScheduledAlarm());
        // Runs the work posted to the main looper by the fired alarm's receiver; without this no
        // notification would be posted yet.
        shadowOf(Looper.getMainLooper()).idle();
        // Returns every notification still shown, not only this alarm's one; the two-reminder test
        // relies on the list holding both.
        return shadowOf(mNotifications).getAllNotifications();
    }

    @Test
    public void alarmShowsNotificationThatOpensTheNote() {
        Note note = note(new Contact("Ann", "+100"), System.currentTimeMillis() + HOUR);
        // setAlert runs twice, here and again inside fire. The check that no alarm is left
        // afterwards shows the second call replaces the first rather than adding a second alarm.
        mNoteUtils.setAlert(note);
        Notification n = fire(note).get(0);

        assertEquals(1, shadowOf(mNotifications).getAllNotifications().size());
        assertEquals(0, mAlarms.getScheduledAlarms().size());
        Note stored = mDb.getNoteDao().queryForId(note.getId());
        // After the alarm fires, the stored note has no alarm date and is marked dirty, the flag
        // the sync tests use for rows still to be pushed.
        assertNull(stored.getAlarmDate());
        assertTrue(stored.isDirty());
        assertEquals("Ann", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Buy milk", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The tap intent opens ActivityNoteEdit and carries the note id under NOTE_OBJECT.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(ActivityNoteEdit.class.getName(), open.getComponent().getClassName());
        assertEquals(note.getId(), open.getStringExtra("NOTE_OBJECT"));
        // Call is action 0 and Delete is action 1; the other tests pick the actions by these
        // positions.
        assertEquals("Call", n.actions[0].title.toString());
        assertEquals("Delete", n.actions[1].title.toString());
    }

    @Test
    public void onlyFutureAlarmStaysScheduled() {
        Note note = note(new Contact("Ann", "+100"), System.currentTimeMillis() + HOUR);
        // Calling setAlert twice for a future date still leaves one alarm. A null date cancels it.
        // A date in the past (now - 1 ms) also cancels an alarm that was set for the future.
        mNoteUtils.setAlert(note);
        mNoteUtils.setAlert(note);
        assertEquals(1, mAlarms.getScheduledAlarms().size());

        note.setAlarmDate(null);
        mNoteUtils.setAlert(note);
        assertEquals(0, mAlarms.getScheduledAlarms().size());

        note.setAlarmDate(System.currentTimeMillis() + HOUR);
        mNoteUtils.setAlert(note);
        note.setAlarmDate(System.currentTimeMillis() - 1);
        mNoteUtils.setAlert(note);
        assertEquals(0, mAlarms.getScheduledAlarms().size());
    }

    @Test
    public void noCallActionWithoutNumberAndNothingForGoneNote() {
        // A phone contact the device does not know any more has no number.
        Note note = note(new Contact(5L, "k5", "Bob", null), System.currentTimeMillis() + HOUR);
        // With a null number there is no Call action, so Delete becomes action 0.
        Notification n = fire(note).get(0);
        assertEquals(1, n.actions.length);
        assertEquals("Delete", n.actions[0].title.toString());

        // Clears the shade, so the size checked below counts only what the second firing shows.
        mNotifications.cancelAll();
        mDb.getNoteDao().deleteById(note.getId());
        // The note object still carries its alarm date, so setAlert schedules an alarm and it
        // fires. The row is gone, so nothing is shown.
        assertEquals(0, fire(note).size());
    }

    @Test
    public void deleteActionArchivesNoteAndClosesShade() throws Exception {
        Note note = note(new Contact("Ann", "+100"), System.currentTimeMillis() + HOUR);
        Notification n = fire(note).get(0);
        Note synced = mDb.getNoteDao().queryForId(note.getId());
        synced.setDirty(false); // a sync ran after the reminder showed
        mDb.getNoteDao().save(synced);
        // Delete is action 1 because this contact has a number.
        n.actions[1].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();

        // Delete archives the note and marks it dirty again, undoing the sync's clean flag set
        // above, so the change can be pushed.
        assertTrue(mDb.getNoteDao().queryForId(note.getId()).isArchive());
        assertTrue(mDb.getNoteDao().queryForId(note.getId()).isDirty());
        assertEquals(0, shadowOf(mNotifications).getAllNotifications().size());
        // Any ACTION_CLOSE_SYSTEM_DIALOGS broadcast counts, since other broadcasts may have been
        // sent as well.
        boolean closed = false;
        for (Intent intent : shadowOf(mApp).getBroadcastIntents()) {
            closed |= Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction());
        }
        assertTrue(closed);
    }

    @Test
    public void callActionDials() throws Exception {
        Note note = note(new Contact("Ann", "+100"), System.currentTimeMillis() + HOUR);
        fire(note).get(0).actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();

        Intent call = shadowOf(mApp).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The dial intent is ACTION_CALL with a tel: URI built from the contact's number, here
        // "+100".
        assertEquals("tel:+100", call.getDataString());
    }

    @Test
    public void twoRemindersEachOpenDeleteAndCallTheirOwnNote() throws Exception {
        Note vera = note(new Contact("Vera", "+100"), System.currentTimeMillis() + HOUR);
        fire(vera);
        Note ivan = note(new Contact("Ivan", "+200"), System.currentTimeMillis() + 2 * HOUR);
        // Copied because entries are removed below as each notification is handled.
        List<Notification> shown = new ArrayList<>(fire(ivan));
        assertEquals(2, shown.size());
        for (Note own : new Note[]{vera, ivan}) {
            // The order of the shown notifications is not fixed, so each note's notification is
            // found by matching its title to the contact name.
            boolean first = own.getContact().getName().equals(shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
            Notification n = shown.remove(first ? 0 : 1);
            n.contentIntent.send();
            assertEquals(own.getId(), shadowOf(mApp).getNextStartedActivity().getStringExtra("NOTE_OBJECT"));
            n.actions[1].actionIntent.send();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(mDb.getNoteDao().queryForId(own.getId()).isArchive());
            // After Delete, only the other note's notification is left in the shade.
            assertEquals(shown, shadowOf(mNotifications).getAllNotifications());
            n.actions[0].actionIntent.send();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("tel:" + own.getContact().getNumbers().get(0), shadowOf(mApp).getNextStartedActivity().getDataString());
        }
    }

    @Test
    public void restartSchedulesActiveAlarmsAndSync() {
        Note active = note(new Contact("Ann", "+100"), System.currentTimeMillis() + HOUR);
        // Three notes: one with a future alarm, one with a past alarm, and one archived with a
        // future alarm.
        note(new Contact("Bob", "+200"), System.currentTimeMillis() - HOUR);
        Note archived = note(new Contact("Cid", "+300"), System.currentTimeMillis() + HOUR);
        archived.setArchiveStatus();
        mDb.getNoteDao().save(archived);
        shadowOf(AccountManager.get(mApp)).addAccount(new Account("ann@gmail.com", Sync.ACCOUNT_TYPE));
        PrefUtils.setAccount(mApp, "ann@gmail.com");
        // commit() writes the preference synchronously, so it is stored before the boot broadcast
        // is handled.
        PreferenceManager.getDefaultSharedPreferences(mApp).edit().putBoolean(PrefUtils.PREF_SYNC_ENABLED, true).commit();

        mApp.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();

        List<ShadowAlarmManager.ScheduledAlarm> alarms = mAlarms.getScheduledAlarms();
        // Two alarms expected: the active note's alarm and the daily sync. The past note and the
        // archived note get none.
        assertEquals(2, alarms.size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            // The repeating sync alarm is told apart by its INTERVAL_DAY interval. Every other
            // alarm must belong to the active note.
            if (alarm.interval == AlarmManager.INTERVAL_DAY) {
                assertEquals(SyncReceiver.class.getName(), intent.getComponent().getClassName());
            } else {
                assertEquals(active.getId(), intent.getStringExtra("NOTE_OBJECT"));
            }
        }

        PreferenceManager.getDefaultSharedPreferences(mApp).edit().putBoolean(PrefUtils.PREF_SYNC_ENABLED, false).commit();
        mApp.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        // With sync turned off, a second boot leaves only the active note's alarm.
        assertEquals(1, mAlarms.getScheduledAlarms().size());
    }
}
