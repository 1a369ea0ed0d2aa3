/*
 * Loads the alarm notes for one contact from the local note DAO on a background thread, and
 * reloads whenever a RefreshEvent.Note is posted on the event bus, which the base loader matches
 * against the class passed here.
 */
package ru.fendavex.callnotelite.loaders;

import android.content.Context;

import java.util.List;

import ru.fendavex.callnotelite.CallNotesApp;
import ru.fendavex.callnotelite.database.models.Contact;
import ru.fendavex.callnotelite.database.models.Note;
import ru.fendavex.callnotelite.events.RefreshEvent;

public class AlarmLoader extends SimpleAsyncTaskLoader<List<Note>> {

    private Contact mContact;

    public AlarmLoader(Context context, Contact contact) {
        super(context, RefreshEvent.Note.class);
        mContact = contact;
    }

    @Override
    public List<Note> loadInBackground() {
        return CallNotesApp.getAppComponent().getDataBaseHelper().getNoteDao().getAlarmList(mContact);
    }

}
