/*
 * Converts a table-editor constraint to and from an AxmlNode tree. Writing starts at
 * writeConstraint, which adds a constraint element with name, owner, type and id. Depending on the
 * type, it then adds an expression, an index element from writeIndex, or a nested referenced
 * constraint that also carries its table from writeTable. Reading runs the other way: loadXML
 * builds a TableObject from an optional table child and passes it to readConstraint, which creates
 * an IfxConstraint and fills it through readIndex and readRefConstraint. The single constraint
 * field is set by the constructor for writing and replaced by each read. Tag and attribute names
 * come from constraintTag and attributeNames, built during static initialization.
 */
package com.alvino.refanalyzer.impl;

import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.tableeditor.TEColumn;
import com.alvino.ifxstudio.api.tableeditor.TEConstraint;
import com.alvino.ifxstudio.api.tableeditor.TEIndex;
import com.alvino.ifxstudio.informix.InformixType;
import com.alvino.ifxstudio.informix.tableeditor.IfxColumn;
import com.alvino.ifxstudio.informix.tableeditor.IfxConstraint;
import com.alvino.ifxstudio.informix.tableeditor.IfxIndex;
import com.cyvevel.xml.AxmlNode;
import com.cyvevel.xml.Exemelable;

import java.util.Vector;

public class ConstraintXmlCodec implements Exemelable {

	/**
	 * Public and non-final, assigned once in the static block; readRefConstraint also uses it to
	 * find the nested constraint element.
	 */
	public static String constraintTag;
	/**
	 * Holds the constraint being written, or the result of the latest readConstraint or loadXML
	 * call.
	 */
	TEConstraint constraint;
	TableObject context;
	/**
	 * Looked up by position, so the order matters: slot 7 is the name and slot 5 the owner on
	 * constraint, table, index and column elements alike, while slots 0, 4, 8 and 10 are the child
	 * tags for table, index, column and referenced-constraint elements.
	 */
	static String[] attributeNames = {
fromXorChars(toXorChars("")),
fromXorChars(toXorChars("")),
fromXorChars(toXorChars("")),
fromXorChars(toXorChars("")),
fromXorChars(toXorChars("")),
fromXorChars(toXorChars("")),
fromXorChars(toXorChars("")),
fromXorChars(toXorChars("")),
fromXorChars(toXorChars("")),
fromXorChars(toXorChars("")),
fromXorChars(toXorChars("")),
fromXorChars(toXorChars("")),
fromXorChars(toXorChars("")),
fromXorChars(toXorChars("")),
fromXorChars(toXorChars("")) };
	
static {
// Static initialization runs in textual order, so this assignment happens after attributeNames is
// filled.
constraintTag=fromXorChars(toXorChars(""));
}
	/**
	 * Pass null when the codec is only used for reading, as parseConstraint does; the write
	 * methods dereference constraint.
	 */
	public ConstraintXmlCodec(TEConstraint constraint)
	{
		this.constraint=constraint;
	}
	/**
	 * Unlike loadXML, this does not look for a table child: the caller supplies the context.
	 */
	public static TEConstraint parseConstraint(TableObject context, AxmlNode node)
	{
		ConstraintXmlCodec codec=new ConstraintXmlCodec(null);
		codec.readConstraint(node, context);
		return codec.constraint;
	}
	@Override
	public AxmlNode createXML(AxmlNode node) {
		// Passing false means the top constraint element gets no table element.
		return writeConstraint(node, false);
	}
	
	/**
	 * Returns the new child added under node. The first type branch writes only the expression.
	 * The second writes the index and a nested referenced constraint. The third writes only the
	 * index. Any other type keeps just the four base attributes.
	 */
	public AxmlNode writeConstraint(AxmlNode node, boolean toplevel)
	{
		AxmlNode constraintNode=node.addNode(constraintTag);
		constraintNode.setAttribute(attributeNames[7], constraint.getName());
		constraintNode.setAttribute(attributeNames[5], constraint.getOwner());
		constraintNode.setAttribute(attributeNames[6], constraint.getType());
		constraintNode.setAttribute(attributeNames[9], constraint.getId());
		if (toplevel) {
			// Throws ClassCastException unless getTable returns a DatabaseObject.
			writeTable(constraintNode, (DatabaseObject) constraint.getTable());
		}
		if (constraint.getType().equals(""))
		{
			constraintNode.setAttribute(attributeNames[11], constraint.getExpression());
			return constraintNode;
		}
		if (constraint.getType().equals(""))
		{
			writeIndex(constraintNode);
			TEConstraint refConstraint=constraint.getRefConstraint();
			ConstraintXmlCodec codec=new ConstraintXmlCodec(refConstraint);
			// The referenced constraint gets its own constraint element under this wrapper, which
			// is the nesting readRefConstraint looks for.
			AxmlNode refConstraintNode=constraintNode.addNode(attributeNames[10]);
			// true, so the referenced constraint also records its table and the reader can rebuild
			// its context.
			codec.writeConstraint(refConstraintNode, true)	;
			return constraintNode;
		}
		if (constraint.getType().equals(""))
		{
			writeIndex(constraintNode);
		}
		return constraintNode;
	}

	private void writeTable(AxmlNode constraintNode, DatabaseObject table) {
		AxmlNode tableNode=constraintNode.addNode(attributeNames[0]);
		tableNode.setAttribute(attributeNames[7], table.getName());
		// Owner is skipped when null; the other table attributes are written as they are.
		if (table.getOwner()!=null)
			tableNode.setAttribute(attributeNames[5], table.getOwner());
		tableNode.setAttribute(attributeNames[14], table.getDatabase());
		tableNode.setAttribute(attributeNames[9], table.getID());
	}
	private void writeIndex(AxmlNode constraintNode) {
		AxmlNode indexNode=constraintNode.addNode(attributeNames[4]);
		// Requires the constraint to have an index; columns are written in getColumnList order.
		TEIndex  index=constraint.getIndex();
		indexNode.setAttribute(attributeNames[7], index.getName());
		indexNode.setAttribute(attributeNames[2], index.isClustered());
		indexNode.setAttribute(attributeNames[1], index.isEnabled());
		// Slot 12 is written as 0 whatever the index holds.
		indexNode.setAttribute(attributeNames[12], 0);
		indexNode.setAttribute(attributeNames[5], index.getOwner());

		
		TEColumn[] columns=index.getColumnList();
		for(int ii=0;ii<columns.length;ii++)
		{
		AxmlNode columnNode=indexNode.addNode(attributeNames[8]);
		columnNode.setAttribute(attributeNames[7], columns[ii].getName());
		String typename=columns[ii].getType();
		if (typename==null)
		{
			// When getType is null, the generic name of the column type is used instead, so
			// getColumnType must then be non-null.
			typename=columns[ii].getColumnType().getGenericTypeName();
		}
		columnNode.setAttribute(attributeNames[6], typename);
		columnNode.setAttribute(attributeNames[3], columns[ii].getPhysicalPosition());
		}
	}
	@Override
	public void loadXML(AxmlNode node) {
		// Stays a default TableObject when no table child exists, as for elements written with
		// toplevel false.
		TableObject context=new TableObject();
		AxmlNode tableNode=node.getChildByTag(attributeNames[0]);
		if (tableNode!=null)
		{
			context.loadXML(tableNode);
		}
		readConstraint(node,context);
	}

	/**
	 * Replaces the constraint field. The first type branch sets the expression. The second reads
	 * only an index. The third reads an index and a referenced constraint. Other types keep only
	 * the base fields.
	 */
	public void readConstraint(AxmlNode node, TableObject context)
	{
		String name=node.getAttribute(attributeNames[7]);
		String owner=node.getAttribute(attributeNames[5]);
		String type=node.getAttribute(attributeNames[6]);
		int id=node.getAttributeInt(attributeNames[9]);
		constraint=new IfxConstraint(name,owner,type,context,id);
		
		if (type.equals(""))
		{
			String expression=node.getAttribute(attributeNames[11]);
			constraint.setExpression(expression);
			return;
		}
		if (type.equals(""))
		{
			TEIndex constraintindex=readIndex(node, context);
			constraint.setIndex(constraintindex);
			return;
		}
		if (type.equals(""))
		{
			TEIndex constraintindex=readIndex(node, context);			
			// The wrapper child is dereferenced inside readRefConstraint, so it must be present
			// for this type.
			AxmlNode refconstnode=node.getChildByTag(attributeNames[10]);
			TEConstraint refconstraint=readRefConstraint(refconstnode);
			constraint.setIndex(constraintindex);
			constraint.setRefConstraint(refconstraint);
			return;
		}
			
		
	}
	
	/**
	 * Expects the wrapper element. Its table context is rebuilt independently of the outer one,
	 * and an index element is always read, so the nested element must contain one. No expression
	 * or further reference is read.
	 */
	public TEConstraint readRefConstraint(AxmlNode node)
	{
		AxmlNode refconstnode=node.getChildByTag(constraintTag);
		String name=refconstnode.getAttribute(attributeNames[7]);
		String owner=refconstnode.getAttribute(attributeNames[5]);
		String type=refconstnode.getAttribute(attributeNames[6]);
		int id=refconstnode.getAttributeInt(attributeNames[9]);
	
		TableObject context=new TableObject();
		
		AxmlNode contextNode=refconstnode.getChildByTag(attributeNames[0]);
		if (contextNode!=null)
		{
			context.loadXML(contextNode);
		}
			
		
		TEIndex constraintindex=readIndex(refconstnode, context);
		
		TEConstraint refconstraint=new IfxConstraint(name,owner,type,context,id);
		refconstraint.setIndex(constraintindex);
		
		return refconstraint;
	}
	
	public TEConstraint getConstraint() {
		return constraint;
	}

	private TEIndex readIndex(AxmlNode constnode, TableObject context) {
		AxmlNode indexnode=constnode.getChildByTag(attributeNames[4]) ;
		Vector  columns=new Vector();
		String indName=indexnode.getAttribute(attributeNames[7]);
		boolean isClustered=indexnode.getAttributeBool(attributeNames[2]);
		boolean isEnabled=indexnode.getAttributeBool(attributeNames[1]);
		String owner=indexnode.getAttribute(attributeNames[5]);
		AxmlNode colnode=indexnode.getChildByTag(attributeNames[8]);
		// Walks from the first column child through next() until null; each column is bound to the
		// same context.
		while(colnode!=null)
		{

			String name=colnode.getAttribute(attributeNames[7]);
			String type=colnode.getAttribute(attributeNames[6]);
			int pos=colnode.getAttributeInt(attributeNames[3]);
			InformixType xtype=new InformixType(null,type);
			columns.add(new IfxColumn(name,xtype,pos,context,true,null,null,false));
			colnode=colnode.next();
		}
		TEIndex constraintindex=new IfxIndex(indName,owner,(TEColumn[]) columns.toArray(new TEColumn[0]),context,isEnabled);
		// Set after construction because the IfxIndex constructor takes only the enabled flag.
		constraintindex.setClustered(isClustered);
		return constraintindex;
	}

	/*
	 * First decoding step for the obfuscated string constants; only single-character strings are masked here.
	 */
	private static char[] toXorChars(String w) {
		char[] x = w.toCharArray();
		char key=0x5B;
		// The array comes from toCharArray, so fromXorChars can change it in place.
		if (x.length == 1) {
			x[0]^=key;
		}
		return x;
	}
	
	/*
	 * Second decoding step for the obfuscated string constants.
	 */
	private static String fromXorChars(char[] x) {
		for (int i = 0; i < x.length; i++) {
			// The key repeats every five positions: position 7 gives 7 % 5 = 2 and key 48, and
			// position 4 falls to the default key 91.
			int prime=i % 5;
			int key;
			switch (prime) {
			case 0:
				key = 60;
				break;
			case 1:
				key = 56;
				break;
			case 2:
				key = 48;
				break;
			case 3:
				key = 54;
				break;
			default:
				key = 91;
				break;
			}
			int newval = x[i] ^ key;
			x[i] = (char) newval;
			
		}
		// Interning makes equal results share one String instance.
		return new String(x).intern();
	}	
	
}
