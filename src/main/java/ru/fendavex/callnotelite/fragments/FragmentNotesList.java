/*
 * Shows a list of notes and lets the user open, add, archive or delete them. onCreate reads the
 * mode or contact from the arguments. onCreateView builds a NoteAdapter, wraps it in an
 * AdRecyclerAdapter when ads are on, and starts loader 0. onCreateLoader picks AlarmLoader or
 * NoteLoader by mode, and onLoadFinished sorts the result newest first before passing it to the
 * adapter. Because the ad wrapper shifts positions, every lookup from a list position to a note or
 * header goes through getRealPosition. Archive and delete change the note's status, clear its
 * alarm, mark it dirty and save it.
 */
package ru.fendavex.callnotelite.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import ru.fendavex.callnotelite.CallNoteConfig;
import ru.fendavex.callnotelite.CallNotesApp;
import ru.fendavex.callnotelite.R;
import ru.fendavex.callnotelite.activities.ActivityNoteEdit;
import ru.fendavex.callnotelite.adapters.AdRecyclerAdapter;
import ru.fendavex.callnotelite.adapters.NoteAdapter;
import ru.fendavex.callnotelite.database.DataBaseHelper;
import ru.fendavex.callnotelite.database.models.Contact;
import ru.fendavex.callnotelite.database.models.Note;
import ru.fendavex.callnotelite.formatter.IFormatter;
import ru.fendavex.callnotelite.loaders.AlarmLoader;
import ru.fendavex.callnotelite.loaders.NoteLoader;
import ru.fendavex.callnotelite.utils.PrefUtils;
import ru.fendavex.callnotelite.widgets.ContextMenuRecyclerView;
import ru.fendavex.core.Logger;

/**
 * List of notes: all active ones, the ones with an alarm, the archive, or one contact's notes.
 * The loaders reload it on every RefreshEvent.
 */
public class FragmentNotesList extends BaseFragment implements LoaderManager.LoaderCallbacks<List<Note>>,
        NoteAdapter.OnActionListener {

    private static final Logger log = Logger.get(FragmentNotesList.class);

    /**
     * Stored under ARG_MODE; onCreateLoader treats every value other than MODE_ALARM and
     * MODE_ARCHIVE like MODE_ALL.
     */
    public static final int MODE_ALL = 0;
    public static final int MODE_ALARM = 1;
    public static final int MODE_ARCHIVE = 2;

    private static final String ARG_MODE = "ARG_MODE";
    private static final String ARG_CONTACT = "ARG_CONTACT";

    /**
     * These three stay null until onCreate runs inject; onCreateView and save rely on them.
     */
    @Inject
    DataBaseHelper mDataBaseHelper;

    @Inject
    IFormatter mFormatter;

    @Inject
    CallNoteConfig mCallNoteConfig;

    @Bind(R.id.recyclerView)
    protected RecyclerView mRecyclerView;

    @Bind(R.id.emptyView)
    protected View mEmptyView;

    /**
     * Set in onCreateView before the loader is started, so every loader callback finds it.
     */
    private NoteAdapter mNoteAdapter;
    /**
     * Null when ads are off; list positions then equal NoteAdapter positions.
     */
    @Nullable
    private AdRecyclerAdapter mAdRecyclerAdapter;

    private int mMode;
    /**
     * Null for the mode lists; passed unchanged to the loaders and to the edit screen.
     */
    @Nullable
    private Contact mContact;

    /**
     * Leaves ARG_CONTACT unset, so mContact ends up null.
     */
    public static FragmentNotesList newInstance(int mode) {
        Bundle args = new Bundle();
        args.putInt(ARG_MODE, mode);
        FragmentNotesList fragment = new FragmentNotesList();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * putSerializable needs Contact to be Serializable; no ARG_MODE is stored.
     */
    public static FragmentNotesList newInstance(Contact contact) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_CONTACT, contact);
        FragmentNotesList fragment = new FragmentNotesList();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onCreateView, which reads mFormatter and mCallNoteConfig.
        CallNotesApp.getAppComponent().inject(this);
        setHasOptionsMenu(true);

        // A contact's list has no mode argument and shows its active notes.
        mMode = getArguments().getInt(ARG_MODE, MODE_ALL);
        // getSerializable returns null when the key is absent, so the cast yields null for the
        // mode lists.
        mContact = (Contact) getArguments().getSerializable(ARG_CONTACT);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notes_list, container, false);
        ButterKnife.bind(this, view);

        mNoteAdapter = new NoteAdapter(getActivity(), mFormatter);
        mNoteAdapter.setOnActionListener(this);
        // Only the archive mode passes true.
        mNoteAdapter.setTintArchive(mMode == MODE_ARCHIVE);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // With ads, the RecyclerView holds the wrapper, whose positions include the ad row and
        // differ from NoteAdapter's.
        if (mCallNoteConfig.isShowAds()) {
            mAdRecyclerAdapter = new AdRecyclerAdapter(mNoteAdapter);
            mRecyclerView.setAdapter(mAdRecyclerAdapter);
        } else {
            mRecyclerView.setAdapter(mNoteAdapter);
        }
        // The decoration asks HeadersAdapter, not NoteAdapter, so header ids are read at
        // NoteAdapter positions rather than list positions.
        mRecyclerView.addItemDecoration(new StickyRecyclerHeadersDecoration(new HeadersAdapter()));

        // Long presses then call onCreateContextMenu, which casts the menu info to
        // RecyclerContextMenuInfo, so the layout's recyclerView must be a ContextMenuRecyclerView.
        registerForContextMenu(mRecyclerView);
        // initLoader reuses an existing loader with id 0 after a configuration change instead of
        // building a new one; restartLoader in onOptionsItemSelected forces a fresh one.
        getLoaderManager().initLoader(0, null, this);
        return view;
    }

    @Override
    public Loader<List<Note>> onCreateLoader(int id, Bundle args) {
        switch (mMode) {
            case MODE_ALARM:
                return new AlarmLoader(getActivity(), mContact);
            case MODE_ARCHIVE:
                // The third argument is 1 for the archive and 0 otherwise, the same numbers Note
                // uses for archived and active status.
                return new NoteLoader(getActivity(), mContact, 1);
            default:
                return new NoteLoader(getActivity(), mContact, 0);
        }
    }

    @Override
    public void onLoadFinished(Loader<List<Note>> loader, List<Note> data) {
        // A null result logs size 0, leaves the list without items and shows the empty view.
        log.debug("onLoadFinished [%d]", data != null ? data.size() : 0);
        if (data != null) {
            // Newest first by the date the headers group by.
            final boolean byCreateDate = PrefUtils.getSortModeNoteList(getActivity()) == 0;
            Collections.sort(data, new Comparator<Note>() {
                @Override
                public int compare(Note lhs, Note rhs) {
                    // rhs is compared with lhs so the order is descending: with lhs created at
                    // 1000 and rhs at 2000, compare returns 1, so the note from 2000 comes first.
                    return byCreateDate
                            ? Long.valueOf(rhs.getCreateDate()).compareTo(lhs.getCreateDate())
                            : Long.valueOf(rhs.getChangeDate()).compareTo(lhs.getChangeDate());
                }
            });
        }
        mNoteAdapter.update(data);
        // The empty view also acts as an add button, since the binder wires it to onAddClick.
        mEmptyView.setVisibility(data == null || data.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onLoaderReset(Loader<List<Note>> loader) {
    }

    @OnClick({R.id.emptyView, R.id.add_button})
    void onAddClick() {
        // mContact is null outside a contact's list.
        ActivityNoteEdit.start(getActivity(), mContact, 0);
    }

    @Override
    public void onNoteClick(Note note) {
        log.debug("onNoteClick [%s]", note.getId());
        ActivityNoteEdit.start(getActivity(), note, 0);
    }

    @Override
    public void onMenuClick(Note note) {
        // The menu button opens the same context menu as a long press on the note's row.
        for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
            View child = mRecyclerView.getChildAt(i);
            int position = mRecyclerView.getChildAdapterPosition(child);
            // Only attached rows are searched, so nothing opens if the note has scrolled out of
            // view; NO_POSITION rows are skipped, and notes are matched by reference, not by id.
            if (position != RecyclerView.NO_POSITION && getNote(position) == note) {
                child.showContextMenu();
                break;
            }
        }
    }

    /**
     * Maps a position of the list, which may hold the ad row, to one of the note adapter.
     */
    private int getRealPosition(int position) {
        return mAdRecyclerAdapter != null ? mAdRecyclerAdapter.getRealPosition(position) : position;
    }

    private Note getNote(int position) {
        return mNoteAdapter.getItem(getRealPosition(position));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The same search item as on the contacts screen.
        inflater.inflate(R.menu.activity_contact_list, menu);
        // The search text filters the NoteAdapter on every change; submitting is consumed and does
        // nothing more.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return true;
            }

            @Override
            public boolean onQueryTextChange(String filter) {
                mNoteAdapter.getFilter().filter(filter);
                return true;
            }
        });

        // The sort items are added in code inside group note_list_sort; any stored value other
        // than 0 checks the change-date item, matching the comparator's test.
        int sortMode = PrefUtils.getSortModeNoteList(getActivity());
        menu.add(R.id.note_list_sort, R.id.note_list_sort_create, Menu.NONE, R.string.note_list_sort_create)
                .setChecked(sortMode == 0);
        menu.add(R.id.note_list_sort, R.id.note_list_sort_change, Menu.NONE, R.string.note_list_sort_change)
                .setChecked(sortMode != 0);
        // exclusive set to true makes the pair behave as radio buttons, one checked at a time.
        menu.setGroupCheckable(R.id.note_list_sort, true, true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.note_list_sort_create:
                // 0 selects the create date and 1 the change date, the values onLoadFinished and
                // onCreateOptionsMenu test.
                PrefUtils.setSortModeNoteList(getActivity(), 0);
                break;
            case R.id.note_list_sort_change:
                PrefUtils.setSortModeNoteList(getActivity(), 1);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        // Android does not toggle a checkable menu item by itself, so the new choice is checked
        // here.
        item.setChecked(true);
        // A new load sorts the notes and their headers by the chosen date.
        getLoaderManager().restartLoader(0, null, this);
        return true;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // The menu info holds a list position, which getNote maps past the ad row before reading
        // the adapter.
        Note note = getNote(((ContextMenuRecyclerView.RecyclerContextMenuInfo) menuInfo).position);
        menu.add(Menu.NONE, R.id.note_list_info, Menu.NONE, R.string.note_list_info);
        // Archive is hidden for a note that is already archived; info and delete are always
        // offered.
        menu.add(Menu.NONE, R.id.note_list_archive, Menu.NONE, R.string.archive).setVisible(!note.isArchive());
        menu.add(Menu.NONE, R.id.note_list_delete, Menu.NONE, R.string.delete);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.note_list_info:
                // Each branch looks the note up again from the item's menu info, since the menu
                // keeps no reference to the Note found in onCreateContextMenu.
                FragmentInfo.getInstance(getNote(item).getId()).show(getFragmentManager(), "info");
                break;
            case R.id.note_list_archive: {
                Note note = getNote(item);
                note.setArchiveStatus();
                save(note);
                break;
            }
            case R.id.note_list_delete:
                confirmDelete(getNote(item));
                break;
            default:
                // Items this menu did not add go to the default handling.
                result = super.onContextItemSelected(item);
        }
        return result;
    }

    private Note getNote(MenuItem item) {
        return getNote(((ContextMenuRecyclerView.RecyclerContextMenuInfo) item.getMenuInfo()).position);
    }

    /**
     * Delete is soft, as on the edit screen: the note is marked deleted and saved.
     */
    private void confirmDelete(final Note note) {
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.dialog_delete_note)
                .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Only the positive button deletes; the negative button has no listener
                        // and just closes the dialog.
                        note.setDeletedStatus();
                        save(note);
                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .create()
                .show();
    }

    /**
     * A note leaving the list loses its alarm, so no reminder comes for it; dirty sends the change
     * with the next sync.
     */
    private void save(Note note) {
        // The alarm is cleared before the write, so the stored row has no alarm date and setAlert
        // afterwards sees the same cleared note.
        note.setAlarmDate(null);
        note.setDirty(true);
        mDataBaseHelper.getNoteDao().save(note);
        CallNotesApp.getAppComponent().getNoteUtils().setAlert(note);
    }

    /**
     * The note adapter's headers for the positions of the list, which may hold the ad row.
     */
    @SuppressWarnings("unchecked")
    private class HeadersAdapter implements StickyRecyclerHeadersAdapter {

        @Override
        public long getHeaderId(int position) {
            // Each list position is mapped to its NoteAdapter position before the header id is
            // read.
            return mNoteAdapter.getHeaderId(getRealPosition(position));
        }

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            return mNoteAdapter.onCreateHeaderViewHolder(parent);
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((StickyRecyclerHeadersAdapter) mNoteAdapter).onBindHeaderViewHolder(holder, getRealPosition(position));
        }

        @Override
        public int getItemCount() {
            // Counts the adapter actually set on the RecyclerView, ad row included, so the
            // decoration covers every list position.
            return mRecyclerView.getAdapter().getItemCount();
        }
    }
}
