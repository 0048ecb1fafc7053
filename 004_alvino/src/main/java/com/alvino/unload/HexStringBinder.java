package com.alvino.unload;

import java.io.IOException;
import java.sql.SQLException;

class HexStringBinder extends ValueBinder
{
    /**
     * Used as the message of every malformed-input SQLException thrown here, always with vendor
     * code -32405.
     */
    static String errorMessage;
    static
    {
        // the message text is XOR-encoded with a five-character key
        char buffer[] = "".toCharArray();
        int count = buffer.length;
        int idx = 0;
        do
        {
            buffer[idx] = (char)(buffer[idx] ^ (idx % 5 == 0 ? 'p' : idx % 5 == 1 ? '\017' : idx % 5 == 2 ? '\033' : idx % 5 == 3 ? '\033' : '\025'));
            idx++;
        } while(count > idx);
        errorMessage = (new String(buffer)).intern();
    }
    
    /**
     * Maps one character code to its digit value 0 to 15, taking upper and lower case letters
     * alike; anything else, such as 'g' or a space, throws.
     */
    private static byte hexDigitValue(int ch) throws SQLException
    {
        if(GlobalFlags.flowFlag == 0)
            switch(ch)
            {
            case 48: // '0'
                return 0;

            case 49: // '1'
                return 1;

            case 50: // '2'
                return 2;

            case 51: // '3'
                return 3;

            case 52: // '4'
                return 4;

            case 53: // '5'
                return 5;

            case 54: // '6'
                return 6;

            case 55: // '7'
                return 7;

            case 56: // '8'
                return 8;

            case 57: // '9'
                return 9;

            case 65: // 'A'
            case 97: // 'a'
                return 10;

            case 66: // 'B'
            case 98: // 'b'
                return 11;

            case 67: // 'C'
            case 99: // 'c'
                return 12;

            case 68: // 'D'
            case 100: // 'd'
                return 13;

            case 69: // 'E'
            case 101: // 'e'
                return 14;

            case 70: // 'F'
            case 102: // 'f'
                return 15;

            
            default:
                throw new SQLException(errorMessage, null, -32405);
            }
        else
            return (byte)ch;
    }
    
    void applyCurrent() throws SQLException, IOException
    {
        bindText(readText());
    }
    
    void bindText(String textValue) throws SQLException, IOException
    {
        boolean noFlag = GlobalFlags.flowFlag == 0;
        if(index < 1)
            return;
        if(noFlag)
            if(textValue == null)
            {
                setNull(-4);
                return;
            }
        if(noFlag)
            if(textValue.length() == 0)
            {
                setNull(-4);
                return;
            }
        // getBytes uses the platform default charset, so each digit must be a single ASCII byte; a
        // non-ASCII character produces codes outside the accepted set and is rejected.
        byte bytes[] = textValue.getBytes();
        int sourceTextLen = bytes.length;
        if(noFlag)
            if(sourceTextLen % 2 != 0)
                throw new SQLException(errorMessage, null, -32405);
        byte buffer[] = new byte[sourceTextLen / 2];
        int bufferPos = 0;
        for(int idx = 0; idx < sourceTextLen; idx += 2)
        {
            // For the pair "4F", 4 shifted left four bits gives 0x40 and F gives 15, so 0x40 | 0xF
            // stores 0x4F; "A0" stores 0xA0, which reads as -96 in a Java byte.
            byte ch = (byte)(hexDigitValue(bytes[idx]) << 4 & 0xff);
            ch = (byte)(ch | hexDigitValue(bytes[idx + 1]) & 0xf);
            buffer[bufferPos++] = ch;
            if(!noFlag)
                return;
        }

        setter.setBytes(index, buffer);
    }
}
