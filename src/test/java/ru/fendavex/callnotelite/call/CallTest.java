/*
 * Checks what the app does around phone calls. Each test stores contacts and notes through the
 * app's database helper, sets shared preferences and, where needed, a fake address book, then
 * sends broadcasts through send, which drives any CallService the receiver asks for by hand. One
 * service controller is kept while the service runs and dropped once it stops itself. Results are
 * read from the overlay views added to the window manager, from posted notifications and from
 * started activities.
 */
package ru.fendavex.callnotelite.call;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import ru.fendavex.callnotelite.CallNotesApp;
import ru.fendavex.callnotelite.R;
import ru.fendavex.callnotelite.activities.ActivityContactNotes;
import ru.fendavex.callnotelite.activities.ActivityMain;
import ru.fendavex.callnotelite.activities.ActivityNoteEdit;
import ru.fendavex.callnotelite.database.DataBaseHelper;
import ru.fendavex.callnotelite.database.models.Contact;
import ru.fendavex.callnotelite.database.models.Note;
import ru.fendavex.callnotelite.services.CallService;
import ru.fendavex.callnotelite.widgets.NoteToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The call jobs, run by sending the phone-state and outgoing-call broadcasts to the manifest's
 * CallReceiver and starting the CallService it asks for.
 */
@RunWith(RobolectricTestRunner.class)
public class CallTest {

    /** The device's address book: one contact (id 7) with a number, a lookup key and a profile note; its lookup URI gives id 7. */
    public static class Phone extends ContentProvider {
        /**
         * The number, lookup key and profile note the fake contact answers to; phoneContact sets
         * them on the registered instance and query reads them on every call.
         */
        String number, key, note;
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // Projection, selection and sort are ignored: every query gets the same five columns,
            // with one row or none.
            MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.LOOKUP_KEY,
                    ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.PHOTO_THUMBNAIL_URI,
                    ContactsContract.CommonDataKinds.Note.NOTE});
            // By precedence these are three alternatives: a URI whose last segment is the number,
            // any URI with the lookup key as a segment, or the Data table queried with first
            // argument 7, the fixed contact id. Every other query gets an empty cursor.
            if (number.equals(uri.getLastPathSegment()) || uri.getPathSegments().contains(key)
                    || uri.equals(ContactsContract.Data.CONTENT_URI) && "7".equals(a[0])) {
                c.addRow(new Object[]{7L, key, "Phone name", null, note});
            }
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Both come from the running app, so contacts stored here are the ones the service finds.
     */
    private final DataBaseHelper db = CallNotesApp.getAppComponent().getDataBaseHelper();
    /**
     * One controller lives across broadcasts, so consecutive commands reach the same service
     * instance; it is null whenever no service runs, which several tests assert.
     */
    private ServiceController<CallService> service;
    /**
     * Counts commands; the pre-increment in send makes the first start id 1.
     */
    private int startId;

    private void ring(String state, String number) {
        send(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
    }

    private void send(Intent broadcast) {
        app.sendBroadcast(broadcast);
        // Idling delivers the broadcast to the receiver, which may in turn request a service
        // start.
        shadowOf(Looper.getMainLooper()).idle();
        // One requested start is taken per broadcast; when the receiver asked for none, started is
        // null and nothing else happens.
        Intent started = shadowOf(app).getNextStartedService();
        if (started != null) {
            if (service == null) {
                // create runs only for the first command of a running service.
                service = Robolectric.buildService(CallService.class, started).create();
            }
            service.withIntent(started).startCommand(0, ++startId);
            // A service that stopped itself during the command is destroyed here and the field
            // cleared, so the next broadcast builds a new one.
            if (shadowOf(service.get()).isStoppedBySelf()) {
                service.destroy();
                service = null;
            }
        }
    }

    /**
     * Stores a contact and that many notes, texted note 1, note 2 and so on; a lookup key also
     * sets lookup id 7, the fake provider's contact id, while a null key leaves the id null.
     */
    private Contact contact(String name, String number, String lookupKey, int notes) {
        Contact contact = new Contact(name, number);
        contact.setLookupKey(lookupKey);
        contact.setLookupId(lookupKey != null ? 7L : null);
        contact.setDirty(true);
        db.getContactDao().save(contact);
        for (int i = 1; i <= notes; i++) {
            Note note = new Note();
            note.setText("note " + i);
            note.setContact(contact);
            db.getNoteDao().save(note);
        }
        return contact;
    }

    private List<View> overlays() {
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class))).getViews();
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Booleans go in as booleans and any other value is cast to String; commit writes
     * synchronously, so the next broadcast already sees the value.
     */
    private void pref(String key, Object value) {
        if (value instanceof Boolean) {
            PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(key, (Boolean) value).commit();
        } else {
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString(key, (String) value).commit();
        }
    }

    private void phoneContact(String number, String lookupKey, String profileNote) {
        // Must run before the ring that should find the contact, since query reads the fields set
        // below.
        Phone phone = Robolectric.setupContentProvider(Phone.class, ContactsContract.AUTHORITY);
        phone.number = number;
        phone.key = lookupKey;
        phone.note = profileNote;
    }

    private void touch(View root, int action, float x, float y) {
        root.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    private WindowManager.LayoutParams position(View root) {
        return (WindowManager.LayoutParams) root.getLayoutParams();
    }
    /**
     * The main screen first asks only for READ_PHONE_STATE; once that is granted it asks for the
     * other three call permissions together.
     */
    @Test
    public void mainAsksCallPermissions() {
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        // Result 0 is PackageManager.PERMISSION_GRANTED.
        activity.onRequestPermissionsResult(222, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{0});
        assertEquals(Arrays.asList(Manifest.permission.PROCESS_OUTGOING_CALLS, Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_CALL_LOG), Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
    }

    /**
     * Two identical ringing broadcasts still leave one card. The contact has three notes but the
     * list shows two, with the more button visible; that button opens the contact's notes screen
     * and closes the card.
     */
    @Test
    public void ringingShowsOverlayOnce() {
        contact("Anna", "+79001112233", null, 3);
        ring(TelephonyManager.EXTRA_STATE_RINGING, "+79001112233");
        ring(TelephonyManager.EXTRA_STATE_RINGING, "+79001112233");

        assertEquals(1, overlays().size());
        View root = overlays().get(0);
        assertEquals(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR, ((WindowManager.LayoutParams) root.getLayoutParams()).type);
        assertEquals("Anna", text(root, R.id.name));
        assertEquals(2, ((ListView) root.findViewById(R.id.list)).getAdapter().getCount());
        assertEquals(View.VISIBLE, root.findViewById(R.id.more).getVisibility());

        root.findViewById(R.id.more).performClick();
        Intent notes = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityContactNotes.class.getName(), notes.getComponent().getClassName());
        assertEquals("Anna", ((Contact) notes.getSerializableExtra("CONTACT_OBJECT")).getName());
        assertTrue(overlays().isEmpty());
    }

    @Test
    public void overlayNoteOpensAndDeleteArchives() {
        contact("Anna", "+79001112233", null, 3);
        ring(TelephonyManager.EXTRA_STATE_RINGING, "+79001112233");
        View root = overlays().get(0);
        ListView list = (ListView) root.findViewById(R.id.list);
        Note first = (Note) list.getAdapter().getItem(0);

        // Deleting from the card archives the note and marks it dirty rather than removing it; the
        // list drops to two and more hides, as no note is left beyond them.
        list.getAdapter().getView(0, null, list).findViewById(R.id.delete).performClick();
        assertTrue(db.getNoteDao().queryForId(first.getId()).isArchive());
        assertTrue(db.getNoteDao().queryForId(first.getId()).isDirty());
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(View.GONE, root.findViewById(R.id.more).getVisibility());
        // With one note left the card stays; deleting that last note closes it.
        list.getAdapter().getView(0, null, list).findViewById(R.id.delete).performClick();
        assertEquals(1, overlays().size());
        list.getAdapter().getView(0, null, list).findViewById(R.id.delete).performClick();
        assertTrue(overlays().isEmpty());

        Contact boris = contact("Boris", "+79002223344", null, 1);
        ring(TelephonyManager.EXTRA_STATE_RINGING, "+79002223344");
        list = (ListView) overlays().get(0).findViewById(R.id.list);
        // Tapping a note row opens the editor with that note's id as a string extra and closes the
        // card.
        list.performItemClick(null, 0, 0);
        Intent edit = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityNoteEdit.class.getName(), edit.getComponent().getClassName());
        assertEquals(db.getNoteDao().getByContact(boris.getId()).get(0).getId(), edit.getStringExtra("NOTE_OBJECT"));
        assertTrue(overlays().isEmpty());
    }

    /**
     * The stored contact has an empty number, so it can only be matched through the lookup key the
     * phone reports for the ringing number; with the setting on, the phone's profile note shows
     * beside the stored note.
     */
    @Test
    public void phoneContactFoundByLookupKeyWithProfileNote() {
        pref("CHECK_BOX_SHOW_NOTE_FROM_CONTACT", true);
        contact("Boris", "", "key-b", 1);
        phoneContact("+79005556677", "key-b", "VIP client");
        ring(TelephonyManager.EXTRA_STATE_RINGING, "+79005556677");

        View root = overlays().get(0);
        assertEquals("Boris", text(root, R.id.name));
        assertEquals("VIP client", text(root, R.id.extraNote));
        assertEquals(1, ((ListView) root.findViewById(R.id.list)).getAdapter().getCount());
    }

    /**
     * No card appears for a hidden caller, a stored contact without notes (also when
     * NoteToast.show is called for it directly), an unknown number, or a phone contact while the
     * profile-note setting is off.
     */
    @Test
    public void numberWithoutNotesShowsNothing() {
        contact("Anna", "+79001112233", null, 1);
        Contact empty = contact("Empty", "+79001110000", null, 0);
        // a hidden caller id
        ring(TelephonyManager.EXTRA_STATE_RINGING, "");
        NoteToast.show(app, empty);
        phoneContact("+79005556677", "key-c", "VIP client");
        ring(TelephonyManager.EXTRA_STATE_RINGING, "+79001110000");
        ring(TelephonyManager.EXTRA_STATE_RINGING, "+70000000000");
        // the phone contact's profile note shows only with the setting on
        ring(TelephonyManager.EXTRA_STATE_RINGING, "+79005556677");
        assertTrue(overlays().isEmpty());
        pref("CHECK_BOX_SHOW_NOTE_FROM_CONTACT", true);
        ring(TelephonyManager.EXTRA_STATE_IDLE, null);
        ring(TelephonyManager.EXTRA_STATE_RINGING, "+79005556677");
        assertEquals("VIP client", text(overlays().get(0), R.id.extraNote));
    }

    /**
     * An outgoing call to a stored number opens the card, and the call ending closes it and stops
     * the service. With show time NOT_CLOSE the card outlives the call end, yet the service still
     * stops.
     */
    @Test
    public void callEndClosesOverlayDuringCallOnly() {
        contact("Anna", "+79001112233", null, 1);
        send(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "+79001112233"));
        assertEquals(1, overlays().size());
        ring(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertTrue(overlays().isEmpty());
        assertNull(service);

        pref("NOTE_WINDOW_SHOW_TIME", "NOT_CLOSE");
        ring(TelephonyManager.EXTRA_STATE_RINGING, "+79001112233");
        ring(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertEquals(1, overlays().size());
        assertNull(service);
    }

    @Test
    public void notificationAfterCallRemovedAfterDelay() {
        // Auto-scheduling lets alarms fire as the main looper's clock advances, which the delayed
        // removal needs.
        ShadowAlarmManager.setAutoSchedule(true);
        // A 45 second delay: 44 s after the call the notification is still posted, and 2 s later,
        // 46 s in all, it is gone.
        pref("EDIT_TEXT_NOTIFICATION_DELAY", "45");
        contact("Anna", "+79001112233", null, 1);
        ring(TelephonyManager.EXTRA_STATE_RINGING, "+79001112233");
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // Ringing posts nothing; the notification comes only when the call ends.
        assertEquals(0, shadowOf(nm).size());
        ring(TelephonyManager.EXTRA_STATE_IDLE, null);

        Notification notification = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Anna", shadowOf(notification).getContentTitle());
        // The content intent opens the note editor with the caller's contact.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ActivityNoteEdit.class.getName(), open.getComponent().getClassName());
        assertEquals("Anna", ((Contact) open.getSerializableExtra("CONTACT_OBJECT")).getName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(44));
        assertEquals(1, shadowOf(nm).size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, shadowOf(nm).size());

        // With notifications switched off a finished call posts none.
        pref("SHOW_NOTIFICATION", false);
        ring(TelephonyManager.EXTRA_STATE_RINGING, "+79001112233");
        ring(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertEquals(0, shadowOf(nm).size());
    }

    /**
     * Two rings from an unknown number and two from a stored contact give one notification per
     * caller, titled with the number for the unknown caller and the name for the stored one,
     * although that contact has no notes. Titles are sorted because their order is not checked.
     */
    @Test
    public void repeatedRingingGivesOneNotificationPerCaller() {
        contact("Anna", "+79001112233", null, 0);
        for (String number : new String[]{"+78120000000", "+78120000000", "+79001112233", "+79001112233"}) {
            ring(TelephonyManager.EXTRA_STATE_RINGING, number);
        }
        ring(TelephonyManager.EXTRA_STATE_IDLE, null);
        List<String> titles = new ArrayList<>();
        for (Notification n : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            titles.add(String.valueOf(shadowOf(n).getContentTitle()));
        }
        Collections.sort(titles);
        assertEquals(Arrays.asList("+78120000000", "Anna"), titles);
    }

    @Test
    public void dragMovesOverlayAndRemembersPosition() {
        contact("Anna", "+79001112233", null, 1);
        ring(TelephonyManager.EXTRA_STATE_RINGING, "+79001112233");
        View root = overlays().get(0);
        // The card starts at x 0 and a third of the display height down.
        int y = app.getResources().getDisplayMetrics().heightPixels / 3;
        touch(root, MotionEvent.ACTION_DOWN, 10, 200);
        // A move of 5 by 3 px from the down point leaves the card where it was.
        touch(root, MotionEvent.ACTION_MOVE, 15, 203);
        assertEquals(y, position(root).y);
        touch(root, MotionEvent.ACTION_MOVE, 30, 230);
        // Later moves follow the offset from the down point: 20 px right and 40 px down give x 20
        // and y plus 40.
        touch(root, MotionEvent.ACTION_MOVE, 30, 240);
        assertEquals(20, position(root).x);
        assertEquals(y + 40, position(root).y);
        // the card (280 px) would leave the 320 px screen on the right: x stays, y follows
        touch(root, MotionEvent.ACTION_MOVE, 70, 250);
        // The up event keeps the last accepted position.
        touch(root, MotionEvent.ACTION_UP, 70, 250);
        assertEquals(20, position(root).x);
        assertEquals(y + 50, position(root).y);

        // The card for the next call opens at the last dragged position.
        ring(TelephonyManager.EXTRA_STATE_IDLE, null);
        ring(TelephonyManager.EXTRA_STATE_RINGING, "+79001112233");
        assertEquals(20, position(overlays().get(0)).x);
        assertEquals(y + 50, position(overlays().get(0)).y);
    }

    /**
     * With the app disabled in the settings, a ring from a contact with notes starts no service
     * and shows no card.
     */
    @Test
    public void disabledAppStartsNoService() {
        pref("CHECK_BOX_DISABLE", true);
        contact("Anna", "+79001112233", null, 1);
        ring(TelephonyManager.EXTRA_STATE_RINGING, "+79001112233");
        assertNull(service);
        assertTrue(overlays().isEmpty());
    }
}
