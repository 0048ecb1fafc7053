/*
 * Stores one named series of time/value pairs in the order they arrive. It offers a count and
 * indexed access, plus the name of its source and an error event attached to it.
 */
package com.alvino.sconsole5;

import com.alvino.monitor_prc.ErrorEvent;
import com.jrefinery.data.TimeSeriesDataPair;

import java.util.Vector;

/**
 * The history of one monitored value: its values by time period.
 */
public class DataSource implements MonitorSource {
    String name;
    String sourceName;
    ErrorEvent sourceConfig;
    /**
     * The Vector keeps insertion order, and pairs are neither sorted nor deduplicated, so callers
     * must add them in the order they want to read them back.
     */
    Vector pairs = new Vector();

    public DataSource(String name, String sourceName) {
        this.name = name;
        this.sourceName = sourceName;
    }

    public void add(TimeSeriesDataPair pair) {
        pairs.add(pair);
    }

    public int getItemCount() {
        return pairs.size();
    }

    /**
     * Throws ArrayIndexOutOfBoundsException for any index outside 0 to getItemCount minus one.
     */
    public TimeSeriesDataPair getDataPair(int index) {
        return (TimeSeriesDataPair) pairs.elementAt(index);
    }

    public String getName() {
        return name;
    }

    public String getSourceName() {
        return sourceName;
    }

    public ErrorEvent getSourceConfig() {
        return sourceConfig;
    }

    public void setSourceConfig(ErrorEvent event) {
        sourceConfig = event;
    }

    public int getPeriodType() {
        return 1;
    }
}
