/*
 * Plain holder of a record count, a line count and a position, all zero until set.
 */
package com.alvino.unload;

/** Where a row of the current batch starts in the load file. */
class Checkpoint {
  long recordCount;
  long lineCount;
  long position;
}
