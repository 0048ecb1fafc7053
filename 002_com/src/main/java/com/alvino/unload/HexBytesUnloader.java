/*
 * Binds a field written as hexadecimal text as raw bytes. bindHexBytes checks that the length is
 * even, turns each pair of characters into one byte through hexDigit, and binds the array. Null or
 * empty text becomes SQL NULL.
 */
package com.alvino.unload;

import java.io.IOException;
import java.sql.SQLException;

class HexBytesUnloader extends ExportFlags {
	static String hexError=decode("");
	/**
	 * Maps one hex character of either case to its value 0 to 15; any other character raises an
	 * SQLException with vendor code -32405.
	 */
	private static byte hexDigit(int nibbleChar) throws SQLException{
		int digit;
		switch(nibbleChar){
			case '0': digit=0;break;
			case '1': digit=1;break;
			case '2': digit=2;break;
			case '3': digit=3;break;
			case '4': digit=4;break;
			case '5': digit=5;break;
			case '6': digit=6;break;
			case '7': digit=7;break;
			case '8': digit=8;break;
			case '9': digit=9;break;
			case 'A':case 'a': digit=10;break;
			case 'B':case 'b': digit=11;break;
			case 'C':case 'c': digit=12;break;
			case 'D':case 'd': digit=13;break;
			case 'E':case 'e': digit=14;break;
			case 'F':case 'f': digit=15;break;
			default: throw new SQLException(hexError, null, -32405);
			}
		return((byte)digit);
		}
	
	void bind()throws SQLException,IOException{
		String value=this.getValue();
		this.bindHexBytes(value);
		}
	
	void bindHexBytes(String value)throws SQLException,IOException{
		if(this.index<1)
			return;
		if(value==null||value.length()==0){
			this.setNullValue(java.sql.Types.LONGVARBINARY);
			return;
			}
		byte[] b=value.getBytes();
		int len=b.length;
		// An odd character count cannot pair up into bytes, so it fails with the same error as a
		// bad digit.
		int x=len%2;
		if(x!=0)
			throw new SQLException(hexError, null, -32405);
		byte[] newb=new byte[len/2];
		for(int i=0,j=0;i<len;){
			x=hexDigit((int)b[i]);
			// The high nibble comes first: for "7f", 7 shifts to 0x70, and OR with 0xf gives 0x7f.
			x=(x<<4)&0xff;
			x|=hexDigit((int)b[i+1])&15;
			newb[j++]=(byte)x;
			i+=2;
			}
		this.statement.setBytes(this.index,newb);
		}
	private static String decode(String s){
		char[] chars=s.toCharArray();
		for(int k=0;k<chars.length;k++){
			int key;
			switch(k%5){
				case 0: key=5;break;
				case 1: key=65;break;
				case 2: key=109;break;
				case 3: key=61;break;
				default: key=77;break;
				}
			chars[k]=(char)(chars[k]^key);
			}
		return new String(chars);
		}
	}
