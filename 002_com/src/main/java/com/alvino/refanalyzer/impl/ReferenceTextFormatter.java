/*
 * Lays out a reference text over several lines by inserting line breaks and indentation, aiming to
 * keep lines near maxWidth columns. layout runs the tokenizer over the input and, for each token,
 * updates the bracket depth, parenthesis depth, indent level and an estimate of the current
 * column. It records each insertion as a TextEdit at an offset into the original string. The edits
 * are applied at the end, from last to first. Each format call uses a fresh instance, because the
 * tokenizer and layout state belong to that one instance.
 */
package com.alvino.refanalyzer.impl;

import java.util.Stack;
import java.util.Vector;

class ReferenceTextFormatter
{
  /**
   * Static, so a change affects every later format call.
   */
  static int      maxWidth = 60;
  Tokenizer tokenizer = new Tokenizer();
  
  public static String format(String in)
  {
    return new ReferenceTextFormatter().layout(in);
  }
    
  private ReferenceTextFormatter()
  {
    
  }
  
  
  private static final String EMPTY = "";
  /**
   * A count above 20 is split into count / 20 whole copies of the constant plus a count % 20
   * character prefix; for example, 47 gives 2 copies and a 7-character prefix.
   */
  private static String spaces(int count)
  {
    if (count <= 20)
    {
      return decrypt("").substring(0,count);
    }
    else
    {
      int m = count / 20;
      int r = count % 20;
      StringBuffer b = new StringBuffer(count);
      for (int i=0; i < m; i++)
      {
        b.append(decrypt(""));
      }
      b.append(decrypt("").substring(0,r));
      return b.toString();
    }
  }
  
  private String layout(String in)
  {
    int token_type;
    tokenizer.setInput(in);
    Vector edits = new Vector();
    int last_type = 0;
    int last_end = 0;
    TextEdit last_edit = null;
    TextEdit newline_point = null;
    TextEdit indent_char = null;
    TextEdit unindent_char = null;
    TextEdit opening_paran = null;
    Stack    indentStack = new Stack();
    int position = 0;
    int paranCount = 0;
    int bracketCount = 0;
    int indentCount = 0;
    
    // The loop ends when nextToken returns 0.
    while ((token_type = tokenizer.nextToken()) != 0)
    {
      int cur_start = tokenizer.getStart();
      TextEdit cur_edit = new TextEdit(token_type,cur_start,tokenizer.getText());
      // Moves the column estimate by the distance from the previous token's end to this token's
      // end; inserted breaks reset it to their indent.
      position += cur_edit.getEnd() - last_end;
      switch (token_type)
      {
        case '[':
          bracketCount++;
          break;
        case ']':
          if (bracketCount > 0)
            bracketCount--;
          break;
        case 264:
          // Token 264 breaks the line only when it does not follow a dot and a 269 token has been
          // seen. Its indent is indentCount*3, and newline_point marks the pending break so that
          // 271 and top-level commas can react to it.
          if (last_type != '.')
          {
            if (last_edit != null)
            {
              int pos = indentCount * 3;
              edits.add(new TextEdit(0,cur_start,"\n" + spaces(pos)));
              position = pos;
              newline_point = cur_edit;
            }
          }
          break;
        case 271:
          // Token 271 breaks the line only while a 264 break is pending, and then clears it.
          if (last_type != '.')
          {
            if (newline_point != null)
            {
              int pos = indentCount * 3;
              edits.add(new TextEdit(0,cur_start,"\n" + spaces(pos)));
              position = pos;
              newline_point = null;
            }
          }
          break;
          
        case 269:
          last_edit = cur_edit;
          
          // A 269 token right after '(' at an indent level above 0 opens a nested block. It
          // records the current paren depth and breaks at indentCount*3+3; for example, level 1
          // gives 6 spaces.
          if (last_type == '(')
          {
            if (indentCount > 0)
            {
              indentStack.push(new Integer(paranCount));
              int pos = (indentCount * 3) + 1;
              if (indentCount > 0)
                pos += 2;
              edits.add(new TextEdit(0,cur_start,"\n" + spaces(pos)));
              position = pos;
            }
          }
          indentCount++;
          newline_point = null;
          break;
        case '(':
          opening_paran = cur_edit;
          paranCount++;
          break;
        case ')':
          if (indentCount > 1)
          {
            // A ')' closes a nested block only when the paren depth equals the depth pushed by the
            // matching 269. The indent then drops by one, and the line breaks at level*3+1.
            if (indentStack.empty() == false && 
                ((Integer)indentStack.peek()).intValue() == paranCount)
            {
              indentCount--;
              
              int pos = (indentCount * 3) + 1;
              edits.add(new TextEdit(0,cur_start,"\n" + spaces(pos)));
              position = pos;
              indentStack.pop();
            }
          }
          // Clamped so that an unbalanced ')' cannot drive the depth negative.
          if (paranCount > 0)
            paranCount--;
          if (paranCount == 0)
            opening_paran = null;
          break;
        case 268:
          // A 268 token after ')' gets a constant inserted just after it, and the column is reset
          // to 3.
          if (last_type == ')')
          {
            edits.add(new TextEdit(0,cur_start + cur_edit.getLength(),decrypt("")));
            position = 3;
          }
          break;
        case ',':
          // Commas inside square brackets never cause a break.
          if (bracketCount > 0)
            break;
          // Inside a single outer parenthesis, before any 269 token, a comma past maxWidth gets
          // the constant inserted after it. For example, a column of 61 triggers the insertion and
          // resets the column to 7.
          if (opening_paran != null && 
              paranCount == 1 && 
              last_edit == null)
          {
            if (position > maxWidth)
            {
              edits.add(new TextEdit(0,cur_start + 1,decrypt("")));
              position = 7;
            }
            break;
          }
          // At the top level, after a 269 and with no pending 264 break, a comma past maxWidth
          // wraps at 4+indentCount*3; for example, level 2 gives 10 spaces.
          if (last_type != '.' &&
              paranCount == 0 &&
              last_edit != null &&
              newline_point == null)
          {
            if (position > maxWidth)
            {
              int pos = 4+(indentCount * 3);
              edits.add(new TextEdit(0,cur_start + 1,"\n" + spaces(pos)));
              position = pos;
            }
          }
          break;
          
          
      }
      last_type = cur_edit.type;
      last_end = cur_edit.getEnd();
    }             
    
    // Edits are stored in token order. Inserting from the last one back shifts only the text after
    // each insertion, so the offsets still to be applied stay valid.
    StringBuffer b = new StringBuffer(in);
    for (int i=edits.size() - 1; i >= 0; i--)
    {
      TextEdit e = (TextEdit)edits.get(i);
      b = b.insert(e.offset,e.text);
    }
    return b.toString();
  }
  
  // Decodes an obfuscated string constant
  private static String decrypt(String s)
  {
    char[] chars = s.toCharArray();
    int i = 0;
    do
    {
      int key;
      switch (i % 5)
      {
        case 0:
          key = 14;
          break;
        case 1:
          key = 6;
          break;
        case 2:
          key = 20;
          break;
        case 3:
          key = 53;
          break;
        default:
          key = 124;
          break;
      }
      chars[i] = (char)(chars[i] ^ key);
      i++;
    }
    while (i < chars.length);
    return new String(chars);
  }
}
