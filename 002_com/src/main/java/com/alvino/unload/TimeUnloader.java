/*
 * Parses converted field text into a SQL time, using the constructor's type code and the
 * connection, then binds it. Only null binds SQL NULL of type VARCHAR, so empty text is still
 * parsed.
 */
package com.alvino.unload;

import java.io.IOException;
import java.sql.SQLException;
import java.sql.Time;

class TimeUnloader extends ExportFlags {
	int typeCode;
	TimeUnloader(int typeCode){
		this.typeCode=typeCode;
		}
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
		Time t=(Time)IfxDateTimeConverter.parseDatetime(value, this.typeCode,this.accessor.getConnection());
		this.statement.setTime(this.index, t);
		}
	}
