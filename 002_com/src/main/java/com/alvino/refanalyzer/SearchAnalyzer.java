/*
 * Runs a text search over database objects and builds result nodes from it. analyze walks the
 * query's databases, gathers candidate objects through objects, skips owner mismatches and the
 * searched object itself, fetches each object's text and calls find. Every object with at least
 * one match becomes a group node with one child per match. find scans the text one position at a
 * time, optionally using the lexer to mark which characters lie inside tokens, and records line,
 * column, length and offset for each match. The progress controller is polled for cancellation
 * before each object and is told of completion even on cancel or exception.
 */
package com.alvino.refanalyzer;

import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.workspace.ProgressController;
import com.alvino.ifxstudio.miniparse.SPLMiniLexer;
import com.alvino.sqlparse.ObjectReference;
import com.alvino.sqlparse.SearchQuery;

import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The database search: in each database of the query, the objects whose text names what is
 * searched for (the query's scope; in the owner mode, object type 128, its pattern in the objects
 * of the owner given as scope). The texts searched are those of the tables (with their index and
 * constraint statements), views, procedures and functions, and triggers; with any of the kind
 * flags 0x10000..0x80000 set, only those kinds. The object searched for (same name; a table or
 * view for object type 1, a routine for 2) is not searched. A place counts as the name when the
 * case matches (0x100), when it is a whole word (0x200) and outside comments unless 0x400 is set.
 * Each object found is a ReferenceGroupNode with a ColumnReferenceNode for each place.
 */
public class SearchAnalyzer {
   private final DatabaseAccessor accessor;
   private final ProgressController progress;

   public SearchAnalyzer( DatabaseAccessor accessor, ProgressController progress ) {
      this.accessor = accessor;
      this.progress = progress;
   }

   /**
    * Adds a node to root for each object found; the progress controller is told of each object
    * searched and of the end.
    */
   public void analyze( DefaultMutableTreeNode root, SearchQuery query ) throws Exception {
      try {
         int type = query.getObjectType();
         String name = type == 128 ? query.getPattern() : query.getScope();
         String[] databases = query.getDatabases();
         // A null accessor makes the loop run zero times, so only the completion calls in finally
         // happen; otherwise a fresh accessor is created for each database from the shared
         // session.
         for( int d = 0; accessor != null && d < databases.length; d++ ) {
            DatabaseObject[] objects = objects( accessor.getSession().createAccessor( databases[d] ), query.getFlags() );
            for( int i = 0; i < objects.length; i++ ) {
               DatabaseObject dbo = objects[i];
               // Cancellation is checked before each object; returning still runs finally, so the
               // controller sees completion, and groups already added stay under root.
               if( progress.cancelRequested() )
                  return;
               // && binds tighter than ||, so an object is skipped when, in owner mode, its owner
               // differs from the trimmed scope (ignoring case), or in any mode when it is the
               // object searched for.
               if( type == 128 && !query.getScope().trim().equalsIgnoreCase( dbo.getOwner() ) || isSearched( dbo, name, type ) )
                  continue;
               progress.setProgressStatus( dbo.getSpecification() );
               String text;
               try {
                  // A type 1 object's text is all of its create statements joined by newlines;
                  // every other object uses getSyntax(1, 0).
                  text = dbo.getType() == 1 ? String.join( "\n", dbo.getAccessor().getTableMetaData( dbo ).getCreateSQL( 0 ) )
                        : dbo.getSyntax( 1, 0 );
               } catch( Exception e ) {
                  // An object whose text cannot be fetched is reported on standard error and
                  // skipped; the search goes on.
                  System.err.println( dbo.getSpecification() + ": " + e );
                  continue;
               }
               ObjectReference[] places = find( text, name, query.getFlags() );
               if( places.length == 0 )
                  continue;
               // The group's index is the number of groups already under root, so groups are
               // numbered 0, 1, 2 in the order found across all databases.
               ReferenceGroupNode group = new ReferenceGroupNode( dbo, places, root.getChildCount() );
               group.sqlText = text;
               DefaultMutableTreeNode node = new DefaultMutableTreeNode( group );
               for( int j = 0; j < places.length; j++ ) {
                  // Each place node keeps its position j among the object's places, which the
                  // results panel reads back for next and previous.
                  ColumnReferenceNode place = new ColumnReferenceNode( group, places[j], j );
                  place.label = text;
                  node.add( new DefaultMutableTreeNode( place ) );
               }
               root.add( node );
            }
         }
      } finally {
         progress.setProgressStatus( null );
         progress.processComplete();
      }
   }

   private static DatabaseObject[] objects( DatabaseAccessor accessor, int flags ) throws Exception {
      // With no kind bit set all four kinds are searched, otherwise only those set. Example: flags
      // 0x20100 give views only; flags 0x100 become 0xf0000, all kinds.
      int kinds = (flags & 0xf0000) == 0 ? 0xf0000 : flags;
      Vector objects = new Vector();
      if( (kinds & 0x10000) != 0 )
         objects.addAll( java.util.Arrays.asList( accessor.getTables() ) );
      if( (kinds & 0x20000) != 0 )
         objects.addAll( java.util.Arrays.asList( accessor.getViews() ) );
      if( (kinds & 0x40000) != 0 )
         objects.addAll( java.util.Arrays.asList( accessor.getProcedures() ) );
      if( (kinds & 0x80000) != 0 )
         objects.addAll( java.util.Arrays.asList( accessor.getTriggers() ) );
      // Objects keep the order tables, views, procedures, triggers.
      return (DatabaseObject[])objects.toArray( new DatabaseObject[objects.size()] );
   }

   /** The object searched for itself. */
   private static boolean isSearched( DatabaseObject dbo, String name, int type ) {
      // The name is compared ignoring case. Example: for type 1 a same-named object of type 1 or 4
      // is excluded, for type 2 one of type 2 or 3, and for any other type every same-named
      // object.
      if( !dbo.getName().equalsIgnoreCase( name ) )
         return false;
      if( type == 1 )
         return dbo.getType() == 1 || dbo.getType() == 4;
      if( type == 2 )
         return dbo.getType() == 2 || dbo.getType() == 3;
      return true;
   }

   /** The places of name in text, as the flags say. */
   static ObjectReference[] find( String text, String name, int flags ) {
      Vector places = new Vector();
      // Null text, or a null or empty name, yields no places; an empty name would otherwise match
      // at every position.
      if( text == null || name == null || name.length() == 0 )
         return new ObjectReference[0];
      int[] code = null;
      // code counts, for each character, the tokens covering it; it is built only when comments
      // are to be excluded.
      if( (flags & 0x400) == 0 ) {
         // the characters of the tokens; what lies between them is blank or comment
         code = new int[text.length() + 1];
         SPLMiniLexer lexer = new SPLMiniLexer();
         lexer.setSourceText( text );
         while( lexer.getNextToken() != 0 ) {
            // The token's span is marked with +1 at yyoffset and −1 at yyposition; the array has
            // one extra slot so a mark at the text's length stays in range.
            code[lexer.yyoffset()]++;
            code[lexer.yyposition()]--;
         }
         // The running sum turns the marks into coverage. Example: a token marked at 4 and 7
         // leaves offsets 4, 5 and 6 at 1 and offset 7 at 0.
         for( int i = 1; i < code.length; i++ )
            code[i] += code[i - 1];
      }
      int line = 1;
      int lineStart = 0;
      // Line and column are tracked in the same pass: lineStart is the offset just after the last
      // newline seen.
      for( int i = 0; i + name.length() <= text.length(); i++ ) {
         if( text.charAt( i ) == '\n' ) {
            line++;
            lineStart = i + 1;
         }
         // regionMatches ignores case unless 0x100 is set.
         if( !text.regionMatches( (flags & 0x100) == 0, i, name, 0, name.length() ) )
            continue;
         // With 0x200 set, a match is dropped when the character before or after it is a Java
         // identifier character. Example: searching id in user_id fails because _ precedes it.
         if( (flags & 0x200) != 0 && (i > 0 && Character.isJavaIdentifierPart( text.charAt( i - 1 ) )
               || i + name.length() < text.length() && Character.isJavaIdentifierPart( text.charAt( i + name.length() ) )) )
            continue;
         // Only the first character is tested: when it lies in no token it is blank or comment,
         // and the match is skipped.
         if( code != null && code[i] == 0 )
            continue;
         ObjectReference place = new ObjectReference( 0, text.substring( i, i + name.length() ), null, null, null );
         // Columns are 1-based: a match at offset 12 on a line starting at offset 10 gets column
         // 3.
         place.setLocation( line, i - lineStart + 1, name.length(), i );
         places.add( place );
      }
      return (ObjectReference[])places.toArray( new ObjectReference[places.size()] );
   }
}
