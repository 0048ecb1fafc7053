/*
 * Moves data between delimited text files and database tables, in both directions. One path reads
 * a text file record by record and binds each field into a statement prepared against a named
 * table, queuing rows in batches and committing as it goes. The other path runs a query and writes
 * every row to a file as delimiter-separated columns ending in CR LF. The class serves the studio
 * as a SQLProcessor (recognize, prepare, then executeUpdate, matched on keyword prefixes) and as a
 * JobProcessor whose run picks a path from the launch mode. Shared mutable fields carry status,
 * counters, checkpoints and the stop flag from the worker loops to listeners and to getCounter.
 */
package com.alvino.unload;

import com.alvino.common.Folders;
import com.alvino.datamasking.MaskingValue;
import com.alvino.datamasking.MaskingValueJobInit;
import com.alvino.global.CommentSQLProcessor;
import com.alvino.global.InvalidCommentDirectiveException;
import com.alvino.ifxstudio.api.action.StudioActionProcessor;
import com.alvino.ifxstudio.api.db.ConnectionManager;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseDriver;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.db.DatabaseSession;
import com.alvino.ifxstudio.api.db.ParsedStatement;
import com.alvino.ifxstudio.api.db.SQLProcessor;
import com.alvino.ifxstudio.api.workspace.ExtensionID;
import com.alvino.ifxstudio.api.workspace.JobEvent;
import com.alvino.ifxstudio.api.workspace.JobException;
import com.alvino.ifxstudio.api.workspace.JobListener;
import com.alvino.ifxstudio.api.workspace.JobProcessor;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.informix.InformixIO;
import com.alvino.ifxstudio.util.ServerStudioUtils;
import com.alvino.jdbc.IfxProxy;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

class UnloadJob
    implements SQLProcessor, ExtensionID, JobProcessor, Cloneable {

  final static String EMPTY = "";
  /**
   * Number of rows queued with addBatch before runLoop calls flushBatch. It also sizes the
   * checkpoint array to batchSize + 1, so there is one slot per queued row plus the slot written
   * for the row being bound.
   */
  final static int DEFAULT_BATCH_SIZE = 1000;
  /**
   * Status codes given to setStatus. Elsewhere the code uses 3 after a finished run, 4 after a
   * failure and 5 when a stop request was seen.
   */
  final static int STATE_ENQUEUED = 1;
  final static int STATE_RUNNING = 2;

  /**
   * Keys for ParsedStatement properties. PROP_STATEMENT_KIND holds one of the other two objects as
   * a marker, and those same two objects then serve as keys for the parsed UnloadParams or
   * ExportParams.
   */
  final static Object PROP_SIMPLE_STATEMENT = new Integer(40414);
  final static Object PROP_FULL_STATEMENT = new Integer(40415);
  final static Object PROP_STATEMENT_KIND = new Integer(40416);

  /**
   * Optional Boolean on the parsed statement. prepare copies it into booleanFlag or reuseSession,
   * and a true value lets runLoop and writeResultSet skip their application-property lookup.
   */
  final static Object PROP_BOOLEAN_FLAG = new Integer(89171637);

  final static String EMPTY_PREFIX = EMPTY;
  final static String EMPTY_SUFFIX = EMPTY;


  /**
   * Chunk size in chars that skipRecord and skipRecordToEnd read at a time while scanning for the
   * next record boundary.
   */
  final static int BUFFER_SIZE = 1024;

  private final static int LARGE_BUFFER_SIZE = 1024 * 1024;

  private int batchSize = DEFAULT_BATCH_SIZE;

  /**
   * Created lazily by putProperty, so getProperty answers null for every key until the first put.
   */
  HashMap properties;

  /**
   * Set only by stop(). writeRow, runLoop and writeRows poll it before each row, so a run halts at
   * the next row rather than at once.
   */
  boolean stopRequested;

  /**
   * Holds one checkpoint per row queued in the current batch, indexed by its position in the
   * batch. flushBatch uses it to rewind the reader to the first row that did not reach the table.
   */
  Checkpoint checkpoints[];

  /**
   * Rows added to the current batch so far. It is reset to 0 after every flush, including a failed
   * one.
   */
  int checkpointCount;

  /**
   * Read once when the object is built. prepareJob and runLoop compare it, lower-cased, with a
   * decoded constant to choose how transactions are set up and restored.
   */
  private String configMode = Folders.getConfigProperty(UnloadJob
      .decode(UnloadJob.EMPTY));

  int status;

  /**
   * Text returned by getCurrentOperation. The loops set it at each phase and clear it to null when
   * a run ends.
   */
  String currentOperation;

  long startTime;

  /**
   * Milliseconds spent binding, executing and writing rows. getCounter divides by it for
   * throughput and time estimates.
   */
  long busyTime;

  int errorCount;

  /**
   * Rows handled in the current run. flushBatch resets it to committedRows after every batch
   * attempt.
   */
  int rowsProcessed;

  int committedRows;

  /**
   * Replaced by a new, resized array on every add or remove, so a notification loop already
   * iterating an older array is not disturbed.
   */
  protected JobListener listeners[];

  /**
   * One event object reused for every notification. It is created together with the first
   * listener.
   */
  protected JobEvent jobEvent;

  /**
   * Reader position in the input, compared with totalBytes (the file length) by
   * getPercentComplete.
   */
  protected long bytesProcessed;

  protected long totalBytes;

  protected Map options;

  protected DatabaseAccessor accessor;

  /**
   * 1 when the options name a table, so run loads a file through unloadWithOptions; 2 otherwise,
   * so run writes query results through unloadToFile.
   */
  protected int launchMode;

  protected long elapsedCounter;

  /**
   * Last failure recorded by unloadWithOptions or unloadToFile. Both return 0 on failure, so
   * callers must read getError to tell a failure from an empty run.
   */
  protected JobException error;

  /**
   * Key under which runLoop and writeResultSet register their accessor in an application map and
   * look up a matching property before doing any work.
   */
  private Object jobKey;

  /**
   * Leaves accessor and options null and launchMode 0, so instances built this way are driven
   * through the methods that take an accessor argument.
   */
  UnloadJob(final Object jobKey) {
    this.jobKey = jobKey;
  }

  /**
   * Object.clone is shallow, so the copy shares the listeners array and the jobEvent but gets its
   * own primitive counters. Progress written during a run on the copy is therefore not seen
   * through this instance. If cloning fails, a fresh job with the same key is returned, and it has
   * no listeners.
   */
  private UnloadJob copy() {
    try {
      return (UnloadJob) this.clone();
    } catch (final Exception e) {
      return new UnloadJob(this.jobKey);
    }
  }


  /**
   * The options map must be non-null. Only the presence of a TABLE entry decides the launch mode.
   */
  UnloadJob(final Object jobKey, final DatabaseAccessor accessor,
      final Map options) {
    this.jobKey = jobKey;
    this.accessor = accessor;
    this.options = options;
    if (options.get(OptionKeys.TABLE) != null) {
      this.launchMode = 1;
    } else {
      this.launchMode = 2;
    }
  }

  /**
   * Both methods answer from decoded constants; driver support is a case-insensitive match on the
   * driver's short name.
   */
  public String getXID() {

    return UnloadJob.decode(UnloadJob.EMPTY);
  }

  public boolean isDriverSupported(final DatabaseDriver dd) {

    return UnloadJob.decode(UnloadJob.EMPTY).equalsIgnoreCase(dd.getShortDriverName());
  }

  /**
   * Tests the keyword against two decoded prefixes in order, so a keyword matching both is treated
   * as the full form. Either match installs this object as the statement's processor and tags its
   * kind for prepare.
   */
  public boolean recognize(final DatabaseAccessor accessor, final ParsedStatement ps) {
    final String mt = ps.getKeyword();
    if (mt != null) {
      if (mt.startsWith(UnloadJob.decode(UnloadJob.EMPTY))) {
        ps.setSQLProcessor(this);
        ps.putProperty(UnloadJob.PROP_STATEMENT_KIND, UnloadJob.PROP_FULL_STATEMENT);
        return true;
      }
      if (mt.startsWith(UnloadJob.decode(UnloadJob.EMPTY))) {
        ps.setSQLProcessor(this);
        ps.putProperty(UnloadJob.PROP_STATEMENT_KIND, UnloadJob.PROP_SIMPLE_STATEMENT);
        return true;
      }
    }
    return false;
  }

  /**
   * A statement without a kind tag was not recognised here and is left untouched. The flag
   * defaults to false when absent.
   */
  public void prepare(final DatabaseAccessor accessor, final ParsedStatement ps)
      throws SQLException {

    final Object kind = ps.getProperty(UnloadJob.PROP_STATEMENT_KIND);
    if (kind == null) {
      return;
    }
    Boolean flag = (Boolean) ps.getProperty(UnloadJob.PROP_BOOLEAN_FLAG);
    if (flag == null) {
      flag = Boolean.FALSE;
    }

    // The full form is parsed, stored and then prepared through prepareStatements, which reads the
    // table's metadata and builds the bound statement. The flag is set after the store, which
    // still works because the stored object is the same reference.
    if (kind.equals(UnloadJob.PROP_FULL_STATEMENT)) {
      final UnloadParams up = this.parseFullStatement(accessor, ps);
      ps.putProperty(UnloadJob.PROP_FULL_STATEMENT, up);
      up.booleanFlag = flag;
      this.prepareStatements(accessor, up);
    } else if (kind.equals(UnloadJob.PROP_SIMPLE_STATEMENT)) {
      final ExportParams ep = this.parseSimpleStatement(accessor, ps);
      ps.putProperty(UnloadJob.PROP_SIMPLE_STATEMENT, ep);
      ep.reuseSession = flag;
      ep.statement = accessor.prepare(ep.query);
    }
  }

  /**
   * Always returns null. The row count reaches the caller only through the status text that
   * executeUpdate sets.
   */
  public ResultSet executeResults(final DatabaseAccessor accessor,
      final ParsedStatement ps) throws SQLException {

    this.executeUpdate(accessor, ps);
    return null;
  }

  /**
   * Clears the status first, so a failed run leaves no stale message. It then chooses the path
   * with the same prefixes, in the same order, as recognize. The status text is the formatted
   * count, a suffix, and the target file or output name when parameters were stored.
   */
  public int executeUpdate(final DatabaseAccessor accessor,
      final ParsedStatement ps) throws SQLException {

    ps.setStatus(null);
    try {
      boolean b = ps.getKeyword().startsWith(UnloadJob.decode(UnloadJob.EMPTY));
      int result;
      if (b) {
        result = this.executeUnload(accessor, ps);
        String msg = UnloadJob.formatCount(result) + UnloadJob.decode(UnloadJob.EMPTY);
        final UnloadParams up = (UnloadParams) ps.getProperty(UnloadJob.PROP_FULL_STATEMENT);
        if (up != null) {
          msg += UnloadJob.decode(UnloadJob.EMPTY) + up.getFile();
        }
        ps.setStatus(msg);
        return result;
      }
      b = ps.getKeyword().startsWith(UnloadJob.decode(UnloadJob.EMPTY));
      if (b) {
        result = this.executeParsed(accessor, ps);
        String msg = UnloadJob.formatCount(result) + UnloadJob.decode(UnloadJob.EMPTY);
        final ExportParams ep = (ExportParams) ps.getProperty(UnloadJob.PROP_SIMPLE_STATEMENT);
        if (ep != null) {
          msg += UnloadJob.decode(UnloadJob.EMPTY) + ep.getOutputName();
        }
        ps.setStatus(msg);
        return result;
      }
    } catch (final IOException ie) {
    }
    // Reached when the keyword matches neither prefix, or when executeUnload throws an
    // IOException.
    return 0;
  }

  public Object getProperty(final Object propertyID) {

    if (this.properties == null) {
      return null;
    }
    return this.properties.get(propertyID);
  }

  public void putProperty(final Object propertyID, final Object propertyValue) {

    if (this.properties == null) {
      this.properties = new HashMap();
    }
    this.properties.put(propertyID, propertyValue);
  }

  /**
   * Always throws, with vendor code -809, the code every syntax error in this class uses.
   */
  private void raise(final String s) throws SQLException {

    throw new SQLException(s, null, -809);
  }

  /**
   * Builds the exception without throwing it, so callers write "throw createSQLException(...)" and
   * the compiler sees the branch end.
   */
  private SQLException createSQLException(final int error, final String msg) {

    return new SQLException(msg, UnloadJob.EMPTY, error);
  }

  /**
   * Picks between two decoded suffixes depending only on whether n equals 1, so 0 and 2 get the
   * same suffix.
   */
  private static String formatCount(final int n) {

    if (n == 1) {
      return Integer.toString(n) + UnloadJob.decode(UnloadJob.EMPTY);
    }
    return Integer.toString(n) + UnloadJob.decode(UnloadJob.EMPTY);
  }

  /**
   * Walks the statement text with a tokenizer. It skips two tokens and requires a keyword as the
   * third. An optional comment holds directives, then comes the quoted file name, then an optional
   * delimiter clause, and finally a keyword after which the rest of the text is the query. Every
   * failure surfaces as SQLException -809.
   */
  ExportParams parseSimpleStatement(final DatabaseAccessor accessor, final ParsedStatement ps)
      throws SQLException {

    final SQLTokenizer toks = new SQLTokenizer();
    toks.setText(ps.getText());
    String comment = null;
    try {
      // Delimiter used when the statement has no delimiter clause.
      String str = "|";
      toks.advance();
      toks.advance();
      if (!toks.currentToken().equalsIgnoreCase(UnloadJob.decode(UnloadJob.EMPTY))) {
        throw new SyntaxException();
      }
      toks.advance();
      if (toks.currentToken().equalsIgnoreCase(UnloadJob.EMPTY)) {
        comment = this.readTokens(toks);
      }
      final String filename = SQLTokenizer.unquote(toks.currentToken());
      toks.advance();

      if (toks.currentToken().equalsIgnoreCase(UnloadJob.decode(UnloadJob.EMPTY))) {
        toks.advance();
        str = SQLTokenizer.unquote(toks.currentToken());
        // The quoted delimiter must be exactly one char; for example '|' is accepted and '||' is
        // rejected.
        if (str.length() != 1) {
          this.raise(UnloadJob.decode(UnloadJob.EMPTY));
        }
        // Characters listed in a decoded set cannot be used as the delimiter.
        if (UnloadJob.decode(UnloadJob.EMPTY).indexOf(str.charAt(0)) != -1) {
          this.raise(UnloadJob.decode(UnloadJob.EMPTY));
        }
        toks.advance();
      }
      if (!toks.currentToken().equalsIgnoreCase(UnloadJob.decode(UnloadJob.EMPTY))) {
        this.raise(UnloadJob.decode(UnloadJob.EMPTY) + toks.currentToken() + UnloadJob.EMPTY);
      }
      // The query is everything from the tokenizer's position after the closing keyword, so it
      // keeps the user's own spacing and casing.
      final String query = ps.getText().substring(toks.getPosition());

      final ExportParams ep = new ExportParams();
      ep.setSource(filename);
      ep.delimiter = str.charAt(0);
      ep.query = query;
      // Defaults to the accessor's stream encoding; applyCommentSettings may replace it, along
      // with the header flag.
      final String encoding = InformixIO.getStreamEncoding(accessor);
      ep.encoding = encoding;
      this.applyCommentSettings(ep, comment);
      return ep;
    } catch (final SyntaxException se) {

      throw new SQLException(UnloadJob.decode(UnloadJob.EMPTY), null, -809);

    } catch (final IllegalArgumentException iae) {

      throw new SQLException(UnloadJob.decode(UnloadJob.EMPTY), null, -809);
    } catch (final InvalidCommentDirectiveException e) {
      throw new SQLException(UnloadJob.decode(UnloadJob.EMPTY), null, -809);
    }
  }

  /**
   * Same grammar as parseSimpleStatement up to the delimiter, then two required keywords, a table
   * name that may be qualified, an optional parenthesised column list, and an optional trailing
   * ';'. The result feeds prepareStatements, which replaces sqlText with the statement it builds.
   */
  UnloadParams parseFullStatement(final DatabaseAccessor accessor, final ParsedStatement ps)
      throws SQLException {

    final SQLTokenizer toks = new SQLTokenizer();
    toks.setText(ps.getText());
    try {
      String loadoptions = "|";
      String comment = null;
      toks.advance();
      toks.advance();
      if (!toks.currentToken().equalsIgnoreCase(UnloadJob.decode(UnloadJob.EMPTY))) {
        throw this.createSQLException(-809, UnloadJob.decode(UnloadJob.EMPTY)
            + toks.currentToken() + UnloadJob.decode(UnloadJob.EMPTY));
      }
      toks.advance();
      if (toks.currentToken().equalsIgnoreCase(UnloadJob.EMPTY)) {
        comment = this.readTokens(toks);
      }

      final String fileName = SQLTokenizer.unquote(toks.currentToken());
      toks.advance();

      // Start of the text kept in sqlText. It begins at the token after the file name and moves
      // past the delimiter clause when there is one.
      int loadOptionsStart = toks.tokenStart;

      if (toks.currentToken().equalsIgnoreCase(UnloadJob.decode(UnloadJob.EMPTY))) {
        toks.advance();
        loadoptions = SQLTokenizer.unquote(toks.currentToken());
        if (loadoptions.length() != 1) {
          throw this.createSQLException(-809, UnloadJob.decode(UnloadJob.EMPTY));
        }
        if (UnloadJob.decode(UnloadJob.EMPTY).indexOf(loadoptions.charAt(0)) != -1) {
          throw this.createSQLException(-809, UnloadJob.decode(UnloadJob.EMPTY));
        }
        toks.advance();
        loadOptionsStart = toks.tokenStart;
      }

      if (!toks.currentToken().equalsIgnoreCase(UnloadJob.decode(UnloadJob.EMPTY))) {
        throw this.createSQLException(-809, UnloadJob.decode(UnloadJob.EMPTY)
            + toks.currentToken() + UnloadJob.decode(UnloadJob.EMPTY));
      }
      toks.advance();
      if (!toks.currentToken().equalsIgnoreCase(UnloadJob.decode(UnloadJob.EMPTY))) {
        throw this.createSQLException(-809, UnloadJob.decode(UnloadJob.EMPTY)
            + toks.currentToken() + UnloadJob.decode(UnloadJob.EMPTY));
      }
      toks.advance();

      // Collects a qualified name such as db@srv:own.tab. Each separator is followed by one more
      // part, and queryEnd moves to that part's end, so the slice spans every part with its
      // separators.
      final int queryStart = toks.getPosition();
      int queryEnd = queryStart + toks.currentToken().length();
      // Take in the name parts joined by '@', ':' or '.'
      int ch = toks.advance();
      while (ch == '@' || ch == ':' || ch == '.') {
        ch = toks.advance();
        if (ch != 0) {
          queryEnd = toks.getPosition() + toks.currentToken().length();
          ch = toks.advance();
        }
      }
      final String tableName = toks.slice(queryStart, queryEnd - queryStart);

      Vector v = null;
      // After the name only end of text, ';' or '(' may follow.
      if (ch != 0 && ch != ';' && ch != '(') {
        throw this.createSQLException(-809, UnloadJob.decode(UnloadJob.EMPTY)
            + toks.currentToken() + UnloadJob.decode(UnloadJob.EMPTY));
      }

      // For "(a, b)", a and b are added in turn, a comma loops back, and the token after the
      // closing bracket must be end of text or ';'. For "(a, b) x" the trailing x gives -809. Each
      // item must be a token of kind 260, otherwise the statement is rejected.
      if (ch == '(') {
        v = new Vector();
        while (true) {
          ch = toks.advance();
          if (ch != 0) {
            if (ch != 260) {
              throw this.createSQLException(-809, UnloadJob.decode(UnloadJob.EMPTY)
                  + toks.currentToken() + UnloadJob.decode(UnloadJob.EMPTY));
            }
            v.add(toks.currentToken());
            ch = toks.advance();
            if (ch == ',') {
              continue;
            }
          }
          ch = toks.advance();
          if (ch == ';') {
            ch = 0;
          }
          break;
        }

        if (ch != 0) {
          throw this.createSQLException(-809, UnloadJob.decode(UnloadJob.EMPTY)
              + toks.currentToken() + UnloadJob.decode(UnloadJob.EMPTY));
        }
      }
      final String rest = ps.getText().substring(loadOptionsStart);
      final UnloadParams up = new UnloadParams();
      up.setSource(fileName);
      up.delimiter = loadoptions.charAt(0);
      up.tableName = tableName;
      up.sqlText = rest;

      final String encoding = InformixIO.getStreamEncoding(accessor);
      up.encoding = encoding;

      // A null column list means prepareStatements uses every table column, unless remap
      // directives choose a subset.
      if (v != null) {
        up.columnNames = (String[]) v.toArray(new String[v.size()]);
      }

      // Comment directives overwrite encoding, error threshold, ranges, log, remap and header
      // settings together.
      this.applyCommentOptions(up, comment);
      return up;
    } catch (final SyntaxException se) {
      throw this.createSQLException(-809, UnloadJob.decode(UnloadJob.EMPTY));

    } catch (final IllegalArgumentException iae) {
      throw this.createSQLException(-809, UnloadJob.decode(UnloadJob.EMPTY));

    } catch (final InvalidCommentDirectiveException iae) {
      throw this.createSQLException(-809, UnloadJob.decode(UnloadJob.EMPTY));

    }
  }

  /**
   * Concatenates tokens until the tokenizer yields a zero-length one, then steps past it. A
   * SyntaxException stops reading and returns what was collected so far.
   */
  private String readTokens(final SQLTokenizer toks) {

    final StringBuffer sb = new StringBuffer();
    String tok = toks.currentToken();
    try {
      while (!"".equals(tok) && tok.length() > 0) {
        sb.append(tok);
        toks.advance();
        tok = toks.currentToken();
      }
      if ("".equals(tok)) {
        sb.append(tok);
        toks.advance();
      }
    } catch (final SyntaxException se) {
    } catch (final java.lang.Exception ee) {
      ee.printStackTrace();
    }
    return sb.toString();
  }

  /**
   * Prepares a decoded query around the table name only to read its ResultSetMetaData; it is never
   * executed. It then decides which table columns are bound and in what order (bindOrder holds
   * 1-based table positions) and maps each table column to its 1-based field (colIndexes). Finally
   * it builds and prepares the statement the binders fill for every row.
   */
  void prepareStatements(final DatabaseAccessor accessor, final UnloadParams up)
      throws SQLException {

    final String listQuery = UnloadJob.decode(UnloadJob.EMPTY)
        + up.tableName
        + UnloadJob.decode(UnloadJob.EMPTY);

    final Connection conn = accessor.getConnection();
    final PreparedStatement ps = conn.prepareStatement(listQuery);
    try {
      String columns = UnloadJob.EMPTY;
      String params = UnloadJob.EMPTY;
      int bindOrder[] = null;
      final ResultSetMetaData rsmd = ps.getMetaData();
      final int n = rsmd.getColumnCount();
      final int colIndexes[] = new int[n];
      // Listed names are matched to table columns case-insensitively. A name with no match leaves
      // its bindOrder entry 0 and maps to no table column.
      if (up.columnNames != null) {
        bindOrder = new int[up.columnNames.length];
        columns = UnloadJob.decode(UnloadJob.EMPTY);

        //
        // Convert columnNames to upper case and map it
        // to column position
        //
        final HashMap havingColumns = new HashMap();
        for (int i = 0; i < n; i++) {

          havingColumns.put(rsmd.getColumnName(i + 1).toUpperCase(), new Integer(i + 1));
        }

        for (int i = 0, icount = up.columnNames.length; i < icount; i++) {
          if (i > 0) {
            columns += UnloadJob.EMPTY;
          }
          final String col = up.columnNames[i];
          columns += col;
          final Integer pi = (Integer) havingColumns.get(col.toUpperCase());
          if (pi != null) {
            bindOrder[i] = pi.intValue();
            colIndexes[pi.intValue() - 1] = i + 1;
          }
        }
        columns += UnloadJob.EMPTY;
      } else if (up.remap == null) {
        bindOrder = new int[n];
        columns = UnloadJob.decode(UnloadJob.EMPTY);
        for (int i = 0; i < n;) {
          bindOrder[i] = i + 1;
          colIndexes[i] = i + 1;
          if (i > 0) {
            columns += UnloadJob.EMPTY;
          }
          final String col = rsmd.getColumnName(i + 1);
          columns += col;

          i++;
        }
        columns += UnloadJob.EMPTY;
      } else {
        // An empty remap array is rejected with -79600. Individual null entries are skipped.
        if (up.remap.length == 0) {
          throw new SQLException(UnloadJob.decode(UnloadJob.EMPTY), null, -79600);
        }
        final int bindCount[] = new int[n];
        int remappedColumnsCount = 0;
        // Counts how often each table column (0-based) appears across all remap entries. Negative
        // or out-of-range indexes are ignored and repeats count once. Example with n=4 and remap
        // {{2,0},{2}}: bindCount becomes [1,0,2,0], so two columns are bound.
        for (int k = 0, kcount = up.remap.length; k < kcount; k++) {
          final int rp[] = up.remap[k];
          if (rp == null) {
            continue;
          }
          for (int i = 0, icount = rp.length; i < icount; i++) {
            if (rp[i] < 0) {
              continue;
            }
            if (rp[i] >= n) {
              continue;
            }
            if (bindCount[rp[i]]++ == 0) {
              remappedColumnsCount++;
            }
          }
        }

        bindOrder = new int[remappedColumnsCount];
        columns = UnloadJob.decode(UnloadJob.EMPTY);
        // Continuing that example, bindOrder becomes {1,3} and colIndexes[0]=1, colIndexes[2]=2,
        // so bound columns keep table order whatever order the remap lists them in.
        for (int i = 0, j = 0, n1 = bindCount.length; i < n1; i++) {
          if (bindCount[i] == 0) {
            continue;
          }
          bindOrder[j] = i + 1;
          colIndexes[i] = j + 1;
          j++;

          if (j > 1) {
            columns += UnloadJob.EMPTY;
          }
          final String col = rsmd.getColumnName(i + 1);
          columns += col;

        }
        columns += UnloadJob.EMPTY;
      }

      // When nothing was selected, such as an empty list or only out-of-range remap indexes, all
      // columns are bound to keep the statement valid. exhausted is set as well, which makes
      // readChar report end of input at once, so no rows are read.
      if (bindOrder.length == 0) {
        up.exhausted = true;
        bindOrder = new int[n];
        columns = UnloadJob.decode(UnloadJob.EMPTY);
        for (int i = 0; i < n; i++) {
          bindOrder[i] = i + 1;
          colIndexes[i] = i + 1;
          if (i > 0) {
            columns += UnloadJob.EMPTY;
          }
          final String col = rsmd.getColumnName(i + 1);
          columns += col;
        }
        columns += UnloadJob.EMPTY;
      }

      up.bindOrder = bindOrder;
      up.columnIndexes = colIndexes;

      // Built from one repeated part per bound column, so its length tracks bindOrder.
      params = UnloadJob.decode(UnloadJob.EMPTY);
      for (int i = 0, icount = bindOrder.length; i < icount; i++) {
        if (i > 0) {
          params += UnloadJob.EMPTY;
        }
        params += UnloadJob.EMPTY;
      }
      params += UnloadJob.EMPTY;

      final String insertQuery = UnloadJob.decode(UnloadJob.EMPTY)
          + up.tableName
          + columns
          + params;
      // sqlText now holds the prepared text; writeRow re-prepares from it when a bind fails.
      up.sqlText = insertQuery;
      up.statement = accessor.prepare(insertQuery);

      final ExportFlags binders[] = ExportFlags.createBinders(accessor, up, rsmd);
      up.binders = binders;
      // The last binder is marked as closing the row.
      up.binders[up.binders.length - 1].lastInBatch = true;

    } finally {
      // The metadata statement is closed even when preparing fails.
      ps.close();
    }

    // Lets prepareJob skip preparing again unless it has to switch database first.
    up.prepared = true;
  }

  /**
   * Reuses the parameters stored by prepare or parses the text anew. The run happens on a copy, so
   * the checkpoints and counters it changes belong to that copy.
   */
  int executeUnload(final DatabaseAccessor accessor, final ParsedStatement ps)
      throws IOException, SQLException {

    UnloadParams params
        = (UnloadParams) ps.getProperty(UnloadJob.PROP_FULL_STATEMENT);
    if (params == null) {
      params = this.parseFullStatement(accessor, ps);
    }
    DatabaseAccessor da = null;
    try {
      return this.copy().runLoop(accessor, params);
    } finally {
      if (da != null) {
        da.getSession().disconnect();
      }
    }
  }

  /**
   * Loads a file into the given table object through a private duplicate session. The
   * owner-qualified, quoted name becomes the target table. The parameters start unprepared, so
   * prepareJob builds the statements. The listener is removed and the session disconnected whether
   * or not the run succeeds.
   */
  int unloadTableObject(final DatabaseObject obj, final String fileName, final char delimiter,
      final JobListener listener) throws IOException, SQLException {

    final UnloadParams params = new UnloadParams();
    params.setSource(fileName);
    params.delimiter = delimiter;
    this.addJobListener(listener);
    DatabaseAccessor da = null;
    try {
      da = this.duplicateAccessor(obj.getAccessor());
      this.accessor = da;
      String oname = null;
      if (obj.getOwner() != null && obj.getOwner().length() > 0) {
        oname = obj.getOwner() + UnloadJob.decode(UnloadJob.EMPTY)
            + ServerStudioUtils.quotedNames(obj);

      } else {
        oname = ServerStudioUtils.quotedNames(obj);
      }
      params.tableName = oname;

      return this.copy().runLoop(da, params);
    } finally {
      this.removeJobListener(listener);
      if (da != null) {
        da.getSession().disconnect();
      }
    }
  }

  /**
   * Runs on a duplicate session unless SHARED_SESSION is TRUE, and recycles that session
   * afterwards. Any failure becomes a JobException carrying the SQL vendor code, or -1 for other
   * exceptions, with status 4 and a result of 0. runLoop is called on this instance, so counters
   * stay visible to getCounter.
   */
  int unloadWithOptions(DatabaseAccessor accessor, final Map options)
      throws IOException, SQLException {

    this.error = null;
    DatabaseAccessor da = null;
    final Boolean cloneFlag = (Boolean) options.get(OptionKeys.SHARED_SESSION);
    final boolean cloneSession = cloneFlag == null || !cloneFlag.booleanValue();
    int result;
    try {
      final UnloadParams params = this.parseOptions(options, accessor);
      if (cloneSession) {
        da = this.duplicateAccessor(accessor);
        accessor = da;
      }

      final long l = this.runLoop(accessor, params);
      // A run that stopped on request keeps status 5 instead of being marked finished.
      if (this.status != 5) {
        this.setStatus(3);
      }
      result = (int) l;
    } catch (final Exception e) {
      int error = -1;
      if (e instanceof SQLException) {
        error = ((SQLException) e).getErrorCode();
      } else {
        e.printStackTrace();
      }
      this.error = new JobException(error, e.getMessage());
      this.currentOperation = UnloadJob.EMPTY;
      this.setStatus(4);
      result = 0;
    } finally {
      if (da != null) {
        ConnectionManager.recycleSession(da.getSession());
      }
    }
    return result;
  }

  /**
   * Every option is optional except the file and table. A value of the wrong type, such as a
   * String for DELIMITER, throws ClassCastException, which is reported as one generic
   * SQLException. The header flag is set only by Boolean.TRUE.
   */
  private UnloadParams parseOptions(final Map options, final DatabaseAccessor da)
      throws SQLException {

    final UnloadParams up = new UnloadParams();
    try {
      up.setSource((String) options.get(OptionKeys.FILE));
      up.tableName
          = ServerStudioUtils.quotedNames((String) options.get(OptionKeys.TABLE), 1, da);
      Object o = options.get(OptionKeys.DELIMITER);
      if (o != null) {
        final char delimiter = ((Character) o).charValue();
        up.delimiter = delimiter;
      }
      o = options.get(OptionKeys.ENCODING);
      if (o != null) {
        final String encoding = (String) o;
        up.encoding = encoding;
      }
      o = options.get(OptionKeys.ERROR_THRESHOLD);
      if (o != null) {
        final int errorThreshold = ((Number) o).intValue();
        up.errorThreshold = errorThreshold;
      }
      o = options.get(OptionKeys.RANGE_FROM);
      if (o != null) {
        final long rangeFrom = ((Number) o).longValue();
        up.rangeFrom = rangeFrom;
      }
      o = options.get(OptionKeys.RANGE_TO);
      if (o != null) {
        final long rangeTo = ((Number) o).longValue();
        up.rangeTo = rangeTo;
      }
      o = options.get(OptionKeys.LOG);
      if (o != null) {
        final String log = (String) o;
        up.log = new File(log);
      }
      final int remap[][] = (int[][]) options.get(OptionKeys.REMAP);
      up.remap = remap;
      o = options.get(OptionKeys.FIRST_ROW_HEADER);
      up.firstRowHeader = Boolean.TRUE.equals(o);

    } catch (final Exception e) {
      e.printStackTrace();
      throw new SQLException(UnloadJob.decode(UnloadJob.EMPTY));
    }
    return up;
  }

  /**
   * Appends to the log file when one is configured. While attempts is still 0, it first records
   * the offset where this run's entry starts (one past the old length when a separating blank line
   * is written) and writes a heading with the date, file, table and database@server. LOG_END is
   * refreshed after every write, so the two properties bracket this run's entries.
   */
  private void writeLog(final UnloadParams params, final String msg) {

    if (params.log == null) {
      return;
    }
    try {
      final FileOutputStream fileoutput
          = new FileOutputStream(params.log.getAbsolutePath(), true);
      final PrintStream out = new PrintStream(fileoutput, true);
      if (params.attempts == 0) {
        long pos = params.log.length();
        if (pos > 0) {
          out.println(UnloadJob.EMPTY);
          pos += 1;
        }
        this.setProperty(OptionKeys.LOG_START, new Long(pos));
        this.setProperty(OptionKeys.LOG, params.log);

        final String d
            = DateFormat.getInstance().format(Calendar.getInstance().getTime());
        out.println(UnloadJob.decode(UnloadJob.EMPTY));
        out.println(d + UnloadJob.decode(UnloadJob.EMPTY));
        out.println(UnloadJob.decode(UnloadJob.EMPTY) + params.getFile()
            + UnloadJob.EMPTY);
        out.println(UnloadJob.decode(UnloadJob.EMPTY) + params.tableName);
        out.println(UnloadJob.decode(UnloadJob.EMPTY) + params.databaseServer);
        out.println(UnloadJob.decode(UnloadJob.EMPTY));

      }
      out.println(msg);

      out.close();
      fileoutput.close();
      final long pos = params.log.length();
      this.setProperty(OptionKeys.LOG_END, new Long(pos));
    } catch (final IOException ie) {
      ie.printStackTrace();
    }
  }

  /**
   * Skips forward past the next getDelimiter char that is not preceded by a backslash, and counts
   * one more record and line. prev carries the last char of the previous chunk, so an escape at a
   * chunk boundary is still seen. Example: for a 7-char chunk with the match at index 5, it seeks
   * back 7-5-1 = 1 char, leaving the reader just after the match. It returns -1 at end of input.
   */
  long skipRecord(final UnloadParams params) throws IOException {

    final TextReader cs = params.reader;
    final char delimiter = params.getDelimiter();

    char c;

    char prev
        = 0;
    final char buf[] = new char[UnloadJob.BUFFER_SIZE];
    int n = cs.read(buf);
    int i = 0;
    for (; n > 0; n = cs.read(buf)) {
      for (i = 0; i < n; i++) {
        if (buf[i] == delimiter) {
          prev = i > 0 ? buf[i - 1] : prev;
          c = prev;
          final int dk = '\\';
          if (c != dk) {
            params.recordCount += 1;
            params.lineCount += 1;
            UnloadJob.seekRelative(cs, -(n - i - 1));
            return params.lineCount;
          }

        }

      }

      prev = buf[n - 1];
    }
    return -1;
  }

  /**
   * Same scan as skipRecord, but it returns the record count. runLoop uses it to pass over records
   * before rangeFrom.
   */
  private long skipRecordToEnd(final UnloadParams params) throws IOException {

    final TextReader cs = params.reader;
    final char delimiter = params.getDelimiter();

    char c;

    char prev
        = 0;
    final char buf[] = new char[UnloadJob.BUFFER_SIZE];
    int n = cs.read(buf);
    int i = 0;
    for (; n > 0; n = cs.read(buf)) {
      for (i = 0; i < n; i++) {
        if (buf[i] == delimiter) {
          prev = i > 0 ? buf[i - 1] : prev;
          c = prev;
          final int dk = '\\';
          if (c != dk) {
            params.recordCount += 1;
            params.lineCount += 1;
            UnloadJob.seekRelative(cs, -(n - i - 1));
            return params.recordCount;
          }
        }

      }

      prev = buf[n - 1];
    }
    return -1;
  }

  /**
   * When a record position is known, it wraps the error as -847 with record, column, vendor code
   * and driver text, logs it and counts it. With errorThreshold 3, the first two errors each skip
   * the rest of their record and let the load continue, and the third rethrows the original error.
   * With no position (recordCount <= 0) it only logs and rethrows.
   */
  private void handleError(final UnloadParams params, final SQLException se)
      throws SQLException {

    if (params.recordCount > 0) {
      String position = UnloadJob.decode(UnloadJob.EMPTY) + params.recordCount;
      if (params.columnIndex != -1) {

        position += UnloadJob.decode(UnloadJob.EMPTY) + params.columnIndex + UnloadJob.EMPTY;
      }
      String msg
          = UnloadJob.decode(UnloadJob.EMPTY)
          + position;
      msg += UnloadJob.decode(UnloadJob.EMPTY) + se.getErrorCode()
          + UnloadJob.decode(UnloadJob.EMPTY) + (accessor != null ? accessor.getDriver().formatError(se) : se.getMessage());
      final SQLException nue = new SQLException(msg, null, -847);
      this.writeLog(params, nue.getMessage());
      this.errorCount += 1;

      if (params.errorThreshold > 0
          && ++params.attempts < params.errorThreshold) {
        try {
          this.skipRecord(params);
        } catch (final IOException e) {
          throw se;
        }

      } else {
        throw se;
      }
    } else {
      this.writeLog(params, se.getMessage());
      throw se;
    }
  }

  /**
   * Converts a relative offset into an absolute seek and returns the new position.
   */
  static long seekRelative(final TextReader source, final int offset)
      throws IOException {

    final long np = source.getPosition() + offset;
    source.seek(np);
    return np;
  }

  /**
   * Returns the first int column of the first row of a decoded query.
   */
  private static int queryRowCount(final Connection connection)
      throws SQLException {

    final ResultSet rs = connection.createStatement()
        .executeQuery(UnloadJob.decode(UnloadJob.EMPTY));
    rs.next();
    final int result = rs.getInt(1);
    rs.close();
    return result;
  }

  /**
   * Consumes carriage returns. A getDelimiter char ends the record and is counted, while any other
   * char is pushed back for the next row. For example, two carriage returns followed by the
   * delimiter char are consumed together as one record end. Returns the last char read, or -1 at
   * end of input.
   */
  private int skipNewline(final UnloadParams params) throws IOException {

    final char delimiter = params.getDelimiter();
    int n;
    while ((n = params.reader.readChar()) != -1) {
      if (n == delimiter) {
        params.recordCount += 1;
        params.lineCount += 1;
        break;
      }
      if (n != '\r') {
        UnloadJob.seekRelative(params.reader, -1);
        break;
      }
    }

    return n;
  }

  /**
   * Binds one record from the reader into the statement. The caller's first readChar has already
   * shown data is there; this call checks again and returns -1 when none remains. The checkpoint
   * is stored before binding so flushBatch can rewind to this row. The return value is the char
   * after the row, which runLoop requires to be a line end.
   */
  int writeRow(final DatabaseAccessor accessor, final UnloadParams params,
      final JobState state) throws IOException, SQLException, PauseException {

    final int c = this.readChar(params);
    if (c == -1) {
      return c;
    }
    if (this.stopRequested) {
      throw new PauseException(this);
    }
    final long ts = System.currentTimeMillis();

    Checkpoint cp;
    try {
      cp = new Checkpoint();
      cp.recordCount = params.recordCount;
      cp.lineCount = params.lineCount;
      cp.position = params.reader.getPosition();
      this.checkpoints[this.checkpointCount] = cp;

      state.statement.clearParameters();
      try {
        for (int i = 0, icount = params.binders.length; i < icount; i++) {
          params.columnIndex = i + 1;
          // Binders are told whether the row is queued (normal) or executed alone; per-row
          // execution begins after the first bind failure.
          params.binders[i].setFlag(!state.batchMode);
          params.binders[i].bind();
        }
        params.columnIndex = -1;
        if (state.batchMode) {
          state.statement.execute();
        } else {
          state.statement.addBatch();
          // Only queued rows take up a checkpoint slot. In per-row mode the same slot is
          // overwritten each time.
          this.checkpointCount++;
        }
      } catch (final BindException e) {
        state.statement.clearParameters();
        this.flushBatch(accessor, params, state);
        state.batchMode = true;
        try {

          params.reader.seek(cp.position);
          params.retryStatement = accessor.prepare(params.sqlText);
          this.closeQuietly(state.statement);
          state.statement = params.retryStatement.getPreparedStatement();
          final PreparedStatement ps = params.retryStatement.getPreparedStatement();
          ps.clearParameters();
          for (int i = 0, icount = params.binders.length; i < icount; i++) {
            params.columnIndex = i + 1;
            params.binders[i].setFlag(false);
            params.binders[i].bind(ps);
            params.binders[i].bind();
          }
          ps.execute();
        } finally {
          params.columnIndex = -1;
        }
      }

    } finally {
      // Binders are released after every row, whether it was bound, retried or failed.
      for (int i = 0, icount = params.binders.length; i < icount; i++) {
        params.binders[i].release();
      }
      this.busyTime += System.currentTimeMillis() - ts;
    }
    return this.readChar(params);
  }

  /**
   * Executes the queued rows, commits when the job manages transactions, and advances batchStart
   * and committedRows by the number queued. On failure the rows that did land are kept and the
   * reader is rewound so the caller can resume at the failing row.
   */
  private void flushBatch(final DatabaseAccessor accessor, final UnloadParams params,
      final JobState state) throws IOException, SQLException {

    this.currentOperation = UnloadJob.decode(UnloadJob.EMPTY);
    this.notifyListeners(6);

    final Checkpoint cp[] = this.checkpoints;
    final PreparedStatement ps = state.statement;

    if (this.checkpointCount > 0) {
      final long oldStart = state.batchStart;
      try {
        ps.executeBatch();
        if (state.manualCommit) {
          accessor.commit();
        }
        state.batchStart += this.checkpointCount;
        this.committedRows += this.checkpointCount;

      } catch (final SQLException se) {

        SQLException ne = se;
        while (ne != null) {
          ne = ne.getNextException();
        }
        // A batch of one row has nothing to salvage, so the error goes straight up.
        if (this.checkpointCount == 1) {
          throw se;
        }
        try {
          Integer.valueOf(UnloadJob.EMPTY);
        } catch (final Exception e) {

        }
        final long count;
        try {
          state.statement.clearBatch();
          // state.count() gives the same measure that prepareJob stored in batchStart. The
          // difference tells how many queued rows landed: with batchStart 5000, a count of 5300
          // and batchSize 1000, failedIndex is 300. Record count and reader then go back to
          // checkpoint 300, the first row that did not land.
          count = state.count();
        } catch (final SQLException e) {
          e.printStackTrace();
          throw se;
        }

        state.batchStart = count;
        final int failedIndex = (int) (state.batchStart - oldStart) % this.batchSize;

        params.recordCount = cp[failedIndex].recordCount;
        params.reader.seek(cp[failedIndex].position);
        this.checkpointCount = 0;
        this.committedRows += failedIndex;
        this.rowsProcessed -= failedIndex;
        // When no row of the batch landed there is nothing to commit, and the error is rethrown
        // unchanged.
        if (failedIndex <= 0) {
          throw se;
        }
        if (state.manualCommit) {
          try {
            accessor.commit();
          } catch (final SQLException e) {
          }

        }
        // Always rethrown after salvage, so runLoop's handleError decides whether to skip the
        // failing record and continue from the rewound position.
        throw se;
      } finally {
        // Runs after success and failure alike, so rowsProcessed never counts rows that were
        // queued but not written.
        this.rowsProcessed = this.committedRows;
      }
    }
    this.checkpointCount = 0;
    this.currentOperation = UnloadJob.decode(UnloadJob.EMPTY);
    this.notifyListeners(6);
  }

  /**
   * Resets the run state, checks out database and transaction settings, opens the input reader,
   * makes sure the row statement is prepared, and ties every binder to the reader and statement.
   * It must run before the first writeRow, because writeRow uses the checkpoint array and bound
   * binders created here.
   */
  private JobState prepareJob(final DatabaseAccessor accessor, final UnloadParams params)
      throws IOException, SQLException {

    final JobState state = new JobState();
    this.checkpoints = new Checkpoint[this.batchSize + 1];
    this.totalBytes = 0;
    this.bytesProcessed = 0;
    this.errorCount = 0;
    params.databaseServer
        = accessor.getDatabase() + UnloadJob.EMPTY
        + accessor.getSession().getServerName();
    params.attempts = 0;
    params.columnIndex = -1;
    this.committedRows = 0;
    this.rowsProcessed = 0;
    this.startTime = System.currentTimeMillis();
    this.setStatus(UnloadJob.STATE_RUNNING);
    this.currentOperation = UnloadJob.decode(UnloadJob.EMPTY);

    final String cdb
        = accessor.getSession().getCurrentDatabase();
    // When the session sits in another database it is switched, and the prepared statements are
    // marked stale so they are rebuilt there.
    if (!cdb.equalsIgnoreCase(accessor.getDatabase())) {

      accessor.getSession().switchDatabase(accessor.getDatabase());
      params.prepared = false;
    }

    final Connection conn = accessor.getConnection();
    if (conn == null) {
      throw new SQLException(UnloadJob.decode(UnloadJob.EMPTY));
    }
    // Transaction handling is skipped for connections without transactions. Under JDBC rules,
    // turning auto-commit on commits any open work, so the on-then-off pair starts manual mode
    // with a clean transaction. manualCommit then makes flushBatch and the final cleanup commit.
    final int tl = conn.getTransactionIsolation();
    if (tl != Connection.TRANSACTION_NONE) {
      try {
        if (this.configMode != null
            && this.configMode.toLowerCase().equals(UnloadJob.decode(UnloadJob.EMPTY))) {
          accessor.commit();
        }
      } catch (final SQLException s) {
      }
      try {
        state.savedAutoCommit = conn.getAutoCommit();
        try {

          if (this.configMode != null
              && this.configMode.toLowerCase().equals(UnloadJob.decode(UnloadJob.EMPTY))) {
            conn.setAutoCommit(true);
            conn.setAutoCommit(false);
            state.manualCommit = true;
          } else {
            conn.setAutoCommit(false);
            accessor
                .executeImmediate(
                UnloadJob.decode(UnloadJob.EMPTY));
            accessor
                .executeImmediate(UnloadJob.decode(UnloadJob.EMPTY));

            conn.setAutoCommit(true);
            conn.setAutoCommit(false);
            state.manualCommit = true;
          }
        } catch (final SQLException ie) {
          // When the error message contains a decoded text, auto-commit is only turned off and
          // manualCommit stays false. Otherwise the usual manual mode is set up.
          if (ie.getMessage().indexOf(UnloadJob.decode(UnloadJob.EMPTY)) > 0) {
            // Enable transactions
            conn.setAutoCommit(false);
          } else {
            conn.setAutoCommit(true);
            conn.setAutoCommit(false);
            state.manualCommit = true;
          }
        }
      } catch (final SQLException sqe) {
      }
    }

    PreparedStatement ps = null;
    if (!params.prepared) {
      this.prepareStatements(accessor, params);
    }

    try {
      // totalBytes comes from the file length for the percentage. Any failure to open the file
      // gives status 4 and error -805.
      final File file = params.getFile();
      params.reader = UnloadJob.openReader(accessor, file, params.encoding);
      this.totalBytes = file.length();

      params.isMac = ServerStudioUtils.isMacFile(params.getFile());

    } catch (final Exception de) {
      this.setStatus(4);
      throw new SQLException(UnloadJob.decode(UnloadJob.EMPTY) + de.getMessage(), null, -805);
    }

    // If the statement has no JDBC statement yet, the driver's native processor prepares it in
    // place.
    ps = params.statement.getPreparedStatement();
    if (ps == null) {
      accessor.getDriver().getNativeSQLProcessor().prepare(accessor, params.statement);
      ps = params.statement.getPreparedStatement();
    }
    state.statement = ps;

    final String batchSql
        = UnloadJob.decode(UnloadJob.EMPTY)
        + params.tableName;

    state.batchSql = batchSql;
    state.batch = conn.prepareStatement(batchSql);
    // The count baseline that flushBatch compares against when a batch fails.
    state.batchStart = state.count();
    ExportFlags binders[] = params.binders;
    for (int i = 0, icount = binders.length; i < icount; i++) {
      binders[i].bind(params.reader, params.encoding, ps);
    }

    // Records are numbered from 1. A header row moves rangeFrom to at least 2, so record 1 is
    // skipped: rangeFrom 0 becomes 2, while rangeFrom 10 stays 10.
    params.recordCount = 1;
    params.columnIndex = -1;
    if (params.firstRowHeader) {
      if (params.rangeFrom < 2) {
        params.rangeFrom = 2;
      }
    }
    return state;
  }

  /**
   * A null or empty encoding falls back to the accessor's stream encoding.
   */
  static TextReader openReader(final DatabaseAccessor dacc, final File file,
      String encoding) throws SQLException, FileNotFoundException,
      UnsupportedEncodingException {

    if ((encoding == null) || ("".equals(encoding))) {
      encoding = InformixIO.getStreamEncoding(dacc);
    }
    return TextReader.create(file, encoding);
  }

  /**
   * Returns -1 at once when prepareStatements marked the input exhausted. Otherwise it reads
   * through the reader and calls skip(1) unless end of input was reached.
   */
  int readChar(final UnloadParams params) throws IOException {

    if (params.exhausted) {
      return -1;
    }
    final TextReader reader = params.reader;
    final int ch = reader.readChar();
    if (ch != -1) {
      reader.skip(1);
    }
    return ch;

  }

  /**
   * Unless booleanFlag is set, the accessor is registered under jobKey in an application map, and
   * the run returns 0 when the second property for this key is missing or the lookup throws. The
   * main loop then walks records, applying the range, the stop flag, error skipping, batching and
   * progress notices. Every failure is rethrown as -847 after logging.
   */
  int runLoop(final DatabaseAccessor dacc, final UnloadParams params)
      throws IOException, SQLException {

    if (!params.booleanFlag) {

      try {

        final Map ht = (Map) StudioApplication.getProperty(UnloadJob.decode(UnloadJob.EMPTY));
        ht.put(this.jobKey, dacc);
        final Object v = StudioApplication.getProperty(UnloadJob
            .decode(UnloadJob.EMPTY) + this.jobKey.toString());
        if (v == null) {
          return 0;
        }
      } catch (final Exception e) {
        return 0;
      }
    }

    this.setProperty(OptionKeys.DESCRIPTION, params.describe());
    JobState state = null;
    try {
      state = this.prepareJob(dacc, params);
      this.currentOperation = UnloadJob.decode(UnloadJob.EMPTY);
      this.notifyListeners(4);

      while (true) {
        if (this.readChar(params) != -1) {
          if (this.stopRequested) {
            this.setStatus(5);
            break;
          }
          // Example with rangeFrom 3 and rangeTo 5: records 1 and 2 are skipped, records 3 to 5
          // are written, and record 6 ends the loop.
          if (params.rangeFrom > 1 && params.recordCount < params.rangeFrom) {
            this.skipRecordToEnd(params);
            continue;
          }
          if (params.rangeTo > 0 && params.recordCount > params.rangeTo) {
            break;
          }
          final long ts = System.currentTimeMillis();
          try {
            final int c0 = this.writeRow(dacc, params, state);
            this.rowsProcessed += 1;
            // A full batch is flushed right away, so at most batchSize rows wait uncommitted.
            if (this.checkpointCount >= this.batchSize) {
              this.flushBatch(dacc, params, state);
            }
            this.bytesProcessed = params.reader.getPosition();

            // The char after the last field must be end of input, LF (10) or CR (13). Anything
            // else means the record has more fields than bound columns, reported as -846 with
            // position and 20 chars of context.
            if ((c0 != -1) && (c0 != 10) && (c0 != 13)) {
              final String res = params.getContext(20);
              throw new SQLException(UnloadJob.decode(UnloadJob.EMPTY) + params.recordCount + UnloadJob.decode(UnloadJob.EMPTY) + params.getPosition() + UnloadJob.decode(UnloadJob.EMPTY) + res
                  + UnloadJob.decode(UnloadJob.EMPTY), null, -846);
            }
          } catch (final SQLException se) {
            // handleError either skips the rest of the record and lets the loop continue, or
            // rethrows into the outer handler.
            this.handleError(params, se);
            this.bytesProcessed = params.reader.getPosition();
            continue;
          } finally {
            this.busyTime += System.currentTimeMillis() - ts;

          }
          final long progress = this.rowsProcessed - state.lastRows;
          final long now = System.currentTimeMillis();
          // Listeners hear of progress every 500 rows or every 800 ms, whichever comes first.
          if (progress >= 500 || (now - state.lastTime) >= 800) {
            state.lastRows = this.rowsProcessed;
            state.lastTime = now;
            this.notifyListeners(4);

          }
          final int ch = this.skipNewline(params);
          if (ch != -1) {
            continue;
          }
        }
        // Past the last record, the position is cleared so errors are not tied to a record. A
        // failed final flush rewinds record count and reader to the failing row, so handleError
        // may skip it and the loop reads on from there.
        params.recordCount = -1;
        if (this.checkpointCount > 0) {
          try {
            this.flushBatch(dacc, params, state);
          } catch (final SQLException se) {
            this.handleError(params, se);
            continue;
          } finally {
            this.currentOperation = null;
          }
        }
        break;
      }
      if (this.checkpointCount > 0) {
        try {
          this.flushBatch(dacc, params, state);
        } catch (final SQLException se) {

          this.handleError(params, se);
        } finally {
          this.currentOperation = null;
        }
      }
      return this.rowsProcessed;
    } catch (final SQLException se) {
      SQLException ee = se;
      // Rows still queued in an unflushed batch are taken off the processed count before
      // reporting.
      if (this.rowsProcessed >= this.checkpointCount) {
        this.rowsProcessed -= this.checkpointCount;
        if (params.reader != null) {
          this.bytesProcessed = params.reader.getPosition();
        }
      }
      ee.printStackTrace();
      // Error -408 gets a fixed decoded message and loses its record position.
      if (ee.getErrorCode() == -408) {
        ee = new SQLException(UnloadJob
            .decode(UnloadJob.EMPTY), null, -408);
        params.recordCount = -1;
      }
      String msg;
      if (params.recordCount > 0) {
        String position = UnloadJob.decode(UnloadJob.EMPTY) + params.recordCount;
        if (params.columnIndex != -1) {
          position += UnloadJob.decode(UnloadJob.EMPTY) + params.columnIndex + UnloadJob.EMPTY;
        }
        msg = UnloadJob.decode(UnloadJob.EMPTY)
            + position;
      } else {
        msg = UnloadJob.decode(UnloadJob.EMPTY) + params.getFile();
      }
      if (this.committedRows > 0) {
        msg += UnloadJob.decode(UnloadJob.EMPTY)
            + UnloadJob.formatCount(this.committedRows)
            + UnloadJob.decode(UnloadJob.EMPTY);
      }
      msg += "\n" + UnloadJob
          .decode(UnloadJob.EMPTY)
          + ee.getErrorCode() + UnloadJob.decode(UnloadJob.EMPTY)
          + dacc.getDriver().formatError(ee);

      final SQLException nue = new SQLException(msg, null, -847);
      this.writeLog(params, nue.getMessage());
      // attempts becomes at least 1, so a later writeLog in this run does not repeat the heading.
      if (params.attempts == 0) {
        params.attempts += 1;
      }
      throw nue;

    } catch (final IOException ie) {
      if (params.attempts == 0) {
        params.attempts += 1;
      }
      final SQLException nse = new SQLException(UnloadJob
          .decode(UnloadJob.EMPTY)
          + ie.getMessage(), null, -847);
      nse.fillInStackTrace();
      throw nse;

    } catch (final Exception e) {
      if (params.attempts == 0) {
        params.attempts += 1;
      }
      e.printStackTrace();
      String position = UnloadJob.EMPTY;
      String msg;
      if (params.recordCount > 0) {
        position += UnloadJob.decode(UnloadJob.EMPTY) + params.recordCount;
        if (params.columnIndex != -1) {
          position += UnloadJob.decode(UnloadJob.EMPTY) + params.columnIndex + UnloadJob.EMPTY;
        }
        msg = UnloadJob.decode(UnloadJob.EMPTY) + params.getFile()
            + UnloadJob.decode(UnloadJob.EMPTY) + position;
      } else {
        msg = UnloadJob.decode(UnloadJob.EMPTY) + params.getFile();
      }
      // The exception's class name, with a decoded prefix stripped when present, is put in the
      // message.
      String emsg = e.getClass().getName();
      if (emsg.startsWith(UnloadJob.decode(UnloadJob.EMPTY))) {
        emsg = emsg.substring(UnloadJob.decode(UnloadJob.EMPTY).length());
      }
      msg += "\n" + emsg;
      emsg = e.getMessage();
      if (emsg != null) {
        msg += UnloadJob.decode(UnloadJob.EMPTY) + e.getMessage();
      }
      final SQLException se = new SQLException(msg, null, -847);
      this.writeLog(params, se.getMessage());
      throw se;
    } finally {

      // Closes both statements. When manual commit is on, it commits and turns auto-commit back
      // on, and in one config mode it restores the auto-commit value saved in prepareJob. Errors
      // while tidying up are ignored so they do not hide the original exception.
      if (state != null) {
        PreparedStatement ps = null;
        try {
          ps = state.statement;

          this.closeQuietly(ps);
          this.closeQuietly(state.batch);
          if (state.manualCommit) {
            dacc.commit();
            dacc.getConnection().setAutoCommit(true);
          }
          try {
            if (this.configMode != null
                && this.configMode.toLowerCase().equals(UnloadJob.decode(UnloadJob.EMPTY))) {
              dacc.getConnection().setAutoCommit(state.savedAutoCommit);
            }
          } catch (final SQLException s) {
          }
        } catch (final SQLException sqle) {
        }

      } else if (params.statement != null) {
        this.closeQuietly(params.statement.getPreparedStatement());
      }

      if (params.reader != null) {
        params.reader.close();
      }
      // The error count reported for the run is the number of attempts counted by handleError and
      // the handlers above.
      this.errorCount = params.attempts;
      this.currentOperation = null;
      this.accessor = null;
    }
  }

  /**
   * Duplicates the session with one property set and marks it neither recyclable nor shared, so
   * this job alone uses it. The database comes from the DATABASE option when given, otherwise from
   * the original accessor.
   */
  private DatabaseAccessor duplicateAccessor(final DatabaseAccessor dacc) throws SQLException {

    final Properties properties = new Properties();
    properties.setProperty(UnloadJob.decode(UnloadJob.EMPTY),
        UnloadJob.EMPTY);
    final DatabaseSession session = ConnectionManager.duplicateSession(dacc.getSession(),
        properties);
    if (session == null) {
      throw new SQLException(UnloadJob.decode(UnloadJob.EMPTY));
    }
    ConnectionManager.setSessionRecycleMode(session, false);
    ConnectionManager.setSessionSharingMode(session, false);

    final String b = (String) (this.options != null ? this.options.get(OptionKeys.DATABASE)
        : null);
    final String database = b != null ? b : dacc.getDatabase();
    return session.createAccessor(database);
  }

  private void closeQuietly(final PreparedStatement ps) {

    if (ps != null) {
      try {
        ps.close();
      } catch (final SQLException se) {
      }
    }
  }

  public JobException getError() {

    return this.error;
  }

  /**
   * Writes a table object's rows to a file through the object's own accessor, not a duplicate
   * session. The owner and name are joined without the quoting that unloadTableObject applies.
   */
  int unloadTableObjectToFile(final DatabaseObject obj, final String fileName,
      final char delimiter, final JobListener listener) throws SQLException {

    final DatabaseAccessor da = obj.getAccessor();
    this.addJobListener(listener);
    final ExportParams ps = new ExportParams();
    ps.delimiter = delimiter;
    ps.setSource(fileName);
    try {
      String oname = null;
      if (obj.getOwner() != null && obj.getOwner().length() > 0) {
        oname = obj.getOwner() + UnloadJob.decode(UnloadJob.EMPTY) + obj.getName();

      } else {
        oname = obj.getName();
      }
      ps.query = UnloadJob.decode(UnloadJob.EMPTY) + oname;
      ps.statement = da.prepare(ps.query);
      return this.writeResultSet(da, ps);
    } finally {
      this.removeJobListener(listener);
    }
  }

  /**
   * Requires prepare to have stored ExportParams on the statement first; this method does no
   * parsing of its own.
   */
  int executeParsed(final DatabaseAccessor dacc, final ParsedStatement ps)
      throws SQLException {

    final ExportParams procParams
        = (ExportParams)
        ps.getProperty(UnloadJob.PROP_SIMPLE_STATEMENT);
    final int x = this.writeResultSet(dacc, procParams);
    return x;
  }

  /**
   * Reads the export options, with '|' as the default delimiter and TRUE-only header and trim
   * flags. Unless the session is shared, it works on a cloned session that is recycled afterwards.
   * Masking values are prepared before the export and closed in the finally block whether it
   * succeeds or not. Failures are handled as in unloadWithOptions, and errorCount is raised to at
   * least 1.
   */
  int unloadToFile(final DatabaseAccessor accessor, final Map options) throws SQLException {

    final ExportParams params = new ExportParams();
    this.error = null;
    DatabaseSession session = null;
    boolean cloneSession = true;
    final Boolean sharedFlag = (Boolean) options.get(OptionKeys.SHARED_SESSION);
    cloneSession = sharedFlag == null || !sharedFlag.booleanValue();

    int retval;
    try {
      try {
        final String s = (String) options.get(OptionKeys.FILE);
        params.setSource(s);
        params.query = (String) options.get(OptionKeys.QUERY);
        Object o2;

        o2 = options.get(OptionKeys.DELIMITER);
        if (o2 != null) {
          params.delimiter = ((Character) o2).charValue();
        } else {
          params.delimiter = '|';
        }

        o2 = options.get(OptionKeys.ENCODING);
        params.encoding = (String) o2;
        o2 = options.get(OptionKeys.FIRST_ROW);
        if (o2 != null) {
          params.firstRow = ((Number) o2).longValue();
        }

        o2 = options.get(OptionKeys.LAST_ROW);
        if (o2 != null) {
          params.lastRow = ((Number) o2).longValue();
        }

        o2 = options.get(OptionKeys.LOG);
        if (o2 != null) {
          params.log = new File((String) o2);
        }

        o2 = options.get(OptionKeys.FIRST_ROW_HEADER);
        params.hasHeader = (Boolean.TRUE.equals(o2));

        o2 = options.get(OptionKeys.TRIM_VALUES);
        params.trimValues = Boolean.TRUE.equals(o2);

        o2 = options.get(OptionKeys.MASKING_VALUES);
        params.maskingValues = (MaskingValue[]) o2;
      } catch (final Exception e) {
        e.printStackTrace();
        throw new SQLException(UnloadJob.decode(UnloadJob.EMPTY));
      }

      if (cloneSession) {
        session = ConnectionManager.cloneSession(accessor.getSession());
      } else {
        session = accessor.getSession();
      }
      try {
        // Asks for read-uncommitted isolation; a driver that refuses is ignored and the export
        // goes ahead.
        session.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
      } catch (final Exception e) {

      }

      ConnectionManager.setSessionRecycleMode(session, false);

      ConnectionManager.setSessionSharingMode(session, false);

      final String s1 = (String) options.get(OptionKeys.DATABASE);
      final String database = s1 != null ? s1 : accessor.getDatabase();

      final DatabaseAccessor da = session.createAccessor(database);

      if (params.maskingValues != null) {
        MaskingValueJobInit.prepareMaskingValues(params.maskingValues);
      }

      final long l = this.writeResultSet(da, params);
      final int result = (int) l;
      if (this.status != 5) {
        this.setStatus(3);
      }
      retval = result;
    } catch (final Exception e) {
      e.printStackTrace();
      int error = -1;
      if (e instanceof SQLException) {
        error = ((SQLException) e).getErrorCode();
      }
      if (this.errorCount == 0) {
        this.errorCount++;
      }

      this.error = new JobException(error, e.getMessage());
      this.currentOperation = UnloadJob.EMPTY;
      this.setStatus(4);
      retval = 0;
    } finally {

      if ((session != null) && cloneSession) {
        ConnectionManager.recycleSession(session);
      }
      if (params.maskingValues != null) {
        MaskingValueJobInit.closeMaskingValues(params.maskingValues);
      }

    }
    return retval;
  }

  /**
   * Guarded by the same jobKey registration and property check as runLoop, unless reuseSession is
   * set.
   */
  private int writeResultSet(final DatabaseAccessor dacc, final ExportParams params)
      throws SQLException {
    if (!params.reuseSession) {
      try {
        final Map ht = (Map) StudioApplication.getProperty(UnloadJob.decode(UnloadJob.EMPTY));
        ht.put(this.jobKey, dacc);
        final Object v = StudioApplication.getProperty(UnloadJob
            .decode(UnloadJob.EMPTY) + this.jobKey.toString());
        if (v == null) {
          return 0;
        }

      } catch (final Exception e) {
        return 0;
      }
    }
    return this.writeRows(dacc, params);
  }

  /** Writes the query's rows to the file: the work of writeResultSet behind its licence check. */
  int writeRows(final DatabaseAccessor dacc, final ExportParams params)
      throws SQLException {
    this.setProperty(OptionKeys.DESCRIPTION, params.describe());
    long ts = System.currentTimeMillis();
    try {
      long nProcessed = 0;
      long nIntermediate = 0;
      long lastNotify = 0;
      this.rowsProcessed = 0;
      this.currentOperation = UnloadJob.decode(UnloadJob.EMPTY);
      this.setStatus(UnloadJob.STATE_RUNNING);
      final long st = System.currentTimeMillis();
      this.startTime = st;

      ts = st;
      dacc.getDriver().getNativeSQLProcessor();
      ParsedStatement dps = params.statement;

      // Uses the statement prepared by prepare when present, otherwise prepares the query now.
      dps = dps != null ? params.statement : dacc.prepare(params.query);

      // For Informix prepared statements, each result column reported as
      // java.sql.Types.JAVA_OBJECT (2000) is given bind type 43 through IfxProxy before execution.
      if (IfxProxy.isIfxPreparedStatement(dps.getPreparedStatement())) {
        final PreparedStatement ps = dps.getPreparedStatement();

        final ResultSetMetaData emd = ps.getMetaData();
        for (int i = 1, icount = emd.getColumnCount(); i <= icount; i++) {
          final int t = emd.getColumnType(i);
          switch (t) {

            case 2000:
              IfxProxy.setBindColIfxType(ps, i, 43);
              break;
            default:
              break;
          }
        }

      }

      this.busyTime += System.currentTimeMillis() - ts;
      ts = System.currentTimeMillis();
      final ResultSet rs;
      try {
        rs = dacc.executeResults(dps);
      } finally {
        this.busyTime += System.currentTimeMillis() - ts;
      }

      FileOutputStream fos;
      OutputStream bos;
      Writer pw;
      try {
        // Failing to create the output file becomes error -806.
        fos = new FileOutputStream(params.getOutputName());
        bos = new BufferedOutputStream(fos, 8192);
        pw = InformixIO.createWriter(dacc, params.encoding, bos);
      } catch (final FileNotFoundException fnfe) {
        throw new SQLException(UnloadJob
            .decode(UnloadJob.EMPTY) + fnfe.getMessage(), null, -806);

      }

      try {
        final char delimiter = params.delimiter;
        // Every column, including the last, is followed by the delimiter, and each row ends in CR
        // LF. Three columns a, b, c are written as a|b|c| then CR LF.
        final char crlf[] = new char[]{'\r', '\n'};
        final ColumnWriter writers[] = ColumnWriter.createColumns(dacc, params, rs, pw);
        final int n = writers.length;
        this.currentOperation = UnloadJob.decode(UnloadJob.EMPTY);
        this.notifyListeners(2);
        // Write header row
        if (params.hasHeader) {

          final ResultSetMetaData rmd = rs.getMetaData();
          for (int i = 0; i < n; i++) {
            String name = rmd.getColumnName(i + 1);
            if (name == null) {
              // A column without a name is labelled with a decoded prefix and its 0-based index.
              name = UnloadJob.decode(UnloadJob.EMPTY) + i;
            }
            pw.write(name);
            pw.write(delimiter);
          }
          pw.write(crlf);
        }
        long j = 0;
        if (params.firstRow > 1) {
          this.currentOperation = UnloadJob.decode(UnloadJob.EMPTY);
          this.notifyListeners(2);
        }
        while (true) {
          ts = System.currentTimeMillis();
          try {
            if (!rs.next()) {
              break;
            }

            j += 1;

            if (this.stopRequested) {
              this.setStatus(5);
              break;
            }

            // Rows are numbered from 1 and lastRow counts from the first row, not from firstRow:
            // firstRow 3 with lastRow 5 writes rows 3, 4 and 5. Rows before firstRow are still
            // fetched, only not written.
            if (j < params.firstRow) {
              continue;
            }

            if (j == params.firstRow) {
              this.currentOperation = UnloadJob.decode(UnloadJob.EMPTY);
              this.notifyListeners(2);
            }

            for (int i = 0; i < n; i++) {
              writers[i].writeColumn();
              pw.write(delimiter);
            }
            pw.write(crlf);

            nProcessed += 1;
            this.rowsProcessed += 1;

            if (params.lastRow >= 1 && j >= params.lastRow) {
              break;
            }
          } finally {
            this.busyTime += System.currentTimeMillis() - ts;
          }

          final long nCompleted = nProcessed - nIntermediate;
          final long now = System.currentTimeMillis();
          // Listeners hear of progress every 500 rows or every 2 seconds.
          if (nCompleted >= 500 || (now - lastNotify) >= 2000) {
            nIntermediate = nProcessed;
            lastNotify = now;
            this.notifyListeners(4);

          }
        }
      } finally {
        // Each flush and close has its own try, so one failure does not stop the rest; the result
        // set is closed last.
        try {
          pw.flush();
        } catch (final Exception ee) {
        }
        try {
          fos.flush();
        } catch (final Exception ee) {
        }
        try {
          bos.flush();
        } catch (final Exception ee) {
        }
        try {
          fos.close();
        } catch (final Exception ee) {
        }
        try {
          bos.close();
        } catch (final Exception ee) {
        }
        try {
          rs.close();
        } catch (final Exception ee) {
        }
      }
      this.currentOperation = null;
      if (this.status != 5) {
        this.setStatus(3);
      }
      return (int) nProcessed;

    } catch (final IOException ioe) {
      this.currentOperation = null;
      final SQLException nse = new SQLException(UnloadJob
          .decode(UnloadJob.EMPTY)
          + ioe.getMessage(), null, -806);
      nse.fillInStackTrace();
      throw nse;

    } catch (final SQLException se) {
      this.currentOperation = null;
      final SQLException nse = new SQLException(UnloadJob
          .decode(UnloadJob.EMPTY) + se.getErrorCode()
          + UnloadJob.decode(UnloadJob.EMPTY)
          + dacc.getDriver().formatError(se));
      nse.fillInStackTrace();
      throw nse;

    }
  }

  /**
   * For table loads, the options are parsed only to publish a description, and a parse failure is
   * ignored here. run reports it later.
   */
  public void enqueue() {

    if (this.launchMode == 1) {
      try {
        final UnloadParams up = this.parseOptions(this.options, this.accessor);
        this.setProperty(OptionKeys.DESCRIPTION, up.describe());

      } catch (final SQLException sqe) {
      }
    }
    this.setStatus(UnloadJob.STATE_ENQUEUED);
    this.currentOperation = null;
  }

  /**
   * Every status change is sent to listeners as event 1.
   */
  protected void setStatus(final int status) {

    this.status = status;
    this.notifyListeners(1);
  }

  /**
   * Performs unload based on the mode of UnloadJob
   */
  public void run() {

    // Both entry points catch their own exceptions and record them in error, so run only prints
    // what escapes them.
    try {
      Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
      if (this.launchMode == 1) {
        this.unloadWithOptions(this.accessor, this.options);
      } else {
        this.unloadToFile(this.accessor, this.options);
      }
    } catch (final java.sql.SQLException e) {
    } catch (final java.lang.Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Only sets the flag; the running loop ends at its next row check.
   */
  public void stop() {

    this.stopRequested = true;
  }

  public void resume() throws UnsupportedOperationException {

    throw new UnsupportedOperationException();
  }

  public void cancel() {

  }

  /**
   * No studio actions are offered: nothing is supported, nothing is enabled and there is no action
   * processor.
   */
  public boolean isActionSupported(final int actionCode) {

    return false;
  }

  public boolean isActionEnabled(final int actionCode) {

    return false;
  }

  public StudioActionProcessor getActionProcessor() {

    return null;
  }

  /**
   * Appends by copying into a larger array, so the same listener can be added twice. The shared
   * event is created the first time a listener is added.
   */
  public void addJobListener(final JobListener l) {

    if (this.listeners == null) {
      this.listeners = new JobListener[]{l};
    } else {
      final JobListener tmp[] = new JobListener[this.listeners.length + 1];
      System.arraycopy(this.listeners, 0, tmp, 0, this.listeners.length);
      tmp[this.listeners.length] = l;
      this.listeners = tmp;
    }
    if (this.jobEvent != null) {
      return;
    }
    this.jobEvent = new JobEvent(this);
  }

  /**
   * Removes the first entry with the identical reference; a listener not found is ignored.
   */
  public void removeJobListener(final JobListener l) {

    if (this.listeners != null) {
      for (int i = 0, icount = this.listeners.length; i < icount; i++) {
        if (this.listeners[i] == l) {
          final JobListener tmp[] = new JobListener[icount - 1];
          if (i > 0) {
            System.arraycopy(this.listeners, 0, tmp, 0, i);
          }
          if (i + 1 < icount) {
            System.arraycopy(this.listeners, i + 1, tmp, i, icount - i - 1);
          }
          this.listeners = tmp;
          return;
        }
      }

    }
  }

  /**
   * The single event gets the event code set before each listener is called in order. With no
   * listeners the event may not exist, so nothing is sent.
   */
  protected void notifyListeners(final int eventID) {
    if (this.listeners == null) {
      return;
    }
    this.jobEvent.setFlags(eventID);
    for (int i = 0, count = UnloadJob.this.listeners.length; i < count; i++) {
      this.listeners[i].jobChanged(this.jobEvent);
    }

  }

  public int getStatus() {

    return this.status;
  }

  /**
   * For example, 250 of 1000 gives 25. The multiplication is done in long arithmetic, and zero for
   * either value gives 0.
   */
  public int getPercentComplete() {

    if (this.bytesProcessed == 0 || this.totalBytes == 0) {
      return 0;
    }
    return (int) (100 * this.bytesProcessed / this.totalBytes);
  }

  public long getStartTime() {

    return this.startTime;
  }

  /**
   * Counter ids are Integers. Any other type throws ClassCastException, which is caught and
   * answered with -1, as is an unknown id.
   */
  public long getCounter(final Object counterID) {

    try {
      switch ((Integer) counterID) {
        case 1:

          return Math.max(this.rowsProcessed, this.committedRows);
        case 2:
          return this.busyTime;
        // Estimated seconds remaining. With 4000 bytes done in 2000 ms the rate is 2000 bytes per
        // second, so a 10000-byte file leaves 6000/2000 = 3. It gives -1 before a full second of
        // busy time.
        case 3:
          if (this.busyTime < 1000 || this.bytesProcessed == 0) {
            return -1;
          }
          final long bytesPerSecond = 1000 * this.bytesProcessed / this.busyTime;
          if (bytesPerSecond == 0) {
            return -1;
          }
          long fileSize = this.totalBytes - this.bytesProcessed;
          fileSize /= bytesPerSecond;
          if (fileSize < 0) {
            fileSize = -1;
          }
          return fileSize;
        case 4:
          return this.errorCount;
        // Rows per second over busy time: 3000 rows in 1500 ms give 2000. It is 0 until more than
        // a second has been spent.
        case 5:
          long speed = 0;
          if (this.busyTime > 1000)
            speed = 1000 * this.rowsProcessed / this.busyTime;
          return speed;
        default:
          return -1;
      }
    } catch (final Exception e) {
      return -1;
    }
  }

  /**
   * Wraps the counter as a Long and maps the -1 "unknown" answer to null.
   */
  public Object getProgress(final Object counterID) {

    final long counter = this.getCounter(counterID);
    return counter != -1 ? new Long(counter) : null;
  }

  public Object getCurrentOperation(final Object objectID) {

    return this.currentOperation;
  }

  public void setProperty(final Object propertyID, final Object propertyValue) {

    this.putProperty(propertyID, propertyValue);

  }

  /**
   * Every field is overwritten with what the comment processor reports, so a comment replaces
   * values set earlier, such as the stream encoding.
   */
  private void applyCommentOptions(final UnloadParams params, final String comment)
      throws IllegalArgumentException, InvalidCommentDirectiveException {

    if (comment == null) {
      return;
    }
    final CommentSQLProcessor csqlProc
        = CommentSQLProcessor.createCommentSQLProcess(comment);
    params.encoding = csqlProc.getEncoding();
    params.errorThreshold = csqlProc.getErrorThreshold();
    params.rangeFrom = csqlProc.getRangeFrom();
    params.rangeTo = csqlProc.getRangeTo();
    params.log = csqlProc.getLog();
    params.remap = csqlProc.getRemap();
    params.firstRowHeader = csqlProc.isFirstRowHeader();

  }

  /**
   * Only the header flag and the encoding come from the comment on this path.
   */
  private void applyCommentSettings(final ExportParams params, final String comment)
      throws IllegalArgumentException, InvalidCommentDirectiveException {

    if (comment == null) {
      return;
    }
    final CommentSQLProcessor csqlProc
        = CommentSQLProcessor.createCommentSQLProcess(comment);

    params.hasHeader = csqlProc.isFirstRowHeader();

    params.encoding = csqlProc.getEncoding();
  }

  /**
   * XORs each char with one of five keys, chosen by the char's index modulo 5, and appends the
   * results in order.
   */
  private static String decode(String cipher) {
    String transp = "";
    char[] keymark = cipher.toCharArray();
    int ii = 0;
    if (keymark.length > 0) do {
      switch (ii % 5) {
        case 0:
          transp = allocate(transp, decode8(keymark, ii, 8));
          break;
        case 1:
          transp = allocate(transp, decode8(keymark, ii, 19));
          break;
        case 2:
          transp = allocate(transp, decode8(keymark, ii, 59));
          break;
        case 3:
          transp = allocate(transp, decode8(keymark, ii, 16));
          break;
        default:
          transp = allocate(transp, decode8(keymark, ii, 109));
      }
      ii++;
    } while (ii < keymark.length);
    return transp;
  }

  private static String allocate(String transp, char keymark) {
    transp += keymark;
    return transp;
  }

  private static char decode8(char[] mark, int i, int j) {
    return (char) (mark[i] ^ j);
  }
}
