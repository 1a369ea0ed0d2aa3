/*
 * Marker event types with shared instances, signalling that notes or contacts should be reloaded;
 * they carry no data.
 */
package ru.fendavex.callnotelite.events;

public class RefreshEvent {

    public static final Note NOTE = new Note();

    public static final Contact CONTACT = new Contact();

    public static class Note {
        public Note() {
        }
    }

    public static class Contact {
        public Contact() {
        }
    }
}
