/*
 * Supplies SQL parsers to SqlParserRegistry. register() files the lazily created singleton under
 * parserName, computed once in static initialization by XORing each character with a key that
 * repeats every five positions, such as 7 for i = 5.
 */
package com.alvino.refanalyzer.impl;

import com.alvino.sql.SqlParser;
import com.alvino.sql.SqlParserFactory;
import com.alvino.sql.SqlParserRegistry;

public class ParserFactoryImpl implements SqlParserFactory {

	static ParserFactoryImpl instance;
	private static String parserName;
	static {
		  // decode the obfuscated parser name
		  char[] t="".toCharArray();
		  for(int i=0;i<t.length;i++)
		  {
		    int prime=i%5;
		    int newKey;
		    switch(prime)
		    {
		      case 0: newKey=7;break;
		      case 1: newKey=43;break;
		      case 2: newKey=50;break;
		      case 3: newKey=16;break;
		      default: newKey=103;break;
		    }
		    int newch=t[i]^newKey;
		    t[i]=(char)newch;
		  }
		  parserName=(new String(t)).intern();
		}
	/* (non-Javadoc)
	 * @see com.alvino.sql.SqlParserFactory#createParser(long)
	 */
	public SqlParser createParser(long sessionId) {
		// sessionId is ignored; each call returns a fresh SqlBatchParser.
		return new SqlBatchParser();
	}

	public static ParserFactoryImpl getInstance()
	{
		// Created on the first call; later calls return the same instance.
		if (instance==null)
		{
			instance=new ParserFactoryImpl();
		}
		return instance;
	}
	public static void register()
	{
		SqlParserRegistry.registerParser(parserName, getInstance());
	}
}
