/*
 * Two static helpers: a null check for a column's masking, and a combined list of tables and views
 * from one accessor.
 */
package com.alvino.datamasking;

import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Helpers of the masking of exported data and of the masking wizard. */
public class MaskingDataUtils {
  public static boolean isValueMasked(MaskingValue value) {
    // Any non-null masking counts as masked; nothing else is checked.
    return value != null;
  }

  /** The tables and views of the accessor's database, a lookup value's possible sources. */
  public static DatabaseObject[] generateDBObjectList(DatabaseAccessor accessor) throws SQLException {
    // Tables come first, then views, each in the accessor's order; if either call throws
    // SQLException, nothing is returned.
    List<DatabaseObject> list = new ArrayList<DatabaseObject>(Arrays.asList(accessor.getTables()));
    list.addAll(Arrays.asList(accessor.getViews()));
    return list.toArray(new DatabaseObject[0]);
  }
}
