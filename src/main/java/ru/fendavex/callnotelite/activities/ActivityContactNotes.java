/*
 * Shows the notes of one contact. start packs the Contact into the intent; onCreate injects the
 * database helper, refreshes the contact's id through the contact DAO, titles the screen with the
 * name, and then adds a FragmentNotesList for that contact.
 */
package ru.fendavex.callnotelite.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import javax.inject.Inject;

import ru.fendavex.callnotelite.CallNotesApp;
import ru.fendavex.callnotelite.R;
import ru.fendavex.callnotelite.database.DataBaseHelper;
import ru.fendavex.callnotelite.database.models.Contact;
import ru.fendavex.callnotelite.fragments.FragmentNotesList;

/**
 * The notes of the contact passed under "CONTACT_OBJECT"; the list's add button starts a new one.
 */
public class ActivityContactNotes extends AppCompatActivity {

    @Inject
    DataBaseHelper mDataBaseHelper;

    private Contact mContact;

    public static void start(Context context, Contact contact) {
        Intent intent = new Intent(context, ActivityContactNotes.class);
        // The contact travels as a Serializable extra under the key that onCreate reads.
        intent.putExtra("CONTACT_OBJECT", contact);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to come before the DAO is used a few lines below.
        CallNotesApp.getAppComponent().inject(this);
        setContentView(R.layout.activity_container);

        // Reads the Contact that start puts under this key.
        mContact = (Contact) getIntent().getSerializableExtra("CONTACT_OBJECT");
        // The call overlay passes the contact as found for the number; its notes are queried by id.
        mDataBaseHelper.getContactDao().refreshId(mContact);
        setTitle(mContact.getName());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Added only on first creation; after recreation the restored fragment keeps the contact
        // it was built with.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, FragmentNotesList.newInstance(mContact))
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the activity; other items go to the superclass, and its answer is
        // returned.
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }
}
