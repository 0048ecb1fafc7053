package com.alvino.unload;

import com.alvino.datamasking.MaskingValueException;

import java.io.IOException;
import java.sql.SQLException;

class TimestampResultReader extends ResultValueBinder
{
    void writeColumn() throws IOException, SQLException
    {
        boolean noFlag = GlobalFlags.flowFlag == 0;
        Object rawValue = null;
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
                    // A masking failure is only printed, which leaves rawValue null, so the column
                    // is written as null.
                    e.printStackTrace();
                }
                String timestampText = rawValue == null ? null : rawValue.toString();
            } 
            else
            {
                rawValue = resultSet.getTimestamp(column);
            }
        } else
        {
            rawValue = resultSet.getTimestamp(column);
        }
        writeValue(rawValue, nullable, 0);
    }
}
