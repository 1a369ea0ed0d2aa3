/*
 * Builds the call-log list for a loader. The background query reads the system call log and makes
 * one CallLogModel per distinct number, each paired with a Contact from findContact. The
 * constructor injects the database helper and registers a content observer on the call log, so
 * that changes force a reload; onReset unregisters it. Grouping uses a LinkedHashMap keyed by the
 * raw number string, so the list keeps the order in which each number first appears in the sorted
 * query.
 */
package ru.fendavex.callnotelite;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;
import android.support.v4.content.Loader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import ru.fendavex.callnotelite.database.ContactHelper;
import ru.fendavex.callnotelite.database.DataBaseHelper;
import ru.fendavex.callnotelite.database.models.Contact;
import ru.fendavex.callnotelite.events.RefreshEvent;
import ru.fendavex.callnotelite.loaders.SimpleAsyncTaskLoader;
import ru.fendavex.core.Logger;

/**
 * Loads the phone's call log grouped by number, newest number first; reloads on
 * RefreshEvent.Contact and when the call log changes.
 */
public class CallLogLoader extends SimpleAsyncTaskLoader<List<CallLogModel>> {

    private final static Logger log = Logger.get(CallLogLoader.class);

    /**
     * Set by the app component's inject call in the constructor; findContact reads it on the
     * loader's background thread.
     */
    @Inject
    DataBaseHelper mDataBaseHelper;

    final Loader<List<CallLogModel>>.ForceLoadContentObserver mObserver;

    public CallLogLoader(Context context) {
        super(context, RefreshEvent.Contact.class);
        CallNotesApp.getAppComponent().inject(this);
        mObserver = new ForceLoadContentObserver();
        // Registered with notifyForDescendants true, so a change under any row URI of the calls
        // URI also triggers the observer, which forces a new load.
        getContext().getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, true, mObserver);
    }

    @Override
    public List<CallLogModel> loadInBackground() {
        // Calls come newest first, so each model's first call is its latest one.
        Map<String, CallLogModel> models = new LinkedHashMap<>();
        Cursor cursor = getContext().getContentResolver().query(CallLog.Calls.CONTENT_URI,
                new String[]{CallLog.Calls.NUMBER, CallLog.Calls.TYPE, CallLog.Calls.DATE},
                null, null, CallLog.Calls.DEFAULT_SORT_ORDER);
        // A null cursor leaves the map empty, so the result is then an empty list.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String number = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
                // Numbers are compared as raw strings, so one phone number written in two formats
                // gives two models. Example: rows A, B, A yield [A with 2 calls, B with 1 call].
                CallLogModel model = models.get(number);
                if (model == null) {
                    model = new CallLogModel(number, findContact(number));
                    models.put(number, model);
                }
                model.getCalls().add(new CallLogModel.Call(
                        cursor.getInt(cursor.getColumnIndex(CallLog.Calls.TYPE)),
                        cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DATE))));
            }
            cursor.close();
        }
        log.debug("loadInBackground [%d]", models.size());
        // A fresh list of the map's values, in first-seen order.
        return new ArrayList<>(models.values());
    }

    /**
     * The stored contact of the number, else the phone's one, else a raw contact of the number.
     */
    private Contact findContact(String number) {
        Contact contact = mDataBaseHelper.getContactDao().findByNumber(number);
        if (contact == null) {
            contact = ContactHelper.findByNumber(number);
        }
        // The last fallback is never null, so every model gets a contact.
        return contact != null ? contact : Contact.createByNumber(number);
    }

    @Override
    protected void onReset() {
        super.onReset();
        // Pairs with the registration in the constructor; after a reset, call-log changes no
        // longer force loads.
        getContext().getContentResolver().unregisterContentObserver(mObserver);
    }
}
