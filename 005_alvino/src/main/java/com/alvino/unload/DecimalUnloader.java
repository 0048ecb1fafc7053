/*
 * Turns one text field from an unload stream into a BigDecimal statement parameter. The
 * constructor builds a decimal format from the session profile of the given accessor and switches
 * it to BigDecimal parsing. applyValue reads the next raw value through the base class and hands
 * it to setValue, which trims it, calls setNull for blank input, and otherwise normalizes and
 * parses it. A parse failure reaches the caller as an SQLException that carries the normalized
 * text.
 */
package com.alvino.unload;

import com.alvino.global.SSDecimalFormat;
import com.alvino.global.SSLogger;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.util.SSDefaultDecimalSeparator;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.text.ParseException;

class DecimalUnloader extends UnloadTask {

    DecimalUnloader(int i, DatabaseAccessor accessor)
    {
        formatter = null;
        this.accessor = accessor;
        // The format comes from the overridable createFormatter, so the decimal separator is
        // whatever the session profile yields; it runs inside the constructor, before any subclass
        // fields are initialised.
        formatter = createFormatter(accessor);
        // setValue casts the parse result straight to BigDecimal and relies on this switch being
        // set.
        formatter.setParseBigDecimal(true);
        // Logs the decimal separator that was chosen, at debug level.
        SSLogger.getLogger(this).debug((new StringBuffer()).append(decode("")).append(formatter.getDecimalSeparator()).append("").toString());
    }

    protected SSDecimalFormat createFormatter(DatabaseAccessor accessor)
    {
        return SSDefaultDecimalSeparator.createDefaultDecimalFormat(accessor.getSession().getProfile());
    }

    void applyValue() throws SQLException, IOException {
        setValue(readValue());
    }

    void setValue(String s) throws SQLException, IOException {
        // A paramIndex of zero or less means the column has no statement parameter, so the value
        // is dropped without being examined.
        if(paramIndex>0){
            String trimmed = s;
            // Trimming only after the null check avoids a NullPointerException; for example "
            // 12,5 " becomes "12,5".
            if(trimmed != null)
                trimmed = s.trim();
            if(trimmed == null || trimmed.equals(""))
            {
                // Null or whitespace-only input calls setNull with type code 6 and never reaches
                // the parser.
                setNull(6);
                return;
            } else
            {
                // normalizeNumber is applied only to non-empty trimmed text, and its result is
                // what gets parsed and what appears in any error.
                String normalized = normalizeNumber(trimmed);
                try
                {
                    BigDecimal bigdecimal = (BigDecimal)formatter.parse(normalized);
                    SSLogger.getLogger(this).debug((new StringBuffer()).append(decode("")).append(bigdecimal).append("").toString());
                    statement.setBigDecimal(paramIndex, bigdecimal);
                }
                catch(ParseException parseexception)
                {
                    SSLogger.getLogger(this).debug((new StringBuffer()).append(decode("")).append(normalized).append("").toString());
                    parseexception.printStackTrace();
                    // The ParseException is printed and then rewrapped, so callers only ever see
                    // an SQLException from this method.
                    throw new SQLException((new StringBuffer()).append(decode("")).append(normalized).toString());
                }
                return;
            }
        }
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
                    // The key character cycles with period five; for example index 7 gives 7 % 5 =
                    // 2 and uses the case 2 key.
                    switch(j % 5)
                    {
                        case 0: // '\0'
                            c = '\177';
                            break;

                        case 1: // '\001'
                            c = '3';
                            break;

                        case 2: // '\002'
                            c = '2';
                            break;

                        case 3: // '\003'
                            c = 'y';
                            break;

                        default:
                            c = '\030';
                            break;
                    }
                    // XOR is its own inverse, so applying the same key sequence to the output
                    // again restores the input.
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

    SSDecimalFormat formatter;
}
