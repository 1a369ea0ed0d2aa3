/*
 * Runs a two-way sync on the IntentService worker thread. Without an account it only posts an
 * error. Otherwise it posts a sticky in-progress flag, pulls and pushes contacts, then pulls and
 * pushes notes. On success it reschedules alerts and records the sync date and status. Any
 * exception skips the remaining steps and records the error message, and the in-progress flag is
 * then posted as false.
 */
package ru.fendavex.callnotelite.services;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import de.greenrobot.event.EventBus;

import java.util.Date;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import ru.fendavex.callnotelite.CallNotesApp;
import ru.fendavex.callnotelite.R;
import ru.fendavex.callnotelite.database.DataBaseHelper;
import ru.fendavex.callnotelite.database.models.Contact;
import ru.fendavex.callnotelite.database.models.Note;
import ru.fendavex.callnotelite.events.SyncErrorEvent;
import ru.fendavex.callnotelite.events.SyncInProgressEvent;
import ru.fendavex.callnotelite.formatter.IFormatter;
import ru.fendavex.callnotelite.network.BackendApi;
import ru.fendavex.callnotelite.utils.NoteUtils;
import ru.fendavex.callnotelite.utils.PrefUtils;
import ru.fendavex.core.Logger;

public class SyncService extends IntentService {

    private static final Logger log = Logger.get(SyncService.class);

    @Inject
    @Named("cloud")
    BackendApi mBackendApi;

    @Inject
    DataBaseHelper mDataBaseHelper;

    @Inject
    EventBus mEventBus;

    @Inject
    NoteUtils mNoteUtils;

    @Inject
    IFormatter mFormatter;

    /**
     * Injecting in the constructor makes the fields ready before onHandleIntent. It needs the app
     * component to exist when the service is created.
     */
    public SyncService() {
        super("SyncService");
        CallNotesApp.getAppComponent().inject(this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // This returns before the in-progress flag is posted. The error event is not sticky, so
        // only current subscribers see it.
        if (TextUtils.isEmpty(PrefUtils.getAccount(this))) {
            mEventBus.post(new SyncErrorEvent("Account is not set"));
            return;
        }

        // Sticky, so a screen that subscribes mid-sync still gets the current state.
        mEventBus.postSticky(new SyncInProgressEvent(true));

        try {
            // Contacts go first because getNote drops any pulled note whose contact is not stored
            // locally.
            getContact();
            putContact();
            getNote();
            putNote();

            mNoteUtils.updateAlerts();

            PrefUtils.setLastSyncDate(this, new Date().getTime());
            PrefUtils.setLastSyncStatus(this, mFormatter.formatDateTime(new Date()));
        } catch (Exception e) {
            e.printStackTrace();
            String message = getString(R.string.sync_error);
            mEventBus.post(new SyncErrorEvent(message));
            PrefUtils.setLastSyncStatus(this, message);
        }

        mEventBus.postSticky(new SyncInProgressEvent(false));
    }

    private void getNote() throws Exception {
        // The note DAO's last timestamp is passed to getNoteList, so each pull depends on what is
        // already stored.
        final long lastTSNote = mDataBaseHelper.getNoteDao().getLastTimeStamp();
        List<Note> noteList = mBackendApi.getNoteList(lastTSNote);
        for (Note note : noteList) {
            Contact contact = mDataBaseHelper.getContactDao().queryForId(note.getContact().getId());
            // A note whose contact is missing is logged and skipped.
            if (contact == null) {
                log.error("Contact is not found [%s]", note.getContact());
                continue;
            }
            // Pulled notes are saved as clean, so putNote does not send them back.
            note.setDirty(false);
            mDataBaseHelper.getNoteDao().save(note);
        }
    }

    private void putNote() throws Exception {
        List<Note> noteList = mDataBaseHelper.getNoteDao().getDirtyList();
        for (Note note : noteList) {
            Long ts = mBackendApi.save(note);
            // A null timestamp leaves the note dirty, so the next sync tries it again.
            if (ts != null) {
                note.setTimestamp(ts);
                note.setDirty(false);
                mDataBaseHelper.getNoteDao().save(note);
            }
        }
    }

    private void getContact() throws Exception {
        final long lastTSContact = mDataBaseHelper.getContactDao().getLastTimeStamp();
        List<Contact> contactList = mBackendApi.getContactList(lastTSContact);
        for (Contact contact : contactList) {
            // Pulled contacts are saved as clean, so putContact skips them.
            contact.setDirty(false);
            mDataBaseHelper.getContactDao().save(contact);
        }
    }

    private void putContact() throws Exception {
        List<Contact> contactList = mDataBaseHelper.getContactDao().getDirtyList();
        for (Contact contact : contactList) {
            Long ts = mBackendApi.save(contact);
            // A null timestamp leaves the contact dirty for the next sync.
            if (ts != null) {
                contact.setTimestamp(ts);
                contact.setDirty(false);
                mDataBaseHelper.getContactDao().save(contact);
            }
        }
    }
}
