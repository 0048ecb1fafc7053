/*
 * Declares a single callback that takes an int action code.
 */
package com.alvino.sconsole5;

/** Owner of StudioActionListener. */
interface ActionPerformer {

    void performAction(int code);
}
