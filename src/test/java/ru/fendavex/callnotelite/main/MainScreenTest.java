/*
 * Drives the main screen through ActivityMain under Robolectric and checks what its list, drawer,
 * search, menus and dialogs show. Most tests first call createNotes to fill the app database, then
 * start to build a fresh activity and wait until the list has rows. Loaders and filters finish on
 * background threads, so checks go through await, which alternates short sleeps with idling the
 * main looper until a condition holds, then asserts. Fields carry the database, Ann's contact and
 * the current activity between helpers within one test.
 */
package ru.fendavex.callnotelite.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.NativeExpressAdView;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import ru.fendavex.callnotelite.CallNotesApp;
import ru.fendavex.callnotelite.R;
import ru.fendavex.callnotelite.activities.ActivityContactNotes;
import ru.fendavex.callnotelite.activities.ActivityMain;
import ru.fendavex.callnotelite.activities.ActivityNoteEdit;
import ru.fendavex.callnotelite.activities.ActivityPurchase;
import ru.fendavex.callnotelite.adapters.NoteAdapter;
import ru.fendavex.callnotelite.database.DataBaseHelper;
import ru.fendavex.callnotelite.database.models.Contact;
import ru.fendavex.callnotelite.database.models.Note;
import ru.fendavex.callnotelite.formatter.Formatter;
import ru.fendavex.callnotelite.fragments.FragmentContacts;
import ru.fendavex.callnotelite.fragments.FragmentDrawer;
import ru.fendavex.callnotelite.fragments.FragmentPreference;
import ru.fendavex.callnotelite.utils.PrefUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Main screen: drawer, note lists, ads, rating on back, purchase; all from ActivityMain.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest {

    /**
     * One day in milliseconds, used to spread notes over today, yesterday and about two months
     * back.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    /**
     * Rows in the default order, newest creation date first: Call back, Gift, Old debt, then the
     * ad row, Meeting and Contract. The archived Paid note is not listed.
     */
    private static final String[] ALL = {"Call back", "Gift", "Old debt", "ad", "Meeting", "Contract"};

    /**
     * Stays null until createNotes runs; start uses that to decide whether to wait for rows.
     */
    private DataBaseHelper mDb;
    private Contact mAnn;
    /**
     * Replaced on every start, so helpers always act on the latest activity.
     */
    private ActivityMain mActivity;

    @Test
    public void drawerSwitchesContent() {
        createNotes();
        start();
        drawer(FragmentDrawer.DRAWER_ALARM);
        // Only Gift has an alarm, so it is the one row under Reminders.
        awaitRows(mActivity, "Gift");
        assertEquals("Reminders", mActivity.getSupportActionBar().getTitle());
        drawer(FragmentDrawer.DRAWER_ARCHIVE);
        // Paid is the one note with status 1 and is expected drawn with strike-through.
        awaitRows(mActivity, "Paid");
        assertTrue((((TextView) list().getChildAt(0).findViewById(R.id.text)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        drawer(FragmentDrawer.DRAWER_CONTACTS);
        // Contacts live in the support fragment manager, whereas settings below are a framework
        // fragment and are found through getFragmentManager.
        assertTrue(mActivity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FragmentContacts);
        drawer(FragmentDrawer.DRAWER_SETTING);
        assertTrue(mActivity.getFragmentManager().findFragmentById(R.id.container) instanceof FragmentPreference);
        drawer(FragmentDrawer.DRAWER_NOTES);
        awaitRows(mActivity, ALL);
        drawer(FragmentDrawer.DRAWER_ABOUT);
        Dialog about = dialog("about");
        assertTrue(about.isShowing());
        assertEquals("version 1.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
    }

    @Test
    public void listGroupsUnderDateHeadersAndReloadsOnSave() {
        // a week that starts yesterday: yesterday's note keeps its own header
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        // The Unicode fw extension sets the first day of the week; index 0 is Sunday because
        // DAY_OF_WEEK counts from 1. If today is Wednesday, yesterday is Tuesday and the tag ends
        // in fw-tue.
        Locale.setDefault(Locale.forLanguageTag("en-US-u-fw-" + new String[]{"sun", "mon", "tue", "wed", "thu", "fri", "sat"}[yesterday.get(Calendar.DAY_OF_WEEK) - 1]));
        createNotes();
        start();
        // The ad row also gets a header, so the three old notes and the ad give four Earlier
        // entries.
        assertEquals(Arrays.asList("Today", "Yesterday", "Earlier", "Earlier", "Earlier", "Earlier"), headers());
        Note meeting = mDb.getNoteDao().queryForEq("text", "Meeting").get(0);
        meeting.setText("Meeting moved");
        // Saving through the DAO is expected to refresh the open list without a new start.
        mDb.getNoteDao().save(meeting);
        awaitRows(mActivity, "Call back", "Gift", "Old debt", "ad", "Meeting moved", "Contract");
        mAnn.setName("Anna");
        // A renamed contact is expected to show in its notes' rows as well.
        mDb.getContactDao().save(mAnn);
        await(() -> text(0, R.id.contact).equals("Anna"));
        assertEquals("Anna", text(0, R.id.contact));
        assertEquals("Bob", text(1, R.id.contact));
    }

    @Test
    public void searchFiltersByTextOrContactName() {
        createNotes();
        start();
        SearchView search = (SearchView) toolbar().getMenu().findItem(R.id.action_search).getActionView();
        // Matches the contact name Bob rather than note text, and only two rows remain, so no ad
        // row.
        search.setQuery("bob", false);
        awaitRows(mActivity, "Gift", "Meeting");
        // Upper case still finds "Old debt", so matching ignores case.
        search.setQuery("DEBT", false);
        awaitRows(mActivity, "Old debt");
        search.setQuery("", false);
        awaitRows(mActivity, ALL);
    }

    @Test
    public void adapterAfterSearchChangesTheShownRows() {
        createNotes();
        // Built without an activity, so the adapter is tested on its own.
        NoteAdapter adapter = new NoteAdapter(RuntimeEnvironment.getApplication(), null);
        // queryForAll also returns the archived Paid note, so six notes go in.
        adapter.update(mDb.getNoteDao().queryForAll());
        // "g" matches Gift and Meeting in their text.
        adapter.getFilter().filter("g");
        await(() -> adapter.getItemCount() == 2);
        // Removing while filtered drops Meeting; clearing the filter below gives five notes, so it
        // left the unfiltered list too.
        adapter.remove(1);
        assertEquals(1, adapter.getItemCount());
        assertEquals("Gift", adapter.getItem(0).getText());
        adapter.getFilter().filter("");
        await(() -> adapter.getItemCount() == 5);
        // With Meeting gone, the rest keep DAO order: Call back, Gift, Old debt, Contract, Paid.
        assertEquals("Contract", adapter.getItem(3).getText());
        adapter.clear();
        assertEquals(0, adapter.getItemCount());
        adapter.update(mDb.getNoteDao().queryForAll());
        // update shows its list only after a wait, while update with null clears at once.
        await(() -> adapter.getItemCount() == 6);
        adapter.update(null);
        assertEquals(0, adapter.getItemCount());
    }

    @Test
    public void sortByChangeDateReordersHeadersAndDates() {
        createNotes();
        start();
        toolbar().getMenu().performIdentifierAction(R.id.note_list_sort_change, 0);
        // Change dates are newest first: Call back at now-1000, Old debt at now-2000, then Gift a
        // day back; the ad still sits at position 3.
        awaitRows(mActivity, "Call back", "Old debt", "Gift", "ad", "Meeting", "Contract");
        assertEquals(Arrays.asList("Today", "Today", "Yesterday", "Earlier", "Earlier", "Earlier"), headers());
        Note old = mDb.getNoteDao().queryForEq("text", "Old debt").get(0);
        // The date column now shows the change date instead of the creation date.
        assertEquals(new Formatter(mActivity).formatDateTime(old.getChangeDate()), text(1, R.id.date));
        // The chosen sort mode is stored in preferences as 1 and the menu item is checked.
        assertEquals(1, PrefUtils.getSortModeNoteList(mActivity));
        assertTrue(toolbar().getMenu().findItem(R.id.note_list_sort_change).isChecked());
    }

    @Test
    public void tapOpensNoteAndAddStartsNewNote() {
        createNotes();
        start();
        // Row 1 is Gift; its id travels in NOTE_OBJECT.
        list().getChildAt(1).performClick();
        Intent edit = nextEdit(mActivity);
        assertEquals("Gift", mDb.getNoteDao().queryForId(edit.getStringExtra("NOTE_OBJECT")).getText());
        // The add button starts the editor without a note or contact.
        click(mActivity.findViewById(R.id.add_button));
        edit = nextEdit(mActivity);
        assertFalse(edit.hasExtra("NOTE_OBJECT"));
        assertNull(edit.getSerializableExtra("CONTACT_OBJECT"));

        // One contact's list (opened from the contacts) adds a note for that contact.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityContactNotes.class).putExtra("CONTACT_OBJECT", mAnn);
        // Ann's own list shows only her three notes, too few for an ad row.
        Activity notes = Robolectric.buildActivity(ActivityContactNotes.class, intent).setup().get();
        awaitRows(notes, "Call back", "Old debt", "Contract");
        click(notes.findViewById(R.id.add_button));
        // The editor for that list's add button gets Ann as the preset contact.
        assertEquals(mAnn, nextEdit(notes).getSerializableExtra("CONTACT_OBJECT"));
    }

    @Test
    public void noteMenuActsOnTheRightNoteBehindTheAdRow() {
        createNotes();
        start();
        // Row 3 is the ad view, so rows 4 and 5 hold Meeting and Contract.
        assertTrue(list().getChildAt(3) instanceof NativeExpressAdView);
        // The menu must act on Meeting, not the row one position earlier.
        list().getChildAt(4).performLongClick();
        menuItem("Info");
        Dialog info = dialog("info");
        assertEquals("Meeting", ((TextView) info.findViewById(R.id.text)).getText().toString());
        info.dismiss();

        // Row 5 is Contract, opened through its overflow button instead of a long press.
        list().getChildAt(5).findViewById(R.id.note_context_menu).performClick();
        menuItem("Archive");
        // Four notes left: the ad row goes too.
        awaitRows(mActivity, "Call back", "Gift", "Old debt", "Meeting");
        // Archiving stores status 1, the value the archive list shows.
        assertEquals(1, mDb.getNoteDao().queryForEq("text", "Contract").get(0).getStatus());

        list().getChildAt(1).performLongClick();
        menuItem("Delete");
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        awaitRows(mActivity, "Call back", "Old debt", "Meeting");
        Note gift = mDb.getNoteDao().queryForEq("text", "Gift").get(0);
        // Deletion is expected to set status 5 and clear the note's alarm.
        assertEquals(5, gift.getStatus());
        assertNull(gift.getAlarmDate());
    }

    @Test
    public void emptyDatabaseShowsEmptyViewThatAddsANote() {
        // No createNotes here, so mDb stays null and start does not wait for rows.
        start();
        View empty = mActivity.findViewById(R.id.emptyView);
        await(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(0, list().getAdapter().getItemCount());
        // Tapping the empty view starts a new note, like the add button.
        click(empty);
        assertFalse(nextEdit(mActivity).hasExtra("NOTE_OBJECT"));
    }

    @Test
    public void purchaseRemovesAdRowAndPlusDrawerRow() {
        createNotes();
        start();
        assertTrue(drawerIds().contains((long) FragmentDrawer.DRAWER_PLUS));
        // The flag is read when the activity is built, so a second start is needed to see its
        // effect.
        PrefUtils.setPurchased(mActivity, true);
        start();
        // Without ads the five active notes follow one another.
        awaitRows(mActivity, "Call back", "Gift", "Old debt", "Meeting", "Contract");
        assertFalse(drawerIds().contains((long) FragmentDrawer.DRAWER_PLUS));
    }

    @Test
    public void purchaseScreenAsksBillingWhichAnswersUnpaid() {
        start();
        drawer(FragmentDrawer.DRAWER_PLUS);
        // The drawer only recorded the intent; the purchase activity is built from it by hand.
        Activity purchase = Robolectric.buildActivity(ActivityPurchase.class, shadowOf(mActivity).getNextStartedActivity()).setup().get();
        assertEquals("Call Notes Plus", purchase.getTitle().toString());
        purchase.findViewById(R.id.buy).performClick();
        // The test expects billing to answer unpaid and the flag to stay off.
        assertEquals(purchase.getString(R.string.purchase_unpaid), ShadowToast.getTextOfLatestToast());
        assertFalse(PrefUtils.isPurchased(purchase));
    }

    @Test
    public void rateDialogOnBackFromTheThirdRunWhenOnline() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // The first two runs leave without the dialog.
        assertFalse(back());
        assertFalse(back());
        // The third run is offline and still gets no dialog.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(back());
        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Once back online the dialog appears; "later" allows it again on the next run.
        assertTrue(back());
        rate(R.id.rate_dialog_later);
        assertTrue(back());
        rate(R.id.rate_dialog_rate);
        // Choosing rate opens the store page, after which no dialog appears again.
        assertEquals("market://details?id=ru.fendavex.callnotelite", shadowOf(mActivity).getNextStartedActivity().getDataString());
        assertFalse(back());
        // a device without an app store
        mActivity.getSharedPreferences("apprater", 0).edit().putBoolean("dontshowagain", false).commit();
        assertTrue(back());
        // Robolectric now fails any start whose intent no activity resolves, as on a device
        // without a store; rate must still finish.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        rate(R.id.rate_dialog_rate);
    }

    // --- helpers ---

    /** One run of the main screen left with back; true when the rate dialog showed (and kept it). */
    private boolean back() {
        // Each call builds a new activity, so each counts as another run.
        start();
        mActivity.onBackPressed();
        idle();
        boolean shown = mActivity.getSupportFragmentManager().findFragmentByTag("rateDialog") != null;
        // The activity finishes exactly when no dialog was shown.
        assertEquals(!shown, mActivity.isFinishing());
        return shown;
    }

    private void rate(int buttonId) {
        dialog("rateDialog").findViewById(buttonId).performClick();
        idle();
        // Either button is expected to close the main screen.
        assertTrue(mActivity.isFinishing());
    }

    private Dialog dialog(String tag) {
        // Reads the dialog of a support DialogFragment found by its tag; fails with a cast or null
        // error if the tag is absent.
        return ((DialogFragment) mActivity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /** A click on a ButterKnife @OnClick view; idling lets its debounce enable clicks again for later tests. */
    private static void click(View view) {
        view.performClick();
        idle();
    }

    private static Intent nextEdit(Activity activity) {
        // Pops the next intent the activity started; null there would fail on getComponent.
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityNoteEdit.class.getName(), edit.getComponent().getClassName());
        return edit;
    }

    private void start() {
        mActivity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        idle();
        if (mDb != null) {
            // Rows come from a loader, so the list is empty right after setup.
            await(() -> list().getChildCount() > 0);
        }
    }

    private void drawer(long id) {
        ListView drawer = (ListView) mActivity.findViewById(R.id.drawer_list);
        // Finds the row by item id, since its position shifts when the purchase row is gone.
        int position = drawerIds().indexOf(id);
        // A ListView item click needs the child view, its position and its id.
        drawer.performItemClick(drawer.getChildAt(position), position, id);
        idle();
    }

    private List<Long> drawerIds() {
        ListView drawer = (ListView) mActivity.findViewById(R.id.drawer_list);
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < drawer.getCount(); i++) {
            // Item ids are the FragmentDrawer constants.
            ids.add(drawer.getAdapter().getItemId(i));
        }
        return ids;
    }

    /** Picks an item of the shown context menu by its title. */
    private static void menuItem(String title) {
        // The menu dialog is only found after the looper has shown it.
        idle();
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < items.getCount(); i++) {
            if (title.equals(items.getAdapter().getItem(i).toString())) {
                // Clicks every item with a matching title; the context menu's titles are expected
                // to be distinct.
                items.performItemClick(items.getChildAt(i), i, i);
            }
        }
        idle();
    }

    private Toolbar toolbar() {
        return (Toolbar) mActivity.findViewById(R.id.action_bar);
    }

    private RecyclerView list() {
        return (RecyclerView) mActivity.findViewById(R.id.recyclerView);
    }

    private String text(int row, int id) {
        return ((TextView) list().getChildAt(row).findViewById(id)).getText().toString();
    }

    /** The sticky header title each shown row falls under. */
    private List<String> headers() {
        // The sticky-header decoration is expected to be the first one added to the list.
        StickyRecyclerHeadersDecoration decoration = (StickyRecyclerHeadersDecoration) list().getItemDecorationAt(0);
        List<String> headers = new ArrayList<>();
        for (int i = 0; i < list().getChildCount(); i++) {
            // Counts over shown children only, ad row included.
            headers.add(((TextView) decoration.getHeaderView(list(), i).findViewById(R.id.title)).getText().toString());
        }
        return headers;
    }

    /** Waits for the shown rows' texts ("ad" for the ad row). */
    private static void awaitRows(Activity activity, String... expected) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        await(() -> rows(list).equals(Arrays.asList(expected)));
        // Repeats the check so a timeout fails with both lists in the message.
        assertEquals(Arrays.asList(expected), rows(list));
    }

    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = (TextView) list.getChildAt(i).findViewById(R.id.text);
            // The ad view has no text field, so it is reported as "ad".
            rows.add(text == null ? "ad" : text.getText().toString());
        }
        return rows;
    }

    /** Runs the main looper until the loaders' and filters' background work has come back. */
    private static void await(BooleanSupplier done) {
        // Up to 300 rounds of 10 ms, about three seconds; on timeout it returns quietly and the
        // caller's assert reports the failure.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            try {
                // Sleeping gives background threads time; idling then delivers the results they
                // posted to the main looper.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Note note(Contact contact, String text, long created, long changed, int status) {
        Note note = new Note();
        note.setText(text);
        note.setContact(contact);
        note.setCreateDate(created);
        note.setChangeDate(changed);
        note.setStatus(status);
        // Save is expected to fill in the note id used by later lookups.
        mDb.getNoteDao().save(note);
        return note;
    }

    /** Two contacts; five active notes (one with an alarm) and one archived. */
    private void createNotes() {
        mDb = CallNotesApp.getAppComponent().getDataBaseHelper();
        // Ann is kept in a field because later tests rename her or pass her to
        // ActivityContactNotes.
        mAnn = new Contact("Ann", "+100");
        Contact bob = new Contact("Bob", "+200");
        mDb.getContactDao().save(mAnn);
        mDb.getContactDao().save(bob);
        long now = System.currentTimeMillis();
        note(mAnn, "Call back", now - 1000, now - 1000, 0);
        Note gift = note(bob, "Gift", now - DAY, now - DAY, 0);
        // The alarm is set after the first save, so a second save stores it.
        gift.setAlarmDate(now + DAY);
        mDb.getNoteDao().save(gift);
        // Created two months ago but changed two seconds back, so it moves up when sorting by
        // change date.
        note(mAnn, "Old debt", now - 60 * DAY, now - 2000, 0);
        note(bob, "Meeting", now - 61 * DAY, now - 61 * DAY, 0);
        note(mAnn, "Contract", now - 62 * DAY, now - 62 * DAY, 0);
        // Status 1 keeps Paid out of the main list and in the archive.
        note(bob, "Paid", now - 63 * DAY, now - 63 * DAY, 1);
    }
}
