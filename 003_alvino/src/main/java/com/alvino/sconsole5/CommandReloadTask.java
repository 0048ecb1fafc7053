/*
 * A Runnable that, when run, reloads its MonitorPanel through the panel's static reloadOf helper.
 */
package com.alvino.sconsole5;

class CommandReloadTask implements Runnable {
    private final MonitorPanel owner;

    CommandReloadTask(MonitorPanel owner) {
        this.owner = owner;
    }

    public void run() {
        MonitorPanel.reloadOf(owner);
    }
}
