package com.jrefinery.data;

/**
 * Stand-in for the old JFreeChart data class of that name (not served): a value of a time period.
 */
public class TimeSeriesDataPair {

    private final TimePeriod period;
    private final Number value;

    public TimeSeriesDataPair(TimePeriod period, Number value) {
        this.period = period;
        this.value = value;
    }

    public TimePeriod getPeriod() {
        return period;
    }

    public Number getValue() {
        return value;
    }
}
