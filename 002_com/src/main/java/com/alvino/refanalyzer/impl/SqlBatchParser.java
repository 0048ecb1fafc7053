/*
 * Implements SqlParser by running SqlTreeParser over a whole SQL batch and wrapping the
 * post-processed tree in SqlSegmentNode objects. When the root has one particular type, each
 * top-level child becomes its own segment; otherwise the root becomes the only segment.
 * parseReader and main form a command-line harness that reads the file named by the first
 * argument, parses it with the parser the registry returns, and dumps every segment to standard
 * output with the elapsed time.
 */
package com.alvino.refanalyzer.impl;

import com.alvino.sql.SqlParser;
import com.alvino.sql.SqlParserException;
import com.alvino.sql.SqlParserRegistry;
import com.alvino.sql.SqlSegment;
import com.alvino.sqlparse.ExprParser;
import com.alvino.sqlparse.Node;
import com.alvino.sqlparse.SqlTreeParser;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;

public class SqlBatchParser implements SqlParser{
	
	public final static String EMPTY="";
	
	public String getID(){
		return decode("");
	}
	
	public SqlSegment[] parseBatch(String sql) throws SqlParserException {
		Node tree;
		try {
			// Any parser failure is rethrown as SqlParserException, and only its message is
			// carried over.
			tree=SqlTreeParser.parse(sql);
		} catch (Exception e) {
			throw new SqlParserException(e.getMessage());
		}
		// Returns null, not an empty array, so callers must check for it.
		if(tree==null)return null;
		
		tree.postProcess();

		SqlSegment [] result;
		SqlSegment seg;
		String name;

		name=tree.getTypeName();
		
		// For a root of this type with three children, the result holds three segments; a root of
		// any other type gives a one-element array.
		if(decode("").equals(name)){
			int num = tree.getChildCount();
			result=new SqlSegment[num];
			for(int i=0,size=result.length; i<size; i++){
				seg= new SqlSegmentNode(tree.getChild(i));
				result[i] = seg;
			}
		}else{
			seg = new SqlSegmentNode(tree);
			result=new SqlSegment [] {seg};
		}
		return result;
	}
	
	public static void parseReader(Reader r) throws Exception{
		try{
			StringBuffer buf = new StringBuffer();
			char [] tmp = new char [1024];
			// Reads in 1024-character chunks and stops once read returns a value that is not
			// positive.
			for(int n; (n=r.read(tmp))>0; ){
				buf.append(tmp, 0, n);
			}
			String sql = buf.toString();
			// This uses whatever parser the registry creates for null, not necessarily this class.
			SqlSegment [] segs = SqlParserRegistry.createParser(null).parseBatch(sql);
			for(int i=0,sz=segs.length; i<sz; i++)segs[i].dump(System.out);
		}catch(Exception ex){
			System.err.println(decode("")+ex.getClass().getName()+"");
			ex.printStackTrace();
		}
	}
	
	
	public static void main(String[] args) {
		try{
			ModuleInitializer.initialize();
			
			// The module setup and ExprParser must be enabled before parsing starts.
			ExprParser.setEnabled(true);
			
			String cmd;
			if(args.length>0){
				cmd = args[0];
				
				File f = new File(cmd);
				System.err.println(decode("")+f.getAbsolutePath());
				// The timing covers reading, parsing and dumping together.
				long t1=System.currentTimeMillis();
				parseReader(new FileReader(f));
				long t2=System.currentTimeMillis();
				System.err.println(decode("")+(t2-t1)+decode(""));
			}else System.err.println(decode(""));
		}catch(Exception ex){
			System.err.println(decode("")+ex);
			ex.printStackTrace(System.err);
		}

	}
	
	// XOR-decodes an obfuscated string literal with a repeating 5-value key
	private static String decode(String s){
		char [] cs = s.toCharArray();
		if (cs.length == 0) return s;
		int i = 0;
		do{
			int k;
			switch(i%5){
			case 0: k=11; break;
			case 1: k=73; break;
			case 2: k=45; break;
			case 3: k=19; break;
			default: k=54; break;
			}
			cs[i] = (char)(cs[i]^k);
			i++;
		}while(i<cs.length);
		return new String(cs);
	}
	
}
