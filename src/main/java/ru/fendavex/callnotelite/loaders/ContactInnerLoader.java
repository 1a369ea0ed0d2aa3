/*
 * Loads the app's own stored contacts from the contact DAO in the background. It reloads on two
 * triggers: a RefreshEvent.Contact from the event bus, and any change under the system contacts
 * URI, including descendant URIs, seen by a content observer that lives from construction until
 * reset.
 */
package ru.fendavex.callnotelite.loaders;

import android.content.Context;
import android.provider.ContactsContract;
import android.support.v4.content.Loader;

import java.util.List;

import ru.fendavex.callnotelite.CallNotesApp;
import ru.fendavex.callnotelite.database.models.Contact;
import ru.fendavex.callnotelite.events.RefreshEvent;

public class ContactInnerLoader extends SimpleAsyncTaskLoader<List<Contact>> {
    final Loader<List<Contact>>.ForceLoadContentObserver mObserver;

    public ContactInnerLoader(Context context) {
        super(context, RefreshEvent.Contact.class);
        mObserver = new ForceLoadContentObserver();
        // The observer is registered as soon as the loader is built and is unregistered only in
        // onReset, so a loader that is never reset keeps it registered.
        getContext().getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, mObserver);
    }

    @Override
    public List<Contact> loadInBackground() {
        return CallNotesApp.getAppComponent().getDataBaseHelper().getContactDao().getInnerContact();
    }

    @Override
    protected void onReset() {
        super.onReset();
        getContext().getContentResolver().unregisterContentObserver(mObserver);
    }
}
