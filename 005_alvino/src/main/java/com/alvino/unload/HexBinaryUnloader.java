/*
 * Converts a hexadecimal text field into a byte array and sets it as a binary statement parameter.
 * applyValue reads the raw value through the base class and passes it to setValue, which calls
 * setNull for null or empty text, rejects odd lengths, and packs each pair of digits into one byte
 * through hexDigit. An odd length and any non-hex character both raise an SQLException with the
 * shared errorMessage and vendor code -32405.
 */
package com.alvino.unload;

import java.io.IOException;
import java.sql.SQLException;

class HexBinaryUnloader extends UnloadTask {

    /**
     * Decoded once at class initialisation and shared by the odd-length check and hexDigit.
     */
    static String errorMessage = decode("");

    void applyValue() throws SQLException, IOException {
        setValue(this.readValue());
    }

    void setValue(String s) throws SQLException, IOException {
        // A paramIndex below 1 means no parameter is bound, so the value is ignored.
        if(paramIndex<1)
            return;

        if(s == null)
        {
            // Null and empty text are handled the same way, calling setNull with type code -4.
            this.setNull(-4);
            return;
        }
        if(s.length() == 0)
        {
            this.setNull(-4);
            return;
        }
        // The digits are compared as byte values against ASCII codes in hexDigit.
        byte[] hexBytes = s.getBytes();
        int i = hexBytes.length;
        // Odd lengths are rejected before any byte is decoded; "abc" has length 3 and fails here.
        if(i % 2 != 0)
            throw new SQLException(errorMessage, null, -32405);
        // Two digits make one byte, so "0A1B" yields a two-byte array.
        byte[] bytes = new byte[i / 2];
        for(int j = 0; j < i;){
            // The high digit is shifted left by four and the low digit fills the bottom four bits;
            // "A3" gives 10 << 4 = 160, then 160 | 3 = 163, stored as the signed byte -93.
            int k = hexDigit(hexBytes[j]) << 4 & 0xff | (hexDigit(hexBytes[j + 1]) & 0xf);
            bytes[j / 2] = (byte)k;
            j += 2;
        }
        this.statement.setBytes(this.paramIndex, bytes);
    }

    /**
     * Maps one ASCII hex digit, upper or lower case, to its value 0 to 15; any other byte falls
     * through and throws, so "0A1G" fails on the 'G'.
     */
    private static byte hexDigit(int ch)
        throws SQLException
    {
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
        }
        throw new SQLException(errorMessage, null, -32405);
    }

    // XOR-decodes a string constant.
    private static String decode(String s)
    {
        char chars[] = s.toCharArray();
        int i = chars.length;
        int j = 0;
        boolean flag = i > 1;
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
                            c = 'U';
                            break;

                        case 1: // '\001'
                            c = 'B';
                            break;

                        case 2: // '\002'
                            c = 'J';
                            break;

                        case 3: // '\003'
                            c = '9';
                            break;

                        default:
                            c = 'e';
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

}
