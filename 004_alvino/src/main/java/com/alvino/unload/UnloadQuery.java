package com.alvino.unload;

import com.alvino.ifxstudio.api.db.DatabaseAccessor;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class UnloadQuery {
  private static final String query = "".intern();
  public UnloadQuery() {
  }

  public static int queryValue(DatabaseAccessor da, int code) throws SQLException {
    if (code != 0) {
      ResultSet rs = null;
      PreparedStatement ps = null;
      try {
        int result;

        int propertyLevel;
loop:
        while (true) {
          int i0 = toSqlCode(code);
          if (i0 != -1) {
            return i0;
          }
          if (ps == null) {
            da.switchDatabase(da.getDatabase());
            ps = da.getConnection().prepareStatement(query);
          }
          ps.setInt(1, code);
          rs = ps.executeQuery();
          while (true) {
            if (rs.next()) {
              propertyLevel = rs.getInt(1);
              code = rs.getInt(2);
              result = firstChar(rs.getString(3));
              // a 'D' row refers on to another code, which is looked up instead
              if (result == 'D') {
                if (code != 0) {
                  continue loop;
                }
              }
              return propertyLevel;
            } else
              return -1;
          }
        }
      }
      finally {
        if (rs != null)
          rs.close();
        if (ps != null)
          ps.close();
      }
    }
    return -1;
  }

  public static final int toSqlCode(int ifxThrowableLevel) {
    switch (ifxThrowableLevel) {
      case 1:
        return '+';
      case 5:
        return '-';
      case 10:
        return 'f';
      case 11:
        return 'e';
      default:
        return -1;
    }
  }

  public static final SQLException createException(int errorCode, String s) {
    String sqlstate = "";
    return new SQLException(s, sqlstate, errorCode);
  }

  public static final char firstChar(String s) {
    return s == null || s.length() < 1 ? '\u0000' : s.charAt(0);
  }
}
