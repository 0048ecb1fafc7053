/*
 * Locates positions in text and matches wildcard values. countLines and lineStart turn a character
 * index into a line number and into the offset where that line begins. Both treat a newline
 * character as belonging to the line it starts, not the one it ends. matchesLike compares a value
 * holding '*' and '?' against a pattern, ignoring case.
 */
package com.alvino.sqlparse;

public final class TextUtil
{
  /**
   * Returns the 1-based line number of index by counting newlines at or before it; for "a\nb",
   * index 0 gives 1 and indexes 1 and 2 give 2, since the newline itself is counted.
   */
  static int countLines(String text, int index)
  {
    int mode = Flags.mode;
    int searchFrom = 0;
    int lines = 0;
    int left;
    int right;
    for (;;)
    {
      // indexOf returns -1 when no newline remains, which ends the count in the same way as a
      // newline found past index.
      if ((searchFrom = text.indexOf('\n', searchFrom)) >= 0)
      {
        left = searchFrom;
        right = index;
        if (mode != 0) {
          break;
        }
        if (left <= right)
        {
          lines++;
          // Steps past the newline just found so the next search starts after it.
          searchFrom++;
          if (mode == 0) {
            continue;
          }
        }
      }
      left = lines;
      right = 1;
      break;
    }
    return left + right;
  }


  /**
   * Returns the offset where the line holding index begins; index must lie within 0..length-1
   * because charAt is read there, and an empty text throws StringIndexOutOfBoundsException.
   */
  static int lineStart(String text, int index)
  {
    int mode = Flags.mode;
    int pos = index;
    int ch;
    int newline;
    for (;;)
    {
      // Walks back until offset 0 or a newline; for "ab\ncd" and index 4 it stops on the newline
      // at 2.
      if (pos > 0)
      {
        ch = text.charAt(pos);
        newline = '\n';
        if (mode != 0 || mode != 0) {
          break;
        }
        if (ch != newline)
        {
          pos--;
          if (mode == 0) {
            continue;
          }
        }
      }
      ch = text.charAt(pos);
      if (mode != 0) {
        return ch;
      }
      newline = '\n';
      break;
    }
    // Stopping on a newline means the line starts just after it, so 2 becomes 3; stopping at
    // offset 0 on another character keeps 0. An index that sits on a newline therefore returns
    // index + 1.
    if (ch == newline) {
      pos++;
    }
    ch = pos;
    return ch;
  }


  // Case-insensitive match: '*' in value matches any run of pattern characters, '?' exactly one.
  static boolean matchesLike(String value, String pattern)
  {
    int mode = Flags.mode;
    int valuePos = 0;
    int patternPos = 0;
    String valueRef = value;
    int rawValueLen;
    // Under mode 0 a null value or pattern counts as empty, so a null value matches only an empty
    // or null pattern.
    if (mode == 0)
    {
      if (valueRef == null)
      {
        rawValueLen = 0;
      }
      else
      {
        valueRef = value;
        rawValueLen = valueRef.length();
      }
    }
    else
    {
      rawValueLen = valueRef.length();
    }
    int valueLen = rawValueLen;
    String patternRef = pattern;
    int rawPatternLen;
    if (mode == 0)
    {
      if (patternRef == null)
      {
        rawPatternLen = 0;
      }
      else
      {
        patternRef = pattern;
        rawPatternLen = patternRef.length();
      }
    }
    else
    {
      rawPatternLen = patternRef.length();
    }
    int patternLen = rawPatternLen;
    int ch1;
    for (;;)
    {
      if (valuePos < valueLen)
      {
        // Value characters are lowercased here and pattern characters where they are compared,
        // which keeps the match case-insensitive.
        char lower = Character.toLowerCase(value.charAt(valuePos++));
        ch1 = lower;
        matched:
        {
          if (mode == 0)
          {
            if (mode != 0) {
              break;
            }
            switch (ch1)
            {
            case '*':
              {
                int next = valuePos;
                if (mode == 0)
                {
                  // A trailing '*' matches whatever is left of the pattern, including nothing.
                  if (next == valueLen)
                  {
                    return true;
                  }
                  next = value.charAt(valuePos++);
                }
                int ch = next;
                int tempCh;
                // Skip further wildcards; each '?' consumes one pattern character.
                for (;;)
                {
                  literal:
                  {
                    nextChar:
                    {
                      int limit;
                      checkEnd:
                      {
                        questionMark:
                        {
                          if (ch != '?')
                          {
                            tempCh = ch;
                            if (mode != 0) {
                              break;
                            }
                            limit = '*';
                            if (mode != 0) {
                              break questionMark;
                            }
                            if (tempCh != limit) {
                              break literal;
                            }
                          }
                          tempCh = ch;
                          limit = '?';
                          if (mode != 0) {
                            break checkEnd;
                          }
                        }
                        if (tempCh == limit)
                        {
                          int consumed = patternPos;
                          if (mode != 0) {
                            return (consumed & 1) != 0;
                          }
                          if (consumed >= patternLen)
                          {
                            consumed = 0;
                            return (consumed & 1) != 0;
                          }
                          patternPos++;
                        }
                        tempCh = valuePos;
                        if (mode != 0) {
                          break nextChar;
                        }
                        limit = valueLen;
                      }
                      if (tempCh == limit) {
                        return true;
                      }
                      tempCh = value.charAt(valuePos++);
                    }
                    ch = tempCh;
                    if (mode == 0) {
                      continue;
                    }
                  }
                  tempCh = Character.toLowerCase((char)ch);
                  break;
                }
                // expected is the first literal after the wildcards; valuePos steps back onto it
                // so the recursive call below starts with that literal.
                int expected = tempCh;
                valuePos--;
                int patternCh;
                // Tries each later pattern position that holds expected and matches the rest of
                // the value from there recursively; for value "a*c" and pattern "ABxC" the scan
                // skips 'b' and 'x' and recurses on "c" against "C", which succeeds.
                while (patternPos < patternLen)
                {
                  patternCh = Character.toLowerCase(pattern.charAt(patternPos));
                  noMatch:
                  {
                    if (mode == 0)
                    {
                      if (mode != 0) {
                        return (patternCh & 1) != 0;
                      }
                      if (patternCh != expected) {
                        break noMatch;
                      }
                      patternCh = matchesLike(value.substring(valuePos), pattern.substring(patternPos)) ? 1 : 0;
                      if (mode != 0) {
                        return (patternCh & 1) != 0;
                      }
                    }
                    if (patternCh != 0)
                    {
                      patternCh = 1;
                      return (patternCh & 1) != 0;
                    }
                  }
                  patternPos++;
                  if (mode != 0) {
                    break;
                  }
                }
                // No pattern position led to a match, so the '*' cannot be satisfied.
                patternCh = 0;
                return (patternCh & 1) != 0;
              }
            case '?':
              {
                int remaining = patternPos;
                if (mode == 0)
                {
                  // A '?' needs one pattern character to consume; once the pattern is used up the
                  // match fails.
                  if (remaining < patternLen) {
                    break matched;
                  }
                  remaining = 0;
                }
                return (remaining & 1) != 0;
              }
            default:
              ch1 = patternPos;
              break;
            }
          }
          int ch2 = patternLen;
          if (mode == 0)
          {
            // A literal fails when no pattern character is left or when the next one differs.
            if (ch1 >= ch2) {
              return false;
            }
            ch1 = lower;
            if (mode != 0) {
              return (ch1 & 1) != 0;
            }
            ch2 = Character.toLowerCase(pattern.charAt(patternPos));
          }
          if (ch1 != ch2)
          {
            ch1 = 0;
            return (ch1 & 1) != 0;
          }
        }
        patternPos++;
        if (mode == 0) {
          continue;
        }
      }
      ch1 = patternPos;
      break;
    }
    if (mode == 0)
    {
      // The value is used up, so the match holds only if the pattern is used up too; "ab" against
      // "abc" fails here.
      if (ch1 >= patternLen) {
        return true;
      }
      ch1 = 0;
    }
    return (ch1 & 1) != 0;
  }
}
