/*
 * An abstract hook that performs an action chosen by its integer code.
 */
package com.alvino.monitor;

/** Owner of PerformActionListener: the action it performs. */
abstract class ActionDialog {

    static int ACTION_CODE = 5153;

    abstract void performAction(int code);
}
