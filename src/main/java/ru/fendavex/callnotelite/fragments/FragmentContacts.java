/*
 * Hosts a three-page contacts screen (call log, in-app contacts, all contacts) in a ViewPager
 * under a tab strip, with a button that opens the contact editor. Text typed in the menu's search
 * field goes to every page that is Filterable, and it is remembered so pages built later get it
 * too. Each page gets this fragment as its selection listener. A selected contact either opens its
 * notes or, in select mode, is handed back to the target fragment.
 */
package ru.fendavex.callnotelite.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.astuetz.PagerSlidingTabStrip;

import java.util.List;

import javax.inject.Inject;

import ru.fendavex.callnotelite.CallNotesApp;
import ru.fendavex.callnotelite.OnContactSelectListener;
import ru.fendavex.callnotelite.R;
import ru.fendavex.callnotelite.activities.ActivityContactEdit;
import ru.fendavex.callnotelite.activities.ActivityContactNotes;
import ru.fendavex.callnotelite.database.DataBaseHelper;
import ru.fendavex.callnotelite.database.models.Contact;
import ru.fendavex.core.Logger;
import ru.fendavex.lib.typefont.Helper;

public class FragmentContacts extends BaseFragment implements OnContactSelectListener {

    public static final String FRAGMENT_TAG = "contacts";

    private static final Logger log = Logger.get(FragmentContacts.class);

    @Inject
    DataBaseHelper mDataBaseHelper;

    @Bind(R.id.pager)
    protected ViewPager mViewPager;
    @Bind(R.id.add_button)
    protected FloatingActionButton mAddButton;

    // Для фильтра, чтобы при создании страниц после установки фильтра следовало его применить
    private String mFilterText;

    /**
     * Null when the host activity has no support action bar, in which case no title is set.
     */
    @Nullable
    private ActionBar mActionBar;
    /**
     * False by default; only Picker raises it, which changes the title and what onContactSelect
     * does.
     */
    protected boolean mSelectMode;

    /**
     * Same screen in select mode. The flag is set in onCreate, before onCreateView sets the title.
     */
    public static class Picker extends FragmentContacts {

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Set after super.onCreate, so injection and the options menu are already set up;
            // onCreateView reads the flag later.
            mSelectMode = true;
        }
    }

    public FragmentContacts() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any contact is selected, since the non-select branch reads
        // mDataBaseHelper.
        CallNotesApp.getAppComponent().inject(this);
        // Without this, onCreateOptionsMenu is never called and the search field does not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onContactSelect(final Contact contact) {
        // In select mode the target fragment must implement OnContactSelectListener. The chosen
        // contact goes to it, and popping the back stack returns to that screen.
        if (mSelectMode) {
            ((OnContactSelectListener) getTargetFragment()).onContactSelect(contact);
            getFragmentManager().popBackStack();
        } else {
            // Otherwise the contact is passed through refreshId on the contact DAO before its
            // notes activity is started with it.
            mDataBaseHelper.getContactDao().refreshId(contact);
            ActivityContactNotes.start(getActivity(), contact);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_contact, container, false);
        ButterKnife.bind(this, view);

        // update actionbar title
        mActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (mActionBar != null) {
            mActionBar.setTitle(mSelectMode
                    ? R.string.contact_action_select
                    : R.string.contact_contacts);
        }

        Drawable drawable = getResources().getDrawable(R.drawable.ic_add_white_48dp);
        if (drawable != null) {
            // mutate keeps the tint on this drawable instance only, so other users of the same
            // resource keep their original colour.
            drawable.mutate().setColorFilter(getResources().getColor(R.color.light_text), PorterDuff.Mode.SRC_ATOP);
        }
        mAddButton.setImageDrawable(drawable);

        // The child fragment manager owns the pages, so they are kept and restored with this
        // fragment rather than with the activity.
        mViewPager.setAdapter(new PageAdapter(getChildFragmentManager()));

        // tabs
        final PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
        tabs.setIndicatorColorResource(R.color.blue);
        tabs.setIndicatorHeight(getResources().getDimensionPixelSize(R.dimen.tabs_indicator_size));
        tabs.setAllCaps(true);
        tabs.setTabPaddingLeftRight(93);
        tabs.setDividerColor(getResources().getColor(R.color.white));
        tabs.setBackgroundColor(getResources().getColor(R.color.white));
        tabs.setTextColor(getResources().getColor(R.color.light_text));
        // The pager already has its adapter at this point; the strip reads the tab count and the
        // titles from it through getPageTitle.
        tabs.setViewPager(mViewPager);
        tabs.setTypeface(Helper.getTypeFace(getActivity(), "roboto_bold"), Typeface.NORMAL);
        tabs.setTextSize(getResources().getDimensionPixelSize(R.dimen.tabs_text_size));
        tabs.setUnderlineColor(Color.TRANSPARENT);

        return view;
    }

    private void performFilter(String filter) {
        // Stored even when no page exists yet, so pages instantiated later can apply it once their
        // views are created.
        mFilterText = filter;
        List<Fragment> fragmentList = getChildFragmentManager().getFragments();
        if (fragmentList != null) {
            // Only pages that implement Filterable are affected; any other page passes through
            // applyFilter with no effect.
            for (Fragment fragment : getChildFragmentManager().getFragments()) {
                applyFilter(fragment, filter);
            }
        }
    }

    private void applyFilter(Object object, String filter) {
        if (object instanceof Filterable) {
            final Filter fl = ((Filterable) object).getFilter();
            if (fl != null) {
                fl.filter(filter);
            }
        }
    }

    @OnClick(R.id.add_button)
    void onAddClick() {
        startActivity(new Intent(getActivity(), ActivityContactEdit.class));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.activity_contact_list, menu);

        final MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView =
                (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting adds nothing, because filtering already ran on each text change;
                // returning true marks the event as handled.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String filter) {
                // Each change is stored and sent to all current pages, including clearing the
                // field to an empty string.
                performFilter(filter);
                return true;
            }
        });
    }

    /**
     * Serves a fixed set of three pages; positions 0, 1 and 2 must agree between getItem and
     * getPageTitle.
     */
    class PageAdapter extends FragmentPagerAdapter {

        public PageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            BaseFragment item;
            // Position 1 lists INNER contacts and position 2 REGULAR ones; any other position
            // throws.
            switch (position) {
                case 0:
                    item = new FragmentCallLog();
                    break;
                case 1:
                    item = FragmentPickerContact.getInstance(FragmentPickerContact.ContactType.INNER);
                    break;
                case 2:
                    item = FragmentPickerContact.getInstance(FragmentPickerContact.ContactType.REGULAR);
                    break;
                default:
                    throw new IllegalStateException();
            }
            return item;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            log.debug("instantiateItem");
            // The base class reuses a page the fragment manager already holds, for example after
            // recreation, and calls getItem only when there is none. Listeners are therefore
            // attached here, which covers both cases.
            final Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (fragment instanceof ContactPickerListener) {
                ((ContactPickerListener) fragment).setContactSelectListener(FragmentContacts.this);
            }
            if (fragment instanceof StateObservable) {
                ((StateObservable) fragment).setFragmentStateListener(new FragmentStateListener() {
                    @Override
                    public void onViewCreated() {
                        // A null mFilterText means no search has happened yet, so nothing is
                        // applied; otherwise the page gets the last text as soon as its view
                        // exists.
                        if (mFilterText != null && fragment instanceof Filterable) {
                            applyFilter(fragment, mFilterText);
                        }
                    }
                });
            }
            return fragment;
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // The base class detaches the page, and clearing the state listener drops the page's
            // reference back to this fragment.
            if (object instanceof StateObservable) {
                ((StateObservable) object).setFragmentStateListener(null);
            }
        }

        @Override
        public int getCount() {
            // Must equal the number of cases in getItem, which throws for any higher position.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String pageTitle;
            switch (position) {
                case 0:
                    pageTitle = getString(R.string.contacts_tab_log);
                    break;
                case 1:
                    pageTitle = getString(R.string.contacts_tab_app);
                    break;
                case 2:
                    pageTitle = getString(R.string.contacts_tab_all);
                    break;
                default:
                    pageTitle = "";
            }
            return pageTitle;
        }
    }
}
