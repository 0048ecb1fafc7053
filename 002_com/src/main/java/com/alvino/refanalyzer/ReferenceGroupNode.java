package com.alvino.refanalyzer;

import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.db.FunctionNotSupportedException;
import com.alvino.ifxstudio.api.explorer.AbstractStudioNode;
import com.alvino.ifxstudio.util.ServerStudioUtils;
import com.alvino.sqlparse.Flags;

import java.sql.SQLException;

import javax.swing.Icon;

/**
 * Defines a tree node grouping the references found for one database object.
 */
public class ReferenceGroupNode extends AbstractStudioNode implements ReferenceItem {
   private Flags parsedItems[];
   private DatabaseObject dbObject;
   private String caption;
   private int index;
   String text;
   String sql = null;

   /**
    * Create a new node with the specified children
    */
   public ReferenceGroupNode( DatabaseObject o, Flags[] children, int index ) {
      dbObject = o;
      parsedItems = children;
      this.index = index;
      caption = o.getCaption()+decrypt( "" )+children.length+")";
   }

   /**
    * Return the number of children on this node
    */
   public int size() {
      return parsedItems.length;
   }

   /**
    * Return the child item at the given position
    */
   public Flags getItem( int index ) {
      return parsedItems[index];
   }

   /**
    * Return the store index for this object within our parent
    */
   public int getIndex() {
      return index;
   }

   /**
    * Return the caption of this node
    */
   public String getCaption() {
      return caption;
   }

   /**
    * Return the specification of the database object we represent
    */
   public String getSpecification() {
      return dbObject.getSpecification();
   }

   /**
    * Return a text representation of the database object that this node represents
    */
   public String getTooltip() {
      return dbObject.getTooltip();
   }

   /**
    * Return the icon associated with this particular object
    */
   public Icon getIcon( int iconSize ) {
      // Return the icon for our database object itself
      return dbObject.getIcon( iconSize );
   }

   /**
    * Return the database object this node represents
    */
   public DatabaseObject getDatabaseObject() {
      return dbObject;
   }

   /**
    * Return the text for this object
    */
   public String getText() {
      return text;
   }
   
	/**
	 * Get the SQL of this object, building it from the table metadata when
	 * none has been set yet.
	 * 
	 * @return the SQL, or the text of this object
	 */
	public String getSql()  {
		if (!ServerStudioUtils.isEmpty(sql)) {
			return sql;
		} else if (dbObject.getType() == 1) {
			try	{
				setSql(joinLines(dbObject.getAccessor().getTableMetaData(dbObject).getCreateSQL(0)));
				return sql;
			} catch (SQLException e)	{
				e.printStackTrace();
			} catch (FunctionNotSupportedException e)	{
				e.printStackTrace();
			}
		}
		return getText();
	}


	protected void setSql(String sql)	{
		this.sql = sql;
	}


	/**
	 * Join list of strings.
	 *
	 * @param toks strings to join
	 * @return joined strings
	 */
	private String joinLines(String[] toks)	{
		if (toks == null) {
			return null;
		} else {
			StringBuffer toRet = new StringBuffer();

			for (int i = 0; i < toks.length; i++) {
				if (toRet.length() > 0) {
					toRet.append('\n');
				}

				toRet.append(toks[i]);
			}

			return toRet.toString();
		}
	}

   /**
    * Decode a string constant of this class by XOR-ing each character with a repeating key
    */
   private static String decrypt( String s ) {
      char[] chars = s.toCharArray();
      int i = 0;
      do {
         int key;
         switch( i % 5 ) {
         case 0:  key = 70; break;
         case 1:  key = 29; break;
         case 2:  key = 73; break;
         case 3:  key = 70; break;
         default: key = 63; break;
         }
         chars[i] = (char)( chars[i] ^ key );
         i++;
      } while( i < chars.length );
      return new String( chars );
   }

}
