package ru.fendavex.callnotelite.contacts;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import ru.fendavex.callnotelite.CallNotesApp;
import ru.fendavex.callnotelite.R;
import ru.fendavex.callnotelite.activities.ActivityContactEdit;
import ru.fendavex.callnotelite.activities.ActivityContactNotes;
import ru.fendavex.callnotelite.activities.ActivityMain;
import ru.fendavex.callnotelite.activities.ActivityNoteEdit;
import ru.fendavex.callnotelite.database.DataBaseHelper;
import ru.fendavex.callnotelite.database.models.Contact;
import ru.fendavex.callnotelite.database.models.Note;
import ru.fendavex.callnotelite.fragments.FragmentDrawer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The contacts screen (call log, app and phone contacts, search, tap, picker, context menu) and
 * the contact editor, on the device's calls and contacts that {@link Device} supplies.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    private static final String[] BOTH = {Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS};

    /** The device's call log and contacts provider (phone lookup included). */
    public static class Device extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            long now = System.currentTimeMillis();
            if (uri.getAuthority().equals(CallLog.AUTHORITY)) {
                MatrixCursor calls = new MatrixCursor(new String[]{CallLog.Calls.NUMBER, CallLog.Calls.TYPE, CallLog.Calls.DATE});
                calls.addRow(new Object[]{"+15550001", CallLog.Calls.OUTGOING_TYPE, now - 1000});
                calls.addRow(new Object[]{"+15550002", CallLog.Calls.MISSED_TYPE, now - 2000});
                calls.addRow(new Object[]{"+15550003", CallLog.Calls.INCOMING_TYPE, now - 3000});
                calls.addRow(new Object[]{"+15550001", CallLog.Calls.INCOMING_TYPE, now - 4000});
                calls.addRow(new Object[]{"+15550004", CallLog.Calls.OUTGOING_TYPE, now - 5000});
                return calls;
            }
            boolean lookup = uri.getPath().startsWith("/phone_lookup/");
            if (!lookup && !uri.getPath().equals("/contacts")) return null;
            MatrixCursor contacts = new MatrixCursor(new String[]{ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.LOOKUP_KEY, ContactsContract.Contacts.DISPLAY_NAME,
                    ContactsContract.Contacts.PHOTO_THUMBNAIL_URI, ContactsContract.PhoneLookup.NUMBER});
            for (Object[] row : new Object[][]{{1L, "key1", "Zed", null, "+15550003"},
                    {2L, "key2", "anna", null, "+15550005"}, {3L, "key3", "Hannah", null, "+15550006"}}) {
                if (!lookup || row[4].equals(uri.getLastPathSegment())) contacts.addRow(row);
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
        ShadowContentResolver.registerProviderInternal(CallLog.AUTHORITY, new Device());
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new Device());
        mDb = CallNotesApp.getAppComponent().getDataBaseHelper();
        mDb.getContactDao().save(new Contact("Bob", "+15550002"));
        mDb.getContactDao().save(new Contact("Annette", "+15550001"));
        Contact anna = new Contact(2L, "key2", "anna", null);
        mDb.getContactDao().save(anna);
        Note note = new Note();
        note.setText("Invoice");
        note.setContact(anna);
        mDb.getNoteDao().save(note);
    }

    /** Lets the loaders' and filters' background work and the posted results run. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    /** Starts the app and picks the drawer's contacts item; the user answers startup requests "deny". */
    private void openContacts(String... granted) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted);
        mActivity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        while (shadowOf(mActivity).peekNextStartedActivityForResult() != null) {
            answer(PackageManager.PERMISSION_DENIED);
        }
        pickContacts();
    }

    private void pickContacts() {
        ListView drawer = (ListView) mActivity.findViewById(R.id.drawer_list);
        for (int i = 0; i < drawer.getCount(); i++) {
            if (drawer.getItemIdAtPosition(i) == FragmentDrawer.DRAWER_CONTACTS) {
                drawer.performItemClick(null, i, FragmentDrawer.DRAWER_CONTACTS);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user answers the open permission request; returns the permissions it asked for. */
    private String[] answer(int result) {
        Intent request = shadowOf(mActivity).getNextStartedActivityForResult().intent;
        String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        Arrays.fill(results, result);
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        }
        shadowOf(mActivity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        shadowOf(Looper.getMainLooper()).idle();
        return names;
    }

    /** Shows the tab and returns it once its rows show the names (call log: captions). */
    private RecyclerView tab(int position, String... names) throws InterruptedException {
        ((ViewPager) mActivity.findViewById(R.id.pager)).setCurrentItem(position, false);
        final RecyclerView list = (RecyclerView) ((FragmentActivity) mActivity).getSupportFragmentManager()
                .findFragmentById(R.id.container).getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + position).getView()
                .findViewById(R.id.recyclerView);
        waitFor(() -> names(list).equals(Arrays.asList(names)));
        assertEquals(Arrays.asList(names), names(list));
        return list;
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount() && list.getChildCount() == list.getAdapter().getItemCount(); i++) {
            View name = list.getChildAt(i).findViewById(R.id.contact_name);
            name = name != null ? name : list.getChildAt(i).findViewById(android.R.id.text1);
            names.add(((TextView) name).getText().toString());
        }
        return names;
    }

    /** Long-presses the row and picks the item from its context menu (none: 0); returns the offered ids. */
    private List<Integer> contextMenu(View row, int itemId) {
        row.performLongClick();
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < items.getCount(); i++) {
            ids.add(((MenuItem) items.getItemAtPosition(i)).getItemId());
            if (ids.get(i) == itemId) items.performItemClick(null, i, i);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return ids;
    }

    @Test
    public void tabsListCallLogAppAndPhoneContacts() throws Exception {
        openContacts(BOTH);
        RecyclerView calls = tab(0, "Annette", "Bob", "Zed", "+15550004");
        Spanned inOut = (Spanned) ((TextView) calls.getChildAt(0).findViewById(R.id.call_log_image_type)).getText();
        Spanned missed = (Spanned) ((TextView) calls.getChildAt(1).findViewById(R.id.call_log_image_type)).getText();
        assertEquals("↗ ↙", inOut.toString().trim());
        assertEquals("↙", missed.toString().trim());
        int green = mActivity.getResources().getColor(R.color.green_main);
        assertEquals(green, inOut.getSpans(0, inOut.length(), ForegroundColorSpan.class)[1].getForegroundColor());
        assertEquals(mActivity.getResources().getColor(R.color.red_call_log),
                missed.getSpans(0, missed.length(), ForegroundColorSpan.class)[0].getForegroundColor());
        tab(1, "Annette", "Bob");
        tab(2, "anna", "Hannah", "Zed");
    }

    @Test
    public void callLogLoadsOnlyOnceItsPermissionIsGranted() throws Exception {
        openContacts(Manifest.permission.READ_CONTACTS);
        assertArrayEquals(new String[]{Manifest.permission.READ_CALL_LOG}, answer(PackageManager.PERMISSION_DENIED));
        tab(1, "Annette", "Bob");
        View callLog = (View) tab(0).getParent();
        assertEquals(View.GONE, callLog.findViewById(R.id.emptyView).getVisibility());
        assertEquals(View.GONE, callLog.findViewById(R.id.progressView).getVisibility());
        pickContacts();
        assertArrayEquals(new String[]{Manifest.permission.READ_CALL_LOG}, answer(PackageManager.PERMISSION_GRANTED));
        tab(0, "Annette", "Bob", "Zed", "+15550004");
    }

    @Test
    public void searchFiltersEveryTabByName() throws Exception {
        openContacts(BOTH);
        SearchView search = find(mActivity.getWindow().getDecorView(), SearchView.class);
        search.setQuery("AN", false);
        tab(0, "Annette");
        tab(1, "Annette");
        // the phone tab is created only now, after typing
        tab(2, "anna", "Hannah");
        search.setQuery("", false);
        tab(2, "anna", "Hannah", "Zed");
    }

    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void tapOpensTheContactsNotes() throws Exception {
        openContacts(BOTH);
        tab(0, "Annette", "Bob", "Zed", "+15550004").getChildAt(0).performClick();
        Contact annette = (Contact) shadowOf(mActivity).getNextStartedActivity().getSerializableExtra("CONTACT_OBJECT");
        assertEquals(mDb.getContactDao().findByNumber("+15550001").getId(), annette.getId());
        tab(2, "anna", "Hannah", "Zed").getChildAt(0).performClick();
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(ActivityContactNotes.class.getName(), intent.getComponent().getClassName());
        ActivityContactNotes notes = Robolectric.buildActivity(ActivityContactNotes.class, intent).setup().get();
        final RecyclerView list = (RecyclerView) notes.findViewById(R.id.recyclerView);
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("anna", notes.getTitle().toString());
        assertEquals("Invoice", ((TextView) list.getChildAt(0).findViewById(R.id.text)).getText().toString());
        shadowOf(notes).clickMenuItem(R.id.menu_new_note);
        Intent newNote = shadowOf(notes).getNextStartedActivity();
        assertEquals(ActivityNoteEdit.class.getName(), newNote.getComponent().getClassName());
        assertEquals("key2", ((Contact) newNote.getSerializableExtra("CONTACT_OBJECT")).getLookupKey());
    }

    @Test
    public void pickerHandsTheContactBackToTheNoteEditor() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(BOTH);
        mActivity = Robolectric.buildActivity(ActivityNoteEdit.class).setup().get();
        mActivity.findViewById(R.id.contact_panel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Select contact", ((ActivityNoteEdit) mActivity).getSupportActionBar().getTitle().toString());
        tab(1, "Annette", "Bob").getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Bob", ((TextView) mActivity.findViewById(R.id.contact_name)).getText().toString());
        ((EditText) mActivity.findViewById(R.id.add_note_et_note)).setText("Send the contract");
        mActivity.findViewById(R.id.ok).performClick();
        assertEquals("Bob", mDb.getNoteDao().queryForEq("text", "Send the contract").get(0).getContact().getName());
    }

    @Test
    public void contextMenuCallsAddsNoteEditsAndDeletes() throws Exception {
        openContacts(BOTH);
        assertFalse(contextMenu(tab(2, "anna", "Hannah", "Zed").getChildAt(0), 0).contains(R.id.menu_edit));
        View bob = tab(1, "Annette", "Bob").getChildAt(1);
        contextMenu(bob, R.id.menu_call);
        Intent call = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+15550002", call.getDataString());
        contextMenu(bob, R.id.menu_new_note);
        Intent newNote = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(ActivityNoteEdit.class.getName(), newNote.getComponent().getClassName());
        assertEquals("Bob", ((Contact) newNote.getSerializableExtra("CONTACT_OBJECT")).getName());
        contextMenu(bob, R.id.menu_edit);
        Intent edit = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(ActivityContactEdit.class.getName(), edit.getComponent().getClassName());
        Activity editor = Robolectric.buildActivity(ActivityContactEdit.class, edit).setup().get();
        EditText name = (EditText) editor.findViewById(R.id.name);
        assertEquals("Bob", name.getText().toString());
        name.setText("Bobby");
        shadowOf(editor).clickMenuItem(R.id.menu_ok);
        tab(1, "Annette", "Bobby");

        contextMenu(tab(1, "Annette", "Bobby").getChildAt(1), R.id.menu_delete);
        confirm();
        tab(1, "Annette");
        // a phone contact goes with its notes too; the phone keeps it
        contextMenu(tab(2, "anna", "Hannah", "Zed").getChildAt(0), R.id.menu_delete);
        confirm();
        assertNull(mDb.getContactDao().findByLookupKey("key2"));
        assertEquals(0, mDb.getNoteDao().countOf());
    }

    private static void confirm() {
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void editorStoresANewContactOnlyWhenValid() throws Exception {
        openContacts(BOTH);
        mActivity.findViewById(R.id.add_button).performClick();
        Activity editor = Robolectric.buildActivity(ActivityContactEdit.class,
                shadowOf(mActivity).getNextStartedActivity()).setup().get();
        long stored = mDb.getContactDao().countOf();
        shadowOf(editor).clickMenuItem(R.id.menu_ok);
        EditText name = (EditText) editor.findViewById(R.id.name);
        assertEquals("Enter a name", name.getError().toString());
        name.setText("Carol");
        shadowOf(editor).clickMenuItem(R.id.menu_ok);
        assertEquals("Enter at least one phone number", ShadowToast.getTextOfLatestToast());
        assertEquals(stored, mDb.getContactDao().countOf());
        assertFalse(editor.isFinishing());

        ViewGroup numbers = (ViewGroup) editor.findViewById(R.id.numbersView);
        ((EditText) numbers.getChildAt(0).findViewById(R.id.enter_number)).setText("+15550009");
        ((EditText) numbers.getChildAt(1).findViewById(R.id.enter_number)).setText("+15550010");
        assertEquals(3, numbers.getChildCount());
        ((EditText) editor.findViewById(R.id.company)).setText(" Acme ");
        shadowOf(editor).clickMenuItem(R.id.menu_ok);
        assertTrue(editor.isFinishing());
        Contact carol = mDb.getContactDao().findByNumber("+15550010");
        assertEquals(Arrays.asList("+15550009", "+15550010"), carol.getNumbers());
        assertEquals("Acme", carol.getCompany());
        assertTrue(carol.isDirty());
        tab(1, "Annette", "Bob", "Carol");
    }
}
