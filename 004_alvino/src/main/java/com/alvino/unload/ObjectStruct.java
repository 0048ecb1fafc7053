/*
 * Wraps a given attribute array as a JDBC Struct whose getters hand back that same array and a
 * fixed type name.
 */
package com.alvino.unload;

import java.sql.SQLException;
import java.sql.Struct;
import java.util.Map;

/**
 * A simple implementation of the Struct interface.
 */
class ObjectStruct
    implements Struct {
  Object[] attributes;
  private static final String sqlTypeName = "".intern();
  ObjectStruct(Object[] attributes) {
    super();
    this.attributes = attributes;
  }

  public Object[] getAttributes() throws SQLException {
    return this.attributes;
  }

  /**
   * The type map is ignored, so attributes come back unconverted.
   */
  public Object[] getAttributes(Map map) throws SQLException {
    return this.attributes;
  }

  public String getSQLTypeName() throws SQLException {
    return this.sqlTypeName;
  }

}
