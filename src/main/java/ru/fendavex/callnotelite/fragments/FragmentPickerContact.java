/*
 * Shows a list of contacts of one type, INNER or REGULAR, taken from the arguments given at
 * creation. onCreateView builds the adapter and list, then checks the read-contacts permission.
 * The loader starts only once that permission is granted, and onLoadFinished sorts the result by
 * name and hands it to the adapter. A tap is passed to the select listener. A long press opens a
 * context menu to call, add a note, edit or delete; deleting removes the contact's notes and the
 * contact from the database, then reloads the list.
 */
package ru.fendavex.callnotelite.fragments;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import ru.fendavex.callnotelite.CallNotesApp;
import ru.fendavex.callnotelite.OnContactSelectListener;
import ru.fendavex.callnotelite.R;
import ru.fendavex.callnotelite.activities.ActivityContactEdit;
import ru.fendavex.callnotelite.activities.ActivityNoteEdit;
import ru.fendavex.callnotelite.adapters.ContactAdapter;
import ru.fendavex.callnotelite.database.ContactHelper;
import ru.fendavex.callnotelite.database.DataBaseHelper;
import ru.fendavex.callnotelite.database.models.Contact;
import ru.fendavex.callnotelite.loaders.ContactInnerLoader;
import ru.fendavex.callnotelite.loaders.ContactRegularLoader;
import ru.fendavex.callnotelite.widgets.ContextMenuRecyclerView;
import ru.fendavex.core.Logger;

public class FragmentPickerContact extends BaseFragment
        implements LoaderManager.LoaderCallbacks<List<Contact>>,
        Filterable,
        ContactPickerListener, ContactAdapter.OnActionListener {

    private static final Logger log = Logger.get(FragmentPickerContact.class);

    /**
     * Request code that lets onRequestPermissionsResult match the answer to the request made in
     * checkPermission.
     */
    private static final int PERMISSIONS_REQUEST_READ_CONTACTS = 30;

    private ContactAdapter mContactAdapter;

    @Bind(R.id.recyclerView)
    protected RecyclerView mRecyclerView;

    @Bind(R.id.emptyView)
    protected View mEmptyView;

    @Bind(R.id.progressView)
    protected View mProgressView;

    @Inject
    DataBaseHelper mDataBaseHelper;

    public static final String ARG_CONTACT_TYPE = "ARG_CONTACT_TYPE";
    /**
     * Set once in onCreate from the arguments. It picks which loader runs and whether the edit
     * item shows in the context menu.
     */
    private ContactType mType;


    public enum ContactType {
        INNER,
        REGULAR
    }

    /**
     * Null until one of the two setters runs; while it is null, contact taps are ignored.
     */
    private OnContactSelectListener onContactSelectListener;

    public void setOnContactSelectListener(OnContactSelectListener onContactSelectListener) {
        this.onContactSelectListener = onContactSelectListener;
    }

    /**
     * Instances should come from here, because onCreate reads the type back from the arguments.
     * Arguments are restored by the framework when the fragment is recreated, so the type is kept.
     */
    public static FragmentPickerContact getInstance(ContactType type) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_CONTACT_TYPE, type);

        FragmentPickerContact fragment = new FragmentPickerContact();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fills mDataBaseHelper before any deletion dialog can use it.
        CallNotesApp.getAppComponent().inject(this);

        mType = (ContactType) getArguments().get(ARG_CONTACT_TYPE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_contact, container, false);
        // Must run before the next lines, which use mRecyclerView.
        ButterKnife.bind(this, view);


        mContactAdapter = new ContactAdapter(getActivity());
        mContactAdapter.setOnActionListener(this);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mContactAdapter);
        // The decoration reads header data from the same adapter that supplies the rows.
        mRecyclerView.addItemDecoration(new StickyRecyclerHeadersDecoration(mContactAdapter));

        // Makes a long press on a row call onCreateContextMenu and then onContextItemSelected.
        registerForContextMenu(mRecyclerView);

        // Runs on every view creation. It either starts loading at once, or leaves it to
        // onRequestPermissionsResult after the user answers.
        checkPermission();

        return view;
    }

    /**
     * Single place where loading starts, always with loader id 0. initLoader reuses a live loader
     * with that id, so a repeat call does not reload. If access is denied, no loader is created
     * and the list stays empty.
     */
    private void permissionGranted(int requestCode, boolean permissionGranted) {
        log.debug("permissionGranted [%d:%b]", requestCode, permissionGranted);
        switch (requestCode) {
            case PERMISSIONS_REQUEST_READ_CONTACTS:
                if (permissionGranted) {
                    getLoaderManager().initLoader(0, null, this);
                }
                break;
        }
    }

    private void checkPermission() {
        log.debug("checkPermission");
        int permissionCheck = ContextCompat.checkSelfPermission(
                getActivity(), Manifest.permission.READ_CONTACTS
        );

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            // Asking through the fragment sends the answer to this fragment's
            // onRequestPermissionsResult.
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS},
                    PERMISSIONS_REQUEST_READ_CONTACTS);
        } else {
            permissionGranted(PERMISSIONS_REQUEST_READ_CONTACTS, true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        log.debug("onRequestPermissionsResult [%d]", requestCode);

        switch (requestCode) {
            case PERMISSIONS_REQUEST_READ_CONTACTS:
                // Only one permission is requested, so only the first result is checked. An empty
                // result array, as from an interrupted request, counts as denied.
                boolean permissionGranted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                permissionGranted(requestCode, permissionGranted);
                break;

            default:
                // Codes this fragment did not issue are passed to the base class.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onContactClick(Contact contact) {
        log.debug("onContactClick [%s]", contact);
        if (onContactSelectListener != null) {
            onContactSelectListener.onContactSelect(contact);
        }
    }

    @Override
    public void onMenuClick(Contact contact) {
    }

    @Override
    public Loader<List<Contact>> onCreateLoader(int id, Bundle args) {
        // Shown here and hidden in onLoadFinished, so it stays visible only while a load runs.
        mProgressView.setVisibility(View.VISIBLE);
        // Only INNER gets ContactInnerLoader; any other value, including a null type, gets
        // ContactRegularLoader.
        return mType == ContactType.INNER ?
                new ContactInnerLoader(getActivity())
                : new ContactRegularLoader(getActivity());
    }

    @Override
    public void onLoadFinished(Loader<List<Contact>> loader, List<Contact> data) {
        // Sorts in place by name. A null result skips sorting but is still passed to the adapter.
        if (data != null) {
            Collections.sort(data, Contact.sNameComparator);
        }

        mContactAdapter.update(data);

        mProgressView.setVisibility(View.GONE);
        // The empty view shows for a null or empty list: 0 contacts makes it visible, 3 hides it.
        mEmptyView.setVisibility((data == null || data.isEmpty()) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    @Override
    public void setContactSelectListener(OnContactSelectListener contactSelectListener) {
        onContactSelectListener = contactSelectListener;
    }

    private Contact getContact(int position) {
        // The position counts in the adapter's current, possibly filtered, item order.
        return mContactAdapter.getItem(position);
    }

    @Override
    public Filter getFilter() {
        // Returns null until onCreateView has built the adapter.
        return mContactAdapter != null ? mContactAdapter.getFilter() : null;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        getActivity().getMenuInflater().inflate(R.menu.contact_list_context_menu, menu);
        MenuItem menuItem = menu.findItem(R.id.menu_edit);
        // Editing is offered only for INNER contacts.
        menuItem.setVisible(mType == ContactType.INNER);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // Returning false when this fragment is not the one in view lets another fragment in the
        // activity handle the same menu selection.
        if (!getUserVisibleHint()) {
            return false;
        }

        boolean result = true;
        // The menu info carries the adapter position of the row that was long-pressed.
        ContextMenuRecyclerView.RecyclerContextMenuInfo info
                = (ContextMenuRecyclerView.RecyclerContextMenuInfo) item.getMenuInfo();
        Contact contact = getContact(info.position);
        switch (item.getItemId()) {
            case R.id.menu_call:
                ContactHelper.callToContact(getActivity(), contact);
                break;

            case R.id.menu_new_note:
                Intent newNoteIntent = new Intent(getActivity(), ActivityNoteEdit.class);
                // Both editor screens receive the contact under the same "CONTACT_OBJECT" extra
                // key.
                newNoteIntent.putExtra("CONTACT_OBJECT", contact);

                startActivity(newNoteIntent);
                break;

            case R.id.menu_edit:
                Intent editContactIntent = new Intent(getActivity(), ActivityContactEdit.class);
                editContactIntent.putExtra("CONTACT_OBJECT", contact);

                startActivity(editContactIntent);
                break;

            case R.id.menu_delete:
                showRemoveDialog(contact);
                break;

            default:
                // Ids not handled here go to the base class, which decides the result.
                result = super.onContextItemSelected(item);
        }

        return result;
    }

    /**
     * Asks for confirmation; only the positive button deletes, and cancel just closes the dialog.
     */
    private void showRemoveDialog(final Contact contact) {
        AlertDialog alertDialog = new AlertDialog.Builder(getContext())
                .setTitle(R.string.contact_list_view_remove_dialog_title)
                .setMessage(R.string.contact_list_view_remove_dialog_message)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // A phone contact comes without the id it is stored under.
                        mDataBaseHelper.getContactDao().refreshId(contact);
                        // Runs after refreshId, so getId returns the stored id. Notes go first so
                        // that none are left pointing at a removed contact.
                        mDataBaseHelper.getNoteDao().deleteByContact(contact.getId());
                        mDataBaseHelper.getContactDao().deleteById(contact.getId());

                        // restartLoader rather than initLoader, because initLoader would return
                        // the old results that still include the deleted contact.
                        FragmentPickerContact.this.getLoaderManager().restartLoader(0, null, FragmentPickerContact.this);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();

        alertDialog.show();
    }

}
