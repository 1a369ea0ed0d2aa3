/*
 * Checks the app's upgrade of a database left behind by an earlier release. Each test writes a raw
 * noteTable at a chosen schema version, fires the package-replaced broadcast so the app opens and
 * upgrades the file, then reads the result through the app's helper. From version 10 the old rows
 * are expected to become contacts, notes and alarms; version 9 is expected to start empty. The
 * update helper must run before any DAO is read, because the helper the assertions use comes from
 * the app component after the broadcast.
 */
package ru.fendavex.callnotelite.database;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.provider.ContactsContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;

import ru.fendavex.callnotelite.CallNotesApp;
import ru.fendavex.callnotelite.database.models.Contact;
import ru.fendavex.callnotelite.database.models.Note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {
    /**
     * One hour in milliseconds, used to place alarm times on either side of the moment the test
     * runs.
     */
    private static final long HOUR = 3600 * 1000L;

    private final Application mApp = RuntimeEnvironment.getApplication();

    /**
     * Leaves callNote.db as the previous release did: its noteTable with the given rows (guid,
     * callerID, callerLookupkey, callerNumber, note, noteAt, complete, alert, deleted, changeDate),
     * then lets the update's broadcast open the database.
     */
    private DataBaseHelper update(int version, Object[]... rows) {
        // Uses the same file name the app opens, so the app finds this file on upgrade.
        File file = mApp.getDatabasePath("callNote.db");
        // SQLite cannot create a file whose folder does not exist yet, and a fresh test sandbox
        // may lack the databases folder.
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL("CREATE TABLE noteTable (guid TEXT, callerID INTEGER, callerLookupkey TEXT, callerNumber TEXT,"
                + " note TEXT, noteAt INTEGER, complete INTEGER, alert INTEGER, deleted INTEGER, changeDate TEXT)");
        for (Object[] row : rows) {
            // Values are bound in column order, so each row array must hold exactly ten entries in
            // the order listed above.
            db.execSQL("INSERT INTO noteTable VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", row);
        }
        // The stored user_version is what the helper reads as the old version it upgrades from.
        db.setVersion(version);
        db.close();

        // The test relies on the app's reaction to this broadcast to open the database and run the
        // upgrade.
        mApp.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        // Broadcasts reach receivers through the main looper; idling delivers this one before the
        // helper is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        return CallNotesApp.getAppComponent().getDataBaseHelper();
    }

    @Test
    public void version10NotesBecomeContactsAndNotes() throws Exception {
        // The phone still has the contact behind lookup key k7.
        RoboCursor ann = new RoboCursor();
        // Only the lookup URI for id 7 and key k7 answers, so k7 resolves to Ann while k9 finds
        // nothing on the phone.
        ann.setColumnNames(Arrays.asList(ContactsContract.Contacts._ID, ContactsContract.Contacts.LOOKUP_KEY,
                ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.PHOTO_THUMBNAIL_URI));
        ann.setResults(new Object[][]{{7L, "k7", "Ann", null}});
        shadowOf(mApp.getContentResolver()).setCursor(ContactsContract.Contacts.getLookupUri(7, "k7"), ann);
        long later = System.currentTimeMillis() + HOUR;
        long past = System.currentTimeMillis() - HOUR;

        // Cases: g1 is a future alarm for a known contact, g2 an alarm already past, g3 a contact
        // the phone no longer has, g4 a deleted row, g5 a row with the same number as g4 but no
        // lookup key.
        DataBaseHelper db = update(10,
                new Object[]{"g1", 7, "k7", "+100", "Call Ann", later, 1, 1, 0, "2016-01-02 03:04:05"},
                new Object[]{"g2", 7, "k7", "", "Old alarm", past, 0, 1, 0, null},
                new Object[]{"g3", 9, "k9", "+300", "Gone from phone", later, 1, 0, 0, null},
                new Object[]{"g4", -1, "", "+200", "Deleted", later, 0, 1, 1, ""},
                new Object[]{"g5", -1, null, "+200", "Same number", 0, 1, 0, 0, null});

        List<Contact> contacts = db.getContactDao().queryForAll();
        // Three contacts: Ann shared by g1 and g2, k9 for g3, and +200 shared by g4 and g5.
        assertEquals(3, contacts.size());
        for (Contact contact : contacts) {
            assertTrue(contact.isDirty());
        }
        Note g1 = db.getNoteDao().queryForId("g1");
        assertEquals("Call Ann", g1.getText());
        assertEquals("Ann", g1.getContact().getName());
        assertEquals(later, (long) g1.getAlarmDate());
        // The old complete column maps inversely here: g1 had complete 1 and is expected at status
        // 0, while g2 below had 0 and is expected at 1.
        assertEquals(0, g1.getStatus());
        // Parsed in the default time zone, so the test expects the upgrade to read the old text
        // date the same way; both create and change date come from it.
        long changed = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2016-01-02 03:04:05").getTime();
        assertEquals(changed, g1.getCreateDate());
        assertEquals(changed, g1.getChangeDate());

        Note g2 = db.getNoteDao().queryForId("g2");
        assertEquals(g1.getContact(), g2.getContact());
        // g2's alarm lay an hour in the past, so it is expected to be dropped.
        assertNull(g2.getAlarmDate());
        assertEquals(1, g2.getStatus());

        Note g3 = db.getNoteDao().queryForId("g3");
        assertEquals("k9", g3.getContact().getLookupKey());
        assertEquals("+300", g3.getContact().getNumbers().get(0));
        // g3's time is in the future but its alert flag was 0, so no alarm is kept.
        assertNull(g3.getAlarmDate());

        Note g4 = db.getNoteDao().queryForId("g4");
        // The old deleted flag is expected to turn into status 5.
        assertEquals(5, g4.getStatus());
        // With no name on the phone and no lookup key, the contact is expected to take the number
        // as its name.
        assertEquals("+200", g4.getContact().getName());
        assertEquals(g4.getContact(), db.getNoteDao().queryForId("g5").getContact());
        // Every migrated note, deleted one included, is expected to be marked dirty.
        assertEquals(5, db.getNoteDao().getDirtyList().size());

        ShadowAlarmManager alarms = shadowOf((AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE));
        // Only g1 has its alert on, a future time and no deleted flag, so it is the one alarm
        // expected.
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals("g1", shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent().getStringExtra("NOTE_OBJECT"));
    }

    @Test
    public void olderVersionIsRebuiltEmpty() {
        // The same kind of row at version 9 is expected to be discarded rather than migrated.
        DataBaseHelper db = update(9, new Object[]{"g1", -1, null, "+100", "Lost", 0, 1, 0, 0, null});

        assertEquals(0, db.getNoteDao().queryForAll().size());
        assertEquals(0, db.getContactDao().queryForAll().size());
    }
}
