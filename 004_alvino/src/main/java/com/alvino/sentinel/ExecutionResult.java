/*
 * Wraps one result table in a final field that is set at construction.
 */
package com.alvino.sentinel;

import com.alvino.monitor_prc.ResultTable;

/** What a statement run through a monitoring server gives back: its table of rows. */
public class ExecutionResult {

    public final ResultTable table;

    public ExecutionResult(ResultTable table) {
        this.table = table;
    }
}
