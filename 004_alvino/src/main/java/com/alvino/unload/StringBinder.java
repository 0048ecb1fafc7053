package com.alvino.unload;

import java.io.IOException;
import java.sql.SQLException;

class StringBinder extends ValueBinder
{
    void applyCurrent() throws SQLException, IOException
    {
        bindText(readText());
    }
    
    void bindText(String textValue) throws SQLException, IOException
    {
        boolean noFlag = GlobalFlags.flowFlag == 0;
        if(noFlag)
            if(index <= 0)
                return;
        // Non-nullable columns are not trimmed, so "  " stays two spaces and reaches the
        // leading-space check below.
        if(noFlag)
            if(nullable)
            {
                if(textValue != null)
                {
                    textValue = textValue.trim();
                    if(noFlag)
                        if(textValue.equals(""))
                            textValue = null;
                }
            }
        if(noFlag)
            if(textValue == null || textValue.length() == 0)
            {
                if(noFlag)
                    if(emptyAsNull)
                        if(noFlag)
                            if(emptyError)
                                throw new UnloadException();
                if(noFlag)
                    if(nullable)
                    {
                        setNull(4);
                        return;
                    }
                setNull(12);
            } else
            {
                String convertedText = convert(textValue);
                // The check looks at the converted text, so whatever leading space convert leaves
                // in place decides the outcome.
                boolean leadingSpace = convertedText.startsWith(" ");
                if(noFlag)
                    if(leadingSpace)
                    {
                        if(emptyAsNull && nullError)
                            throw new UnloadException();
                    } else
                    {
                        setter.setString(index, convertedText);
                        return;
                    }
                setter.setString(index, convertedText);
                return;
            }
    }
}
