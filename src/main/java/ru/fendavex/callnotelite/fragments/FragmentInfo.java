/*
 * Shows one note's details in a dialog with no title and a transparent background. getInstance
 * puts the note id in the arguments; onCreate injects the database helper and formatter through
 * the app component, checks the argument and loads the Note. onCreateDialog then fills the info
 * layout with the contact's name, the text, and the creation and change dates formatted by
 * IFormatter. Injection has to run before the query, since the query uses the injected helper.
 */
package ru.fendavex.callnotelite.fragments;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import javax.inject.Inject;

import ru.fendavex.callnotelite.CallNotesApp;
import ru.fendavex.callnotelite.R;
import ru.fendavex.callnotelite.database.DataBaseHelper;
import ru.fendavex.callnotelite.database.models.Note;
import ru.fendavex.callnotelite.formatter.IFormatter;

public class FragmentInfo extends DialogFragment {

    private static final String ARG_NOTE_ID = "ARG_NOTE_ID";

    private Note mNote;

    @Inject
    DataBaseHelper mDataBaseHelper;

    @Inject
    IFormatter mFormatter;

    /**
     * The id goes into the arguments bundle, so it is still there when the fragment is recreated.
     */
    public static FragmentInfo getInstance(String noteId){
        Bundle b = new Bundle();
        b.putString(ARG_NOTE_ID, noteId);
        FragmentInfo fragmentInfo = new FragmentInfo();
        fragmentInfo.setArguments(b);
        return fragmentInfo;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CallNotesApp.getAppComponent().inject(this);

        // Fails fast when the fragment was built without getInstance or without the id key.
        if(getArguments() == null || !getArguments().containsKey(ARG_NOTE_ID)){
            throw new IllegalStateException("You must provide note id");
        }

        mNote = mDataBaseHelper.getNoteDao().queryForId(getArguments().getString(ARG_NOTE_ID));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // No parent is given because the dialog sets this view as its content below.
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.info, null);

        //Set data
        ((TextView)v.findViewById(R.id.contact)).setText(mNote.getContact().getName());
        ((TextView)v.findViewById(R.id.text)).setText(mNote.getText());

        ((TextView)v.findViewById(R.id.date_create)).setText(mFormatter.formatDateTime(mNote.getCreateDate()));
        ((TextView)v.findViewById(R.id.date_change)).setText(mFormatter.formatDateTime(mNote.getChangeDate()));

        Dialog dialog = new Dialog (getActivity());
        // Android requires window features to be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(v);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }
}
