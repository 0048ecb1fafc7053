/*
 * Carries one SQL statement from parsing to execution: the processor that claims it and the
 * prepared JDBC statement are stored on it, along with a status text and free-form properties.
 */
package com.alvino.ifxstudio.api.db;

import java.sql.PreparedStatement;

/**
 * One SQL statement: its text and first keyword, the processor that claimed it, its JDBC
 * statement once prepared, a status text and properties.
 */
public interface ParsedStatement {

    String getText();

    /** The first word of the text, in upper case. */
    String getKeyword();

    Object getProperty(Object key);

    void putProperty(Object key, Object value);

    String getStatus();

    void setStatus(String status);

    SQLProcessor getSQLProcessor();

    void setSQLProcessor(SQLProcessor processor);

    PreparedStatement getPreparedStatement();

    void setPreparedStatement(PreparedStatement statement);
}
