/*
 * Holds the settings of one unload destination: separator, label, tail text, offset, length,
 * statement, masks and output path. setPath resolves a relative path against
 * Folders.STUDIO_DATA_STAGE, and getFile prefers that resolved file, falling back to a File built
 * from the raw path. describe builds a one-line summary from fixed text pieces, the absolute file
 * path, the separator and the tail.
 */
package com.alvino.unload;

import com.alvino.common.Folders;
import com.alvino.datamasking.MaskingValue;
import com.alvino.ifxstudio.api.db.ParsedStatement;

import java.io.File;

class UnloadTarget
  {
  char separator;
  
  String label;
  String tail;
  private String path;
  long offset;
  long length;
  File defaultFile;
  boolean appended;
  File resolvedFile;
  
  boolean ready;
  boolean closed;
  
  ParsedStatement statement;
  
  MaskingValue[] masks;
  
  public void setPath (String path) 
    {
    this.path = path;
    File f = new File(path);
    // An absolute path is kept as given; only relative paths go through Folders.derive.
    if(!f.isAbsolute())
      {
      f = Folders.derive(Folders.STUDIO_DATA_STAGE, path);
      }
    resolvedFile = f;   
    }
  
  public File getFile () 
    {
    return (this.resolvedFile != null ? this.resolvedFile : new File(path));
    }
  
  public String describe () 
    {
    // Pieces follow a fixed order: lead text, path, text, separator, text, tail, then a closing
    // string.
    StringBuffer buff = new StringBuffer(unscramble(""));
    buff.append(getFile().getAbsolutePath());
    buff.append(unscramble(""));
    buff.append(separator);
    buff.append(unscramble(""));
    buff.append(tail);
    buff.append("");
    return buff.toString();
    }
  
  private static String unscramble (String input)
    {
    char[] chars = input.toCharArray();
    int length = chars.length;
    int index = 0;
    // each character is XORed with a repeating five-entry key
    if (length > 0) do
      {
      int key;
      switch (index % 5)
	{
	case 0:
	  key = 83; break;
	case 1:
	  key = 77; break;
	case 2:
	  key = 36; break;
	case 3:
	  key = 44; break;
	default:
	  key = 114;
	}
      chars[index] = (char)(chars[index] ^ key);

      index++;
      }
    while (index < length);
    return new String(chars);
    }

  
  }
