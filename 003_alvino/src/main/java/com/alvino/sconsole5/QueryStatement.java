/*
 * Wraps a query string as a DefaultParsedStatement and adds no behavior of its own.
 */
package com.alvino.sconsole5;

import com.alvino.ifxstudio.api.db.DefaultParsedStatement;

class QueryStatement
  extends DefaultParsedStatement
{
  QueryStatement(String query)
  {
    super(query);
  }
}
