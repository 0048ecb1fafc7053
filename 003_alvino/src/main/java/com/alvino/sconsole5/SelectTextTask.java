/*
 * Runnable that selects all the text in the owning cell editor.
 */
package com.alvino.sconsole5;

class SelectTextTask implements Runnable {

    private final TextCellEditor owner;

    SelectTextTask(TextCellEditor owner) {
        this.owner = owner;
    }

    public void run() {
        owner.selectAll();
    }
}
