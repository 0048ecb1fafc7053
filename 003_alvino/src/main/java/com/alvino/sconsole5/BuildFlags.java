/*
 * Keeps five static flags, so one value applies across the whole console, plus abstract action and
 * refresh hooks that subclasses implement.
 */
package com.alvino.sconsole5;

import java.awt.event.ActionEvent;

/** Build switches of the console: all off; and the owner of the adapters that name it. */
public abstract class BuildFlags {

    public static boolean enabled;
    public static boolean active;
    public static boolean skipChecks;
    public static boolean altFlow;
    public static boolean flowFlag;

    abstract void onAction(ActionEvent e);

    abstract void handleAction(ActionEvent e);

    abstract void handleControlAction(ActionEvent e);

    abstract void performMainAction();

    abstract void refresh();
}
