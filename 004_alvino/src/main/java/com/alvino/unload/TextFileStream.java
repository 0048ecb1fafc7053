package com.alvino.unload;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;

public class TextFileStream extends GlobalFlags
{
    /**
     * Null when charsetOf finds no charset; read then falls back to new String, which uses the
     * platform default charset.
     */
    private CharsetDecoder decoder;
    private Charset charset;
    private String charsetName;
    private RandomAccessFile file;
    
    TextFileStream(File file, String encoding) throws FileNotFoundException
    {
        charsetName = encoding;
        charset = charsetOf(encoding);
        if(GlobalFlags.flowFlag == 0 && charset != null)
            decoder = charset.newDecoder();
        this.file = new RandomAccessFile(file, "");
    }

    public String getCharsetName()
    {
        return charsetName;
    }

    public long getPosition() throws IOException
    {
        return file.getFilePointer();
    }

    public int read(char[] buffer, int bufferOffset, int length) throws IOException
    {
        boolean noFlag = GlobalFlags.flowFlag == 0;
        // A fresh array on each call; rc, the count of bytes actually read, is also the number of
        // characters copied into buffer starting at bufferOffset.
        byte[] bytes = new byte[length];
        int rc = file.read(bytes);
        // end of file is reported as zero characters read
        if(noFlag && rc < 0)
            return 0;
        if(noFlag && rc > 0)
            if(decoder == null)
                System.arraycopy((new String(bytes, 0, rc)).toCharArray(), 0, buffer, bufferOffset, rc);
            else
                decoder.decode(ByteBuffer.wrap(bytes, 0, rc)).get(buffer, bufferOffset, rc);
        return rc;
    }

    public void seek(long offset) throws IOException
    {
        file.seek(offset);
    }

    public void close()
    {
        try
        {
            file.close();
        } 
        catch (Throwable e)
        {
        	e.printStackTrace();
        }
    }
    
    /**
     * Moves the file pointer back by off bytes, so position 100 with off 4 seeks to 96.
     */
    public void skip(int off) throws IOException
    {
        seek(getPosition() - off);
    }
    
    public void finalize()
    {
        close();
    }
}
