/*
 * Lets other code change how matching objects are presented: matchObject decides which objects it
 * applies to, and getDocumentClass gives a class for a code.
 */
package com.alvino.ifxstudio.api.db;

import java.sql.SQLException;

/**
 * Changes the syntax (stored text) of the database objects it matches: getSyntax gets the
 * text made so far and returns the text to show.
 */
public interface DatabaseObjectExtension {

    boolean matchObject(DatabaseObject object);

    String getSyntax(DatabaseObject object, String text, int type, int templateId) throws SQLException;

    Class getDocumentClass(int code);
}
