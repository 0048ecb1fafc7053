/*
 * Parses converted field text into a SQL timestamp, using the type code given at construction and
 * the connection, then binds it. Null or empty text binds SQL NULL of type VARCHAR instead.
 */
package com.alvino.unload;

import java.io.IOException;
import java.sql.SQLException;
import java.sql.Timestamp;

class TimestampUnloader extends ExportFlags {
	int typeCode;
	TimestampUnloader(int typeCode){
		this.typeCode=typeCode;
		}
	void bind()throws SQLException,IOException{
		String value=this.getValue();
		this.bindString(value);
		}
	void bindString(String value)throws SQLException,IOException{
		if(this.index<1)
			return;
		if(value==null||value.length()==0){
			this.setNullValue(java.sql.Types.VARCHAR);
			return;
			}
		value=this.convert(value);
		Timestamp ts=(Timestamp)IfxDateTimeConverter.parseDatetime(value, this.typeCode,this.accessor.getConnection());
		this.statement.setTimestamp(this.index, ts);
		}
	}
