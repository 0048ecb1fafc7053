/*
 * Holds one lexed token: its code, its start offset in the source and its text. SQLFormatter also
 * builds Token objects with code 0 as pending text insertions, reading offset and text directly
 * through package access.
 */
package com.alvino.ifxstudio.miniparse;

public class Token
{
   /**
    * Keyword codes start at 256 and these start at 1024; the formatter compares the code against
    * single characters such as '(' and ',', so those codes stay below 256.
    */
   public final static int STRING      = 1024;
   public final static int NUMBER      = 1025;
   public final static int WORD        = 1026;
   public final static int CREATE      = 256;
   public final static int PROCEDURE   = 257;
   public final static int FUNCTION    = 258;
   public final static int DBA         = 259;
   public final static int END         = 260;
   public final static int EXTERNAL    = 261;
   public final static int DATABASE    = 262;
   public final static int DROP        = 263;
   public final static int FROM        = 264;
   public final static int NAME        = 265;
   public final static int TRIGGER     = 266;
   public final static int VIEW        = 267;
   public final static int AS          = 268;
   public final static int SELECT      = 269;
   public final static int WHERE       = 271;
   public final static int RENAME      = 272;
   public final static int UPDATE      = 273;
   public final static int DELETE      = 274;
   public final static int STATISTICS  = 275;
   public final static int REPLACE     = 276;
   public final static int OR          = 277;

   int      code;      // token code
   int      offset;    // offset into original source, of start of text
   String   text;

   /**
    * Constructor.
    *
    * @param code      token code
    * @param offset    offset of token within SQL sample text
    * @param text      token text
    */
   public Token( int code, int offset, String text )
   {
      // Null text becomes "", so getLength() and end() always have a string to measure.
      if( text == null )
         text = "";

      this.code      = code;
      this.offset    = offset;
      this.text      = text;
   }

   public int getCode()
   {
      return code;
   }

   public String getText()
   {
      return text;
   }

   int getLength()
   {
      return text.length();
   }

   /**
    * End offset is exclusive: a token at offset 10 with text "FROM" ends at 14, where the next
    * token's text may start.
    */
   int end()
   {
      return offset + text.length();
   }
}
