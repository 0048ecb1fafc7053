/*
 * Reads a field's value in bind but discards it, and bindString binds nothing.
 */
package com.alvino.unload;

import java.io.IOException;
import java.sql.SQLException;

class NoOpUnloader extends ExportFlags {
	void bind()throws SQLException,IOException{
		this.getValue();
		}
	void bindString(String value)throws SQLException,IOException{
		}
	}
