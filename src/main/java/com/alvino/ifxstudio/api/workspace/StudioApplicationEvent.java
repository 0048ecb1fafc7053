/*
 * Immutable pairing of an integer event code with an untyped payload, both fixed at construction.
 * The meaning of data depends on the code.
 */
package com.alvino.ifxstudio.api.workspace;

/**
 * An event of the application sent to its listeners.
 */
public class StudioApplicationEvent {

    private final int eventCode;
    private final Object data;

    public StudioApplicationEvent(int eventCode, Object data) {
        this.eventCode = eventCode;
        this.data = data;
    }

    public int getEventCode() {
        return eventCode;
    }

    public Object getData() {
        return data;
    }
}
