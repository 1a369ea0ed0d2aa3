package ru.fendavex.callnote.backend.backendAssistant.model;

/**
 * Model definition for ContactCollection.
 * <p/>
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP when working with the backendAssistant.
 * </p>
 */
@SuppressWarnings("javadoc")
public final class ContactCollection extends com.google.api.client.json.GenericJson {

    /**
     * The value may be {@code null}.
     */
    @com.google.api.client.util.Key
    private java.util.List<Contact> items;

    /**
     * Narrows the return type for chaining; "items" fills the list field, other names are kept as
     * unknown keys.
     */
    @Override
    public ContactCollection set(String fieldName, Object value) {
        return (ContactCollection) super.set(fieldName, value);
    }

    /**
     * The cast holds because GenericJson.clone keeps the runtime class.
     */
    @Override
    public ContactCollection clone() {
        return (ContactCollection) super.clone();
    }

}
