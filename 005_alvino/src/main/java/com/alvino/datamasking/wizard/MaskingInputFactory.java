/*
 * Builds settings fields on a plain text field, reading the text by kind through parse, and trims
 * the text before checking or parsing it. validate throws when non-empty text does not parse,
 * while getValue swallows the same failure and returns null. Callers must therefore validate first
 * to tell bad text from empty text.
 */
package com.alvino.datamasking.wizard;

import com.alvino.datamasking.model.MaskingInput;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;

import java.sql.Date;
import java.sql.Timestamp;

import javax.swing.JComponent;
import javax.swing.JTextField;

/** Settings fields by kind: 1 integer, 2 decimal, 3 date (yyyy-mm-dd), 4 timestamp, others text. */
class MaskingInputFactory {

    static MaskingInput create(final int kind) {
        return new MaskingInput() {
            final JTextField field = new JTextField();

            public JComponent getComponent() {
                return field;
            }

            public void validate() throws Exception {
                if (field.getText().trim().length() > 0) {
                    parse(kind, field.getText().trim());
                }
            }

            /** The value of the text; null when it is empty or not of the kind. */
            public Object getValue() {
                try {
                    return field.getText().trim().length() == 0 ? null : parse(kind, field.getText().trim());
                } catch (IllegalArgumentException e) {
                    return null;
                }
            }

            public void setValue(Object value) {
                field.setText(value == null ? "" : String.valueOf(value));
            }

            public String getText() {
                return field.getText();
            }

            public void setText(String text) {
                field.setText(text);
            }

            // Text fields need no database, so the accessor is ignored.
            public void setDatabaseAccessor(DatabaseAccessor accessor) {
            }
        };
    }

    /**
     * Example: kind 1 with "42" gives Integer 42, kind 2 with "1.5" gives Double 1.5, and kind 1
     * with "1.5" throws NumberFormatException.
     */
    static Object parse(int kind, String text) {
        switch (kind) {
            case 1:
                return Integer.valueOf(text);
            case 2:
                return Double.valueOf(text);
            case 3:
                // Date.valueOf expects yyyy-[m]m-[d]d; Timestamp.valueOf expects yyyy-[m]m-[d]d
                // hh:mm:ss with an optional fraction.
                return Date.valueOf(text);
            case 4:
                return Timestamp.valueOf(text);
            default:
                return text;
        }
    }
}
