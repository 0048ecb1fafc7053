/*
 * Turns a catalog type code and encoded length into SQL type text. getGenericTypeName takes the
 * name from the extended-type name, from a few high codes, or from the NAMES table indexed by
 * code. getTypeDefinition appends the length, precision and scale, or the qualifier decoded from
 * the length. An extended type with a name is printed by name alone, with no length.
 * isQuotesExpected tells IfxTableMetaData whether a default literal keeps its whole text.
 */
package com.alvino.ifxstudio.informix.tableeditor;

import com.alvino.ifxstudio.api.tableeditor.DataType;

/**
 * A column type read from the catalog: the type code (coltype without the NOT NULL flag
 * 0x100) and the encoded length (collength), or the name of an extended type.
 */
public class IfxDataType implements DataType {

    /**
     * Indexed directly by type codes 0 to 23; a code outside this range that getGenericTypeName
     * does not handle gives UNKNOWN.
     */
    private static final String[] NAMES = {"CHAR", "SMALLINT", "INTEGER", "FLOAT", "SMALLFLOAT", "DECIMAL",
            "SERIAL", "DATE", "MONEY", "NULL", "DATETIME", "BYTE", "TEXT", "VARCHAR", "INTERVAL", "NCHAR",
            "NVARCHAR", "INT8", "SERIAL8", "SET", "MULTISET", "LIST", "ROW", "COLLECTION"};

    /**
     * Indexed by a qualifier's unit nibble; unit values above 10 are printed as FRACTION instead.
     */
    private static final String[] UNITS = {"YEAR", "", "MONTH", "", "DAY", "", "HOUR", "", "MINUTE", "", "SECOND"};

    private final int code;
    private final int length;
    private final String name;
    private final boolean distinct;

    public IfxDataType(int code, int length) {
        this(code, length, null, false);
    }

    /** An extended type (opaque, distinct, row or collection) of the given name. */
    public IfxDataType(int code, int length, String name, boolean distinct) {
        this.code = code;
        this.length = length;
        this.name = name;
        this.distinct = distinct;
    }

    public int getGenericTypeCode() {
        return code;
    }

    public String getGenericTypeName() {
        if (name != null) {
            return name;
        }
        switch (code) {
            case 40:
            case 43:
                return "LVARCHAR";
            case 45:
                return "BOOLEAN";
            case 52:
                return "BIGINT";
            case 53:
                return "BIGSERIAL";
            default:
                return code >= 0 && code < NAMES.length ? NAMES[code] : "UNKNOWN";
        }
    }

    public String getTypeDefinition() {
        String type = getGenericTypeName();
        if (name != null) {
            return type;
        }
        switch (code) {
            case 0:
            case 15:
            case 40:
            case 43:
                return type + "(" + length + ")";
            case 13:
            case 16: {
                // Maximum length in the low byte, minimum in the next one: length 2580 (0x0A14)
                // gives VARCHAR(20,10), and a zero minimum is left out.
                int min = length >> 8;
                return type + "(" + (length & 0xFF) + (min > 0 ? "," + min : "") + ")";
            }
            case 5:
            case 8: {
                // Precision in the high byte, scale in the low one: 2562 (0x0A02) gives
                // DECIMAL(10,2), while a scale byte of 0xFF prints the precision only.
                int scale = length & 0xFF;
                return type + "(" + (length >> 8) + (scale != 0xFF ? "," + scale : "") + ")";
            }
            case 10:
            case 14:
                return type + " " + qualifier(length, code == 14);
            default:
                return type;
        }
    }

    public int getLength() {
        return length;
    }

    public boolean isDistinct() {
        return distinct;
    }

    public boolean isComplex() {
        // Codes 19 to 22 are SET, MULTISET, LIST and ROW in NAMES.
        return code >= 19 && code <= 22;
    }

    public String getFieldName() {
        return getTypeDefinition();
    }

    public boolean isQuotesExpected() {
        switch (code) {
            case 0:
            case 7:
            case 13:
            case 15:
            case 16:
            case 40:
            case 43:
                return true;
            default:
                return false;
        }
    }

    /**
     * The qualifier of a DATETIME or INTERVAL of this encoded length (digits, first and last
     * unit), e.g. YEAR TO SECOND, DAY(3) TO FRACTION(3).
     */
    public static String qualifier(int encodedLength, boolean interval) {
        int digits = encodedLength >> 8;
        int first = (encodedLength >> 4) & 0xF;
        int last = encodedLength & 0xF;
        StringBuffer sb = new StringBuffer(unit(first, false));
        // The digits cover the whole value, so the leading unit gets whatever the later units
        // don't use: for DAY TO FRACTION(3), first is 4, last is 13 and digits is 12, giving 12 -
        // 9 = 3.
        int precision = digits - (last - first);
        // Only an INTERVAL prints a leading precision, and only when it differs from 4 for YEAR or
        // 2 for the other units; a leading FRACTION never gets one.
        if (interval && precision != (first == 0 ? 4 : 2) && first <= 10) {
            sb.append('(').append(precision).append(')');
        }
        return sb.append(" TO ").append(unit(last, true)).toString();
    }

    private static String unit(int unit, boolean last) {
        // For units 11 to 15, the unit minus 10 is the digit count, and only the last unit prints
        // it.
        if (unit > 10) {
            return last ? "FRACTION(" + (unit - 10) + ")" : "FRACTION";
        }
        return UNITS[unit];
    }
}
