/*
 * Base of the field binders. createBinders builds one binder per load-file field from the column
 * metadata. Each binder then gets a reader, null string and statement through prepare or bind
 * before bind() stores a value at its parameter index. create picks the subclass from the Informix
 * column type first and the JDBC type second, with StringUnloader as the fallback. getValue is the
 * shared field reader.
 */
package com.alvino.unload;

import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.jdbc.IfxProxy;

import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Binds one field of a load file to a parameter of the INSERT statement. A field ends at the
 * unescaped field delimiter; a backslash takes the next character as it is; an empty field
 * is null.
 */
abstract class ExportFlags {
  int index;
  PreparedStatement statement;
  DatabaseAccessor accessor;
  UnloadParams exportPaths;
  TextReader source;
  String nullString;
  boolean trimBlanks;
  boolean required;
  boolean failOnTruncate;
  boolean failOnLeadingSpace;
  boolean lastInBatch;
  private boolean direct;
  static boolean controlFlag;

  static ExportFlags[] createBinders(DatabaseAccessor accessor, UnloadParams up,
      ResultSetMetaData rsmd) throws SQLException {
    // remap lists, for each load field, the zero-based columns it feeds. Without it, or once
    // exhausted is set, field k feeds only column bindOrder[k] − 1, so bindOrder {2, 1} gives
    // {{1}, {0}}.
    int[][] fields = up.remap;
    if (fields == null || up.exhausted) {
      fields = new int[up.bindOrder.length][];
      for (int i = 0; i < fields.length; i++)
        fields[i] = new int[]{up.bindOrder[i] - 1};
    }
    ExportFlags[] binders = new ExportFlags[fields.length];
    for (int k = 0; k < fields.length; k++) {
      int n = fields[k] == null ? 0 : fields[k].length;
      ExportFlags[] targets = new ExportFlags[n];
      for (int i = 0; i < n; i++) {
        int col = fields[k][i];
        // A column outside the result set keeps its slot with a NoOpUnloader instead of failing.
        if (col < 0 || col >= rsmd.getColumnCount()) {
          targets[i] = new NoOpUnloader();
          continue;
        }
        targets[i] = create(rsmd, col + 1, accessor);
        // The parameter index comes from columnIndexes, not from the column position.
        targets[i].index = up.columnIndexes[col];
      }
      // No column gives a NoOpUnloader, one column its binder directly, and several a
      // CompositeUnloader over all of them.
      binders[k] = n == 0 ? new NoOpUnloader() : n == 1 ? targets[0] : new CompositeUnloader(targets);
      for (int i = 0; i < n; i++)
        targets[i].init(accessor, up);
      // With a single column, binders[k] is targets[0], so that binder is initialised twice with
      // the same values.
      binders[k].init(accessor, up);
    }
    return binders;
  }

  private static ExportFlags create(ResultSetMetaData rsmd, int col, DatabaseAccessor accessor)
      throws SQLException {
    int qualifier = IfxProxy.getEncodedLength(rsmd, col);
    switch (IfxProxy.getIfxColumnType(rsmd, col) & 0xff) {
      case 14:
        // Bits 4 to 7 of the encoded length choose the binder: a value up to 2 gives the
        // year-month one, e.g. 0x25 has 2 there.
        return (qualifier >> 4 & 0xf) <= 2 ? new IntervalYearMonthUnloader(qualifier)
            : new IntervalDayUnloader(qualifier);
      default:
        break;
    }
    switch (rsmd.getColumnType(col)) {
      case Types.DECIMAL:
      case Types.NUMERIC:
      case Types.FLOAT:
      case Types.REAL:
      case Types.DOUBLE:
        return new DecimalUnloader(col, accessor);
      case Types.DATE:
        return new DateUnloader();
      case Types.TIME:
        return new TimeUnloader(qualifier);
      case Types.TIMESTAMP:
        return new TimestampUnloader(qualifier);
      case Types.BINARY:
      case Types.VARBINARY:
      case Types.LONGVARBINARY:
        return new HexBytesUnloader();
      case Types.BLOB:
        return new LobFileUnloader(false);
      case Types.CLOB:
        return new LobFileUnloader(true);
      default:
        return new StringUnloader();
    }
  }

  void init(DatabaseAccessor accessor, UnloadParams params) {
    this.accessor = accessor;
    this.exportPaths = params;
  }

  void prepare(TextReader source, String nullString, PreparedStatement statement) {
    this.source = source;
    this.nullString = nullString;
    this.statement = statement;
  }

  void bind(TextReader source, String encoding, PreparedStatement statement) {
    // This overload ignores encoding and clears nullString, so afterwards only empty fields read
    // as null.
    this.prepare(source, null, statement);
  }

  void bind(PreparedStatement statement) {
    // Keeps the current reader and null string and swaps only the statement.
    this.prepare(this.source, this.nullString, statement);
  }

  abstract void bind() throws SQLException, IOException;

  void bindString(String value) throws SQLException, IOException {
  }

  /** Reads the next field; null when it is empty or the null string. */
  String getValue() throws SQLException, IOException {
    StringBuffer sb = new StringBuffer();
    char delimiter = this.exportPaths.delimiter;
    int c;
    while ((c = this.source.readChar()) != delimiter) {
      // Reaching end of input or the getDelimiter() character before the field delimiter raises an
      // SQLException with code −846 and the context from getContext(20).
      if (c == -1 || c == this.exportPaths.getDelimiter()) {
        throw new SQLException(this.exportPaths.getContext(20), null, -846);
      }
      // A backslash makes the next character literal, so with | as delimiter a\|b stays one field,
      // a|b.
      if (c == '\\') {
        c = this.source.readChar();
        if (c == -1)
          continue;
      }
      sb.append((char) c);
    }
    String value = sb.toString();
    return value.length() == 0 || value.equals(this.nullString) ? null : value;
  }

  String convert(String value) {
    return value;
  }

  void setNullValue(int sqlType) throws SQLException {
    this.statement.setNull(this.index, sqlType);
  }

  void setFlag(boolean direct) {
    this.direct = direct;
  }

  void release() throws SQLException {
  }

  void close() throws SQLException {
  }
}
