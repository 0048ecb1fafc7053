/*
 * Declares one abstract action, with a static helper that calls it on a given host.
 */
package com.alvino.sconsole5;

/** Owner of ExtensionPaneAction. */
abstract class ActionHost {

    abstract void invokeAction();

    static void invokeAction(ActionHost host) {
        host.invokeAction();
    }
}
