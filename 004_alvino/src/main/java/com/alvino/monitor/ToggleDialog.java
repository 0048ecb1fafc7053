/*
 * An abstract toggle hook taking an int mode, with a static helper that forwards to it.
 */
package com.alvino.monitor;

/** Owner of ToggleActionListener. */
abstract class ToggleDialog {

    abstract void toggle(int mode);

    static void toggle(ToggleDialog dialog, int mode) {
        dialog.toggle(mode);
    }
}
