/*
 * Holds the settings of one unload as package fields on the UnloadTarget base, whose path and file
 * serve as the output. describe copies the delimiter into the inherited separator before the base
 * builds its text, so the description always shows the current delimiter.
 */
package com.alvino.unload;

import com.alvino.datamasking.MaskingValue;

import java.io.File;

/** Settings of an unload: from a query to a file. */
class ExportParams extends UnloadTarget {
  char delimiter = '|';
  String query;
  String encoding;
  boolean reuseSession;
  long firstRow;
  long lastRow;
  File log;
  boolean hasHeader;
  boolean trimValues;
  MaskingValue[] maskingValues;
  boolean deleteTempFiles;

  void setSource(String path) {
    this.setPath(path);
  }

  public String describe() {
    this.separator = this.delimiter;
    return super.describe();
  }

  String getOutputName() {
    return this.getFile().getPath();
  }

  File getOutputFile() {
    return this.getFile();
  }
}
