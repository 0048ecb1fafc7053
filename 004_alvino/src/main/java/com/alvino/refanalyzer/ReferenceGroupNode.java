/*
 * Groups all references to one database object into a single tree node. Its caption is the
 * object's caption, a shared suffix, the reference count and a closing parenthesis. Tooltip, icon
 * and specification come from the object. SQL text is cached: a stored text is used first;
 * otherwise type 1 objects fetch their CREATE statement once, and any other case falls back to the
 * label.
 */
package com.alvino.refanalyzer;

import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.db.FunctionNotSupportedException;
import com.alvino.ifxstudio.api.explorer.AbstractStudioNode;
import com.alvino.ifxstudio.util.ServerStudioUtils;
import com.alvino.sqlparse.ObjectReference;

import java.sql.SQLException;

import javax.swing.Icon;

public class ReferenceGroupNode
  extends AbstractStudioNode
  implements ReferenceItem
{
  /**
   * The array passed in is kept as given; getSqlObject indexes it directly, so an out-of-range
   * index throws.
   */
  private ObjectReference[] sqlObjects;
  private DatabaseObject object;
  private String caption;
  private int position;
  String label;
  String sqlText = null;
  private static String captionSuffix;
  
  public ReferenceGroupNode(DatabaseObject object, ObjectReference[] sqlList, int position)
  {
    this.object = object;
    this.sqlObjects = sqlList;
    
    this.position = position;
    // A caption of orders with 3 references yields orders, then the suffix, then "3)". A null list
    // throws here.
    this.caption = (object.getCaption() + captionSuffix + sqlList.length + ")");
  }
  
  public int getSqlObjectCount()
  {
    return this.sqlObjects.length;
  }
  
  public ObjectReference getSqlObject(int idx)
  {
    return this.sqlObjects[idx];
  }
  
  public int getPosition()
  {
    return this.position;
  }
  
  public String getCaption()
  {
    return this.caption;
  }
  
  public String getSpecification()
  {
    return this.object.getSpecification();
  }
  
  public String getTooltip()
  {
    return this.object.getTooltip();
  }
  
  public Icon getIcon(int size)
  {
    return this.object.getIcon(size);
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
    // A stored text skips the metadata lookup on later calls.
    if (!ServerStudioUtils.isEmpty(this.sqlText)) {
      return this.sqlText;
    }
    // for type 1 objects the text is the object's CREATE statement, fetched once
    if (this.object.getType() == 1) {
      try
      {
        // The joined lines are stored before they are returned. If the metadata gives no lines,
        // the stored text is null and the next call queries again.
        setSqlText(joinLines(this.object.getAccessor().getTableMetaData(this.object).getCreateSQL(0)));
        return this.sqlText;
      }
      catch (SQLException e)
      {
        // Both failures are printed, and control falls through to the label.
        e.printStackTrace();
      }
      catch (FunctionNotSupportedException e)
      {
        e.printStackTrace();
      }
    }
    return getLabel();
  }
  
  protected void setSqlText(String text)
  {
    this.sqlText = text;
  }
  
  /**
   * Puts a newline between lines but none at the end, so {"a","b"} gives "a\nb". An empty first
   * line adds no newline, so {"","b"} gives "b".
   */
  private String joinLines(String[] lines)
  {
    if (lines == null) {
      return null;
    }
    StringBuffer text = new StringBuffer();
    for (int i = 0; i < lines.length; i++) {
      if (text.length() > 0) {
        text.append('\n');
      }
      text.append(lines[i]);
    }
    return text.toString();
  }
  
  /**
   * Runs when the class loads, before any constructor builds a caption.
   */
  static
  {
    // the caption suffix is stored XOR-masked with a repeating five-value key
    int[] key = { 48, 85, 57, 44, 116 };
    char[] chars = "".toCharArray();
    for (int i = 0; i < chars.length; i++) {
      chars[i] = (char)(chars[i] ^ key[i % 5]);
    }
    captionSuffix = new String(chars).intern();
  }
}
