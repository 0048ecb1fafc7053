/*
 * Holds the settings and progress of one load as package fields on the UnloadConfig base, whose
 * path and reader give the input file. describe copies the delimiter into the inherited separator
 * first, as ExportParams does. getPosition and getContext read from the base's reader: getPosition
 * turns a read failure into -1, and getContext gives an empty string while no reader is open.
 */
package com.alvino.unload;

import com.alvino.ifxstudio.api.db.ParsedStatement;

import java.io.File;
import java.io.IOException;

/** Settings and run state of a load: from a file to a table. */
class UnloadParams extends UnloadConfig {
  char delimiter = '|';
  String tableName;
  String sqlText;
  String encoding;
  boolean booleanFlag;
  int[][] remap;
  boolean exhausted;
  int[] bindOrder;
  int[] columnIndexes;
  ParsedStatement statement;
  ParsedStatement retryStatement;
  ExportFlags[] binders;
  boolean prepared;
  int errorThreshold;
  long rangeFrom;
  long rangeTo;
  File log;
  boolean firstRowHeader;
  int attempts;
  String databaseServer;
  long recordCount;
  long lineCount;
  int columnIndex = -1;
  boolean isMac;

  void setSource(String path) {
    this.setPath(path);
  }

  public String describe() {
    this.separator = this.delimiter;
    return super.describe();
  }

  File getBaseFile() {
    return this.getFile();
  }

  /** The character that ends a record. */
  char getDelimiter() {
    // isMac sets the inherited useCrLf flag before the base picks the record end.
    this.useCrLf = this.isMac;
    return this.lineSeparator();
  }

  long getPosition() {
    try {
      return this.reader.getPosition();
    } catch (IOException e) {
      return -1;
    }
  }

  /** Up to n characters of the file from the current position. */
  String getContext(int n) {
    return this.reader == null ? "" : this.readChars(n);
  }
}
