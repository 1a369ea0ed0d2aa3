/*
 * Reads contacts from the Android contacts provider through ContentResolver queries, and starts
 * edit or call activities for them. Lookups by id and key, by phone number and by URI share
 * createRegularByCursor to build a Contact from the first row. fill adds numbers, address and
 * company through the local _ID that getLocalId resolves from a lookup key. Each query closes its
 * cursor before the method returns, and a null or empty cursor gives null or an empty list.
 * Contacts that are not global have no provider row, so showEditActivity and getPhoneNumber serve
 * them from the Contact's own data.
 */
package ru.fendavex.callnotelite.database;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import ru.fendavex.callnotelite.CallNotesApp;
import ru.fendavex.callnotelite.activities.ActivityContactEdit;
import ru.fendavex.callnotelite.database.models.Contact;
import ru.fendavex.core.Logger;

public class ContactHelper {
    private static final Logger log = Logger.get(ContactHelper.class);

    private static final Uri CONTACT_URI = ContactsContract.Contacts.CONTENT_URI;
    /**
     * Provider column names that createRegularByCursor reads from each row.
     */
    private static final String CONTACT_ID = ContactsContract.Contacts._ID;
    private static final String CONTACT_KEY = ContactsContract.Contacts.LOOKUP_KEY;
    private static final String PHOTO_THUMBNAIL_URI = ContactsContract.Contacts.PHOTO_THUMBNAIL_URI;

    private static final String CONTACT_NAME = ContactsContract.Contacts.DISPLAY_NAME;

    /**
     * Builds a Contact from the cursor's current row: the lookup id from _ID, the lookup key, the
     * display name, and the thumbnail URI, which is parsed only when present. The cursor must
     * already sit on a row that has these columns, as the null-projection queries here return all
     * columns.
     */
    private static Contact createRegularByCursor(Cursor c) {
        Long id = c.getLong(c.getColumnIndex(CONTACT_ID));
        String key = c.getString(c.getColumnIndex(CONTACT_KEY));
        String name = c.getString(c.getColumnIndex(CONTACT_NAME));

        String photo = c.getString(c.getColumnIndex(PHOTO_THUMBNAIL_URI));
        return new Contact(id, key, name, photo != null ? Uri.parse(photo) : null);
    }

    @Nullable
    public static Contact findRegular(long id, String key) {
        Contact contact = null;
        // The lookup URI lets the provider find the contact by its key. A null URI or an empty
        // result leaves the contact null.
        Uri uri = ContactsContract.Contacts.getLookupUri(id, key);
        if (uri != null) {
            ContentResolver contentResolver = CallNotesApp.getAppContext().getContentResolver();

            Cursor c = contentResolver.query(uri, null, null, null, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    contact = createRegularByCursor(c);
                }
                c.close();
            }
        }
        return contact;
    }

    @Nullable
    public static Contact findByNumber(String number) {
        Contact contact = null;
        ContentResolver contentResolver = CallNotesApp.getAppContext().getContentResolver();
        // The number is URI-encoded so that characters such as '+' or '#' reach the PhoneLookup
        // filter intact. Only the first matching contact is returned.
        Uri lookupUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));

        Cursor cursor = contentResolver.query(lookupUri, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                contact = createRegularByCursor(cursor);
            }
            cursor.close();
        }
        return contact;
    }

    /**
     * Adds provider details to the given contact in place and returns the same object. A contact
     * without a lookup id or key, or whose key no longer resolves to a local id, comes back
     * unchanged.
     */
    public static Contact fill(Context context, Contact contact) {
        if (contact.getLookupId() == null || contact.getLookupKey() == null) {
            return contact;
        }
        String localId = getLocalId(context, contact.getLookupId(), contact.getLookupKey());
        if(localId != null) {
            contact.setNumbers(getNumbers(context, localId));
            contact.setAddress(getAddress(context, localId));
            contact.setCompany(getOrganization(context, localId));
        }
        return contact;
    }

    @Nullable
    public static Contact findByUri(Uri uri) {
        Contact contact = null;
        ContentResolver contentResolver = CallNotesApp.getAppContext().getContentResolver();
        Cursor cursor = contentResolver.query(uri, null, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return createRegularByCursor(cursor);
                }
            } finally {
                cursor.close();
            }
        }
        return contact;
    }

    /**
     * Lists the contacts in visible groups, sorted by display name without regard to case through
     * UPPER() in the sort order. Each entry comes from createRegularByCursor, so it carries no
     * numbers until fill is called.
     */
    public static List<Contact> getContactRegularList(Context context) {
        List<Contact> contacts = new ArrayList<>();
        String selection = ContactsContract.Contacts.IN_VISIBLE_GROUP
                + " = '"
                + "1"
                + "'";

        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(CONTACT_URI, null, selection, null, "UPPER(" + CONTACT_NAME + ") ASC");
        if (cursor != null) {
            // Placing the cursor before the first row lets the moveToNext loop read every row,
            // including the first.
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                contacts.add(createRegularByCursor(cursor));
            }
            cursor.close();
        }
        return contacts;
    }


    /**
     * A global contact opens the system editor through ACTION_EDIT on its lookup URI. Any other
     * contact opens ActivityContactEdit with the Contact passed as the CONTACT_OBJECT extra, which
     * requires Contact to be Parcelable or Serializable.
     */
    public static void showEditActivity(@NonNull Context context, @NonNull Contact contact) {
        if (contact.isGlobal()) {
            Uri uri = ContactsContract.Contacts.getLookupUri(contact.getLookupId(), contact.getLookupKey());
            Intent intent = new Intent(Intent.ACTION_EDIT, uri);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, ActivityContactEdit.class);
            intent.putExtra("CONTACT_OBJECT", contact);
            context.startActivity(intent);
        }
    }

    @Nullable
    public static String getPhoneNumber(@NonNull Context context, @NonNull Contact contact) {
        // A global contact's number comes from the provider. A local contact uses its first stored
        // number, or null when it has none.
        return contact.isGlobal() ?
                getPhoneNumber(context, contact.getLookupId(), contact.getLookupKey())
                : (contact.getNumbers().isEmpty() ? null : contact.getNumbers().get(0));
    }

    /**
     * ACTION_CALL dials directly, which needs the call-phone permission. When there is no number,
     * only an error is logged.
     */
    public static void callToContact(@NonNull Context context, @NonNull Contact contact) {
        String number = getPhoneNumber(context, contact);
        if (number != null) {
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
            context.startActivity(intent);
        } else {
            log.error("number is null for %s", contact.toString());
        }
    }

    /**
     * Returns every number stored under the provider's local contact id, in provider order, or an
     * empty list when there are none.
     */
    public static List<String> getPhoneNumbers(Long contactId) {
        List<String> phoneList = new ArrayList<>();

        ContentResolver contentResolver = CallNotesApp.getAppContext().getContentResolver();
        final Cursor phones = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);
        if (phones != null) {
            phones.moveToPosition(-1);
            while (phones.moveToNext()) {
                phoneList.add(phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
            }
            phones.close();
        }
        return phoneList;
    }

    /**
     * Resolves the lookup URI to the local _ID first, because phone rows are keyed by CONTACT_ID.
     * If the key no longer resolves, it returns null before the second query. Only the first phone
     * row is used.
     */
    public static String getPhoneNumber(@NonNull Context context, long lookupId, String lookupKey) {
        Uri uri = ContactsContract.Contacts.getLookupUri(lookupId, lookupKey);
        String contactID = null;

        Cursor cursorID = context.getContentResolver().query(uri,
                new String[]{ContactsContract.Contacts._ID},
                null, null, null);
        if (cursorID != null) {
            if (cursorID.moveToFirst()) {
                contactID = cursorID.getString(cursorID.getColumnIndex(ContactsContract.Contacts._ID));
            }
            cursorID.close();
        }
        if (contactID == null) {
            return null;
        }

        Cursor cursorPhone = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                new String[]{contactID}, null);

        String phoneNumber = null;
        if (cursorPhone != null) {
            if (cursorPhone.moveToFirst()) {
                phoneNumber = cursorPhone.getString(cursorPhone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            }
            cursorPhone.close();
        }

        return phoneNumber;
    }

    /**
     * Returns the local _ID as a string, for use as a selection argument, or null when the lookup
     * finds no row. The return inside try still closes the cursor.
     */
    public static String getLocalId(Context context, long lookupId, String lookupKey) {
        Uri uri = ContactsContract.Contacts.getLookupUri(lookupId, lookupKey);
        Cursor cursorID = context.getContentResolver().query(uri,
                new String[]{ContactsContract.Contacts._ID},
                null, null, null);
        if (cursorID != null) {
            try {
                if (cursorID.moveToFirst()) {
                    return cursorID.getString(cursorID.getColumnIndex(ContactsContract.Contacts._ID));
                }
            } finally {
                cursorID.close();
            }
        }
        return null;
    }

    /**
     * Collects every number of the contact with local id localId. The list starts with capacity 2
     * and is empty when the contact has no numbers.
     */
    public static List<String> getNumbers(Context context, String localId) {
        Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{localId}, null);
        List<String> numberList = new ArrayList<>(2);
        if (cursor != null) {
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                numberList.add(cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
            }
            cursor.close();
        }
        return numberList;
    }

    /**
     * Takes FORMATTED_ADDRESS from the first postal row only, and returns null when the contact
     * has no postal data.
     */
    public static String getAddress(Context context, String localId) {
        Uri postal_uri = ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI;
        Cursor cursor = context.getContentResolver().query(postal_uri, null, ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID + "=" + localId, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS));
                }
            } finally {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Reads the company of the first organization data row.
     */
    public static String getOrganization(Context context, String localId) {
        final Uri dataUri = ContactsContract.Data.CONTENT_URI;

        // Organization rows sit in the generic Data table, so the selection filters by MIMETYPE as
        // well as CONTACT_ID.
        Cursor cursor = context.getContentResolver().query(dataUri, null,
                ContactsContract.Data.CONTACT_ID + "=" + localId + " AND " + ContactsContract.Contacts.Data.MIMETYPE
                        + " = '" + ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE + "'", null, null);

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Organization.COMPANY));
                }
            } finally {
                cursor.close();
            }
        }
        return null;
    }

    @Nullable
    public static String getNoteFromProfile(Context context, Contact contact) {
        if (!contact.isGlobal()) {
            return null;
        }
        Cursor noteCur = null;
        try {
            String noteWhere = ContactsContract.CommonDataKinds.Note.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
            // The local id, resolved from the lookup key as in fill(), is matched against the data
            // rows' CONTACT_ID.
            String[] noteWhereParams = new String[]{getLocalId(context, contact.getLookupId(), contact.getLookupKey()), ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE};
            noteCur = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, noteWhere, noteWhereParams, null);
            if (noteCur != null && noteCur.moveToFirst()) {
                String note = noteCur.getString(noteCur.getColumnIndex(ContactsContract.CommonDataKinds.Note.NOTE));
                // A note of only whitespace counts as none, while a null note passes through as
                // null.
                return note != null && note.trim().length() == 0 ? null : note;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (noteCur != null) {
                noteCur.close();
            }
        }
        return null;
    }

    @Nullable
    public static Uri getPhotoUri(Context context, long lookupId, String lookupKey) {
        Cursor cursor = null;
        try {
            Uri uri = ContactsContract.Contacts.getLookupUri(lookupId, lookupKey);
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.PHOTO_THUMBNAIL_URI));
                return path != null ? Uri.parse(path) : null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
