/*
 * Binds field text as an interval through IfxProxy.newIntervalYM and IfxProxy.setIntervalYM. The
 * converted text is trimmed and combined with the connection and the qualifier given at
 * construction, while null or empty text is bound as SQL NULL of type VARCHAR.
 */
package com.alvino.unload;

import com.alvino.jdbc.IfxProxy;

import java.io.IOException;
import java.sql.SQLException;

class IntervalYearMonthUnloader extends ExportFlags {
	int qualifier;

	IntervalYearMonthUnloader(int qualifier) {
		this.qualifier = qualifier;
	}

	void bind() throws SQLException, IOException {
		String value = this.getValue();
		this.bindString(value);
	}

	void bindString(String value) throws SQLException, IOException {
		if (this.index < 1)
			return;
		if (value == null || value.length() == 0) {
			this.setNullValue(java.sql.Types.VARCHAR);
			return;
		}
		value = this.convert(value).trim();
		// The qualifier is stored as an int but passed narrowed to short.
		Object oid = IfxProxy.newIntervalYM(this.accessor.getConnection(),
				value, (short) this.qualifier);
		IfxProxy.setIntervalYM(this.statement, this.index, oid);
	}
}
