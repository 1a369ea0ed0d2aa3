/*
 * Hosts the note editor and guards leaving it. The two start methods build the intent either from
 * an existing note's id or from a contact for a new note, and they add the caller's flags. Back
 * and the home button both run onBackPressed, which asks the FragmentNoteEdit in the container
 * whether it has changes. If it has, a dialog offers to save through the fragment or to finish
 * without saving.
 */
package ru.fendavex.callnotelite.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import ru.fendavex.callnotelite.R;
import ru.fendavex.callnotelite.database.models.Contact;
import ru.fendavex.callnotelite.database.models.Note;
import ru.fendavex.callnotelite.fragments.FragmentNoteEdit;

/**
 * Hosts FragmentNoteEdit in R.id.container; the intent's "NOTE_OBJECT" (note id) and
 * "CONTACT_OBJECT" (Contact) become its arguments.
 */
public class ActivityNoteEdit extends AppCompatActivity {

    public static void start(Context context, Note note, int flags) {
        Intent intent = new Intent(context, ActivityNoteEdit.class);
        // Only the note's id is put in the intent, not the note itself.
        intent.putExtra("NOTE_OBJECT", note.getId());
        // addFlags keeps any flags the intent already has; a caller outside an activity has to
        // pass FLAG_ACTIVITY_NEW_TASK here.
        intent.addFlags(flags);
        context.startActivity(intent);
    }

    public static void start(Context context, Contact contact, int flags) {
        Intent intent = new Intent(context, ActivityNoteEdit.class);
        intent.putExtra("CONTACT_OBJECT", contact);
        intent.addFlags(flags);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Only on first creation, since a restored fragment already sits in the container.
        if (savedInstanceState == null) {
            Fragment fragment = new FragmentNoteEdit();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Routed through onBackPressed, so the unsaved-changes check also covers the home
            // button.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // While the contact picker covers the editor, back only closes the picker.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        // Anything other than a changed editor, including an empty container, leaves through the
        // default back handling.
        if (fragment instanceof FragmentNoteEdit && ((FragmentNoteEdit) fragment).isChanged()) {
            confirmLeave((FragmentNoteEdit) fragment);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Yes saves (and closes when the note is valid), no drops the typed changes.
     */
    private void confirmLeave(final FragmentNoteEdit fragment) {
        new AlertDialog.Builder(this)
                .setMessage(R.string.edit_note_save_changes)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // This listener only calls save; it does not finish the activity itself.
                        fragment.save();
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Finishes without calling save, so the typed edits are lost.
                        finish();
                    }
                })
                .show();
    }
}
