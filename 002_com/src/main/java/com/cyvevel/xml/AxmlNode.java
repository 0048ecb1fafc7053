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
 * Parse node in tree
 * 
 */
public class AxmlNode extends AxmlObject
	{
	protected String m_tag;
	protected AxmlNode m_parent;
	protected StringBuffer m_text;
	protected String m_xpath;
	protected Vector m_children;
	protected Vector m_attributes;
	protected int m_flags;
	private  transient HashMap attributeMap;
	transient  AxmlSpan m_span;

	/**
	 * If set, this node and its subtree is printed without indentation and
	 * newlines.<BR>
	 */
	public static int OPT_COMPACT_PRINT = 0x01;

	
	/**
	 * Construct new node for specified parent
	 * 
	 * @param parent
	 */
	AxmlNode( String tag, AxmlNode parent )
		{
		m_tag = tag;
		m_parent = parent;
		}
		
	public AxmlNode createClone()
		{
		AxmlNode copy = new AxmlNode(m_tag,m_parent);
		copy.m_document = m_document;
		if ( m_children != null )
			{
			copy.m_children = new Vector();
			copy.m_children.addAll(m_children);
			}
		if ( m_attributes != null )
			{
			copy.m_attributes = new Vector();
			copy.m_attributes.addAll(m_attributes);
			}
		copy.m_text = (m_text != null) ? new StringBuffer(m_text.toString()) : null;
		return copy;
		}

	
	/**
	 * Initialize internal attributes map from the attribute list
	 */
	protected void ensureAttributeMap()
	{
	HashMap	am;
	AxmlAttribute at;
	am = attributeMap;
	if ( am != null ) return; /* Nothing to do */
	am = new HashMap();
	attributeMap = am;
	if ( m_attributes != null )
		{
		int n = 0, c = m_attributes.size();
		do {
			if ( n >= c ) break;
			at = (AxmlAttribute)m_attributes.get(n);
			am.put(at.getName(),at);
			n++;
			} while(true);
		}
	}
	
	/**
	 * Erase contents of internal attribute map
	 */
	protected void discardAttributeMap()
	{
	if ( attributeMap != null )
		{
		attributeMap.clear();
		attributeMap = null;
		}
	}
	
	/**
	 * Append child to node
	 * 
	 * @return index of child
	 */
	int addChild( AxmlNode n )
		{
		int c;
		n.m_parent = this;
		if ( m_children == null )
			m_children = new Vector(1);
		c = m_children.size();
		m_children.add(n);
		return c;
		}
		
	/**
	 * Append attribute to node
	 */
	void addAttribute( AxmlAttribute a )
		{
		if ( m_attributes == null )
			m_attributes = new Vector();
			ensureAttributeMap();
			m_attributes.add(a);
			attributeMap.put(a.getName(), a);
		}
		
	/**
	 * Find a node attribute
	 * @see #provideAttribute
	 */
	AxmlAttribute findAttribute( String attr )
		{
		if ( m_attributes == null || m_attributes.isEmpty() )
			return null;
		ensureAttributeMap();
		return (AxmlAttribute)attributeMap.get(attr);
		}
		
	/**
	 * Provide node attribute.
	 * This function returns a reference to attribute if exists.
	 * If attribute not found, it's created and reference is returned.
	 */
	AxmlAttribute provideAttribute( String attr )
		{
		AxmlAttribute a = findAttribute(attr);
		if ( a == null )
			{
			a = new AxmlAttribute(attr,EMPTY);
			addAttribute(a);
			}
		return a;
		}
	
	/**
	 * Get tag name
	 * 
	 * @return Tag name
	 */
	public String getTagName()
		{
		return m_tag;
		}
	

	/**
	 * Determine if specified flag is set
	 * 
	 * @param f
	 *            Flag to test for
	 * @return true if flag is set, otherwise false
	 */
	public boolean isFlagSet( int f )
		{
		return ( m_flags & f ) != 0;
		}
		
	/**
	 * Set or clear flag
	 * 
	 * @param f
	 *            Flag bit
	 * @param b
	 *            Set flag (true) or clear it (false)
	 */
	public void setFlag( int f, boolean b )
		{
		if ( b )
			m_flags |= f;
		else
			m_flags &= ~f;
		}
		
	/**
	 * Get attribute count
	 */
	public int getAttributeCount()
		{
		return (m_attributes != null) ? m_attributes.size() : 0;
		}
		
	/**
	 * Determine if node has attributes
	 * 
	 * @return true if it has attributes, false otherwise
	 */
	public boolean hasAttributes()
		{
		return ( m_attributes != null && !m_attributes.isEmpty() );
		}
		
	/**
	 * Determine if node has specified attribute
	 * 
	 * @param attr
	 *            Attribute name
	 * @return true if it has attribute, false otherwise
	 */
	public boolean hasAttribute( String attr )
		{
		return findAttribute(attr) != null;
		}
		
	/**
	 * Get attribute value
	 * 
	 * @param attr
	 *            Attribute name
	 * @return Attribute value
	 */
	public String getAttribute( String attr )
		{
		AxmlAttribute a = null;
		if ( m_attributes == null || m_attributes.isEmpty() )
			return EMPTY;
		a = findAttribute(attr);
		return (a == null) ? EMPTY : a.getValue();
		}
		
	/**
	 * Get attribute as integer
	 */
	public int getAttributeInt( String attr )
		{
		return atoi(getAttribute(attr));
		}
	
	/**
	 * Get attribute as long integer
	 */
	public long getAttributeLong( String attr )
		{
		return atol(getAttribute(attr));
		}
	
	/**
	 * Get attribute as float
	 */
	public float getAttributeFloat( String attr )
		{
		return atof(getAttribute(attr));
		}

	/**
	 * Get attribute as double
	 */
	public double getAttributeDouble( String attr )
		{
		return atod(getAttribute(attr));
		}
	
	/**
	 * Get attribute as boolean.<br>
	 * Parse string value using atoi and atob
	 * 
	 * @return boolean
	 */
	public boolean getAttributeBool( String attr )
		{
		String s = getAttribute(attr);
		return ( atoi(s) != 0 ) || atob(s);
		}
	
	/**
	 * Get attribute as boolean.
	 * 
	 * @return boolean int : 1 (TRUE), 0 (FALSE).
	 */
	public int getAttributeBOOL( String attr )
		{
		String s = getAttribute(attr);
		return (( atoi(s) != 0 ) || atob(s)) ? 1 : 0 ;
		}
			
	/**
	 * Get attribute by index.<br>
	 * If node has no attributes, <code>""</code> is returned.<br>
	 * If attribute has no value, <code>""</code> is returned.
	 * 
	 * @param index
	 *            Index
	 */
	public String getAttributeByIndex( int index )
							throws IndexOutOfBoundsException
		{
		AxmlAttribute a;
		if ( !hasAttributes() )
			return EMPTY;
		a = (AxmlAttribute)m_attributes.get(index);
		if ( a == null )
			return EMPTY;
		return a.getValue();
		}
		
	/**
	 * Set attribute value
	 */
	public void setAttribute( String attr, String value )
		{
		AxmlAttribute a = provideAttribute(attr);
		a.m_value = value;
		}
	
	/**
	 * Set attribute from integer
	 */
	public void setAttribute( String attr, int value )
		{
		setAttribute(attr,String.valueOf(value));
		}
	
	/**
	 * Set attribute from long integer
	 */
	public void setAttribute( String attr, long value )
		{
		setAttribute(attr,String.valueOf(value));
		}
	
	/**
	 * Set attribute from float value
	 */
	public void setAttribute( String attr, float value )
		{
		setAttribute(attr,String.valueOf(value));
		}
	
	/**
	 * Set attribute from double value
	 */
	public void setAttribute( String attr, double val )
		{
		String s = String.valueOf(val);
		String tmp = decodeString("");
		if ( s.endsWith(tmp) )
			s = s.substring(0,s.length() - 2);
			
		setAttribute(attr,s);
		}
	
	/**
	 * Set attribute from boolean
	 */
	public void setAttribute( String attr, boolean b)
		{
		setAttribute(attr,b ?  decodeString("") : decodeString(""));
		}

	/**
	 * Get source offset.
	 * 
	 * @return Source offset, or -1 if not available
	 */
	public int getSourceOffset()
		{
		return m_span != null ? m_span.offset : -1;
		}
	
	/**
	 * Get length of node source.
	 * 
	 * @return Source length, or -1 if not available
	 */
	public int getSourceLength()
		{
		return m_span != null ? m_span.length : -1;
		}
	
	
	public AxmlSpan getSpan()
		{
		return m_span;
		}
	
	/**
	 * Determine if node has children
	 * 
	 * @return true if it has children, false otherwise
	 */
	public boolean hasChildren()
		{
		return ( m_children != null && !m_children.isEmpty() );
		}

	/**
	 * Get number of immediate sub-nodes
	 * 
	 * @return Number of sub-nodes
	 */
	public int getChildCount()
		{
		return ( m_children != null ) ? m_children.size() : 0;
		}

	/**
	 * Get child
	 * 
	 * @param n
	 *            Child number (use #getChildCount() to obtain range)
	 * @return Child node
	 */
	public AxmlNode getChild( int n )
		{
		return (AxmlNode) ( ( m_children != null ) ? m_children.get(n) : null );
		}

	/**
	 * Get first sub-node
	 * 
	 * @return First sub-node, or null
	 */
	public AxmlNode getFirstChild()
		{
		return (AxmlNode) ( ( m_children != null ) ? m_children.get(0) : null );
		}
			
	/**
	 * Get parent node
	 * 
	 * @return Parent node, or null
	 */
	public AxmlNode getParent()
		{
		return m_parent;
		}
		
	/**
	 * Get owner document
	 * 
	 * @return Owner document, or null
	 */
	public AxmlDocument getDocument()
		{
		return m_document;
		}
		
	/**
	 * Get next node with same tag name
	 * The default implementation finds next node, which has same tag name
	 * as this node.
	 * 
	 * @return Next node, or null
	 */
	public AxmlNode next()
		{
		return ( m_parent != null ) ? m_parent.getSubNode(m_tag,this) : null;
		}
	
	/**
	 * Determine if node has text
	 * 
	 * @return true if node has text, false otehrwise
	 */
	public boolean hasText()
		{
		return ( m_text != null && m_text.length() > 0 );
		}
		
	/**
	 * Determine if node is a simple text node (hasChildren()==false &&
	 * hasText()==true).
	 * A text node is a simple node, which contains only text, no more nodes.
	 * 
	 * @return true if node is a simple text node, false otherwise
	 */
	public boolean isText()
		{
		return !hasChildren() && hasText();
		}
		
	/**
	 * Get node text
	 * 
	 * @return Node text
	 */
	public String getText()
		{
		return m_text != null ? m_text.toString() : EMPTY;
		}
			
	/**
	 * Replace tag, attributes, text and children of this object using another
	 * node.<br>
	 * Note that parent node and source information are maintained and not
	 * changed.<br>
	 * Changes are propagated to entire document.
	 * 
	 * @param from
	 *            Source node
	 */
	public void replaceFrom( AxmlNode from )
		{
		m_tag = from.getTagName();
		m_flags = from.m_flags;
		if ( from.m_children != null )
			{
			m_children = new Vector();
			m_children.addAll(from.m_children);
			}
		else
			m_children = null;
		if ( from.m_attributes != null )
			{
			m_attributes = new Vector();
			m_attributes.addAll(from.m_attributes);
			}
		else
			m_attributes = null;
		discardAttributeMap();

		m_text = ( from.m_text != null ) ? new StringBuffer(
													from.m_text.toString() )
											: null;
		if ( m_document != null )
			m_document.acquireTree(this);
		}
	
	/** append parsed text and unescape the appended part */
	void appendTextEx( String text )
		{
		int n, c;
		if ( text == null )return;
		c = text.length();
		n = ( m_text == null ) ? 0 : m_text.length();
		if ( m_text == null )
			m_text = new StringBuffer(text);
		else
			m_text.append(text);
		AxmlEscapes.unescapeBuffer(m_text,n,c);
		}
		 
	/**
	 * Add text to node.
	 */
	public void appendText( String text )
		{
		if ( text == null )return;
		if ( m_text == null )
			m_text = new StringBuffer(text);
		else
			m_text.append(text);
		}
		
	/**
	 * Append character to node text
	 * 
	 * @param ch
	 *            Character
	 */
	public void appendText( char ch )
		{
		if ( m_text == null )
			m_text = new StringBuffer(String.valueOf(ch));
		else
			m_text.append(ch);
		}
	
	/**
	 * Add text to node, from object (invoke toString()).
	 */
	public void appendText( Object obj )
		{
		String text;
		if ( obj == null )return;
		text = obj.toString();
		if ( text == null )return;
		if ( m_text == null )
			m_text = new StringBuffer(text);
		else
			m_text.append(text);
		}

	/**
	 * Get node text as int
	 * 
	 * @return Node text parsed into int
	 */
	public int getTextAsInt()
		{
		return atoi(getText());
		}
		
	/**
	 * Get node text as long int
	 * 
	 * @return Node text parsed into long int
	 */
	public long getTextAsLong()
		{
		return atol(getText());
		}
		

	/**
	 * Get node text as double
	 * 
	 * @return Node text parsed into double
	 */
	public double getTextAsDouble()
		{
		return atod(getText());
		}
		
	/**
	 * Get node text length
	 */
	public int getTextLength()
		{
		return ( m_text != null ) ? m_text.length() : 0;
		}
	
	/**
	 * Replace node text.
	 * 
	 * @param text
	 *            New text
	 */
	public void setText( String text )
		{
		if ( text == null )
			{
			m_text = null;
			return;
			}
		m_text = new StringBuffer(text);
		}

	/**
	 * Compare node tag name
	 * 
	 * @param tag
	 *            Tag name
	 * @return true if node tag name equals tag name, false otherwise
	 */
	public boolean isTag( String tag )
		{
		/* flag 512: tag names compared ignoring case */
		return isDocumentFlagSet(512L) ?
					m_tag.equalsIgnoreCase(tag) : m_tag.equals(tag);
		}
	
	/** determine if document-wide flag set */
	private boolean isDocumentFlagSet( long f )
		{
		if ( m_document != null )
			return m_document.isFlagSet(f);
		return AxmlDocument.isGlobalFlagSet(f);
		}
	
	private void writeEscapedText( String text,
								Writer os) throws IOException {
		boolean modded;
		AxmlEscapeWriter ew;
		if ( text == null )return;
		int n, c = text.length();
		if ( c == 0 )return;
		modded = false;
		if ( c > 75 )
			modded = true;
		else
			{
			for( n = 0 ; n < c ; n++ )
				{
				char ch = text.charAt(n);
				if ( ch == '\n' || ch == '\f' || ch == '\r'
						|| ch == '&' || ch == '<' || ch == '>' )
					{
					modded = true;
					break;
					}
				}
			}
		if ( modded==false) { os.write(text); return; } /* no escaping needed */
		modded =  isDocumentFlagSet(4L);
		if ( modded)
			{
			ew = new AxmlEscapeWriter(os);
			ew.write(text);
			ew.flush();
			}
		else
		  {
			os.write(decodeString(""));
			os.flush();
			ew = new AxmlEscapeWriter(os);
			ew.write(text);
			ew.flush();
			os.write(decodeString(""));
		  }
		}
		
	/**
	 * Pretty-print node
	 * 
	 * @param os
	 *            Target output stream
	 */
	public void prettyPrint( PrintStream os )
								throws IOException
		{
		prettyPrint(0,os,false);
		}
		
	/**
	 * Pretty-print node
	 * 
	 * @param os
	 *            Target output stream
	 */
	public void prettyPrint( OutputStream os ) throws IOException {
			PrintStream ps = new PrintStream(os);
			prettyPrint(0,ps,false);
			ps.flush();
	}
		
	/**
	 * Pretty-print node
	 * 
	 * @param level
	 *            Indent level
	 * @param os
	 *            Target output stream
	 */
	protected void prettyPrint( int level, PrintStream os,
								boolean nested )
								throws IOException
		{
		int			n, c;
		AxmlAttribute	a;
		AxmlNode		sub;
		boolean		hasChild;
		
		int			opts;
		int			p_opts;
		int			pCompact;
		
		opts = isFlagSet(OPT_COMPACT_PRINT) ? 1 : 0;
		
		pCompact = 0;
		if( (m_parent!=null) ){
			pCompact = m_parent.isFlagSet(OPT_COMPACT_PRINT) ? 1 : 0;
		}
		
		if ( nested == false && pCompact == 0 )
			{
			for( n = 0 ; n < level ; n++ )
				os.print( decodeString("") );
			}
		if ( m_tag.length() > 0 )
			{
			os.print( "" ); 
			os.print(getTagName());
			
			if ( m_attributes != null )
				{
				n = 0;
				c = m_attributes.size();
				do {
					if ( n >= c )	break;
					a = (AxmlAttribute)m_attributes.get(n);
					os.print(" ");
					os.print(a.getName());
					os.print( decodeString("") );
					os.print(AxmlEscapes.escape(a.getValue()));
					os.print( "" );
					n++;
				} while(true);
			}
		hasChild = hasText();
		if( !hasChild) hasChild = hasChildren();
		/* flag 8: always write a separate closing tag */
		if( !hasChild)
			hasChild = isDocumentFlagSet(8L);
		if( !hasChild){
			os.print( decodeString("") );
			if(nested) return;
			if( pCompact == 0 ) os.print("\n");
			return;
			}
		os.print( "" );
		}
		
		/*serialize children */
		if ( hasChildren() )
			{
			
			/* Unless first-child or compact printing, go to next line */
			if( nested == false){
				if ( opts == 0 ) os.print("\n");
				opts = isFlagSet(OPT_COMPACT_PRINT) ? 1 : 0;
			}else opts = isFlagSet(OPT_COMPACT_PRINT) ? 1 : 0;
			p_opts = opts;
			
			for ( n = 0, c = m_children.size() ; n < c ; n++ )
					{
					sub = (AxmlNode)m_children.get(n);
					
					sub.prettyPrint(level + 1,os,p_opts!=0 );
					}
					
			if( nested == false && opts == 0 && pCompact == 0 ) {
				for( n = 0 ; n < level ; n++ )
					os.print( decodeString("") );
				}
			}
		if ( hasText() ){
			os.flush();
			OutputStreamWriter osw = new OutputStreamWriter(os);
			writeEscapedText(getText(), osw);
			osw.flush();
			os.flush();
		}
		
		/*Last element*/	
		if ( m_tag.length() > 0 )
			{
			os.print( decodeString("") );
			os.print( getTagName() );
			os.print("");
			
			if( nested ) return;
			if( pCompact == 0 )os.print("\n");
			}
		}
		
	/**
	 * Serialize node as XML, without indentation or line breaks
	 * 
	 * @see #writeTo(Writer)
	 */
	public void writeTo( Writer os ) throws IOException
		{
		int n,c;
		boolean b;
		AxmlAttribute a;

		
		b = false;
		if ( m_tag.length() > 0 ){
			os.write("");
			os.write(getTagName());
			if ( m_attributes != null )
				for( n = 0, c = m_attributes.size() ; n < c ; n++ )
					{
					a = (AxmlAttribute)m_attributes.get(n);
					b = a.getValue() != null;
					if ( b == false ) continue;
					os.write(" ");
					os.write(a.getName());
					os.write( decodeString("") );
					os.write(AxmlEscapes.escape(a.getValue()));
					os.write("");
					}
			b = hasText();
			if( !b ) b = hasChildren();
			/* flag 8: always write a separate closing tag */
			if( !b ) 
			b = isDocumentFlagSet(8L);
			if ( b==false )
				{
				os.write( decodeString("") );
				os.flush();
				return;
				}
			os.write("");
			}
		writeContentTo(os);
		
		if ( m_tag.length() > 0 )
			{
			os.write( decodeString("") );
			os.write(getTagName());
			os.write("");
			}
		os.flush();
		}
		
	/** write inner XML of node */
	public void writeContentTo( Writer os )
								throws IOException
		{
		int n;
		int c;
		boolean b= hasChildren();
		if ( b ){
			for( n = 0, c = m_children.size() ; n < c ; n++ )
				((AxmlNode)m_children.get(n)).writeTo(os);
			}
		b=hasText();
		if( !b )return;
		writeEscapedText(getText(), os);
		}
		
	/**
	 * Write XML to stream
	 */
	public void writeTo( OutputStream os ) throws IOException {
		OutputStreamWriter osw = new OutputStreamWriter(os);
		writeTo(osw);
		osw.flush();
		}
		
	/** Get XML contents of object */
	@Override
	public String toString()
		{
		try {
			StringWriter sw;
			sw = new StringWriter();
			writeTo(sw);
			return sw.toString();
		}catch (Exception e) {}
		return EMPTY;
		}
		
	/** Get inner XML of object */
	public String innerXML()
		{
		try {
			StringWriter sw;
			sw = new StringWriter();
			writeContentTo(sw);
			return sw.toString();
		}catch( Exception e ) {}
		return EMPTY;
		}
		
	/**
	 * Get child node, which has specified tag name
	 * 
	 * @param tag
	 *            Node tag name
	 * @return Child node, or null
	 */
	public AxmlNode getChildByTag( String tag )
		{
		return getChildByTag(tag,null);
		}
		
	/**
	 * Get child node, which has specified tag name and is located after another
	 * node.
	 * 
	 * @param tag
	 *            Node tag name
	 * @param after
	 *            Node to search after it (null = search from beginning)
	 * @return Child node, or null
	 */
	public AxmlNode getChildByTag( String tag, AxmlNode after )
		{
		boolean b;
		int n, c;
		AxmlNode ret;

		if ( m_children == null )return null;
		n = 0;
		c = m_children.size();
		if ( after != null )
			n = m_children.indexOf(after) + 1;
		for( ; n < c ; n++ )
			{
			ret = (AxmlNode)m_children.get(n);
			/* flag 512: tag names compared ignoring case */
			b = isDocumentFlagSet(512L);
			if ( b )
				{
				if ( tag.compareToIgnoreCase(ret.m_tag) == 0 )
					return ret;
				}
			else if ( tag.compareTo(ret.m_tag) == 0 )
				return ret;
			}
		return null;
		}
		
	/**
	 * Get child node, which has specified tag name.
	 * If node not found, new node is created and added as child of this object.
	 * 
	 * @param tag
	 *            Node tag name
	 * @return Child node
	 */
	public AxmlNode provideChildByTag( String tag )
		{
		return provideChildByTag(tag,null);
		}
		
	/**
	 * Get child node, which has specified tag name and is located after another
	 * node.
	 * If node not found, new node is created and added as child of this object.
	 * 
	 * @param tag
	 *            Node tag name
	 * @param after
	 *            Node to search after it (null = search from beginning)
	 * @return Child node
	 */
	public AxmlNode provideChildByTag( String tag, AxmlNode after )
		{
		AxmlNode ret = getChildByTag(tag,after);
		if ( ret == null )
			ret = addNode(tag);
		return ret;
		}
		
	/** Get node XPath */
	public String getXPath()
		{
		AxmlNode n;

		if ( m_xpath != null && !m_xpath.equals("") )
			return m_xpath;
		m_xpath = m_tag;
		n = m_parent;
		while( n != null )
			{
			m_xpath = n.m_tag
						+ ""
						+ m_xpath;
			n = n.m_parent;
			}
		return m_xpath;
		}

	/**
	 * Create new subnode
	 * 
	 * @param tag
	 *            Tag name
	 * @return Newly created sub-node
	 */
	public AxmlNode addNode( String tag )
		{
		AxmlNode node = new AxmlNode(tag,this);
		m_document.acquire(node);
		addChild(node);
		return node;
		}

	/**
	 * Create new empty sub-node
	 * 
	 * @return Newly created sub-node
	 */
	public AxmlNode addEmptyNode()
		{
		AxmlEmptyNode node = new AxmlEmptyNode();
		m_document.acquire(node);
		addChild(node);
		return node;
		}
		
	/**
	 * Attach new sub-node
	 * 
	 * @param node
	 *            Node to attach to this node
	 */
	public void attach( AxmlNode node )
		{
		m_document.acquireTree(node);
		addChild(node);
		}
		
	/**
	 * Find subnode, which has specified path
	 * 
	 * @param path
	 *            Node path
	 * @return Subnode itself, or null
	 */
	public AxmlNode getSubNode( String path )
		{
		return getSubNode(path,null);
		}
	
	/**
	 * Find subnode, which has specified path and is located after another node.
	 * 
	 * @param path
	 *            Node path
	 * @param after
	 *            Node to search after it (null = search from beginning)
	 * @return Subnode itself, or null
	 */
	public AxmlNode getSubNode( String path, AxmlNode after )
		{
		AxmlNode node;
		int p = path.indexOf('/');
		if ( p == -1 )return getChildByTag(path,after);
		node = getChildByTag(path.substring(0,p),null);
		if ( node != null )
			return node.getSubNode(path.substring(p + 1),after);
		return null;
		}
	
	/**
	 * Get sub-node text.<br>
	 * <b>Friendly feature:</b> if node is not found, the function returns
	 * <code>""</code>, instead of null.
	 * 
	 * @param path
	 *            Node path
	 * @return Subnode text
	 */
	public String getSubNodeText( String path )
		{
		return getSubNodeText(path,null);
		}
	
	/**
	 * Get sub-node text.<br>
	 * <b>Friendly feature:</b> if node is not found, the function returns
	 * <code>""</code>, instead of null.
	 * 
	 * @param path
	 *            Node path
	 * @param after
	 *            Search the subject node after this one
	 * @return Subnode text
	 */
	public String getSubNodeText( String path, AxmlNode after )
		{
		AxmlNode node = getSubNode(path,after);
		return ( node == null ) ? EMPTY : node.getText();
		}
	
	/**
	 * Get sub-node text as int
	 */
	public int getSubNodeInt( String path )
		{
		return getSubNodeInt(path,null);
		}
	
	/**
	 * Get sub-node text as int
	 * 
	 * @param after
	 *            Search the subject node after this one
	 */
	public int getSubNodeInt( String path, AxmlNode after )
		{
		return atoi(getSubNodeText(path,after));
		}
	
	/**
	 * Get sub-node text as long
	 */
	public long getSubNodeLong( String path )
		{
		return atol(getSubNodeText(path,null));
		}
	
	/**
	 * Get sub-node text as long
	 * 
	 * @param after
	 *            Search the subject node after this one
	 */
	public long getSubNodeLong( String path, AxmlNode after )
		{
		return atol(getSubNodeText(path,after));
		}
	
	/**
	 * Get sub-node text as hexadecimal
	 */
	public int getSubNodeHex( String path )
		{
		return getSubNodeHex(path,null);
		}
	
	/**
	 * Get sub-node text as hexadecimal
	 * 
	 * @param after
	 *            Search the subject node after this one
	 */
	public int getSubNodeHex( String path, AxmlNode after )
		{
		return xtoi(getSubNodeText(path,after));
		}
	
	/**
	 * Get sub-node text as boolean
	 */
	public boolean getSubNodeBoolean( String path )
		{
		return getSubNodeBoolean(path,null);
		}
	
	/**
	 * Get sub-node text as boolean
	 * 
	 * @param after
	 *            Search the subject node after this one
	 */
	public boolean getSubNodeBoolean( String path, AxmlNode after )
		{
		String s = getSubNodeText(path,after);
		if ( atoi(s)   != 0 ) return true;
		if ( s.equalsIgnoreCase(EMPTY) )return false;
		if ( s.equalsIgnoreCase(decodeString("")) )return true;
		if ( s.equalsIgnoreCase(decodeString("")) )return true;
		if ( s.equalsIgnoreCase(decodeString("")) )return true;
		return false;
		}
		
	/**
	 * Create subnode and add text
	 * 
	 * @param path
	 *            Node path
	 * @param text
	 *            Node text
	 * @return Subnode itself, or null
	 */
	public AxmlNode addTextSubNode( String path, String text )
		{
		AxmlNode node = addNode(path);
		if ( text != null )
			node.m_text = new StringBuffer(text);
		return node;
		}
	
	/**
	 * Create subnode and add text as integer
	 * 
	 * @param path
	 *            Node path
	 * @param value
	 *            Node text
	 * @return Subnode itself, or null
	 */
	public AxmlNode addIntSubNode( String path, int value )
		{
		return addTextSubNode(path,String.valueOf(value));
		}
	
	/**
	 * Create subnode and add text as a long integer
	 * 
	 * @param path
	 *            Node path
	 * @param value
	 *            Node text
	 * @return Subnode itself, or null
	 */
	public AxmlNode addLongSubNode( String path, long value )
		{
		return addTextSubNode(path,String.valueOf(value));
		}
	
	/**
	 * Create subnode and add text as a hexadecimal integer
	 * 
	 * @param path
	 *            Node path
	 * @param value
	 *            Node text
	 * @return Subnode itself, or null
	 */
	public AxmlNode addHexSubNode( String path, int value )
		{
		return addTextSubNode(path,decodeString("")
						+ Integer.toHexString(value));
		}
	
	/**
	 * Create subnode and add text as a hexadecimal long integer
	 * 
	 * @param path
	 *            Node path
	 * @param value
	 *            Node text
	 * @return Subnode itself, or null
	 */
	public AxmlNode addHexSubNode( String path, long value )
		{
		return addTextSubNode(path,decodeString("")
						+ Long.toHexString(value));
		}
	
	/**
	 * Create subnode and add text as a boolean
	 * 
	 * @param path
	 *            Node path
	 * @param value
	 *            Node text
	 * @return Subnode itself, or null
	 */
	public AxmlNode addBoolSubNode( String path, boolean value )
		{
		return addTextSubNode(path,value ? decodeString("")
						: decodeString(""));
		}
	
	/**
	 * Create subnode and set its text
	 * 
	 * @param path
	 *            Node path
	 * @return Node itself
	 */
	public AxmlNode addSubNode( String path, String subject )
		{
		AxmlNode node = addNode(path);
		if ( subject != null )
			node.m_text = new StringBuffer(subject);
		return node;
		}
	
	/**
	 * Create subnode, add text and set sub-node
	 * 
	 * @param tag
	 *            Node tag name
	 * @return Node itself
	 */
	public AxmlNode addSubNode( String tag, char[] subject,
								int offset,
								int count )
		{
		AxmlNode node = addNode(tag);
		if ( subject != null )
			{
			node.m_text = new StringBuffer();
			node.m_text.append(subject,offset,count);
			}
		return node;
		}
	
	/**
	 * Create subnode, add text and set sub-node
	 * 
	 * @param tag
	 *            Node tag name
	 * @return Node itself
	 */
	public AxmlNode addSubNode( String tag, char[] subject )
		{
		return addSubNode(tag,subject,0,subject != null ? subject.length : 0);
		}
	
	/**
	 * Create sub-node and add sub-node, invoking
	 * {@link java.lang.Object#toString}
	 * 
	 * @return Node itself
	 */
	public AxmlNode addSubNode( String path, Object subject )
		{
		String s;
		AxmlNode node = addNode(path);
			s = subject != null ? subject.toString()
						: EMPTY;
			if ( s == null )s = EMPTY;
			node.m_text = new StringBuffer(s);
			return node;
		}
	
	/**
	 * Create subnode and add text as integer
	 * 
	 * @param tag
	 *            Node tag name
	 * @param value
	 *            Node text
	 * @return Subnode itself, or null
	 */
	public AxmlNode addSubNode( String tag, int value )
		{
		return addTextSubNode(tag,String.valueOf(value));
		}
	
	/**
	 * Create subnode and add text as long integer
	 * 
	 * @param tag
	 *            Node tag name
	 * @param value
	 *            Node text
	 * @return Subnode itself, or null
	 */
	public AxmlNode addSubNode( String tag, long value )
		{
		return addTextSubNode(tag,String.valueOf(value));
		}
	
	/**
	 * Create subnode and add text as boolean
	 * 
	 * @param tag
	 *            Node tag name
	 * @param value
	 *            Node text
	 * @return Subnode itself, or null
	 */
	public AxmlNode addSubNode( String tag, boolean value )
		{
		return addTextSubNode(tag,value ? decodeString("")
						: decodeString(""));
		}
	
	/**
	 * Create subnode and add text as double
	 * 
	 * @param tag
	 *            Node tag name
	 * @param value
	 *            Node text
	 * @return Subnode itself, or null
	 */
	public AxmlNode addSubNode( String tag, double value )
		{
		return addTextSubNode(tag,Double.toString(value));
		}
		
	/** parse XML source into a new document and add its root as a subnode */
	public void parseAndAddXML( String source )
		throws Exception
		{
		AxmlDocument doc = new AxmlDocument();
		doc.parseEx(source);
		attach(doc.getRoot());
		}
		
	/** add raw content as node */
	public AxmlNode addRawContent( String content )
		{
		AxmlNode powned = new AxmlRawNode(content,this);
		addChild(powned);
		return powned;
		}
		
	/** clear node tree */
	public void clear()
		{
		int n, c;

		discardAttributeMap();
		if ( m_attributes != null )
			{
			m_attributes.clear();
			m_attributes = null;
			}
		if ( m_children != null )
			{
			for( n = 0, c = m_children.size() ; n < c ; n++ )
				((AxmlNode)m_children.get(n)).clear();
			m_children.clear();
			m_children = null;
			}
		}
		
	/** export node tree to binary stream */
	public void exportBinary( OutputStream os )
						throws IOException
		{
		ObjectOutputStream oos = new ObjectOutputStream(os);
		exportBin(oos);
		oos.flush();
		}
	
	/** write node tree to binary stream */
	protected void exportBin( ObjectOutputStream oos )
						throws IOException
		{
		int n, c;
		String t;
		AxmlAttribute a;

		writeBinString(oos,m_tag);
		c = getAttributeCount();
		oos.writeInt(c);
		for( n = 0 ; n < c ; n++ )
			{
			a = (AxmlAttribute)m_attributes.get(n);
			writeBinString(oos,a.getName());
			t = a.getValue();
			if (t ==null){
				t = EMPTY;
				}
			writeBinString(oos,t);
			}
		t = EMPTY;
		try {
			t = getText();
			if (t == null){
				t = EMPTY;
			}
			writeBinString(oos,t);
		} catch (Exception e) {
			e.printStackTrace();
		}
		c = getChildCount();
		oos.writeInt(c);
		for( n = 0 ; n < c ; n++ )
			((AxmlNode)m_children.get(n)).exportBin(oos);
		}
		
	/** import node tree from binary stream */
	public void importBinary( InputStream is )
						throws IOException
		{
		ObjectInputStream ois = new ObjectInputStream(is);
		importBin(ois);
		}
	
	/** import binary stream into memory tree */
	public void importBin( ObjectInputStream ois )
						throws IOException
		{
		int n, c;
		String name;
		String value;
		AxmlNode child;
		AxmlAttribute a;
		
		if ( m_children != null )
			m_children.clear();
		if ( m_attributes != null )
			m_attributes.clear();
		discardAttributeMap();

		m_tag = readBinString(ois);
		c = ois.readInt();
			if ( c > 0 && m_attributes == null )
				m_attributes = new Vector();
		for( n = 0 ; n < c ; n++ )
			{
			name = readBinString(ois);
			value = readBinString(ois);
			a = new AxmlAttribute(name,value);
			m_attributes.add(a);
			}
		m_text = new StringBuffer(readBinString(ois));
		c = ois.readInt();
		for( n = 0 ; n < c ; n++ )
			{
			child = addNode(EMPTY);
			child.importBin(ois);
			}
		}
		
	/** write string to stream */
	private static void writeBinString(
								ObjectOutputStream oos,
								String text )
						throws IOException
		{
		byte[] bytes;
		try
			{
			bytes = text.getBytes(decodeString(""));
			}
		catch( UnsupportedEncodingException uee )
			{
			bytes = text.getBytes();
			}
		int c = bytes.length; // the reader reads this many bytes
		oos.writeInt(c);
		if ( c > 0 )
			{
			oos.write(bytes);
			}
		}
		
	/** read string from stream */
	private static String readBinString( ObjectInputStream ois )
							throws IOException
		{
		String value;
		byte[] buf;
		int n = ois.readInt();
		if ( n == 0 )return EMPTY;
		if ( n < 0 )
			throw new IOException("Invalid string length: " + n);
		buf = readBinBytes(ois,n);
		try
			{
			value = new String(buf,decodeString(""));
			}
		catch( UnsupportedEncodingException uee )
			{
			value = new String(buf);
			}
		return value;
		}
	
	/** read exactly n bytes from stream, growing the buffer as data arrives */
	private static byte[] readBinBytes( ObjectInputStream ois, int n )
							throws IOException
		{
		int left = n;
		byte[] chunk = new byte[Math.min(n,8192)];
		ByteArrayOutputStream bos = new ByteArrayOutputStream(chunk.length);
		while( left > 0 )
			{
			int k = Math.min(left,chunk.length);
			ois.readFully(chunk,0,k);
			bos.write(chunk,0,k);
			left -= k;
			}
		return bos.toByteArray();
		}
	
	private static final String EMPTY = "";
	
	/** XOR-decode an obfuscated string literal, key cycling every 5 characters */
	private static String decodeString(String s) {
			char tmp[]=s.toCharArray();
			int count = tmp.length;
			for( int i = 0 ; i < count ; i++ )
				{
				int x;
				switch( i % 5 ){
					case 0:{x = 84; break;}
					case 1:{x = 9; break;}
					case 2:{x = 34; break;}
					case 3:{x = 25; break;}
					default:{x = 76; break;}
				}
				tmp[i] = (char) (tmp[i] ^ x);
				}
			return new String(tmp);
			}
	
	}
