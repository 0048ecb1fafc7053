/*
 * A Runnable that writes a fixed name into the page's nameInput field when run, replacing the text
 * the field held.
 */
package com.alvino.datamanager.wizard;

/** Puts a name into the page's name field (run on the event thread). */
class SelectNameTask implements Runnable {
    private final DataObjectPage page;
    private final String name;

    SelectNameTask(DataObjectPage page, String name) {
        this.page = page;
        this.name = name;
    }

    public void run() {
        page.nameInput.setText(name);
    }
}
