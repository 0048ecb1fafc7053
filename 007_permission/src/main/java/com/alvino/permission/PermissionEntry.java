/*
 * Holds one row of the permission table: the database object, its display texts, a list of parts
 * joined into text, and an access level given by negative constants. getText caches the joined
 * parts and rebuilds them only when the part count changes. equals compares type, name, owner and
 * every display field, ignoring case. copy returns a row with its own parts vector.
 */
package com.alvino.permission;

import com.alvino.ifxstudio.api.db.DatabaseObject;

import java.util.Vector;

public class PermissionEntry {
	public int index;

	public DatabaseObject node;

	public int scope;

	public String title = "";

	private String cachedText = "";

	public String caption = "";

	public String description = "";

	public Vector parts;

	public boolean readOnly;

	public boolean selected;

	public int access = ACCESS_NONE;

	/**
	 * -1 never equals a vector size, so the first getText on a non-empty list always builds the
	 * text.
	 */
	private int cachedSize = -1;

	public static final int COLUMN_OBJECT_NAME = 0;

	public static final int COLUMN_CAPTION = 1;

	public static final int COLUMN_DESCRIPTION = 2;

	public static final int ACCESS_NONE = -10;

	public static final int ACCESS_READ = -11;

	public static final int ACCESS_WRITE = -12;

	public static final int ACCESS_FULL = -13;

	public PermissionEntry() {
		parts = new Vector(2);
		selected = false;
		scope = 2;
	}

	public void setCaption(String c) {
		// Normalizes case, so "tABLE" becomes "Table"; an empty string makes substring(0, 1)
		// throw.
		caption = c.substring(0, 1).toUpperCase() + c.substring(1).toLowerCase();
	}

	public boolean equals(Object other) {
		if (!(other instanceof PermissionEntry)) return false;
		PermissionEntry compare = (PermissionEntry)other;
		String otherOwner = null;
		String owner = null;

		// Read from the session before the type check, so every comparison goes through the node's
		// accessor and session.
		boolean supportsProperties =  node.getAccessor().getSession().getBooleanProperty(decode(""));
		if (compare.node.getType() != this.node.getType()) return false;
		owner = this.node.getOwner(); otherOwner = compare.node.getOwner();
		// A missing owner counts as empty, so two objects without an owner can still be equal.
		owner = (owner == null)?"":owner;
		otherOwner = (otherOwner == null)?"":otherOwner;

		if (compare.node.getName().equalsIgnoreCase(this.node.getName()) && otherOwner.equals(owner))
		{
			// Only for type 2, and only when the session property is set, a further node property
			// must also match, again ignoring case.
			if (supportsProperties && this.node.getType() == 2)
			{
				String otherRef = (String)compare.node.getProperty(decode(""));
				String thisRef = (String)this.node.getProperty(decode(""));
				thisRef = (thisRef == null)?"":thisRef; otherRef = (otherRef == null)?"":otherRef;

				if (!thisRef.equalsIgnoreCase(otherRef))
				{
					return false;
				}
			}
			if (!this.caption.equalsIgnoreCase(compare.caption))
			{
				return false;
			}
			if (this.readOnly != compare.readOnly)
			{
				return false;
			}
			if (!this.title.equalsIgnoreCase(compare.title))
			{
				return false;
			}
			if (!this.description.equalsIgnoreCase(compare.description))
			{
				return false;
			}
			if (!this.getText().equalsIgnoreCase(compare.getText()))
			{
				return false;
			}
		} else {
			return false;
		}
		return true;
	}

	public String getText() {
		if (parts.size() == 0) return "";
		// The cache is keyed on the part count alone, so replacing a part without changing the
		// count returns the earlier text.
		if (cachedSize != parts.size())
		{
			String txt = "";
			for (int x=0; x < parts.size(); x++)	
			{
				txt += "" + parts.elementAt(x);
			}

			if (!"".equals(txt))
			{
				// Drops the first character of the joined text before wrapping it.
				txt = "" + txt.substring(1) + ""; 
			}
			cachedText = txt; 
			cachedSize = parts.size();
		}
		return cachedText;
	}

	public PermissionEntry copy() {
		PermissionEntry e = new PermissionEntry();
		e.node = node;
		e.caption = caption;
		e.description = description;
		e.title = title;
		e.readOnly = readOnly;
		e.selected = selected;
		e.access = access;
		e.scope = scope;
		// The vector is cloned so parts added to the copy do not appear in this entry, while the
		// elements and the node stay shared.
		e.parts = (Vector)parts.clone();
		e.index = index;
		return e;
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
					key = 120;
					break;
				case 1:
					key = 92;
					break;
				case 2:
					key = 54;
					break;
				case 3:
					key = 119;
					break;
				default:
					key = 101;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		} while (i < chars.length);
		return String.valueOf(chars);
	}
}
