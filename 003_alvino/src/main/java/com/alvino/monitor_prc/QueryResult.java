/*
 * Adds column types, a total and a truncated flag to ResultTable, all fixed at construction; table
 * model behaviour is inherited unchanged.
 */
package com.alvino.monitor_prc;

import java.util.Vector;

/**
 * The result of a query the console ran: rows, column names and types, the row count
 * when it is known (-1 otherwise) and whether more rows were left.
 */
public class QueryResult extends ResultTable {
	Vector types;
	int total;
	boolean truncated;

	public QueryResult(Vector rows, Vector columns, Vector types, int total, boolean truncated) {
		super(rows, columns);
		this.types = types;
		this.total = total;
		this.truncated = truncated;
	}
}
