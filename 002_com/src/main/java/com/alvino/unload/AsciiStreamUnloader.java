/*
 * Binds a field's text to a statement parameter as an ASCII stream: bind reads the value, and
 * bindString converts it and streams its bytes.
 */
package com.alvino.unload;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.sql.SQLException;

class AsciiStreamUnloader extends ExportFlags {
	void bind()throws SQLException,IOException{
		String value=this.getValue();
		this.bindString(value);
		}
	void bindString(String value)throws SQLException,IOException{
		if(this.index<1)
			return;
		if(value==null){
			this.setNullValue(java.sql.Types.LONGVARBINARY);
			return;
			}
		value=this.convert(value);
		// The stream length passed is the byte count, not the character count.
		byte[] b=value.getBytes();
		ByteArrayInputStream bais=new ByteArrayInputStream(b);
		this.statement.setAsciiStream(this.index,bais,b.length);
		}
	}
