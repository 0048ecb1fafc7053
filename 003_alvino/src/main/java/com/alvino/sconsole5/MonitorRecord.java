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

    public void complete() {
        text = message == null ? "" : message;
        key = code;
        type = status;
    }
}
