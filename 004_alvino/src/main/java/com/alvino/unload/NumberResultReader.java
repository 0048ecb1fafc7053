package com.alvino.unload;

import com.alvino.datamasking.MaskingValueException;
import com.alvino.global.SSDecimalFormat;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;

import java.io.IOException;
import java.sql.SQLException;

class NumberResultReader extends ResultValueBinder
{
    SSDecimalFormat decimalFormat;
    
    /**
     * Message fragment that marks an SQLException raised while fetching the value as one to write
     * as null instead of rethrowing.
     */
    private static String errorText;
    static
    {
        // the message text is XOR-encoded with a five-character key
        char buffer[] = "".toCharArray();
        int count = buffer.length;
        int idx = 0;
        do
        {
            buffer[idx] = (char)(buffer[idx] ^ (idx % 5 == 0 ? '\031' : idx % 5 == 1 ? '\016' : idx % 5 == 2 ? 'P' : idx % 5 == 3 ? 'b' : 'h'));
            idx++;
        } while(count > idx);
        errorText = (new String(buffer)).intern();
    }

    public NumberResultReader(int token, DatabaseAccessor accessor)
    {
        decimalFormat = null;
        this.accessor = accessor;
        decimalFormat = createDecimalFormat(accessor);
    }
    
    void writeColumn() throws SQLException, IOException
    {
        boolean noFlag = GlobalFlags.flowFlag == 0;
        Object rawValue = null;
        String numberText;
        try
        {
            if(noFlag)
            {
                if(isMasked())
                {
                    try
                    {
                        rawValue = readMasked();
                    }
                    catch (MaskingValueException e)
                    {
                        // A masking failure is only printed; rawValue stays null, so the column is
                        // written as null.
                        e.printStackTrace();
                    }
                    
                } else
                {
                    rawValue = resultSet.getObject(column);
                }
            } else
            {
                rawValue = resultSet.getObject(column);
            }
            if(noFlag)
                if(rawValue instanceof Number)
                {
                    // Only Number values get the configured separators; other objects, such as
                    // strings, keep their own text form.
                    numberText = decimalFormat.format(rawValue);
                } else
                {
                    numberText = rawValue == null ? null : rawValue.toString();
                }
            else
                numberText = rawValue == null ? null : rawValue.toString();
        } 
        catch (SQLException sqle)
        {
            // only errors carrying the known message text are written as null
            if(!noFlag || sqle.getMessage() == null || sqle.getMessage().indexOf(errorText) <= -1)
                throw sqle;
            numberText = null;
        }
        // Reached with null text both for a null value and for a swallowed SQLException.
        writeValue(numberText, nullable, 0, decimalFormat);
    }
}
