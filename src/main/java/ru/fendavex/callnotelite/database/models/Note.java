/*
 * Maps one row of the ORMLite table "note" to an object, each column a field with Lombok getters
 * and setters and a foreign column that loads the owning Contact. A new Note gets a random UUID as
 * its key and the current time as both its create and change date. The status helpers only write
 * or test the archived and deleted codes. The active code 0 is the int default, so a new note
 * starts active. hashCode depends on the id alone.
 */
package ru.fendavex.callnotelite.database.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;
import java.util.UUID;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * A note about a contact. Status 0 is active, 1 archived and 5 deleted (kept for sync).
 */
@ToString
@DatabaseTable(tableName = "note")
public class Note {
    private static final int STATUS_ARCHIVE = 1;
    private static final int STATUS_DELETED = 5;

    @Getter @Setter
    @DatabaseField(id = true)
    private String id;

    @Getter @Setter
    @DatabaseField
    private String text;

    /**
     * foreignAutoRefresh makes ORMLite read the contact row whenever a note is read, so getContact
     * returns a filled Contact rather than one holding only its id.
     */
    @Getter @Setter
    @DatabaseField(columnName = "contact", foreign = true, foreignAutoRefresh = true)
    private Contact contact;

    /**
     * A boxed Long so the column can hold null; FragmentNotesList sets it to null when a note is
     * archived or deleted.
     */
    @Getter @Setter
    @DatabaseField(columnName = "alarmDate")
    private Long alarmDate;

    @Getter @Setter
    @DatabaseField
    private long createDate;

    @Getter @Setter
    @DatabaseField
    private long changeDate;

    @Getter @Setter
    @DatabaseField
    private int status;

    @Getter @Setter
    @DatabaseField
    private boolean dirty;

    @Getter @Setter
    @DatabaseField
    private long timestamp;

    /**
     * ORMLite also builds loaded rows through this no-arg constructor and then overwrites the
     * fields from the database, so the random id and dates here last only for notes created in
     * code.
     */
    public Note() {
        id = UUID.randomUUID().toString();
        // One Date feeds both fields, so a new note's change date equals its create date to the
        // millisecond.
        createDate = changeDate = new Date().getTime();
    }

    public void setArchiveStatus() {
        status = STATUS_ARCHIVE;
    }

    public boolean isArchive() {
        return status == STATUS_ARCHIVE;
    }

    public void setDeletedStatus() {
        status = STATUS_DELETED;
    }

    @Override
    public int hashCode() {
        // Throws NullPointerException if setId(null) was called; two notes with the same id get
        // the same hash.
        return id.hashCode();
    }
}
