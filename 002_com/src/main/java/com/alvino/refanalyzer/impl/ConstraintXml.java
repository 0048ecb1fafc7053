/*
 * Converts a TEConstraint to and from an AxmlNode tree. writeConstraint writes the name, owner,
 * type and id attributes, optionally a table child, and then, depending on the type, an expression
 * attribute, an index child, or an index child plus a nested referenced constraint. On reading,
 * loadXML builds a ConstraintMeta from an optional child node and passes it to readConstraint.
 * readConstraint creates an IfxConstraint and fills it in the same type-dependent way. Both
 * directions share the constraint field, which readConstraint replaces.
 */
package com.alvino.refanalyzer.impl;

import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.tableeditor.TEColumn;
import com.alvino.ifxstudio.api.tableeditor.TEConstraint;
import com.alvino.ifxstudio.api.tableeditor.TEIndex;
import com.alvino.ifxstudio.informix.tableeditor.IfxColumn;
import com.alvino.ifxstudio.informix.tableeditor.IfxConstraint;
import com.alvino.ifxstudio.informix.tableeditor.IfxIndex;
import com.cyvevel.xml.AxmlNode;
import com.cyvevel.xml.Exemelable;

import java.util.Vector;

public class ConstraintXml implements Exemelable
{
	/**
	 * This is the constraint being written, or the result of the last readConstraint call;
	 * parseConstraint relies on readConstraint replacing it.
	 */
	TEConstraint constraint;
	ConstraintMeta context;
	
	/**
	 * The same tag is used by writeConstraint to create the element and by readRefConstraint to
	 * find the nested one.
	 */
	public static String constraintTag = decode("");
	
	public ConstraintXml(TEConstraint con)
	{
		constraint = con;
	}
	
	/**
	 * A temporary instance with no constraint is filled by readConstraint. The caller supplies the
	 * meta, whereas loadXML reads it from the XML.
	 */
	public static TEConstraint parseConstraint(ConstraintMeta meta, AxmlNode node)
	{
		ConstraintXml consd = new ConstraintXml(null);
		consd.readConstraint(node, meta);
		
		return consd.constraint;
	}


	
	@Override
	public AxmlNode createXML(AxmlNode parent) 
	{
		return writeConstraint(parent, false);
	}
	
	/**
	 * createXML passes false here. The nested referenced constraint is written with true, so
	 * readRefConstraint can rebuild its ConstraintMeta from the table child.
	 */
	public AxmlNode writeConstraint(AxmlNode parent, boolean writeTable)
	{
		AxmlNode node = parent.addNode(constraintTag);
		node.setAttribute(decode(""), constraint.getName());
		node.setAttribute(decode(""), constraint.getOwner());
		node.setAttribute(decode(""), constraint.getType());
		node.setAttribute(decode(""), constraint.getId());
	
		if ( writeTable )
			writeTable(node, constraint.getTable());
		
		// Each type branch returns early, and a type that matches no branch gets only the four
		// base attributes.
		if ( constraint.getType().equals(""))
		{
			node.setAttribute(decode(""), constraint.getExpression());
			
			return node;
		}
		
		if ( constraint.getType().equals(""))
		{
			writeIndex(node);
			
			// The referenced constraint goes inside its own wrapper child, and its table is
			// written so the reader has its meta.
			TEConstraint c = constraint.getRefConstraint();
			ConstraintXml cx = new ConstraintXml(c);
			cx.writeConstraint(node.addNode(decode("")), true);
			
			return node;
		}
		
		if ( constraint.getType().equals(""))
		{
			writeIndex(node);
			
			return node;
		}
		
		return node;
	}

	private void writeTable(AxmlNode parent, DatabaseObject obj)
	{
		AxmlNode node = parent.addNode(decode(""));
		node.setAttribute(decode(""), obj.getName());
		if ( obj.getOwner() != null )
			node.setAttribute(decode(""), obj.getOwner());
		node.setAttribute(decode(""), obj.getDatabase());
		node.setAttribute(decode(""), obj.getID());
	}
	
	private void writeIndex(AxmlNode parent)
	{
		AxmlNode node = parent.addNode(decode(""));
		TEIndex index = constraint.getIndex();
		
		node.setAttribute(decode(""), index.getName());
		node.setAttribute(decode(""), index.isClustered());
		node.setAttribute(decode(""), index.isEnabled());
		// A fixed 0 is written here, and readIndex does not read this attribute back.
		node.setAttribute(decode(""), 0);
		node.setAttribute(decode(""), index.getOwner());
		
		TEColumn[] cols = index.getColumnList();
		for ( int cx = 0 ; cx < cols.length ; cx++)
		{
			AxmlNode colNode = node.addNode(decode(""));
			colNode.setAttribute(decode(""), cols[cx].getName());
			
			// When the column has no explicit type, the generic type name is used instead, so
			// readIndex still finds a type string for ColumnType.
			String ctype = cols[cx].getType();
			if ( ctype == null )
				ctype = cols[cx].getColumnType().getGenericTypeName();
			
			colNode.setAttribute(decode(""), ctype);
			colNode.setAttribute(decode(""), cols[cx].getPhysicalPosition());
		}
	}
	
	/**
	 * If the table child is absent, a default ConstraintMeta is used.
	 */
	@Override
	public void loadXML(AxmlNode parent) 
	{
		ConstraintMeta meta = new ConstraintMeta();
		AxmlNode tnode = parent.getChildByTag(decode(""));
		
		if ( tnode != null )
		{
			meta.loadXML(tnode);
		}
	
		readConstraint(parent, meta);
	}
	
	public void readConstraint(AxmlNode parent, ConstraintMeta meta)
	{
		String name = parent.getAttribute(decode(""));
		String owner = parent.getAttribute(decode(""));
		String type = parent.getAttribute(decode(""));
		int id = parent.getAttributeInt(decode(""));

		// The new constraint is created before the type checks, so an unmatched type still yields
		// a constraint with only its base attributes.
		constraint = new IfxConstraint(name, owner, type, meta, id);

		if ( type.equals(""))
		{
			String expression = parent.getAttribute(decode(""));
			constraint.setExpression(expression);
			
			return;
		}
		
		if ( type.equals(""))
		{
			TEIndex index = readIndex(parent, meta);
			constraint.setIndex(index);
			
			return;
		}
		
		if ( type.equals(""))
		{
			TEIndex index = readIndex(parent, meta);
			// The referenced constraint is read from the wrapper child that writeConstraint
			// creates around it.
			TEConstraint refC = readRefConstraint ( parent.getChildByTag(decode("")));
			
			constraint.setIndex(index);
			constraint.setRefConstraint(refC);

			return;
		}
	}
	
	/**
	 * Only an index is read here, never an expression or a further reference, so referenced
	 * constraints are rebuilt one level deep.
	 */
	public TEConstraint readRefConstraint(AxmlNode node)
	{
		AxmlNode cnode = node.getChildByTag(constraintTag);
		
		String name = cnode.getAttribute(decode(""));
		String owner = cnode.getAttribute(decode(""));
		String type = cnode.getAttribute(decode(""));
		int id = cnode.getAttributeInt(decode(""));
		
		ConstraintMeta meta = new ConstraintMeta();
		AxmlNode tnode = cnode.getChildByTag(decode(""));
		
		if ( tnode != null )
		{
			meta.loadXML(tnode);
		}
		
		TEIndex index = readIndex(cnode, meta);
		
		IfxConstraint con = new IfxConstraint(name, owner, type, meta, id);
		con.setIndex(index);
		
		return con;
	}
	
	public TEConstraint getConstraint() 
	{
		return constraint;
	}

	private TEIndex readIndex(AxmlNode parent, ConstraintMeta meta)
	{
		// The first column element is followed through next() siblings until null, so the array
		// keeps the written column order. Every column shares the index's meta.
		AxmlNode inode = parent.getChildByTag(decode(""));
		Vector colList = new Vector();
		
		String name = inode.getAttribute(decode(""));
		boolean clustered = inode.getAttributeBool(decode(""));
		boolean enabled = inode.getAttributeBool(decode(""));
		String owner = inode.getAttribute(decode(""));
		inode = inode.getChildByTag(decode(""));
		
		while ( inode != null )
		{
			String name2 = inode.getAttribute(decode(""));
			String type = inode.getAttribute(decode(""));
			int phypos = inode.getAttributeInt(decode(""));
			
			IfxColumn col = new IfxColumn(name2, new ColumnType(type), phypos, meta, true, null, null, false);
			colList.add(col);
			
			inode = inode.next();
		}
		
		IfxIndex index = new IfxIndex(name, owner, 
				(TEColumn[]) colList.toArray(new TEColumn[0]), 
				meta, enabled);
		index.setClustered(clustered);
		
		return index;
	}
	
	/**
	 * Each character is XORed with a key chosen by position (i % 5); because XOR undoes itself,
	 * the same routine also encodes.
	 */
	private static String decode(String par1)
	{
		char[] ac = par1.toCharArray();
		int i = 0;
		
		// XOR every character with a repeating five-value key
		do
		{
			int c;
			switch (i % 5)
			{
			case 0:
				c = 40;
				break;

			case 1:
				c = 12;
				break;

			case 2:
				c = 111;
				break;

			case 3:
				c = 33;
				break;

			default:
				c = 104;
			}
			
			ac[i] = (char) (ac[i] ^ c);
			i++;
		}
		while (i < ac.length);

		return new String(ac);
	}
	
}
