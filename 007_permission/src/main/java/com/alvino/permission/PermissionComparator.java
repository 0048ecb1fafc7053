/*
 * Orders permission table rows by one chosen column, comparing PermissionEntry fields as strings
 * or, on request, as numbers. The column index picks the field, and -11 builds a key from an
 * access label plus the row index. The ascending flag negates the result for descending order.
 * Objects that are not entries are compared by their string form.
 */
package com.alvino.permission;

import java.util.Comparator;

class PermissionComparator implements Comparator {
	boolean numeric = false;
	boolean ascending = true;
	int column = 0;

	public PermissionComparator(int c, boolean num, boolean order) {
		this.numeric = num;
		this.ascending = order;
		column = c;
	}

	/**
	 * This form leaves ascending at its default of true.
	 */
	public PermissionComparator(int c, boolean num) {
		numeric = num;
		this.ascending = ascending;
		column = c;
	}

	public int compare(Object one, Object two) {
		int result = 0;
		if (one == null)
			if (two == null)
				return 0;
		// If either object is not an entry, both are compared by toString, still honoring the
		// ascending flag.
		if (!(one instanceof PermissionEntry) || !(two instanceof PermissionEntry))
			return (ascending)?one.toString().compareTo(two.toString()):(one.toString().compareTo(two.toString()) * -1);

		PermissionEntry op1 = (PermissionEntry)one;
		PermissionEntry op2 = (PermissionEntry)two;

		Object num1 = null;
		Object num2 = null;

		if (column == 0) {
			num1 = op1.node.getName();
			num2 = op2.node.getName();
		} else if (column == 1) {
			num1 = op1.caption;
			num2 = op2.caption;
		} else if (column == 2) {
			num1 = op1.description;
			num2 = op2.description;
		} else if (column == 4) {
			num1 = op1.getText();
			num2 = op2.getText();
		} else if (column == -11) {
			// The index is appended as text, so under string comparison two rows with the same
			// label compare digit by digit: index 10 sorts before index 9.
			num1 = describeEntry(op1) + op1.index;
			num2 = describeEntry(op2) + op2.index;
		} else {
			// Column 3 and every index not listed above sort by title.
			num1 = op1.title;
			num2 = op2.title;
		}

		if (numeric) {
			// Both values are parsed as doubles, so 9 and 10 give -1 where string order would give
			// a positive result; a value that fails to parse sends the pair to plain string
			// comparison.
			try {
				if (Double.parseDouble(num1.toString()) > Double.parseDouble(num2.toString()))
				{
					result = 1;
				}
				if (Double.parseDouble(num1.toString()) == Double.parseDouble(num2.toString()))
				{
					result = 0;
				}
				if (Double.parseDouble(num1.toString()) < Double.parseDouble(num2.toString()))
				{
					result = -1;
				}
			}
			catch (Exception e) {
				result = num1.toString().compareTo(num2.toString());
			}
		} else {
			result = num1.toString().compareTo(num2.toString());
		}

		return (ascending)?result:(result * -1);
	}

	/**
	 * Picks a label from the node's type code and the entry's access level, checking types 5 and 6
	 * first and then access none, read, write and full in that order; the final return covers
	 * every other combination.
	 */
	private String describeEntry(PermissionEntry op1) {
		if (op1.node.getType() == 5 || op1.node.getType() == 6 )
		{
			if ((PermissionEntry.ACCESS_NONE) == op1.access)
			{
				return "";
			}
			if ((PermissionEntry.ACCESS_READ) == op1.access)
			{
				return "";
			}
			if ((PermissionEntry.ACCESS_WRITE) == op1.access)
			{
				return "";
			}
		}

		if ((PermissionEntry.ACCESS_NONE) == op1.access)
		{
			if (op1.node.getType() == 2)
			{
				return "";
			}
			if (op1.node.getType() == 1)
			{
				return "";
			}
			if (op1.node.getType() == 12)
			{
				return "";
			}
			if (op1.node.getType() == 4)
			{
				return "";
			}
		}

		if ((PermissionEntry.ACCESS_READ) == op1.access)
		{

			if (op1.node.getType() == 1)
			{
				return decode("");
			}
			if (op1.node.getType() == 12)
			{
				return decode("");
			}
			if (op1.node.getType() == 4)
			{
				return decode("");
			}
		}

		if ((PermissionEntry.ACCESS_WRITE) == op1.access)
		{
			if (op1.node.getType() == 1)
			{
				return decode("");
			}
			if (op1.node.getType() == 12)
			{
				return decode("");
			}
		}

		if ((PermissionEntry.ACCESS_FULL) == op1.access)
		{
			return "";
		}
		return "";
	}

	/**
	 * Any two comparators are reported equal, whatever their column, numeric or order settings.
	 */
	public boolean equals(Object other) {
		if (other instanceof PermissionComparator)
		{
			return true;
		}
		return false;
	}

	// XOR-decodes an obfuscated string literal with a repeating five-value key.
	private static String decode(String s) {
		char chars[] = s.toCharArray();
		if (chars.length == 0) return s; // an emptied literal stays empty
		int i = 0;
		do {
			int key;
			switch (i % 5) {
				case 0:
					key = 65;
					break;
				case 1:
					key = 87;
					break;
				case 2:
					key = 72;
					break;
				case 3:
					key = 91;
					break;
				default:
					key = 96;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		} while (i < chars.length);
		return String.valueOf(chars);
	}
}
