/*
 * Loads notes for one contact, filtered by a status value, from the note DAO in the background.
 * The base loader receives a null event class, so its generic handler never matches any event. The
 * two typed handlers below trigger the reload instead, on either a note refresh event or a contact
 * refresh event.
 */
package ru.fendavex.callnotelite.loaders;

import android.content.Context;

import java.util.List;

import ru.fendavex.callnotelite.CallNotesApp;
import ru.fendavex.callnotelite.database.models.Contact;
import ru.fendavex.callnotelite.database.models.Note;
import ru.fendavex.callnotelite.events.RefreshEvent;
import ru.fendavex.core.Logger;

public class NoteLoader extends SimpleAsyncTaskLoader<List<Note>> {

    private final static Logger log = Logger.get(NoteLoader.class);

    private Contact mContact;
    /**
     * The status is passed to the DAO filter unchanged, including when it is null.
     */
    private Integer mStatus;

    public NoteLoader(Context context, Contact contact, Integer status) {
        super(context, null);
        mContact = contact;
        mStatus = status;
    }

    @Override
    public List<Note> loadInBackground() {
        return CallNotesApp.getAppComponent().getDataBaseHelper().getNoteDao().getFilterList(mContact, mStatus);
    }

    public void onEventMainThread(RefreshEvent.Note event) {
        forceLoad();
    }

    public void onEventMainThread(RefreshEvent.Contact event) {
        forceLoad();
    }
}
