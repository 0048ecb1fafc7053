/*
 * Extends the ANTLR CommonToken with a column, a character position, a boolean flag and an
 * optional array of child tokens.
 */
package com.alvino.sqlparse;

import antlr.CommonToken;

import java.util.Vector;

public class SqlToken extends CommonToken {

	protected int column;
	protected int position;
	protected boolean flag;
	protected SqlToken[] children;

	public int getColumn() {
		return column;
	}

	public int getPosition() {
		return position;
	}

	public void setColumn(int column) {
		this.column = column;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	/**
	 * A null or empty Vector both leave children null, so hasChildren is true only for a nonempty
	 * array. Elements must be SqlToken, or toArray throws ArrayStoreException.
	 */
	public void setChildren(Vector childrenVector) {
		if (childrenVector == null) {
			children = null;
		} else if (childrenVector.size() > 0) {
			children = (SqlToken[]) childrenVector.toArray(new SqlToken[childrenVector.size()]);
		} else {
			children = null;
		}
	}

	public SqlToken[] getChildren() {
		return children;
	}

	public boolean hasChildren() {
		if (children == null) {
			return false;
		} else {
			return children.length > 0 ? true : false;
		}
	}
}
