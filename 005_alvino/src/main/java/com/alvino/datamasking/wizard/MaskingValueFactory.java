/*
 * The one place where the wizard builds a masking value from a column name and a 1-based index, or
 * -1 where no column position applies.
 */
package com.alvino.datamasking.wizard;

import com.alvino.datamasking.MaskingValue;

/** Makes the masking values of the wizard. */
public class MaskingValueFactory {
    public static MaskingValue createValue(String column, int columnIndex) {
        return new MaskingValue(column, columnIndex);
    }
}
