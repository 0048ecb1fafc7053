package com.alvino.ifxstudio.miniparse;

import java.util.Stack;
import java.util.Vector;

public class SQLFormatter
{
   static int MAX_LINE_LENGTH = 60; // when source is above this, we may wrap

   SPLMiniLexer lexer      = new SPLMiniLexer();

   private static final String EMPTY_STRING = "";

   /**
    * Fold a VIEW statement.
    *
    * @param source   input SQL statement
    *
    * @return  formatted statement
    */
   static public String foldView( String source )
   {
      try
      {
         return new SQLFormatter().formatView( source );
      }
      catch( Exception e )
      {
         e.printStackTrace();
         return source;
      }
   }


   /**
    * Fold a TRIGGER statement.
    *
    * @param source   input SQL statement
    *
    * @return  formatted statement
    */
   static public  String foldTrigger( String source )
   {
      try
      {
         return new SQLFormatter().formatTrigger( source );
      }
      catch( Exception e )
      {
         e.printStackTrace();
         return source;
      }
   }

   /**
    * Strip leading comments.
    *
    * @param source   input SQL statement
    *
    * @return  input source starting at its first token
    */
   static public  String stripComments( String source )
   {
      if( source == null || source.length() == 0 )
         return source;

      try
      {
         return new SQLFormatter().stripLeadingComments( source );
      }
      catch( Exception e )
      {
         e.printStackTrace();
         return source;
      }
   }

   private String stripLeadingComments( String source )
   {
      int start, end;

      try
      {
         lexer.setSourceText( source );

         start = -1;
         end   = -1;

         while( true )
         {
            int token = lexer.getNextToken();
            if( token == 0 ) // EOF?
               return source;

            break;
         }

         return source.substring( lexer.yyoffset() );
      }
      catch( Exception e )
      {
         e.printStackTrace();
         return source;
      }
   }

   private SQLFormatter()
   {
   }

   private static String indent( int level )
   {
      if( level <= 20 )
         return xorDecode( "" ).substring( 0, level );

      StringBuffer s = new StringBuffer( level );
      for( int i=0; i<level/20; i++ )
         s.append( xorDecode( "" ) );

      s.append( xorDecode( "" ).substring( 0, level % 20 ) );
      return s.toString();
   }

   private String formatView( String source )
   {
      lexer.setSourceText( source );

      // very simple approach - we insert text when necessary by defering it to a
      // tabel; we process the table at the end to generate the final string
      Vector insertTable      = new Vector();

      // objects needing init to NULL
      Token openParen         = null; // latest '(' while inside parentheses
      Token lastIndentableToken = null; // last SELECT seen
      Token needsIndent       = null; // FROM waiting for its WHERE

      Stack stack             = new Stack(); // paren levels of indented sub queries

      // paren stats
      int parenLevel          = 0; // '(' nesting depth
      int bracketLevel        = 0; // '[' nesting depth
      int indentLevel         = 0; // tab stops for each level
      int lastEndOfToken      = 0;
      int lineLength          = 0;
      int lastTokenCode       = 0;

      for( ;; )
      {
         // get next lexer token
         int tk = lexer.getNextToken();
         if( tk == 0 ) // eof?
            break;

         int start   = lexer.yyoffset();
         Token token = new Token( tk, start, lexer.yytext() );

         lineLength += token.end() - lastEndOfToken;

         switch( tk )
         {
         case '[':
            {
               bracketLevel++;
               break;
            }
         case ']':
            {
               if( bracketLevel > 0 )
                  bracketLevel--;
               break;
            }
         case '(':
            {
               openParen = token; // latest '('
               parenLevel++;
               break;
            }
         case ')':
            {
               // closing an indented sub query: step back one indent level
               if( indentLevel > 1 && !stack.empty() && ((Integer)stack.peek()).intValue() == parenLevel )
               {
                  indentLevel -= 1;
                  String newLineIndent = "\n" + indent( 1 + 3 * indentLevel );
                  insertTable.add( new Token( 0, start, newLineIndent ) );
                  lineLength  = 1 + 3 * indentLevel;
                  stack.pop();
               }

               if( parenLevel > 0 )
                  parenLevel--;
               if( parenLevel == 0 )
                  openParen = null;
               break;
            }
         case ',':
            {
               if( bracketLevel > 0 )
                  break; // ignore commas within brackets []

               // column list inside the first '(' before any SELECT
               if( openParen != null && parenLevel == 1 && lastIndentableToken == null )
               {
                  if( lineLength > MAX_LINE_LENGTH )
                  {
                     insertTable.add(  new Token( 0,  start + 1,  xorDecode( "" ) ) );
                     lineLength = 7;
                  }
               }
               else
               {
                  if( lastTokenCode != '.' )
                  if( parenLevel == 0 ) // no paren stuff going on
                  if( lastIndentableToken != null )
                  if( needsIndent == null )
                  if( lineLength > MAX_LINE_LENGTH )
                  {
                     int indentTo  = 3 + 1 + ( indentLevel * 3 );
                     String newLineIndent = "\n" + indent( indentTo );
                     insertTable.add( new Token( 0,  start + 1,  newLineIndent ) );
                     lineLength  = indentTo;
                  }
               }
               break;
            }
         case Token.FROM:
            {
               if( lastTokenCode != '.' && lastIndentableToken != null )
               {
                  int indentTo        = indentLevel * 3;
                  String newLineIndent = "\n" + indent( indentTo );

                  insertTable.add(
                     new Token( 0, start, newLineIndent ) );

                  lineLength      = indentTo;
                  needsIndent     = token;
               }
               break;
            }
         case Token.AS:
            {
               if( lastTokenCode == ')' )
               {
                  insertTable.add(
                     new Token( 0, start + token.getLength(), xorDecode( "" ) ) );
                  lineLength = 3;
               }
               break;
            }
         case Token.SELECT:
            {
               lastIndentableToken = token;

               // a sub query: shift indent and remember its paren level
               if( lastTokenCode == '(' && indentLevel > 0 )
               {
                  stack.push( new Integer( parenLevel ) );

                  int indentTo         = 1 + indentLevel * 3;
                  if( indentLevel > 0 ) indentTo += 2;

                  String newLineIndent = "\n" + indent( indentTo );

                  insertTable.add( new Token( 0,  start,  newLineIndent ) );

                  lineLength  = indentTo;
               }
               indentLevel++;
               needsIndent = null;
               break;
            }
         case Token.WHERE:
            {
               if( lastTokenCode != '.' && needsIndent != null )
               {
                  int indentTo        = indentLevel * 3;
                  String newLineIndent = "\n" + indent( indentTo );

                  insertTable.add(
                     new Token( 0, start, newLineIndent ) );

                  lineLength      = indentTo;
                  needsIndent     = null;
               }
               break;
            }
         default: // NOP
            break;
         }

         lastTokenCode     = token.code;
         lastEndOfToken    = token.end();
      }

      // insert back to front so earlier offsets stay valid
      StringBuffer s = new StringBuffer( source );
      for( int ix=insertTable.size()-1; ix>=0; ix-- )
      {
         Token insert = (Token)insertTable.get( ix );
         s.insert( insert.offset, insert.text );
      }

      return s.toString();
   }

   private String formatTrigger( String source )
   {
      lexer.setSourceText( source );

      // very simple approach - we insert text when necessary by defering it to a
      // tabel; we process the table at the end to generate the final string
      Vector insertTable      = new Vector();

      // objects needing init to NULL
      Token openParen         = null; // latest '(' while inside parentheses
      Token lastIndentableToken = null; // last SELECT seen
      Token needsIndent       = null; // FROM waiting for its WHERE

      Stack stack             = new Stack(); // paren levels of indented sub queries

      // paren stats
      int parenLevel          = 0; // '(' nesting depth
      int bracketLevel        = 0; // '[' nesting depth
      int indentLevel         = 0; // tab stops for each level
      int lastEndOfToken      = 0;
      int lineLength          = 0;
      int lastTokenCode       = 0;

      for( ;; )
      {
         // get next lexer token
         int tk = lexer.getNextToken();
         if( tk == 0 ) // eof?
            break;

         int start       = lexer.yyoffset();
         Token token     = new Token( tk, start, lexer.yytext() );

         lineLength      += token.end() - lastEndOfToken;

         switch( tk )
         {
         case '[':
            {
               bracketLevel++;
               break;
            }
         case ']':
            {
               if( bracketLevel > 0 )
                  bracketLevel--;
               break;
            }
         case '(':
            {
               openParen = token; // latest '('
               parenLevel++;
               break;
            }
         case ')':
            {
               // closing an indented sub query: step back one indent level
               if( indentLevel > 1 && !stack.empty() && ((Integer)stack.peek()).intValue() == parenLevel )
               {
                  indentLevel -= 1;
                  String newLineIndent = "\n" + indent( 1 + 3 * indentLevel );
                  insertTable.add( new Token( 0, start, newLineIndent ) );
                  lineLength  = 1 + 3 * indentLevel;
                  stack.pop();
               }

               if( parenLevel > 0 )
                  parenLevel--;
               if( parenLevel == 0 )
                  openParen = null;
               break;
            }
         case ',':
            {
               if( bracketLevel > 0 )
                  break; // ignore commas within brackets []

               // column list inside the first '(' before any SELECT
               if( openParen != null && parenLevel == 1 && lastIndentableToken == null )
               {
                  if( lineLength > MAX_LINE_LENGTH )
                  {
                     insertTable.add(  new Token( 0,  start + 1,  xorDecode( "" ) ) );
                     lineLength = 7;
                  }
               }
               else
               {
                  if( lastTokenCode != '.' )
                  if( parenLevel == 0 ) // no paren stuff going on
                  if( lastIndentableToken != null )
                  if( needsIndent == null )
                  if( lineLength > MAX_LINE_LENGTH )
                  {
                     int indentTo  = 3 + 1 + ( indentLevel * 3 );
                     String newLineIndent = "\n" + indent( indentTo );
                     insertTable.add( new Token( 0,  start + 1,  newLineIndent ) );
                     lineLength  = indentTo;
                  }
               }
               break;
            }
         case Token.FROM:
            {
               if( lastTokenCode != '.' && lastIndentableToken != null )
               {
                  int indentTo        = indentLevel * 3;
                  String newLineIndent = "\n" + indent( indentTo );

                  insertTable.add(
                     new Token( 0, start, newLineIndent ) );

                  lineLength      = indentTo;
                  needsIndent     = token;
               }
               break;
            }
         case Token.AS:
            {
               if( lastTokenCode == ')' )
               {
                  insertTable.add(
                     new Token( 0, start + token.getLength(), xorDecode( "" ) ) );
                  lineLength = 3;
               }
               break;
            }
         case Token.SELECT:
            {
               lastIndentableToken = token;

               // a sub query: shift indent and remember its paren level
               if( lastTokenCode == '(' && indentLevel > 0 )
               {
                  stack.push( new Integer( parenLevel ) );

                  int indentTo         = 1 + indentLevel * 3;
                  if( indentLevel > 0 ) indentTo += 2;

                  String newLineIndent = "\n" + indent( indentTo );

                  insertTable.add( new Token( 0,  start,  newLineIndent ) );

                  lineLength  = indentTo;
               }
               indentLevel++;
               needsIndent = null;
               break;
            }
         case Token.WHERE:
            {
               if( lastTokenCode != '.' && needsIndent != null )
               {
                  int indentTo        = indentLevel * 3;
                  String newLineIndent = "\n" + indent( indentTo );

                  insertTable.add(
                     new Token( 0, start, newLineIndent ) );

                  lineLength      = indentTo;
                  needsIndent     = null;
               }
               break;
            }
         default: // NOP
            break;
         }

         lastTokenCode     = token.code;
         lastEndOfToken    = token.end();
      }

      // insert back to front so earlier offsets stay valid
      StringBuffer s = new StringBuffer( source );
      for( int ix=insertTable.size()-1; ix>=0; ix-- )
      {
         Token insert = (Token)insertTable.get( ix );
         s.insert( insert.offset, insert.text );
      }

      return s.toString();
   }

   // XOR each char with a repeating five-value key
   private static String xorDecode( String obfus )
   {
      char [] source = obfus.toCharArray();

      int length = source.length;
      int ix = 0;
      do
      {
         char ch;
         switch( ix % 5 )
         {
            case 0: ch = 59; break;
            case 1: ch = 19; break;
            case 2: ch = 46; break;
            case 3: ch = 92; break;
            default: ch = 62; break;
         }

         source[ix] = (char)(source[ix] ^ ch);
         ix++;
      }
      while( ix < length );

      return new String( source );
   }
}
