/*
 * Shows the notes saved for one contact in a floating, draggable system window. The constructor
 * requires a contact and fills the injected database, formatter and contact helpers. show()
 * inflates the layout with the app theme and adds it to the WindowManager using the MoveableView
 * root's saved position, then fills it through updateView. Every action ends by calling close():
 * the close button, opening a note, "more", an empty list, and the new-note view. close() is
 * guarded by mIsAttachedToWindow, so repeated calls remove the window only once.
 */
package ru.fendavex.callnotelite.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.List;

import javax.inject.Inject;

import ru.fendavex.callnotelite.CallNotesApp;
import ru.fendavex.callnotelite.R;
import ru.fendavex.callnotelite.activities.ActivityContactNotes;
import ru.fendavex.callnotelite.activities.ActivityNoteEdit;
import ru.fendavex.callnotelite.database.ContactHelper;
import ru.fendavex.callnotelite.database.ContactUtils;
import ru.fendavex.callnotelite.database.DataBaseHelper;
import ru.fendavex.callnotelite.database.models.Contact;
import ru.fendavex.callnotelite.database.models.Note;
import ru.fendavex.callnotelite.formatter.IFormatter;
import ru.fendavex.callnotelite.utils.PrefUtils;
import ru.fendavex.core.Logger;

public class NoteToast {

    private static final Logger log = Logger.get(NoteToast.class);
    /**
     * At most this many notes are listed in the overlay; any further notes are reached through the
     * "more" view.
     */
    private static final int MAX_ITEMS = 2;

    private View mView;
    private Context mContext;
    @Inject
    ContactUtils mContactUtils;
    private Contact mContact;
    @Inject
    DataBaseHelper mDataBaseHelper;
    @Inject
    IFormatter mFormatter;
    private ListView mListView;
    @SuppressWarnings("FieldCanBeLocal")
    @Bind(R.id.more)
    View mMoreView;
    @Bind(R.id.extraNote)
    TextView mExtraNoteView;
    /**
     * Set by show() right after addView and cleared by close(), so the window is removed at most
     * once.
     */
    private boolean mIsAttachedToWindow;
    private WindowManager mWindowManager;

    @SuppressLint("InflateParams")
    public View createView(LayoutInflater inflater) {
        mView = inflater.inflate(R.layout.note_toast_list, null);
        // Binding must happen before updateView, which uses mMoreView and mExtraNoteView.
        ButterKnife.bind(this, mView);
        mView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close();
            }
        });
        TextView name = (TextView) mView.findViewById(R.id.name);
        name.setText(mContact.getName());

        mListView = (ListView) mView.findViewById(R.id.list);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // FLAG_ACTIVITY_NEW_TASK is needed because mContext need not be an Activity when
                // the overlay is shown.
                ActivityNoteEdit.start(mContext, (Note) adapterView.getAdapter().getItem(position), Intent.FLAG_ACTIVITY_NEW_TASK);
                close();
            }
        });

        return mView;
    }

    private void updateView() {
        boolean hasExtraNote = false;
        // When the preference is off, hasExtraNote stays false and the extra-note view's
        // visibility is left as the layout set it.
        if (PrefUtils.isShowProfileNote(mContext)) {
            String note = ContactHelper.getNoteFromProfile(mContext, mContact);
            if (note != null) {
                hasExtraNote = true;
                mExtraNoteView.setVisibility(View.VISIBLE);
                mExtraNoteView.setText(note);
            } else {
                mExtraNoteView.setVisibility(View.GONE);
            }
        }
        List<Note> notes = mDataBaseHelper.getNoteDao().getByContact(mContact.getId());
        boolean hasNotes = !notes.isEmpty();
        // With 5 notes and MAX_ITEMS = 2, "more" becomes visible and the adapter gets only the
        // first two notes; with 2 notes, "more" is hidden and both are listed.
        mMoreView.setVisibility((notes.size() > MAX_ITEMS) ? View.VISIBLE : View.GONE);
        mListView.setAdapter(new NotesAdapter(mContext, (notes.size() > MAX_ITEMS) ? notes.subList(0, MAX_ITEMS) : notes));
        // close() only removes the view after it has been added to the window. During show() this
        // call runs after addView, so an overlay with nothing to show is removed at once.
        if (!hasExtraNote && !hasNotes) {
            close();
        }
    }

    @OnClick(R.id.more)
    void onMoreClick() {
        Intent intent = new Intent(mContext, ActivityContactNotes.class);
        // The whole contact is passed as the "CONTACT_OBJECT" extra so the notes screen knows
        // whose notes to list.
        intent.putExtra("CONTACT_OBJECT", mContact);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
        close();

    }


    /**
     * Passes resource id 0 to the superclass because getView inflates its own row layout and never
     * uses the default one.
     */
    class NotesAdapter extends ArrayAdapter<Note> {

        public NotesAdapter(Context context, List<Note> objects) {
            super(context, 0, objects);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.activity_note_toast, parent, false);
            }

            final Note note = getItem(position);
            TextView text = (TextView) convertView.findViewById(R.id.text);
            text.setText(note.getText());
            TextView date = (TextView) convertView.findViewById(R.id.date);
            date.setText(mFormatter.formatDateTime(note.getCreateDate()));

            // A new listener is set each time a row is bound, so a recycled row always acts on the
            // note it now shows.
            convertView.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    note.setArchiveStatus();
                    note.setDirty(true);
                    // After the note is saved as archived, updateView reloads the list from the
                    // database, and it closes the overlay if no note or extra note is left.
                    mDataBaseHelper.getNoteDao().save(note);
                    updateView();
                }
            });
            return convertView;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return true;
        }
    }

    @SuppressLint("InflateParams")
    public View createNewNoteView(LayoutInflater inflater) {
        // Clicking this view opens the editor for a new note on the same contact and then closes
        // the overlay.
        View result = inflater.inflate(R.layout.activity_note_empty, null);
        result.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityNoteEdit.start(mContext, mContact, Intent.FLAG_ACTIVITY_NEW_TASK);
                close();
            }
        });
        return result;
    }

    public static NoteToast show(Context context, Contact contact) {
        NoteToast toast = new NoteToast(context, contact);
        toast.show();
        return toast;
    }

    public NoteToast(Context context, Contact contact) {
        if (contact == null) {
            // The contact is required because the name label, the note query and every action
            // depend on it.
            throw new IllegalArgumentException("Contact must be not null");
        }
        mContext = context;
        mContact = contact;
        CallNotesApp.getAppComponent().inject(this);
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public void show() {
        // Inflating through a theme wrapper applies AppTheme even when mContext is not a themed
        // Activity.
        Context contextThemeWrapper = new ContextThemeWrapper(mContext, R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(contextThemeWrapper);
        createView(inflater);
        // The cast requires the root of note_toast_list to be a MoveableView; its params supply
        // the overlay's window type, flags and saved position.
        mWindowManager.addView(mView, ((MoveableView) mView).createLayoutParams());
        mIsAttachedToWindow = true;
        updateView();
    }

    public void close() {
        if (mIsAttachedToWindow) {
            mWindowManager.removeView(mView);
            mIsAttachedToWindow = false;
        }
    }
}
