/*
 * Adds contact queries and saving on top of ORMLite's RuntimeExceptionDao, keyed by a String id.
 * Saving first resolves the id: it reuses the stored row's id when the lookup key is already
 * known, and otherwise generates a UUID. It then writes the row and posts RefreshEvent.CONTACT on
 * the default EventBus. Queries catch SQLException themselves and fall back to 0, an empty list or
 * null depending on the method.
 */
package ru.fendavex.callnotelite.database.dao;

import android.support.annotation.Nullable;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import de.greenrobot.event.EventBus;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import ru.fendavex.callnotelite.database.models.Contact;
import ru.fendavex.callnotelite.events.RefreshEvent;
import ru.fendavex.core.Logger;

public class ContactDao extends RuntimeExceptionDao<Contact, String> {
    private static final Logger log = Logger.get(ContactDao.class);

    public ContactDao(Dao<Contact, String> dao) {
        super(dao);
    }

    public long getLastTimeStamp() {
        long result = 0;
        try {
            // Descending order puts the largest timestamp first, so the first row holds the newest
            // value. An empty table or a failure yields 0.
            PreparedQuery<Contact> preparedQuery = queryBuilder()
                    .orderBy("timestamp", false)
                    .prepare();

            Contact contact = queryForFirst(preparedQuery);
            if(contact != null) {
                result = contact.getTimestamp();
            }
        } catch (SQLException e) {
            log.error("An error has been occurred during get notes");
            e.printStackTrace();
        }

        return result;
    }

    public List<Contact> getDirtyList() {
        List<Contact> result;
        try {
            // On failure this returns an empty list rather than null.
            result = queryBuilder()
                    .where().eq("dirty", true)
                    .query();
        } catch (SQLException e) {
            log.error("An error has been occurred during get notes");
            e.printStackTrace();
            result = new ArrayList<>();
        }

        return result;
    }

    public void save(Contact contact) {
        // The id must be set before createOrUpdate, which chooses between insert and update by
        // that key. The event is posted after every save.
        refreshId(contact);
        createOrUpdate(contact);
        EventBus.getDefault().post(RefreshEvent.CONTACT);
    }

    public void refreshId(Contact contact) {
        // An existing id is never replaced. A new contact whose lookup key is already stored takes
        // over that row's id, so it updates the row instead of adding a second one. With no key or
        // no match, it gets a random UUID.
        if(contact.getId() == null) {
            if(contact.getLookupKey() != null) {
                Contact dbContact = findByLookupKey(contact.getLookupKey());
                if(dbContact != null) {
                    contact.setId(dbContact.getId());
                }
            }

            if(contact.getId() == null) {
                contact.setId(UUID.randomUUID().toString());
            }
        }
    }

    @Nullable
    public List<Contact> getInnerContact() {
        List<Contact> result;
        try {
            QueryBuilder<Contact, String> queryBuilder = queryBuilder();
            // Contacts whose status is not 5 and that have no lookup key. Unlike getDirtyList,
            // this returns null on failure.
            queryBuilder.where()
                    .ne("status", 5)
                    .and()
                    .isNull("lookup_key");

            PreparedQuery<Contact> preparedQuery = queryBuilder.prepare();

            result = query(preparedQuery);
        } catch (SQLException e) {
            log.error("An error has been occurred during get notes");
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * number must be non-null. It matches either the text as given or its digits only, each as a
     * substring. For example, "+7 (900) 123" is tried both as written and as "7900123". A number
     * without digits, such as a hidden caller id, matches no contact.
     */
    @Nullable
    public Contact findByNumber(String number) {
        Contact contact;
        // Checked first because an empty digit string would make the second pattern "%%", which
        // matches every row.
        if (number.replaceAll("\\D", "").isEmpty()) {
            return null;
        }
        try {
            QueryBuilder<Contact, String> queryBuilder = queryBuilder();
            queryBuilder.where()
                    .like("numbers", "%" + number + "%")
                    .or()
                    .like("numbers", "%" + number.replaceAll("\\D", "") + "%");

            PreparedQuery<Contact> preparedQuery = queryBuilder.prepare();
            // When several contacts match, queryForFirst returns one of them, with no ordering
            // set.
            contact = queryForFirst(preparedQuery);
        } catch (SQLException e) {
            log.error("An error has been occurred during get notes");
            e.printStackTrace();
            contact = null;
        }
        return contact;
    }

    @Nullable
    public Contact findByLookupKey(String lookupKey) {
        Contact contact;
        try {
            QueryBuilder<Contact, String> queryBuilder = queryBuilder();
            // With no wildcards added, LIKE compares against the whole key. SQLite's LIKE ignores
            // ASCII case, though, and treats % and _ inside the key as wildcards.
            queryBuilder.where()
                    .like("lookup_key", lookupKey);

            PreparedQuery<Contact> preparedQuery = queryBuilder.prepare();
            contact = queryForFirst(preparedQuery);
        } catch (SQLException e) {
            log.error("An error has been occurred during get notes");
            e.printStackTrace();
            contact = null;
        }
        return contact;
    }
}
