package ru.fendavex.callnote.backend.backendAssistant.model;

/**
 * Model definition for Contact.
 * <p/>
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP when working with the backendAssistant. The other fields of the record are
 * kept as unknown keys of the GenericJson.
 * </p>
 */
@SuppressWarnings("javadoc")
public final class Contact extends com.google.api.client.json.GenericJson {

    /**
     * The value may be {@code null}.
     */
    @com.google.api.client.util.Key
    @com.google.api.client.json.JsonString
    private java.lang.Long timestamp;

    /**
     * @return value or {@code null} for none
     */
    public java.lang.Long getTimestamp() {
        // Read and written as a JSON string because of @JsonString, e.g. "123" rather than 123 in
        // the body.
        return timestamp;
    }

    /**
     * Narrows the return type so chained calls keep Contact; a known name fills its field, any
     * other becomes an unknown key.
     */
    @Override
    public Contact set(String fieldName, Object value) {
        return (Contact) super.set(fieldName, value);
    }

    /**
     * The cast holds because GenericJson.clone keeps the runtime class, unknown keys included.
     */
    @Override
    public Contact clone() {
        return (Contact) super.clone();
    }

}
