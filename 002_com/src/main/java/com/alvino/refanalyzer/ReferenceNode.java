package com.alvino.refanalyzer;

import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.explorer.AbstractStudioNode;
import com.alvino.sqlparse.Flags;

/**
 * Defines a node within our tree for a single reference found within the
 * source of a database object.
 */
public class ReferenceNode extends AbstractStudioNode implements ReferenceItem {
   DatabaseObject dbObject;
   Flags parsed;
   int index;
   int startPos;
   int endPos;
   String caption;
   String text;
   ReferenceGroupNode parent;

   /**
    * Create a new node as specified
    */
   public ReferenceNode( ReferenceGroupNode parent, Flags parsed, int index ) {
      this.parent = parent;
      this.dbObject = parent.getDatabaseObject();
      this.parsed = parsed;
      this.index = index;
      startPos = parsed.getStartPos();
      endPos = parsed.getEndPos();
      caption = decrypt( "" )+startPos;
   }

   /**
    * Return the parent of this node
    */
   public ReferenceGroupNode getParent() {
      return parent;
   }

   /**
    * Return the index of this node
    */
   public int getIndex() {
      return index;
   }

   /**
    * Return the start position of the element
    */
   public int getStartPos() {
      return parsed.getStartPos();
   }

   /**
    * Return the caption of the node
    */
   public String getCaption() {
      return caption;
   }

   /**
    * Return the item we are based on etc.
    */
   public Flags getParsed() {
      return parsed;
   }

   /**
    * Return the specification of the database object we refer to
    */
   public String getSpecification() {
      return dbObject.getSpecification();
   }

   /**
    * Return the database object this node refers to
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
    * Determine if a standard action is supported on a type of object. For most
    * simple nodes, this doesn't apply...
    */
   public boolean isActionSupported( int action ) {
      return false;
   }

   /**
    * Return the SQL text for this item
    */
   public String getSql() {
      return getText();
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
         case 0:  key = 126; break;
         case 1:  key = 20; break;
         case 2:  key = 79; break;
         case 3:  key = 18; break;
         default: key = 65; break;
         }
         chars[i] = (char)( chars[i] ^ key );
         i++;
      } while( i < chars.length );
      return new String( chars );
   }
}
