package com.jrefinery.data;

import java.util.Calendar;
import java.util.Date;

/**
 * Stand-in for the old JFreeChart data class of that name (not served): a period of time
 * holding a given moment, with its first and last millisecond.
 */
public abstract class TimePeriod {

    protected final Calendar start = Calendar.getInstance();
    private final Calendar end;

    /** field: Calendar.HOUR_OF_DAY or Calendar.MONTH. */
    protected TimePeriod(Date time, int field) {
        start.setTime(time);
        if (field == Calendar.MONTH) {
            start.set(Calendar.DAY_OF_MONTH, 1);
            start.set(Calendar.HOUR_OF_DAY, 0);
        }
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        end = (Calendar) start.clone();
        end.add(field, 1);
        end.add(Calendar.MILLISECOND, -1);
    }

    /** The middle millisecond of the period. */
    public long getMiddle() {
        return (start.getTimeInMillis() + end.getTimeInMillis()) / 2;
    }
}
