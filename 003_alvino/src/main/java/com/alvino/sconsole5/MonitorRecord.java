/*
 * Holds one monitor message in two shapes: the raw fields as received, and the detail and
 * messages-panel fields that complete derives from them. Callers set the raw fields and then call
 * prepare or complete once; the tables read text, key, time, isNew and the statistics after that.
 */
package com.alvino.sconsole5;

/** A monitor message as the console shows it: its entry, label, code, status, text and five values. */
public class MonitorRecord {

    public ConsoleEntry entry;
    public String label;
    public long receivedAt;
    public int code;
    public int status;
    public String message;
    public int firstValue = -1, secondValue = -1, thirdValue = -1, fourthValue = -1, fifthValue = -1;
    /** The detail shown: the text, its code as key, its status as type. */
    public String text;
    public int key;
    public int type;
    /** Not read yet. */
    public boolean flagged;
    /** As the messages panel shows it: id, owner, time, detail, statistics (-1: none), not read yet. */
    public long id;
    public String owner;
    public long time;
    public String detail;
    public String description;
    public int index = -1, count = -1, max = -1, size = -1, min = -1;
    public int errors, warnings, skipped, total;
    public boolean isNew;

    /**
     * True when index, count or max was given; size and min are not checked. Example: after
     * complete with firstValue 3 and the other values -1, index is 3, so this is true.
     */
    public boolean hasStatistics() {
        return index > -1 || count > -1 || max > -1;
    }

    public void prepare() {
        complete();
    }

    public void complete() {
        text = message == null ? "" : message;
        key = code;
        type = status;
        if (time == 0)
            time = receivedAt;
        if (entry != null && entry.id != null)
            id = entry.id.intValue();
        isNew = true;
        // the message's five values are the statistics the messages panel shows
        index = firstValue;
        count = secondValue;
        max = thirdValue;
        size = fourthValue;
        min = fifthValue;
    }
}
