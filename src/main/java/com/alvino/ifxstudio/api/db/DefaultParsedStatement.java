/*
 * A statement held as text that also carries what handling it produces: a status, the processor
 * used, its PreparedStatement and free properties by key. getKeyword gives the leading word of the
 * SQL, upper-cased.
 */
package com.alvino.ifxstudio.api.db;

import java.sql.PreparedStatement;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A statement given as text.
 */
public class DefaultParsedStatement implements ParsedStatement {

    private final String text;
    private final Map<Object, Object> properties = new HashMap<Object, Object>();
    private String status;
    private SQLProcessor processor;
    private PreparedStatement preparedStatement;

    public DefaultParsedStatement(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public String getKeyword() {
        // A null text gives an empty keyword instead of throwing.
        String trimmed = text == null ? "" : text.trim();
        int end = 0;
        // Only letters count, so "  select * from t" gives "SELECT", "(select 1)" gives "" and
        // "drop_x" gives "DROP".
        while (end < trimmed.length() && Character.isLetter(trimmed.charAt(end))) {
            end++;
        }
        // Locale.ROOT keeps the upper-casing the same whatever the default locale is.
        return trimmed.substring(0, end).toUpperCase(Locale.ROOT);
    }

    public Object getProperty(Object key) {
        return properties.get(key);
    }

    public void putProperty(Object key, Object value) {
        properties.put(key, value);
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public SQLProcessor getSQLProcessor() {
        return processor;
    }

    public void setSQLProcessor(SQLProcessor processor) {
        this.processor = processor;
    }

    public PreparedStatement getPreparedStatement() {
        return preparedStatement;
    }

    public void setPreparedStatement(PreparedStatement statement) {
        this.preparedStatement = statement;
    }

    public String toString() {
        return text;
    }
}
