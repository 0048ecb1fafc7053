/*
 * Binds decimal field text as a BigDecimal parameter. The constructor builds a number format from
 * the session profile's default decimal separator. bindString then trims the text, treats blank
 * text as SQL NULL, converts it and parses it with that format.
 */
package com.alvino.unload;

import com.alvino.global.SSDecimalFormat;
import com.alvino.global.SSLogger;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.util.SSDefaultDecimalSeparator;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.text.ParseException;

class DecimalUnloader extends ExportFlags {
	SSDecimalFormat decimalFormat = null;

	DecimalUnloader(int char_format1, DatabaseAccessor accessor) {
		super();
		this.accessor = accessor;
		this.decimalFormat = createDecimalFormat(accessor);
		// bindString casts the parse result to BigDecimal, which relies on this setting.
		this.decimalFormat.setParseBigDecimal(true);
		SSLogger.getLogger(this).debug(
				decode("")
						+ this.decimalFormat.getDecimalSeparator() + "");
	}

	protected SSDecimalFormat createDecimalFormat(DatabaseAccessor accessor) { 
        return SSDefaultDecimalSeparator.createDefaultDecimalFormat(accessor.getSession().getProfile()); 
    } 

	void bind() throws SQLException, IOException {
		String value = this.getValue();
		this.bindString(value);
	}

	void bindString(String value) throws SQLException, IOException {
		if (this.index < 1)
			return;
		if (value != null)
			value = value.trim();
		// Whitespace-only text is empty after the trim, so it is bound as SQL NULL of type FLOAT.
		if (value == null || value.equals("")) {
			this.setNullValue(java.sql.Types.FLOAT);
			return;
		}
		value = this.convert(value);
		try {
			BigDecimal d;
            d = (BigDecimal)decimalFormat.parse(value);
			SSLogger.getLogger(this).debug(decode("") + d + "");
			this.statement.setBigDecimal(this.index, d);
		} catch (ParseException wne) {
			SSLogger.getLogger(this).debug(decode("") + value + "");
			wne.printStackTrace();
			throw new SQLException(decode("") + value);
		}

	}

	/**
	 * XORs each character with one of five keys picked by its position modulo 5, so applying it
	 * twice returns the input.
	 */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int k = 0; k < chars.length; k++) {
			int key;
			switch (k % 5) {
			case 0:
				key = 37;
				break;
			case 1:
				key = 82;
				break;
			case 2:
				key = 121;
				break;
			case 3:
				key = 69;
				break;
			default:
				key = 38;
				break;
			}
			chars[k] = (char) (chars[k] ^ key);
		}
		return new String(chars);
	}

}
