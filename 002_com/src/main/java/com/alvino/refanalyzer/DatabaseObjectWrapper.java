package com.alvino.refanalyzer;

import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.db.BasicDatabaseObject;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.explorer.CustomActionEvent;
import com.alvino.sqlparse.ObjectReference;

import java.util.Arrays;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * A DatabaseObjectWrapper is a wrapper for a database object that we want to display
 * in the Studio Object Explorer. We use a wrapper to allow us to keep the caption under
 * our control, not the Studio Explorer's control - this allows us to add database and
 * owner information to the caption.
 *
 * The wrapper also implements comparable
 */
public class DatabaseObjectWrapper extends BasicDatabaseObject implements Comparable {
   DatabaseObject dbObject;
   ObjectReference parsed;
   Vector children;
   boolean marked;
   String caption;
   String key;

   public DatabaseObjectWrapper( DatabaseObject dbObject, ObjectReference parsed, DatabaseAccessor accessor, ObjectReference[] childArray ) {
      super( dbObject.getAccessor(), dbObject.getOwner(), dbObject.getName() );
      this.dbObject = dbObject;
      this.parsed = parsed;
      caption = dbObject.getCaption();
      children = new Vector( 0 );
      if( childArray != null )
         children.addAll( Arrays.asList( childArray ) );

      // At the moment our caption is simply the DB object's caption.
      // Test for an owner and database being different from the current user and db
      // in the accessor, and if we have different, add these to our caption
      if( ( dbObject.getOwner()!=null ) && !dbObject.getOwner().equalsIgnoreCase( accessor.getUserName() ) ) {
         caption = dbObject.getOwner() + "" + caption;
      }
      if( ( dbObject.getDatabase()!=null ) && !dbObject.getDatabase().equalsIgnoreCase( accessor.getDatabase() ) ) {
         caption = dbObject.getDatabase() + "" + caption;
      }
   }

   /**
    * Return the number of child elements in this wrapper object
    */
   int childCount() {
      return children.size();
   }

   /**
    * Return the specified child from this wrapper object
    */
   ObjectReference getChild( int index ) {
      return (ObjectReference)children.get( index );
   }

   /**
    * Add a child to this wrapper object
    */
   void addChild( ObjectReference f ) {
      children.add( f );
   }

   /**
    * Return a description of the type of object this is
    */
   public String getTypeDescription() {
      return dbObject.getTypeDescription();
   }

   /**
    * Return the DatabaseObject that this wrapper is representing
    */
   public DatabaseObject getDatabaseObject() {
      return dbObject;
   }

   /**
    * Return the parsed instance associated with this DB object
    */
   public ObjectReference getParsed() {
      return parsed;
   }

   /**
    * Return the key of this object
    */
   String getKey() {
      return key;
   }

   /**
    * Return the type of object this is
    */
   public int getType() {
      if( dbObject!=null )
         return dbObject.getType();
      return 0;
   }

   /**
    * Caching of the icons for each of these
    */
   private static Icon typeOneIcon;
   private static Icon typeTwoIcon;
   private static Icon typeThreeIcon;

   /**
    * Return the icon of this type of object
    */
   public Icon getIcon( int iconSize ) {
      if( !marked )
         return dbObject.getIcon( iconSize );
      // If we've been marked in this analyzer, return a different icon altogether
      switch( dbObject.getType() ) {
         case 1:    return typeOneIcon != null? typeOneIcon: (typeOneIcon = loadIcon( decrypt( "" ) ));
         case 2:    return typeTwoIcon != null? typeTwoIcon: (typeTwoIcon = loadIcon( decrypt( "" ) ));
         case 3:    return typeThreeIcon != null? typeThreeIcon: (typeThreeIcon = loadIcon( decrypt( "" ) ));
         }
      return null;
   }

   /**
    * Sub routine to load an icon from the module jar
    */
   private Icon loadIcon( String iconName ) {
      try {
         return new ImageIcon( getClass().getClassLoader().getResource( iconName ) );
      } catch( Exception e ) {
      }
      return null;
   }

   /**
    * Return the "specification" string for this type of object
    */
   public String getSpecification() {
      return dbObject.getSpecification();
   }

   /**
    * Return our caption
    */
   public String getCaption() {
      return caption;
   }

   /**
    * Return our tooltip as that of the database object we represent
    */
   public String getTooltip() {
      return dbObject.getTooltip();
   }

   /**
    * Return whether or not we have been marked...
    */
   public boolean getMarked() {
      return marked;
   }

   /**
    * Mark this particular object...
    */
   public void setMarked( boolean marked ) {
      this.marked = marked;
   }

   /**
    * Get any custom actions that are available on this type of object
    */
   public StudioAction[] getCustomActions() {
      if( dbObject!=null )
         return dbObject.getCustomActions();
      return super.getCustomActions();
   }

   /**
    * Determine if a standard action is supported on a type of object
    */
   public boolean isActionSupported( int action ) {
      if( dbObject!=null )
         return dbObject.isActionSupported( action );
      return super.isActionSupported( action );
   }

   /**
    * Determine if a standard action is enabled at this point in time
    */
   public boolean isActionEnabled( int action ) {
      if( marked ) {
         // Only the database searches are available on marked objects
         return action == Module.DBSEARCH_AUTOMATIC || action == Module.DBSEARCH_INTERACTIVE;
      }
      if( dbObject!=null )
         return dbObject.isActionEnabled( action );
      return super.isActionEnabled( action );
   }

   /**
    * Perform a custom action on this type of object
    */
   public int performCustomAction( CustomActionEvent evt ) {
      if( dbObject!=null )
         return dbObject.performCustomAction( evt );
      return super.performCustomAction( evt );
   }

   /**
    * Comparator interface method
    */
   public int compareTo( Object obj ) {
      return parsed.compareTo( ((DatabaseObjectWrapper)obj).parsed );
   }

   /**
    * Decode a string constant of this class by XOR-ing each character with a repeating key
    */
   private static String decrypt( String s ) {
      char[] chars = s.toCharArray();
      if( chars.length == 0 ) return s;
      int i = 0;
      do {
         int key;
         switch( i % 5 ) {
         case 0:  key = 15; break;
         case 1:  key = 15; break;
         case 2:  key = 78; break;
         case 3:  key = 27; break;
         default: key = 74; break;
         }
         chars[i] = (char)( chars[i] ^ key );
         i++;
      } while( i < chars.length );
      return new String( chars );
   }
}
