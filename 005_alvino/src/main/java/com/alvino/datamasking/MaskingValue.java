/*
 * Produces the replacement value for one column in one of two modes, chosen by whether generator
 * settings were given. Without settings it acts as a lookup that loads the source column once and
 * returns random picks from it. With settings it keeps nulls, masks strings through Masking.mask
 * and generates other values by type through TestDataWizard.value. The property map configures the
 * lookup, and the loaded values stay cached for the object's lifetime.
 */
package com.alvino.datamasking;

import com.alvino.datamasking.model.Masking;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.util.ServerStudioUtils;
import com.alvino.testdatagen.wizard.TestDataWizard;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The masking of one column: gives the value written in place of the column's own. A lookup
 * masking value: the masked column (name, index) takes values drawn at random from another
 * table's column (property DBO: the table, COLUMN: its column).
 */
public class MaskingValue {
    public static final String DBO = "dbo";
    public static final String COLUMN = "column";
    public static final String PROFILE = "profile";
    public static final String DATABASE = "database";
    public static final String TABLE = "table";

    private final Map<String, Object> properties = new HashMap<String, Object>();
    private final String column;
    private final int columnIndex;
    /**
     * Null until the first nextValue call; after that the cached list is reused, so later changes
     * to the source table are not seen.
     */
    private List<Object> values;

    public MaskingValue(String column, int columnIndex) {
        this.column = column;
        this.columnIndex = columnIndex;
    }

    /** The masking of a column of the JDBC type, precision and scale by the generator settings. */
    public MaskingValue(String column, int columnIndex, int type, int precision, int scale, MaskingGeneratorDefaults defaults) {
        this(column, columnIndex);
        // Type, precision and scale are read only in settings mode.
        this.type = type;
        this.precision = precision;
        this.scale = scale;
        this.defaults = defaults;
    }

    private int type;
    private int precision;
    private int scale;
    private MaskingGeneratorDefaults defaults;

    public Object getProperty(String key) {
        return properties.get(key);
    }

    /**
     * Stores any value under any key; nothing here throws the declared exception.
     */
    public void setProperty(String key, Object value) throws MaskingValueException {
        properties.put(key, value);
    }

    public String getColumn() {
        return column;
    }

    public int getColumnIndex() {
        return columnIndex;
    }

    /**
     * Settings mode and the lookup call from getValueForRow both draw from this one Random per
     * column.
     */
    private final Random random = new Random();

    /** A lookup's next value; else null for null, the text masked, a value of the settings' ranges. */
    public Object getValueForRow(RowValues row) throws MaskingValueException, IOException, SQLException {
        // Without settings the row is not read at all.
        if (defaults == null) {
            return nextValue(random);
        }
        Object value = row.getValue(columnIndex);
        if (value == null) {
            return null;
        }
        if (value instanceof String) {
            return Masking.mask((String) value, random);
        }
        // A value that is neither null nor a string is replaced by a freshly generated one; the
        // original value is not used.
        return TestDataWizard.value(type, precision, scale, false, 0, 0, defaults, random);
    }

    /** A value of the source column, read once; null when the source has no rows. */
    public Object nextValue(Random random) throws SQLException {
        if (values == null) {
            // DBO must hold a DatabaseObject; COLUMN is placed into the query text as given.
            DatabaseObject source = (DatabaseObject) getProperty(DBO);
            // values is assigned before the query, so if reading fails the exception propagates
            // and later calls do not reload; they pick from whatever was read.
            values = new ArrayList<Object>();
            Statement st = source.getAccessor().getConnection().createStatement();
            try {
                ResultSet rs = st.executeQuery("SELECT " + getProperty(COLUMN) + " FROM " + ServerStudioUtils.quotedNames(source));
                while (rs.next()) {
                    values.add(rs.getObject(1));
                }
            } finally {
                st.close();
            }
        }
        // Example: with 4 loaded values, nextInt(4) yields 0 to 3 with equal chance; a value
        // repeated in the source is picked more often.
        return values.isEmpty() ? null : values.get(random.nextInt(values.size()));
    }
}
