/*
 * Holds the settings and running state of one unload or load: target file, statements, offsets,
 * column layout, delimiters and an input reader. setPath keeps the raw path and resolves a
 * relative one into the studio data stage folder, getFile returns that resolved file, and describe
 * builds a summary from the absolute path, the separator and either the terminator or the suffix.
 * readChars pulls text from the reader one character at a time up to a width or a line break. Most
 * fields are package-visible, so code in the same package reads and writes them directly.
 */
package com.alvino.unload;

import com.alvino.common.Folders;
import com.alvino.ifxstudio.api.db.ParsedStatement;

import java.io.File;
import java.io.IOException;

class UnloadConfig {

    public void setPath(String s)
    {
        // The raw path is kept so that getFile can fall back to it.
        path = s;
        File file = new File(s);
        // An absolute path is used unchanged, while a relative one such as "out.unl" is placed
        // under the stage folder through Folders.derive.
        if(!file.isAbsolute())
            file = Folders.derive(Folders.STUDIO_DATA_STAGE, s);
        this.file = file;
    }

    public File getFile()
    {
        // file is filled by setPath, and the fallback builds a File from path alone.
        if(file != null)
            return file;
        else
            return new File(path);
    }

    public String describe()
    {
        // The terminator is used whenever it is set; the suffix appears only when the terminator
        // is null.
        if(terminator != null)
            return (new StringBuffer()).append(decode("")).append(getFile().getAbsolutePath()).append(decode("")).append(separator).append(decode("")).append(terminator).append("").toString();
        else
            return (new StringBuffer()).append(decode("")).append(getFile().getAbsolutePath()).append(decode("")).append(separator).append(decode("")).append(suffix).append("").toString();
    }

    public char lineSeparator()
    {
        // Returns a single character, so with useCrLf only the CR of a CR LF pair is given.
        return useCrLf ? '\r' : '\n';
    }

    // Reads up to maxLength characters (0 = no limit) or until a line break.
    public String readChars(int maxLength)
    {
      StringBuffer sb = new StringBuffer();
      try
      {
        // Stays 0 unless a CR or LF ended the loop, and it decides whether the break character is
        // skipped below.
        int lineEnd = 0;

        // A maxLength of 0 means no width limit; with maxLength 3 and input "abcdef" the loop
        // stops after "abc".
        while(maxLength == 0 || sb.length() < maxLength)
        {
          char ch = (char)reader.readChar();
          // The break character ends the field and is not added to the result.
          if(ch == '\r' || ch == '\n')
          {
            lineEnd = ch;
            break;
          }
          sb.append(ch);
        }
        // The reader is skipped past the characters collected, then past one break character; for
        // "ab\ncd" with no limit the result is "ab", with skips of 2 and then 1.
        reader.skip(sb.length());
        if(lineEnd != 0)
        {
          reader.skip(1);
        }
      }
      catch(IOException e)
      {
        // On an IOException the text gathered so far is returned, and the skips are not done if
        // readChar threw first.
        e.printStackTrace();
      }
      return sb.toString();
    }

    public int getColumnCount()
    {
        // A null columns array counts as zero columns.
        return columns == null ? 0 : columns.length;
    }

    // XOR-decodes a string constant.
    private static String decode(String s)
    {
        char chars[] = s.toCharArray();
        int i = chars.length;
        int j = 0;
        boolean flag = i != 1;
        do
        {
            if(flag)
            {
                if(j < i)
                    flag = false;
                else
                    return new String(chars);
            } else
            {
                int k = j;
                char ch;
                do
                {
                    ch = chars[j];
                    char c;
                    // The key character cycles with period five, chosen by the index modulo 5.
                    switch(j % 5)
                    {
                        case 0: // '\0'
                            c = 'x';
                            break;

                        case 1: // '\001'
                            c = 'j';
                            break;

                        case 2: // '\002'
                            c = '[';
                            break;

                        case 3: // '\003'
                            c = ';';
                            break;

                        default:
                            c = 'k';
                            break;
                    }
                    chars[k] = (char)(ch ^ c);
                    j++;
                    if(i != 0)
                        break;
                    k = j;
                    j = i;
                } while(true);
                flag = true;
            }
        } while(true);
    }

    UnloadConfig()
    {
    }

    private String path;
    private File file;
    ParsedStatement countStatement;
    ParsedStatement selectStatement;
    long startOffset;
    long endOffset;
    long lastPosition;
    long totalBytes;
    int ordinal;
    boolean closed;
    ExportFlags columns[];
    String columnNames[];
    int columnWidths[];
    int columnPrecisions[];
    int columnRanges[][];
    boolean quoteValues;
    long rowCount;
    long maxRows;
    int pageSize;
    String prefix;
    String nullMarker;
    String suffix;
    File outputFile;
    boolean append;
    boolean useCrLf;
    /**
     * Source that readChars pulls characters from and skips through.
     */
    TextReader reader;
    boolean compressed;
    char separator;
    String terminator;
    int batchSize;
}
