/*
 * Runnable that reloads the owning messages panel through MonitorPanel.reloadOf.
 */
package com.alvino.sconsole5;

class ReloadTask implements Runnable {
    private final MonitorPanel owner;

    ReloadTask(MonitorPanel owner) {
        this.owner = owner;
    }

    public void run() {
        MonitorPanel.reloadOf(owner);
    }
}
