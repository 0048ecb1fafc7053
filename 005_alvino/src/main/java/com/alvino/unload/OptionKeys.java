/*
 * Collects in one place the keys of a job's options map. Each is a string constant typed as
 * Object, so whoever writes the map and whoever reads it use the same key object and the same
 * spelling.
 */
package com.alvino.unload;

/** Keys of the options map of a queued unload or load job. */
interface OptionKeys {
  Object TABLE = "table";
  Object FILE = "file";
  Object QUERY = "query";
  Object DATABASE = "database";
  Object DELIMITER = "delimiter";
  Object ENCODING = "encoding";
  Object ERROR_THRESHOLD = "errorThreshold";
  Object RANGE_FROM = "rangeFrom";
  Object RANGE_TO = "rangeTo";
  Object FIRST_ROW = "firstRow";
  Object LAST_ROW = "lastRow";
  Object LOG = "log";
  Object LOG_START = "logStart";
  Object LOG_END = "logEnd";
  Object REMAP = "remap";
  Object FIRST_ROW_HEADER = "firstRowHeader";
  Object TRIM_VALUES = "trimValues";
  Object MASKING_VALUES = "maskingValues";
  Object SHARED_SESSION = "sharedSession";
  Object DESCRIPTION = "description";
}
