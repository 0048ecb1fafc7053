/*
 * Reports which of five kinds of monitor data a source holds.
 */
package com.alvino.sconsole5;

/**
 * A source of monitor data: 1 a history data source, 2 a message model, 3-5 a dataset by
 * hour, day or month.
 */
public interface MonitorSource {

    int getPeriodType();
}
