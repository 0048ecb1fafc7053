/*
 * Lexes SQL text through SPLMiniLexer and caches each token as it is read, so after rewind() the
 * same sequence is replayed from the cache instead of being lexed again. getNextToken() serves
 * cached tokens first and only then pulls from the lexer; once the lexer reports end (code 0) it
 * is dropped, and later calls return 0.
 */
package com.alvino.ifxstudio.miniparse;

import java.util.Vector;

public final class SQLTokenizer
{
   private SPLMiniLexer lexer = new SPLMiniLexer();
   private boolean      ended;

   private Vector       tokens;
   private int          tokenIndex;

   /**
    * Constructor.
    *
    * @param source  the SQL sample text to lex
    */
   public SQLTokenizer( String source )
   {
      lexer.setSourceText( source );
      // -1 means positioned before the first token; rewind() restores it.
      tokenIndex = -1;
   }

   /**
    * Get token.
    *
    * @return 0 if there are no more tokens
    */
   public int getNextToken()
   {
      // Replay path: the cursor is behind the newest cached token.
      if( tokenIndex < lastIndex() )
      {
         Token token = (Token)tokens.get( ++tokenIndex );
         return token.getCode();
      }

      // Null only after the lexer has returned 0.
      if( lexer == null )
         return 0;
            
      int code = lexer.getNextToken();
      if( code != 0 )
      {
         Token token = new Token( code, lexer.yyoffset(), lexer.yytext() );
         addToken( token );
         tokenIndex++;
      }
      else
         lexer = null;

      return code;
   }

   private int lastIndex()
   {
      return tokens == null ? -1 : tokens.size() - 1;
   }

   private void addToken( Token token )
   {
      if( tokens == null )
         tokens = new Vector();

      tokens.add( token );
   }

   /**
    * Get text of last parsed token.
    */
   public String getTokenText()
   {
      // Returns "" when no token has been cached yet.
      return
         tokens == null || tokenIndex >= tokens.size() ?
            "" : ((Token)tokens.get( tokenIndex )).getText();
   }
   
   /**
    * Rewind the token index.
    */
   public void rewind()
   {
      tokenIndex = -1;
   }
}
