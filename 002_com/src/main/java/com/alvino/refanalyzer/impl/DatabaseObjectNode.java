/*
 * Wraps a database object of type code 3 as a node that keeps its own name, owner, database, id
 * and cached syntax text. Description, icon, document class and action queries go to a delegate
 * object built for the same object. A node is built in one of three ways: from an accessor plus
 * explicit fields, from an existing DatabaseObject whose syntax is read at once, or empty and then
 * filled by readXml. writeXml and readXml round-trip the fields, properties and syntax. On nodes
 * made by the no-argument or accessor-only constructors, readXml must run before any call that
 * uses the delegate.
 */
package com.alvino.refanalyzer.impl;

import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.explorer.CustomActionEvent;
import com.alvino.ifxstudio.informix.InformixObjectFactory;
import com.cyvevel.xml.AxmlNode;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.Icon;

class DatabaseObjectNode extends DatabaseObjectBase implements XmlSerializable {
	
	public final static String EMPTY="";
	
	/**
	 * Only the first constructor sets this; every other constructor leaves it 0.
	 */
	int kind;
	String syntax;
	/**
	 * Null after the no-argument and accessor-only constructors until readXml assigns it.
	 */
	DatabaseObject delegate;
	
	public DatabaseObjectNode(DatabaseAccessor a, int kind, String database, String table, int id, String syntax){
		super(a, database, table);
		this.id=id;
		this.kind = kind;
		delegate=a.synthesizeObject(3, table, database, a.getDatabase());
		this.syntax = syntax;
	}
	
	public DatabaseObjectNode(DatabaseObject o){
		super(o.getAccessor(), o.getOwner(), o.getName());
		id=o.getID();
		delegate = o.getAccessor().synthesizeObject(3, name, owner, o.getAccessor().getDatabase());
		// A SQLException is ignored, which leaves syntax null so that getSyntax falls back to the
		// delegate.
		try{
			syntax=o.getSyntax(1, 0);
		}catch(SQLException ex){
		}
	}
	
	DatabaseObjectNode(){
		super(null, null, null);
	}
	DatabaseObjectNode(DatabaseAccessor a) {
		super(a, null, null);
	}
	
	public int getType(){
		return 3;
	}
	
	public int getKind(){
		return kind;
	}
	
	public String getTypeDescription() {
		return delegate.getTypeDescription();
	}
	
	
	public String getSyntax(int syntaxtype, int customcode) throws SQLException {
		// Only syntax type 1 is served from the cached text, and only when that text is non-null;
		// any other type, or a missing cache, is answered by the delegate.
		return syntaxtype==1 && syntax!=null?syntax:delegate.getSyntax(syntaxtype, customcode);
	}

	public Class getDocumentClass(int customcode) {
		return delegate.getDocumentClass(customcode);
	}

	public Icon getIcon(int type) {
		return delegate.getIcon(type);
	}
	
	
	public boolean isActionEnabled(int actionCode) {
		return delegate.isActionEnabled(actionCode);
	}

	public boolean isActionSupported(int actionCode) {
		return delegate.isActionSupported(actionCode);
	}

	public int performCustomAction(CustomActionEvent evt) {
		return delegate.performCustomAction(evt);
	}
	
	
	public AxmlNode createXML(AxmlNode parent){
		return writeXml(parent, null);
	}
	public AxmlNode writeXml(AxmlNode parent, HashMap callerContext){
		AxmlNode root = parent.addNode(decode(""));
		root.setAttribute(decode(""), getName());
		if(getOwner()!=null)root.setAttribute(decode(""), getOwner());
		root.setAttribute(decode(""), getDatabase());
		root.setAttribute(decode(""), getID());
		// The properties element is written only when the inherited map exists, so a node without
		// properties has no such child.
		if(properties!=null){
			AxmlNode props = root.addNode(decode(""));
			XmlHelper.writeProperties(properties, props);
		}
		try{
			// With no caller context the syntax is embedded inline; otherwise only the value from
			// XmlHelper.toReference is stored as an attribute. A SQLException is printed, and the
			// node is returned without syntax.
			String str = getSyntax(1, 0);
			if(callerContext==null)root.addTextSubNode(decode(""), str);
			else{
				root.setAttribute(decode(""), XmlHelper.toReference(str, callerContext));
			}
		}catch(SQLException ex){
			ex.printStackTrace();
		}
		return root;
	}

	
	public void loadXML(AxmlNode root){
		readXml(root, null);
	}
	public void readXml(AxmlNode root, Vector callerContext){
		name=root.getAttribute(decode(""));
		owner=root.getAttribute(decode(""));
		database=root.getAttribute(decode(""));
		id=root.getAttributeInt(decode(""));
		
		// The map is created first so that readProperties always has a target.
		if(properties==null)properties=new HashMap();
		XmlHelper.readProperties(root, decode(""), properties);
		
		if(callerContext==null)syntax=root.getSubNodeText(decode(""));
		else if(root.hasAttribute(decode(""))){
			syntax=XmlHelper.resolveReference(root.getAttributeInt(decode("")), callerContext);
		}else syntax=root.getSubNodeText(decode(""));
		
		// An existing accessor is kept; a LazyAccessor is loaded only when none is set and the
		// child element is present, otherwise the accessor stays null.
		if(accessor==null){
			if(root.getChildByTag(decode(""))!=null){
				LazyAccessor a=new LazyAccessor();
				a.loadXML(root.getChildByTag(decode("")));
				accessor = a;
			}
		}
		
		// The delegate is built last so it reflects the name, owner and id just restored.
		delegate = InformixObjectFactory.createObject(3, accessor, name, owner, id, null);
	}
	
	// XOR-decodes an obfuscated string literal with a repeating 5-value key
	private static String decode(String s){
		char [] cs = s.toCharArray();
		int i = 0;
		do{
			int k;
			switch(i%5){
			case 0: k=15; break;
			case 1: k=29; break;
			case 2: k=74; break;
			case 3: k=26; break;
			default: k=91; break;
			}
			cs[i] = (char)(cs[i]^k);
			i++;
		}while(i<cs.length);
		return new String(cs);
	}
}
