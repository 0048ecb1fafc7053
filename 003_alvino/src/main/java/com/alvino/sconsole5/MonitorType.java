/*
 * Describes one monitor kind by its name and id, offered unless enabled is cleared, with a path
 * that addEntry extends in call order.
 */
package com.alvino.sconsole5;

import java.util.Vector;

/** A kind of monitor of the monitor-type file: its names and whether it is offered. */
public class MonitorType {

    String name;
    int id;
    public boolean enabled = true;
    public Vector path = new Vector();

    public MonitorType(String name, int id) {
        this.name = name;
        this.id = id;
    }

    public void addEntry(String entry, boolean option) {
        path.add(entry);
    }
}
