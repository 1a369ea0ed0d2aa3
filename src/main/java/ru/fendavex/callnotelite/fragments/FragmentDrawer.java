/*
 * Builds the app's navigation drawer and reports which entry the user taps. onCreate fills a list
 * of DrawerItem entries, onCreateView shows them in a ListView through DrawerAdapter, and a tap
 * passes the entry's constant id to the host activity, which must implement
 * OnFragmentDrawerListener. onAttach stores the host as that listener and registers for default
 * shared-preference changes; onDetach clears the listener and unregisters. The click handler gets
 * the constant rather than the row position because DrawerAdapter.getItemId returns each entry's
 * mId.
 */
package ru.fendavex.callnotelite.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import ru.fendavex.callnotelite.R;
import ru.fendavex.callnotelite.utils.PrefUtils;

public class FragmentDrawer extends Fragment implements AdapterView.OnItemClickListener {

	/**
	 * These ids are the values onSelectItem receives; they don't match row order, since
	 * DRAWER_ALARM (7) is shown in the second row.
	 */
	public static final int DRAWER_NOTES = 1;
	public static final int DRAWER_CONTACTS = 2;
	public static final int DRAWER_ARCHIVE = 3;
	public static final int DRAWER_SETTING = 4;
	public static final int DRAWER_ABOUT = 5;
	public static final int DRAWER_PLUS = 6;
	public static final int DRAWER_ALARM = 7;
    public static final int DRAWER_ACCOUNT = 8;
    public static final int DRAWER_SYNC = 9;

	public interface OnFragmentDrawerListener{
		void onSelectItem(int itemId);
	}

    private OnFragmentDrawerListener mListener;
    private AdView mAdView;
    private List<DrawerItem> mAdapterItems = new ArrayList<>();

    /**
     * Any change in the default shared preferences calls updateSyncStat. SharedPreferences does
     * not hold its listeners strongly, so keeping this one in a field keeps it registered.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener mPrefsListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            updateSyncStat();
        }
    };

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Adding order is display order: row 0 is notes, row 1 alarms, row 2 contacts, and so on.
        mAdapterItems.add(new DrawerItem(DRAWER_NOTES, R.string.all_notes, R.string.ic_notes, R.color.blue));
        mAdapterItems.add(new DrawerItem(DRAWER_ALARM, R.string.alarms, R.string.ic_notif_1, R.color.blue));
        mAdapterItems.add(new DrawerItem(DRAWER_CONTACTS, R.string.contact_contacts, R.string.ic_conts, R.color.blue));
        mAdapterItems.add(new DrawerItem(DRAWER_ARCHIVE, R.string.archive, R.string.ic_arch, R.color.drawer_icon_color_secondary));
        mAdapterItems.add(new DrawerItem(DRAWER_SETTING, R.string.settings, R.string.ic_settings, R.color.drawer_icon_color_secondary));
        mAdapterItems.add(new DrawerItem(DRAWER_ABOUT, R.string.about, R.string.ic_info, R.color.drawer_icon_color_secondary));
        // Whether the upgrade entry appears is decided once, when the fragment is created.
        if(!PrefUtils.isPurchased(getActivity())){
            mAdapterItems.add(new DrawerItem(DRAWER_PLUS, R.string.app_name_plus, R.string.ic_info, R.color.drawer_icon_color_primary));
        }
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.drawer, container, false);
        mAdView = (AdView) view.findViewById(R.id.adView);

		ListView list = (ListView) view.findViewById(R.id.drawer_list);
		// The adapter wraps mAdapterItems itself, so rows follow the list built in onCreate.
		list.setAdapter(new DrawerAdapter(getActivity(), mAdapterItems));
		list.setOnItemClickListener(this);

        updateSyncStat();

        initAds();

		return view;
	}

    private void updateSyncStat() {
    }

    private void initAds() {
        if(!PrefUtils.isPurchased(getActivity())){
        }
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The listener is null before onAttach and after onDetach, so taps in that window are
		// ignored.
		if(mListener != null){
			// The id comes from DrawerAdapter.getItemId, so tapping row 2 sends 2
			// (DRAWER_CONTACTS) and row 1 sends 7 (DRAWER_ALARM); the cast to int loses nothing
			// for these small constants.
			mListener.onSelectItem((int)id);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// A host that doesn't implement the interface fails here, with a message naming that
		// activity.
		try{
			mListener = (OnFragmentDrawerListener) activity;
		} catch (ClassCastException e){
			throw new ClassCastException(activity.toString() + " must implement OnFragmentDrawerListener");
		}

        //Set listener to track shared prefs changes
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        prefs.registerOnSharedPreferenceChangeListener(mPrefsListener);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mListener = null;

        //Unregister prefs change listener
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        prefs.unregisterOnSharedPreferenceChangeListener(mPrefsListener);
	}

	/**
	 * Passes 0 as the layout resource to the base class because getView inflates drawer_item
	 * itself.
	 */
	private class DrawerAdapter extends ArrayAdapter<DrawerItem> {
		LayoutInflater mInflater;

		DrawerAdapter(Context context, List<DrawerItem> objects) {
			super(context, 0, objects);
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row view is reused; only a new row is inflated.
			if(convertView == null){
				convertView = mInflater.inflate(R.layout.drawer_item, parent, false);
			}
			
			// The icon is a TextView given a string resource, and its colour resource is resolved
			// through the fragment's resources.
			DrawerItem item = getItem(position);
			((TextView)convertView.findViewById(R.id.drawer_caption)) .setText(item.mCaptionResource);
			((TextView)convertView.findViewById(R.id.drawer_icon)).setText(item.mIconResource);
			((TextView)convertView.findViewById(R.id.drawer_icon)).setTextColor(getResources().getColor(item.mIconColorResource));

			return convertView;
		}

		@Override
		public long getItemId(int position) {
			// Gives each row its drawer constant as its id, which the click handler forwards.
			return getItem(position).mId;
		}
	}

	/**
	 * Holds one drawer entry: its constant id plus resource ids for caption, icon text and icon
	 * colour.
	 */
	public static class DrawerItem{
		int mId;
		int mCaptionResource;
		int mIconResource;
		int mIconColorResource;

		DrawerItem(int id, int caption, int icon, int iconColor) {
			mId = id;
			mCaptionResource = caption;
			mIconResource = icon;
			mIconColorResource = iconColor;
		}		
	}

}
