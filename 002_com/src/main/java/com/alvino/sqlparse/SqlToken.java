/*
 * Extends an ANTLR CommonToken with its own column and position fields, a mark flag and an array
 * of child tokens.
 */
package com.alvino.sqlparse;

import antlr.CommonToken;

import java.util.Vector;

public class SqlToken extends CommonToken
{
	protected int column;
	protected int position;
	protected boolean marked;
	protected SqlToken children[];
	

	public int getColumn()
	{
		return column;
	}
	
	public int getPosition()
	{
		return position;
	}
	
	public void setColumn(int c)
	{
		column = c;
	}
	
	public void setPosition(int pos)
	{
		position = pos;
	}
	
	public boolean isMarked()
	{
		return marked;
	}
	
	public void setMarked(boolean bol)
	{
		marked = bol;
	}


	/**
	 * A null or empty vector both leave children null, so callers should test hasChildren before
	 * using getChildren.
	 */
	public void setChildren(Vector v)
	{
		if ( v == null )
		{
			children = null;
			return;
		}
		
		if ( v.size() > 0 )
		{
			children = (SqlToken[]) v.toArray(new SqlToken[v.size()]);
		}
		else
			children = null;
	}
	
	public SqlToken[] getChildren()
	{
		return children;
	}
	
	public boolean hasChildren()
	{
		return (children != null && children.length > 0);
	}
	
}
