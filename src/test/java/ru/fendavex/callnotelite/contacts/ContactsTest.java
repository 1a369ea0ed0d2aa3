/*
 * Drives the contacts screens against one fake provider class registered for both the call log and
 * contacts authorities, with three stored contacts and one note written in setUp. Helpers act the
 * way a user would: pick the drawer item, answer permission requests, switch pager tabs,
 * long-press rows and confirm dialogs. Loaders and filters work in the background, so waitFor
 * repeatedly advances the main looper and sleeps until the rows settle. Each test then checks list
 * contents, started intents or database state.
 */
package ru.fendavex.callnotelite.contacts;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.*;
import android.widget.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.time.Duration;
import java.util.*;
import java.util.function.BooleanSupplier;

import ru.fendavex.callnotelite.CallNotesApp;
import ru.fendavex.callnotelite.R;
import ru.fendavex.callnotelite.activities.*;
import ru.fendavex.callnotelite.database.DataBaseHelper;
import ru.fendavex.callnotelite.database.models.*;
import ru.fendavex.callnotelite.fragments.FragmentDrawer;

import static android.Manifest.permission.READ_CALL_LOG;
import static android.Manifest.permission.READ_CONTACTS;
import static android.content.pm.PackageManager.*;
import static android.provider.CallLog.Calls.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The contacts screen (call log, app and phone contacts, search, tap, picker, context menu) and
 * the contact editor, on the calls and contacts the device's {@link Device} provider holds.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    /**
     * query branches on authority and path, returning null for paths it does not know.
     */
    public static class Device extends ContentProvider {
        static String company; // of Zed's organization row; none when null

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            long now = System.currentTimeMillis();
            // Five calls, each 1 s older than the one before; the first number appears twice, once
            // outgoing and once incoming.
            if (uri.getAuthority().equals("call_log")) { // newest first, as the device sorts them
                MatrixCursor calls = new MatrixCursor(new String[]{NUMBER, TYPE, DATE});
                for (Object[] row : new Object[][]{{"+15550001", OUTGOING_TYPE}, {"+15550002", MISSED_TYPE},
                        {"+15550003", INCOMING_TYPE}, {"+15550001", INCOMING_TYPE}, {"+15550004", OUTGOING_TYPE}}) {
                    // The subtraction runs before the row is added, so the first call is 1 s old
                    // and the fifth 5 s old.
                    calls.addRow(new Object[]{row[0], row[1], now -= 1000});
                }
                return calls;
            }
            // lookup marks a phone lookup by number, byKey a lookup by key; the plain contacts
            // path lists every row.
            boolean lookup = uri.getPath().startsWith("/phone_lookup/"), byKey = uri.getPath().startsWith("/contacts/lookup/");
            // Organization data is told apart by the selection text; it has a row only while
            // company is set.
            if (uri.getPath().equals("/data") && selection.contains("organization")) {
                MatrixCursor organization = new MatrixCursor(new String[]{"display_name", "data1"});
                if (company != null) organization.addRow(new Object[]{"Zed", company});
                return organization;
            }
            if (!lookup && !byKey && !uri.getPath().equals("/contacts")) return null;
            MatrixCursor contacts = new MatrixCursor(new String[]{"_id", "lookup", "display_name", "photo_thumb_uri", "number"});
            for (Object[] row : new Object[][]{{1L, "key1", "Zed", null, "+15550003"},
                    {2L, "key2", "anna", null, "+15550005"}, {3L, "key3", "Hannah", null, "+15550006"}}) {
                // A phone lookup keeps rows whose number equals the last URI segment; a key lookup
                // keeps rows whose key equals the third segment, for example key1 in
                // contacts/lookup/key1; the plain list keeps all three.
                if (lookup ? row[4].equals(uri.getLastPathSegment()) : !byKey || row[1].equals(uri.getPathSegments().get(2))) contacts.addRow(row);
            }
            return contacts;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private DataBaseHelper mDb;
    private Activity mActivity;

    @Before
    public void setUp() {
        // company is static, so it is reset before each test to keep an organization row from
        // carrying over.
        Device.company = null;
        ShadowContentResolver.registerProviderInternal("call_log", new Device());
        ShadowContentResolver.registerProviderInternal("com.android.contacts", new Device());
        mDb = CallNotesApp.getAppComponent().getDataBaseHelper();
        // Two contacts stored by number, matching call log numbers, and a third built with the
        // provider's second row's id and key, which holds the only note.
        mDb.getContactDao().save(new Contact("Bob", "+15550002"));
        mDb.getContactDao().save(new Contact("Annette", "+15550001"));
        Contact anna = new Contact(2L, "key2", "anna", null);
        mDb.getContactDao().save(anna);
        Note note = new Note();
        note.setText("Invoice");
        note.setContact(anna);
        mDb.getNoteDao().save(note);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the loaders' and filters' background work and its results run. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 1000 rounds of 20 ms looper time plus 10 ms real sleep, so background threads get
        // wall time while posted results run. It returns quietly when the condition never holds,
        // and the caller's assertion then reports the mismatch.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    /** Starts the app, refuses its startup permission requests, picks the drawer's contacts item. */
    private void openContacts(String... granted) {
        // Granted permissions are not asked for; the loop below denies any request that is still
        // made.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted);
        mActivity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        while (shadowOf(mActivity).peekNextStartedActivityForResult() != null) answer(PERMISSION_DENIED);
        pickContacts();
    }

    private void pickContacts() {
        ListView drawer = (ListView) mActivity.findViewById(R.id.drawer_list);
        // Confirms the contacts item sits at drawer position 2 before clicking it.
        assertEquals(FragmentDrawer.DRAWER_CONTACTS, drawer.getItemIdAtPosition(2));
        drawer.performItemClick(null, 2, 2);
        idle();
    }

    /** The user answers the open permission request; returns the permissions it asked for. */
    private String[] answer(int result) {
        // Rebuilds the permission dialog's reply: every requested name with the same result; on a
        // grant the app really receives the permissions, so later checks pass too.
        Intent request = shadowOf(mActivity).getNextStartedActivityForResult().intent;
        String[] names = request.getStringArrayExtra(EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        Arrays.fill(results, result);
        if (result == PERMISSION_GRANTED) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        shadowOf(mActivity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(EXTRA_REQUEST_PERMISSIONS_NAMES, names).putExtra(EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        idle();
        return names;
    }

    /** Shows the tab and returns its list once the rows show the names (call log: captions). */
    private RecyclerView tab(int position, String... names) throws InterruptedException {
        ((ViewPager) mActivity.findViewById(R.id.pager)).setCurrentItem(position, false);
        // FragmentPagerAdapter tags each page android:switcher:<pager id>:<position>, which is how
        // the page's list is found.
        RecyclerView list = (RecyclerView) ((FragmentActivity) mActivity).getSupportFragmentManager()
                .findFragmentById(R.id.container).getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + position).getView()
                .findViewById(R.id.recyclerView);
        waitFor(() -> names(list).equals(Arrays.asList(names)));
        assertEquals(Arrays.asList(names), names(list));
        return list;
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Rows are read only while every adapter item has a bound child; with 4 items but 3
        // children the result is empty, so waitFor keeps going.
        for (int i = 0; i < list.getChildCount() && list.getChildCount() == list.getAdapter().getItemCount(); i++) {
            View row = list.getChildAt(i);
            // Rows without a contact_name view are read from android.R.id.text1.
            names.add(text(row, row.findViewById(R.id.contact_name) != null ? R.id.contact_name : android.R.id.text1));
        }
        return names;
    }

    /** Long-presses the row and picks the item of its context menu (0: none); returns the ids offered. */
    private static List<Integer> contextMenu(View row, int itemId) {
        row.performLongClick();
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < items.getCount(); i++) {
            ids.add(((MenuItem) items.getItemAtPosition(i)).getItemId());
            // Comparing the boxed Integer with the int unboxes it, so ids compare by value.
            if (ids.get(i) == itemId) items.performItemClick(null, i, i);
        }
        idle();
        return ids;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The screen the activity started next, which must be of the given class. */
    private static Intent next(Activity activity, Class<?> type) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void confirm() {
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** A call log row's arrows, each after its colour. */
    private static String arrows(View row) {
        // Each arrow character carries its own colour span; the colour is written in hex followed
        // by the arrow where the span starts.
        Spanned text = (Spanned) ((TextView) row.findViewById(R.id.call_log_image_type)).getText();
        StringBuilder arrows = new StringBuilder();
        for (ForegroundColorSpan span : text.getSpans(0, text.length(), ForegroundColorSpan.class)) {
            arrows.append(Integer.toHexString(span.getForegroundColor())).append(text.charAt(text.getSpanStart(span))).append(' ');
        }
        return arrows.toString();
    }

    @Test
    public void tabsListCallLogAppAndPhoneContacts() throws Exception {
        // The call log shows one row per number, newest first: both calls of the first number
        // share a row with two arrows. Each row is named by a stored contact, else a phone
        // contact, else the number.
        openContacts(READ_CALL_LOG, READ_CONTACTS);
        // stored contact, stored contact, phone contact, unknown number
        RecyclerView calls = tab(0, "Annette", "Bob", "Zed", "+15550004");
        assertEquals("ff43a047↗ ff43a047↙ ", arrows(calls.getChildAt(0))); // green out, green in
        assertEquals("ffe53935↙ ", arrows(calls.getChildAt(1))); // red missed
        // The stored contact linked to a phone entry stays off this tab; it shows on the phone
        // tab.
        tab(1, "Annette", "Bob");
        // The provider lists the phone contacts in a different order; the tab sorts them by name
        // regardless of case.
        tab(2, "anna", "Hannah", "Zed");
    }

    @Test
    public void callLogLoadsOnlyOnceItsPermissionIsGranted() throws Exception {
        // Only contacts are granted, so the screen asks for the call log; once denied, the call
        // log tab shows neither its empty view nor its progress.
        openContacts(READ_CONTACTS);
        assertArrayEquals(new String[]{READ_CALL_LOG}, answer(PERMISSION_DENIED));
        tab(1, "Annette", "Bob");
        View callLog = (View) tab(0).getParent();
        assertEquals(View.GONE, callLog.findViewById(R.id.emptyView).getVisibility());
        assertEquals(View.GONE, callLog.findViewById(R.id.progressView).getVisibility());
        // Choosing the contacts item again repeats the request; granting it loads the call log.
        pickContacts();
        assertArrayEquals(new String[]{READ_CALL_LOG}, answer(PERMISSION_GRANTED));
        tab(0, "Annette", "Bob", "Zed", "+15550004");
    }

    @Test
    public void searchFiltersEveryTabByName() throws Exception {
        openContacts(READ_CALL_LOG, READ_CONTACTS);
        SearchView search = (SearchView) mActivity.findViewById(R.id.action_search);
        // The query matches anywhere in the name regardless of case, so AN keeps three names
        // across the tabs and drops the rest.
        search.setQuery("AN", false);
        tab(0, "Annette");
        tab(1, "Annette");
        tab(2, "anna", "Hannah"); // this page is created only now, after typing
        // Clearing the query brings the full list back.
        search.setQuery("", false);
        tab(2, "anna", "Hannah", "Zed");
    }

    @Test
    public void tapOpensTheContactsNotes() throws Exception {
        openContacts(READ_CALL_LOG, READ_CONTACTS);
        // A stored contact's row passes that stored contact.
        tab(0, "Annette", "Bob", "Zed", "+15550004").getChildAt(0).performClick();
        assertEquals(mDb.getContactDao().findByNumber("+15550001").getId(), ((Contact) next(mActivity,
                ActivityContactNotes.class).getSerializableExtra("CONTACT_OBJECT")).getId());
        // A phone contact's row opens the notes screen under its name, listing the note stored for
        // the linked contact.
        tab(2, "anna", "Hannah", "Zed").getChildAt(0).performClick();
        ActivityContactNotes notes = Robolectric.buildActivity(ActivityContactNotes.class,
                next(mActivity, ActivityContactNotes.class)).setup().get();
        RecyclerView list = (RecyclerView) notes.findViewById(R.id.recyclerView);
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("anna", notes.getTitle().toString());
        assertEquals("Invoice", text(list.getChildAt(0), R.id.text));
        notes.findViewById(R.id.add_button).performClick();
        Contact contact = (Contact) next(notes, ActivityNoteEdit.class).getSerializableExtra("CONTACT_OBJECT");
        assertEquals("key2", contact.getLookupKey());
        // Not stored yet, though it has an id: the editor stores it dirty, so that it syncs.
        assertTrue(contact.isRaw());
    }

    @Test
    public void pickerHandsTheContactBackToTheNoteEditor() throws Exception {
        // Opened from the editor's contact panel, the contacts screen works as a picker: tapping a
        // row returns the contact to the editor instead of opening its notes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_CALL_LOG, READ_CONTACTS);
        mActivity = Robolectric.buildActivity(ActivityNoteEdit.class).setup().get();
        mActivity.findViewById(R.id.contact_panel).performClick();
        idle();
        assertEquals("Select contact", ((ActivityNoteEdit) mActivity).getSupportActionBar().getTitle().toString());
        tab(1, "Annette", "Bob").getChildAt(1).performClick();
        idle();
        assertEquals("Bob", text(mActivity.getWindow().getDecorView(), R.id.contact_name));
    }

    @Test
    public void phoneContactPickedFromCallLogStoresItsCompany() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_CALL_LOG, READ_CONTACTS);
        for (String company : new String[]{null, "Karpova Design"}) { // no organization row, then one
            Device.company = company;
            mActivity = Robolectric.buildActivity(ActivityNoteEdit.class).setup().get();
            mActivity.findViewById(R.id.contact_panel).performClick();
            idle();
            // Row 2 of the call log is the phone contact with key key1; saving a note stores it
            // with the organization row's company, or null when there is none.
            tab(0, "Annette", "Bob", "Zed", "+15550004").getChildAt(2).performClick();
            idle();
            ((EditText) mActivity.findViewById(R.id.add_note_et_note)).setText("Offer");
            mActivity.findViewById(R.id.ok).performClick();
            idle();
            assertEquals(company, mDb.getContactDao().findByLookupKey("key1").getCompany());
        }
    }

    @Test
    public void contextMenuCallsAddsNoteEditsAndDeletes() throws Exception {
        openContacts(READ_CALL_LOG, READ_CONTACTS);
        // A phone contact's menu offers no edit item.
        assertFalse(contextMenu(tab(2, "anna", "Hannah", "Zed").getChildAt(0), 0).contains(R.id.menu_edit));
        View bob = tab(1, "Annette", "Bob").getChildAt(1);
        contextMenu(bob, R.id.menu_call);
        Intent call = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // Calling dials the stored number directly through ACTION_CALL and a tel: URI.
        assertEquals("tel:+15550002", call.getDataString());
        contextMenu(bob, R.id.menu_new_note);
        assertEquals("Bob", ((Contact) next(mActivity, ActivityNoteEdit.class).getSerializableExtra("CONTACT_OBJECT")).getName());
        // Editing opens the editor filled with the contact; saving the new name shows it on the
        // app tab.
        contextMenu(bob, R.id.menu_edit);
        Activity editor = Robolectric.buildActivity(ActivityContactEdit.class,
                next(mActivity, ActivityContactEdit.class)).setup().get();
        EditText name = (EditText) editor.findViewById(R.id.name);
        assertEquals("Bob", name.getText().toString());
        name.setText("Bobby");
        shadowOf(editor).clickMenuItem(R.id.menu_ok);
        // Deleting asks first; after the confirmation the row is gone.
        contextMenu(tab(1, "Annette", "Bobby").getChildAt(1), R.id.menu_delete);
        confirm();
        tab(1, "Annette");
        // a phone contact goes with its notes too; the phone keeps it
        contextMenu(tab(2, "anna", "Hannah", "Zed").getChildAt(0), R.id.menu_delete);
        confirm();
        // The stored contact linked to key2 and its only note are both removed.
        assertNull(mDb.getContactDao().findByLookupKey("key2"));
        assertEquals(0, mDb.getNoteDao().countOf());
    }

    /**
     * Saving an empty form puts an error on the name, and a name without numbers gets a toast;
     * neither stores a contact.
     */
    @Test
    public void editorStoresANewContactOnlyWhenValid() throws Exception {
        openContacts(READ_CALL_LOG, READ_CONTACTS);
        mActivity.findViewById(R.id.add_button).performClick();
        Activity editor = Robolectric.buildActivity(ActivityContactEdit.class,
                next(mActivity, ActivityContactEdit.class)).setup().get();
        long stored = mDb.getContactDao().countOf();
        shadowOf(editor).clickMenuItem(R.id.menu_ok);
        EditText name = (EditText) editor.findViewById(R.id.name);
        assertEquals("Enter a name", name.getError().toString());
        name.setText("Carol");
        shadowOf(editor).clickMenuItem(R.id.menu_ok);
        assertEquals("Enter at least one phone number", ShadowToast.getTextOfLatestToast());
        assertEquals(stored, mDb.getContactDao().countOf());
        ViewGroup numbers = (ViewGroup) editor.findViewById(R.id.numbersView);
        ((EditText) numbers.getChildAt(0).findViewById(R.id.enter_number)).setText("+15550009");
        ((EditText) numbers.getChildAt(1).findViewById(R.id.enter_number)).setText("+15550010");
        assertEquals(3, numbers.getChildCount()); // one blank row stays
        ((EditText) editor.findViewById(R.id.company)).setText(" Acme ");
        shadowOf(editor).clickMenuItem(R.id.menu_ok);
        assertTrue(editor.isFinishing());
        Contact carol = mDb.getContactDao().findByNumber("+15550010");
        assertEquals(Arrays.asList("+15550009", "+15550010"), carol.getNumbers());
        assertEquals("Acme", carol.getCompany());
        // A new contact is stored dirty.
        assertTrue(carol.isDirty());
        tab(1, "Annette", "Bob", "Carol");
    }
}
