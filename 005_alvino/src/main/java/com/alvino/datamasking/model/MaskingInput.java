/*
 * Sets out what a generator settings field must do: validate checks the text before its value is
 * taken, and the wizard package's factory supplies implementations on plain text fields.
 */
package com.alvino.datamasking.model;

import com.alvino.ifxstudio.api.db.DatabaseAccessor;

import javax.swing.JComponent;

/** A field of the generator's settings whose text is read as a value of its kind. */
public interface MaskingInput {
    JComponent getComponent();

    /** Throws when the text is not a value of the field's kind. */
    void validate() throws Exception;

    Object getValue();

    void setValue(Object value);

    String getText();

    void setText(String text);

    void setDatabaseAccessor(DatabaseAccessor accessor);
}
