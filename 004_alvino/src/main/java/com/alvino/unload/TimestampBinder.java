package com.alvino.unload;

import java.io.IOException;
import java.sql.SQLException;
import java.sql.Timestamp;

class TimestampBinder extends ValueBinder
{
    int sqlType;
    
    TimestampBinder(int sqlType)
    {
        this.sqlType = sqlType;
    }
    
    void applyCurrent() throws SQLException, IOException
    {
        bindText(readText());
    }
    
    void bindText(String textValue) throws SQLException, IOException
    {
        boolean noFlag = GlobalFlags.flowFlag == 0;
        if(index <= 0)
            return;
        if(noFlag)
            if(textValue == null || textValue.length() == 0)
            {
                setNull(12);
                return;
            }
        String fixedText = convert(textValue);
        // The cast relies on converter.parse returning a Timestamp for this sqlType.
        Timestamp timestampValue = (Timestamp)converter.parse(fixedText, sqlType, accessor.getConnection());
        setter.setTimestamp(index, timestampValue);
    }
}
