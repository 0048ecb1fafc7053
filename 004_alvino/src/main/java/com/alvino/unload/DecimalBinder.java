package com.alvino.unload;

import com.alvino.global.SSDecimalFormat;
import com.alvino.global.SSLogger;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.util.SSDefaultDecimalSeparator;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.text.ParseException;

class DecimalBinder extends ValueBinder
{
    /**
     * Set once in the constructor; its decimal separator is logged there and is used for every
     * parse in bindText.
     */
    SSDecimalFormat decimalFormat;
    /**
     * Index 0 is logged after a successful parse, 1 becomes the exception text, 2 is logged on a
     * failure, and 3 is logged with the separator at construction.
     */
    private static String messages[];
    static
    {
        // the message texts are XOR-encoded with a five-character key
        String messages[] = new String[4];
        char buffer[] = "".toCharArray();
        int count = buffer.length;
        int idx = 0;
        do
        {
            buffer[idx] = (char)(buffer[idx] ^ (idx % 5 == 0 ? '\021' : idx % 5 == 1 ? '~' : idx % 5 == 2 ? '2' : idx % 5 == 3 ? '#' : 'h'));
            idx++;
        } while(count > idx);
        messages[0] = (new String(buffer)).intern();
        buffer = "".toCharArray();
        count = buffer.length;
        idx = 0;
        do
        {
            buffer[idx] = (char)(buffer[idx] ^ (idx % 5 == 0 ? '\021' : idx % 5 == 1 ? '~' : idx % 5 == 2 ? '2' : idx % 5 == 3 ? '#' : 'h'));
            idx++;
        } while(count > idx);
        messages[1] = (new String(buffer)).intern();
        buffer = "".toCharArray();
        count = buffer.length;
        idx = 0;
        do
        {
            buffer[idx] = (char)(buffer[idx] ^ (idx % 5 == 0 ? '\021' : idx % 5 == 1 ? '~' : idx % 5 == 2 ? '2' : idx % 5 == 3 ? '#' : 'h'));
            idx++;
        } while(count > idx);
        messages[2] = (new String(buffer)).intern();
        buffer = "".toCharArray();
        count = buffer.length;
        idx = 0;
        do
        {
            buffer[idx] = (char)(buffer[idx] ^ (idx % 5 == 0 ? '\021' : idx % 5 == 1 ? '~' : idx % 5 == 2 ? '2' : idx % 5 == 3 ? '#' : 'h'));
            idx++;
        } while(count > idx);
        messages[3] = (new String(buffer)).intern();
        DecimalBinder.messages = messages;
    }
    
    DecimalBinder(int token, DatabaseAccessor accessor)
    {
        decimalFormat = null;
        this.accessor = accessor;
        // Called from the constructor, so an overriding method runs before any subclass field
        // initializers have run.
        decimalFormat = createDecimalFormat(accessor);
        // The cast to BigDecimal in bindText relies on this setting.
        decimalFormat.setParseBigDecimal(true);
        SSLogger.getLogger(this).debug((new StringBuffer()).append(messages[3]).append(decimalFormat.getDecimalSeparator()).append("").toString());
    }
    
    protected SSDecimalFormat createDecimalFormat(DatabaseAccessor accessor)
    {
        return SSDefaultDecimalSeparator.createDefaultDecimalFormat(accessor.getSession().getProfile());
    }
    
    void applyCurrent() throws SQLException, IOException
    {
        bindText(readText());
    }
    
    void bindText(String textValue) throws SQLException, IOException
    {
        boolean noFlag = GlobalFlags.flowFlag == 0;
        if(index > 0)
        {
            // Trimming comes before the blank check, so whitespace-only text such as "  " binds as
            // null instead of failing to parse.
            if(noFlag)
                if(textValue != null)
                    textValue = textValue.trim();
            if(noFlag)
                if(textValue == null || textValue.equals(""))
                {
                    setNull(6);
                    return;
                }
            // convert runs on the trimmed text, so its output is both what the format parses and
            // what any error message shows.
            textValue = convert(textValue);
            try
            {
                BigDecimal decimalValue = (BigDecimal)decimalFormat.parse(textValue);
                SSLogger.getLogger(this).debug((new StringBuffer()).append(messages[0]).append(decimalValue).append("").toString());
                setter.setBigDecimal(index, decimalValue);
            }
            catch(ParseException e)
            {
            	SSLogger.getLogger(this).debug((new StringBuffer()).append(messages[2]).append(textValue).append("").toString());
            	e.printStackTrace();
                // Callers see a parse failure only as this SQLException; the ParseException is not
                // attached as its cause.
                throw new SQLException((new StringBuffer()).append(messages[1]).append(textValue).toString());
            }
        }
    }
}
