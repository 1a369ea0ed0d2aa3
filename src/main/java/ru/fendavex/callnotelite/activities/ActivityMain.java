/*
 * Runs the main screen. onCreate injects dependencies and wires an ActionBarDrawerToggle to the
 * drawer; on first creation only, it shows the all-notes list and checks each permission in
 * PERMISSIONS. onSelectItem maps drawer ids to content. Note lists and contacts are support
 * fragments but settings is a framework fragment, so showFragment and showPreference each clear
 * the other manager's fragment from R.id.container before replacing it. About and the plus offer
 * open a dialog and an activity instead of changing the content.
 */
package ru.fendavex.callnotelite.activities;

import android.Manifest;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import javax.inject.Inject;

import ru.fendavex.callnotelite.CallNoteConfig;
import ru.fendavex.callnotelite.CallNotesApp;
import ru.fendavex.callnotelite.R;
import ru.fendavex.callnotelite.fragments.FragmentAbout;
import ru.fendavex.callnotelite.fragments.FragmentContacts;
import ru.fendavex.callnotelite.fragments.FragmentDrawer;
import ru.fendavex.callnotelite.fragments.FragmentNotesList;
import ru.fendavex.callnotelite.fragments.FragmentPreference;
import ru.fendavex.core.Logger;
import ru.fendavex.core.permission.PermissionService;
import ru.fendavex.lib.RaterFragment;

/**
 * Main screen: the drawer switches the content of R.id.container between the note lists, the
 * contacts and the settings.
 */
public class ActivityMain extends AppCompatActivity implements FragmentDrawer.OnFragmentDrawerListener {

    private final static Logger log = Logger.get(ActivityMain.class);

    /**
     * What the call jobs read: the call state and the dialled number, the contacts and the call log.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.PROCESS_OUTGOING_CALLS,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.READ_CALL_LOG};

    @Inject
    CallNoteConfig mCallNoteConfig;

    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * Created in onCreate; onRequestPermissionsResult also feeds it the answers.
     */
    private PermissionService mPermissionService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection comes first, so injected fields are set before the rest of onCreate runs.
        CallNotesApp.getAppComponent().inject(this);
        setContentView(R.layout.activity_main);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.drawer_open, R.string.drawer_close);
        // The toggle listens to the drawer, so the action bar icon follows its open and closed
        // state.
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The anonymous subclass only logs each outcome; nothing here changes when a permission is
        // denied.
        mPermissionService = new PermissionService(this) {
            @Override
            public void onPermissionResult(String permission, int result) {
                log.debug("Permission %s result %d", permission, result);
            }
        };

        // After recreation the fragment manager brings back the shown screen, and the permission
        // request is already answered or still open.
        if (savedInstanceState == null) {
            onSelectItem(FragmentDrawer.DRAWER_NOTES);
            for (String permission : PERMISSIONS) {
                // Each permission is checked on its own, in array order.
                mPermissionService.checkPermisssion(permission);
            }
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Called after the activity has restored its state, so the toggle matches whether the
        // drawer is open.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle gets the item first and opens or closes the drawer on home; any other item
        // reaches the superclass.
        return mDrawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public void onSelectItem(int itemId) {
        // An id with no case changes nothing but still closes the drawer below.
        switch (itemId) {
            case FragmentDrawer.DRAWER_NOTES:
                showFragment(FragmentNotesList.newInstance(FragmentNotesList.MODE_ALL), R.string.all_notes);
                break;
            case FragmentDrawer.DRAWER_ALARM:
                showFragment(FragmentNotesList.newInstance(FragmentNotesList.MODE_ALARM), R.string.alarms);
                break;
            case FragmentDrawer.DRAWER_CONTACTS:
                showFragment(new FragmentContacts(), R.string.contact_contacts);
                break;
            case FragmentDrawer.DRAWER_ARCHIVE:
                showFragment(FragmentNotesList.newInstance(FragmentNotesList.MODE_ARCHIVE), R.string.archive);
                break;
            case FragmentDrawer.DRAWER_SETTING:
                showPreference();
                break;
            case FragmentDrawer.DRAWER_ABOUT:
                // About is shown as its own fragment and leaves the current content in place.
                FragmentAbout.show(getSupportFragmentManager());
                break;
            case FragmentDrawer.DRAWER_PLUS:
                // Opens a separate activity; the drawer still closes afterwards.
                ActivityPurchase.start(this);
                break;
        }
        mDrawerLayout.closeDrawers();
    }

    private void showFragment(Fragment fragment, @StringRes int title) {
        // The settings are a framework fragment, which the support transaction does not replace.
        android.app.Fragment preference = getFragmentManager().findFragmentById(R.id.container);
        if (preference != null) {
            getFragmentManager().beginTransaction().remove(preference).commit();
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        // Once a fragment has titled the action bar itself (FragmentContacts), setTitle no longer
        // reaches it.
        getSupportActionBar().setTitle(title);
    }

    private void showPreference() {
        // Mirrors showFragment: the support fragment is removed first, so only the settings occupy
        // the container.
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.container);
        if (current != null) {
            getSupportFragmentManager().beginTransaction().remove(current).commit();
        }
        getFragmentManager().beginTransaction().replace(R.id.container, new FragmentPreference()).commit();
        getSupportActionBar().setTitle(R.string.settings);
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the back press before anything else.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawers();
        } else if (!RaterFragment.app_launched(this, getSupportFragmentManager())) {
            // A shown rate dialog finishes this activity through its buttons.
            super.onBackPressed();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so that the PermissionService sees the answers to the requests it made.
        mPermissionService.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
