/*
 * Parses the XML file named by the first argument through a reader and stops with the document's
 * error if the parse reports failure. It then writes the document twice, formatted and compact,
 * and prints the root's tag, child and attribute counts and each attribute. The first child's tag
 * is used to read that child's text through the root's sub-node getters as text, int, long and
 * boolean, and as double straight from the child.
 */
import java.io.FileReader;

import com.cyvevel.xml.AxmlDocument;
import com.cyvevel.xml.AxmlNode;

/**
 * The XML library (com.cyvevel.xml): parses the file given as argument, prints it pretty and
 * compact, and reads a few typed values of the root and its first child.
 * java -cp target/ifxstudio.jar examples/XmlExample.java FILE.xml
 */
public class XmlExample {
    public static void main( String[] args ) throws Exception {
        AxmlDocument doc = new AxmlDocument( args[0] );
        // The document is built from the file name, but its content comes only from this reader,
        // which is closed before the parse result is checked.
        FileReader in = new FileReader( args[0] );
        boolean ok = doc.parseStream( in );
        in.close();
        if( !ok ) {
            System.out.println( "error: " + doc.getError() );
            return;
        }
        System.out.println( "-- pretty" );
        doc.formatToStream( System.out );
        System.out.println( "-- compact" );
        doc.dumpToStream( System.out );
        System.out.println();

        AxmlNode root = doc.getRoot();
        System.out.println( "-- values" );
        System.out.println( "root tag: " + root.getTagName() + ", children: " + root.getChildCount()
                + ", attributes: " + root.getAttributeCount() );
        for( int i = 0; i < root.getAttributeCount(); i++ ) {
            String value = root.getAttributeByIndex( i );
            System.out.println( "attribute " + i + ": " + value );
        }
        AxmlNode first = root.getFirstChild();
        // A root without children gives null here, and the typed reads are skipped.
        if( first != null ) {
            String tag = first.getTagName();
            System.out.println( tag + " text: " + root.getSubNodeText( tag ) );
            System.out.println( tag + " as int: " + root.getSubNodeInt( tag ) );
            System.out.println( tag + " as long: " + root.getSubNodeLong( tag ) );
            System.out.println( tag + " as boolean: " + root.getSubNodeBoolean( tag ) );
            System.out.println( tag + " as double: " + first.getTextAsDouble() );
        }
    }
}
