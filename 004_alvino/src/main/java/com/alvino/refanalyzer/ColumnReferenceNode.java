/*
 * A tree node for one reference inside a group node. It takes its database object from the parent
 * group, copies offset and length from the parsed reference, and builds its caption from a shared
 * prefix followed by the offset.
 */
package com.alvino.refanalyzer;

import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.explorer.AbstractStudioNode;
import com.alvino.sqlparse.ObjectReference;

public class ColumnReferenceNode
  extends AbstractStudioNode
  implements ReferenceItem
{
  DatabaseObject object;
  ObjectReference sqlObject;
  /**
   * Index given by the creator, returned unchanged by getPosition.
   */
  int position;
  int length;
  int offset;
  String caption;
  /**
   * Not set in this class, so getLabel and getSqlText return null unless other package code stores
   * a value.
   */
  String label;
  ReferenceGroupNode parent;
  private static String captionPrefix;
  
  public ColumnReferenceNode(ReferenceGroupNode parent, ObjectReference so, int idx)
  {
    this.parent = parent;
    this.object = parent.getObject();
    
    this.sqlObject = so;
    this.position = idx;
    this.length = so.getLength();
    this.offset = so.getOffset();
    // The static block has already filled the prefix before any constructor runs; an offset of 42
    // gives the prefix followed by "42".
    this.caption = (captionPrefix + this.offset);
  }
  
  public ReferenceGroupNode getParent()
  {
    return this.parent;
  }
  
  public int getPosition()
  {
    return this.position;
  }
  
  public int getLength()
  {
    // Reads the reference again on each call instead of using the length field copied at
    // construction.
    return this.sqlObject.getLength();
  }
  
  public String getCaption()
  {
    return this.caption;
  }
  
  public ObjectReference getSqlObject()
  {
    return this.sqlObject;
  }
  
  public String getSpecification()
  {
    return this.object.getSpecification();
  }
  
  public DatabaseObject getObject()
  {
    return this.object;
  }
  
  public String getLabel()
  {
    return this.label;
  }
  
  public String getSqlText()
  {
    return getLabel();
  }
  
  public boolean isActionSupported(int action)
  {
    // This node enables no actions, whatever the action code.
    return false;
  }
  
  static
  {
    // the caption prefix is stored XOR-masked with a repeating five-value key
    int[] key = { 31, 75, 7, 42, 69 };
    char[] chars = "".toCharArray();
    for (int i = 0; i < chars.length; i++) {
      chars[i] = (char)(chars[i] ^ key[i % 5]);
    }
    captionPrefix = new String(chars).intern();
  }
}
