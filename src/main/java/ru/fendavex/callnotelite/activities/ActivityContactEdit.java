/*
 * Screen that places a FragmentContactEdit into its container and closes on the action bar's home
 * button.
 */
package ru.fendavex.callnotelite.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import ru.fendavex.callnotelite.R;
import ru.fendavex.callnotelite.fragments.FragmentContactEdit;

/**
 * Hosts FragmentContactEdit; the intent's "CONTACT_OBJECT", when given, is the contact to edit.
 */
public class ActivityContactEdit extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // On recreation the fragment manager restores the fragment, so adding it again would stack
        // a second one.
        if (savedInstanceState == null) {
            Fragment fragment = new FragmentContactEdit();
            // The whole extras bundle becomes the arguments, and it is null when the intent
            // carries no extras.
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home simply finishes this activity.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
