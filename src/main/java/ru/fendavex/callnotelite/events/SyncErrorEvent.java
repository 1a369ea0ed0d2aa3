/*
 * Event carrying a sync error message; Lombok derives equals, hashCode and toString from that
 * message, which may be null.
 */
package ru.fendavex.callnotelite.events;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString
@EqualsAndHashCode
public class SyncErrorEvent {

    @Getter
    @Setter
    private String message;

    public SyncErrorEvent(String message) {
        this.message = message;
    }

}
