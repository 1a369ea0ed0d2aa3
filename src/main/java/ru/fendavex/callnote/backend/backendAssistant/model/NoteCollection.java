package ru.fendavex.callnote.backend.backendAssistant.model;

/**
 * Model definition for NoteCollection.
 * <p/>
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP when working with the backendAssistant.
 * </p>
 */
@SuppressWarnings("javadoc")
public final class NoteCollection extends com.google.api.client.json.GenericJson {

    /**
     * The value may be {@code null}.
     */
    @com.google.api.client.util.Key
    private java.util.List<Note> items;

    /**
     * Narrows the return type for chaining; "items" fills the list field, other names are kept as
     * unknown keys.
     */
    @Override
    public NoteCollection set(String fieldName, Object value) {
        return (NoteCollection) super.set(fieldName, value);
    }

    /**
     * The cast holds because GenericJson.clone keeps the runtime class.
     */
    @Override
    public NoteCollection clone() {
        return (NoteCollection) super.clone();
    }

}
