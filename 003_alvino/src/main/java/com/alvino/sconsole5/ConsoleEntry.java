/*
 * Equality and hashing both go through toString, which prints the name and then the id. Two
 * entries therefore match when their name and id print alike, even if detail, value, host or group
 * differ.
 */
package com.alvino.sconsole5;

/** What a monitor message reports on: its id, name and detail; entries with the same text are one. */
public class ConsoleEntry {

    public Integer id;
    public String name;
    public String detail;
    public String description;
    public String value;
    public Object host = "";
    public String group = "";

    public String toString() {
        // A null field prints as null; for example, name null with id 5 gives null 5.
        return name + " " + id;
    }

    public boolean equals(Object o) {
        return o instanceof ConsoleEntry && toString().equals(o.toString());
    }

    public int hashCode() {
        return toString().hashCode();
    }
}
