/*
 * Represents a database object with fixed type code 2, passing accessor, name and detailed type
 * straight to BasicDatabaseObject. Its type description comes from decode, which XORs each
 * character with a key picked by position mod 5; for example, index 8 gives 8 % 5 = 3, so key 119.
 * Because XOR undoes itself, the same routine restores text that was XORed with these keys.
 */
package com.alvino.debuger;

import com.alvino.ifxstudio.api.db.BasicDatabaseObject;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;

class DebugTypeTwoObject extends BasicDatabaseObject
{
	DebugTypeTwoObject(DatabaseAccessor accessor, String name,
			String detailedType)
	{
		super(accessor, name, detailedType);
	}

	public int getType()
	{
		return 2;
	}

	public String getTypeDescription()
	{
		return DebugTypeTwoObject.decode("");
	}

	// XOR-decodes an obfuscated string literal with a five-value key
	private static String decode(String string)
	{
		final char[] chars = string.toCharArray();
		final int length = chars.length;
		if (length == 0)
			return string; // an emptied literal stays empty
		int index = 0;
		do
		{
			int key;
			// The key repeats every five characters, so index 5 reuses key 116.
			switch (index % 5)
			{
				case 0:
					key = 116;
					break;
				case 1:
					key = 123;
					break;
				case 2:
					key = 64;
					break;
				case 3:
					key = 119;
					break;
				default:
					key = 13;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		}
		while (index < length);
		return new String(chars);
	}
}
