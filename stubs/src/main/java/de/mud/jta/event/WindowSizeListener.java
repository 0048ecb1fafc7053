package de.mud.jta.event;

import de.mud.jta.PluginListener;

/**
 * Stand-in for the JTA telnet library's WindowSizeListener.
 */
public interface WindowSizeListener extends PluginListener {

    java.awt.Dimension getWindowSize();
}
