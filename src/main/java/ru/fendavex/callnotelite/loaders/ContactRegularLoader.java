/*
 * Builds the regular contact list through ContactHelper using the loader's context, off the UI
 * thread, and reloads when a RefreshEvent.Contact is posted on the event bus.
 */
package ru.fendavex.callnotelite.loaders;

import android.content.Context;

import java.util.List;

import ru.fendavex.callnotelite.database.ContactHelper;
import ru.fendavex.callnotelite.database.models.Contact;
import ru.fendavex.callnotelite.events.RefreshEvent;

public class ContactRegularLoader extends SimpleAsyncTaskLoader<List<Contact>> {

    public ContactRegularLoader(Context context) {
        super(context, RefreshEvent.Contact.class);
    }

    @Override
    public List<Contact> loadInBackground() {
        return ContactHelper.getContactRegularList(getContext());
    }


}
