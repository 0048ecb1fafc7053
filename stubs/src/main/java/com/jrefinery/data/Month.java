package com.jrefinery.data;

import java.util.Calendar;
import java.util.Date;

/**
 * Stand-in for the old JFreeChart data class of that name (not served): the month holding a moment.
 */
public class Month extends TimePeriod {

    public Month(Date time) {
        super(time, Calendar.MONTH);
    }

    /** 1 to 12. */
    public int getMonth() {
        return start.get(Calendar.MONTH) + 1;
    }

    public int getYearValue() {
        return start.get(Calendar.YEAR);
    }
}
