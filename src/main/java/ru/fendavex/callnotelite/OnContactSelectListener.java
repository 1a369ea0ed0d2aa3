/*
 * Callback through which a chosen Contact is handed to its listener.
 */
package ru.fendavex.callnotelite;

import ru.fendavex.callnotelite.database.models.Contact;

public interface OnContactSelectListener {
    void onContactSelect(Contact contact);
}
