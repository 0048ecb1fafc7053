/*
 * Describes one result-set column as a node in a type tree. The constructor reads the JDBC type
 * and the IfxProxy type code, extended id and encoded length from ResultSetMetaData; for codes 19
 * to 23 it marks the column complex and calls loadChildren. loadChildren runs a prepared query
 * keyed by the extended id and builds one ColumnInfo per row, with its parent link and level. It
 * recurses for rows whose extended id is nonzero and whose type IfxProxy reports as complex.
 * Callers walk the tree through getChild, which returns the shared EMPTY node instead of null.
 */
package com.alvino.unload;

import com.alvino.ifxstudio.api.db.DatabaseAccessor;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Vector;

public class ColumnInfo
  {
  /**
   * Sentinel returned by getChild for a missing child; every field keeps its default of zero,
   * false or null.
   */
  static final ColumnInfo EMPTY = new ColumnInfo();

  int sqlType;
  int ifxType;
  /**
   * Depth in the type tree: 0 when built without a parent, and the parent's level plus one for
   * each nested element.
   */
  int level;
  int extendedId;
  String typeName;
  String extendedName;
  /**
   * Set only for type codes 10 and 14 at the top level, and for code 10 among children.
   */
  int encodedLength;
  ColumnInfo [] children;
  ColumnInfo parent;
  String javaType;
  boolean complex;
  String columnName;
  int precision;
  
  /**
   * Used for EMPTY and for the child nodes that loadChildren fills field by field.
   */
  private ColumnInfo() 
    {
    } 

  ColumnInfo(ColumnInfo parent, DatabaseAccessor accessor, ResultSetMetaData metaData, int index) throws SQLException
    {
    sqlType   = metaData.getColumnType(index);
    ifxType   = com.alvino.jdbc.IfxProxy.getIfxColumnType(metaData, index);
    Connection conn = accessor.getConnection();

    level = parent == null ? 0 : parent.getLevel() + 1;

    extendedId = com.alvino.jdbc.IfxProxy.getColumnExtendedId(metaData, index);
    String typeName = metaData.getColumnTypeName(index);
    String extendedName = com.alvino.jdbc.IfxProxy.getExtendedName(metaData, index);
    String extendedOwner = null;
    if(extendedName != null && extendedName.length() > 0)
      {
      extendedOwner = extendedName;
      }
    extendedOwner = com.alvino.jdbc.IfxProxy.getExtendedOwnerName(metaData, index);

	switch(ifxType) 
	  {
	  case 10:
	  case 14:
		  encodedLength = com.alvino.jdbc.IfxProxy.getEncodedLength(metaData, index);
		  break;
	  case 19:
	  case 20:
	  case 21:
	  case 22:
    case 23:
		  {
			complex = true;
			this.typeName = this.typeNameFor(ifxType);
		  }
		  break;
	  default:
		break;
    }
    
	
	// children stays null for non-complex columns, and getChild treats null as having no children.
	if(complex) 
	  {	  
    Vector kids = loadChildren(this, accessor, extendedId);
    // The raw Vector's toArray is typed as returning Object[], so the cast recovers the
    // ColumnInfo[] array passed in.
    children = (ColumnInfo [])kids.toArray(new ColumnInfo [kids.size()]);
	  }
	
  }
  
  /**
   * Codes 21 and 23 share one name, and any other code yields null, which is the typeName that
   * simple columns keep.
   */
  private static String typeNameFor(int code) 
	{
	  switch(code) 
		{
		case 19: return unscramble("");
		case 20: return unscramble("");
		case 21:
		case 23: return unscramble("");
		case 22: return unscramble("");
		default: return null;
		}
	}
	
  /**
   * Children come back in the order the query returns rows. One nestedStmt is reused for every
   * complex row of this level, and each complex child makes a recursive call that prepares its own
   * statements, so the recursion depth follows the nesting depth of the type.
   */
  private Vector loadChildren(ColumnInfo parent, DatabaseAccessor accessor, int extendedId) throws SQLException {
		Vector kids = new Vector();
	try {
		String sql = unscramble("");
		Connection conn =  accessor.getConnection();
		PreparedStatement stmt =  conn.prepareStatement(sql);
		stmt.setInt(1, extendedId);
		ResultSet rs =  stmt.executeQuery();

		PreparedStatement nestedStmt = conn.prepareStatement(unscramble(""));		
		while (rs.next()) {
			
			int parentId = rs.getInt(1);
			// Rows whose first column is 1 never become children.
			if(parentId == 1) 
			  {
			  continue;
			  }
            
			ColumnInfo col = new ColumnInfo();
			// Only the low eight bits of the stored code are kept; for example, a stored 266
			// (0x10A) becomes 10.
			col.ifxType = rs.getInt(2) & 0xff;
			col.precision  = rs.getInt(3); 
			col.columnName = rs.getString(4);
			int colno =  rs.getInt(6);
			int xid =  rs.getInt(7);

			// Children have no ResultSetMetaData, so the JDBC type and the Java type name are
			// derived from the type code through IfxProxy.
			col.sqlType = com.alvino.jdbc.IfxProxy.FromIfxToJDBC2Type(conn, col.ifxType);
			col.javaType = com.alvino.jdbc.IfxProxy.FromIfxTypeToJava(conn,  col.ifxType);

			col.extendedId = xid;

			switch(col.ifxType) 
			  {
				case 10:
					// For code 10, the sixth query column is kept as the child's encoded length.
					col.encodedLength = colno;
					break;
				default:
					;
			}

			col.parent = parent;
			col.level = parent == null ? 0 : parent.getLevel() + 1;
			
			// Only a nonzero extended id is checked for nesting; either way the child is added to
			// kids.
			if(xid != 0) {
				boolean cx = com.alvino.jdbc.IfxProxy.isComplexType(conn, col.ifxType);
				
				if(cx) {
					nestedStmt.setInt(1, xid);
					ResultSet nrs = nestedStmt.executeQuery();
					
					// If the nested lookup finds no row, the child stays non-complex, with no type
					// name and no children, but it is still added.
					if(nrs.next()) {
						col.complex = true;
						col.typeName = typeNameFor(col.ifxType);
						
						col.extendedName = nrs.getString(1).trim();
						// The Java type from the nested query replaces the one derived from
						// IfxProxy above.
						col.javaType = nrs.getString(2);
						if(col.javaType != null) {
							col.javaType = col.javaType.trim();
						}
						
						// Recurses with this child as the parent, so grandchildren get level + 1
						// and point back to it.
						Vector grandkids = loadChildren(col, accessor, xid);
						col.children = (ColumnInfo [])grandkids.toArray(new ColumnInfo [grandkids.size()]);						
					}
					nrs.close();
				}
				kids.add(col);
			} else {
				kids.add(col);
			}
		}
		
		rs.close();
		stmt.close();
		nestedStmt.close();
		
		return kids;
		
	} catch(SQLException sqle) {
		throw sqle;
	}
}
  
  
  public int getSqlType()
    {
    return sqlType;
    }
  
  public int getTypeCode()
  {
    return getIfxType();
  }

  public int getIfxType()
    {
    return ifxType;
    }
  
  public int getLevel()
    {
    return level;
    }
  
  public int getExtendedId()
  {
    return this.extendedId;
  }
  
  public boolean isComplex()
    {
    return complex;
    }

  public ColumnInfo getParent()
    {
    return parent;    
	}
	
  public String getTypeName()
    {
	return typeName;
	}
	
  public int getEncodedLength()
    {
    return encodedLength;
    }
  
  /**
   * Returns a child for indexes 0 to children.length - 1, and EMPTY otherwise; for example,
   * getChild(3) on a node with three children returns EMPTY, as does any index on a node without
   * children.
   */
  public ColumnInfo getChild(int index)
    {
    if(children != null &&  index >= 0 && index < children.length)
      {
      return children[index];
      }
    return EMPTY;
    }

   /**
    * XOR with the same key restores each character; the key position cycles every five characters,
    * so index 5 uses the first key again.
    */
   private static String unscramble (String input)
    {
    char[] chars = input.toCharArray();
    int length = chars.length;
    int index = 0;
    // each character is XORed with a repeating five-entry key
    if (length > 0) do
      {
      int key;
      switch (index % 5)
	{
	case 0:
	  key = 110; break;
	case 1:
	  key = 39; break;
	case 2:
	  key = 19; break;
	case 3:
	  key = 106; break;
	default:
	  key = 106;
	}
      chars[index] = (char)(chars[index] ^ key);

      index++;
      }
    while (index < length);
    return new String(chars);
    }
  
  }
