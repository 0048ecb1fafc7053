package com.cyvevel.xml;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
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

// =======================================================================
//! An XML node (aka Tag) with attributes and sub-nodes
/*!
 *  \public
 */
// ===================================================================
public class AxmlNode extends AxmlObject {
	protected String m_tag;
	protected AxmlNode m_parent;
    protected StringBuffer m_text;
    protected String m_xpath;
    
    protected Vector m_children;
    protected Vector m_attributes;

    protected int m_flags;
    
    /**
     * Name lookup cache built lazily from m_attributes. It is transient, so it is rebuilt on first
     * lookup after deserialization. Any code that replaces the list must discard it.
     */
    private transient HashMap m_attribute_map;
    transient AxmlSpan m_span; 
        
    public static int OPT_COMPACT_PRINT = 0x1;

    private static final String PAD = "  ";

        // construction
    AxmlNode(String tag, AxmlNode parent) {
    	m_tag = tag;
    	m_parent = parent;
    }

    /**
     * Shallow copy: the child and attribute lists are new, but they hold the same node and
     * attribute objects as this one. The parent is shared without being added to the parent's
     * children.
     */
    public AxmlNode createClone( ) {
        AxmlNode o = new AxmlNode(m_tag, m_parent);
        
        o.m_document = this.m_document;
        
        if( m_children != null ) {
            o.m_children = new Vector();
            o.m_children.addAll(m_children);
        }
        if( m_attributes != null ) {
            o.m_attributes = new Vector();
            o.m_attributes.addAll(m_attributes);
        }
        o.m_text = (m_text != null) ? new StringBuffer(m_text.toString()) : null;
        return o;
    }

        // --- Index and attributes management 

    protected void ensureAttributeMap( ) {
        // Built at most once until discarded. With duplicate names the list keeps both entries,
        // while the map keeps only the last one added.
        if( m_attribute_map != null ) {
            return;
        }
        HashMap map = new HashMap();
        m_attribute_map = map;
        
        if( this.m_attributes != null ) {    
            int n = m_attributes.size();
            for( int i=0 ; i < n ; i++ ) {
                AxmlAttribute attr = (AxmlAttribute)m_attributes.get(i);
                map.put(attr.getName(), attr);
            }
        }
    }
    
    protected void discardAttributeMap( ) {
        if( m_attribute_map != null ) {
            m_attribute_map.clear();
            m_attribute_map = null;
        }
    }

        /**
         * Reparents the node and returns its position in m_children, for example 0 for the first
         * child.
         */
        int addChild(AxmlNode node) {
        	node.m_parent = this;
        	if( m_children == null ) {
        		m_children = new Vector(1);
        	}
        
        	
        	int index = m_children.size();
        	m_children.add(node);
        	return index;
        }
        
        void addAttribute(AxmlAttribute attr) {
            if( m_attributes == null ) {
                m_attributes = new Vector();
            }
            // Builds the map from the existing entries before the new attribute is added, so the
            // new one is put into the map exactly once.
            ensureAttributeMap();
        	m_attributes.add(attr);
            m_attribute_map.put(attr.getName(), attr);
        }
        
        AxmlAttribute findAttribute(String name) {
           // An empty or absent list returns null without building the map.
           if( m_attributes == null || m_attributes.isEmpty() ) {
                return null;
            }

            ensureAttributeMap();
            AxmlAttribute attr = (AxmlAttribute) m_attribute_map.get(name);
            return attr;
        }
        
        AxmlAttribute provideAttribute(String name) {
            AxmlAttribute attr = this.findAttribute(name);
            if( attr == null ) {
                attr = new AxmlAttribute(name, "");
                this.addAttribute(attr);
            }
            
            return attr;
        }
        
        // --- PROPERTIES
        
        // tag and type query
    /*! @return node name */
    public String getTagName() {
            return m_tag;
    }
    
    public boolean isFlagSet(int flag) {
        if( (m_flags & flag) != 0 ) {
            return true;
        }
        return false;
    }

    public void setFlag(int flag, boolean set) {
        if( set ) {
            m_flags |= flag;
        }
        else {
            m_flags &= ~flag;
        }
    }
    
    // attributes
    /*! @return number of attributes */
    public int getAttributeCount() {
        return m_attributes != null ? m_attributes.size() : 0;
    }
    
    /*! @return true if node has any attributes */
    public boolean hasAttributes( ) {
        if( m_attributes == null || m_attributes.isEmpty() ) {
            return false;
        }
        return true;
    }
    
    /*! @return true if attribute exists */
    public boolean hasAttribute(String name) {
        AxmlAttribute attr = findAttribute(name);
        if( attr != null ) {
            return true;
        }
        return false;
    }
    
    /*! @return attribute as a string */
    public String getAttribute(String name) {
            // A missing attribute reads as "", so the numeric getters convert "" rather than
            // failing.
            if( this.m_attributes == null || this.m_attributes.isEmpty() ) {
                return "";
            }
            
            AxmlAttribute attr = findAttribute(name);
            if( attr == null ) {
                 return "";
            }
            
            return attr.getValue();
    }

    /*! @return attribute as int */
    public int getAttributeInt(String name) {
        return atoi(getAttribute(name));
    }
    
    /*! @return attribute as long */
    public long getAttributeLong(String name) {
        return atol(getAttribute(name));
    }
    
    /*! @return attribute as float */
    public float getAttributeFloat(String name) {
        return atof(getAttribute(name));
    }
    
    /*! @return attribute as double */
    public double getAttributeDouble(String name) {
        return atod(getAttribute(name));
    }
    
    /*! @return attribute value as boolean. Extended conversion logic is used */
    public boolean getAttributeBool(String name) {
        String value = getAttribute(name);
        // True when the value parses to a non-zero int, or when atob accepts it.
        if (atoi(value)!=0) return true;
        if (atob(value)) return true;
        return false;
    }

    /*! @return attribute value as int bool: 1 for True. Extended conversion logic is used */
    public int getAttributeBOOL(String name) {
        String value = getAttribute(name);
        if (atoi(value)!=0) return 1;
        if (atob(value)) return 1;
        return 0;
    }
    
    /*! @return attribute value string by index. Throws array bounds exception if index is out of range */
    public String getAttributeByIndex(int index) throws IndexOutOfBoundsException {
        // Any index returns "" when there are no attributes. Otherwise an out-of-range index
        // throws.
        if( !hasAttributes() ) {
            return "";
        }
        
        AxmlAttribute attr = (AxmlAttribute) this.m_attributes.get(index);
        if( attr == null ) {
            return "";
        }
        return attr.getValue();
    }

    /*! @brief set attribute
     * 
     *  This method sets an attribute.
     *  If specified attribute already exists its value will be replaced,
     *  otherwise new attribute with this value will be added.
     */
    public void setAttribute(String name, String value) {
        AxmlAttribute attr = provideAttribute(name);
        attr.m_value = value;
    }

    public void setAttribute(String name, int value) {
        this.setAttribute(name, String.valueOf(value));
    }
    
    public void setAttribute(String name, long value) {
        this.setAttribute(name, String.valueOf(value));
    }
    
    public void setAttribute(String name, float value) {
        this.setAttribute(name, String.valueOf(value));
    }
    
    public void setAttribute(String name, double value) {
        // Drops a trailing ".0", so 3.0 is stored as "3" while 2.5 stays "2.5". "1.0E10" is kept
        // as is because it does not end in ".0".
        String s = String.valueOf(value);
        if( s.endsWith(".0") ) {
            s = s.substring(0, s.length()-2);
        }
        this.setAttribute(name, s);
    }
    
    public void setAttribute(String name, boolean value) {
        // Booleans are stored as "yes"/"no". Boolean sub-nodes use "true"/"false" instead.
        this.setAttribute(name, (value) ? "yes" : "no");
    }

        // --- Source position
    
        /*!
         * @return offset in source XML document, -1 if unknown
         */
    public int getSourceOffset() {
            return m_span != null ? m_span.offset : -1;
    }
    
        /*!
         * @return length of node in source document, -1 if unknown
         */
    public int getSourceLength() {
            return m_span != null ? m_span.length : -1;    
    }

    public AxmlSpan getSpan( ) {
        return m_span;
    }
    
        // --- Traversal and Query
    
        /*! @return true if node has sub-nodes (children) */
        public boolean hasChildren() {
        	if( m_children != null && !m_children.isEmpty() ) {
        		return true;
        	}
        	return false;
        }
        
        public int getChildCount() {
            return m_children != null ? m_children.size() : 0;
        }

        /*! @param i 0-based node index
         * @return child node or null */
        public AxmlNode getChild(int i) {
        	// Null only when no child list exists. An index outside an existing list throws.
        	return m_children != null ? (AxmlNode)m_children.get(i) : null;
        }
        
        /*! @return first child node or null */
        public AxmlNode getFirstChild( ) {
        	return m_children != null ? (AxmlNode)m_children.get(0) : null;
        }
        
        public AxmlNode getParent() {
                return m_parent;
        }
                
        public AxmlDocument getDocument() {
                return m_document;
        }
        
                
        /**
         * Returns the next sibling that has the same tag, or null after the last one. It relies on
         * getChildByTag resuming after this node.
         */
        public AxmlNode next() {
                if( m_parent != null ) {
                        return m_parent.getSubNode(m_tag, this);
                }
                return null;
        }
    
    /*! @return true if current node contains any text */
    public boolean hasText( ) {
        // A text buffer of length zero counts as no text.
        if( m_text == null || m_text.length()==0 ) {
            return false;
        }
        return true;
    }
    
    /*! @return true if current node is a text node (does not have sub-nodes) */
    public boolean isText() {
        if( !this.hasChildren() && this.hasText() ) {
            return true;
        }
        return false;
    }
    
    /*! @return node text */
    public String getText() {
        if( m_text != null ) {
            return m_text.toString();
        }
        return "";
    }

        
    /*! @brief Replace one node with another
     * 
     * This method copies everything but index and parent from specified node,
     * basically creating a node identical to copied.
     */
    public void replaceFrom(AxmlNode x) {
    	// Copies tag, flags, children, attributes and text. Parent, index, span and cached xpath
    	// stay as they were. The child and attribute objects are shared with x.
    	m_tag = x.getTagName();
    	m_flags = x.m_flags;
     
    	if( x.m_children != null ) {
    		m_children = new Vector();
    		m_children.addAll(x.m_children);
    	}
        else {
            m_children = null;
        }
    	
    	if( x.m_attributes != null ) {
    		m_attributes = new Vector();
    		m_attributes.addAll(x.m_attributes);
    	}
        else {
            m_attributes = null;
        }
    	// Drops the cached map because it still points at the attributes this node held before.
    	discardAttributeMap();
    	
    	m_text = (x.m_text != null) ? new StringBuffer(x.m_text.toString()) : null;
        
    	if( this.m_document != null ) {
    		// Has the document take in the newly shared subtree.
    		this.m_document.acquireTree(this);
    	}
    }
    
    /*! @brief add unescaped appendable data to the node */
    void appendTextEx(String s) {
        if( s == null ) {
            return;
        }

        // Only the newly appended range is unescaped, and earlier text is left alone. For example,
        // existing "ab" plus "&amp;" gives off 2 and len 5.
        int len = s.length();
        int off;
        if( m_text == null ) {
            off = 0;
            m_text = new StringBuffer(s);
        }
        else {
            off = m_text.length();
            m_text.append(s);
        }
        
        AxmlEscapes.unescapeBuffer(m_text, off, len);
    }
    
    public void appendText(String s) {
        if( s == null ) {
            return;
        }

        if( m_text == null ) {
            m_text = new StringBuffer(s);
        }
        else {
            m_text.append(s);
        }
    }
    
    public void appendText(char ch) {
        if( this.m_text == null ) {
            m_text = new StringBuffer(String.valueOf(ch));
        }
        else {
            m_text.append(ch);
        }
    }
    
    /*! @brief Appends text to end of the node content, creates the content if necessary
     *  @param o object to append to text
     */
    public void appendText(Object o) {
        if( o == null ) {
            return;
        }
        
        String s = o.toString();
        if( s == null ) {
            return;
        }
        
        if( this.m_text == null ) {
            m_text = new StringBuffer(s);
        }
        else {
            m_text.append(s);
        }
    }
    
    public int getTextAsInt() {
        return atoi(this.getText());
    }
    
    public long getTextAsLong() {
        return atol(this.getText());
    }

    public double getTextAsDouble() {
        return atod(this.getText());
    }
    
    public int getTextLength( ) {
        return m_text != null ? m_text.length() : 0;
    }
    
    /*! @brief Assigns new text to node
     *  
     *  This method assigns new text to specified node object. 
     *  If the node was empty prior to this call it become text node.
     */    
    public void setText(String text) {
        // Null clears the text. A node left with no text and no children is written as a
        // self-closing tag.
        if( text == null ) {
            this.m_text = null;
        }
        else {
            this.m_text = new StringBuffer(text);
        }
    }
        
        /*! @param tag tag name to compare node name to
         * @return true if node has this name */
        public boolean isTag(String tag) {
        	// With document flag 512 set, tag comparison ignores case.
        	if( isDocumentFlagSet(512L) ) {
        		return this.m_tag.equalsIgnoreCase(tag);
        	}
        	return this.m_tag.equals(tag);
        }
    
    private boolean isDocumentFlagSet(long flag) {
        if( m_document != null ) {
            return m_document.isFlagSet(flag);
        }
        else {
            // A node without a document falls back to the global flags.
            return AxmlDocument.isGlobalFlagSet(flag);
        }
    }
    
    private void writeText(String text, Writer writer) throws IOException {
        int l;
        
        if( text == null ) {
            return;
        }
        
        // Empty or null text writes nothing.
        if( (l=text.length()) == 0 ) {
            return;
        }
        
         boolean useCDATA = false;
         int firstException = 0;
        // short texts are written as-is unless they contain markup or line breaks
        if( l <= 75 ) {
            for( int i=0 ; i < l ; i++ ) {
                char ch = text.charAt(i);
    
                switch( ch ) {
                case '\n':
                case '\f':
                case '\r':
                case '&':
                case '<':
                case '>':
                    useCDATA = true;
                    firstException = i;
                    // Setting i to l ends the for loop. A switch break would only leave the
                    // switch.
                    i = l; // out
                }
            }
        }
        else {
            useCDATA = true;
        }
        
        if( !useCDATA ) {
            writer.write(text);
            return;
        }
        
        // With document flag 4 set, the text is escaped without a CDATA wrapper. Otherwise it is
        // wrapped in CDATA and still passed through the escape writer.
        boolean escapeAllXMLCodes = isDocumentFlagSet(4L);
        
        if( escapeAllXMLCodes ) {
            // escape everything
            AxmlEscapeWriter ew = new AxmlEscapeWriter(writer);
            ew.write(text);
            ew.flush();
        }
        else {
            writer.write("<![CDATA[");
            // The opening marker is pushed out before the escape writer starts writing into the
            // same writer.
            writer.flush();
            AxmlEscapeWriter ew = new AxmlEscapeWriter(writer);
            ew.write(text);
            ew.flush();
            writer.write("]]>");
        }
    }
        
    // -----------------------------------
    // Output
    // -----------------------------------
    
    
    public void prettyPrint( PrintStream stream ) throws IOException {
            this.prettyPrint(0, stream, false);
    }
    
    public void prettyPrint( OutputStream stream ) throws IOException {
            PrintStream ps = new PrintStream(stream);
        this.prettyPrint(0, ps, false);
        ps.flush();
    }
    
    protected void prettyPrint( int indent, PrintStream stream, boolean fold ) throws IOException {
        boolean compact = this.isFlagSet(OPT_COMPACT_PRINT);
        // A compact parent prints this node inline, with no indentation and no trailing newline.
        boolean parentCompact = m_parent!=null && m_parent.isFlagSet(OPT_COMPACT_PRINT);
        
        if( !fold && !parentCompact ) {
            for( int i=0 ; i < indent ; i++ ) {
                stream.print(PAD);
            }
        }
        
        if( m_tag.length() > 0 ) {
            stream.print("<");
            stream.print(this.getTagName());
    
            if( m_attributes != null )
            {
                int n = m_attributes.size();
                for( int i=0 ; i < n ; i++ )
                {
                    AxmlAttribute attr = (AxmlAttribute) m_attributes.get(i);
                    stream.print(" ");
                    stream.print(attr.getName());
                    stream.print("=\"");
                    stream.print(AxmlEscapes.escape(attr.getValue()));
                    stream.print("\"");
                }
            }
    
            // With document flag 8 set, empty elements get a separate closing tag instead of "/>".
            if( !this.hasText() && !this.hasChildren() && !isDocumentFlagSet(8L) ) {
                stream.print("/>");
                if( !fold && !parentCompact ) {
                    stream.print("\n");
                }
                return;
            }
            
            stream.print(">");
        }
    
        // Children are printed before the node's text, so mixed text always follows the last
        // child.
        if( this.hasChildren() ) { 
            if( !fold && !compact ) {
                stream.print("\n");
            }
            // Children of a compact node are folded, so they get no indentation or newlines of
            // their own.
            boolean foldChildren = this.isFlagSet(OPT_COMPACT_PRINT);
            for( int i=0 , n=m_children.size() ; i < n ; i++ ) {
                AxmlNode node = (AxmlNode) m_children.get(i);
                node.prettyPrint(indent+1, stream, foldChildren);
            }
            
            if( !fold && !compact && !parentCompact ) {
                for( int i=0 ; i < indent ; i++ ) {
                    stream.print(PAD);
                }
            }
        }
    
        if( this.hasText() ) {
            // The text is written into a string and printed, so it takes the stream's charset,
            // as the markup does.
            StringWriter w = new StringWriter();
            this.writeText(getText(), w);
            stream.print(w.toString());
        }
        
            if( m_tag.length() > 0 ) {
            stream.print("</");
            stream.print(this.getTagName());
            stream.print(">");
            if( !fold && !parentCompact ) {
                stream.print("\n");
            }
        }
    }
        
    
    /**
     * Same structure as prettyPrint without whitespace. Children come first, then text, and the
     * writer is flushed at the end.
     */
    public void writeTo(Writer writer) throws IOException {
        if( m_tag.length() > 0 ) {
            writer.write("<");
            writer.write(this.getTagName());
    
            if( m_attributes != null )
            {
                int n = m_attributes.size();
                for( int i=0 ; i < n ; i++ )
                {
                    AxmlAttribute attr = (AxmlAttribute) m_attributes.get(i);
                    writer.write(" ");
                    writer.write(attr.getName());
                    writer.write("=\"");
                    writer.write(AxmlEscapes.escape(attr.getValue()));
                    writer.write("\"");
                }
            }
    
            if( !this.hasText() && !this.hasChildren() && !isDocumentFlagSet(8L) ) {
                writer.write("/>");
                writer.flush();
                return;
            }
            
            writer.write(">");
        }
        
        // tag content - text, children
        this.writeContentTo(writer);
        
        if( m_tag.length() > 0 ) {
            writer.write("</");
            writer.write(this.getTagName());
            writer.write(">");
        }
        writer.flush();
    }
    
        public void writeContentTo(Writer writer) throws IOException {
        if( this.hasChildren() ) { 
            for( int i=0 , n=m_children.size() ; i < n ; i++ ) {
                AxmlNode node = (AxmlNode) m_children.get(i);
                node.writeTo(writer);
            }
        }
        
        if( this.hasText() ) {
            this.writeText(this.getText(), writer);
        }
        
     }
    
    public void writeTo(OutputStream os) throws IOException {
        OutputStreamWriter w = new OutputStreamWriter(os);
        this.writeTo(w);
            w.flush();
    }
        
    /*! @return xml text of specified node: tag and children  */
    public String toString( ) {
        // Any write failure yields "" instead of an exception.
        try {
                StringWriter w = new StringWriter();
                this.writeTo(w);
                return w.toString();
        }
        catch( Exception ex ) {
                return "";
        }
    }

        /*! @return inner xml of specified node, node content  */
    public String innerXML( ) {
        try {
                StringWriter w = new StringWriter();
                this.writeContentTo(w);
                return w.toString();
        }
        catch( Exception ex ) {
                return "";
        }
    }

    // --- Sub nodes / traversal support 
    
    /*! @param tag sub-node to lookup */
    public AxmlNode getChildByTag(String tag) {
        return getChildByTag(tag, null);
    }
    
    /**
     * @brief get sub-node lookup for specific tag
     * @param tag sub-node to lookup
     * @param after_this for iterative lookups, provided previous child
     */
    public AxmlNode getChildByTag(String tag, AxmlNode after_this) {
        if( m_children == null ) {
            return null;
        }
        
        int i=0;
        int n = m_children.size();
        
        if( after_this != null ) {
             // If after_this is not a child, indexOf gives -1 and the search starts from the first
             // child.
             i = (m_children.indexOf(after_this))+1;
        }
        
        while( i < n )
        {
            AxmlNode node = (AxmlNode) m_children.get(i);
            // Matching follows the same case rule as isTag.
            if( isDocumentFlagSet(512L) ) {
                if( tag.compareToIgnoreCase(node.m_tag) == 0 ) {
                    return node;
                }
            }
            else {
                if( tag.compareTo(node.m_tag) == 0 ) {
                    return node;
                }
            }
            
            i++;
        }
        
        return null;
    }
    
    /*! @param tag sub-node to lookup to lookup */
    public AxmlNode provideChildByTag(String tag) {
        return this.provideChildByTag(tag, null);
    }
    
    /**
     * @brief provide sub-node for specific tag, if no - add one
     * @param tag sub-node to lookup to lookup
     * @param after_this for iterative lookups, provided previous child
     */
    public AxmlNode provideChildByTag(String tag, AxmlNode after_this) {
        AxmlNode node = getChildByTag(tag, after_this);
        if( node == null ) {
            node = this.addNode(tag);
        }
        return node;
    }
    
    /*!
     * @return xpath leading to this node
     */
    public String getXPath() {
        // Computed once and cached, for example "root/a/b" for node b under a under root. An empty
        // tag contributes an empty segment.
        if( this.m_xpath == null || this.m_xpath.equals("") ) {
            m_xpath = this.m_tag;
            AxmlNode parent = this.m_parent;
            while( parent != null ) {
                m_xpath = parent.m_tag + '/' + m_xpath;
                parent = parent.m_parent;
            }
        }
        return m_xpath;
    }
    
    /*! @brief add child node
     * 
     *  This method creates a new node and appends it to current XML node
     *  as a sub-node
     */
    public AxmlNode addNode(String tag) {
        // Requires m_document to be set, because the node is registered with it before being
        // linked.
        AxmlNode node = new AxmlNode(tag, this);
        m_document.acquire(node);
        addChild(node);
        return node;
    } 
    
    /*! @brief add an empty child node
     * 
     *  This method creates a new empty node and appends it to current XML node
     *  as a sub-node
     */
    public AxmlNode addEmptyNode() {
        AxmlNode node = new AxmlEmptyNode();
        m_document.acquire(node);
        addChild(node);
        return node;
    } 
    
    /*! @brief add another node tree 
     * 
     *  This method appends another node (with all sub-nodes).
     */
    public void attach(AxmlNode node) {
        // The document takes in the whole subtree before it is linked under this node.
        m_document.acquireTree(node);
        addChild(node);
    }    
    
    public AxmlNode getSubNode(String xpath) {
        return this.getSubNode(xpath, null);
    }
    
    public AxmlNode getSubNode(String xpath, AxmlNode after_this) {
    	// Splits at the first '/'. Each intermediate segment uses only its first matching child,
    	// and after_this applies only to the final segment. "a/b" finds b under the first a.
    	int slash_pos = xpath.indexOf('/');
    	if( slash_pos == -1 ) {
    		return getChildByTag(xpath, after_this);
    	}
    	
    	
    	String prefix = xpath.substring(0, slash_pos);
    	AxmlNode child = getChildByTag(prefix, null);
    	if( child != null ) {
    		return child.getSubNode(xpath.substring(slash_pos+1), after_this);
    	}
    	
    	return null;
    }

        /*! @brief get content of sub-node */
    public String getSubNodeText(String xpath) {
        return getSubNodeText(xpath, null);
    }
    
    /*! @brief get content of sub-node */
    public String getSubNodeText(String xpath, AxmlNode after_this) {
        AxmlNode node = getSubNode(xpath, after_this);
        
        // A missing node reads as "".
        return node == null ? "" : node.getText();
    }
    
    /*! @brief get sub-node content as int */
    public int getSubNodeInt(String xpath) {
        return getSubNodeInt(xpath, null);
    }

    /*! @brief get sub-node content as int */
    public int getSubNodeInt(String xpath, AxmlNode after_this) {
        return atoi(getSubNodeText(xpath, after_this));
    }
    
    /*! @brief get sub-node content as long */
    public long getSubNodeLong(String xpath) {
        return atol(getSubNodeText(xpath, null));
    }
    
    /*! @brief get sub-node content as long */
    public long getSubNodeLong(String xpath, AxmlNode after_this) {
        return atol(getSubNodeText(xpath, after_this));
    }
    
    /*! @brief get sub-node content as unsigned hex value*/
    public int getSubNodeHex(String xpath) {
        return getSubNodeHex(xpath, null);
    }

    /*! @brief get sub-node content as unsigned hex value*/
    public int getSubNodeHex(String xpath, AxmlNode after_this) {
        return xtoi(getSubNodeText(xpath, after_this));
    }

    /*! @brief get sub-node text and convert it to boolean value*/
    public boolean getSubNodeBoolean(String xpath) {
        return getSubNodeBoolean(xpath, null);
    }
    
    /*! @brief get sub-node text and convert it to boolean value*/
    public boolean getSubNodeBoolean(String xpath, AxmlNode after_this) {
        String text = getSubNodeText(xpath, after_this);
   
        // Any text parsing to a non-zero int is true. "true", "on" and "yes" are also true,
        // ignoring case. Everything else is false, including a missing node.
        int value = atoi(text);
        if( value != 0 ) {
            return true;
        }
        
        if( text.equalsIgnoreCase("0") ) return false;
        if( text.equalsIgnoreCase("true") ) return true;
        if( text.equalsIgnoreCase("on") ) return true;
        if( text.equalsIgnoreCase("yes") ) return true;
        
        return false;
    }

    /*! @brief add child node with text value
     *  @return newly created node 
     */
    public AxmlNode addTextSubNode(String tag, String text) {
        AxmlNode node = addNode(tag);
        // A null text leaves the node without text, so it is written self-closing.
        if( text != null ) {
            node.m_text = new StringBuffer(text);
        }
            
        return node;
    }
    
    public AxmlNode addIntSubNode(String tag, int value) {
        return this.addTextSubNode(tag, String.valueOf(value));
    }
    
        public AxmlNode addLongSubNode(String tag, long value) {
        return this.addTextSubNode(tag, String.valueOf(value));
    }
    
    public AxmlNode addHexSubNode(String tag, int value) {
        // Negative values print in two's complement, for example -1 gives "0xffffffff". The long
        // overload gives 16 f's.
        return this.addTextSubNode(tag, "0x" + Integer.toHexString(value));
    }
    
    public AxmlNode addHexSubNode(String tag, long value) {
        return this.addTextSubNode(tag, "0x" + Long.toHexString(value));
    }
    
    public AxmlNode addBoolSubNode(String tag, boolean value) {
        return this.addTextSubNode(tag, value ? "true":"false");
    }
    
    /*! @brief add child node with non-escaped content text value
     *  @return newly created node 
     */
    public AxmlNode addSubNode(String tag, String text) {
        AxmlNode node = addNode(tag);
        if( text != null ) {
            node.m_text = new StringBuffer(text);
        }
            return node;
        }
    
    /*! @brief add child node with non-escaped content text value
     *  @return newly created node 
     */
    public AxmlNode addSubNode(String tag, char[] cbuf, int off, int len) {
        AxmlNode node = addNode(tag);
        // A null buffer leaves the node without text. Otherwise off and len select the characters
        // copied.
        if( cbuf != null ) {
            node.m_text = new StringBuffer();
            node.m_text.append(cbuf, off, len);
        }
            return node;
        }

    public AxmlNode addSubNode(String tag, char[] cbuf) {
        return this.addSubNode(tag, cbuf, 0, cbuf != null ? cbuf.length : 0);
    }
    
    /*! @brief add child node with non-escaped content text value is provided by an object
     *  @return newly created node 
     */
        public AxmlNode addSubNode(String tag, Object text) {
        AxmlNode node = addNode(tag);
        // A null object, or a toString returning null, gives an empty buffer. That still counts as
        // no text.
        String s = text != null ? text.toString() : "";
    
        if( s == null ) {
            s = "";
        }
        node.m_text = new StringBuffer(s);
            return node;
    }
    
    /*! @brief add child node with integer content value
     * 
     *  Converts passed int value to string and adds as node's text
     */
        public AxmlNode addSubNode(String tag, int value) {
        return addTextSubNode(tag, String.valueOf(value));
    }
    
    /*! @brief add child node with long content value
     * 
     *  Converts passed long value to string and adds as node's text
     */
    public AxmlNode addSubNode(String tag, long value) {
        return addTextSubNode(tag, String.valueOf(value));
    }
    
    /*! @brief add child node with string (true/false) content value
     * 
     *  Converts passed boolean value to string value "true" or "false" 
     *  and adds as node's text
     */
        public AxmlNode addSubNode(String tag, boolean value) {
        return addTextSubNode(tag, value ? "true" : "false");
    }
    
    /*! @brief add child node with double content value
     * 
     *  Converts passed double value to string and adds as node's text
     */
        public AxmlNode addSubNode(String tag, double value) {
        return addTextSubNode(tag, Double.toString(value));
    }

    /*! @brief parse XML text and add its root as a sub-node
     */
    public void parseAndAddXML(String xml) throws Exception {
        AxmlDocument doc = new AxmlDocument();
        doc.parseEx(xml);
        attach(doc.getRoot());
    }
    
    /*! @brief add raw (chunk of markup) to current node as a sub-node */
    public AxmlNode addRawContent(String xml) {
        AxmlRawNode node = new AxmlRawNode(xml, this);
        addChild(node);
        return node;
    }
    
    public void clear( ) {
        // Drops attributes and recursively clears children. The tag and text are kept.
        discardAttributeMap();
        if( m_attributes != null ) {
            m_attributes.clear();
            m_attributes = null;
        }
        
        if( m_children != null ) {
            for( int i=0, n=m_children.size() ; i < n ; i++ ) {
                AxmlNode child = (AxmlNode) m_children.get(i);
                child.clear();
            }
            
            m_children.clear();
            m_children = null;
        }
    }
    
    public void exportBinary(OutputStream stream) throws IOException {
        ObjectOutputStream oos = new ObjectOutputStream(stream);
        this.exportBin(oos);
        oos.flush();
    }
    
    /**
     * Stream layout: tag, attribute count, name/value pairs, text, child count, then each child
     * recursively in the same layout. importBin reads the same order back.
     */
    protected void exportBin(ObjectOutputStream stream) throws IOException {
        writeUTF(stream, m_tag);
        
        // attributes
        int n = getAttributeCount();
        stream.writeInt(n);
        for( int i=0 ; i < n ; i++ ) {
            AxmlAttribute attr = (AxmlAttribute) m_attributes.get(i);
            writeUTF(stream, attr.getName());
            String value = attr.getValue();
            // Null attribute values are written as "" so that every pair has both strings.
            if( value ==  null ) {
                value = "";
            }
            writeUTF(stream, value);
        }
        
        // text
        String text = "";
        try {
            text = this.getText();
            if( text == null ) {
                text = "";
            }
            writeUTF(stream, text);
        }
        catch( Exception ex ) {
            ex.printStackTrace();
        }
        
        // children
        n = getChildCount();
        stream.writeInt(n);
        
        for( int i=0 ; i < n ; i++ ) {
            AxmlNode node = (AxmlNode) m_children.get(i);
            node.exportBin(stream);
        }
    }

    public void importBinary(InputStream stream) throws IOException {
        this.importBin(new ObjectInputStream(stream));
    }
    
    /**
     * Existing children and attributes are emptied first. The tag and text are replaced with what
     * is read.
     */
    public void importBin(ObjectInputStream stream) throws IOException {
        if( m_children != null ) {
            m_children.clear();
        }

        if( m_attributes != null ) {
            m_attributes.clear();
        }
        discardAttributeMap();
        
        m_tag = readUTF(stream);

        int n = stream.readInt();
        // Attributes are appended to the list only. The name map is rebuilt on the next lookup.
        if( n > 0 && m_attributes == null ) {
            m_attributes = new Vector();
        }
        
        for( int i=0 ; i < n ; i++ ) {
            String name = readUTF(stream);
            String value = readUTF(stream);
            AxmlAttribute attr = new AxmlAttribute(name, value);
            m_attributes.add(attr);
        }
        
        // text
        m_text = new StringBuffer(readUTF(stream));
        
        // children
        n = stream.readInt();
        for( int i=0 ; i < n ; i++ ) {
            // Each child is created through addNode, so this node must belong to a document before
            // importing.
            AxmlNode node = this.addNode("");
            node.importBin(stream);
        }
    }
    
    /**
     * Format: an int length followed by the string's bytes. A zero length writes no bytes.
     */
    private static void writeUTF(ObjectOutputStream stream, String value) throws IOException {
        int length = value.getBytes("UTF-8").length;
        stream.writeInt(length);
        if( length > 0 ) {
            try {
                stream.write(value.getBytes("UTF-8"));
            }
            catch( UnsupportedEncodingException uee ) {
                stream.write(value.getBytes());
            }
        }
    }
    
    private static String readUTF(ObjectInputStream stream) throws IOException {
        int length = stream.readInt();
        // A negative length is rejected before any buffer is allocated.
        if( length < 0 ) {
            throw new IOException("Invalid string length: " + length);
        }
        if( length == 0 ) {
            return "";
        }
        // Reads in chunks of at most 8192 bytes. A length of 20000 needs at least three reads, and
        // the buffer grows only as data actually arrives.
        int chunkSize = Math.min(length, 8192);
        ByteArrayOutputStream buf = new ByteArrayOutputStream(chunkSize);
        byte[] chunk = new byte[chunkSize];
        int remaining = length;
        while( remaining > 0 ) {
            int r = stream.read(chunk, 0, Math.min(remaining, chunkSize));
            // Running out of data before length bytes have been read throws EOFException.
            if( r < 0 ) {
                throw new EOFException();
            }
            buf.write(chunk, 0, r);
            remaining -= r;
        }
        byte[] b = buf.toByteArray();
        try {
            return new String(b, "UTF-8");
        }
        catch( UnsupportedEncodingException uee ) {
            return new String(b);
        }
    }
    
}
