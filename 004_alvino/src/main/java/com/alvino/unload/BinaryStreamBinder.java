/*
 * Writes a binary result-set column as text. The column's stream is read in 1024-byte chunks, each
 * byte is split into two characters from hexDigits, high four bits first, and each chunk is passed
 * to writeChars. A null stream writes nothing when nullError is off, and otherwise writes the
 * error message through applyText.
 */
package com.alvino.unload;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

class BinaryStreamBinder extends ResultValueBinder
{
    /**
     * Holds one chunk of the column's bytes; its length sets both the chunk size and the size of
     * the character array below.
     */
    private byte[] buffer = new byte[1024];
    private static String errorMessage;
    static
    {
        // the message text is XOR-encoded with a five-character key
        char buffer[] = "".toCharArray();
        int count = buffer.length;
        int idx = 0;
        do
        {
            buffer[idx] = (char)(buffer[idx] ^ (idx % 5 == 0 ? 'P' : idx % 5 == 1 ? 'F' : idx % 5 == 2 ? 'W' : idx % 5 == 3 ? 'v' : 'n'));
            idx++;
        } while(count > idx);
        errorMessage = (new String(buffer)).intern();
    }
    
    void writeColumn() throws IOException, SQLException
    {
        boolean noFlag = GlobalFlags.flowFlag == 0;
        InputStream stream = resultSet.getBinaryStream(column);
        if(stream == null)
        {
            if(noFlag)
                if(!nullError)
                    return;
            applyText(errorMessage);
            return;
        }
        char[] chars1 = null;
        for(int readSize = 0; (readSize = stream.read(buffer)) > 0 ; )
        {
            if(noFlag)
                if(chars1 == null)
                    chars1 = new char[buffer.length << 1];
            int charsPos = 0;
            for(int idx = 0; idx < readSize; idx++)
            {
                int ch = buffer[idx];
                // The & 0xF masks drop sign extension, so the byte 0xAB, which Java reads as -85,
                // gives indexes 10 and then 11 into hexDigits.
                chars1[charsPos++] = hexDigits[(ch >> 4) & 0xF];
                chars1[charsPos++] = hexDigits[ch & 0xF];
                if(!noFlag)
                    return;
            }

            writeChars(chars1, 0, charsPos);
            if(noFlag)
                continue;
            break;
        }

    }
}
