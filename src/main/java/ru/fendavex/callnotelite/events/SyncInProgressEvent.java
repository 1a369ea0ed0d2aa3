/*
 * Event reporting whether a sync is running; Lombok derives equals, hashCode and toString from the
 * single inProgress flag.
 */
package ru.fendavex.callnotelite.events;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString
@EqualsAndHashCode
public class SyncInProgressEvent {

    @Getter
    @Setter
    private boolean inProgress;

    public SyncInProgressEvent(boolean inProgress) {
        this.inProgress = inProgress;
    }
}
