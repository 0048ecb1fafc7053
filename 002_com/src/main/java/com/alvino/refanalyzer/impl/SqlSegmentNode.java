/*
 * Mirrors a parsed SQL tree as a tree of SqlSegment nodes. At construction each node copies its
 * parse node's type name, SQL text, table references and aliased tables, the last two wrapped as
 * TableReference objects, and links each child back to its parent. Reference queries return either
 * the node's own list or all references gathered depth-first from the subtree. Alias queries map
 * each non-empty alias to a spec or object resolved for a given server, database and owner. dump
 * prints the tree indented by level.
 */
package com.alvino.refanalyzer.impl;

import com.alvino.sql.SqlObject;
import com.alvino.sql.SqlSegment;
import com.alvino.sqlparse.Node;
import com.alvino.sqlparse.ObjectReference;

import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

public class SqlSegmentNode implements SqlSegment{
	String segmentType;
	String text;
	/**
	 * No method of this class assigns it, so it stays 0.
	 */
	int textOffset;
	/**
	 * Null for a leaf rather than empty; getChildCount allows for that, but getChild, removeChild
	 * and removeChildren expect it non-null.
	 */
	Vector children;
	Vector references;
	SqlSegment parent;
	
	private Vector aliasedTables;

	public SqlSegmentNode(Node seg){
		segmentType = seg.getTypeName();
		
		SqlSegmentNode node;
		// num holds the child count first and is then reused for the reference count.
		int num = num = seg.getChildCount();
		if(num>0){
			text = seg.getSqlText();
			children = new Vector(num);
			for(int i=0,size=num; i<size; i++){
				node = new SqlSegmentNode(seg.getChild(i));
				// The back link lets getParent walk upward from any child.
				node.parent = this;
				children.add(node);
			}
		}
		Vector v;
		
		ObjectReference[] fls = seg.getTableReferences();
		// references and aliasedTables stay null when the parse node supplies none.
		if(fls!=null && (num = fls.length)>0){
			references = new Vector(num);
			for(int i=0; i<num; i++){
				TableReference x = new TableReference(fls[i]);
				references.add(x);
			}
		}
		v=seg.getAliasedTables();
			
		if(v!=null && v.size()>0){
			aliasedTables = new Vector();
			for(int i=0,size=v.size(); i<size; i++){
				ObjectReference fl = (ObjectReference)v.get(i);
				aliasedTables.add(new TableReference(fl));
			}
		}
		// Set for every node, leaves included, so a leaf's text comes only from this line.
		text=seg.getSqlText();
	}

	public String getSegmentType(){
		return segmentType;
	}

	public SqlSegment getParent(){
		return parent;
	}
	
	public int getChildCount(){
		return children!=null?children.size():0;
	}
	
	public SqlSegment [] getChildren(){
		// Null for a leaf; dumpSegment and other callers must test for that instead of expecting
		// an empty array.
		return children==null?null:(SqlSegment [])children.toArray(new SqlSegment[children.size()]);
	}

	public SqlSegment getChild(int index){
		return (SqlSegment)children.get(index);
	}

	public SqlObject [] getReferences(){
		return references==null?null:(SqlObject [])references.toArray(new SqlObject[references.size()]);
	}

	public SqlObject [] getRecursiveReferences(){
		return getReferencesWithOwner(null);
	}
	
	/**
	 * When owner is non-null, defaultOwner is set on the TableReference objects the nodes
	 * themselves hold, so the owner persists in the tree after this call.
	 */
	public TableReference [] getReferencesWithOwner(String owner){
		Vector v = collectReferences();
		if(v==null)return null;
		TableReference [] result = (TableReference[]) v.toArray(new TableReference[v.size()]);
		if(owner!=null){
			for(int i=0,size=result.length; i<size; i++){
				result[i].defaultOwner=owner;
			}
		}
		return result;
	}
	
	private Vector collectReferences(){
		// A leaf returns its own Vector, not a copy, or null when it has none. An inner node
		// builds a new Vector of its own references followed by each child's in order. For
		// example, a root holding [A] with children holding [B] and [C] gives [A, B, C], and an
		// inner node where nothing has references gives an empty Vector, not null.
		Vector result = (children==null)?references:new Vector();
		if(children!=null){
			if(references!=null)result.addAll(references);
			SqlSegmentNode ns;
			Vector v;
			for(int i=0,size=children.size(); i<size; i++){
				ns=(SqlSegmentNode) children.get(i);
				v = ns.collectReferences();
				if(v==null)continue;
				result.addAll(v);
			}
		}
		return result;
	}
	
	public String getText(){
		return text;
	}
	
	public int getTextOffset(){
		return textOffset;
	}
	
	public int getTextLength(){
		return text==null?0:text.length();
	}
	
	/**
	 * Returns an empty string for a null or empty list; otherwise each table's name is appended,
	 * followed by its alias when that alias is non-empty.
	 */
	private static String buildColumnList(Vector cols){
		StringBuffer b = new StringBuffer("");
		if (cols == null)return b.toString();
		if(cols.isEmpty())return b.toString();
		b.append(decode(""));
		for(int i=0,size=cols.size(); i<size; i++){
			TableReference c = (TableReference)cols.get(i);
			if(i>0)b.append("");
			b.append(c.getName());
			String alias = c.getAlias();
			if(alias!=null && alias.length()>0)b.append("").append(alias).append("");
		}
		b.append("");
		return b.toString();
	}
	public void dump(PrintStream out){
		dumpSegment(out, 0);
	}
	
	private void dumpSegment(PrintStream out, int level){
		SqlSegment [] children = getChildren();
		SqlObject [] refs = getReferences();
		// Three spaces per level, so a node at level 2 is indented by 6.
		char indent [] = new char [level*3];
		java.util.Arrays.fill(indent, ' ');
		String sindent = new String(indent);
		String desc = getText();
		if (desc == null)desc = "";
		// Each node prints one header line of type, aliased tables and text; its own references
		// follow, then its children one level deeper.
		out.println(sindent+""+segmentType+""+buildColumnList(aliasedTables)+" "+desc);
		if(refs!=null){
			for(int i=0,size=refs.length; i<size; i++){
				out.println(sindent+decode("")+refs[i].toString());
			}
		}
		if(children!=null){
			for(int i=0,size=children.length; i<size; i++){
				((SqlSegmentNode)children[i]).dumpSegment(out, level+1);
			}
		}
	}
	/**
	 * Tables without an alias are skipped, and if two tables share an alias the later one replaces
	 * the earlier. A new empty map is returned when there are no aliased tables.
	 */
	public HashMap getTableAliases(String server, String db, String owner) {
		HashMap hm = new HashMap();
		if(aliasedTables==null)return hm;
		if(aliasedTables.isEmpty())return hm;
		for(int i=0,size=aliasedTables.size(); i<size; i++){
			TableReference t = (TableReference)aliasedTables.get(i);
			String spec = t.getRawRelativeSpec(server, db, owner);
			String alias = t.getAlias();
			if(alias!=null && alias.length()>0)hm.put(alias, spec);
		}
		return hm;
	}
	/**
	 * The same mapping as getTableAliases, but the values come from toRelativeObject instead of
	 * raw spec strings.
	 */
	public HashMap getTableAliasesAsObjects(String server, String db, String owner) {
		HashMap hm = new HashMap();
		if(aliasedTables==null)return hm;
		if(aliasedTables.isEmpty())return hm;
		for(int i=0,size=aliasedTables.size(); i<size; i++){
			TableReference t = (TableReference)aliasedTables.get(i);
			String alias = t.getAlias();
			if(alias!=null && alias.length()>0){
				hm.put(alias, t.toRelativeObject(server, db, owner));
			}
		}
		return hm;
	}
	public void removeChild(int index) {
		children.remove(index);
	}
	public void removeChildren() {
		children.clear();
	}
	public void setParent(SqlSegment parent) {
		this.parent = parent;
	}
	public void setReferences(SqlObject[] references) {
		// The array's elements are copied into a new Vector, so later changes to the array do not
		// reach the node.
		this.references = new Vector(Arrays.asList(references));
	}
	public void setText(String text) {
		this.text = text;
	}
	
	// XOR-decodes an obfuscated string literal with a repeating 5-value key
	private static String decode(String s){
		char [] cs = s.toCharArray();
		if (cs.length == 0) return s;
		int i = 0;
		do{
			int k;
			switch(i%5){
			case 0: k=1; break;
			case 1: k=127; break;
			case 2: k=95; break;
			case 3: k=78; break;
			default: k=93; break;
			}
			cs[i] = (char)(cs[i]^k);
			i++;
		}while(i<cs.length);
		return new String(cs);
	}
}
