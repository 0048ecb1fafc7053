/*
 * Tells the property panel which explorer nodes get a permission document. A node must be a
 * DatabaseObject; its getType code decides whether it matches, and which document class opens by
 * default. That class is looked up under DOCUMENT_ID. The document class list is built once, at
 * class load, and every node shares it.
 */
package com.alvino.permission;

import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.workspace.StudioObjectFactory;

class PropertyPanelExtension implements com.alvino.ifxstudio.api.workspace.PropertyPanelExtension {
	/**
	 * Built during static initialization. It reuses documentClass when that is already set;
	 * otherwise it loads the class and stores it there, so every call returns this same array.
	 */
	private static Class[] documentClasses = new Class[] { (PropertyPanelExtension.documentClass != null) ? PropertyPanelExtension.documentClass : (PropertyPanelExtension.documentClass = loadClass(decode("")))};

	static Class documentClass;

	static Class loadClass(String name) {
		if (name.length() == 0) return null; // an emptied class name loads nothing
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	public boolean matchNode(StudioNode node) {
		DatabaseObject dNode;
		try {
			// A node that is not a DatabaseObject fails the cast, so it never matches.
			dNode = (DatabaseObject)node;
		} catch (Exception e) {
			return false; 
		}

		switch (dNode.getType()) {
			case 2:
				return true;
			case 12:
				return true;
			default:
				return false;
		}
	}

	public Class getDefaultDocument(StudioNode node) {
		DatabaseObject dNode;
		try {
			dNode = (DatabaseObject)node;
		} catch (Exception e) {
			return null; 
		}

		switch (dNode.getType()) {
			case 2:
			// The default document also covers type 4, which matchNode does not accept.
			case 4:
			case 12:
				return StudioObjectFactory.getDocumentClass(DOCUMENT_ID);
				default:
				return null;
		}
	}

	public Class[] getDocumentClasses(StudioNode node) {
		return documentClasses;
	}

	public int getContainerType() {
		return 0;
	}

	static final int DOCUMENT_ID = 701;

	// XOR-decodes an obfuscated string literal with a repeating five-value key.
	private static String decode(String s) {
		char chars[] = s.toCharArray();
		if (chars.length == 0) return s; // an emptied literal stays empty
		int i = 0;
		do {
			int key;
			switch (i % 5) {
				case 0:
					key = 64;
					break;
				case 1:
					key = 33;
					break;
				case 2:
					key = 41;
					break;
				case 3:
					key = 36;
					break;
				default:
					key = 103;
					break;
			}
			// The key cycles with the position. Index 7 takes 7 % 5 = 2, so key 41. XOR with the
			// same key twice gives back the original char.
			chars[i] = (char) (chars[i] ^ key);
			i++;
		} while (i < chars.length);
		return String.valueOf(chars);
	}
}
