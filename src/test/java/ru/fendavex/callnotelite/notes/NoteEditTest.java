/*
 * Runs the note editor as the app starts it and checks what it saves. Tests call
 * ActivityNoteEdit.start on the application, which records an intent; open builds the editor from
 * that intent, while openNew builds one with no extras. Each test types into the editor, clicks
 * its panels, menus or dialogs, idles the main looper, then checks the app's database, scheduled
 * alarms, toasts and started intents. A local content provider stands in for the phone's address
 * book in the contact-picker test.
 */
package ru.fendavex.callnotelite.notes;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

import ru.fendavex.callnotelite.CallNotesApp;
import ru.fendavex.callnotelite.R;
import ru.fendavex.callnotelite.activities.ActivityNoteEdit;
import ru.fendavex.callnotelite.database.DataBaseHelper;
import ru.fendavex.callnotelite.database.models.Contact;
import ru.fendavex.callnotelite.database.models.Note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The note editor as the app starts it: ActivityNoteEdit.start(...) intents, FragmentNoteEdit inside.
 */
@RunWith(RobolectricTestRunner.class)
public class NoteEditTest {

    /** The device's address book: every query answers with Ann Phone (lookup key7). */
    public static class Phone extends ContentProvider {
        /**
         * Returning true lets Robolectric register the provider.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // Query arguments are ignored; the four columns are id, lookup key, display name and
            // thumbnail.
            MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.LOOKUP_KEY, ContactsContract.Contacts.DISPLAY_NAME,
                    ContactsContract.Contacts.PHOTO_THUMBNAIL_URI});
            c.addRow(new Object[]{7L, "key7", "Ann Phone", null});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Reads the intents the editor and ActivityNoteEdit.start leave on the application.
     */
    private final Application mApp = RuntimeEnvironment.getApplication();
    /**
     * The same helper the editor saves into, so tests read its rows directly.
     */
    private final DataBaseHelper mDb = CallNotesApp.getAppComponent().getDataBaseHelper();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the editor from the intent ActivityNoteEdit.start(...) sent. */
    private ActivityNoteEdit open() {
        // Pops the latest intent; it must come from a start call made just before.
        Intent intent = shadowOf(mApp).getNextStartedActivity();
        ActivityNoteEdit activity = Robolectric.buildActivity(ActivityNoteEdit.class, intent).setup().get();
        idle();
        return activity;
    }

    private ActivityNoteEdit openNew() {
        // No intent extras, so the editor opens a new note with no contact.
        ActivityNoteEdit activity = Robolectric.buildActivity(ActivityNoteEdit.class).setup().get();
        idle();
        return activity;
    }

    private Note storeNote(String text) {
        Contact contact = new Contact("Bob", "+1555");
        mDb.getContactDao().save(contact);
        Note note = new Note();
        note.setText(text);
        note.setContact(contact);
        // Dates of 1000 ms let a later test see that saving keeps the create date and moves the
        // change date.
        note.setCreateDate(1000L);
        note.setChangeDate(1000L);
        mDb.getNoteDao().save(note);
        return note;
    }

    private static String text(ActivityNoteEdit a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(ActivityNoteEdit a, String text) {
        ((EditText) a.findViewById(R.id.add_note_et_note)).setText(text);
    }

    private static void click(ActivityNoteEdit a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    @Test
    public void newNoteWithPickedPhoneContactIsStored() throws Exception {
        // The picker is expected to read contacts only with this permission.
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Registers Phone under the contacts authority, so contact queries reach it.
        Robolectric.setupContentProvider(Phone.class, ContactsContract.AUTHORITY);
        ActivityNoteEdit a = openNew();
        // A new note has no share item in the menu.
        assertNull(shadowOf(a).getOptionsMenu().findItem(R.id.menu_share));

        click(a, R.id.contact_panel);
        assertEquals("Select contact", a.getSupportActionBar().getTitle());
        // The "all contacts" page loads on a background loader.
        RecyclerView all = null;
        // Polls up to 500 times with 20 ms sleeps, about ten seconds, until a page has a bound
        // first row.
        for (int i = 0; i < 500 && all == null; i++) {
            Thread.sleep(20);
            idle();
            all = loadedPage(a);
        }
        // Picking the first row returns to the editor with Ann Phone as the contact.
        all.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        assertEquals("Ann Phone", text(a, R.id.contact_name));
        assertEquals("New note", a.getSupportActionBar().getTitle());

        // Surrounding spaces are typed to check that saving trims them.
        type(a, "  call back  ");
        click(a, R.id.ok);
        assertTrue(a.isFinishing());
        Note note = mDb.getNoteDao().queryForAll().get(0);
        assertEquals("call back", note.getText());
        assertTrue(note.isDirty());
        // Reloads the contact by id to see what was stored, not the object held by the note.
        Contact contact = mDb.getContactDao().queryForId(note.getContact().getId());
        assertEquals("key7", contact.getLookupKey());
        assertTrue(contact.isDirty());
    }

    private static RecyclerView loadedPage(ActivityNoteEdit a) {
        ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
        // Selects the third page; the loop then finds it among the pager's children, whose order
        // need not match page order.
        pager.setCurrentItem(2);
        for (int i = 0; i < pager.getChildCount(); i++) {
            RecyclerView list = (RecyclerView) pager.getChildAt(i).findViewById(R.id.recyclerView);
            // A list only counts as loaded once its first row has a view holder.
            if (list.findViewHolderForAdapterPosition(0) != null) {
                return list;
            }
        }
        return null;
    }

    @Test
    public void checkedMistakesSaveNothing() {
        Contact contact = new Contact("Bob", "+1555");
        ActivityNoteEdit.start(mApp, contact, Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityNoteEdit a = open();
        // Both an empty and a spaces-only text are expected to be rejected with the same toast.
        for (String empty : new String[]{"", "   "}) {
            type(a, empty);
            click(a, R.id.ok);
            assertEquals("Note is empty", ShadowToast.getTextOfLatestToast());
        }

        click(a, R.id.alarmPanel);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TimePicker time = (TimePicker) dialog.findViewById(R.id.time_picker);
        // With the date as the dialog opened it and the time at 00:00, the test expects the chosen
        // moment to lie in the past.
        time.setCurrentHour(0);
        time.setCurrentMinute(0);
        ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Alert in past", ShadowToast.getTextOfLatestToast());
        // The rejected alarm leaves the label unchanged and the editor open.
        assertEquals("Set reminder", text(a, R.id.alarm_date));
        assertFalse(a.isFinishing());

        // A second editor without a contact, checked within the same test.
        ActivityNoteEdit b = openNew();
        type(b, "no contact");
        click(b, R.id.ok);
        assertEquals("Select contact", ShadowToast.getTextOfLatestToast());
        assertFalse(b.isFinishing());
        // None of the rejected attempts stored a note.
        assertEquals(0, mDb.getNoteDao().countOf());
    }

    @Test
    public void existingNoteShowsAndSavesIntoSameRow() {
        Note stored = storeNote("old text");
        ActivityNoteEdit.start(mApp, stored, Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityNoteEdit a = open();
        assertEquals("Edit note", a.getSupportActionBar().getTitle());
        assertEquals("old text", text(a, R.id.add_note_et_note));
        assertEquals("Bob", text(a, R.id.contact_name));
        assertEquals("Set reminder", text(a, R.id.alarm_date));
        assertFalse(text(a, R.id.date_create).isEmpty());

        type(a, "new text");
        ((EditText) a.findViewById(R.id.add_note_et_note)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
        assertTrue(a.isFinishing());
        List<Note> all = mDb.getNoteDao().queryForAll();
        assertEquals(1, all.size());
        assertEquals("new text", all.get(0).getText());
        // Saving an existing note keeps one row and its create date but moves its change date
        // forward.
        assertEquals(1000L, all.get(0).getCreateDate());
        assertTrue(all.get(0).getChangeDate() > 1000L);
    }

    @Test
    public void leavingAsksOnlyWithUnsavedText() {
        Note stored = storeNote("old text");
        ActivityNoteEdit.start(mApp, stored, Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityNoteEdit a = open();
        a.onBackPressed();
        // Unchanged text lets back close the editor at once.
        assertTrue(a.isFinishing());

        ActivityNoteEdit.start(mApp, stored, Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityNoteEdit b = open();
        type(b, "changed");
        b.onBackPressed();
        // Changed text makes back show a dialog instead of leaving.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(b.isFinishing());
        // The negative button leaves without saving, so the stored text stays.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(b.isFinishing());
        assertEquals("old text", mDb.getNoteDao().queryForId(stored.getId()).getText());
    }

    @Test
    public void alarmIsPickedScheduledAndCleared() {
        ActivityNoteEdit.start(mApp, new Contact("Bob", "+1555"), Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityNoteEdit a = open();
        click(a, R.id.alarmPanel);
        Dialog dialog = ShadowDialog.getLatestDialog();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        ((DatePicker) dialog.findViewById(R.id.date_picker)).updateDate(tomorrow.get(Calendar.YEAR),
                tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        TimePicker time = (TimePicker) dialog.findViewById(R.id.time_picker);
        time.setCurrentHour(10);
        time.setCurrentMinute(30);
        ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The label now shows the chosen time in place of "Set reminder".
        assertFalse("Set reminder".equals(text(a, R.id.alarm_date)));
        type(a, "remind me");
        click(a, R.id.ok);

        Note note = mDb.getNoteDao().queryForAll().get(0);
        Calendar when = Calendar.getInstance();
        when.setTimeInMillis(note.getAlarmDate());
        // Compares day of year and hour rather than exact milliseconds.
        assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), when.get(Calendar.DAY_OF_YEAR));
        assertEquals(10, when.get(Calendar.HOUR_OF_DAY));
        AlarmManager alarms = (AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE);
        // Saving schedules the alarm at the note's stored alarm time.
        assertEquals((long) note.getAlarmDate(), shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime);

        ActivityNoteEdit.start(mApp, note, Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityNoteEdit b = open();
        click(b, R.id.alarmPanel);
        // With an alarm already set, the panel opens a popup list instead of the date dialog.
        ListView popup = (ListView) shadowOf(mApp).getLatestPopupWindow().getContentView();
        // Item 1 in that popup clears the alarm.
        popup.performItemClick(null, 1, 1);
        idle();
        assertEquals("Set reminder", text(b, R.id.alarm_date));
        click(b, R.id.ok);
        assertNull(mDb.getNoteDao().queryForId(note.getId()).getAlarmDate());
        // Clearing and saving removes the stored alarm time and the scheduled alarm.
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
    }

    @Test
    public void menuSharesDeletesAndCalls() {
        Note stored = storeNote("buy milk");
        ActivityNoteEdit.start(mApp, stored, Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityNoteEdit a = open();

        shadowOf(a).clickMenuItem(R.id.menu_share);
        Intent share = shadowOf(mApp).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The chooser wraps the send intent, whose text is the contact name, number in brackets, a
        // newline, then the note.
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Bob [+1555]\nbuy milk", send.getStringExtra(Intent.EXTRA_TEXT));

        click(a, R.id.makeCall);
        Intent call = shadowOf(mApp).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // Calls go straight to the contact's number with ACTION_CALL.
        assertEquals("tel:+1555", call.getDataString());

        shadowOf(a).clickMenuItem(R.id.menu_delete);
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(a.isFinishing());
        // Deleting keeps the row but sets status 5 and closes the editor.
        assertEquals(5, mDb.getNoteDao().queryForId(stored.getId()).getStatus());
        // The deleted note no longer appears in the filter list.
        assertTrue(mDb.getNoteDao().getFilterList(null, null).isEmpty());
    }
}
