/*
 * A single stop hook without arguments, for its implementer to define.
 */
package com.alvino.monitor;

/** Owner of StopActionListener. */
interface StopDialog {

    void stop();
}
