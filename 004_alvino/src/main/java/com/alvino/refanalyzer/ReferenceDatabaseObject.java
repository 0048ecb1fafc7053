/*
 * Wraps a database object found by the reference search. Type, specification, tooltip and actions
 * are delegated to the wrapped target. It adds a parsed SQL fragment, a list of child fragments, a
 * selected flag and a caption that is qualified when owner or database differ from the accessor's
 * connection. Selecting it swaps in icons that are shared and loaded lazily, and limits enabled
 * actions to the two search commands. Sorting follows the SQL fragments.
 */
package com.alvino.refanalyzer;

import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.db.BasicDatabaseObject;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.explorer.CustomActionEvent;
import com.alvino.sqlparse.SqlFragment;

import java.net.URL;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class ReferenceDatabaseObject
  extends BasicDatabaseObject
  implements Comparable
{
  DatabaseObject target;
  SqlFragment sqlObject;
  /**
   * Holds SqlFragment values: filled from the constructor array and by addChild, cast back in
   * getChild.
   */
  Vector children;
  /**
   * The selection flag; it changes both the icon and the enabled actions.
   */
  boolean highlighted;
  String caption;
  String sqlText;
  /**
   * Shared by all instances; each is loaded the first time a highlighted object of that type asks
   * for it.
   */
  private static Icon typeIconOne;
  private static Icon typeIconTwo;
  private static Icon typeIconThree;
  /**
   * Filled by the static block; entry 2 serves type 1, entry 1 serves type 2 and entry 0 serves
   * type 3.
   */
  private static String[] iconResourcePaths;
  
  public ReferenceDatabaseObject(DatabaseObject target, SqlFragment sqlObject, DatabaseAccessor accessor, SqlFragment[] children)
  {
    // The superclass gets the target's accessor. The accessor argument is only used to compare
    // user name and database.
    super(target.getAccessor(), target.getOwner(), target.getName());
    this.target = target;
    this.sqlObject = sqlObject;
    this.caption = target.getCaption();
    this.children = new Vector(0);
    if (children != null) {
      // A null array leaves the list empty; otherwise all fragments are added in array order.
      this.children.addAll(Arrays.asList(children));
    }
    // Owner and user are compared ignoring case, so owner APP and user app add no owner qualifier.
    if ((target.getOwner() != null) && 
      (!target.getOwner().equalsIgnoreCase(accessor.getUserName()))) {
      this.caption = (target.getOwner() + "" + this.caption);
    }
    // Runs after the owner step, so when both differ the caption reads database, then owner, then
    // the target's caption.
    if ((target.getDatabase() != null) && 
      (!target.getDatabase().equalsIgnoreCase(accessor.getDatabase()))) {
      this.caption = (target.getDatabase() + "" + this.caption);
    }
  }
  
  int childCount()
  {
    return this.children.size();
  }
  
  SqlFragment getChild(int idx)
  {
    return (SqlFragment)this.children.get(idx);
  }
  
  void addChild(SqlFragment so)
  {
    this.children.add(so);
  }
  
  public String getTypeDescription()
  {
    return this.target.getTypeDescription();
  }
  
  public DatabaseObject getTarget()
  {
    return this.target;
  }
  
  public SqlFragment getSqlObject()
  {
    return this.sqlObject;
  }
  
  String getSqlText()
  {
    return this.sqlText;
  }
  
  public int getType()
  {
    // Yields 0 when there is no target.
    return this.target != null ? this.target.getType() : 0;
  }
  
  public Icon getIcon(int size)
  {
    // Highlighted objects of types 1 to 3 get a cached icon and any other type gets null. The
    // requested size is used only when the call is passed to the target.
    if (this.highlighted) {
      switch (this.target.getType())
      {
      case 1: 
        if (typeIconOne == null) {
          typeIconOne = loadIcon(iconResourcePaths[2]);
        }
        return typeIconOne;
      case 2: 
        if (typeIconTwo == null) {
          typeIconTwo = loadIcon(iconResourcePaths[1]);
        }
        return typeIconTwo;
      case 3: 
        if (typeIconThree == null) {
          typeIconThree = loadIcon(iconResourcePaths[0]);
        }
        return typeIconThree;
      }
    } else {
      return this.target.getIcon(size);
    }
    return null;
  }
  
  /**
   * Looks the path up through the class loader. Any exception gives null, and the cache field then
   * stays null, so the next call tries again.
   */
  private Icon loadIcon(String resourcePath)
  {
    try
    {
      URL iconURL = getClass().getClassLoader().getResource(resourcePath);
      return new ImageIcon(iconURL);
    }
    catch (Exception e) {}
    return null;
  }
  
  public String getSpecification()
  {
    return this.target.getSpecification();
  }
  
  public String getCaption()
  {
    return this.caption;
  }
  
  public String getTooltip()
  {
    return this.target.getTooltip();
  }
  
  public boolean isSelected()
  {
    return this.highlighted;
  }
  
  public void setSelected(boolean f)
  {
    this.highlighted = f;
  }
  
  public StudioAction[] getCustomActions()
  {
    return this.target != null ? this.target.getCustomActions() : super.getCustomActions();
  }
  
  public boolean isActionSupported(int cmd)
  {
    return this.target != null ? this.target.isActionSupported(cmd) : super.isActionSupported(cmd);
  }
  
  public boolean isActionEnabled(int cmd)
  {
    // While highlighted, only the automatic and interactive search commands are enabled, whatever
    // the target would allow.
    if (this.highlighted) {
      return (cmd == Module.DBSEARCH_AUTOMATIC) || (cmd == Module.DBSEARCH_INTERACTIVE);
    }
    return this.target != null ? this.target.isActionEnabled(cmd) : super.isActionEnabled(cmd);
  }
  
  public int performCustomAction(com.alvino.ifxstudio.api.explorer.CustomActionEvent event)
    throws com.alvino.ifxstudio.api.action.CannotPerformActionException
  {
    return this.target != null ? this.target.performCustomAction(event) : super.performCustomAction(event);
  }
  
  public int compareTo(Object o)
  {
    // The argument is cast, so comparing with any other type throws ClassCastException.
    return this.sqlObject.compareTo(((ReferenceDatabaseObject)o).sqlObject);
  }
  
  /**
   * Runs once when the class loads, so the paths are in place before any getIcon call.
   */
  static
  {
    // the string constants are stored XOR-masked with a repeating five-value key
    int[] key = { 91, 46, 50, 7, 99 };
    String[] data = new String[3];
    
    char[] chars = "".toCharArray();
    for (int i = 0; i < chars.length; i++) {
      chars[i] = (char)(chars[i] ^ key[i % 5]);
    }
    data[0] = new String(chars).intern();
    
    chars = "".toCharArray();
    for (int i = 0; i < chars.length; i++) {
      chars[i] = (char)(chars[i] ^ key[i % 5]);
    }
    data[1] = new String(chars).intern();
    
    chars = "".toCharArray();
    for (int i = 0; i < chars.length; i++) {
      chars[i] = (char)(chars[i] ^ key[i % 5]);
    }
    data[2] = new String(chars).intern();
    
    iconResourcePaths = data;
  }
}
