/*
 * Turns type codes into resolved codes using a fixed table and, for codes the table lacks, a query
 * run over a DatabaseAccessor connection. queryValue tries mapCode first, then looks the code up
 * and follows rows whose kind begins with 'D' until mapCode or a non-'D' row gives an answer. It
 * reads the kind through firstChar. createSqlException builds SQLExceptions that carry a vendor
 * code.
 */
package com.alvino.unload;

import com.alvino.ifxstudio.api.db.DatabaseAccessor;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class UnloadHelper
{
  // Resolves a type code, following rows whose kind starts with 'D' to the code they reference.
  public static int queryValue(DatabaseAccessor accessor, int oracleTypeCode)
    throws SQLException
  {
    // When ExportFlags.mode is true the code comes back unchanged with no lookup; a code of 0
    // yields -1 without any query.
    boolean bool = ExportFlags.mode;
    int result = oracleTypeCode;
    if (!bool)
    {
      if (result != 0)
      {
        ResultSet resultSet = null;
        PreparedStatement statement = null;
        try
        {
          typeChain:
          for (;;)
          {
            // The table is checked on every pass, so a chain ends as soon as it reaches a known
            // code; code 5 returns 45 at once.
            int mappedType = mapCode(oracleTypeCode);
            if (mappedType != -1) {
              return mappedType;
            }
            PreparedStatement current = statement;
            if (!bool)
            {
              // The statement is prepared only once, after switching the accessor to its current
              // database, and later passes reuse it with a new parameter.
              if (current == null)
              {
                accessor.switchDatabase(accessor.getDatabase());
                statement = accessor.getConnection()
                  .prepareStatement(decodeText(""));
              }
              statement.setInt(1, oracleTypeCode);
              current = statement;
            }
            resultSet = current.executeQuery();
            int found;
            do
            {
              int row = resultSet.next() ? 1 : 0;
              if (!bool)
              {
                // No row for the code means it cannot be resolved, which is reported as -1.
                if (row == 0) {
                  return -1;
                }
                row = resultSet.getInt(1);
              }
              int id = row;
              oracleTypeCode = resultSet.getInt(2);
              int firstChar = firstChar(resultSet.getString(3));
              if (!bool)
              {
                // A row (300, 1, "D…") sends the loop round again with code 1, which mapCode turns
                // into 43, while a row (300, 1, "X") returns 300. A 'D' row whose second column is
                // 0 also returns its id.
                if ((firstChar == 'D') && (oracleTypeCode != 0)) {
                  continue typeChain;
                }
                firstChar = id;
              }
              found = firstChar;
            } while (bool);
            return found;
          }
        }
        finally
        {
          // The null checks cover a failure that happens before the statement or result set
          // exists.
          if (!bool)
          {
            if (resultSet != null) {
              resultSet.close();
            }
          }
          else
          {
            resultSet.close();
          }
          if (!bool)
          {
            if (statement != null) {
              statement.close();
            }
          }
          else
          {
            statement.close();
          }
        }
      }
      result = -1;
    }
    return result;
  }


  /**
   * Returns -1 for codes outside the table, which queryValue takes as the cue to query the
   * database.
   */
  public static final int mapCode(int oracleTypeCode)
  {
    switch (oracleTypeCode)
    {
    case 1:
      return 43;
    case 5:
      return 45;
    case 10:
      return 102;
    case 11:
      return 101;
    default:
      return -1;
    }
  }


  public static final SQLException createSqlException(int oracleErrorCode, String message)
  {
    return new SQLException(message, "", oracleErrorCode);
  }


  /**
   * Returns '\0' for null or empty text, so a missing kind never equals 'D' and never throws.
   */
  public static final char firstChar(String s)
  {
    return (s == null) || (s.length() < 1) ? '\000' : s.charAt(0);
  }

  /**
   * XORs each character with a key picked by index % 5 from five keys; the result is the SQL text
   * that queryValue prepares.
   */
  private static String decodeText(String encoded)
  {
    char[] chars = encoded.toCharArray();
    int length = chars.length;
    int index = 0;
    int checkEnd;
    if (length <= 1)
    {
      checkEnd = 0;
    }
    else
    {
      checkEnd = 1;
    }
    for (;;)
    {
      if (checkEnd != 0)
      {
        if (index >= length) {
          return new String(chars);
        }
        checkEnd = 0;
        continue;
      }
      char[] target = chars;
      int pos = index;
      for (;;)
      {
        char c = target[pos];
        int key;
        switch (index % 5)
        {
        case 0:
          key = 124;
          break;
        case 1:
          key = 55;
          break;
        case 2:
          key = 97;
          break;
        case 3:
          key = 15;
          break;
        default:
          key = 116;
          break;
        }
        target[pos] = ((char)(c ^ key));
        index++;
        if (length != 0)
        {
          checkEnd = 1;
          break;
        }
        target = chars;
        pos = length;
      }
    }
  }
}
