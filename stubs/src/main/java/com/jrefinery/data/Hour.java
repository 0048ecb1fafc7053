package com.jrefinery.data;

import java.util.Calendar;
import java.util.Date;

/**
 * Stand-in for the old JFreeChart data class of that name (not served): the hour holding a moment.
 */
public class Hour extends TimePeriod {

    public Hour(Date time) {
        super(time, Calendar.HOUR_OF_DAY);
    }

    public int getHour() {
        return start.get(Calendar.HOUR_OF_DAY);
    }

    public int getYear() {
        return start.get(Calendar.YEAR);
    }

    /** 1 to 12. */
    public int getMonth() {
        return start.get(Calendar.MONTH) + 1;
    }

    public int getDayOfMonth() {
        return start.get(Calendar.DAY_OF_MONTH);
    }
}
