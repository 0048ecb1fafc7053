/*
 * Builds extra text from a table's metadata by joining every create statement after the first,
 * each preceded by a newline.
 */
package com.alvino.refanalyzer;

import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;

/**
 * Text added to a table's syntax before its references are looked for.
 */
class SyntaxBuilder {

   /**
    * The statements of the table's metadata that follow its CREATE TABLE (indexes and
    * constraints, with the tables its foreign keys reference).
    */
   static String buildExtraSyntax( DatabaseAccessor accessor, DatabaseObject table ) throws Exception {
      String[] sql = accessor.getTableMetaData( table ).getCreateSQL( 0 );
      StringBuffer extra = new StringBuffer();
      // Starting at 1 skips the first statement: one statement gives an empty string, and three
      // give newline, second, newline, third.
      for( int i = 1; i < sql.length; i++ )
         extra.append( '\n' ).append( sql[i] );
      return extra.toString();
   }
}
