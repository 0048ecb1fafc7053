package de.mud.jta.event;

import de.mud.jta.PluginListener;
import de.mud.jta.PluginMessage;

/**
 * Stand-in for the JTA telnet library's EndOfRecordRequest: tells the terminal that a record ended.
 */
public class EndOfRecordRequest implements PluginMessage {

    public Object firePluginMessage(PluginListener listener) {
        if (listener instanceof EndOfRecordListener) {
            ((EndOfRecordListener) listener).endOfRecord();
        }
        return null;
    }
}
