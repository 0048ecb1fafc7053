/*
 * Holds an XML tree as a root AxmlNode plus a pool that gives each acquired node or object an
 * index, and parses text into that tree with a token-driven state machine. Parsing reads tokens
 * from AxmlLexer and keeps enclosing open elements on an AxmlStack. It tracks whether it is
 * outside a tag, inside a start tag, after an attribute name or after '=' using the AxmlState
 * values; finished elements are attached to their parent or become the root. Options are
 * per-document bit flags that fall back to a static global flag set when a bit was never set
 * locally. Static helpers wrap parsing and the three output forms (pretty print, raw write, binary
 * export) for Exemelable objects, which fill a node through createXML.
 */
package com.cyvevel.xml;

import java.io.CharArrayReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.util.Vector;

public class AxmlDocument extends AxmlTools
  implements AxmlToken
{
  /**
   * Tree root; parsing replaces it each time a top-level element is finished, and it stays null
   * until a root is created, parsed or imported.
   */
  protected AxmlNode m_root;
  /**
   * Pool of acquired objects, where an object's m_index is its slot; releasing writes null into
   * the slot instead of removing it, so the indexes of later objects stay valid.
   */
  protected Vector m_pool;
  /**
   * Error text from the last failed parse; clear() resets it to null.
   */
  protected String m_error;
  protected String m_docname;
  /**
   * Local option values; m_flagsMask records which bits were ever set on this document, and
   * isFlagSet reads any bit outside the mask from g_flags instead.
   */
  protected long m_flags;
  protected long m_flagsMask;
  /**
   * Static defaults shared by every document, used for bits this document never set itself.
   */
  protected static long g_flags;
  /**
   * Option bits are distinct powers of two, so several can be ORed into one mask.
   */
  public static final long OPT_STOP_AFTER_FIRST_ROOT = 1L;
  public static final long OPT_MERGE_INTO_ROOT = 2L;
  public static final long OPT_NO_CDATA = 4L;
  public static final long OPT_FULL_EMPTY_TAGS = 8L;
  public static final long OPT_CHEAP_DEVIATIONS = 16L;
  public static final long OPT_EXPENSIVE_DEVIATIONS = 32L;
  public static final long OPT_IMMEDIATE_ERRORS = 64L;
  public static final long OPT_LOCATIONS = 128L;
  public static final long OPT_INCLUDE_META_TAGS = 256L;
  public static final long OPT_IGNORE_CASE = 512L;

  public AxmlDocument(String docName)
  {
    this.m_docname = docName;
    // 1024 is only the initial capacity; the Vector grows as objects are acquired.
    this.m_pool = new Vector(1024);
  }

  public AxmlDocument()
  {
    this("");
  }

  /**
   * Records the bits in m_flagsMask whether enabling or disabling, so from then on isFlagSet
   * answers from this document and not from g_flags until clearFlags is called.
   */
  public void setFlag(long nFlagMask, boolean bEnable)
  {
    if (bEnable)
    {
      this.m_flags |= nFlagMask;
      // When AxmlObject.flowFlag is true, the bits just set are cleared again, so enabling ends
      // with the bits off, though the mask is still recorded.
      if (AxmlObject.flowFlag) {
        this.m_flags &= (nFlagMask ^ 0xFFFFFFFF);
      }
    }
    else
    {
      // The int literal 0xFFFFFFFF is -1 and widens to long -1L, so the XOR is the full 64-bit
      // complement; for mask 2 only bit 1 is cleared.
      this.m_flags &= (nFlagMask ^ 0xFFFFFFFF);
    }
    this.m_flagsMask |= nFlagMask;
  }

  public void clearFlags()
  {
    // Clearing the mask too makes every option fall back to the global flags again.
    this.m_flags = 0L;
    this.m_flagsMask = 0L;
  }

  /**
   * Example: with m_flagsMask 2, m_flags 0 and g_flags 2, isFlagSet(2) is false because the local
   * value wins, while isFlagSet(1) is read from g_flags.
   */
  public boolean isFlagSet(long nFlagMask)
  {
    if ((this.m_flagsMask & nFlagMask) != 0L) {
      return (this.m_flags & nFlagMask) != 0L;
    }

    return (g_flags & nFlagMask) != 0L;
  }

  public static void setGlobalFlag(long nFlagMask, boolean bEnable)
  {
    // Enabling ORs the bits in and returns; when flowFlag is set it falls through and clears them,
    // and disabling clears them via the same 64-bit complement.
    if (bEnable)
    {
      g_flags |= nFlagMask;
      if (!AxmlObject.flowFlag) {
        return;
      }
    }
    g_flags &= (nFlagMask ^ 0xFFFFFFFF);
  }

  public static boolean isGlobalFlagSet(long nFlagMask)
  {
    return (g_flags & nFlagMask) != 0L;
  }

  /**
   * Returns obj's pool index, adding obj if this document does not already hold it; obj's index
   * and owner fields are updated to match.
   */
  int acquire(AxmlObject obj)
  {
    int index;
    if (obj.m_document == this)
    {
      // The cached m_index is tried first, and the identity check guards against a slot that was
      // released; on a miss the linear indexOf search repairs a stale index.
      index = obj.m_index;
      if ((index >= 0) && (index < this.m_pool.size()) && (this.m_pool.get(index) == obj)) {
        return index;
      }
      index = this.m_pool.indexOf(obj);

      if (index != -1)
      {
        obj.m_index = index;
        return index;
      }
    }
    // Appends at the end, so with three pooled objects the new index is 3; an object owned by
    // another document is added here without being removed from that one's pool.
    index = this.m_pool.size();
    this.m_pool.add(obj);
    obj.m_index = index;
    obj.m_document = this;
    return index;
  }

  /**
   * Acquires node and, only when node was not already owned by this document, walks its children
   * recursively so the whole subtree joins this pool.
   */
  int acquireTree(AxmlNode node)
  {
    boolean flowFlag = AxmlObject.flowFlag;
    // The owner is read before acquire because acquire overwrites m_document with this document.
    AxmlDocument m = node.m_document;
    int index = acquire(node);
    if (m != this)
    {
      boolean b = node.hasChildren();
      // With flowFlag set, it returns 1 or 0 for whether the node has children, instead of the
      // index, and skips the children.
      if (flowFlag)
        return b ? 1 : 0;

      if (b)
      {
        int n = node.getChildCount();
        for (int c2 = 0; c2 < n; ++c2)
        {
          acquireTree(node.getChild(c2));
        }
      }
    }
    return index;
  }

  /**
   * Releases obj only if its recorded slot still holds that exact object; the slot becomes null so
   * other indexes do not shift and the pool size is unchanged.
   */
  void unaquire(AxmlObject obj)
  {
    int index = obj.m_index;
    if (((index >= 0) && (index < this.m_pool.size())) && (this.m_pool.get(index) == obj))
    {
      this.m_pool.set(index, null);
      obj.m_index = -1;
      obj.m_document = null;
    }
  }

  /**
   * Acquires node and its descendants whatever their current owner and returns the node's index.
   */
  int acquireRecursively(AxmlNode node)
  {
    boolean flowFlag = AxmlObject.flowFlag;

    int index = acquire(node);

    int i = 0;
    int n = node.getChildCount();
    boolean condition1 = !flowFlag;

    // With flowFlag false the loop alternates a check step and a child step: for two children it
    // checks 0, acquires child 0, checks 1, acquires child 1, then returns at check 2.
    while (true)
    {
      if (condition1)
      {
        if (i < n)
        {
          condition1 = false;
          continue;
        }
        if (!flowFlag)
          return index;
      }
      else
      {
        acquireRecursively(node.getChild(i));
      }

      ++i;
      condition1 = true;
    }
  }

  /**
   * Empties the pool and resets root, error and name; the local flags are kept.
   */
  public void clear()
  {
    this.m_pool.clear();
    this.m_root = null;
    this.m_error = null;
    this.m_docname = null;
  }

  public String getDocumentName()
  {
    return this.m_docname;
  }

  public AxmlNode getRoot()
  {
    return this.m_root;
  }

  /**
   * Replaces the root with a new parentless node; an earlier root stays in the pool.
   */
  public AxmlNode createRoot(String tagName)
  {
    AxmlNode node = new AxmlNode(tagName, null);
    acquire(node);
    this.m_root = node;
    return node;
  }

  public AxmlNode createEmptyRoot()
  {
    // Placeholder root for the Exemelable helpers below, which swap it for its first child.
    AxmlEmptyNode node = new AxmlEmptyNode();
    acquire(node);
    this.m_root = node;
    return node;
  }

  public String getError()
  {
    return this.m_error;
  }

  void setError(String err)
  {
    this.m_error = err;
  }

  public boolean parseString(String text)
  {
    return parseString(text, -1);
  }

  /**
   * A null text counts as empty, nLength -1 means the whole string, and empty input sets an error
   * and returns false without parsing; a positive nLength reads only that prefix, so "<a/>xyz"
   * with 4 parses "<a/>".
   */
  public boolean parseString(String text, int nLength)
  {
    if (text == null)
      text = "";
    if (nLength == -1)
      nLength = text.length();
    if (nLength == 0)
    {
      setError(xorString(""));
      return false;
    }

    CharArrayReader reader = new CharArrayReader(
      text.toCharArray(), 0, nLength);
    try
    {
      return parseStream(reader);
    }
    catch (IOException e)
    {
      // A read failure is printed to standard error and reported as false; m_error is not updated
      // on this path.
      e.printStackTrace(System.err);
    }

    return false;
  }

  /**
   * Like parseString but reports failure as an Exception whose message ends with getError(); it
   * returns true otherwise.
   */
  public boolean parseEx(String text)
    throws Exception
  {
    if (text == null)
      text = "";
    int nLength = text.length();
    if (nLength == 0)
    {
      setError(xorString(""));
      throw new Exception(xorString("") + getError());
    }
    if (!parseStream(new CharArrayReader(text.toCharArray(), 0, nLength)))
    {
      throw new Exception(xorString("") + getError());
    }

    return true;
  }

  /**
   * Null is compared as empty; with OPT_IGNORE_CASE (512) "Item" and "item" compare as 0, without
   * it they differ.
   */
  protected int _tcmp(String a, String b)
  {
    if (a == null)
      a = "";
    if (b == null)
      b = "";
    return isFlagSet(512L) ? 
      a.compareToIgnoreCase(b) : 
      a.compareTo(b);
  }

  public boolean parseStream(Reader reader)
    throws IOException
  {
    // flowFlag is read once here and steers the branching of the whole parse.
    boolean flowFlag = AxmlObject.flowFlag;
    AxmlLexer lexer = new AxmlLexer(reader);
    AxmlStack stack = new AxmlStack();
    // state holds an AxmlState value; attrName carries an attribute name from ATTR_NAME into
    // ATTR_VALUE; current is the element whose start tag or content is being read, parent the
    // element it will be attached to.
    int state = 0;
    String attrName = "";
    AxmlNode parent = null;
    AxmlNode current = null;

    isFlagSet(128L);
    // In merge mode, whenever no enclosing element remains, parent falls back to the existing
    // root, so every top-level element becomes its child.
    boolean mergeIntoRoot = isFlagSet(2L);
    isFlagSet(64L);
    boolean cheapDeviations = isFlagSet(16L);
    boolean expensive = isFlagSet(32L);

    if (!flowFlag)
    {
      // expensive deviations include the cheap ones; from here on the
      // variable tells whether parsing starts below the existing root
      if (expensive)
        cheapDeviations = true;
      expensive = mergeIntoRoot;
    }

    // At this point the variable holds the merge flag, so in merge mode the first element is
    // parented under the existing root.
    if (expensive)
      parent = this.m_root;

    tokens:
    while (true)
    {
      int token;
      // yylex returns -1 at end of input, which leads to the final root check.
      if ((token = lexer.yylex()) != -1)
      {
        String tokenText = lexer.getTokenText();
        int pending = state;
        int dispatch;
        // With flowFlag false, dispatch starts at 0 so the FREE branch is tried first; for any
        // other state, pending is reloaded and dispatch set to 1 to enter the tag branches.
        if (!flowFlag)
          dispatch = 0;
        else
          dispatch = 1;

        while (true)
        {
          if (dispatch != 0)
          {
            int expected = 1;
            if (!flowFlag)
            {
              // inside a start tag
              if (pending == expected)
              {
                // In TAG state, 307 ends the start tag with the element left open, 308 finishes
                // the element at once, 310 starts an attribute, and any other token stops the
                // parse with the token text and position in the error.
                int result = token;
                if (!flowFlag)
                {
                  badToken:
                  {
                    nameToken:
                    {
                      switch (result)
                      {
                      case 307:
                        state = 0;
                        if (flowFlag)
                          break;
                        continue tokens;
                      case 308:
                        break;
                      case 310:
                        break nameToken;
                      default:
                        break badToken;
                      }

                      AxmlNode node = current;
                      if (!flowFlag)
                      {
                        // A 308 token with no open element fails with the lexer position.
                        if (node == null)
                        {
                          setError(xorString("") + lexer.yylloc().getPos());
                          return false;
                        }
                        node = parent;
                      }
                      if (!flowFlag)
                      {
                        if (node != null)
                        {
                          node = current;
                          if (!flowFlag)
                          {
                            // A finished element is attached with addChild only now, under the
                            // parent chosen when it started.
                            if (node != null)
                              parent.addChild(current);
                            node = parent;
                          }
                        }
                        else
                        {
                          node = parent;
                        }
                      }
                      if (!flowFlag)
                      {
                        // With no parent the element is top-level and becomes the root, replacing
                        // any earlier root.
                        if (node == null)
                          this.m_root = current;
                        // Popping restores the enclosing element as current and its parent as the
                        // new parent; an empty stack yields null for both.
                        current = stack.pop();
                        node = current;
                        if (!flowFlag)
                          node = node != null ? current.getParent() : null;
                      }
                      else
                      {
                        node = node != null ? current.getParent() : null;
                      }
                      parent = node;
                      if (parent == null && mergeIntoRoot)
                        parent = this.m_root;
                      state = 0;
                      if (!flowFlag)
                        continue tokens;
                    }

                    if (current == null)
                    {
                      setError(xorString("") + tokenText + xorString("") + 
                        lexer.yylloc().getPos());
                      return false;
                    }
                    // The name is held until a value arrives; a name with no open element fails
                    // instead.
                    attrName = tokenText;
                    state = 2;
                    if (!flowFlag)
                      continue tokens;
                  }

                  setError(xorString("") + tokenText + xorString("") + 
                    lexer.yylloc().getPos());
                  result = 0;
                }
                return result != 0;
              }
              pending = state;
              expected = 2;
            }

            if (!flowFlag)
            {
              // after an attribute name
              if (pending == expected)
              {
                // In ATTR_NAME state, 61 moves to ATTR_VALUE, 307 ends the start tag and drops the
                // pending name, and 308 finishes the element as in TAG state.
                int result = token;
                if (!flowFlag)
                {
                  otherToken:
                  {
                    closeToken:
                    {
                      switch (result)
                      {
                      case 61:
                        state = 3;
                        if (flowFlag)
                          break;
                        continue tokens;
                      case 307:
                        break;
                      case 308:
                        break closeToken;
                      default:
                        break otherToken;
                      }

                      state = 0;
                      if (!flowFlag)
                        continue tokens;
                    }

                    AxmlNode node = parent;
                    if (!flowFlag)
                    {
                      if (node != null)
                      {
                        node = current;
                        if (!flowFlag)
                        {
                          if (node != null)
                            parent.addChild(current);
                          node = parent;
                        }
                      }
                      else
                      {
                        node = parent;
                      }
                    }
                    if (!flowFlag)
                    {
                      if (node == null)
                        this.m_root = current;
                      current = stack.pop();
                      node = current;
                    }
                    if (!flowFlag)
                      node = node != null ? current.getParent() : null;
                    parent = node;
                    if (parent == null && mergeIntoRoot)
                      parent = this.m_root;
                    state = 0;
                    if (!flowFlag)
                      continue tokens;
                  }

                  // Any other token becomes the attribute's value verbatim, without unescaping,
                  // and state returns to TAG (1).
                  result = 1;
                }
                state = result;
                current.addAttribute(new AxmlAttribute(attrName, tokenText));
                if (!flowFlag)
                  continue tokens;
              }
              pending = state;
              expected = 3;
            }

            // after '=' of an attribute
            if (pending == expected)
            {
              // In ATTR_VALUE state, 302 or 310 supplies the value, which is unescaped before it
              // is stored; any other token fails the parse.
              pending = token;
              if (!flowFlag)
              {
                if (!flowFlag)
                {
                  switch (pending)
                  {
                  case 302:
                  case 310:
                    state = 1;
                    current.addAttribute(new AxmlAttribute(attrName, AxmlEscapes.unescape(tokenText)));
                    if (flowFlag)
                      break;
                    continue tokens;
                  default:
                    break;
                  }

                  setError(xorString("") + tokenText + xorString("") + 
                    lexer.yylloc().getPos());
                  pending = 0;
                }
                return pending != 0;
              }
              dispatch = 0;
              continue;
            }
            continue tokens;
          }

          // outside of any tag
          if (pending == 0)
          {
            handled:
            {
              deviation:
              {
                endTag:
                {
                  // In FREE state, 304 carries text, 306 opens an element, 309 closes one, 350 is
                  // handled under the deviation rules, and any other token is skipped.
                  switch (token)
                  {
                  case 304:
                    break;
                  case 306:
                    {
                      AxmlNode node = current;
                      if (!flowFlag)
                      {
                        // The open element is pushed and becomes the parent; when nothing is open,
                        // parent keeps its value, such as the root in merge mode.
                        if (node != null)
                          parent = stack.push(current);
                        current = new AxmlNode(tokenText, parent);
                        acquire(current);
                        state = 1;
                        node = current;
                      }
                      // The start position is kept so a mismatched end tag can report where this
                      // element began.
                      node.m_span = lexer.yylloc().createClone();
                      if (flowFlag)
                      {
                        AxmlTools.enabled = !AxmlTools.enabled;
                        break;
                      }
                      break handled;
                    }
                  case 309:
                    break endTag;
                  case 350:
                    break deviation;
                  default:
                    break handled;
                  }

                  // Text with no open element or no token text is dropped.
                  if (current == null || tokenText == null)
                    break handled;

                  boolean b1 = current.hasChildren();
                  if (!flowFlag)
                  {
                    if (!b1)
                    {
                      b1 = current.hasText();
                      if (!flowFlag)
                      {
                        if (!b1)
                        {
                          // The first text of an element with no children and no text is always
                          // kept; further text or text after children is kept only with deviations
                          // enabled.
                          current.appendTextEx(tokenText);
                          if (!flowFlag)
                            break handled;
                        }
                        b1 = cheapDeviations;
                      }
                    }
                    else
                    {
                      b1 = cheapDeviations;
                    }
                  }
                  if (!b1)
                    break handled;
                  current.appendTextEx(tokenText);
                  if (!flowFlag)
                    break handled;
                }

                AxmlNode node = parent;
                mismatch:
                {
                  rootCheck:
                  {
                    if (!flowFlag)
                    {
                      // An end tag with no parent while a root already exists means the root was
                      // already finished, so the parse fails.
                      if (node == null)
                      {
                        node = this.m_root;
                        if (flowFlag)
                          break rootCheck;
                        if (node != null)
                        {
                          setError(xorString("") + tokenText + xorString("") + 
                            lexer.yylloc().getPos() + "");
                          return false;
                        }
                      }
                      node = current;
                      if (flowFlag)
                        break mismatch;
                    }
                  }

                  // The end tag must name the current element, compared by _tcmp so
                  // OPT_IGNORE_CASE applies.
                  if (node != null && _tcmp(current.getTagName(), tokenText) == 0)
                  {
                    AxmlNode target = parent;
                    popped:
                    {
                      attached:
                      {
                        if (!flowFlag)
                        {
                          if (target != null)
                          {
                            target = current;
                            if (flowFlag)
                              break attached;
                            if (target != null)
                              parent.addChild(current);
                          }
                          target = parent;
                          if (flowFlag)
                            break popped;
                        }
                      }

                      if (target == null)
                      {
                        this.m_root = current;
                        if (!flowFlag)
                        {
                          // With OPT_STOP_AFTER_FIRST_ROOT this leaves the token loop right after
                          // the first top-level element closes, so the parse returns true and the
                          // rest of the input is not read.
                          if (isFlagSet(1L) && !flowFlag)
                            break;
                          current = stack.pop();
                        }
                      }
                      else
                      {
                        current = stack.pop();
                      }
                      target = current;
                    }

                    if (!flowFlag)
                      target = target != null ? current.getParent() : null;
                    parent = target;
                    if (parent == null && mergeIntoRoot)
                    {
                      parent = this.m_root;
                      if (flowFlag)
                        break deviation;
                    }
                    break handled;
                  }
                  node = current;
                }

                spanCheck:
                {
                  if (!flowFlag)
                  {
                    if (node == null)
                      break spanCheck;
                    node = current;
                  }
                  // An open element with a recorded start gets an error naming both the end tag
                  // position and its own tag and start position; otherwise the generic message
                  // below is used.
                  if (node.m_span != null)
                  {
                    setError(xorString("") + tokenText + 
                      xorString("") + lexer.yylloc().getPos() + 
                      xorString("") + 
                      current.getTagName() + xorString("") + 
                      current.m_span.getPos() + 
                      xorString(""));
                    if (!flowFlag)
                      return false;
                  }
                }
                setError(xorString("") + tokenText + 
                  xorString("") + lexer.yylloc().getPos() + 
                  xorString(""));
                return false;
              }

              boolean ok;
              // A 350 token is kept as text of the open element only when deviations are enabled;
              // otherwise, or with no open element, the parse fails.
              if (current != null)
              {
                ok = cheapDeviations;
                if (flowFlag)
                  return ok;
                if (ok)
                {
                  current.appendTextEx(tokenText);
                  if (!flowFlag)
                    break handled;
                }
              }
              setError(xorString("") + tokenText + 
                xorString("") + lexer.yylloc().getPos());
              ok = false;
              return ok;
            }

            if (!flowFlag)
              continue tokens;
          }
          pending = state;
          dispatch = 1;
        }
      }

      if (!flowFlag)
      {
        // At end of input success only requires a root; elements still open on the stack do not
        // cause failure.
        if (this.m_root != null)
          return true;
        setError(xorString(""));
        return false;
      }
    }
  }

  public boolean parseStream(InputStream is)
    throws IOException
  {
    // The bytes are decoded with the charset whose name xorString returns.
    return parseStream(new InputStreamReader(is, xorString("")));
  }

  public boolean parseStreamEx(Reader reader)
    throws IOException, AxmlParseException
  {
    // Throws only when parsing failed and an error text exists; an IOException from the reader
    // passes through unchanged.
    boolean success = parseStream(reader);
    if ((!success) && (this.m_error != null))
      throw new AxmlParseException(this.m_error);
    return success;
  }

  public void throwParseError()
    throws AxmlParseException
  {
    // Throws whatever m_error holds, even null or text from an earlier parse.
    throw new AxmlParseException(this.m_error);
  }

  public void formatToStream(OutputStream os)
    throws IOException
  {
    if (this.m_root != null)
    {
      // With OPT_INCLUDE_META_TAGS a header is written first, encoded with the platform default
      // charset, before the indented tree starting at level 0.
      if (isFlagSet(256L))
      {
        String header = xorString("");
        os.write(header.getBytes());
      }
      this.m_root.prettyPrint(0, new PrintStream(os), false);
    }
  }

  public void dumpToStream(OutputStream os)
    throws IOException
  {
    if (this.m_root != null)
    {
      // Flushing pushes the writer's buffered characters into os; os itself is left open.
      Writer writer = new OutputStreamWriter(os);
      this.m_root.writeTo(writer);
      writer.flush();
    }
  }

  public void exportBinary(OutputStream os)
    throws IOException
  {
    AxmlNode root = getRoot();
    // Only the root subtree is exported; with no root nothing is written.
    if (root != null)
      root.exportBinary(os);
  }

  public void importBinary(InputStream is)
    throws IOException
  {
    // clear() also sets the document name to null; the fresh pooled root with an empty tag is then
    // filled from the stream.
    clear();
    this.m_root = new AxmlNode("", null);
    acquire(this.m_root);
    this.m_root.importBinary(is);
  }

  public void parseMultiRootXML(String xml, String tag)
    throws Exception
  {
    parseMultiRootXML(new StringReader(xml), tag);
  }

  public void parseMultiRootXML(Reader reader, String tag)
    throws Exception
  {
    // Creates a wrapper root named tag and enables merge mode locally, so "<a/><b/>" with tag
    // "list" yields list with children a and b; the merge flag stays set on this document
    // afterwards.
    clear();
    createRoot(tag);
    setFlag(2L, true);
    parseStreamEx(reader);
  }

  public static AxmlNode parseSingleRootEx(Reader reader)
    throws Exception
  {
    AxmlDocument doc = new AxmlDocument();
    // Stopping after the first root leaves any trailing input unread.
    doc.setFlag(1L, true);
    doc.parseStreamEx(reader);
    AxmlNode node = doc.getRoot();
    // If getRoot() still returns null, a new root with an empty tag name is returned instead.
    if (node == null)
      node = doc.createRoot("");
    return node;
  }

  public static AxmlNode parseSingleRootEx(String xml)
    throws Exception
  {
    return parseSingleRootEx(new StringReader(xml));
  }

  public static AxmlDocument produceDocumentEx(Exemelable object)
  {
    AxmlDocument doc = new AxmlDocument();
    // The object fills the placeholder; its first child becomes the real root, and the placeholder
    // stays root if the object added nothing.
    AxmlNode node = doc.createEmptyRoot();
    object.createXML(node);
    AxmlNode child = node.getFirstChild();
    if (child != null)
      doc.m_root = child;
    return doc;
  }

  public static AxmlNode xmlize(Exemelable object)
  {
    AxmlDocument doc = new AxmlDocument();
    AxmlNode root = doc.createRoot(xorString(""));
    // Returns whatever createXML returns for a fresh root; the document itself is not handed back.
    return object.createXML(root);
  }

  public static void writeXML(Exemelable object, OutputStream os)
    throws IOException
  {
    // Builds the document as produceDocumentEx does, then writes it unformatted.
    AxmlDocument doc = new AxmlDocument();
    AxmlNode node = doc.createEmptyRoot();
    object.createXML(node);
    AxmlNode child = node.getFirstChild();
    if (child != null)
      doc.m_root = child;
    doc.dumpToStream(os);
  }

  public static void formatXML(Exemelable object, OutputStream os)
    throws IOException
  {
    // Builds the document as produceDocumentEx does, then pretty-prints it.
    AxmlDocument doc = new AxmlDocument();
    AxmlNode node = doc.createEmptyRoot();
    object.createXML(node);
    AxmlNode child = node.getFirstChild();
    if (child != null)
      doc.m_root = child;
    doc.formatToStream(os);
  }

  public static void readXML(Exemelable object, InputStream is)
    throws Exception
  {
    // The reader decodes with the platform default charset; the parsed single root is passed to
    // object.createXML.
    Reader reader = new InputStreamReader(is);
    AxmlNode node = parseSingleRootEx(reader);
    object.createXML(node);
  }

  // Decodes a string masked with a repeating five-value XOR key.
  private static String xorString(String s)
  {
    // toCharArray yields a new array, so the input string is left unchanged.
    char[] a = s.toCharArray();
    int n = a.length;

    int i = 0;
    do
    {
      // The key value depends only on i % 5, so index 7 uses the same key value as index 2.
      a[i] = (char)(a[i] ^ ((i % 5 == 0) ? 92 : (i % 5 == 1) ? 81 : (i % 5 == 2) ? 14 : (i % 5 == 3) ? 123 : 35));
      ++i;
    }
    while (i < n);

    return new String(a);
  }

  /**
   * Stack of enclosing open elements for parseStream; push returns its argument so the parser can
   * push and reassign parent in one step.
   */
  static class AxmlStack extends Vector
  {
    AxmlNode push(AxmlNode node)
    {
      add(node);
      return node;
    }

    AxmlNode pop()
    {
      // An empty stack yields null, which the parser turns into a null parent, meaning the element
      // just finished was top-level.
      if (isEmpty())
        return null;
      int index = size() - 1;
      AxmlNode node = (AxmlNode)get(index);
      remove(index);
      return node;
    }
  }

  /**
   * Values kept in parseStream's state variable: FREE outside tags, TAG inside a start tag,
   * ATTR_NAME after an attribute name, ATTR_VALUE after '='.
   */
  static abstract interface AxmlState
  {
    public static final int FREE = 0;
    public static final int TAG = 1;
    public static final int ATTR_NAME = 2;
    public static final int ATTR_VALUE = 3;
  }
}
