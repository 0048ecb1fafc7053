package com.alvino.unload;

import java.io.IOException;
import java.sql.Date;
import java.sql.SQLException;

class DateBinder extends ValueBinder
{
    void applyCurrent() throws SQLException, IOException
    {
        bindText(readText());
    }
    
    void bindText(String textValue) throws SQLException, IOException
    {
        boolean noFlag = GlobalFlags.flowFlag == 0;
        // An index of zero or less skips binding entirely.
        if(index > 0)
        {
            String timestampText;
            if(noFlag)
                if(textValue == null)
                {
                    setNull(12);
                    return;
                }
            if(noFlag)
                timestampText = convert(textValue);
            else
                timestampText = textValue;
            Date dateValue = converter.parse(timestampText, accessor.getConnection());
            setter.setDate(index, dateValue);
        }
    }
}
