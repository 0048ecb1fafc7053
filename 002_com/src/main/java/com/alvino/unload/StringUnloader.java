/*
 * Binds field text as a string, with optional trimming and checks that throw UnloadException for
 * required fields.
 */
package com.alvino.unload;

import java.io.IOException;
import java.sql.SQLException;

class StringUnloader extends ExportFlags {
	void bind()throws SQLException,IOException{
		String value=this.getValue();
		this.bindString(value);
		}

	void bindString(String value)throws SQLException,IOException{
		if(this.index<1)
			return;
		// With trimBlanks on, all-blank text counts as missing.
		if(this.trimBlanks&&value!=null){
			value=value.trim();
			if(value.equals(""))
				value=null;
			}
		if(value==null||value.length()==0){
			// A missing required value throws only when failOnTruncate is also set.
			if(this.required){
				if(this.failOnTruncate)
					throw new UnloadException();
				}
			if(this.trimBlanks){
				this.setNullValue(java.sql.Types.INTEGER);
				return;
				}
			this.setNullValue(java.sql.Types.VARCHAR);
			return;
			}
		value=this.convert(value);
		boolean leadingSpace=value.startsWith(" ");
		// A leading space after convert is rejected only for required fields with
		// failOnLeadingSpace; otherwise the text is bound unchanged.
		if(leadingSpace){
			if((this.required)&&(this.failOnLeadingSpace))
				throw new UnloadException();
			this.statement.setString(this.index, value);
			}
		else
			this.statement.setString(this.index, value);
		}
	}
