/*
 * Turns a column type written as text into the IfxDataType fields the table editor works with, and
 * keeps the text for getTypeDefinition. The code is found by comparing the upper-cased first word
 * with the generic name of each candidate code. The length comes from the numbers in parentheses,
 * encoded according to that code.
 */
package com.alvino.ifxstudio.informix;

import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.informix.tableeditor.IfxDataType;

/**
 * A column type given as SQL text, e.g. CHAR(20) or DECIMAL(8,2): the type code comes from
 * the first word (a word that is no built-in type names an extended type), the length from
 * the numbers in parentheses; the definition is the text itself.
 */
public class InformixType extends IfxDataType {

    /**
     * The candidate codes, tried in this order; a word that matches none of them gives code -1.
     */
    private static final int[] CODES = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22,
            40, 45, 52, 53 };

    private final String definition;

    public InformixType(DatabaseAccessor accessor, String typeName) {
        // Code -1 passes the first word on as the extended type name, while a known type passes
        // null. code and length each parse the text again.
        super(code(typeName), length(typeName), code(typeName) < 0 ? word(typeName) : null, false);
        this.definition = typeName.trim();
    }

    private static String word(String typeName) {
        // The word ends at the first blank or '(': "decimal(8,2)" gives "DECIMAL", and "CHAR (20)"
        // gives "CHAR".
        return typeName.trim().split("[\\s(]", 2)[0].toUpperCase();
    }

    private static int code(String typeName) {
        String word = word(typeName);
        for (int code : CODES) {
            if (new IfxDataType(code, 0).getGenericTypeName().equals(word)) {
                return code;
            }
        }
        return -1;
    }

    /** The encoded length: DECIMAL and MONEY precision * 256 + scale (255 when none), VARCHAR max + min * 256. */
    private static int length(String typeName) {
        int open = typeName.indexOf('(');
        if (open < 0) {
            return 0;
        }
        String[] numbers = typeName.substring(open + 1, typeName.indexOf(')', open)).split(",");
        // A part that is not a number throws NumberFormatException out of the constructor.
        int first = Integer.parseInt(numbers[0].trim());
        int second = numbers.length > 1 ? Integer.parseInt(numbers[1].trim()) : -1;
        switch (code(typeName)) {
            case 5:
            case 8:
                // For code 5 with "(8,2)": 8 * 256 + 2 = 2050. With "(8)" the missing scale
                // becomes 255, giving 2303.
                return first * 256 + (second < 0 ? 255 : second);
            case 13:
            case 16:
                // For codes 13 and 16, "(100,10)" gives 100 + 10 * 256 = 2660, and "(100)" gives
                // 100 because a missing second number counts as 0.
                return first + Math.max(second, 0) * 256;
            default:
                return first;
        }
    }

    public String getTypeDefinition() {
        return definition;
    }
}
