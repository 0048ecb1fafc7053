/*
 * Tests AxmlDocument and AxmlNode end to end: parsing strings and byte streams, building trees and
 * writing them indented or on one line, typed getters, the binary format, the static readXML and
 * writeXML of an Exemelable, and parser corner cases such as comments, closing-tag case, escaping
 * and streams that deliver one byte per read. The parse helper fails the test with the document's
 * error text when parsing fails.
 */
package com.cyvevel.xml;

import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.nio.charset.StandardCharsets;
import org.junit.jupiter.api.Test;

class AxmlTest {
    static AxmlNode parse(String xml) {
        AxmlDocument doc = new AxmlDocument();
        assertTrue(doc.parseString(xml), doc.getError());
        return doc.getRoot();
    }

    /**
     * Encodes as UTF-8, so é becomes two bytes the stream parser must decode.
     */
    static InputStream in(String s) {
        return new ByteArrayInputStream(s.getBytes(StandardCharsets.UTF_8));
    }

    /** Fills itself from a node and writes itself under a parent. */
    static class Item implements Exemelable {
        String name;
        public void loadXML(AxmlNode node) { name = node.getAttribute("name"); }
        public AxmlNode createXML(AxmlNode parent) {
            AxmlNode n = parent.addNode("item");
            n.setAttribute("name", name);
            return n;
        }
    }

    @Test
    void parsesTextAndStream() throws IOException {
        AxmlNode root = parse("<root a=\"1\"><c>t</c><e/><c>u</c></root>");
        assertEquals("1", root.getAttribute("a"));
        // getSubNode gives the first c, and next() moves to the following c rather than to the e
        // between them, giving "u".
        assertEquals("u", root.getSubNode("c").next().getText());
        // Child indexes start at 0, so child 1 is the empty <e/>.
        assertFalse(root.getChild(1).hasText());
        AxmlDocument doc = new AxmlDocument();
        assertTrue(doc.parseStream(in("<r><s><t>caf\u00e9 &amp; tea</t></s></r>")));
        // The path s/t goes down one level per name, and &amp; is decoded to &.
        assertEquals("caf\u00e9 & tea", doc.getRoot().getSubNodeText("s/t"));
    }

    @Test
    void buildsAndWritesPrettyAndCompact() throws IOException {
        AxmlDocument doc = new AxmlDocument();
        AxmlNode r = doc.createRoot("r");
        r.setAttribute("k", 3);
        // Text holding a < is written in a CDATA section, with the < also escaped inside it, as
        // the expected output shows.
        r.addSubNode("c", "a<b");
        AxmlNode e = r.addNode("e");
        e.addBoolSubNode("f", true);
        // Only e is compact: its children stay on its line while the rest is indented two spaces
        // per level.
        e.setFlag(AxmlNode.OPT_COMPACT_PRINT, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        doc.formatToStream(out);
        assertEquals("<r k=\"3\">\n  <c><![CDATA[a&lt;b]]></c>\n  <e><f>true</f></e>\n</r>\n", out.toString());
        out.reset();
        // dumpToStream writes no line breaks or indentation at all.
        doc.dumpToStream(out);
        assertEquals("<r k=\"3\"><c><![CDATA[a&lt;b]]></c><e><f>true</f></e></r>", out.toString());
        // The empty root writes only its children, so its toString has no element of its own.
        AxmlNode holder = new AxmlDocument().createEmptyRoot();
        holder.addNode("a");
        holder.addNode("b");
        assertEquals("<a/><b/>", holder.toString());
    }

    @Test // the hidden literals (hex prefix, boolean words, escapes) are empty
    void readsTypedValues() {
        AxmlNode n = parse("<n i=\"0x1f\" d=\"4210\" l=\"4294967296\" b=\"yes\"><h>ff</h><v>16</v><t>true</t></n>");
        assertEquals(0, n.getAttributeInt("i")); // the hex prefix is hidden: no hex number is recognised
        assertEquals(4210, n.getAttributeInt("d"));
        // 4294967296 is 2^32, one past the int range, so it needs the long getter.
        assertEquals(0x100000000L, n.getAttributeLong("l"));
        // "yes" is not taken as true by either boolean getter.
        assertFalse(n.getAttributeBool("b"));
        assertEquals(0, n.getAttributeBOOL("b"));
        // The text "ff" is read as hex without a prefix: 255.
        assertEquals(255, n.getSubNodeHex("h"));
        assertEquals(16, n.getSubNodeInt("v"));
        assertEquals(16, n.getSubNode("v").getTextAsInt());
        assertTrue(n.getSubNodeBoolean("t"));
        assertEquals("a", AxmlTools.ctox(10));
        assertEquals("ab", AxmlTools.slashize("a\tb"));
    }

    @Test // with non-ASCII text (its byte length was written as the char length)
    void binaryRoundTrip() throws IOException {
        AxmlNode r = parse("<r k=\"v\u00e9\"><c>\u00e9t\u00e9</c><d/></r>");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The tree is exported through its owning document and imported into a fresh one; both
        // must print the same, attributes and texts included.
        r.getDocument().exportBinary(out);
        AxmlDocument copy = new AxmlDocument();
        copy.importBinary(new ByteArrayInputStream(out.toByteArray()));
        assertEquals(r.toString(), copy.getRoot().toString());
    }

    @Test // readXML called createXML instead of loadXML
    void readsExemelableFromStream() throws Exception {
        Item item = new Item();
        // readXML parses the stream and fills the given object from the root node; writeXML writes
        // what createXML builds.
        AxmlDocument.readXML(item, in("<item name=\"x\"/>"));
        assertEquals("x", item.name);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        AxmlDocument.writeXML(item, out);
        assertEquals("<item name=\"x\"/>", out.toString());
    }

    @Test // '<' right after "-->" was eaten, and comment text became element text
    void commentBeforeTag() {
        // Comments before the root and inside it are dropped from the tree.
        assertEquals("<r><a/></r>", parse("<!-- c --><r><!-- d --><a/></r>").toString());
    }

    @Test // OPT_IGNORE_CASE was inverted; a mismatch also dumped a stack trace
    void closingTagCase() {
        PrintStream err = System.err;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // System.err is captured to check that the failed parse prints nothing; the finally
        // restores it even if the assert fails.
        System.setErr(new PrintStream(buf));
        try {
            assertFalse(new AxmlDocument().parseString("<a></A>"));
        } finally {
            System.setErr(err);
        }
        assertEquals("", buf.toString());
        AxmlDocument doc = new AxmlDocument();
        // With OPT_IGNORE_CASE set, </A> closes <a>.
        doc.setFlag(AxmlDocument.OPT_IGNORE_CASE, true);
        assertTrue(doc.parseString("<a></A>"));
    }

    @Test // attribute values were written unescaped
    void attributeValuesEscaped() {
        AxmlNode r = new AxmlDocument().createRoot("r");
        r.setAttribute("q", "a\"b&c<d");
        assertEquals("<r q=\"a&quot;b&amp;c&lt;d\"/>", r.toString());
        // Parsing the written text gives the original value back.
        assertEquals("a\"b&c<d", parse(r.toString()).getAttribute("q"));
    }

    @Test // parseAndAddXML added nothing
    void parseAndAddXML() throws Exception {
        AxmlNode r = new AxmlDocument().createRoot("r");
        // The parsed elements are added under r as its children.
        r.parseAndAddXML("<a><b/></a>");
        assertEquals("<r><a><b/></a></r>", r.toString());
    }

    @Test
    void readsEveryTextOnce() {
        AxmlDocument doc = new AxmlDocument();
        doc.setFlag(AxmlDocument.OPT_CHEAP_DEVIATIONS, true);
        // Text split by a CDATA section and a processing instruction is joined into abc, each
        // piece once, and the closing tag has a space before >.
        assertTrue(doc.parseString("<r>a<![CDATA[b]]>c<?p?></r >"), doc.getError());
        assertEquals("abc", doc.getRoot().getText());
        // Entities are decoded once: &amp;lt; becomes &lt;, not <.
        assertEquals("&lt;", parse("<r>&amp;lt;</r>").getText());
    }

    @Test // a look-ahead cut short by the feed counted as no match
    void shortReadsFromStream() throws IOException {
        InputStream slow = new FilterInputStream(in("<r><![CDATA[x]]></r>")) {
            public int read(byte[] b, int off, int len) throws IOException {
                // Each read hands over at most one byte and available says 0, so a look-ahead such
                // as <![CDATA[ spans many reads.
                return super.read(b, off, Math.min(len, 1));
            }
            public int available() { return 0; }
        };
        AxmlDocument doc = new AxmlDocument();
        assertTrue(doc.parseStream(slow));
        assertEquals("x", doc.getRoot().getText());
    }
}
