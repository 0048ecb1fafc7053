package com.alvino.unload;

import com.alvino.datamasking.MaskingDataUtils;
import com.alvino.datamasking.MaskingValue;
import com.alvino.datamasking.MaskingValueException;
import com.alvino.datamasking.RowValues;
import com.alvino.global.SSDecimalFormat;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.util.DefaultOpaque;
import com.alvino.ifxstudio.util.SSDefaultDecimalSeparator;
import com.alvino.jdbc.IfxProxy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Struct;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

/**
 * Base class for writers that export a single result set column as text.
 */

abstract class ColumnWriter {

  static final int    BUFFER_SIZE   = 1024;

  static final String NULL_TEXT     = "";

  static final String QUOTE_MARK    = "";

  static final String ROW_SEPARATOR = "";

  static final String COLUMN_SEPARATOR   = "";

  /** Hexadecimal digit characters. */
  static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6',
    '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

  /** Destination writer for the exported text. */
  private Writer                          writer;

  /** The result set being read from. */
  protected ResultSet                     resultSet;

  /** The result set meta data. */
  ResultSetMetaData                       metaData;

  /** The Informix Database Accessor interface **/
  DatabaseAccessor                        accessor;

  /**
   * Current column position within ResultSet.
   */
  int                                     columnIndex;

  /**
   * Export parameter settings.
   */
  ExportParams                            options;

  /**
   * SQL Type as defined in java.sql.Types
   */
  int                                     sqlType;

  /**
   * Flag indicating that this is a CHAR column.
   **/
  boolean                                 isChar;

  boolean                                 isFixed;

  ColumnInfo                              columnInfo;
  ColumnInfo                              target;
  boolean                                 writeEmpty;
  static final char[] hexDigits = HEX_DIGITS;

  /**
   * File objects used to write CLOB/BLOB objects.
   */
  File                                    clobFile;
  File                                    blobFile;

  MaskingValue                            maskingValue;
  RowValues                               rowValues;

  /**
   * Default constructor.
   */
  protected ColumnWriter() {
    // do nothing
  }

  /**
   * Copy constructor.
   * 
   * @param cw
   *          the column writer to copy.
   */
  protected ColumnWriter(ColumnWriter cw) {
    this.resultSet = cw.resultSet;
    this.metaData = cw.metaData;
    this.accessor = cw.accessor;
    this.writer = cw.getWriter();
    this.options = cw.options;
    try {
      this.rowValues = RowValues.createRowValues(this.resultSet, false);
    }
    catch (SQLException e) {
      e.printStackTrace();
    }
  }

  /**
   * Obtains the output writer of this column writer.
   * 
   * @return the output writer.
   */
  public Writer getWriter() {
    return this.writer;
  }

  protected boolean isMasked() {
    return this.maskingValue != null && MaskingDataUtils.isValueMasked(this.maskingValue);
  }

  protected Object getMaskedValue() throws MaskingValueException, IOException, SQLException {
    return this.maskingValue.getValueForRow(rowValues);
  }

  /**
   * Creates a set of column writers for the current result set.
   * 
   * @param conn
   *          the database accessor.
   * @param params
   *          unloader run-time parameters.
   * @param rset
   *          the ResultSet source object.
   * @param writer
   *          the output writer.
   * @return array of {@link ColumnWriter} objects.
   * @exception SQLException
   *              thrown by the JDBC driver.
   */
  public static ColumnWriter[] createColumns(DatabaseAccessor conn, ExportParams params, ResultSet rset, Writer writer) throws SQLException {

    ResultSetMetaData meta = rset.getMetaData();
    int numCols = meta.getColumnCount();
    ColumnWriter[] columns = new ColumnWriter[numCols];

    for (int i = 0; i < numCols; ++i) {
      columns[i] = createColumn(conn, params, rset, meta, writer, i + 1);
    }
    return columns;
  }

  /**
   * Matches up a column description with a column writer.
   * 
   * @param accessor
   *          the database accessor.
   * @param params
   *          unloader run-time parameters.
   * @param rset
   *          the source result set.
   * @param meta
   *          source result set meta data.
   * @param writer
   *          the output writer.
   * @param columnIndex
   *          the 1-based column position.
   * @return the matching column writer.
   */
  private static ColumnWriter createColumn(DatabaseAccessor accessor, ExportParams params, ResultSet rset, ResultSetMetaData meta, Writer writer, int columnIndex)
      throws SQLException {

    ColumnWriter column = null;
    int type = meta.getColumnType(columnIndex);
    meta.getPrecision(columnIndex);
    int scale = meta.getScale(columnIndex);
    int ifxColumnType = IfxProxy.getIfxColumnType(meta, columnIndex);
    int encodedLength = IfxProxy.getEncodedLength(meta, columnIndex);

    // map JDBC types to our locally defined column types
    switch (type) {
      case Types.BIT:
      case Types.OTHER:
      case Types.DISTINCT:
        column = new RawObjectColumn();
        break;
      case Types.LONGVARBINARY:
      case Types.BINARY:
        column = new BinaryStreamColumn();
        break;
      case Types.LONGVARCHAR:
        column = new CharacterStreamColumn();
        break;
      case Types.TIMESTAMP: {
        int qualifLen = (encodedLength >> 4) & 0x0F;
        if (qualifLen >= 6) {
          column = new TimestampColumn();
        }
        else {
          column = new DateColumn();
        }
        break;
      }
      case Types.STRUCT:
      case Types.ARRAY:
        column = new ObjectColumn();
        break;
      case Types.BLOB:
        column = new BlobColumn();
        break;
      case Types.CLOB:
        column = new ClobColumn();
        break;
      default:
        // for other JDBC types look at the Informix server data type
        switch (ifxColumnType) {
          case 3:
          case 5:
          case 8:
            column = new NumberColumn(scale, accessor);
            break;
          case 10: {
            int qualifLen = (encodedLength >> 4) & 0x0F;
            if (qualifLen >= 6) {
              column = new TimestampColumn();
            }
            else {
              column = new DateColumn();
            }
            break;
          }
          default:
            column = new StringColumn();
            break;
        }
        break;
    }
    
    try {
        column.target = column.columnInfo = new ColumnInfo(null, accessor, meta, columnIndex);
    }
    catch( Exception ex ) {
        ex.printStackTrace();
    }

    // initialize the column
    column.sqlType = type;
    column.accessor = accessor;
    column.resultSet = rset;
    column.columnIndex = columnIndex;
    column.metaData = meta;
    column.writer = writer;
    column.options = params;
    
    try {
        column.rowValues = RowValues.createRowValues(rset, false);
    }
    catch (SQLException e) {
      e.printStackTrace();
    }
    
    if (params.maskingValues != null) {
        column.maskingValue = params.maskingValues[columnIndex - 1];
    }
    
    switch (type) {
      case Types.CHAR:
        column.isChar = true;
        break;
    }

    column.init();
    return column;
  }

  // initialization for subclasses
  void init() {
  }

  /**
   * Writes column data into the writer's output stream.
   * 
   * @exception IOException
   *              thrown when an I/O error occurs.
   * @exception SQLException
   *              thrown in case of a database error.
   */
  void writeColumn() throws IOException, SQLException {
    writeValue();
  }

  abstract void writeValue() throws IOException, SQLException;

  void write(String text) throws IOException {
    writeText(text);
  }

  void write(char one) throws IOException {
    writeChar(one);
  }

  void write(char[] text, int from, int count) throws IOException {
    writeChars(text, from, count);
  }

  void write(Object value, ColumnInfo ci, int quoteLevel) throws IOException, SQLException {
    writeObject(value, ci, quoteLevel);
  }

  void write(String text, ColumnInfo ci, int quoteLevel, boolean autoQuote) throws IOException, SQLException {
    writeQuotedText(text, ci, quoteLevel, autoQuote);
  }

  void write(String text, ColumnInfo ci, int quoteLevel, SSDecimalFormat format) throws IOException, SQLException {
    writeDecimal(text, ci, quoteLevel, format);
  }

  Object maskedValue() throws MaskingValueException, IOException, SQLException {
    return getMaskedValue();
  }

  int findSpecial(char[] chars, String spCharSet, int start, int end) {
    return indexOfAnyChars(chars, spCharSet, start, end);
  }

  /**
   * Returns a copy of the specified string minus any trailing spaces.
   * 
   * @param s
   *          the original string.
   * @return the modified string.
   */
  static String trimTrailingSpaces(String s) {
    if (s == null) {
      return s;
    }

    int len = s.length() - 1;
    int pos = -1;

    // find last non-space character
    for (int i = len; i >= 0; i--) {
      if (s.charAt(i) == ' ') {
        continue;
      }
      else {
        pos = i;
        break;
      }
    }

    if (pos == len) {
      return s;
    }

    if (pos < 0) {
      return "";
    }
    else {
      return s.substring(0, pos + 1);
    }
  }

  public void writeText(String text) throws IOException {
    writer.write(text);
  }

  public void writeChar(char one) throws IOException {
    writer.write(one);
  }

  public void writeChars(char[] text, int from, int to) throws IOException {
    writer.write(text, from, to);
  }

  /**
   * Writes an object as either a quoted string or numeric value.
   * 
   * @param objValue
   *          value to write.
   */
  protected void writeObject(Object objValue, ColumnInfo ci, int quoteLevel) throws IOException, SQLException {

    if (objValue == null) {
      if (quoteLevel > 0) {
        writeText(unscramble(""));
      }
      return;
    }

    int typeCode = ci.getTypeCode();

    // dispatch on the runtime type of the value
    if (objValue instanceof Struct) {
      writeStruct((Struct) objValue, ci, quoteLevel);
    }
    else if (objValue instanceof HashSet) {
      writeSet((HashSet) objValue, ci, quoteLevel);
    }
    else if (objValue instanceof Array) {
      writeArray((Array) objValue, ci, quoteLevel);
    }
    else if (objValue instanceof ArrayList) {
      writeList((ArrayList) objValue, ci, quoteLevel);
    }
    else if (objValue instanceof Blob) {
      writeBlob(objValue, ci, quoteLevel);
    }
    else if (objValue instanceof Clob) {
      writeClob(objValue, ci, quoteLevel);
    }
    else if (objValue instanceof Boolean) {
      writeBoolean((Boolean) objValue, ci, quoteLevel);
    }
    else if (objValue instanceof Timestamp) {
      writeTimestamp((Timestamp) objValue, ci, quoteLevel);
    }
    else if (objValue instanceof Time && ci.getTypeCode() == 10) {
      // Informix DATETIME column
      writeTime((Time) objValue, ci, quoteLevel);
    }
    else if (objValue instanceof Date) {
      writeDate((Date) objValue, ci, quoteLevel);
    }
    else if (objValue instanceof DefaultOpaque) {
      writeOpaque((DefaultOpaque) objValue, ci, quoteLevel);
    }
    else if (typeCode == 5 || typeCode == 8) {
      // Informix DECIMAL or MONEY column
      SSDecimalFormat numFmt = createDecimalFormat(accessor);
      String num = numFmt.format(objValue);
      writeDecimal(num, ci, quoteLevel, numFmt);
    }
    else {
      boolean autoQuote = objValue instanceof String || objValue instanceof Date || objValue instanceof Time
          || objValue instanceof Timestamp || IfxProxy.isInterval(objValue);
      writeQuotedText(objValue.toString(), ci, quoteLevel, autoQuote);
    }
  }

  private static boolean isStringType(ColumnInfo ci) {
    int typeCode = ci.getTypeCode();
    switch (typeCode) {
      case 13:
      case 16:
      case 43:
        return true;
    }
    return false;
  }

  private static boolean isCharPadded(ColumnInfo ci) {
    int typeCode = ci.getTypeCode();
    switch (typeCode) {
      case 0:
      case 15:
        return true;
    }
    return false;
  }

  /**
   * Writes an object as either a quoted string or numeric value.
   * 
   * @param text
   *          the string text to write.
   * @param quoteLevel
   *          the current level of nesting of quoted strings.
   * @param autoQuote
   *          <code>true</code> to enclose the text in quotes when nested;
   *          <code>false</code> to never write enclosing quotes.
   */
  protected void writeQuotedText(String text, ColumnInfo ci, int quoteLevel, boolean autoQuote) throws IOException, SQLException {

    if (text == null) {
      if (quoteLevel > 0) {
        writeText(unscramble(""));
      }
      return;
    }

    int len = text.length();
    if (len == 0) {
      if (isStringType(ci)) {
        writeText(unscramble(""));
      }
      else if (quoteLevel > 0) {
        writeText(unscramble(""));
      }
      return;
    }

    String specialChars = quoteLevel == 0 ? unscramble("") : unscramble("");

    if (autoQuote && quoteLevel > 0) {
      writeText("");
    }

    // trim trailing spaces unless a variable-length string type
    if (!isStringType(ci)) {
      text = trimTrailingSpaces(text);
    }

    if (text.length() == 0 && isCharPadded(ci)) {
      text = "";
    }

    // write text without special characters unchanged
    int pos = indexOfAnyFrom(text, specialChars, 0);
    if (pos < 0) {
      writeText(text);
      if (!autoQuote) {
        return;
      }
    }
    else {
      int startPos = 0;
      char[] dummy;
      dummy = text.toCharArray();
      // Determine special characters within string and escape them.
      if (dummy != null && dummy.length > 0) {
        while (pos >= startPos) {
          writeChars(dummy, startPos, pos - startPos);

          char escapeChar = (dummy[pos] == '\'') ? '\'' : '\\';
          writeChar(escapeChar);
          startPos = pos;
          pos = indexOfAnyFrom(text, specialChars, startPos + 1);
        }
        if (startPos != -1) {
          writeChars(dummy, startPos, dummy.length - startPos);
        }
      }
    }

    if (autoQuote && quoteLevel > 0) {
      writeText("");
    }
  }

  /**
   * Write a boolean value.
   * 
   * @param aBoolean
   *          the boolean value to write.
   * @param ci
   *          ColumnInfo
   * @param quoteLevel
   *          int
   * @throws IOException
   * @throws SQLException
   */
  protected void writeBoolean(Boolean aBoolean, ColumnInfo ci, int quoteLevel) throws IOException, SQLException {
    if (aBoolean == null) {
      if (quoteLevel > 0) {
        writeText(unscramble(""));
      }
      return;
    }
    writeChar(aBoolean.booleanValue() ? 't' : 'f');
  }

  /**
   * Write a date value as converted for the current connection.
   * 
   * @param aDate
   *          the date to write.
   * @param quoteLevel
   *          the current level of nesting of quoted strings.
   */
  protected void writeDate(Date aDate, ColumnInfo ci, int quoteLevel) throws IOException, SQLException {
    if (aDate == null) {
      if (quoteLevel > 0) {
        writeText(unscramble(""));
      }
      return;
    }
    String dateTimeStr = IfxProxy.convertDateStr(aDate, accessor.getConnection());
    writeQuotedText(dateTimeStr, ci, quoteLevel, true);
  }

  /**
   * Write a timestamp value formatted according to the column's encoded length.
   * 
   * @param ts
   *          Timestamp; the time value to write.
   * @param ci
   *          ColumnInfo; the column value format.
   * @param quoteLevel
   *          int; the current level of nesting of quoted strings.
   */
  protected void writeTimestamp(Timestamp ts, ColumnInfo ci, int quoteLevel) throws IOException, SQLException {
    if (ts == null) {
      if (quoteLevel > 0) {
        writeText(unscramble(""));
      }
      return;
    }

    String str = "";
    if (ci == null) {
      str = ts.toString();
    }
    else {
      str = IfxDateTimeConverter.formatDatetime(ts, ci.getEncodedLength());
    }
    writeQuotedText(str, ci, quoteLevel, true);
  }

  /**
   * Write a String value reformatted as a date/time value according to the
   * column's qualifier.
   * 
   * @param dt
   *          String the value to write.
   * @param ci
   *          ColumnInfo; the column value format.
   * @param quoteLevel
   *          int; the current level of nesting of quoted strings.
   */
  protected void writeString(String dt, ColumnInfo ci, int quoteLevel) throws IOException, SQLException {
    if (dt == null) {
      if (quoteLevel > 0) {
        writeText(unscramble(""));
      }
      return;
    }

    String str = dt;

    if (ci == null) {
      // nothing to do. use string value as is.
    }
    else {
      try {
        int encodedLength = columnInfo.getEncodedLength();
        int fromQualifier = encodedLength >> 4 & 0xF;
        int toQualifier = encodedLength & 0xF;
        if (fromQualifier > 11 || toQualifier >= 11) {
          str = IfxDateTimeConverter.formatDatetime((Timestamp) IfxDateTimeConverter.parseDatetime(dt, 4365, accessor.getConnection()), 
              ci.getEncodedLength());
        }
        else {
          Time tm = (Time) IfxDateTimeConverter.parseDatetimeChecked(dt, 1642, accessor.getConnection(), true);
          str = IfxDateTimeConverter.formatDatetime(new Timestamp(tm.getTime()), ci.getEncodedLength());
        }
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
    writeQuotedText(str, ci, quoteLevel, true);
  }

  /**
   * Write a time value formatted according to the column's encoded length.
   * 
   * @param atime
   *          java.sql.Time; the time value to write.
   * @param ci
   *          ColumnInfo; the column value format.
   * @param quoteLevel
   *          int; the current level of nesting of quoted strings.
   */
  protected void writeTime(Time atime, ColumnInfo ci, int quoteLevel) throws IOException, SQLException {
    if (atime == null) {
      if (quoteLevel > 0) {
        writeText(unscramble(""));
      }
      return;
    }

    String str = "";

    if (ci == null) {
      str = atime.toString();
      writeQuotedText(str, ci, quoteLevel, true);

      return;
    }
    int encodedLength = ci.getEncodedLength();
    Timestamp ts = new Timestamp(atime.getTime());
    str = IfxDateTimeConverter.formatDatetime(ts, encodedLength);
    writeQuotedText(str, ci, quoteLevel, true);
  }

  /**
   * Writes a formatted number. A missing decimal separator is appended and
   * trailing zeros after the separator are removed.
   * 
   * @param aDec
   *          value to write.
   */
  protected void writeDecimal(String aDec, ColumnInfo ci, int quoteLevel, SSDecimalFormat numFmt) throws IOException, SQLException {

    if (aDec == null) {
      if (quoteLevel > 0) {
        writeText(unscramble(""));
      }
      return;
    }

    int decPos = aDec.indexOf(numFmt.getDecimalSeparator());
    if (decPos == -1) {
      // Add decimal separator if missing.
      aDec += (numFmt.getDecimalSeparator() + "");
      writeQuotedText(aDec, ci, quoteLevel, false);
      return;
    }

    // Perform a quick check for exponents
    int ePos = aDec.indexOf("");
    if (ePos == -1) {
      int startPos = aDec.length() - 1;
      int sPos;
      for (sPos = startPos; sPos > decPos + 1; sPos--) {
        if (aDec.charAt(sPos) == '0') {
          continue;
        }
        else {
          break;
        }
      }
      if (sPos < startPos) {
        aDec = aDec.substring(0, sPos + 1);
      }
    }
    writeQuotedText(aDec, ci, quoteLevel, false);
  }

  /**
   * Returns the the index position of the first character of his string which
   * is the delimiter or one of the special characters.
   * 
   * @param s
   *          the source string.
   * @param spCharSet
   *          list of special characters we are searching for.
   * @param start
   *          starting index position from which to search.
   * @return <code>-1</code> if no found special character found.
   */
  int indexOfAnyFrom(String s, String spCharSet, int start) {
    int i = start;
    int len = s.length();
    while (i < len) {
      char c = 0;
      c = s.charAt(i);
      if (c != options.delimiter && spCharSet.indexOf(c) == -1) {
        i++;
      }
      else {
        return i;
      }
    }
    return -1;
  }

  /**
   * Returns the the index position of the first character of this byte array
   * which is the delimiter or one of the special characters.
   * 
   * @param bytes
   *          the source string.
   * @param spCharSet
   *          list of special characters we are searching for.
   * @param start
   *          starting index position from which to search.
   * @param end
   *          end index position at which to stop the search.
   * @return <code>-1</code> if no found special character found.
   */
  int indexOfAnyBytes(byte[] bytes, String spCharSet, int start, int end) {
    int i = start;
    while (i < end) {
      char c = 0;
      int bytec = bytes[i] & 0xFF;
      c = (char) bytec;
      if (c != options.delimiter && spCharSet.indexOf(c) == -1) {
        i++;
      }
      else {
        return i;
      }
    }
    return -1;
  }

  /**
   * Returns the the index position of the first character of this character array
   * which is the delimiter or one of the special characters.
   * 
   * @param chars
   *          the source string.
   * @param spCharSet
   *          list of special characters we are searching for.
   * @param start
   *          starting index position from which to search.
   * @param end
   *          end index position at which to stop the search.
   * @return <code>-1</code> if no found special character found.
   */
  int indexOfAnyChars(char[] chars, String spCharSet, int start, int end) {
    int i = start;
    while (i < end) {
      char c = 0;
      c = chars[i];
      if (c != options.delimiter && spCharSet.indexOf(c) == -1) {
        i++;
      }
      else {
        return i;
      }
    }
    return -1;
  }

  /**
   * Writes a database structured type as a list of its attributes.
   * 
   * @param aStruct
   *          database structured type.
   * @param quoteLevel
   *          the current level of nesting of quoted strings.
   */
  protected void writeStruct(Struct aStruct, ColumnInfo ci, int quoteLevel) throws IOException, SQLException {
    if (aStruct == null) {
      if (quoteLevel > 0) {
        writeText(unscramble(""));
      }
      return;
    }

    writeText(unscramble(""));
    Object[] objAttr = aStruct.getAttributes();
    int loopCntr = 0, loopMax = objAttr.length;
    while (loopCntr < loopMax) {
      if (loopCntr > 0) {
        writeText("");
      }
      if (objAttr[loopCntr] == null) {
        writeText(unscramble(""));
      }
      else {
        writeObject(objAttr[loopCntr], ci.getChild(loopCntr), quoteLevel + 1);
      }
      loopCntr += 1;
    }
    writeChar(')');
  }

  /**
   * Writes the elements of a collection as a separated list.
   * 
   * @param it
   *          iterator over the elements.
   * @param ci
   *          the collection's column info.
   * @param quoteLevel
   *          the current level of nesting of quoted strings.
   */
  private void writeElements(Iterator it, ColumnInfo ci, int quoteLevel) throws IOException, SQLException {
    Object element;
    int loopCntr = 0;
    while (it.hasNext()) {
      if (loopCntr++ > 0) {
        writeText("");
      }
      element = it.next();
      writeObject(element, ci.getChild(0), quoteLevel + 1);
    }
  }

  /**
   * Write out the contents of the array as a separated list.
   * 
   * @param aArray
   *          java.sql.Array
   * @param quoteLevel
   *          int; the current level of nesting of quoted strings.
   * @throws IOException
   * @throws SQLException
   */
  protected void writeArray(Array aArray, ColumnInfo ci, int quoteLevel) throws IOException, SQLException {
    String typeName = ci.getTypeName();

    writeText(typeName != null ? typeName : unscramble(""));
    writeChar('{');

    // elements are written in the order of their sorted indexes
    ResultSet rs = aArray.getResultSet();
    HashMap<Object, Object> tupledat = new HashMap<Object, Object>(0);
    Vector vextupledat = new Vector();

    while (rs.next()) {
      Object o1 = rs.getObject(1);
      tupledat.put(o1, rs.getObject(2));
      vextupledat.add(o1);
    }
    rs.close();
    Collections.sort(vextupledat);

    Iterator it = vextupledat.iterator();

    int loopCntr = 0;

    while (it.hasNext()) {
      if (loopCntr++ > 0) {
        writeText("");
      }
      writeObject(tupledat.get(it.next()), ci.getChild(0), quoteLevel + 1);
    }
    writeChar('}');
  }

  /**
   * Write out the contents of list collection data.
   * 
   * @param aList
   *          ArrayList
   * @param quoteLevel
   *          int; the current level of nesting of quoted strings.
   */
  protected void writeList(ArrayList aList, ColumnInfo ci, int quoteLevel) throws IOException, SQLException {
    String typeName = ci.getTypeName();

    writeText(typeName != null ? typeName : unscramble(""));
    writeChar('{');

    writeElements(aList.iterator(), ci, quoteLevel);

    writeChar('}');
  }

  /**
   * Write out the contents of set collection data.
   * 
   * @param aHashSet
   *          HashSet
   * @param quoteLevel
   *          int; the current level of nesting of quoted strings.
   */
  protected void writeSet(HashSet aHashSet, ColumnInfo ci, int quoteLevel) throws IOException, SQLException {
    String typeName = ci.getTypeName();

    writeText(typeName != null ? typeName : unscramble(""));
    writeChar('{');

    writeElements(aHashSet.iterator(), ci, quoteLevel);

    writeChar('}');
  }

  /**
   * Appends a smart large object to a side file and writes a reference to it
   * (start offset, end offset and file name) to the stream.
   * 
   * @param blob
   *          the Blob object
   */
  protected void writeBlob(Object blob, ColumnInfo ci, int quoteLevel) throws IOException, SQLException {
    if (blob == null) {
      if (quoteLevel > 0) {
        writeText(unscramble(""));
      }
      return;
    }

    boolean isLobClosed = false;

    try {
      int lofd, r;

      Object loc = IfxProxy.getLocator(blob);

      if (clobFile == null) {
        int hid = loc.hashCode();

        String fileName = unscramble("") + Integer.toHexString(hid >> 12 & 0xFFFF) + "" + Integer.toHexString(hid & 0xFFF);
        clobFile = new File(options.getOutputFile().getParentFile(), fileName);
        if (options.deleteTempFiles) {
          clobFile.deleteOnExit();
        }
      }

      long offSet = (!clobFile.exists()) ? 0 : clobFile.length();
      long totLen = offSet;

      OutputStream fos = new FileOutputStream(clobFile.getAbsolutePath(), true);
      lofd = -1;

      // Get the smart blob handle
      Object smartb = IfxProxy.newIfxSmartBlob(accessor.getConnection());
      try {
        lofd = IfxProxy.IfxLoOpen(smartb, loc, 4);
        byte[] b = new byte[BUFFER_SIZE];
        // While the read size returned is positive, read bytes
        while ((r = IfxProxy.IfxLoRead(smartb, lofd, b, b.length)) > 0) {
          fos.write(b, 0, r);
          totLen += r;
        }
      }
      finally {
        IfxProxy.close(blob);
        isLobClosed = true;
        if (lofd != -1) {
          IfxProxy.IfxLoClose(smartb, lofd);
        }
        IfxProxy.IfxLoRelease(smartb, loc);
        fos.close();
      }
      String enc = Long.toHexString(offSet) + "" + Long.toHexString(totLen) + "" + clobFile.getName();
      if (quoteLevel > 0) {
        writeText("");
      }
      writeText(enc);
      if (quoteLevel > 0) {
        writeText("");
      }
    }
    finally {
      try {
        if (!isLobClosed) {
          IfxProxy.close(blob);
        }
      }
      catch (Throwable ignored) {
        // errors while closing are ignored
      }
    }
  }

  /**
   * Appends a smart large object containing text to a side file and writes a
   * reference to it (offset, length and file name) to the stream.
   * 
   * @param blob
   *          the Clob object
   */
  void writeClob(Object blob, ColumnInfo ci, int quoteLevel) throws IOException, SQLException {
    if (blob == null) {
      if (quoteLevel > 0) {
        writeText(unscramble(""));
      }
      return;
    }

    boolean isLobClosed = false;

    try {
      int lofd, r;

      Object loc = IfxProxy.getLocator(blob);

      if (blobFile == null) {
        int hid = loc.hashCode();
        String fileName = unscramble("") + Integer.toHexString(hid >> 12 & 0xFFFF) + "" + Integer.toHexString(hid & 0xFFF);
        blobFile = new File(this.options.getOutputFile().getParentFile(), fileName);
        if (options.deleteTempFiles) {
          blobFile.deleteOnExit();
        }
      }

      long offSet = (!blobFile.exists()) ? 0 : blobFile.length();
      long totLen = offSet;

      OutputStream fos = new FileOutputStream(blobFile.getAbsolutePath(), true);

      Connection conn = accessor.getConnection();
      lofd = -1;
      // Get the smart blob handle
      Object smartb = IfxProxy.newIfxSmartBlob(conn);
      try {
        lofd = IfxProxy.IfxLoOpen(smartb, loc, 4);
        byte[] b = new byte[BUFFER_SIZE];
        // While the read size returned is positive, read bytes
        while ((r = IfxProxy.IfxLoRead(smartb, lofd, b, b.length)) > 0) {
          fos.write(b, 0, r);
          totLen += r;
        }
      }
      finally {
        IfxProxy.close(blob);
        isLobClosed = true;

        if (lofd != -1) {
          IfxProxy.IfxLoClose(smartb, lofd);
        }
        IfxProxy.IfxLoRelease(smartb, loc);
        fos.close();
      }
      String enc = Long.toHexString(offSet) + "" + Long.toHexString(totLen - offSet) + "" + blobFile.getName();
      if (quoteLevel > 0) {
        writeText("");
      }
      writeText(enc);
      if (quoteLevel > 0) {
        writeText("");
      }
    }
    finally {
      try {
        if (!isLobClosed) {
          IfxProxy.close(blob);
        }
      }
      catch (Throwable ignored) {
        // errors while closing are ignored
      }
    }
  }

  /**
   * Write an opaque data type out to the stream. An opaque data type is
   * externalized by a database query.
   * 
   * @param aOpaque
   *          the opaque data type object.
   * @param quoteLevel
   *          the current level of nesting of quoted strings.
   */
  protected void writeOpaque(DefaultOpaque aOpaque, ColumnInfo ci, int quoteLevel) throws IOException, SQLException {
    PreparedStatement pstmt = accessor.getConnection().prepareStatement(unscramble(""));
    try {
      pstmt.setObject(1, aOpaque);
      pstmt.execute();
      ResultSet rset = pstmt.getResultSet();
      rset.next();
      String extStr = rset.getString(1);

      writeQuotedText(extStr, ci, quoteLevel, true);
    }
    finally {
      pstmt.close();
    }
  }

  /**
   * Formats a type specification from an encoded type length.
   */
  public static String formatTypeSpec(int dsType) {
    String[] typ = {
        unscramble(""), unscramble(""), unscramble(""), unscramble(""), unscramble(""), unscramble(""), unscramble("")
    };
    int[] cor = {
    };
    StringBuffer hlp = new StringBuffer(10);
    String ivs = "";
    int ty = (dsType >> 4) & 0x0F;
    int sc = dsType & 0x0F;
    int ltyp, lsc, end;
    if (ty >= 12)
      ltyp = 12;
    else
      ltyp = ty;
    if (ltyp < 0)
      return unscramble("");
    else if (ltyp > 12)
      return unscramble("");
    String last = typ[ltyp / 2];
    if (sc >= 0 && sc <= 10)
      ivs = typ[sc / 2];
    else if (sc == 13)
      ivs = unscramble("");
    else if (sc >= 11 && sc <= 15)
      ivs = unscramble("") + String.valueOf(sc - 10) + "";
    if (sc >= 0 && sc <= 10)
      end = sc / 2 + 1;
    else
      end = 7;
    lsc = 0;
    for (int j = ltyp / 2; j < end; j++) {
      lsc += cor[j];
    }
    if (sc >= 11 && sc <= 15)
      lsc += sc - 11;
    int tuh = dsType / 256;
    if (tuh != lsc) {
      int offset = cor[ltyp / 2] + (tuh - lsc);
      last = last + "" + Integer.toString(offset) + "";
    }
    hlp.append(last);
    hlp.append(unscramble(""));
    hlp.append(ivs);
    hlp.deleteCharAt(0);
    return hlp.toString();
  }

  /**
   * Access the database and request a decimal format instance. This is used to
   * use the same decimal format used by the database itself.
   * 
   * @param accessor
   *          the database accessor object.
   * @return locale dependent decimal format.
   */
  protected SSDecimalFormat createDecimalFormat(DatabaseAccessor accessor) {
    return SSDefaultDecimalSeparator.createDefaultDecimalFormat(accessor.getSession().getProfile());
  }

  // decodes an obfuscated string literal
  private static String unscramble(String str) {
    char[] dat = str.toCharArray();
    int lSeed = 97;
    int n = dat.length;
    int i = 0;
    boolean s = n != 1; // an empty literal (n == 0) also returns at the length check, before a char is read
    do {
      if (s) {
        if (i >= n) {
          return new String(dat);
        }
        s = false;
      }
      do {
        dat[i] = (char) (dat[i] ^ (i % 5 == 4 ? 116 : i % 5 == 3 ? 17 : i % 5 == 2 ? 52 : i % 5 == 1 ? 120 : lSeed));
        i++;
      } while (n == 0);
      s = true;
    } while (true);
  }
}
