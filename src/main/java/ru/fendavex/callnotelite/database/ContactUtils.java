/*
 * Finds the app's stored contacts, falling back to the phone's contacts provider and repairing
 * stored lookup keys when a lookup misses. findByNumber prefers a database match, then a provider
 * match mapped back to a stored contact by lookup key, and otherwise returns the provider contact,
 * which is not stored. findByLookupKey retries once after updateInnerKeys, which rewrites the id
 * and key of each stored global contact whose key the provider now reports differently.
 */
package ru.fendavex.callnotelite.database;

import android.provider.ContactsContract;
import android.support.annotation.Nullable;

import java.util.List;

import ru.fendavex.callnotelite.database.models.Contact;
import ru.fendavex.core.Logger;

public class ContactUtils {
    private static final Logger log = Logger.get(ContactUtils.class);
    private DataBaseHelper mDataBaseHelper;
    private ContactHelper mContactHelper;

    public ContactUtils(DataBaseHelper dataBaseHelper, ContactHelper contactHelper) {
        mDataBaseHelper = dataBaseHelper;
        mContactHelper = contactHelper;
    }

    @Nullable
    public Contact findByNumber(String number) {
        Contact inBase = mDataBaseHelper.getContactDao().findByNumber(number);

        if (inBase == null) {
            Contact contact = ContactHelper.findByNumber(number);
            if (contact != null) {
                // A provider hit is mapped to the stored contact with the same key, so the stored
                // record is returned instead of the provider copy whenever one exists.
                inBase = findByLookupKey(contact.getLookupKey());
                if (inBase == null) {
                    return contact;
                }
            }
        }
        return inBase;
    }

    @Nullable
    public Contact findByLookupKey(String lookupKey) {
        Contact inBase = mDataBaseHelper.getContactDao().findByLookupKey(lookupKey);
        if(inBase == null) {
            updateInnerKeys();
            inBase = mDataBaseHelper.getContactDao().findByLookupKey(lookupKey);
        }
        return inBase;
    }

    public void updateInnerKeys() {
        List<Contact> contactList = mDataBaseHelper.getContactDao().queryForAll();
        for (Contact contact : contactList) {
            if (contact.isGlobal()) {
                // The stored id and key still let the provider find the contact, whose current key
                // may differ. Only a changed key leads to an update.
                Contact phoneContact = ContactHelper.findByUri(ContactsContract.Contacts.getLookupUri(contact.getLookupId(), contact.getLookupKey()));
                if (phoneContact != null) {
                    // A failing comparison or update is printed and skipped, so the remaining
                    // contacts are still checked.
                    try {
                        if (!contact.getLookupKey().equals(phoneContact.getLookupKey())) {
                            contact.setLookupId(phoneContact.getLookupId());
                            contact.setLookupKey(phoneContact.getLookupKey());
                            mDataBaseHelper.getContactDao().update(contact);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
