package com.cyvevel.xml;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.HashMap;
import java.util.Vector;

/**
 * Represents a XML Node or Tag. May be or inner or outer Tag.
 */
public class AxmlNode extends AxmlObject {

  private static final String EMPTY = "";

  public static int OPT_COMPACT_PRINT = 1;

  /**
   * Tag name.
   */
  protected String m_tag;

  /**
   * Parent XML node. If parent is null current node is root one.
   */
  protected AxmlNode m_parent;

  /**
   * Text (Stringual value)
   */
  protected StringBuffer m_text;

  /**
   * XPath that identifies this node on global document.
   */
  protected String m_xpath;

  protected void ensureAttributeMap() {
    HashMap map = attributeMap;

    if (attributeMap != null) {
      return;
    }

    map = new HashMap();
    attributeMap = map;

    if (m_attributes != null) {
      AxmlAttribute attr;
      int i = 0, sz;

      for (sz = m_attributes.size(); i < sz; ++i) {
        attr = (AxmlAttribute) m_attributes.get(i);

        map.put(attr.getName(), attr);
      }
    }
  }

  protected void discardAttributeMap() {
    if (attributeMap != null) {
      attributeMap.clear();
      attributeMap = null;
    }
  }

  /**
   * Child XML nodes.
   */
  protected Vector m_children;

  /**
   * Collection of XML attributes.
   */
  protected Vector m_attributes;

  /**
   * Node flags.
   */
  protected int m_flags;

  private transient HashMap attributeMap;

  transient AxmlSpan m_span;

  /**
   * Constructor.
   * 
   * @param tag Name of tag.
   * @param parent Parent node.
   */
  AxmlNode(String tag, AxmlNode parent) {
    m_tag = tag;
    m_parent = parent;
  }

  /**
   * Shallow clone of the node. The lists of children and attributes are copied, not their elements.
   * 
   * @return a clone of this node.
   */
  public AxmlNode createClone() {
    AxmlNode result = new AxmlNode(m_tag, m_parent);
    result.m_document = m_document;
    if (m_children != null) {
      result.m_children = new Vector();
      result.m_children.addAll(m_children);
    }
    if (m_attributes != null) {
      result.m_attributes = new Vector();
      result.m_attributes.addAll(m_attributes);
    }
    result.m_text = (m_text != null ? new StringBuffer(m_text.toString()) : null);
    return result;
  }

  /**
   * Add a child node.
   * 
   * @param child New child node.
   * @return Index of child node.
   */
  int addChild(AxmlNode child) {
    int result;
    child.m_parent = this;
    if (m_children == null) {
      m_children = new Vector(1);
    }
    result = m_children.size();
    m_children.add(child);

    return result;
  }

  void addAttribute(AxmlAttribute attr) {
    if (m_attributes == null) {
      m_attributes = new Vector();
    }
    ensureAttributeMap();
    m_attributes.add(attr);
    attributeMap.put(attr.getName(), attr);
  }

  /**
   * Find XML attribute.
   * 
   * @param name Name of XML attribute
   * @return Pointer to XML attribute. If it not exists then null will be returned.
   */
  AxmlAttribute findAttribute(String name) {
    AxmlAttribute result;
    if (m_attributes == null || m_attributes.isEmpty()) {
      return null;
    }
    ensureAttributeMap();
    result = (AxmlAttribute) attributeMap.get(name);
    return result;
  }

  /**
   * Ensure attribute is ready. If attribute doesn't exist it will be added.
   * 
   * @param name Attribute name.
   * @return Pointer to XML document attribute.
   */
  AxmlAttribute provideAttribute(String name) {
    AxmlAttribute attr = findAttribute(name);
    if (attr == null) {
      attr = new AxmlAttribute(name, EMPTY);
      addAttribute(attr);
    }
    return attr;

  }

  /**
   * Retrieves the tag name. Text node has tag name empty.
   * 
   * @return name of tag.
   */
  public String getTagName() {
    return m_tag;
  }

  /**
   * Determine whether is certain node flag set or not.
   * 
   * @param flags Flags to check.
   * @return True when particular flag is set.
   */
  public boolean isFlagSet(int flags) {
    if ((m_flags & flags) != 0) {
      return true;
    }
    return false;
  }

  /**
   * Assign certain flag.
   * 
   * @param flags Flags to set or reset.
   * @param value Set or reset (true or false).
   */
  public void setFlag(int flags, boolean value) {
    if (value) {
      m_flags |= flags;
      return;
    }
    m_flags &= ~flags;
  }

  /**
   * Number of attributes of tag.
   * 
   * @return number of attributes.
   */
  public int getAttributeCount() {
    return (m_attributes != null ? m_attributes.size() : 0);
  }

  /**
   * Check whether current tag has at least one attribute.
   * 
   * @return true when at least one attribute exists.
   */
  public boolean hasAttributes() {
    return (m_attributes != null && !m_attributes.isEmpty());
  }

  /**
   * Determine whether current tag has certain attribute or not. XML attributes are case sensitive.
   * 
   * @param name of attribute.
   * @return true when attribute was found.
   */
  public boolean hasAttribute(String name) {
    return findAttribute(name) != null;
  }

  /**
   * Retrieve attribute value. This method ensures that attribute value exists. If attribute doesn't exist method will return empty
   * string so caller doesn't issue NULL value.
   * 
   * @param name Attribute name.
   * @return Attribute value.
   */
  public String getAttribute(String name) {

    AxmlAttribute attr;
    String result;

    if (m_attributes == null || m_attributes.isEmpty()) {
      return EMPTY;
    }
    attr = findAttribute(name);

    if (attr == null) {
      result = EMPTY;
    } else {
      result = attr.getValue();
    }
    return result;
  }

  public int getAttributeInt(String name) {
    return AxmlTools.atoi(getAttribute(name));
  }

  public long getAttributeLong(String name) {
    return AxmlTools.atol(getAttribute(name));
  }

  public float getAttributeFloat(String name) {
    return AxmlTools.atof(getAttribute(name));
  }

  public double getAttributeDouble(String name) {
    return AxmlTools.atod(getAttribute(name));
  }

  public boolean getAttributeBool(String name) {
    String str = getAttribute(name);
    int i = AxmlTools.atoi(str);
    return i != 0 || AxmlTools.atob(str);
  }

  public int getAttributeBOOL(String name) {
    String str = getAttribute(name);

    int i = AxmlTools.atoi(str);
    if (i == 0 && !AxmlTools.atob(str)) {
      return 0;
    }
    return 1;
  }

  /**
   * Get XML attribute value. If the input index is out of range then IndexOutOfBoundsException will be raised.
   * 
   * @param index Attribute index. Must be less than getAttributeCount.
   * @return Attribute value.
   * @throws IndexOutOfBoundsException
   */
  public String getAttributeByIndex(int index) throws IndexOutOfBoundsException {

    AxmlAttribute attribute;
    String result;

    if (!hasAttributes()) {
      return EMPTY;
    }
    /**
     * If index is out of range then IndexOutOfBoundsException is thrown.
     */
    attribute = (AxmlAttribute) m_attributes.get(index);
    if (attribute == null) {
      result = EMPTY;
    } else {
      result = attribute.getValue();
    }
    return result;
  }

  /**
   * Assigns XML attribute value. If attribute doesn't exist it will be created.
   * 
   * @param name Name of XML attribute
   * @param value Value of XML attribute.
   */
  public void setAttribute(String name, String value) {
    provideAttribute(name).m_value = value;
  }

  public void setAttribute(String name, int value) {
    setAttribute(name, String.valueOf(value));
  }

  public void setAttribute(String name, long value) {
    setAttribute(name, String.valueOf(value));
  }

  public void setAttribute(String name, float value) {
    setAttribute(name, String.valueOf(value));
  }

  public void setAttribute(String name, double value) {
    String val = String.valueOf(value);
    if (val.endsWith(decodeString(""))) {
      val = val.substring(0, val.length() - 2);
    }
    setAttribute(name, val);
  }

  /**
   * Assign XML attribute by boolean value.
   * 
   * @param name Name of XML attribute.
   * @param value Boolean value.
   */
  public void setAttribute(String name, boolean value) {
    setAttribute(name, (value ? decodeString("") : decodeString("")));
  }

  /**
   * Determine starting offset within source XML string. This works only when XML was parsed or loaded.
   */
  public int getSourceOffset() {
    return m_span != null ? m_span.offset : -1;
  }

  /**
   * Determine length of node in source XML string. This works only when XML was parsed or loaded.
   */
  public int getSourceLength() {
    return m_span != null ? m_span.length : -1;
  }

  /**
   * retrieve node span.
   */
  public AxmlSpan getSpan() {
    return m_span;
  }

  /**
   * Determine whether the node has child nodes or not.
   * 
   * @return true when node has child nodes.
   */
  public boolean hasChildren() {
    return (m_children != null) && !m_children.isEmpty();
  }

  /**
   * Count child nodes.
   * 
   * @return number of child nodes.
   */
  public int getChildCount() {
    return m_children != null ? m_children.size() : 0;
  }

  /**
   * Retrieve child node by index. If index is out of range IndexOutOfBoundsException will be thrown.
   * 
   * @param index Index of the subnode. Must be less than getChildCount.
   * @return Pointer to subnode.
   */
  public AxmlNode getChild(int index) {
    return m_children != null ? (AxmlNode) m_children.get(index) : null;
  }

  /**
   * Retrieve first child node. If current node has no child list then null will be returned.
   * 
   * @return Pointer to first child node.
   */
  public AxmlNode getFirstChild() {
    return (m_children != null) ? (AxmlNode) m_children.get(0) : null;
  }

  /**
   * Retrieve parent node reference
   * 
   * @return Get parent node reference.
   */
  public AxmlNode getParent() {
    return m_parent;
  }

  /**
   * Get owner document of this node.
   * 
   * @return parent document.
   */
  public AxmlDocument getDocument() {
    return m_document;
  }

  /**
   * Retrieves the next sibling that has the same tag as this node.
   * 
   * @return Pointer to next item with tag
   */
  public AxmlNode next() {
    return (m_parent == null ? null : m_parent.getSubNode(m_tag, this));
  }

  /**
   * Determine whether has text or not.
   * 
   * @return true when node has text.
   */
  public boolean hasText() {
    return (m_text != null) && m_text.length() > 0;
  }

  /**
   * Determine whether node is a text node (no children, has text).
   * 
   * @return true when node is text node.
   */
  public boolean isText() {
    return (hasChildren() == false) && hasText();
  }

  /**
   * Retrieve node text. When unassigned then empty string will be returned.
   * 
   * @return Node text (text value).
   */
  public String getText() {
    return (m_text != null ? m_text.toString() : EMPTY);
  }

  public void replaceFrom(AxmlNode other) {
    m_tag = other.getTagName();
    m_flags = other.m_flags;

    if (other.m_children != null) {
      m_children = new Vector();
      m_children.addAll(other.m_children);
    } else {
      m_children = null;
    }

    if (other.m_attributes != null) {
      m_attributes = new Vector();
      m_attributes.addAll(other.m_attributes);
    } else {
      m_attributes = null;
    }

    discardAttributeMap();

    m_text = (other.m_text != null ? new StringBuffer(other.m_text.toString()) : null);

    if (m_document != null) {
      m_document.acquireTree(this);
    }
  }

  void appendTextEx(String more) {
    if (more == null) {
      return;
    }
    int moreLen = more.length();
    int offset;

    if (m_text == null) {
      offset = 0;
      m_text = new StringBuffer(more);
    } else {
      offset = m_text.length();
      m_text.append(more);
    }

    /**
     * Unescape the appended characters.
     */
    AxmlEscapes.unescapeBuffer(m_text, offset, moreLen);
  }

  public void appendText(String value) {
    if (value == null) {
      return;
    }

    if (m_text == null) {
      m_text = new StringBuffer(value);
      return;
    }
    m_text.append(value);
  }

  public void appendText(char chr) {
    if (m_text == null) {
      m_text = new StringBuffer(String.valueOf(chr));
      return;
    }
    m_text.append(chr);
  }

  public void appendText(Object value) {
    if (value == null) {
      return;
    }
    String val = value.toString();

    if (val == null) {
      return;
    }
    if (m_text == null) {
      m_text = new StringBuffer(val);
      return;
    }
    m_text.append(val);
  }

  public int getTextAsInt() {
    return AxmlTools.atoi(getText());
  }

  public long getTextAsLong() {
    return AxmlTools.atol(getText());
  }

  public double getTextAsDouble() {
    return AxmlTools.atod(getText());
  }

  public int getTextLength() {
    return m_text != null ? m_text.length() : 0;
  }

  public void setText(String text) {
    if (text == null) {
      m_text = null;
      return;
    }
    m_text = new StringBuffer(text);
  }

  /**
   * Compare connected tag with input value.
   * 
   * @param which Tag to test.
   * @return true when tag equals the input tag.
   */
  public boolean isTag(String which) {
    // document flag 512 selects case-insensitive tag comparison
    return isDocumentFlagSet(512L) ? m_tag.equalsIgnoreCase(which) : m_tag.equals(which);
  }

  /**
   * Determine whether document flag is set or not. Falls back to the global flags when the node has no document.
   * 
   * @param which Flags to check.
   * @return true when flags are set.
   */
  private boolean isDocumentFlagSet(long which) {
    return (m_document != null) ? m_document.isFlagSet(which) : AxmlDocument.isGlobalFlagSet(which);
  }

  private void writeEscapedText(String text, Writer writ) throws IOException {
    if (text == null) {
      return;
    }

    int textLength = text.length();
    boolean cdata = false;

    if (textLength == 0) {
      return;
    }

    /**
     * Text longer than 75 characters or containing markup or line break characters is not written as it is.
     */
    if (textLength > 75) {
      cdata = true;
    } else {
      for (int i = 0; i < textLength; ++i) {
        char chr = text.charAt(i);

        switch (chr) {
        case '&':
        case '<':
        case '>':
        case '\r':
        case '\n':
        case '\f':
          cdata = true;
        }
      }
    }

    if (!cdata) {
      writ.write(text);
      return;
    }

    // document flag 4 selects plain escaping instead of the wrapped form
    if (isDocumentFlagSet(4L)) {
      AxmlEscapeWriter ew = new AxmlEscapeWriter(writ);

      ew.write(text);
      ew.flush();
    } else {

      writ.write(decodeString(""));
      writ.flush();
      AxmlEscapeWriter ew = new AxmlEscapeWriter(writ);

      ew.write(text);
      ew.flush();
      writ.write(decodeString(""));
    }
  }

  /**
   * Print XML tag of current node and all children. Pretty print is quite simple. Text node contents are included as they are.
   * 
   * @param out PrintStream of output.
   * @throws IOException
   */
  public void prettyPrint(PrintStream out) throws IOException {
    prettyPrint(0, out, false);
  }

  /**
   * Print XML tag of current node and all children. Pretty print is quite simple. Text node contents are included as they are.
   * 
   * @param out OutputStream of output.
   * @throws IOException
   */
  public void prettyPrint(OutputStream out) throws IOException {
    PrintStream ps = new PrintStream(out);
    prettyPrint(0, ps, false);
    ps.flush();
  }

  /**
   * Print node on particular level.
   * 
   * @param level Level of the node.
   * @param out Print stream.
   * @param insideTxtOnly Specifies whether current node is printed in compact form (no indentation, no line breaks).
   * @throws IOException
   */
  protected void prettyPrint(int level, PrintStream out, boolean insideTxtOnly) throws IOException {
    boolean compactChildrenPrint = isFlagSet(OPT_COMPACT_PRINT);
    boolean wasCompactParent = m_parent == null ? false : m_parent.isFlagSet(OPT_COMPACT_PRINT);

    if (!insideTxtOnly && !wasCompactParent) {
      for (int i = 0; i < level; ++i) {
        out.print(decodeString(""));
      }
    }

    if (m_tag.length() > 0) {
      out.print("");
      out.print(getTagName());
      if (m_attributes != null) {
        AxmlAttribute attr;
        for (int i = 0, sz = m_attributes.size(); i < sz; ++i) {
          attr = (AxmlAttribute) m_attributes.get(i);
          out.print(" ");
          out.print(attr.getName());
          out.print(decodeString(""));
          out.print(AxmlEscapes.escape(attr.getValue()));
          out.print("");
        }
      }
      // document flag 8 disables collapsing of empty nodes
      if (hasText() || hasChildren() || isDocumentFlagSet(8L)) {
        out.print("");
      } else {
        out.print(decodeString(""));
        if (!insideTxtOnly && !wasCompactParent) {
          out.print("\n");
        }
        return;
      }
    }

    if (hasChildren()) {
      if (!insideTxtOnly && !compactChildrenPrint) {
        out.print("\n");
      }
      for (int i = 0, sz = m_children.size(); i < sz; ++i) {
        AxmlNode child = (AxmlNode) m_children.get(i);
        child.prettyPrint(level + 1, out, compactChildrenPrint);
      }

      if (!insideTxtOnly && !compactChildrenPrint && !wasCompactParent) {
        for (int i = 0; i < level; ++i) {
          out.print(decodeString(""));
        }
      }
    }

    if (hasText()) {
      out.flush();
      OutputStreamWriter w = new OutputStreamWriter(out);

      writeEscapedText(getText(), w);
      w.flush();
      out.flush();
    }

    if (m_tag.length() <= 0) {
      return;
    }

    out.print(decodeString(""));
    out.print(getTagName());
    out.print("");

    if (!insideTxtOnly && !wasCompactParent) {
      out.print("\n");
    }
  }

  /**
   * Write connected node and all probably subtags into output. Text nodes or cdata nodes are just copied to stream. In this case this
   * behavior doesn't follow exactly DOM rules since text nodes appear as they're child nodes of containing node.
   * 
   * @param out Stream to save tag.
   * @throws IOException
   */
  public void writeTo(Writer out) throws IOException {
    boolean simpleNode = false;

    if (m_tag.length() > 0) {
      out.write("");
      out.write(getTagName());

      // Append attributes.
      if (m_attributes != null) {
        for (int i = 0, sz = m_attributes.size(); i < sz; ++i) {
          AxmlAttribute attr = (AxmlAttribute) m_attributes.get(i);

          // Skip attributes without values.
          if (attr.getValue() == null) {
            continue;
          }

          out.write(" ");
          out.write(attr.getName());
          out.write(decodeString(""));
          out.write(AxmlEscapes.escape(attr.getValue()));
          out.write("");
        }
      }

      simpleNode = (!(hasText() || hasChildren() || isDocumentFlagSet(8L)) ? true : false);

      /** Empty node is written in collapsed form. **/
      if (!simpleNode) {
        out.write("");
      } else {
        out.write(decodeString(""));
        out.flush();
        return;
      }
    }

    writeContentTo(out);

    if (m_tag.length() > 0) {
      out.write(decodeString(""));
      out.write(getTagName());
      out.write("");
    }

    out.flush();
  }

  /**
   * Write content on output.
   * 
   * @param out Stream to save content (children + text).
   * @throws IOException
   */
  public void writeContentTo(Writer out) throws IOException {
    if (hasChildren()) {
      for (int i = 0, sz = m_children.size(); i < sz; ++i) {
        AxmlNode child = (AxmlNode) m_children.get(i);
        child.writeTo(out);
      }
    }

    if (hasText()) {
      writeEscapedText(getText(), out);
    }

  }

  /**
   * Write this node and all children to the output stream. Stream will be flushed.
   * 
   * @param out Stream to save XML tag and all children down hierarchy.
   * @throws IOException
   */
  public void writeTo(OutputStream out) throws IOException {
    OutputStreamWriter w = new OutputStreamWriter(out);

    writeTo(w);
    w.flush();
  }

  /**
   * Override of Object toString. This function just writes current node as XML string of one.
   * 
   * @return XML string representation of current node.
   */
  public String toString() {
    try {
      StringWriter sw = new StringWriter();

      writeTo(sw);

      return sw.toString();
    } catch (Exception e) {
    }
    return EMPTY;
  }

  /**
   * Retrieves innerXML of the node.
   * 
   * @return XML string of all subtags. String might be empty when node should be inplace-text node.
   */
  public String innerXML() {
    try {
      StringWriter sw = new StringWriter();

      writeContentTo(sw);

      return sw.toString();
    } catch (Exception e) {
    }
    return EMPTY;
  }

  /**
   * Retrieves child node by tag. When tag doesn't exist then null will be returned.
   * 
   * @param tag The tag to search.
   * @return Pointer to node found.
   */
  public AxmlNode getChildByTag(String tag) {
    return getChildByTag(tag, null);
  }

  /**
   * Retrieves child node by tag. When tag doesn't exist then null will be returned.
   * 
   * @param tag The tag to search.
   * @param after Input child node starting from start iteration.
   * @return Pointer to node found.
   */
  public AxmlNode getChildByTag(String tag, AxmlNode after) {
    int startFrom = 0;
    int count = m_children == null ? 0 : m_children.size();

    if (m_children == null) {
      return null;
    }

    startFrom = after == null ? 0 : m_children.indexOf(after) + 1;

    if (count == 0) {
      return null;
    }

    AxmlNode child = null;
    int comparance = 0;
    for (int i = startFrom; i < count; ++i) {
      child = (AxmlNode) m_children.get(i);
      comparance = isDocumentFlagSet(512L) ? tag.compareToIgnoreCase(child.m_tag) : tag
        .compareTo(child.m_tag);

      if (comparance == 0) {
        return child;
      }
    }
    return null;
  }

  /**
   * Retrieves existing or adds new node.
   * 
   * @param tag Tag of node to add.
   * @return A pointer to subnode by input tag.
   */
  public AxmlNode provideChildByTag(String tag) {
    return provideChildByTag(tag, null);
  }

  /**
   * Retrieves existing or adds new node.
   * 
   * @param tag Tag of node to add.
   * @param offset Location of indexed child.
   * @return A pointer to subnode by input tag.
   */
  public AxmlNode provideChildByTag(String tag, AxmlNode offset) {
    AxmlNode result = getChildByTag(tag, offset);
    if (result == null) {
      result = addNode(tag);
    }
    return result;
  }

  /**
   * Computes the path of the node from its ancestors' tags; the result is cached.
   * 
   * @return XPath of node in parent XML document.
   */
  public String getXPath() {
    if (m_xpath == null || m_xpath.equals(EMPTY)) {
      m_xpath = m_tag;
      for (AxmlNode current = m_parent; current != null; current = current.m_parent) {
        m_xpath = current.m_tag + "" + m_xpath;
      }
    }
    return m_xpath;
  }

  /**
   * Add a new node with the given tag.
   * 
   * @param tag Tag of node.
   * @return Node added.
   */
  public AxmlNode addNode(String tag) {
    AxmlNode result = new AxmlNode(tag, this);

    m_document.acquire(result);
    addChild(result);
    return result;
  }

  /**
   * Add empty node. Text can be assigned later.
   * 
   * @return Node added.
   */
  public AxmlNode addEmptyNode() {
    AxmlNode result = new AxmlEmptyNode();
    m_document.acquire(result);
    addChild(result);
    return result;
  }

  /**
   * Attaches an existing subtree to current tag.
   * 
   * @param tree
   */
  public void attach(AxmlNode tree) {
    m_document.acquireTree(tree);
    addChild(tree);
  }

  /**
   * Retrieves node from subtag.
   * 
   * @param tag Relative path to node. Possible values:
   *          <ul>
   *          <li>name-only - child node to current.</li>
   *          <li>name1/name2/tree1 - descendants of current node.</li>
   *          </ul>
   *          If node doesn't exist then null will be returned.
   * @return Pointer to child node.
   */
  public AxmlNode getSubNode(String tag) {
    return getSubNode(tag, null);
  }

  /**
   * Retrieves node from subtag.
   * 
   * @param tag Relative path to node. Possible values:
   *          <ul>
   *          <li>name-only - child node to current.</li>
   *          <li>name1/name2/tree1 - descendants of current node.</li>
   *          </ul>
   *          If node doesn't exist then null will be returned.
   * @param after Child node of the last path step to start the search after.
   * @return Pointer to child node.
   */
  public AxmlNode getSubNode(String tag, AxmlNode after) {
    int subtagOffset = 0;

    subtagOffset = tag.indexOf('/');
    if (subtagOffset == -1) {
      return getChildByTag(tag, after);
    }
    String name = tag.substring(0, subtagOffset);
    AxmlNode child = getChildByTag(name, null);

    return child != null ? child.getSubNode(tag.substring(subtagOffset + 1), after) : null;

  }

  /**
   * Retrieves value from subtag. See getSubNode for more information.
   * 
   * @param tag Relative path to node. See ::getSubNode for more information.
   * @return Text value (node value).
   */
  public String getSubNodeText(String tag) {
    return getSubNodeText(tag, null);
  }

  /**
   * Retrieves value from subtag. See getSubNode for more information.
   * 
   * @param tag Relative path to node. See ::getSubNode for more information.
   * @param after Optional parameter. The tag to start iteration from.
   * @return Text value (node value).
   */
  public String getSubNodeText(String tag, AxmlNode after) {
    AxmlNode subnode = getSubNode(tag, after);
    return subnode == null ? EMPTY : subnode.getText();
  }

  /**
   * Retrieves value from subtag. See getSubNode for more information.
   * 
   * @param tag Relative path to node. See ::getSubNode for more information.
   * @return Parsed integer value (atoi).
   */
  public int getSubNodeInt(String tag) {
    return getSubNodeInt(tag, null);
  }

  /**
   * Retrieves value from subtag. See getSubNode for more information.
   * 
   * @param tag Relative path to node. See ::getSubNode for more information.
   * @param after Optional parameter. The tag to start iteration from.
   * @return Parsed integer value (atoi).
   */
  public int getSubNodeInt(String tag, AxmlNode after) {
    return AxmlTools.atoi(getSubNodeText(tag, after));
  }

  /**
   * Retrieves value from subtag. See getSubNode for more information.
   * 
   * @param tag Relative path to node. See ::getSubNode for more information.
   * @return Parsed long value (atol).
   */
  public long getSubNodeLong(String tag) {
    return AxmlTools.atol(getSubNodeText(tag, null));
  }

  /**
   * Retrieves value from subtag. See getSubNode for more information.
   * 
   * @param tag Relative path to node. See ::getSubNode for more information.
   * @param after Optional parameter. The tag to start iteration from.
   * @return Parsed long value (atol).
   */
  public long getSubNodeLong(String tag, AxmlNode after) {
    return AxmlTools.atol(getSubNodeText(tag, after));
  }

  /**
   * Retrieves value from subtag. See getSubNode for more information.
   * 
   * @param tag Relative path to node. See ::getSubNode for more information.
   * @return Parsed integer value (hexadecimal).
   */
  public int getSubNodeHex(String tag) {
    return getSubNodeHex(tag, null);
  }

  /**
   * Retrieves value from subtag. See getSubNode for more information.
   * 
   * @param tag Relative path to node. See ::getSubNode for more information.
   * @param after Optional parameter. The tag to start iteration from.
   * @return Parsed integer value (hexadecimal).
   */
  public int getSubNodeHex(String tag, AxmlNode after) {
    return AxmlTools.xtoi(getSubNodeText(tag, after));
  }

  /**
   * Retrieves value from subtag. See getSubNode for more information.
   * 
   * @param tag Relative path to node. See ::getSubNode for more information.
   * @return Boolean value.
   */
  public boolean getSubNodeBoolean(String tag) {
    return getSubNodeBoolean(tag, null);
  }

  /**
   * Retrieves value from subtag. See getSubNode for more information.
   * 
   * @param tag Relative path to node. See ::getSubNode for more information.
   * @param after Optional parameter. The tag to start iteration from.
   * @return Boolean value.
   */
  public boolean getSubNodeBoolean(String tag, AxmlNode after) {
    String val = getSubNodeText(tag, after);
    int ival = AxmlTools.atoi(val);

    if (ival != 0) {
      return true;
    }

    if (val.equalsIgnoreCase(EMPTY)) {
      return false;
    }
    if (val.equalsIgnoreCase(decodeString(""))) {
      return true;
    }
    if (val.equalsIgnoreCase(decodeString(""))) {
      return true;
    }
    if (val.equalsIgnoreCase(decodeString(""))) {
      return true;
    }
    return false;
  }

  public AxmlNode addTextSubNode(String tag, String value) {
    AxmlNode result = addNode(tag);
    result.m_text = (value == null ? result.m_text : new StringBuffer(value));
    return result;
  }

  public AxmlNode addIntSubNode(String tag, int value) {
    return addTextSubNode(tag, String.valueOf(value));
  }

  public AxmlNode addLongSubNode(String tag, long value) {
    return addTextSubNode(tag, String.valueOf(value));
  }

  public AxmlNode addHexSubNode(String tag, int value) {
    return addTextSubNode(tag, decodeString("") + Integer.toHexString(value));
  }

  public AxmlNode addHexSubNode(String tag, long value) {
    return addTextSubNode(tag, decodeString("") + Long.toHexString(value));
  }

  public AxmlNode addBoolSubNode(String tag, boolean value) {
    return addTextSubNode(tag, value ? decodeString("") : decodeString(""));
  }

  /**
   * Adds value node.
   * 
   * @param tag Name of subnode.
   * @param value Text value.
   * @return Pointer to subnode.
   */
  public AxmlNode addSubNode(String tag, String value) {
    AxmlNode result = addNode(tag);

    result.m_text = (value == null ? result.m_text : new StringBuffer(value));
    return result;
  }

  /**
   * Adds value node.
   * 
   * @param tag Name of subnode.
   * @param value Characters of the text value.
   * @param offset Index of the first character.
   * @param count Number of characters.
   * @return Pointer to subnode.
   */
  public AxmlNode addSubNode(String tag, char[] value, int offset, int count) {
    AxmlNode result = addNode(tag);

    if (value != null) {
      result.m_text = new StringBuffer();
      result.m_text.append(value, offset, count);
    }

    return result;
  }

  /**
   * Adds value node.
   * 
   * @param tag Name of subnode.
   * @param value Characters of the text value.
   * @return Pointer to subnode.
   */
  public AxmlNode addSubNode(String tag, char[] value) {
    return addSubNode(tag, value, 0, value != null ? value.length : 0);
  }

  /**
   * Adds value node.
   * 
   * @param tag Name of subnode.
   * @param value Object whose string form becomes the text value.
   * @return Pointer to subnode.
   */
  public AxmlNode addSubNode(String tag, Object value) {
    AxmlNode result = addNode(tag);
    String val = value != null ? value.toString() : EMPTY;

    result.m_text = new StringBuffer(val == null ? EMPTY : val);
    return result;
  }

  /**
   * Adds value node.
   * 
   * @param tag Name of subnode.
   * @param value Integer value.
   * @return Pointer to subnode.
   */
  public AxmlNode addSubNode(String tag, int value) {
    return addTextSubNode(tag, String.valueOf(value));
  }

  /**
   * Adds value node.
   * 
   * @param tag Name of subnode.
   * @param value Long value.
   * @return Pointer to subnode.
   */
  public AxmlNode addSubNode(String tag, long value) {
    return addTextSubNode(tag, String.valueOf(value));
  }

  /**
   * Adds value node.
   * 
   * @param tag Name of subnode.
   * @param value Boolean value.
   * @return Pointer to subnode.
   */
  public AxmlNode addSubNode(String tag, boolean value) {
    return addTextSubNode(tag, value ? decodeString("") : decodeString(""));
  }

  /**
   * Adds value node.
   * 
   * @param tag Name of subnode.
   * @param value Parsed floating point value.
   * @return Pointer to subnode.
   */
  public AxmlNode addSubNode(String tag, double value) {
    return addTextSubNode(tag, Double.toString(value));
  }

  /**
   * Parse input XML into a new separate document and add its root as a subnode.
   * 
   * @param xml Input XML data to parse.
   */
  public void parseAndAddXML(String xml) throws Exception {
    AxmlDocument doc = new AxmlDocument();

    doc.parseEx(xml);
    attach(doc.getRoot());
  }

  /**
   * Attach raw text assuming it has valid XML.
   * 
   * @param contents Contents
   * @return Pointer to inner text node.
   */
  public AxmlNode addRawContent(String contents) {
    AxmlRawNode node = new AxmlRawNode(contents, this);
    addChild(node);
    return node;
  }

  /**
   * Clears all attributes and subtags recursively.
   */
  public void clear() {
    Vector collection = m_attributes;

    discardAttributeMap();

    if (collection != null) {
      m_attributes.clear();
      m_attributes = null;
    }
    collection = m_children;
    if (collection != null) {
      for (int i = 0, sz = m_children.size(); i < sz; ++i) {
        AxmlNode child = (AxmlNode) m_children.get(i);
        child.clear();
      }
      m_children.clear();
      m_children = null;
    }
  }

  /**
   * Export XML subtree in binary format.
   * 
   * @param out Stream to export.
   */
  public void exportBinary(OutputStream out) throws IOException {
    ObjectOutputStream oOut = new ObjectOutputStream(out);

    exportBin(oOut);
    oOut.flush();
  }

  protected void exportBin(ObjectOutputStream out) throws IOException {
    writeBinString(out, m_tag);

    // Export attributes as count + attribute key/value pairs.
    int count = getAttributeCount();
    out.writeInt(count);

    for (int i = 0; i < count; ++i) {
      AxmlAttribute attr = (AxmlAttribute) m_attributes.get(i);
      writeBinString(out, attr.getName());

      String value = attr.getValue();
      value = value == null ? EMPTY : value;
      writeBinString(out, value);
    }

    try {
      String content = getText();
      content = content == null ? EMPTY : content;
      writeBinString(out, content);
    } catch (Exception e) {
      e.printStackTrace();
    }

    count = getChildCount();
    out.writeInt(count);

    for (int i = 0; i < count; ++i) {
      AxmlNode child = (AxmlNode) m_children.get(i);
      child.exportBin(out);
    }
  }

  /**
   * Import XML subtree in binary format.
   * 
   * @param in Stream to import.
   */
  public void importBinary(InputStream in) throws IOException {
    ObjectInputStream oIn = new ObjectInputStream(in);

    importBin(oIn);
  }

  public void importBin(ObjectInputStream in) throws IOException {
    // Prepare current node.
    if (m_children != null) {
      m_children.clear();
    }
    if (m_attributes != null) {
      m_attributes.clear();
    }
    discardAttributeMap();

    // Import current node structure.
    m_tag = readBinString(in);

    int count = 0;
    count = in.readInt();

    m_attributes = count > 0 && m_attributes == null ? new Vector() : m_attributes;

    for (int i = 0; i < count; ++i) {
      String key;
      String value;
      AxmlAttribute attr;
      key = readBinString(in);
      value = readBinString(in);
      attr = new AxmlAttribute(key, value);
      m_attributes.add(attr);
    }

    m_text = new StringBuffer(readBinString(in));
    count = in.readInt();
    for (int i = 0; i < count; ++i) {
      AxmlNode newNode = addNode("");
      newNode.importBin(in);
    }
  }

  private static void writeBinString(ObjectOutputStream out, String value) throws IOException {
    byte bytes[];
    int length;

    try {
      bytes = value.getBytes(decodeString(""));
    } catch (UnsupportedEncodingException e) {
      bytes = value.getBytes();
    }
    length = bytes.length; // the reader reads this many bytes
    out.writeInt(length);

    if (length <= 0) {
      return;
    }
    out.write(bytes);
  }

  private static String readBinString(ObjectInputStream in) throws IOException {
    int length;

    length = in.readInt();
    if (length == 0) {
      return EMPTY;
    }
    if (length < 0) {
      throw new IOException("Invalid string length: " + length);
    }
    int chunkSize = Math.min(length, 8192);
    ByteArrayOutputStream buffer = new ByteArrayOutputStream(chunkSize);
    byte[] chunk = new byte[chunkSize];
    int remaining = length;
    while (remaining > 0) {
      int n = Math.min(remaining, chunk.length);
      in.readFully(chunk, 0, n);
      buffer.write(chunk, 0, n);
      remaining -= n;
    }
    byte[] value = buffer.toByteArray();

    try {
      return new String(value, decodeString(""));
    } catch (UnsupportedEncodingException e) {
      return new String(value);
    }
  }

  private static String decodeString(String encodedStr) {
    char[] chars = encodedStr.toCharArray();
    // XOR every character with a key cycling over five values
    for (int i = 0, sz = chars.length; i < sz; ++i) {
      switch (i % 5) {
      case 0:
        chars[i] ^= '0';
        break;
      case 1:
        chars[i] ^= '(';
        break;
      case 2:
        chars[i] ^= '\34';
        break;
      case 3:
        chars[i] ^= 'z';
        break;
      default:
        chars[i] ^= '9';
        break;
      }
    }
    return new String(chars);
  }
}
