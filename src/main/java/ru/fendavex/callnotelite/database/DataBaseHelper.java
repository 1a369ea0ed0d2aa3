/*
 * Opens the app's SQLite file through ORMLite, creates the note and contact tables, and hands out
 * one lazily built DAO of each kind. Upgrades move one version at a time. Only version 10 has a
 * real migration: it copies each row of noteTable into the new tables, matching or creating a
 * contact for it. Any other old version drops both tables and starts empty. The migration writes
 * through the same DAO getters as the rest of the app, so those DAOs can first be built during the
 * upgrade.
 */
package ru.fendavex.callnotelite.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;

import ru.fendavex.callnotelite.CallNotesApp;
import ru.fendavex.callnotelite.database.dao.ContactDao;
import ru.fendavex.callnotelite.database.dao.NoteDao;
import ru.fendavex.callnotelite.database.models.Contact;
import ru.fendavex.callnotelite.database.models.Note;
import ru.fendavex.core.Logger;

/**
 * Database helper class
 */
public class DataBaseHelper extends OrmLiteSqliteOpenHelper {

	private static final Logger log = Logger.get(DataBaseHelper.class);

    /**
     * Raising this number makes Android call onUpgrade on the next open; an old version other than
     * 10 loses all notes and contacts.
     */
    private static final int DATABASE_VERSION = 11;
    private static final String DATABASE_NAME = "callNote.db";

    private NoteDao mNoteDao;
    private ContactDao mContactDao;

    public DataBaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, Note.class);
            TableUtils.createTable(connectionSource, Contact.class);
            
        } catch (SQLException e) {
            throw new IllegalStateException("Can not create SQLite database", e);
        }
    }
    

    @Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVer, int newVer) {
        log.debug("onUpgrade database from %s to %s", oldVer, newVer);

        // Each pass handles one step and then re-enters with oldVer + 1. From 10 to 11, the
        // migration runs, then the next call sees 11 equal to 11 and stops. From 9 to 11, the
        // default branch rebuilds the tables and returns without re-entering.
        if (oldVer != newVer) {
            switch (oldVer) {
                case 10:
                    upgrade10To11(sqLiteDatabase);
                    break;
                default:
                    // The rebuilt tables are already the newest schema: there is nothing left to
                    // migrate.
                    recreateDatabase(sqLiteDatabase);
                    return;
            }
            onUpgrade(sqLiteDatabase, oldVer + 1, newVer);
        }
	}

	/**
	 * Built on first use under the helper's lock. If getDao throws, the error is only printed and
	 * null is returned, and the field stays null so the next call tries again.
	 */
	public synchronized NoteDao getNoteDao() {
		if (mNoteDao == null) {

            try {
                mNoteDao = new NoteDao(getDao(Note.class));
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
		return mNoteDao;
	}

    public synchronized ContactDao getContactDao() {
        if (mContactDao == null) {

            try {
                mContactDao = new ContactDao(getDao(Contact.class));
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return mContactDao;
    }

    private void recreateDatabase(SQLiteDatabase sqLiteDatabase) {
        try {
            // The true argument makes ORMLite ignore errors such as a table that does not exist.
            TableUtils.dropTable(connectionSource, Note.class, true);
            TableUtils.dropTable(connectionSource, Contact.class, true);
            onCreate(sqLiteDatabase, connectionSource);

        } catch (SQLException e) {
            throw new IllegalStateException("Can not create SQLite database", e);
        }
    }

    private void upgrade10To11(SQLiteDatabase db) {
        // The new tables must exist before the contact and note saves below.
        onCreate(db, getConnectionSource());
        Cursor cursor = db.query("noteTable", null, null, null, null, null, null);
        long now = new Date().getTime();
        if (cursor.moveToFirst()) {
            do {
                long lookupId = cursor.getLong(cursor.getColumnIndex("callerID"));
                String lookupKey = cursor.getString(cursor.getColumnIndex("callerLookupkey"));
                String number = cursor.getString(cursor.getColumnIndex("callerNumber"));

                log.debug("lookupId [%s], lookupKey [%s], number [%s]", lookupId, lookupKey, number);

                lookupKey = StringUtils.defaultIfBlank(lookupKey, null);
                number = StringUtils.defaultIfBlank(number, null);
                Contact contact;
                // A callerID of -1 or a blank lookup key means the row has no phone-book link, so
                // the contact is matched by number. Otherwise the phone-book contact is looked up,
                // and if that finds nothing, a contact is built from the stored id, key and
                // number.
                if (lookupId != -1L && lookupKey != null) {
                    contact = ContactHelper.findRegular(lookupId, lookupKey);

                    if (contact == null) {
                        contact = new Contact(lookupId, lookupKey, number);
                    }
                } else {

                    contact = getContactDao().findByNumber(number);
                    if (contact == null) {
                        contact = new Contact(number, number);
                    }
                }
                // Each contact is saved before the next row is read, so a later row with the same
                // number finds it through findByNumber instead of creating a duplicate.
                contact.setDirty(true);
                getContactDao().save(contact);

                String noteText = cursor.getString(cursor.getColumnIndex("note"));
                long noteDate = cursor.getLong(cursor.getColumnIndex("noteAt"));
                int complete = cursor.getInt(cursor.getColumnIndex("complete"));
                int alert = cursor.getInt(cursor.getColumnIndex("alert"));
                int deleted = cursor.getInt(cursor.getColumnIndex("deleted"));

                String stringId = cursor.getString(cursor.getColumnIndex("guid"));
                String changeDate = cursor.getString(cursor.getColumnIndex("changeDate"));
                log.debug("changeDate " + changeDate);

                Note note = new Note();
                note.setId(stringId);
                note.setText(noteText);

                // Only alarms still in the future are kept; a past or disabled alert leaves
                // alarmDate unset.
                if (alert == 1 && noteDate > now) {
                    note.setAlarmDate(noteDate);
                }

                // The one old changeDate becomes both creation and change time in epoch
                // milliseconds. An unparsable value is logged and both dates stay unset.
                if (StringUtils.isNotBlank(changeDate)) {
                    try {
                        note.setCreateDate(DateUtils.parseDate(changeDate, "yyyy-MM-dd HH:mm:ss").getTime());
                        note.setChangeDate(DateUtils.parseDate(changeDate, "yyyy-MM-dd HH:mm:ss").getTime());
                    } catch (ParseException e) {
                        log.error("ParseException: " + changeDate);
                    }
                }

                // A row that is not complete gets status 1. A deleted row gets 5, which wins
                // because it is applied second. A complete, undeleted row keeps whatever status a
                // new Note starts with.
                if (complete == 0) {
                    note.setStatus(1);
                }

                if (deleted == 1) {
                    note.setStatus(5);
                }

                note.setContact(contact);
                note.setDirty(true);
                // The old guid is kept as the key, so createOrUpdate on the same guid updates
                // rather than inserts.
                getNoteDao().createOrUpdate(note);
            } while (cursor.moveToNext());
        }
        cursor.close();

        CallNotesApp.getAppComponent().getNoteUtils().updateAlerts();
    }
}
