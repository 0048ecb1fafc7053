/*
 * Parses a field's converted text into a SQL date using the database connection and binds it,
 * while a null value is bound as SQL NULL of type VARCHAR.
 */
package com.alvino.unload;

import java.io.IOException;
import java.sql.Date;
import java.sql.SQLException;

class DateUnloader extends ExportFlags {
	void bind()throws SQLException,IOException{
		String value=this.getValue();
		this.bindString(value);
		}
	void bindString(String value)throws SQLException,IOException{
		if(this.index<1)
			return;
		if(value==null){
			this.setNullValue(java.sql.Types.VARCHAR);
			return;
			}
		value=this.convert(value);
		Date d=IfxDateTimeConverter.parseDate(value, this.accessor.getConnection());
		this.statement.setDate(this.index, d);
		}
	}
