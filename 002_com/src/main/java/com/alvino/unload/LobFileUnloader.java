/*
 * Binds a large-object parameter from a file named in the field. A relative name is resolved
 * against the base file's directory, and a name containing a comma is read as hex offset, hex
 * length and path. With transaction isolation 0 the file bytes are bound as a binary stream.
 * Otherwise a smart large object is filled from the file and bound as CLOB or BLOB through a
 * locator kept until the next bind or close.
 */
package com.alvino.unload;

import com.alvino.ifxstudio.util.ServerStudioUtils;
import com.alvino.jdbc.IfxProxy;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.StringTokenizer;

class LobFileUnloader extends ExportFlags {
	/**
	 * Created once and reused for later binds; locator holds the last bound object's locator until
	 * releaseLocator.
	 */
	Object smartBlob;
	Object locator;
	boolean clob;
	LobFileUnloader(boolean clob){
		this.clob=clob;
	}
	void bind()throws SQLException,IOException{
		this.releaseLocator();
		String fname=this.getValue();
		this.bindFile(fname);
		}
	void bindFile(String fname)throws SQLException,IOException{
		this.releaseLocator();
		if(this.index<1)
			return;
		if(fname==null||fname.length()==0){
			this.setNullValue(this.clob?java.sql.Types.CLOB:java.sql.Types.BLOB);
			return;
			}
		long start=0;
		long len;
		File f;
		if(fname.indexOf(',')==-1){
			f=new File(fname);
			if(!f.isAbsolute())
				f=new File(this.exportPaths.getBaseFile().getParent(), fname);
			// A plain name is bound from offset 0 for the whole file length.
			len=f.length();
			}
		else{
			// hex offset, hex length and file name
			StringTokenizer st=new StringTokenizer(fname, "");
	      	if(st.countTokens()!=3)
	      		throw new SQLException(decode("")+fname+ "",null,-9999);
	      	// Offset and length are hexadecimal, so "10" means 16 bytes.
	      	start=Long.parseLong(st.nextToken(), 16);
	      	len=Long.parseLong(st.nextToken(), 16);
	      	String s=st.nextToken();
	      	f=new File(s);
	      	if(!f.isAbsolute())
	      		f=new File(this.exportPaths.getBaseFile().getParent(), s);
			}
		if(!f.exists())
			throw new SQLException(decode("")+f.getAbsolutePath()+decode(""));
    	Connection c=this.accessor.getConnection();
		// without transactions the file content is bound directly
		if (this.accessor.getSession().getTransactionIsolation() == 0) {
			bindFileBytes(f,start,len);
			return;
		}
		
    	if(this.smartBlob==null){
    		this.smartBlob=IfxProxy.newIfxSmartBlob(c);
		}
		Object desc=null;
		desc=IfxProxy.newIfxLobDescriptor(c);
    	this.locator=IfxProxy.newIfxLocator(c);
    	// Each bind creates a new large object and copies the chosen byte range of the file into
    	// it; the object is closed before binding, leaving only the locator.
    	int loid=IfxProxy.IfxLoCreate(this.smartBlob, desc, 8, this.locator);
    	IfxProxy.IfxLoFromFile(this.smartBlob, loid, f.getAbsolutePath(), 536870912, (int)start, (int)len);
    	IfxProxy.IfxLoClose(this.smartBlob, loid);
    	if(this.clob)
    		this.statement.setClob(this.index, IfxProxy.newIfxCblob(this.locator));
    	else
    		this.statement.setBlob(this.index, IfxProxy.newIfxBblob(this.locator));
		}
	private void bindFileBytes(File f, long start, long len) throws SQLException,
			IOException {
		byte[] b=ServerStudioUtils.readBytes(f);
		// A null read result is bound as SQL NULL of the CLOB or BLOB type.
		if(b==null){
			this.statement.setNull(this.index, this.clob?java.sql.Types.CLOB:java.sql.Types.BLOB);
			return;
			}
		ByteArrayInputStream bais=new ByteArrayInputStream(b,(int)start,(int)len);
		this.statement.setBinaryStream(this.index,bais,(int)len);
	}
	void releaseLocator()throws SQLException{
		if(this.locator!=null){
			// Clearing the locator right after release means a later call does not release it
			// twice.
			if(this.smartBlob!=null){
				IfxProxy.IfxLoRelease(this.smartBlob, this.locator);
				this.locator=null;
			}
		}
	}
	void close()throws SQLException{
		this.releaseLocator();
		}
	private static String decode(String s){
		char[] chars=s.toCharArray();
		for(int k=0;k<chars.length;k++){
			int key;
			switch(k%5){
				case 0: key=17;break;
				case 1: key=85;break;
				case 2: key=122;break;
				case 3: key=18;break;
				default: key=113;break;
				}
			chars[k]=(char)(chars[k]^key);
			}
		return new String(chars);
		}
	}
