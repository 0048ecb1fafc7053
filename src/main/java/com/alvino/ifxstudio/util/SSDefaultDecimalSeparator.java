/*
 * Builds an SSDecimalFormat whose decimal separator follows the profile's DBMONEY parameter; a
 * null profile or a missing value gives '.'. The symbols come from Locale.ROOT, so the other
 * symbols do not change with the user's locale.
 */
package com.alvino.ifxstudio.util;

import java.text.DecimalFormatSymbols;
import java.util.Locale;

import com.alvino.global.SSDecimalFormat;
import com.alvino.ifxstudio.api.db.LoginProfile;

/**
 * The decimal format of a login's numbers: the decimal separator is ',' when the profile's
 * DBMONEY setting names it, else '.'; no grouping.
 */
public class SSDefaultDecimalSeparator {

    public static final String DBMONEY = "DBMONEY";

    private SSDefaultDecimalSeparator() {
    }

    public static SSDecimalFormat createDefaultDecimalFormat(LoginProfile profile) {
        String money = profile == null ? null : profile.getParameterValue(DBMONEY);
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.ROOT);
        // Any comma anywhere in the DBMONEY value selects ','; every other value selects '.'.
        symbols.setDecimalSeparator(money != null && money.indexOf(',') >= 0 ? ',' : '.');
        // One required integer digit and many optional fractional digits, with no grouping: 2.5
        // prints as 2.5 and 3 prints as 3.
        return new SSDecimalFormat("0.##########################", symbols);
    }
}
