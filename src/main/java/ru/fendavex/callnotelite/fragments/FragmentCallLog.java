/*
 * Shows the phone call log in a list with sticky headers and hands a tapped contact to a
 * registered picker. On view creation it binds views, wires the adapter, then checks the call log
 * read permission. Once that permission is granted, either directly or through the permission
 * callback, it starts a loader. The loader's results fill the adapter and switch the progress and
 * empty views. Filtering is delegated to the adapter, and selected contacts are completed through
 * ContactHelper before being passed on.
 */
package ru.fendavex.callnotelite.fragments;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.util.List;

import javax.inject.Inject;

import ru.fendavex.callnotelite.CallLogLoader;
import ru.fendavex.callnotelite.CallLogModel;
import ru.fendavex.callnotelite.CallNotesApp;
import ru.fendavex.callnotelite.OnContactSelectListener;
import ru.fendavex.callnotelite.R;
import ru.fendavex.callnotelite.adapters.CallLogAdapter;
import ru.fendavex.callnotelite.database.ContactHelper;
import ru.fendavex.callnotelite.database.models.Contact;
import ru.fendavex.callnotelite.formatter.IFormatter;
import ru.fendavex.core.Logger;

/**
 * Фрагмент отображения журнала звонков телефона
 */
public class FragmentCallLog extends BaseFragment implements LoaderManager.LoaderCallbacks<List<CallLogModel>>, Filterable, ContactPickerListener, CallLogAdapter.OnActionListener {

    private static final Logger log = Logger.get(FragmentCallLog.class);

    /**
     * Request code for the call log permission, routed back through onRequestPermissionsResult.
     */
    private static final int PERMISSIONS_REQUEST_PHONE = 20;

    @Bind(R.id.recyclerView)
    protected RecyclerView mRecyclerView;

    @Bind(R.id.emptyView)
    protected View mEmptyView;

    @Bind(R.id.progressView)
    protected View mProgressView;

    /**
     * Created in onCreateView; it also serves as the filter and sticky header source.
     */
    private CallLogAdapter mCallLogAdapter;

    @Inject
    IFormatter mFormatter;

    /**
     * Set by the host through setContactSelectListener; may stay null.
     */
    private OnContactSelectListener onContactSelectListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection happens here, before onCreateView reads mFormatter to build the adapter.
        CallNotesApp.getAppComponent().inject(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_calls, container, false);
        ButterKnife.bind(this, view);
        mCallLogAdapter = new CallLogAdapter(getActivity(), mFormatter);
        mCallLogAdapter.setOnActionListener(this);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mCallLogAdapter);

        // Add floating header
        StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(mCallLogAdapter);
        // The headers are drawn from the same adapter that supplies the rows.
        mRecyclerView.addItemDecoration(headersDecor);

        registerForContextMenu(mRecyclerView);
        // Runs last because the loader callback touches mProgressView, which must already be
        // bound.
        checkPermission();
        return view;
    }

    /**
     * Only a granted phone request starts loader 0; a denial loads nothing.
     */
    private void permissionGranted(int permission, boolean granted) {
        log.debug("permissionGranted [%d:%b]", permission, granted);
        switch (permission) {
            case PERMISSIONS_REQUEST_PHONE: {
                if (granted)
                    getLoaderManager().initLoader(0, null, this);
                break;
            }
        }
    }

    private void checkPermission() {
        log.debug("checkPermission");
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
            String[] permissions = {Manifest.permission.READ_CALL_LOG};
            // The answer arrives asynchronously in onRequestPermissionsResult.
            requestPermissions(permissions, PERMISSIONS_REQUEST_PHONE);
        } else {
            permissionGranted(PERMISSIONS_REQUEST_PHONE, true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST_PHONE: {
                // An empty result array, as when the request is interrupted, counts as a denial.
                permissionGranted(PERMISSIONS_REQUEST_PHONE,  (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED));
                break;
            }
            default:
                // Other request codes go to the base class unchanged.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public Loader<List<CallLogModel>> onCreateLoader(int id, Bundle args) {
        // The progress view is shown when the loader is created and hidden in onLoadFinished.
        mProgressView.setVisibility(View.VISIBLE);
        return new CallLogLoader(getActivity());
    }

    @Override
    public void onLoadFinished(Loader<List<CallLogModel>> loader, List<CallLogModel> data) {
        mCallLogAdapter.update(data);
        mProgressView.setVisibility(View.GONE);
        // A null or empty result shows the empty view; the adapter is updated with the same value
        // either way.
        mEmptyView.setVisibility(data == null || data.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onLoaderReset(Loader<List<CallLogModel>> loader) {
    }

    /**
     * Reads the contact from the adapter item at the given list position.
     */
    public Contact getContact(int position) {
        return mCallLogAdapter.getItem(position).getContact();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public Filter getFilter() {
        // Returns null until onCreateView has created the adapter.
        return mCallLogAdapter != null ? mCallLogAdapter.getFilter() : null;
    }

    @Override
    public void setContactSelectListener(OnContactSelectListener listener) {
        this.onContactSelectListener = listener;
    }

    @Override
    public void onContactClick(Contact contact) {
        log.debug("onContactClick [%s]", contact);
        // Taps are ignored when no picker listener is registered; otherwise the contact is
        // completed by ContactHelper before being delivered.
        if (onContactSelectListener != null) {
            Contact filledContact = ContactHelper.fill(getActivity(), contact);
            onContactSelectListener.onContactSelect(filledContact);
        }
    }

    @Override
    public void onMenuClick(Contact contact) {

    }
}
