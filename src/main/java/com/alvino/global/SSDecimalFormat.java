/*
 * Reports the decimal separator of the format's current symbols, read on each call, so a later
 * setDecimalFormatSymbols is reflected.
 */
package com.alvino.global;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * A decimal format that tells its decimal separator.
 */
public class SSDecimalFormat extends DecimalFormat {

    public SSDecimalFormat(String pattern, DecimalFormatSymbols symbols) {
        super(pattern, symbols);
    }

    public char getDecimalSeparator() {
        return getDecimalFormatSymbols().getDecimalSeparator();
    }
}
