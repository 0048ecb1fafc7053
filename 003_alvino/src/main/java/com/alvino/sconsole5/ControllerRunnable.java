/*
 * Runnable that calls runUpdate on its ConsoleController each time it is run.
 */
package com.alvino.sconsole5;

class ControllerRunnable implements Runnable {
    private final ConsoleController target;

    ControllerRunnable(ConsoleController controller) {
        target = controller;
    }

    public void run() {
        target.runUpdate();
    }
}
