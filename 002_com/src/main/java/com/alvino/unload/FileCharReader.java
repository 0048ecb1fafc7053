/*
 * Reads characters from a file through a RandomAccessFile, decoding each chunk with the charset
 * looked up from the encoding name, or through new String when no charset is found. getPosition,
 * seek and skip work on byte offsets of the file, so a caller can step back over bytes it read too
 * far.
 */
package com.alvino.unload;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;

public class FileCharReader extends TextSource
  {
  private RandomAccessFile file;
  private Charset          charset;
  private CharsetDecoder   decoder;
  private String           encoding;

  FileCharReader(File file, String encoding) throws FileNotFoundException
    {
    this.encoding = encoding;
    // getCharset may return null; decoder then stays null and readChunk takes the new String
    // branch.
    this.charset  = getCharset(encoding);
    if(charset != null)
      {
      this.decoder = charset.newDecoder();
      }
    this.file = new RandomAccessFile(file, "");
    }

  public String getEncoding2()
    {
    return encoding;
    }

	public long getPosition() throws IOException
	  {
		return file.getFilePointer();
	  }

  /**
   * Reads up to len bytes into a fresh array and returns the byte count n. End of file returns 0
   * rather than -1, so a caller sees 0 both at the end of the file and on an empty read.
   */
  public int readChunk(char[] buffer, final int off, final int len) throws IOException
    {
    byte [] bbuf = new byte [len];
    int n = file.read(bbuf);

    if(n < 0)
      {
      return 0;
      }

    if(n > 0)
      {
      if(decoder != null)
        {
        ByteBuffer buff = ByteBuffer.wrap(bbuf, 0, n);
        CharBuffer cbuf = decoder.decode(buff);
        cbuf.get(buffer, off, n);
        }
      else
        {
        String temp = new String(bbuf, 0, n);
        System.arraycopy(temp.toCharArray(), 0, buffer , off, n);
        }
      }
    return n;
    }

	public void seek(long position) throws IOException
	  {
		file.seek(position);
	  }

	public void close()
    {
    try
      {
      file.close();
      }
    catch(Throwable t)
      {
      t.printStackTrace();
      }
    }

	/**
	 * Moves the file pointer back by nBytesExtra bytes; for example, at position 100, skip(20)
	 * seeks to 80.
	 */
	public void skip(int nBytesExtra) throws IOException
    {
    seek(getPosition()-nBytesExtra);
    }

  /**
   * Closes the file when the reader is garbage-collected; close prints any error instead of
   * throwing it.
   */
  public void finalize()
    {
    close();
    }
  }
