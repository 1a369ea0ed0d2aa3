/*
 * Wraps ORMLite's RuntimeExceptionDao for notes, and builds each query from the status column plus
 * optional contact filters. Two status rules recur. getAlarmList, getByContact, deleteByContact
 * and getCount accept status 0 only, while getFilterList and getList accept anything but 5, the
 * value the migration gives deleted notes. Every query catches SQLException itself: getList then
 * returns null, and the others return an empty list or 0. save posts RefreshEvent.NOTE, but
 * deleteByContact changes rows without any event.
 */
package ru.fendavex.callnotelite.database.dao;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import de.greenrobot.event.EventBus;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import ru.fendavex.callnotelite.database.models.Contact;
import ru.fendavex.callnotelite.database.models.Note;
import ru.fendavex.callnotelite.events.RefreshEvent;
import ru.fendavex.core.Logger;

public class NoteDao extends RuntimeExceptionDao<Note, String> {
    private static final Logger log = Logger.get(NoteDao.class);

    public NoteDao(Dao<Note, String> dao) {
        super(dao);
    }

    public long getLastTimeStamp() {
        long result = 0;
        try {
            // Descending timestamp order, so the first row is the newest; an empty table or a
            // failure gives 0.
            PreparedQuery<Note> preparedQuery = queryBuilder()
                    .orderBy("timestamp", false)
                    .prepare();

            Note note = queryForFirst(preparedQuery);
            if(note != null) {
                result = note.getTimestamp();
            }
        } catch (SQLException e) {
            log.error("An error has been occurred during get notes", e);
        }

        return result;
    }

    public List<Note> getDirtyList() {
        List<Note> result;
        try {
            result = queryBuilder()
                    .where().eq("dirty", true)
                    .query();
        } catch (SQLException e) {
            log.error("An error has been occurred during get notes", e);
            result = new ArrayList<>();
        }

        return result;
    }

    public void save(Note note) {
        // Unlike ContactDao.save, no id is assigned here before the write.
        createOrUpdate(note);
        EventBus.getDefault().post(RefreshEvent.NOTE);
    }

    public List<Note> getAlarmList(@Nullable Contact contact) {
        List<Note> result;
        try {
            final QueryBuilder<Note, String> queryBuilder = queryBuilder();
            // Status 0 notes that have an alarm date. With a null contact the contact filter is
            // skipped, so alarms of all contacts are returned.
            Where<Note, String> where = queryBuilder.where()
                    .eq("status", 0)
                    .and()
                    .isNotNull("alarmDate");
            if(contact != null) {
                where.and().eq("contact", contact);
            }
            PreparedQuery<Note> preparedQuery = queryBuilder.prepare();

            result = query(preparedQuery);
        } catch (SQLException e) {
            log.error("An error has been occurred during get notes", e);
            result = new ArrayList<>();
        }

        return result;
    }

    public List<Note> getFilterList(@Nullable Contact contact, @Nullable Integer status) {
        List<Note> result;
        try {
            final QueryBuilder<Note, String> queryBuilder = queryBuilder();
            // Filters are ANDed onto status != 5, so passing status 5 always yields an empty list.
            // Passing 0 with a contact gives that contact's status 0 notes.
            Where<Note, String> where = queryBuilder.where()
                    .ne("status", 5);

            if(contact != null) {
                where.and().eq("contact", contact);
            }

            if(status != null) {
                where.and().eq("status", status);
            }

            PreparedQuery<Note> preparedQuery = queryBuilder.prepare();

            result = query(preparedQuery);
        } catch (SQLException e) {
            log.error("An error has been occurred during get notes", e);
            result = new ArrayList<>();
        }

        return result;
    }

    @NonNull
    public List<Note> getByContact(@NonNull String activeContactId) {
        List<Note> result;
        try {
            QueryBuilder<Note, String> queryBuilder = queryBuilder();
            // The foreign contact column stores the contact's id, so the bare id string matches
            // the same rows as a Contact would.
            queryBuilder.where()
                    .eq("status", 0)
                    .and()
                    .eq("contact", activeContactId);
            PreparedQuery<Note> preparedQuery = queryBuilder.prepare();

            result = query(preparedQuery);
        } catch (SQLException e) {
            log.error("An error has been occurred during get notes");
            e.printStackTrace();
            result = new ArrayList<>();
        }
        return result;
    }

    public int deleteByContact(@NonNull String activeContactId) {
        int result = 0;
        try {
            DeleteBuilder<Note, String> deleteBuilder = deleteBuilder();
            // Removes rows outright rather than setting status 5, and only those with status 0. It
            // returns the number deleted, or 0 on failure.
            deleteBuilder.where()
                    .eq("status", 0)
                    .and()
                    .eq("contact", activeContactId);
            result = deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    public long getCount(@NonNull Contact contact) {
        long result;
        try {
            QueryBuilder<Note, String> queryBuilder = queryBuilder();
            queryBuilder.where()
                    .eq("status", 0)
                    .and()
                    .eq("contact", contact);

            // countOf runs a COUNT over the same where clause, so no rows are loaded.
            result = queryBuilder.countOf();
        } catch (SQLException e) {
            log.error("An error has been occurred during get notes");
            e.printStackTrace();
            result = 0;
        }
        return result;
    }

    @Nullable
    public List<Note> getList() {
        List<Note> result;
        try {
            final QueryBuilder<Note, String> queryBuilder = queryBuilder();
            // All notes except status 5, for every contact; this returns null on failure.
            queryBuilder.where().ne("status", 5);
            PreparedQuery<Note> preparedQuery = queryBuilder.prepare();

            result = query(preparedQuery);
        } catch (SQLException e) {
            log.error("An error has been occurred during get notes", e);
            result = null;
        }
        return result;
    }
}
