/*
 * An abstract close hook, with a static helper that calls it on a given dialog.
 */
package com.alvino.monitor;

/** Owner of CloseActionListener. */
abstract class CloseDialog {

    abstract void closeDialog();

    static void closeDialog(CloseDialog dialog) {
        dialog.closeDialog();
    }
}
