/*
 * Converts between java.sql date and time values and Informix DATETIME and DATE text read from
 * unload files. formatDatetime writes a Timestamp as the fields a qualifier selects. parseDatetime
 * and parseDatetimeChecked split text into fields and return a Time or a Timestamp. parseDate
 * picks one of three date parsers from connection settings read through IfxProxy. Every parser
 * passes a two-digit year to resolveCentury, which uses the connection's current date and century
 * setting. All members are static and keep no state between calls, and failures come back as
 * SQLException from IfxProxy or UnloadErrorCodes.
 */
package com.alvino.unload;

import com.alvino.jdbc.IfxProxy;

import java.sql.Connection;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * Holds only static conversion routines and has no instance state, so callers need no setup and no
 * call order.
 */
final class IfxDateTimeConverter {

    // Informix DATETIME qualifier field constants
    static final int YEAR_FIELD = 0;
    /**
     * Field codes step by two from YEAR to SECOND, and FRACTION is one past SECOND. A qualifier's
     * end code minus SECOND_FIELD gives the number of fraction digits, so end code 13 means three
     * digits.
     */
    static final int MONTH_FIELD = 2;
    static final int DAY_FIELD = 4;
    static final int HOUR_FIELD = 6;
    static final int MINUTE_FIELD = 8;
    static final int SECOND_FIELD = 10;
    static final int FRACTION_FIELD = 11;

    /**
     * Placed around values in error messages so each message argument is built the same way.
     */
    private static final String EMPTY = "";

    /**
     * Format a Timestamp as an Informix DATETIME literal.
     */
    public static String formatDatetime(Timestamp ts, int qualifier) {
        // The high nibble of the qualifier gives the first field and the low nibble the last. For
        // example, 0x0A gives start 0 (YEAR) and end 10 (SECOND), and 0x6A gives start 6 (HOUR)
        // and end 10, so the output is hours, minutes and seconds only.
        int startField = (qualifier >> 4) & 0xF;
        int endField = qualifier & 0xF;

        StringBuffer sb = new StringBuffer();
        // The calendar reads fields in the default time zone, so the text shows the Timestamp's
        // wall-clock time in that zone.
        Calendar cal = Calendar.getInstance();
        cal.setTime(ts);

        // Set to the last field written, and stays -1 while nothing has been written. Each block
        // checks it, so a separator only goes between two fields and never before the first.
        int lastField = -1;

        // YEAR needs no end check because the end code comes from a nibble and is never negative,
        // so any qualifier that starts at YEAR includes it.
        if (startField <= YEAR_FIELD) {
            // padNumber keeps at most four trailing characters, so a year wider than four digits
            // loses its leading digits.
            sb.append(padNumber(cal.get(Calendar.YEAR), 4));
            lastField = YEAR_FIELD;
        }
        if (startField <= MONTH_FIELD && endField >= MONTH_FIELD) {
            if (lastField >= 0)
                sb.append('-');
            // Calendar.MONTH counts from 0, so one is added to write January as month 1.
            sb.append(padNumber(cal.get(Calendar.MONTH) + 1, 2));
            lastField = MONTH_FIELD;
        }
        if (startField <= DAY_FIELD && endField >= DAY_FIELD) {
            if (lastField >= 0)
                sb.append('-');
            sb.append(padNumber(cal.get(Calendar.DAY_OF_MONTH), 2));
            lastField = DAY_FIELD;
        }
        // A space, not a dash or colon, separates the date part from the time part, as in a
        // DATETIME literal.
        if (startField <= HOUR_FIELD && endField >= HOUR_FIELD) {
            if (lastField >= 0)
                sb.append(' ');
            sb.append(padNumber(cal.get(Calendar.HOUR_OF_DAY), 2));
            lastField = HOUR_FIELD;
        }
        if (startField <= MINUTE_FIELD && endField >= MINUTE_FIELD) {
            if (lastField >= 0)
                sb.append(':');
            sb.append(padNumber(cal.get(Calendar.MINUTE), 2));
            lastField = MINUTE_FIELD;
        }
        if (startField <= SECOND_FIELD && endField >= SECOND_FIELD) {
            if (lastField >= 0)
                sb.append(':');
            sb.append(padNumber(cal.get(Calendar.SECOND), 2));
            lastField = SECOND_FIELD;
        }
        // The fraction width is endField minus SECOND_FIELD. End code 13 gives three digits, and
        // end code 15, the largest a nibble allows, gives five, so the width never passes the nine
        // characters of the nanosecond text.
        if (startField <= FRACTION_FIELD && endField >= FRACTION_FIELD) {
            int fgtPre = SECOND_FIELD;
            int fractualDigits = endField - fgtPre;
            if (lastField >= 0)
                sb.append('.');
            // The nanoseconds come from the Timestamp itself because Calendar only holds
            // milliseconds. Only the first fractualDigits characters of the nine-wide text are
            // kept, so the fraction is cut short and not rounded.
            String nanos = padNumber(ts.getNanos(), 9);
            sb.append(nanos.substring(0, fractualDigits));
        }
        return sb.toString();
    }

    /**
     * Parse a string value as an Informix DATETIME literal
     * 
     * @param rawValue - input string from unload file
     * @param qualifier - integer qualifier
     * @param conn
     * @return a Time or a Timestamp
     * @throws SQLException if a bad literal cannot be decoded
     */
    public static Object parseDatetime(String rawValue, int qualifier, Connection conn)
            throws SQLException {
        // Calls the checked form with extra tokens not allowed, so text with more fields than the
        // qualifier covers fails with -1264.
        return parseDatetimeChecked(rawValue, qualifier, conn, false);
    }

    /**
     * @param allowExtraTokens - if false, throw when the value holds more
     *            fields than the qualifier describes
     */
    public static Object
        parseDatetimeChecked(String rawValue, int qualifier, Connection conn, boolean allowExtraTokens)
            throws SQLException
    {
        // A null value stands for a missing column and passes through as null without any error.
        if (rawValue == null)
            return null;

        // decode the DATETIME qualifier
        int startPartIndex = (qualifier >> 4) & 0xF;
        // Parsing starts at the qualifier's first field and stops after its last. The switch below
        // moves part to the next field code each time.
        int endPartIndex = qualifier & 0xF;
        int part = startPartIndex;

        // Any end code past FRACTION is treated as FRACTION, because one token holds all the
        // fraction digits however many the qualifier names.
        if (endPartIndex > 11)
            endPartIndex = 11;

        // Fields the qualifier leaves out keep these defaults. The month is zero-based, as
        // GregorianCalendar expects.
        int year = 1700;
        int month = 9;
        int day = 1;
        int hour = 0;
        int minute = 0;
        int second = 0;
        int nanos = 0;
        boolean twoDigitYear = false;

        try {
            StringTokenizer st;
            // Fields are matched to qualifier parts by their order, not by which separator came
            // before them. The delimiter set passed here decides where one field ends.
            st = new StringTokenizer(rawValue, xorDecode(""));
            boolean done = false;
            // The loop ends after the last part of the qualifier, or after FRACTION, which sets
            // done. An odd start code matches no case, so part never moves and nextToken finally
            // throws. The catch below turns that into -79786.
            while (!done && part <= endPartIndex) {
                // Text with fewer fields than the qualifier needs makes nextToken throw
                // NoSuchElementException. The generic catch reports that as -79786 together with
                // the raw value.
                String val = st.nextToken();
                switch (part) {
                case YEAR_FIELD:
                    // parseIntSafe turns a field that is not a number into 0 rather than failing.
                    // For example, a year field of "xx" gives year 0.
                    year = parseIntSafe(val);
                    // A year field of one or two characters, such as "07", is marked so that a
                    // century is added after parsing. "0007" has four characters and stays year 7.
                    if (val.length() < 3)
                        twoDigitYear = true;
                    part = MONTH_FIELD;
                    break;
                case MONTH_FIELD:
                    // Converts the month from the 1-based text to Calendar's 0-based value, so
                    // "12" becomes 11.
                    month = parseIntSafe(val) - 1;
                    part = DAY_FIELD;
                    break;
                case DAY_FIELD:
                    day = parseIntSafe(val);
                    part = HOUR_FIELD;
                    break;
                case HOUR_FIELD:
                    hour = parseIntSafe(val);
                    part = MINUTE_FIELD;
                    break;
                case MINUTE_FIELD:
                    minute = parseIntSafe(val);
                    part = SECOND_FIELD;
                    break;
                case SECOND_FIELD:
                    second = parseIntSafe(val);
                    part = FRACTION_FIELD;
                    break;
                case FRACTION_FIELD:
                    // pad the fraction out to nanoseconds
                    if (val.length() < 9)
                        val = new StringBuffer().append(val)
                                .append(xorDecode("").substring(0, 9 - val.length())).toString();
                    // The text is padded on the right to nine characters before it is read, so "5"
                    // and "500000000" give the same nanoseconds. A field longer than nine
                    // characters gets no padding, and if it is too large for an int, parseIntSafe
                    // returns 0.
                    nanos = parseIntSafe(val);
                    // FRACTION is always the last field, so parsing stops here even when
                    // endPartIndex would allow more.
                    done = true;
                    break;
                }
            }

            // This runs after the loop, so it only sees tokens left beyond the qualifier's range.
            // With allowExtraTokens true, those tokens are ignored.
            if (st.hasMoreTokens() && !allowExtraTokens)
                throw IfxProxy.getSQLException(-1264, conn);

            // a qualifier that starts and ends after DAY is a time of day
            if (startPartIndex > DAY_FIELD && endPartIndex > DAY_FIELD) {
                long ms = (hour * 3600 + minute * 60 + second) * 1000L + nanos / 1000000L;
                // The Time holds only hour, minute and second. The parsed fraction does not reach
                // the returned value.
                return new Time(hour, minute, second);
            }
            // resolveCentury expects a 1-based month, so one is added back. With a null connection
            // it throws instead of guessing a century.
            if (twoDigitYear)
                year += resolveCentury(conn, year, month + 1, day);

            GregorianCalendar cal;
            // The calendar is lenient by default, so out-of-range fields roll over. For example,
            // day 32 of month 0 becomes the first day of month 1. The default time zone is used.
            cal = new GregorianCalendar(year, month, day, hour, minute, second);
            long utcMilliseconds = cal.getTime().getTime();
            Timestamp ts = new Timestamp(utcMilliseconds);
            // The calendar was built with zero milliseconds, so the Timestamp starts with zero
            // nanos. setNanos then sets the whole fractional second from the parsed value.
            if (nanos > 0) {
                ts.setNanos(nanos);
            }
            return ts;
        }
        catch (SQLException se) {
            throw se;
        }
        catch (Exception ex) {
            throw IfxProxy.getSQLException(-79786, rawValue, conn);
        }
    }

    // Helpers: ------------------------------------------------------------

    private static String padNumber(int value, int width) {
        // Puts a prefix in front of the digits and keeps only the last width characters. A value
        // wider than width is cut from the left, so 12345 at width 4 gives "2345".
        String s = new StringBuffer().append(xorDecode("")).append(String.valueOf(value)).toString();
        return s.substring(Math.max(0, s.length() - width));
    }

    /**
     * Leading and trailing spaces are trimmed. Null or text that is not a number, including values
     * out of int range, gives 0 because every exception is caught.
     */
    private static int parseIntSafe(String number) {
        try {
            return Integer.parseInt(number.trim());
        }
        catch (Exception ex) {
            return 0;
        }
    }

    /**
     * Uses the Gregorian rule: a year divisible by 4 but not by 100 is a leap year, as is any year
     * divisible by 400. So 2100 is not a leap year, but 2000 and 2400 are.
     */
    public static boolean isLeapYear(int year) {
        if ((year % 4) == 0 && (year % 100) != 0)
            return true;
        return (year % 400) == 0;
    }

    /**
     * Returns the century (as a multiple of 100) to add to a two-digit year,
     * or 0 if the year already has more than two digits.
     */
    private static int resolveCentury(Connection conn, int yy, int month, int day)
            throws SQLException {
        // A connection is needed to read the current date and the century setting, so a null
        // connection fails with -79716.
        if (conn == null)
            throw IfxProxy.getSQLException(conn, -79716, xorDecode(""), (Locale) null);
        // Years above 99 are already complete, so the caller adds nothing to them.
        if (yy > 99)
            return 0;
        int century;
        GregorianCalendar cal;

        // determine the current century:
        cal = IfxProxy.getCurrentDateGC(conn);
        // The current century is the current year divided by 100, so a current year of 2150 gives
        // 21.
        int currentCentury = cal.get(Calendar.YEAR) / 100;

        // When the century setting is missing or empty, the two-digit year always goes into the
        // current century. For example, 40 becomes 2140 when the current year is 2150.
        String dbCentury = IfxProxy.getdbCentury(conn);
        if (dbCentury == null || dbCentury.equalsIgnoreCase("")) {
            century = currentCentury;
        }
        else {
            // Each candidate date is compared with this point in time, which comes from the
            // connection's current date.
            long currentDateMs = cal.getTime().getTime();
            cal.get(Calendar.MONTH);
            cal.get(Calendar.DAY_OF_MONTH);

            // the date in the current century
            int tmpYear = currentCentury * 100 + yy;
            int tmpMonth = month;
            int tmpDay = day;
            if (tmpMonth == 29 && tmpDay == 2 && isLeapYear(tmpYear)) {
                tmpMonth = 3;
                tmpDay = 1;
            }
            // Each candidate is midnight of the given day in the default time zone, built
            // leniently with a 0-based month.
            long sameCenturyMs = new GregorianCalendar(tmpYear, tmpMonth - 1, tmpDay).getTime().getTime();

            // the date in the previous century
            tmpYear = (currentCentury - 1) * 100 + yy;
            tmpMonth = month;
            tmpDay = day;
            if (tmpMonth == 29 && tmpDay == 2 && isLeapYear(tmpYear)) {
                tmpMonth = 3;
                tmpDay = 1;
            }
            long previousCenturyMs = new GregorianCalendar(tmpYear, tmpMonth - 1, tmpDay).getTime().getTime();

            // the date in the next century
            tmpYear = (currentCentury + 1) * 100 + yy;
            tmpMonth = month;
            tmpDay = day;
            if (tmpMonth == 29 && tmpDay == 2 && isLeapYear(tmpYear)) {
                tmpMonth = 3;
                tmpDay = 1;
            }
            long nextCenturyMs = new GregorianCalendar(tmpYear, tmpMonth - 1, tmpDay).getTime().getTime();

            // The first letter of the setting, in any case, picks the rule: C for the nearest
            // date, F for a future date, P for a past date. Any other letter uses the current
            // century.
            switch (IfxProxy.getdbCentury(conn).toUpperCase().charAt(0)) {
            case 'C': {
                // the century giving the date closest to today
                long a1 = Math.abs(sameCenturyMs - currentDateMs);
                long b2 = Math.abs(previousCenturyMs - currentDateMs);
                long c3 = Math.abs(nextCenturyMs - currentDateMs);
                // Picks the smallest distance of the three. For example, with a current year of
                // 2110 and yy 80, the previous-century date 2080 is closest, so the century is 20.
                // If the current and previous centuries are equally close, the previous century
                // wins when it is also strictly closer than the next one.
                if (a1 < b2)
                    century = a1 < c3 ? currentCentury : currentCentury + 1;
                else
                    century = b2 < c3 ? currentCentury - 1 : currentCentury + 1;
                break;
            }
            case 'F':
                // the date must lie in the future
                century = sameCenturyMs - currentDateMs > 0 ? currentCentury : currentCentury + 1;
                break;
            case 'P':
                // the date must lie in the past
                century = sameCenturyMs - currentDateMs < 0 ? currentCentury : currentCentury - 1;
                break;
            default:
                // Any setting that starts with a different letter puts the year in the current
                // century.
                century = currentCentury;
                break;
            }
        }
        // Returns a multiple of 100 that callers add to the two-digit year, so century 21 and yy 7
        // give 2107.
        return century * 100;
    }

    /**
     * A null array gives an empty string. Null entries add nothing, but a separator is still
     * written before them, so {"a", null, "c"} joined with "-" gives "a--c".
     */
    private static String joinTokens(String[] tokens, String separator) {
        if (tokens == null)
            return "";
        StringBuffer sb = new StringBuffer();
        int count = tokens.length;
        for (int i = 0; i < count; i++) {
            // A null separator joins the tokens with nothing between them.
            if (i > 0 && separator != null)
                sb.append(separator);
            if (tokens[i] != null)
                sb.append(tokens[i]);
        }
        return sb.toString();
    }

    /**
     * Describes the order of the fields in the locale's short date format.
     */
    private static String[] getLocaleDateParts(Locale locale, boolean returnDelims) {
        // Without delimiters the result has three slots, one per date field. With delimiters it
        // has five, because the two separators are also returned as tokens.
        String[] parts = null;
        if (!returnDelims)
            parts = new String[3];
        else
            parts = new String[5];
        // The sample date has different day, month and year values, so each token of the formatted
        // text can be matched to one field.
        GregorianCalendar cal = new GregorianCalendar(1964, 1, 7); // 7 Feb
                                                                   // 1964
        Date date = new java.sql.Date(cal.getTime().getTime());

        // The locale's SHORT date style sets both the order of the fields and the separators that
        // tokenizing meets.
        DateFormat fmt = DateFormat.getDateInstance(DateFormat.SHORT, locale);
        String str = fmt.format((java.util.Date) date);
        // When returnDelims is true, the separators come back as tokens of their own and fill the
        // slots between the fields.
        StringTokenizer st = new StringTokenizer(str, xorDecode(""), returnDelims);
        // If the formatted sample gives fewer tokens than there are slots, nextToken throws
        // NoSuchElementException to the caller.
        for (int i = 0; i < parts.length; i++) {
            String token = st.nextToken();
            // Each token is given a label by comparing it with fixed strings. A token that
            // contains the first marker gets one label if it is longer than two characters and
            // another if it is not.
            if (token.indexOf(xorDecode("")) != -1) {
                if (token.length() > 2)
                    parts[i] = xorDecode("");
                else
                    parts[i] = xorDecode("");
            }
            else if (token.equals(xorDecode("")))
                parts[i] = xorDecode("");
            else if (token.equals(""))
                parts[i] = xorDecode("");
            else if (token.equals(xorDecode("")))
                parts[i] = xorDecode("");
            else if (token.equals(""))
                parts[i] = xorDecode("");
            else if (token.equals(""))
                parts[i] = "";
            else if (token.equals(""))
                parts[i] = "";
            else
                parts[i] = "";
        }
        // Callers look for the year and month markers in these labels and treat every other slot
        // as the day.
        return parts;
    }

    /**
     * Parse a DATE string using DBDATE, GL_DATE or the locale's short date format.
     */
    public static Date parseDate(String str, Connection conn) throws SQLException {
        // The value from getdbDate comes first. When it is not null, the DBDATE-style pattern
        // parser handles the text and GL_DATE is never read.
        String clientDateStyle = IfxProxy.getdbDate(conn);

        if (clientDateStyle != null) {
            return parseLocaleDate(str, conn);
        }
        // The value from getglDate is used only when there is no DBDATE value.
        clientDateStyle = IfxProxy.getglDate(conn);
        if (clientDateStyle != null) {
            clientDateStyle = IfxProxy.getglDate(conn);
            // Any GL_DATE value other than one fixed string is handled by the %-directive parser.
            // That fixed value falls through to the locale-order parser.
            if (!clientDateStyle.equals(xorDecode("")))
                return parseLocalizedDate(str, conn);
        }
        // Used when neither setting picks a parser. It reads three fields in the order of the
        // locale's short date format.
        return parseNumericDate(str, conn);
    }

    /**
     * Parse a date according to the DBDATE format of the connection.
     */
    private static Date parseLocaleDate(String str, Connection conn) throws SQLException {
        // The pattern is a list of field letters: M, D, E, and Y followed by 2 or 4. It may end
        // with a separator character.
        String pattern = IfxProxy.getdbDate(conn);
        String token = null;
        boolean endsWithSeparator = false;
        int pos = 0;
        int spacePos = 0;
        // The year defaults to the first year of the current century, so a current year of 2150
        // gives 2100. The month defaults to 0 and the day to 1.
        int year = IfxProxy.getCurrentDateGC(conn).get(Calendar.YEAR) / 100 * 100;
        int month = 0;
        int day = 1;
        StringTokenizer st = null;
        boolean twoDigitYear = false;

        // Patterns with fewer than four or more than six characters are rejected with -79797
        // before anything is parsed.
        if (pattern.length() < 4 || pattern.length() > 6)
            throw IfxProxy.getSQLException(-79797, EMPTY + pattern + EMPTY, conn);

        // the last character of the format may name the separator
        String last = pattern.substring(pattern.length() - 1);
        String separator;
        if (last.equals("") || last.equals("") || last.equals("")) {
            // endsWithSeparator marks the last pattern character as the separator, not a field, so
            // the field loop below skips it.
            separator = last;
            endsWithSeparator = true;
        }
        else if (last.equals("")) {
            separator = "";
            endsWithSeparator = true;
        }
        else if (last.equals("") || last.equals("") || last.equals("") || last.equals("")) {
            separator = "";
        }
        else {
            separator = "";
            endsWithSeparator = true;
        }

        // This is the count of field characters the loop reads, for example four when a
        // five-character pattern ends in a separator.
        int formatLength = endsWithSeparator ? pattern.length() - 1 : pattern.length();

        // When a separator is used, the text must split into at least three tokens, or it fails
        // with -79802. Without a separator, the fields are read from fixed positions tracked by
        // pos.
        if (!separator.equals("")) {
            st = new StringTokenizer(str, xorDecode(""));
            if (st.countTokens() < 3)
                throw IfxProxy.getSQLException(-79802, EMPTY + str + EMPTY, conn);
        }

        // Each field character reads either the next token or a fixed-width slice at pos. Running
        // out of input fails with -79803 in fixed mode and -79804 in separator mode.
        for (int i = 0; i < formatLength; i++) {
            if (separator.equals("") && pos >= str.length())
                throw IfxProxy.getSQLException(-79803, EMPTY + str + EMPTY, conn);
            if (!separator.equals("") && !st.hasMoreTokens())
                throw IfxProxy.getSQLException(-79804, EMPTY + str + EMPTY, conn);
            // Y takes no token, so the 2 or 4 that follows it reads the year token. Every other
            // field character, E included, takes one token.
            if (!separator.equals("") && pattern.charAt(i) != 'Y')
                token = st.nextToken();

            switch (pattern.charAt(i)) {
            // A width digit is valid only right after Y; otherwise the pattern fails with -79800.
            case '2':
                if (i == 0 || pattern.charAt(i - 1) != 'Y')
                    throw IfxProxy.getSQLException(-79800, EMPTY + pattern + EMPTY, conn);
                if (!separator.equals("")) {
                    try {
                        year = Integer.parseInt(token);
                    }
                    catch (NumberFormatException ne) {
                        throw UnloadErrorCodes.newException(-91010, str);
                    }
                    // In separator mode the token's length decides, not the pattern's width, so
                    // "07" under Y2 or Y4 is treated as a two-digit year.
                    if (token.length() < 3)
                        twoDigitYear = true;
                }
                else {
                    // Fixed mode reads exactly two characters for Y2 and always treats the result
                    // as a two-digit year, so "991231" read as Y2MD gives year 99.
                    if (pos + 2 > str.length())
                        throw IfxProxy.getSQLException(-79803, EMPTY + pattern + EMPTY, conn);
                    try {
                        year = Integer.parseInt(str.substring(pos, pos + 2));
                    }
                    catch (NumberFormatException ne) {
                        throw UnloadErrorCodes.newException(-91010, str);
                    }
                    twoDigitYear = true;
                    pos += 2;
                }
                break;
            // Y4 reads four characters in fixed mode and never asks for a century. In separator
            // mode it checks the token length the same way Y2 does.
            case '4':
                if (i == 0 || pattern.charAt(i - 1) != 'Y')
                    throw IfxProxy.getSQLException(-79800, EMPTY + pattern + EMPTY, conn);
                if (!separator.equals("")) {
                    try {
                        year = Integer.parseInt(token);
                    }
                    catch (NumberFormatException ne) {
                        throw UnloadErrorCodes.newException(-91010, str);
                    }
                    if (token.length() < 3)
                        twoDigitYear = true;
                }
                else {
                    if (pos + 4 > str.length())
                        throw IfxProxy.getSQLException(-79803, EMPTY + str + EMPTY, conn);
                    try {
                        year = Integer.parseInt(str.substring(pos, pos + 4));
                    }
                    catch (NumberFormatException ne) {
                        throw UnloadErrorCodes.newException(-91010, str);
                    }
                    pos += 4;
                }
                break;
            // Day comes from IfxProxy.stringToInt, and a result of 0 fails with -79806. In fixed
            // mode the day is always two characters wide.
            case 'D':
                if (!separator.equals("")) {
                    day = IfxProxy.stringToInt(conn, token);
                    if (day == 0)
                        throw IfxProxy.getSQLException(-79806, EMPTY + str + EMPTY, conn);
                }
                else {
                    if (pos + 2 > str.length())
                        throw IfxProxy.getSQLException(-79803, EMPTY + str + EMPTY, conn);
                    day = IfxProxy.stringToInt(conn, str.substring(pos, pos + 2));
                    if (day == 0)
                        throw IfxProxy.getSQLException(-79806, EMPTY + str + EMPTY, conn);
                    pos += 2;
                }
                break;
            // In separator mode the token read above is dropped, so the day-of-week text is
            // checked by nothing.
            case 'E':
                // the day of week is skipped
                if (separator.equals("")) {
                    if (pos > str.length())
                        throw IfxProxy.getSQLException(-79803, EMPTY + str + EMPTY, conn);
                    // In fixed mode the weekday name can have any width, so the cursor moves to
                    // just past the next space. If there is no space, the text fails with -79805.
                    spacePos = str.indexOf(' ', pos);
                    if (spacePos == -1)
                        throw IfxProxy.getSQLException(-79805, EMPTY + str + EMPTY, conn);
                    pos = spacePos + 1;
                }
                break;
            // A month of 0 becomes -1 and fails with -79807. Months above 12 pass here and are
            // caught by the range check after the loop.
            case 'M':
                if (!separator.equals("")) {
                    month = IfxProxy.stringToInt(conn, token) - 1;
                    if (month == -1)
                        throw IfxProxy.getSQLException(-79807, EMPTY + str + EMPTY, conn);
                }
                else {
                    if (pos + 2 > str.length())
                        throw IfxProxy.getSQLException(-79803, EMPTY + str + EMPTY, conn);
                    month = Integer.parseInt(str.substring(pos, pos + 2)) - 1;
                    if (month == -1)
                        throw IfxProxy.getSQLException(-79807, EMPTY + str + EMPTY, conn);
                    pos += 2;
                }
                break;
            // Y checks only that 2 or 4 comes next. The year itself is read when the loop reaches
            // that digit.
            case 'Y':
                // 'Y' must be followed by the number of year digits
                if (i + 1 == formatLength)
                    throw IfxProxy.getSQLException(-79798, EMPTY + pattern + EMPTY, conn);
                if (pattern.charAt(i + 1) != '2' && pattern.charAt(i + 1) != '4')
                    throw IfxProxy.getSQLException(-79799, EMPTY + pattern + EMPTY, conn);
                break;
            // Any other character in the field part of the pattern fails with -79801.
            default:
                throw IfxProxy.getSQLException(-79801, EMPTY + pattern + EMPTY, conn);
            }
        }

        // In fixed mode, any non-space character left after the fields fails with -91011 and its
        // 1-based position. For example, a stray character at index 8 is reported as 9.
        if (separator.equals("")) {
            // only whitespace may follow the date
            while (pos < str.length()) {
                if (!Character.isWhitespace(str.charAt(pos)))
                    throw UnloadErrorCodes.newException(-91011, str, String.valueOf(pos + 1));
                pos++;
            }
        }
        // The month range is checked here, after the loop, because the loop itself only rejects
        // month 0.
        if (month < 0 || month > 11) {
            throw UnloadErrorCodes.newException(-91008, str);
        }

        // The day is checked against the real length of that month in the parsed year. For
        // example, day 31 with month 3 (April) fails with -91009.
        GregorianCalendar cal1 = new GregorianCalendar(year, month, 1);
        if (day < 1 || day > cal1.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            throw UnloadErrorCodes.newException(-91009, str);
        }
        try {
            // The century is added only after the range checks. Any exception from that step or
            // from building the date becomes -79786 with the exception text.
            if (twoDigitYear)
                year += resolveCentury(conn, year, month + 1, day);
            GregorianCalendar cal = new GregorianCalendar(year, month, day);
            return new Date(cal.getTime().getTime());
        }
        catch (Exception ex) {
            throw IfxProxy.getSQLException(-79786, ex.toString(), conn);
        }
    }

    /**
     * Check if string represents an integer value.
     * 
     * @param str
     * @return true/false
     */
    private static boolean isInteger(String str) {
        // Returns true only for text that Integer.valueOf accepts. Null, empty text, values out of
        // range and decimals give false.
        try {
            Integer.valueOf(str);
            return true;
        }
        catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * @param str String date in Localized Format
     * @param conn The Connection the string date was retrieved from.
     * @return The date as a java.sql.Date
     * @throws SQLException
     */
    private static Date parseLocalizedDate(String str, Connection conn) throws SQLException {
        boolean isDate = true;
        boolean timeOnly = false;
        String dateFormat;
        if (isDate) {
            // try dbdate first
            dateFormat = IfxProxy.getdbDate(conn);
            // parseDate calls this only when getdbDate returned null, so in practice the format
            // here comes from getglDate.
            if (dateFormat != null) {
                dateFormat = IfxProxy.getdbDate(conn);
            }
            else
                dateFormat = IfxProxy.getglDate(conn);
        }
        else {
            // else try dbtime first
            dateFormat = IfxProxy.getdbTime(conn);
            if (dateFormat != null) {
                dateFormat = IfxProxy.getdbTime(conn);
            }
            else {
                dateFormat = IfxProxy.getglDateTime(conn);
            }
        }

        // The client locale string selects the month and weekday names that the name directives
        // try first.
        String localeString = IfxProxy.getclLocale(conn);
        // srcPos is the read position in the input. endPos is a scratch end index for directives
        // that read a window or skip to a space.
        int srcPos = 0;
        int endPos = 0;
        int year;
        int month;
        int day;
        // Hour, minute and second start at -1 and are never set while parsing a date.
        int hour = -1;
        int minute = -1;
        int second = -1;
        boolean twoDigitYear = false;
        GregorianCalendar gc = IfxProxy.getCurrentDateGC(conn);
        if (isDate) {
            // As in parseLocaleDate, the year defaults to the first year of the current century,
            // the month to 0 and the day to 1, for any field the format leaves out.
            year = (gc.get(Calendar.YEAR)) / 100 * 100;
            month = 0;
            day = (1);
        }
        else if (!timeOnly) {
            year = (-1);
            month = (-1);
            day = (-1);
        }
        else {
            year = (gc.get(Calendar.YEAR));
            month = (gc.get(Calendar.MONTH));
            day = (gc.get(Calendar.DAY_OF_MONTH));
        }

        Locale localeValue = IfxProxy.getLocaleValue(conn, localeString);
        // These symbols are created for each call, so replacing their month names below affects
        // only this call.
        DateFormatSymbols symbols = new DateFormatSymbols(localeValue);

        // Each format character consumes input, and a character after % is read as a directive. If
        // the input runs out before the format does, the text fails with -79803.
        for (int fmtPos = 0; fmtPos < dateFormat.length(); fmtPos++) {
            if (srcPos >= str.length())
                throw IfxProxy.getSQLException(-79803, EMPTY + str + EMPTY, conn);

            // the two format characters before the current one, if any
            char prev = fmtPos > 0 ? dateFormat.charAt(fmtPos - 1) : 0;
            // A directive is found by looking back: prev equal to % marks a plain directive.
            // prevPrev equal to % with prev E, i or F marks a modified one.
            char prevPrev = fmtPos > 1 ? dateFormat.charAt(fmtPos - 2) : 0;

            switch (dateFormat.charAt(fmtPos)) {
            // A single % consumes nothing. Only the second % of "%%" consumes one input character
            // as a literal.
            case '%':
                if (prev == '%')
                    srcPos++;
                break;
            // %a tries each abbreviated weekday name in the locale, ignoring case. If none match,
            // no input is used and no error is raised.
            case 'a':
                if (prev == '%') {
                    // abbreviated day of week
                    String[] weekdays = symbols.getShortWeekdays();
                    // Weekday arrays start at index 1, so i + 1 walks the seven names and skips
                    // the empty slot at index 0.
                    for (int i = 0; i < weekdays.length - 1; i++) {
                        String name = weekdays[i + 1].toLowerCase(localeValue);
                        int nameLength = weekdays[i + 1].length();
                        if (srcPos + nameLength <= str.length()) {
                            Locale special = new Locale(xorDecode(""), xorDecode(""), "");
                            String inputPart = str.substring(srcPos, srcPos + nameLength).toLowerCase(localeValue);
                            // The name must occur inside an input slice of its own length. For one
                            // fixed locale, three characters are consumed instead of the name's
                            // length.
                            if (inputPart.indexOf(name) != -1) {
                                Locale special2 = new Locale(xorDecode(""), xorDecode(""), "");
                                if (localeValue.toString().equals(special2.toString()))
                                    srcPos += 3;
                                else
                                    srcPos += nameLength;
                                break;
                            }
                            // For Canadian French and one other fixed locale, the first three
                            // letters of the name are enough for a match.
                            if ((localeValue.toString().equals(Locale.CANADA_FRENCH.toString())
                                    || localeValue.toString().equals(special.toString()))
                                    && inputPart.indexOf(name.substring(0, 3)) != -1) {
                                srcPos += 3;
                                break;
                            }
                        }
                        else if (srcPos + 3 <= str.length()) {
                            String inputPart = str.substring(srcPos, srcPos + 3).toLowerCase(localeValue);
                            if (nameLength >= 3 && inputPart.equals(name.substring(0, 3))) {
                                srcPos += 3;
                                break;
                            }
                        }
                    }
                }
                else
                    srcPos++;
                break;
            // %A works like %a with full weekday names and no three-letter fallback. A weekday
            // that does not match consumes nothing.
            case 'A':
                if (prev == '%') {
                    // full day of week
                    String[] weekdays = symbols.getWeekdays();
                    for (int i = 0; i < weekdays.length - 1; i++) {
                        int nameLength = weekdays[i + 1].length();
                        if (srcPos + nameLength <= str.length()) {
                            String inputPart = str.substring(srcPos, srcPos + nameLength).toLowerCase(localeValue);
                            String name = weekdays[i + 1].toLowerCase(localeValue);
                            if (inputPart.indexOf(name) != -1) {
                                srcPos += nameLength;
                                break;
                            }
                        }
                    }
                }
                else
                    srcPos++;
                break;
            case 'b':
            case 'h':
                if (prev == '%') {
                    // abbreviated month name
                    boolean found = false;
                    String[] shortMonths = symbols.getShortMonths();
                    // Month arrays are 0-based with an empty thirteenth slot, so i is the Calendar
                    // month and length - 1 leaves out the empty slot.
                    for (int i = 0; i < shortMonths.length - 1; i++) {
                        String name = shortMonths[i].toLowerCase(localeValue);
                        int nameLength = shortMonths[i].length();
                        if (srcPos + nameLength <= str.length()) {
                            Locale special = new Locale(xorDecode(""), xorDecode(""), "");
                            String inputPart = str.substring(srcPos, srcPos + nameLength).toLowerCase(localeValue);
                            if (inputPart.indexOf(name) != -1) {
                                month = i;
                                found = true;
                                srcPos += nameLength;
                                break;
                            }
                            // For the same two locales as %a, a three-letter prefix or one of two
                            // fixed name-and-input pairs also counts as a match.
                            if (localeValue.toString().equals(Locale.CANADA_FRENCH.toString())
                                    || localeValue.toString().equals(special.toString())) {
                                if (inputPart.indexOf(name.substring(0, 3)) != -1
                                        || name.equals(xorDecode(""))
                                                && inputPart.substring(0, 3).equals(xorDecode(""))
                                        || name.equals(xorDecode(""))
                                                && inputPart.substring(0, 3).equals(xorDecode(""))) {
                                    month = i;
                                    found = true;
                                    srcPos += 3;
                                    break;
                                }
                            }
                        }
                        else if (srcPos + 3 <= str.length()) {
                            Locale special = new Locale(xorDecode(""), xorDecode(""), "");
                            String inputPart = str.substring(srcPos, srcPos + 3).toLowerCase(localeValue);
                            if (nameLength >= 3 && inputPart.equals(name.substring(0, 3))) {
                                month = i;
                                found = true;
                                srcPos += 3;
                                break;
                            }
                            if (localeValue.toString().equals(Locale.CANADA_FRENCH.toString())
                                    || localeValue.toString().equals(special.toString())) {
                                if (name.equals(xorDecode("")) && inputPart.equals(xorDecode(""))
                                        || name.equals(xorDecode("")) && inputPart.equals(xorDecode(""))) {
                                    month = i;
                                    found = true;
                                    srcPos += 3;
                                    break;
                                }
                            }
                        }
                    }
                    // If no locale name matched, the short names are replaced with a fixed list
                    // and tried again. If that also fails, the month keeps its earlier value and
                    // no input is used.
                    if (!found) {
                        // retry with a fixed set of month abbreviations
                        String[] fallback = new String[13];
                        fallback[0] = xorDecode("");
                        fallback[1] = xorDecode("");
                        fallback[2] = xorDecode("");
                        fallback[3] = xorDecode("");
                        fallback[4] = xorDecode("");
                        fallback[5] = xorDecode("");
                        fallback[6] = xorDecode("");
                        fallback[7] = xorDecode("");
                        fallback[8] = xorDecode("");
                        fallback[9] = xorDecode("");
                        fallback[10] = xorDecode("");
                        fallback[11] = xorDecode("");
                        fallback[12] = "";
                        symbols.setShortMonths(fallback);
                        String[] fallbackMonths = symbols.getShortMonths();
                        for (int i = 0; i < fallbackMonths.length - 1; i++) {
                            int nameLength = fallbackMonths[i].length();
                            if (srcPos + nameLength <= str.length()) {
                                String inputPart = str.substring(srcPos, srcPos + nameLength).toLowerCase(localeValue);
                                if (inputPart.indexOf(fallbackMonths[i]) != -1) {
                                    month = i;
                                    srcPos += nameLength;
                                    break;
                                }
                            }
                        }
                    }
                }
                else
                    srcPos++;
                break;
            case '1':
            case '2':
            case '3':
            case '4':
            case '5':
                // After %F, a digit from 1 to 5 is the number of fraction digits. The fraction is
                // checked and its input consumed, but it does not change the returned Date.
                if (prevPrev == '%' && prev == 'F') {
                    // fraction of a second with the given number of digits
                    int digits = Character.getNumericValue(dateFormat.charAt(fmtPos));
                    if (srcPos + digits > str.length())
                        throw IfxProxy.getSQLException(-79803, EMPTY + str + EMPTY, conn);
                    if (!str.substring(srcPos, srcPos + 1).equals(""))
                        throw IfxProxy.getSQLException(-79803, EMPTY + str + EMPTY, conn);
                    srcPos++;
                    boolean found = false;
                    // Picks the widest window, up to the given number of digits, that still fits
                    // in the input. For example, two characters left with %F3 gives a window of
                    // two.
                    for (int n = digits; n >= 1; n--) {
                        if (srcPos + n <= str.length()) {
                            endPos = srcPos + n;
                            found = true;
                            break;
                        }
                    }
                    if (!found)
                        throw IfxProxy.getSQLException(-79803, EMPTY + str + EMPTY, conn);
                    StringTokenizer fractionTokens = new StringTokenizer(str.substring(srcPos, endPos), xorDecode(""));
                    if (fractionTokens.countTokens() < 1)
                        throw IfxProxy.getSQLException(-79808, EMPTY + str + EMPTY, conn);
                    String fraction = fractionTokens.nextToken();
                    int fractionLength = fraction.length();
                    // The fraction must be numeric and no longer than the stated width, or it
                    // fails with -79786.
                    if (!IfxProxy.isANum(conn, fraction) || fractionLength > digits)
                        throw IfxProxy.getSQLException(-79786, str, conn);
                    fraction = new StringBuffer().append(fraction)
                            .append(xorDecode("").substring(0, 9 - fractionLength)).toString();
                    IfxProxy.stringToInt(conn, fraction);
                    srcPos += fractionLength;
                }
                else
                    srcPos++;
                break;
            // After %F, the widths 0 and 6 to 9 are rejected with -79803. Outside %F these digits
            // are literals that each consume one character.
            case '0':
            case '6':
            case '7':
            case '8':
            case '9':
                if (prevPrev == '%' && prev == 'F')
                    throw IfxProxy.getSQLException(-79803, EMPTY + str + EMPTY, conn);
                srcPos++;
                break;
            // These directives need time fields that a Date cannot hold, so after % they fail with
            // -79829. As literals they consume one character.
            case 'H':
            case 'I':
            case 'X':
            case 'F':
            case 'M':
            case 'R':
            case 'S':
            case 'T':
            case 'c':
            case 'p':
            case 'r':
                // time directives are not supported in a date
                if (prev == '%')
                    throw IfxProxy.getSQLException(conn, -79829, EMPTY + dateFormat + EMPTY, localeValue);
                srcPos++;
                break;
            // %B matches full month names in the locale, ignoring case. On failure it retries with
            // a fixed list, as %b does.
            case 'B':
                if (prev == '%') {
                    // full month name
                    boolean found = false;
                    String[] monthNames = symbols.getMonths();
                    for (int i = 0; i < monthNames.length - 1; i++) {
                        int nameLength = monthNames[i].length();
                        if (srcPos + nameLength <= str.length()) {
                            String inputPart = str.substring(srcPos, srcPos + nameLength).toLowerCase(localeValue);
                            if (inputPart.indexOf(monthNames[i].toLowerCase(localeValue)) != -1) {
                                month = i;
                                found = true;
                                srcPos += nameLength;
                                break;
                            }
                        }
                    }
                    // If both the locale names and the fixed list fail, the month keeps its
                    // earlier value and no input is used.
                    if (!found) {
                        // retry with a fixed set of month names
                        String[] fallback = new String[13];
                        fallback[0] = xorDecode("");
                        fallback[1] = xorDecode("");
                        fallback[2] = xorDecode("");
                        fallback[3] = xorDecode("");
                        fallback[4] = xorDecode("");
                        fallback[5] = xorDecode("");
                        fallback[6] = xorDecode("");
                        fallback[7] = xorDecode("");
                        fallback[8] = xorDecode("");
                        fallback[9] = xorDecode("");
                        fallback[10] = xorDecode("");
                        fallback[11] = xorDecode("");
                        fallback[12] = "";
                        symbols.setMonths(fallback);
                        String[] fallbackMonths = symbols.getMonths();
                        for (int i = 0; i < fallbackMonths.length - 1; i++) {
                            int nameLength = fallbackMonths[i].length();
                            if (srcPos + nameLength <= str.length()) {
                                String inputPart = str.substring(srcPos, srcPos + nameLength).toLowerCase(localeValue);
                                if (inputPart.indexOf(fallbackMonths[i]) != -1) {
                                    month = i;
                                    srcPos += nameLength;
                                    break;
                                }
                            }
                        }
                    }
                }
                else
                    srcPos++;
                break;
            case 'C':
                // %C skips a two-character century without reading it. %EC needs at least three
                // characters, then moves past the next space or fails with -79805.
                if (prev == '%')
                    srcPos += 2;
                else if (prevPrev == '%' && prev == 'E') {
                    if (srcPos + 3 > str.length())
                        throw IfxProxy.getSQLException(-79803, EMPTY + str + EMPTY, conn);
                    endPos = str.indexOf(' ', srcPos + 3);
                    if (endPos == -1)
                        throw IfxProxy.getSQLException(-79805, EMPTY + str + EMPTY, conn);
                    srcPos = endPos + 1;
                }
                else
                    srcPos++;
                break;
            // %d skips leading whitespace, then reads one digit, or two if a second digit follows.
            // So " 7/" gives 7 and "17" gives 17, and text that is not a number fails with -91004.
            case 'd':
                if (prev == '%') {
                    while (srcPos < str.length() && Character.isWhitespace(str.charAt(srcPos)))
                        srcPos++;
                    if (srcPos + 1 > str.length())
                        throw IfxProxy.getSQLException(-79803, EMPTY + str + EMPTY, conn);
                    int digits = 1;
                    if (srcPos + 1 < str.length() && Character.isDigit(str.charAt(srcPos + 1)))
                        digits++;
                    String dayStr = str.substring(srcPos, srcPos + digits);
                    try {
                        day = Integer.parseInt(dayStr);
                    }
                    catch (NumberFormatException ne) {
                        throw UnloadErrorCodes.newException(-91004, dateFormat, str, dayStr);
                    }
                    srcPos += digits;
                }
                else
                    srcPos++;
                break;
            case 'D':
                if (prev == '%') {
                    // month, day and year
                    if (srcPos + 8 <= str.length())
                        endPos = srcPos + 8;
                    else if (srcPos + 7 <= str.length())
                        endPos = srcPos + 7;
                    else if (srcPos + 6 <= str.length())
                        endPos = srcPos + 6;
                    else
                        throw IfxProxy.getSQLException(-79803, EMPTY + str + EMPTY, conn);
                    // %D reads month, day and year from a window of up to eight characters, which
                    // must split into at least three tokens or the text fails with -79808.
                    StringTokenizer st = new StringTokenizer(str.substring(srcPos, endPos), xorDecode(""));
                    if (st.countTokens() < 3)
                        throw IfxProxy.getSQLException(-79808, EMPTY + str + EMPTY, conn);
                    int consumed = 0;
                    String field = st.nextToken();
                    try {
                        month = Integer.parseInt(field) - 1;
                    }
                    catch (NumberFormatException ne) {
                        throw UnloadErrorCodes.newException(-91003, dateFormat, str, field);
                    }
                    consumed += field.length();
                    String dayField = st.nextToken();
                    try {
                        day = Integer.parseInt(dayField);
                    }
                    catch (NumberFormatException ne) {
                        throw UnloadErrorCodes.newException(-91004, dateFormat, str, dayField);
                    }
                    consumed += dayField.length();
                    field = st.nextToken();
                    try {
                        year = Integer.parseInt(field);
                    }
                    catch (NumberFormatException ne) {
                        throw UnloadErrorCodes.newException(-91005, dateFormat, str, field);
                    }
                    if (field.length() < 3)
                        twoDigitYear = true;
                    consumed += field.length();
                    // The two separators are counted as two characters. For example, "12/25/99"
                    // consumes 2+2+2+2 = 8 characters, and its two-character year is marked for
                    // century resolution.
                    srcPos = srcPos + consumed + 2;
                }
                else
                    srcPos++;
                break;
            case 'e':
                if (prev == '%') {
                    String dayStr;
                    // When the input character before the cursor is a space, a one-digit day is
                    // read. Otherwise two characters are read, so " 5" gives 5 and "15" gives 15.
                    if (srcPos != 0 && str.charAt(srcPos - 1) == ' ') {
                        if (srcPos + 1 > str.length())
                            throw IfxProxy.getSQLException(-79803, EMPTY + str + EMPTY, conn);
                        dayStr = str.substring(srcPos, srcPos + 1);
                        srcPos++;
                    }
                    else {
                        if (srcPos + 2 > str.length())
                            throw IfxProxy.getSQLException(-79803, EMPTY + str + EMPTY, conn);
                        dayStr = str.substring(srcPos, srcPos + 2);
                        srcPos += 2;
                    }
                    try {
                        day = Integer.parseInt(dayStr);
                    }
                    catch (NumberFormatException ne) {
                        throw UnloadErrorCodes.newException(-91004, dateFormat, str, dayStr);
                    }
                }
                else
                    srcPos++;
                break;
            // After %, the E and i modifiers consume nothing and wait for the next letter. As
            // literals they consume one character.
            case 'i':
            case 'E':
                // modifiers consume no input
                if (prev != '%')
                    srcPos++;
                break;
            // %y and %iy read two digits. At the end of the format, or before a character outside
            // a fixed set, up to two more adjacent digits are read. So "%y" at the end of the
            // format reads "2150" as 2150 and does not mark it as a two-digit year.
            case 'y':
                if (prev == '%' || prevPrev == '%' && prev == 'i') {
                    if (srcPos + 2 > str.length())
                        throw IfxProxy.getSQLException(-79803, EMPTY + str + EMPTY, conn);
                    int digits = 2;
                    if (fmtPos + 1 >= dateFormat.length()
                            || xorDecode("").indexOf(dateFormat.charAt(fmtPos + 1)) == -1) {
                        if (srcPos + 2 < str.length() && Character.isDigit(str.charAt(srcPos + 2))) {
                            digits++;
                            if (srcPos + 3 < str.length() && Character.isDigit(str.charAt(srcPos + 3)))
                                digits++;
                        }
                    }
                    String yearStr = str.substring(srcPos, srcPos + digits);
                    try {
                        year = Integer.parseInt(yearStr);
                    }
                    catch (NumberFormatException ne) {
                        throw UnloadErrorCodes.newException(-91005, dateFormat, str, yearStr);
                    }
                    twoDigitYear = digits < 3;
                    srcPos += digits;
                }
                else if (prevPrev == '%' && prev == 'E') {
                    if (srcPos + 3 > str.length())
                        throw IfxProxy.getSQLException(-79803, EMPTY + str + EMPTY, conn);
                    String yearStr = str.substring(srcPos, srcPos + 2);
                    try {
                        year = Integer.parseInt(yearStr);
                    }
                    catch (NumberFormatException ne) {
                        throw UnloadErrorCodes.newException(-91005, dateFormat, str, yearStr);
                    }
                    twoDigitYear = true;
                    endPos = str.indexOf(' ', srcPos + 3);
                    if (endPos == -1)
                        throw IfxProxy.getSQLException(-79805, EMPTY + str + EMPTY, conn);
                    srcPos = endPos + 1;
                }
                else
                    srcPos++;
                break;
            // %Y and %iY read exactly four characters. %EY reads four as well, then moves past the
            // next space that comes at least five characters on.
            case 'Y':
                if (prev == '%' || prevPrev == '%' && prev == 'i') {
                    if (srcPos + 4 > str.length())
                        throw IfxProxy.getSQLException(-79803, EMPTY + str + EMPTY, conn);
                    String yearStr = str.substring(srcPos, srcPos + 4);
                    try {
                        year = Integer.parseInt(yearStr);
                    }
                    catch (NumberFormatException ne) {
                        throw UnloadErrorCodes.newException(-91005, dateFormat, str, yearStr);
                    }
                    srcPos += 4;
                }
                else if (prevPrev == '%' && prev == 'E') {
                    if (srcPos + 5 > str.length())
                        throw IfxProxy.getSQLException(-79803, EMPTY + str + EMPTY, conn);
                    String yearStr = str.substring(srcPos, srcPos + 4);
                    try {
                        year = Integer.parseInt(yearStr);
                    }
                    catch (NumberFormatException ne) {
                        throw UnloadErrorCodes.newException(-91005, dateFormat, str, yearStr);
                    }
                    endPos = str.indexOf(' ', srcPos + 5);
                    if (endPos == -1)
                        throw IfxProxy.getSQLException(-79805, EMPTY + str + EMPTY, conn);
                    srcPos = endPos + 1;
                }
                else
                    srcPos++;
                break;
            // %m is read the same way as %d, with one or two digits after optional whitespace. The
            // value is stored 0-based, and text that is not a number fails with -79807.
            case 'm':
                if (prev == '%') {
                    while (srcPos < str.length() && Character.isWhitespace(str.charAt(srcPos)))
                        srcPos++;
                    if (srcPos + 1 > str.length())
                        throw IfxProxy.getSQLException(-79803, EMPTY + str + EMPTY, conn);
                    int digits = 1;
                    if (srcPos + 1 < str.length() && Character.isDigit(str.charAt(srcPos + 1)))
                        digits++;
                    String monthStr = str.substring(srcPos, srcPos + digits);
                    try {
                        month = Integer.parseInt(monthStr) - 1;
                    }
                    catch (NumberFormatException ne) {
                        throw IfxProxy.getSQLException(-79807, EMPTY + str + EMPTY, conn);
                    }
                    srcPos += digits;
                }
                else
                    srcPos++;
                break;
            // %x and %Ex read three fields in the field order of the locale's short date format,
            // found by getLocaleDateParts.
            case 'x':
                if (prev == '%' || prevPrev == '%' && prev == 'E') {
                    // the locale's short date representation
                    String[] dateParts = getLocaleDateParts(localeValue, false);
                    String partsString = joinTokens(dateParts, "");
                    // The window is the widest of 10 down to 6 characters that fits, so a short
                    // date of up to ten characters falls inside one window.
                    if (srcPos + 10 <= str.length())
                        endPos = srcPos + 10;
                    else if (srcPos + 9 <= str.length())
                        endPos = srcPos + 9;
                    else if (srcPos + 8 <= str.length())
                        endPos = srcPos + 8;
                    else if (srcPos + 7 <= str.length())
                        endPos = srcPos + 7;
                    else if (srcPos + 6 <= str.length())
                        endPos = srcPos + 6;
                    else
                        throw IfxProxy.getSQLException(-79803, EMPTY + str + EMPTY, conn);
                    StringTokenizer st = new StringTokenizer(str.substring(srcPos, endPos), xorDecode(""));
                    if (st.countTokens() < 3)
                        throw IfxProxy.getSQLException(-79809, EMPTY + str + EMPTY, conn);
                    int consumed = 0;
                    // Fields are labelled by position. A slot whose label has the year marker sets
                    // the year, one with the month marker sets the month, and any other slot sets
                    // the day.
                    for (int i = 0; i < dateParts.length; i++) {
                        String field = st.nextToken();
                        consumed += field.length();
                        if (dateParts[i].indexOf(xorDecode("")) != -1) {
                            try {
                                year = Integer.parseInt(field);
                            }
                            catch (NumberFormatException ne) {
                                throw UnloadErrorCodes.newException(-91014, partsString, str, field);
                            }
                            if (field.length() < 3)
                                twoDigitYear = true;
                        }
                        else if (dateParts[i].indexOf(xorDecode("")) != -1) {
                            try {
                                month = Integer.parseInt(field) - 1;
                            }
                            catch (NumberFormatException ne) {
                                throw UnloadErrorCodes.newException(-91012, partsString, str, field);
                            }
                        }
                        else {
                            try {
                                day = Integer.parseInt(field);
                            }
                            catch (NumberFormatException ne) {
                                throw UnloadErrorCodes.newException(-91013, partsString, str, field);
                            }
                        }
                    }
                    // Two characters are added for the two separators. Plain %x then moves the
                    // cursor one past the end of the window, while %Ex moves it past the next
                    // space after the consumed fields.
                    consumed += 2;
                    if (prevPrev == '%' && prev == 'E') {
                        if (srcPos + consumed + 1 > str.length())
                            throw IfxProxy.getSQLException(-79803, EMPTY + str + EMPTY, conn);
                        endPos = str.indexOf(' ', srcPos + consumed + 1);
                        if (endPos == -1)
                            throw IfxProxy.getSQLException(-79805, EMPTY + str + EMPTY, conn);
                        srcPos = endPos + 1;
                    }
                    else
                        srcPos = endPos + 1;
                }
                else
                    srcPos++;
                break;
            // %Eg moves the cursor past the next space that comes at least three characters on.
            // Outside that form, g is a literal that consumes one character.
            case 'g':
                if (prevPrev == '%' && prev == 'E') {
                    if (srcPos + 3 > str.length())
                        throw IfxProxy.getSQLException(-79803, EMPTY + str + EMPTY, conn);
                    endPos = str.indexOf(' ', srcPos + 3);
                    if (endPos == -1)
                        throw IfxProxy.getSQLException(-79805, EMPTY + str + EMPTY, conn);
                    srcPos = endPos + 1;
                }
                else
                    srcPos++;
                break;
            // Any other format character is a literal and consumes exactly one input character
            // without checking that it matches.
            default:
                // a literal character of the format
                srcPos++;
                break;
            }
        }

        // only whitespace may follow the date
        while (srcPos < str.length()) {
            // Non-space input left after the format fails with -91007 and its 1-based position.
            if (!Character.isWhitespace(str.charAt(srcPos)))
                throw UnloadErrorCodes.newException(-91007, dateFormat, str, String.valueOf(srcPos + 1));
            srcPos++;
        }
        // The range check runs here because the directives store the month without checking it. A
        // parsed 13 is reported as 13.
        if (month < 0 || month > 11)
            throw UnloadErrorCodes.newException(-91003, dateFormat, str, Integer.toString(month + 1));

        // The day is checked against the real length of the parsed month in the parsed year, and a
        // day outside it fails with -91004.
        GregorianCalendar cal1 = new GregorianCalendar(year, month, 1);
        if (day < 1 || day > cal1.getActualMaximum(Calendar.DAY_OF_MONTH))
            throw UnloadErrorCodes.newException(-91004, dateFormat, str, Integer.toString(day));
        try {
            if (!isDate && !timeOnly) {
                if (year == -1 || month == -1 || day == -1 || hour == -1 || minute == -1 || second == -1)
                    throw IfxProxy.getSQLException(-79830, EMPTY + str + EMPTY, conn);
            }
            if (!isDate && timeOnly) {
                if (hour == -1 || minute == -1 || second == -1)
                    throw IfxProxy.getSQLException(-79830, EMPTY + str + EMPTY, conn);
            }
            // The century is added only after the range checks. Any exception from here on becomes
            // -79786 with the exception text.
            if (twoDigitYear)
                year += resolveCentury(conn, year, month + 1, day);
            GregorianCalendar cal = new GregorianCalendar(year, month, day);
            return new Date(cal.getTime().getTime());
        }
        catch (Exception ex) {
            throw IfxProxy.getSQLException(-79786, ex.toString(), conn);
        }
    }

    /**
     * Parse a date in the field order of the locale's short date format.
     */
    private static Date parseNumericDate(String str, Connection conn) throws SQLException {
        // The client locale selects the short date format whose field order decides which token is
        // the year, the month and the day.
        String ls = IfxProxy.getclLocale(conn);
        // The year defaults to the first year of the current century, for example 2100 when the
        // current year is 2150.
        int year = IfxProxy.getCurrentDateGC(conn).get(Calendar.YEAR) / 100 * 100;
        int month = 0;
        int day = (1);
        boolean twoDigitYear = false;

        Locale locale = null;

        locale = IfxProxy.getLocaleValue(conn, ls);

        StringTokenizer parser = new StringTokenizer(str, xorDecode(""));
        int patternElements = parser.countTokens();
        // The text must split into exactly three tokens. Two or four fail with -79802.
        if (patternElements != 3)
            throw IfxProxy.getSQLException(-79802, EMPTY + str + EMPTY, conn);

        // The labels pair each token position with a field. For example, a locale that writes day,
        // month, year makes the first token the day.
        String[] tokens = getLocaleDateParts(locale, false);
        String tokenString = joinTokens(tokens, "");

        for (int i = 0; i < tokens.length; i++) {
            String token = parser.nextToken();
            int k = tokens[i].indexOf(xorDecode(""));
            if (k != -1) {
                try {
                    year = Integer.parseInt(token.trim());
                }
                catch (NumberFormatException ne) {
                    throw UnloadErrorCodes.newException(-91014, tokenString, str, token);
                }
                // The length is measured before trimming, so " 7" counts as two characters and is
                // marked for century resolution.
                if (token.length() < 3)
                    twoDigitYear = true;
            }
            else {
                k = tokens[i].indexOf(xorDecode(""));
                if (k != -1) {
                    try {
                        month = Integer.parseInt(token.trim()) - 1;
                    }
                    catch (NumberFormatException ne) {
                        throw UnloadErrorCodes.newException(-91012, tokenString, str, token);
                    }
                }
                else {
                    try {
                        day = Integer.parseInt(token.trim());
                    }
                    catch (NumberFormatException ne) {
                        throw UnloadErrorCodes.newException(-91013, tokenString, str, token);
                    }
                }
            }
        }
        // The month and day checks report the offending value in 1-based form, using -91012 and
        // -91013.
        if (month < 0 || month > 11) {
            throw UnloadErrorCodes.newException(-91012, tokenString, str, Integer.toString(month + 1));
        }

        GregorianCalendar cal1 = new GregorianCalendar(year, month, 1);
        if (day < 1 || day > cal1.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            throw UnloadErrorCodes.newException(-91013, tokenString, str, Integer.toString(day));
        }
        try {
            // resolveCentury gets the 1-based month. Any failure while resolving the century or
            // building the date becomes -79786.
            if (twoDigitYear)
                year += resolveCentury(conn, year, month + 1, day);
            GregorianCalendar cal = new GregorianCalendar(year, month, day);
            java.sql.Date date = new Date(cal.getTime().getTime());
            return date;
        }
        catch (Exception ex) {
            throw IfxProxy.getSQLException(-79786, ex.toString(), conn);
        }
    }

    /**
     * XORs each character with one of five keys chosen by its position mod 5. Running it twice on
     * a string gives the original back, because XOR with the same key sequence reverses itself.
     */
    private static String xorDecode(String encoded) {
        char[] buf = encoded.toCharArray();
        int length = buf.length;
        int i = 0;
        // The length guard stops the do-while body from running on an empty array.
        if (length > 0) do {
            int key;
            switch (i % 5) {
            case 0:
                key = 76;
                break;
            case 1:
                key = 6;
                break;
            case 2:
                key = 86;
                break;
            case 3:
                key = 90;
                break;
            default:
                key = 14;
                break;
            }
            buf[i] = (char) (buf[i] ^ key);
            i++;
        } while (i < length);
        return new String(buf);
    }
}
