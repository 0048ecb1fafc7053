/*
 * Fans one field value out to several unloaders: prepare, bindString and close go to each child in
 * array order, so one input column can feed several statement parameters.
 */
package com.alvino.unload;

import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.SQLException;

class CompositeUnloader extends ExportFlags {
	ExportFlags[] unloaders;
	CompositeUnloader(ExportFlags[] unloaders){
		this.unloaders=unloaders;
		}
	void close()throws SQLException{
		for(int i=0,n=this.unloaders.length;i<n;i++)
			this.unloaders[i].close();
		}
	/**
	 * Prepares this object as well, because bind reads the value through the inherited getValue
	 * before handing it to the children.
	 */
	void prepare(TextReader source,String nullString,PreparedStatement statement){
		super.prepare(source,nullString,statement);
		for(int i=0,n=this.unloaders.length;i<n;i++)
			this.unloaders[i].prepare(source, nullString, statement);
		}
	void bind()throws SQLException,IOException{
		String value=this.getValue();
		this.bindString(value);
		}
	void bindString(String value)throws SQLException,IOException{
		for(int i=0,n=this.unloaders.length;i<n;i++)
			this.unloaders[i].bindString(value);
		}
	}
