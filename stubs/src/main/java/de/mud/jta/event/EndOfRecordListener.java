package de.mud.jta.event;

import de.mud.jta.PluginListener;

/**
 * Stand-in for the JTA telnet library's EndOfRecordListener.
 */
public interface EndOfRecordListener extends PluginListener {

    void endOfRecord();
}
