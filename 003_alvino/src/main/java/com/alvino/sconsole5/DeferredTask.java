/*
 * Runnable that, when run, passes the stored ClientSession to the stored ActionHandler's execute
 * method; nothing happens until run is called.
 */
package com.alvino.sconsole5;

class DeferredTask implements Runnable {
    private final ClientSession session;
    private final ActionHandler runner;

    DeferredTask(ActionHandler handler, ClientSession clientSession) {
        this.runner = handler;
        this.session = clientSession;
    }

    public void run() {
        this.runner.execute(this.session);
    }
}
