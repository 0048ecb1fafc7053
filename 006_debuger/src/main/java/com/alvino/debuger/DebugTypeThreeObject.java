/*
 * Represents a database object with fixed type code 3, passing accessor, name and detailed type
 * straight to BasicDatabaseObject. Its type description is produced by decode, which XORs each
 * character with a key picked by position mod 5; for example, index 6 gives 6 % 5 = 1, so key 22.
 * Because XOR undoes itself, the same routine restores text that was XORed with these keys.
 */
package com.alvino.debuger;

import com.alvino.ifxstudio.api.db.BasicDatabaseObject;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;

class DebugTypeThreeObject extends BasicDatabaseObject
{
	DebugTypeThreeObject(DatabaseAccessor accessor, String name, String detailedType)
	{
		super(accessor, name, detailedType);
	}

	public int getType()
	{
		return 3;
	}

	public String getTypeDescription()
	{
		return (DebugTypeThreeObject.decode(""));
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
			// The key repeats every five characters, so index 5 reuses key 100.
			switch (index % 5)
			{
				case 0:
					key = 100;
					break;
				case 1:
					key = 22;
					break;
				case 2:
					key = 124;
					break;
				case 3:
					key = 103;
					break;
				default:
					key = 16;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		}
		while (index < length);
		return new String(chars);
	}
}
