/*
 * Holds one XML tree and parses text into it. parseStream feeds AxmlLexer tokens through a
 * four-state machine that builds AxmlNode elements, attaches each to its parent only when it
 * closes, and records the outermost closed element as m_root. Every object the document owns is
 * registered in m_pool through acquire, which stamps the object with its slot index and owning
 * document. Parsing options are bits looked up first on the document and then in a class-wide set
 * shared by all documents. The static helpers build a throwaway document to parse, write or
 * pretty-print Exemelable objects.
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

public class AxmlDocument extends AxmlTools implements AxmlToken  {
    private static PrintStream Debug = System.out;

    /**
     * Outermost element; set by parsing, createRoot, createEmptyRoot or importBinary, and null
     * after clear.
     */
    protected AxmlNode m_root;
    /**
     * Registry of owned objects; an object's m_index is its slot here, and released slots are
     * nulled rather than removed so other indexes stay valid.
     */
    protected Vector m_pool;
    /**
     * Message of the last failed parse; a later successful parse does not reset it, only clear
     * does.
     */
    protected String m_error;
    protected String m_docname;
    /**
     * Per-document option values; a bit here counts only if the same bit is set in m_flagsMask.
     */
    protected long m_flags;
    /**
     * Bits that setFlag has touched; for these bits, m_flags overrides g_flags.
     */
    protected long m_flagsMask;

    /**
     * Class-wide defaults shared by every AxmlDocument, consulted for any bit a document has not
     * set itself.
     */
    static protected long g_flags;

    /**
     * Option bits are distinct powers of two, so several can be OR-ed into one long and tested
     * with a mask.
     */
    public final static long OPT_STOP_AFTER_FIRST_ROOT = 1;
    public final static long OPT_MERGE_INTO_ROOT = 2;
    public final static long OPT_NO_CDATA = 4;
    public final static long OPT_FULL_EMPTY_TAGS = 8;
    public final static long OPT_CHEAP_DEVIATIONS = 16;
    public final static long OPT_EXPENSIVE_DEVIATIONS = 32;
    public final static long OPT_IMMEDIATE_ERRORS = 64;
    public final static long OPT_LOCATIONS = 128;
    public final static long OPT_INCLUDE_META_TAGS = 256;
    public final static long OPT_IGNORE_CASE = 512;
    
    /**
     * Stack used by parseStream; its top is the parent of the element being read, below it that
     * parent's ancestors.
     */
    static class AxmlStack extends Vector {
      AxmlNode push( AxmlNode node ) {
          add( node );
          return node;
      }

      /**
       * Returns null on an empty stack, which parseStream takes to mean the element just closed
       * was top-level.
       */
      AxmlNode pop() {
          if( isEmpty() ) return null;
          int i = size() - 1;
          AxmlNode node = (AxmlNode)get( i );
          remove( i );
          return node;
      }
    }

    /**
     * Parser states: between tags, inside an opening tag, after an attribute name, and after '='.
     */
    interface AxmlState {
        public final static int FREE = 0;
        public final static int TAG = 1;
        public final static int ATTR_NAME = 2;
        public final static int ATTR_VALUE = 3;
    }

    public AxmlDocument( String docname ) {
        m_docname = docname;
        m_pool = new Vector( 1024 );
    }

    public AxmlDocument() {
        this( "" );
    }

    /**
     * The bit is recorded in m_flagsMask whether enabling or disabling, so an explicit false also
     * overrides a true global flag.
     */
    public void setFlag( long flag, boolean enable ) {
        if( enable )
            m_flags |= flag;
        else
            m_flags &= ~flag;
        m_flagsMask |= flag;
    }

    /**
     * After this every option falls back to the global flags.
     */
    public void clearFlags() {
        m_flags = 0; m_flagsMask = 0;
    }

    /**
     * Example: with OPT_IGNORE_CASE set globally and setFlag(OPT_IGNORE_CASE, false) on this
     * document, the mask bit is set and the value bit clear, so this returns false; after
     * clearFlags it returns true.
     */
    public boolean isFlagSet( long flag ) {
        if( (m_flagsMask & flag) != 0 ) {
            if( (m_flags & flag) != 0 )
                return true;
            return false;
        }
        if( (g_flags & flag) != 0 )
            return true;
        return false;
    }

    /**
     * Affects every document that has not set the bit locally, including documents already
     * created.
     */
    public static void setGlobalFlag( long flag, boolean enable ) {
        if( enable )
            g_flags |= flag;
        else
            g_flags &= ~flag;
    }

    public static boolean isGlobalFlagSet( long flag ) {
        if( (g_flags & flag) != 0 )
            return true;
        return false;
    }

    /**
     * Returns the object's pool slot. An object already owned here keeps its slot: the cached
     * m_index is checked first, then a linear search repairs a stale index. Any other object,
     * including one owned by another document, is appended, e.g. at slot 3 when the pool holds 3
     * entries, and its owner and index are overwritten.
     */
    int acquire( AxmlObject object ) {
        if( object.m_document == this ) {
            // already ours: verify the cached pool slot, otherwise look it up
            int index = object.m_index;
            if( index >= 0 && index < m_pool.size() && m_pool.get( index ) == object ) return index;
            index = m_pool.indexOf( object );
            if( index != -1 ) {
                object.m_index = index;
                return index;
            }
        }
        int index = m_pool.size();
        m_pool.add( object );
        object.m_index = index;
        object.m_document = this;
        return index;
    }

    /**
     * Registers a subtree, descending only when the node was not already owned here; for a node
     * that was, its children are not visited.
     */
    int acquireTree( AxmlNode node ) {
        AxmlDocument oldDoc = node.m_document;
        int index = acquire( node );
        if( oldDoc == this ) return index;
        if( !node.hasChildren() ) return index;
        int n = node.getChildCount();
        for( int i=0; i < n; i++ ) {
            acquireTree( node.getChild( i ) );
        }
        return index;
    }

    /**
     * Frees the slot by nulling it, leaving the pool size and every other index unchanged; an
     * object whose cached index does not point at itself is left as is.
     */
    void unaquire( AxmlObject object ) {
        int index = object.m_index;
        if( index < 0 || index >= m_pool.size() || m_pool.get( index ) != object ) return;
        m_pool.set( index, null );
        object.m_index = -1;
        object.m_document = null;
    }

    /**
     * Unlike acquireTree, always visits every descendant, re-validating nodes that are already
     * owned.
     */
    int acquireRecursively( AxmlNode node ) {
        int index = acquire( node );
        int n = node.getChildCount();
        for( int i=0; i < n; i ++ ) {
            acquireRecursively( node.getChild( i ) );
        }
        return index;
    }

    /**
     * Drops the tree, pool, error and document name but keeps the option flags.
     */
    public void clear() {
        m_pool.clear();
        m_root = null;
        m_error = null;
        m_docname = null;
    }

    public String getDocumentName() {
        return m_docname;
    }

    public AxmlNode getRoot() {
        return m_root;
    }

    /**
     * Replaces any existing root; the node gets null where parseStream passes the enclosing
     * element.
     */
    public AxmlNode createRoot( String tag ) {
        AxmlNode root = new AxmlNode( tag, null );
        acquire( root );
        m_root = root;
        return root;
    }

    /**
     * The static Exemelable helpers fill this empty root and then promote its first child.
     */
    public AxmlNode createEmptyRoot() {
        AxmlNode root = new AxmlEmptyNode();
        acquire( root );
        m_root = root;
        return root;
    }

    public String getError() {
        return m_error;
    }

    void setError( String error ) {
        m_error = error;
    }

    public boolean parseString( String source ) {
        return parseString( source, -1 );
    }
    
    /**
     * length counts chars from the start of source and -1 means all of it; null is treated as
     * empty, and empty input fails with a message without reaching the lexer. An IOException is
     * printed to standard error and reported as false.
     */
    public boolean parseString( String source, int length ) {
        if( source == null ) source = "";
        if( length == -1 ) length = source.length();

        if( length == 0 ) {
            setError( "Input is empty" );
            return false;
        }

        Reader input = new CharArrayReader( source.toCharArray(), 0, length );
        try {
            return parseStream( input );
        }
        catch( IOException iox ) {
            iox.printStackTrace( System.err );
        }

        return false;
    }
    
    /**
     * Same input handling as parseString, but failure throws an Exception carrying getError(); an
     * IOException from the reader propagates.
     */
    public boolean parseEx( String source ) throws Exception {
        if( source == null ) source = "";
        int length = source.length();

        if( length == 0 ) {
            setError( "Input is empty" );
            throw new Exception( "XML Parse Error: " + getError() );
        }

        Reader input = new CharArrayReader( source.toCharArray(), 0, length );
        if( !parseStream( input ) )
            throw new Exception( "XML Parse Error: " + getError() );
        
        return true;
    }

    /**
     * Matches closing tags; null counts as empty, and OPT_IGNORE_CASE makes </A> close <a>.
     */
    protected int _tcmp( String a, String b ) {
        if( a == null ) a = "";
        if( b == null ) b = "";
        return isFlagSet( OPT_IGNORE_CASE ) ? a.compareToIgnoreCase( b ) : a.compareTo( b );
    }

    /**
     * openTag is the innermost unclosed element and parentTag its parent. Trace for <a><b/></a>:
     * <a opens a with no parent; <b pushes a, which becomes parentTag; /> adds b to a and pops a
     * back as openTag with parentTag null; </a> matches and, having no parent, a becomes m_root.
     * The first structural error sets getError() and returns false; after the last token a root is
     * required.
     */
    public boolean parseStream( Reader input ) throws IOException {
        AxmlLexer lexer = new AxmlLexer( input );
        AxmlStack stack = new AxmlStack();
        int token;
        int state = AxmlState.FREE;
        String attr_name = "";
        AxmlNode parentTag = null;
        AxmlNode openTag = null;
        AxmlSpan span = null;
        // Options are read once, so each parse uses the values in force when it starts.
        boolean locations = isFlagSet( OPT_LOCATIONS );
        boolean multiRootMerge = isFlagSet( OPT_MERGE_INTO_ROOT );
        boolean immediateError = isFlagSet( OPT_IMMEDIATE_ERRORS );
        boolean cheapDeviations = isFlagSet( OPT_CHEAP_DEVIATIONS );
        boolean expensiveDeviations = isFlagSet( OPT_EXPENSIVE_DEVIATIONS );

        if( expensiveDeviations ) cheapDeviations = true;

        // In merge mode an existing m_root is the parent of every top-level element, so they
        // become its children and the one-root check below never fires.
        if( multiRootMerge )
            parentTag = m_root;

        while( ( token = lexer.yylex() ) != -1 ) {
            String str = lexer.getTokenText();

            if( state == AxmlState.FREE ) {
                switch( token ) {
                    case T_TAG_START: // opening tag
                        // The element still open becomes the parent of the new one and stays on
                        // the stack until the new one closes.
                        if( openTag != null ) {
                            parentTag = stack.push( openTag );
                        }
                        openTag = new AxmlNode( str, parentTag );
                        // Registered in the pool at once but attached to its parent only on
                        // closing, so an element left unclosed at end of input is never in the
                        // tree.
                        acquire( openTag );
                        // A copy of the start location is kept for error messages about unclosed
                        // tags.
                        openTag.m_span = lexer.yylloc().createClone();
                        state = AxmlState.TAG;
                        break;
                    case T_FREE_TEXT:
                        // Text is kept only inside an element. The first run is always appended;
                        // text after a child or earlier text needs deviations, so in <a>x<b/>y</a>
                        // the y is dropped by default.
                        if( openTag != null && str != null ) {
                            if( openTag.hasChildren() || openTag.hasText() ) {
                                if( cheapDeviations ) {
                                    openTag.appendTextEx( str );
                                }
                            }
                            else
                                openTag.appendTextEx( str );
                        }
                        break;
                    case T_CLOSURE: // closing tag
                        // A second top-level element is rejected when it closes, unless merge mode
                        // supplied a parent.
                        if( parentTag == null && m_root != null ) {
                            setError( "XML may have only one top-level element (extra element <" + str
                                    + "> closed at " + lexer.yylloc().getPos() + ")" );
                            return false;
                        }

                        // Only the innermost open element can be closed; any other name fails the
                        // parse.
                        if( openTag != null && _tcmp( openTag.getTagName(), str ) == 0 ) {
                            if( parentTag != null && openTag != null ) {
                                parentTag.addChild( openTag );
                            }
                            if( parentTag == null ) {
                                m_root = openTag;

                                // The stop flag is checked only here, so a self-closing first root
                                // does not stop parsing.
                                if( isFlagSet( OPT_STOP_AFTER_FIRST_ROOT ) ) {
                                    return true;
                                }
                            }
                            // The popped element is open again; its parent is read back from the
                            // node, and at top level merge mode falls back to m_root.
                            openTag = stack.pop();
                            parentTag = openTag != null ? openTag.getParent() : null;
                            if( parentTag == null && multiRootMerge ) parentTag = m_root;
                        }
                        else {
                            if( openTag != null && openTag.m_span != null )
                                setError( "tag </" + str + "> closed at " + lexer.yylloc().getPos()
                                        + ", while previously opened tag (<" + openTag.getTagName() + ">, at "
                                        + openTag.m_span.getPos() + ") was not closed" );
                            else
                                setError( "tag </" + str + "> closed at " + lexer.yylloc().getPos()
                                        + ", while there was no open tag" );
                            return false;
                        }
                        break;
                    case T_LTGT:
                        // T_LTGT is accepted as text only inside an element with deviations on;
                        // otherwise the parse fails.
                        if( openTag != null && cheapDeviations ) {
                            openTag.appendTextEx( str );
                            break;
                        }
                        setError( "Invalid XML (" + str + ") at " + lexer.yylloc().getPos() );
                        return false;
                }
            }
            else if( state == AxmlState.TAG ) {
                switch( token ) {
                    case T_WORD: // attribute name
                        if( openTag == null ) {
                            setError( "unexpected token ('" + str + "') at " + lexer.yylloc().getPos() );
                            return false;
                        }
                        attr_name = str;
                        state = AxmlState.ATTR_NAME;
                        break;
                    // '/>' completes the element at once with the same attach-and-pop steps as a
                    // matching closing tag, but without the one-root and stop checks.
                    case T_SELF_CLOSE: // end of an empty element
                        if( openTag == null ) {
                            setError( "mismatched '/>' at " + lexer.yylloc().getPos() );
                            return false;
                        }
                        if( parentTag != null && openTag != null ) {
                            parentTag.addChild( openTag );
                        }
                        if( parentTag == null ) {
                            m_root = openTag;
                        }

                        openTag = stack.pop();
                        parentTag = openTag != null ? openTag.getParent() : null;
                        if( parentTag == null && multiRootMerge ) parentTag = m_root;
                        state = AxmlState.FREE;
                        break;
                    // '>' ends the opening tag; children and text follow in FREE state.
                    case T_TAG_END: // end of an opening tag
                        state = AxmlState.FREE;
                        break;
                    default:
                        setError( "unexpected token ('" + str + "') at " + lexer.yylloc().getPos() );
                        return false;
                }
            }
            else if( state == AxmlState.ATTR_NAME ) {
                // '=' expects a value, while '/>' or '>' end the tag and the pending name is
                // discarded without adding an attribute.
                switch( token ) {
                    case '=':
                        state = AxmlState.ATTR_VALUE;
                        break;

                    case T_SELF_CLOSE:
                        if( parentTag != null && openTag != null ) {
                            parentTag.addChild( openTag );
                        }
                        if( parentTag == null ) {
                            m_root = openTag;
                        }

                        openTag = stack.pop();
                        parentTag = openTag != null ? openTag.getParent() : null;
                        if( parentTag == null && multiRootMerge ) parentTag = m_root;
                        state = AxmlState.FREE;
                        break;
                    case T_TAG_END:
                        state = AxmlState.FREE;
                        break;
                    default:
                        // Any other token becomes the value of the pending name as raw text,
                        // without unescaping.
                        state = AxmlState.TAG;
                        AxmlAttribute attr = new AxmlAttribute( attr_name, str );
                        openTag.addAttribute( attr );
                }
            }
            else if( state == AxmlState.ATTR_VALUE ) {
                switch( token ) {
                    // The value may be a T_STRING or a T_WORD token.
                    case T_STRING:
                    case T_WORD:
                        state = AxmlState.TAG;
                        // Quoted and bare values are both unescaped, so &lt; becomes '<'.
                        AxmlAttribute attr = new AxmlAttribute( attr_name, AxmlEscapes.unescape( str ) );
                        openTag.addAttribute( attr );
                        break;
                    default:
                        setError( "unexpected token ('" + str + "') at " + lexer.yylloc().getPos() );
                        return false;
                }
            }
        }

        // In merge mode the pre-made root satisfies this check.
        if( m_root == null ) {
            setError( "XML document doesn't have root element" );
            return false;
        }

        return true;
    }

    /**
     * Bytes are decoded as UTF-8 regardless of the platform default.
     */
    public boolean parseStream( InputStream in ) throws IOException {
        return parseStream( new InputStreamReader( in, "UTF-8" ) );
    }
    
    /**
     * Turns a false result with an error message into AxmlParseException; an IOException still
     * propagates.
     */
    public boolean parseStreamEx( Reader input ) throws IOException, AxmlParseException {
        boolean b = parseStream( input );
        if( !b && m_error != null )
            throw new AxmlParseException( m_error );
        return b;
    }
    
    /**
     * Throws with whatever message the last failed parse left, which may be null.
     */
    public void throwParseError() throws AxmlParseException {
        throw new AxmlParseException( m_error );
    }
    
    /**
     * With OPT_INCLUDE_META_TAGS an XML declaration is written first and text is encoded as UTF-8;
     * otherwise the platform default charset is used. Nothing is written without a root.
     */
    public void formatToStream( OutputStream stream ) throws IOException {
        if( m_root != null ) {
            if( isFlagSet( OPT_INCLUDE_META_TAGS ) ) {
                byte[] meta = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n".getBytes();
                stream.write( meta );
            }
            PrintStream out = isFlagSet( OPT_INCLUDE_META_TAGS ) ? new PrintStream( stream, false, "UTF-8" ) : new PrintStream( stream );
            m_root.prettyPrint( 0, out, false );
        }
    }

    /**
     * Uses the platform default charset; the flush moves the writer's buffered bytes into the
     * stream, which is left open.
     */
    public void dumpToStream( OutputStream stream ) throws IOException {
        if( m_root != null ) {
            Writer w = new OutputStreamWriter( stream );
            m_root.writeTo( w );
            w.flush();
        }
    }

    public void exportBinary( OutputStream stream ) throws IOException {
        AxmlNode root = getRoot();
        if( root != null ) {
            root.exportBinary( stream );
        }
    }

    /**
     * Discards current contents, then lets a fresh untagged root read its own tag and subtree from
     * the stream.
     */
    public void importBinary( InputStream stream ) throws IOException {
        clear();
        m_root = new AxmlNode( "", null );
        acquire( m_root );
        m_root.importBinary( stream );
    }
    
    public void parseMultiRootXML( String xmlText, String rootTag ) throws Exception {
        parseMultiRootXML( new StringReader( xmlText ), rootTag );
    }
    
    /**
     * Each top-level element in the input becomes a child of a fresh root named rootTag; the merge
     * flag stays set on this document afterwards, and a failed parse throws AxmlParseException.
     */
    public void parseMultiRootXML( Reader stream, String rootTag ) throws Exception {
        this.clear();
        this.createRoot( rootTag );
        this.setFlag( OPT_MERGE_INTO_ROOT, true );
        this.parseStreamEx( stream );
    }

    /**
     * When the first top-level element ends with a closing tag, parsing returns there and later
     * input is not read.
     */
    public static AxmlNode parseSingleRootEx( Reader stream ) throws Exception {
        AxmlDocument doc = new AxmlDocument();
        doc.setFlag( AxmlDocument.OPT_STOP_AFTER_FIRST_ROOT, true );
        doc.parseStreamEx( stream );

        AxmlNode root = doc.getRoot();
        if( root == null )
            root = doc.createRoot( "" );
        
        return root;
    }
    
    public static AxmlNode parseSingleRootEx( String text ) throws Exception {
        return parseSingleRootEx( new StringReader( text ) );
    }
    
    public static AxmlDocument produceDocumentEx( Exemelable exm ) {
        AxmlDocument doc = new AxmlDocument();
        AxmlNode root = doc.createEmptyRoot();
        exm.createXML( root );
        
        // это шоб не плодить рутовые теги
        AxmlNode main = root.getFirstChild();
        // Without a child the empty root itself stays as the document root.
        if( main != null )
            doc.m_root = main;

        return doc;
    }
    
    /**
     * Returns whatever createXML returns for a root tagged "xml"; the temporary document is
     * discarded.
     */
    public static AxmlNode xmlize( Exemelable object ){
        AxmlDocument doc = new AxmlDocument();
        AxmlNode root = doc.createRoot( "xml" );
        return object.createXML( root );
    }
    
    /**
     * Builds the tree as produceDocumentEx does and writes it with dumpToStream.
     */
    public static void writeXML( Exemelable exm, OutputStream stream ) throws IOException {
        AxmlDocument doc = new AxmlDocument();
        AxmlNode root = doc.createEmptyRoot();
        exm.createXML( root );
        
        // это шоб не плодить рутовые теги
        AxmlNode main = root.getFirstChild();
        if( main != null )
            doc.m_root = main;

        doc.dumpToStream( stream );
    }
    
    /**
     * Builds the tree as produceDocumentEx does and writes it with formatToStream.
     */
    public static void formatXML( Exemelable exm, OutputStream stream ) throws IOException {
        AxmlDocument doc = new AxmlDocument();
        AxmlNode root = doc.createEmptyRoot();
        exm.createXML( root );
        
        // это шоб не плодить рутовые теги
        AxmlNode main = root.getFirstChild();
        if( main != null )
            doc.m_root = main;

        doc.formatToStream( stream );
    }
    
    /**
     * Reads with the platform default charset, unlike parseStream(InputStream), and hands the
     * first top-level element to loadXML.
     */
    public static void readXML( Exemelable exm, InputStream stream ) throws Exception {
        AxmlNode root = AxmlDocument.parseSingleRootEx( new InputStreamReader( stream ) );
        exm.loadXML( root );
    }
    
}
