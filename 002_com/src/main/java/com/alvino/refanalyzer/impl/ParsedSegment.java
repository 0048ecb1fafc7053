/*
 * Mirrors a parser's node tree as a tree of segments. The constructor recursively copies each
 * node's type, text, direct references and table references, wraps every reference in a
 * TableAliasRef, and links each child back to its parent. Callers then walk the tree through the
 * child accessors, gather references from a whole subtree with getRecursiveReferences or
 * getQualifiedReferences, or build alias-to-table maps from one segment's table references. dump
 * writes the tree in indented form, and the setters and remove methods let callers reshape the
 * tree after it is built.
 */
package com.alvino.refanalyzer.impl;

import com.alvino.sql.SqlObject;
import com.alvino.sql.SqlSegment;

import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

/**
 * ParsedSegment
 *
 * SqlSegment implementation built from a parsed SQL segment. It holds
 * the segment's children, the objects it references and its table
 * aliases.
 *
 */
public class ParsedSegment implements SqlSegment {

    /**
     * Type string copied from the parse node; it is printed at the head of each dump line.
     */
    String segmentType;

    /**
     * Child segments, all ParsedSegment instances; stays null for a node without children, which
     * is why the accessors test it before use.
     */
    Vector children;

    /**
     * References found directly on this node, as TableAliasRef objects unless setReferences
     * replaces them; null when the node had none.
     */
    Vector references;

    String text;

    int textOffset;

    /**
     * Null for the root; set by the parent segment's constructor or by setParent.
     */
    SqlSegment parent;

    /**
     * Table references from the parse node, used for the alias maps and the dump; null when the
     * node listed none.
     */
    private Vector tableRefs;

    /**
     * Builds the segment and its children from a parsed node.
     */
    public ParsedSegment (com.alvino.sqlparse.ParseNode a_Segment) {

        /** get the type of segment **/
        segmentType = a_Segment.getType();

        /** traverse the children **/
        int nChildren = a_Segment.getChildCount();
        // Children are built depth first: each recursive constructor call finishes its whole
        // subtree before the next sibling is created, so sibling order matches the parse node's
        // order.
        if (nChildren > 0) {
            text = a_Segment.getText();
            children = new Vector (nChildren);
            for (int i = 0; i < nChildren; i++) {
                ParsedSegment nextChild = new ParsedSegment (a_Segment.getChild(i));
                // The child constructor cannot know its parent, so the link is set here as soon as
                // it returns.
                nextChild.parent = this;
                children.add (nextChild);
            }
        }

        /** get references **/
        com.alvino.sqlparse.ParseReference[] refs
            = a_Segment.getReferences();
        // A null array and an empty array both leave references null, so callers get null rather
        // than an empty array.
        if (refs != null) {
            int nrefs = refs.length;
            if (nrefs > 0) {
                references = new Vector (nrefs);
                for (int i = 0; i < nrefs; i++) {
                    TableAliasRef newref
                        = new TableAliasRef (refs[i]);
                    references.add (newref);
                }
            }
        }
        // Table references come separately from the plain references and are kept in tableRefs,
        // never merged with them.
        Vector all_refs = a_Segment.getTableReferences();

        /** collect the table references **/
        if (all_refs != null) {
            int nrefs = all_refs.size();
            if (nrefs > 0) {
                tableRefs = new Vector();
                for (int i = 0, j = all_refs.size(); i
                    < j; i++) {
                    com.alvino.sqlparse.ParseReference nextref
                        = (com.alvino.sqlparse.ParseReference) all_refs.get(i);
                    TableAliasRef nextaref = new TableAliasRef (nextref);
                    tableRefs.add (nextaref);
                }
            }
        }
        // Assigned for every node, leaf or not, after the references are collected.
        text = a_Segment.getText();
    }

    /**
     * getSegmentType
     */
    public String getSegmentType () { return segmentType; }

    /**
     * getParent
     */
    public SqlSegment getParent () { return parent; }

    /**
     * getChildCount
     */
    public int getChildCount () {
        return (children != null) ? children.size() : 0;
    }

    /**
     * getChildren
     */
    public SqlSegment[] getChildren () {
        // Returns null, not an empty array, for a leaf; printNode relies on this null check.
        if (children == null) return null;
        SqlSegment[] ret_val = (SqlSegment[]) children.toArray(
            new SqlSegment[children.size()]);
        return ret_val;
    }

    /**
     * getChild
     */
    public SqlSegment getChild (int index) {
        // The index must lie in 0 to getChildCount() - 1; on a leaf children is null, so any call
        // throws a NullPointerException.
        SqlSegment ret_val = (SqlSegment)children.get(index);
        return ret_val;
    }

    /**
     * getReferences
     */
    public com.alvino.sql.SqlObject[] getReferences () {
        // Only this node's own references; use getRecursiveReferences to include descendants.
        if (references == null) return null;
        SqlObject[] ret_val = (SqlObject[]) references.toArray(
            new SqlObject[references.size()]);
        return ret_val;
    }

    /**
     * getRecursiveReferences
     */
    public com.alvino.sql.SqlObject[] getRecursiveReferences () {
        // Passing null leaves every qualifier untouched, so the result is the subtree's references
        // as they are; the TableAliasRef array is returned as its SqlObject supertype.
        return getQualifiedReferences (null);
    }

    /**
     * getQualifiedReferences
     */
    public TableAliasRef[] getQualifiedReferences (String qualifier) {
        // Covers this segment and every descendant in depth-first order, with a node's own
        // references ahead of its children's.
        Vector consolidated_refs = collectReferences();
        // Null only when this segment is a leaf with no references; a segment with children yields
        // a non-null, possibly empty, list.
        if (consolidated_refs == null) return null;
        TableAliasRef[] ret_val = (TableAliasRef[]) consolidated_refs.toArray(
            new TableAliasRef[consolidated_refs.size()]);
        if (qualifier != null) {
            for (int i = 0, j = ret_val.length; i < j; i++) {
                // This writes into the TableAliasRef objects the segments hold, not into copies,
                // so the qualifier stays set for later calls that return the same references.
                ret_val[i].qualifier = qualifier;
            }
        }
        return ret_val;
    }

    /**
     * Gathers the references of this segment and all of its descendants.
     */
    private Vector collectReferences () {
        Vector ret_val = new Vector();
        Vector nextref = null;
        // For a leaf, the node's own list is returned as is, possibly null, instead of a copy; the
        // callers here only read it.
        if (children == null) return references;
        if (references != null) {
            ret_val.addAll (references);
        }
        // Example: a root with one reference and two leaf children holding two references and none
        // gives three entries, the root's first and then the first child's two; the second child's
        // null is skipped.
        for (ParsedSegment child : (Vector<ParsedSegment>)   children) {
            nextref = child.collectReferences();
            if (nextref == null) continue;
            ret_val.addAll (nextref);
        }
        return ret_val;
    }

    /**
     * getText
     */
    public String getText () { return text; }

    /**
     * getTextOffset
     */
    public int getTextOffset () { return textOffset; }

    /**
     * getTextLength
     */
    public int getTextLength () {
        return (text != null) ? text.length() : 0;
    }

    /**
     * formatTableList
     */
    private static String formatTableList (Vector refs) {
        StringBuffer ret_val = new StringBuffer ("");
         // A null or empty list yields no text, so segments without table references add nothing
         // to the dump line.
         if (refs == null) return ret_val.toString();
         if (refs.isEmpty()) return ret_val.toString();
         ret_val.append (decodeString (""));
         // Each entry is the table name, plus its alias only when the alias is non-empty, with
         // fixed text placed before every entry from the second on.
         for (int i = 0, j = refs.size(); i < j; i++) {
             TableAliasRef nextref = (TableAliasRef) refs.get(i);
             if (i > 0)
                 ret_val.append ("");
             ret_val.append (nextref.getName());
             String nextref_alias = nextref.getAlias();
             if (nextref_alias != null) {
                 if (nextref_alias.length() > 0)
                     ret_val.append ("").append(nextref_alias).append ("");
             }
         }
         ret_val.append ("");
         return ret_val.toString();
    }

    /**
     * dump
     */
    public void dump (PrintStream out) {
        // Starts at indentation level zero; each deeper level adds three spaces.
        printNode (out, 0);
    }

    /**
     * printNode
     */
    private void printNode (PrintStream out, int shift) {

        // These locals hide the fields of the same names and hold array copies from the public
        // accessors, which are null when empty.
        SqlSegment[] children = getChildren();
        SqlObject[] refs = getReferences();

        /** prepare the shift **/
        char[] shiftbuf = new char[shift * 3];
        // Three spaces per level: a segment at level 2 is indented by 6 spaces.
        Arrays.fill (shiftbuf, ' ');
        String nodepref = new String(shiftbuf);

        /** grab the node text **/
        String nodetext = getText();
        if (nodetext == null) nodetext = "";

        // One line per segment: indentation, type, formatted table list and then the text, with
        // null text printed as empty.
        out.println (nodepref
            + ""
            + segmentType +
            ""
            + formatTableList(tableRefs)
            + " " + nodetext);

        // Each direct reference gets its own line at the same indentation, printed before any
        // child.
        if (refs != null) {
            for (int i = 0, j = refs.length; i < j; i++) {
                out.println (nodepref + decodeString ("")
                    + refs[i].toString());
            }
        }

        if (children != null) {
            for (int i = 0, j = children.length; i < j; i++) {
                ParsedSegment nextseg = (ParsedSegment) children[i];
                // Children print one level deeper, so the output reads as an indented tree in
                // depth-first order.
                nextseg.printNode (out, shift + 1);
            }
        }
    }

    /**
     * getTableAliases
     */
    public HashMap getTableAliases (String inst, String db, String owner) {

        // Returns a new map on each call, empty rather than null when there is nothing to map.
        HashMap ret_val = new HashMap();

        if (tableRefs == null) return ret_val;
        if (tableRefs.isEmpty()) return ret_val;

        for (int i = 0, j = tableRefs.size(); i < j; i++) {
            TableAliasRef nextref = (TableAliasRef) tableRefs.get(i);
            // The table name rendered relative to the given server, database and owner; it is
            // computed even for references that turn out to have no alias.
            String namestr = nextref.getRawRelativeSpec (inst, db, owner);
            String arefstr = nextref.getAlias();
            // References with a null or empty alias are left out; if two references share an
            // alias, the later one in tableRefs wins because put replaces the value.
            if (arefstr == null) continue;
            if (arefstr.length() > 0) {
                ret_val.put (arefstr, namestr);
            }
        }

        return ret_val;
    }

    /**
     * getTableAliasesAsObjects
     */
    public HashMap getTableAliasesAsObjects (String inst, String db, String owner) {

        HashMap ret_val = new HashMap();

        if (tableRefs == null) return ret_val;
        if (tableRefs.isEmpty()) return ret_val;

        for (int i = 0, j = tableRefs.size(); i < j; i++) {
            TableAliasRef nextref = (TableAliasRef) tableRefs.get(i);
            String arefstr  = nextref.getAlias();
            if (arefstr == null) continue;
            if (arefstr.length() > 0) {
                // Same keys as getTableAliases, but each value is the reference resolved into an
                // object against the given server, database and owner.
                SqlObject nextobj = nextref.getObjectSpec (inst, db, owner);
                ret_val.put (arefstr, nextobj);
            }
        }

        return ret_val;
    }

    /**
     * removeChild
     */
    public void removeChild (int index) {
        // Only the child list changes; the removed child keeps its parent link. Like
        // removeChildren, this needs a segment that had children when it was built, since children
        // is null otherwise.
        children.remove (index);
    }

    /**
     * removeChildren
     */
    public void removeChildren() {
        children.clear();
    }

    /**
     * setParent
     */
    public void setParent (SqlSegment a_Parent) {
        parent = a_Parent;
    }

    /**
     * setReferences
     */
    public void setReferences (com.alvino.sql.SqlObject[] new_refs) {
        // The array is copied into a new Vector, so later changes to the caller's array do not
        // reach this segment; a null array makes Arrays.asList fail.
        references = new Vector (Arrays.asList( new_refs));
    }

    /**
     * setText
     */
    public void setText (String a_Text) {
        text = a_Text;
    }

    /**
     * Returns a new string in which each character is XORed with one of five fixed masks chosen by
     * its index modulo 5; applying it twice gives back the input.
     */
    private static String decodeString(String a_EncodedStr) {
      char aChar[] = a_EncodedStr.toCharArray();
      int len = aChar.length;
      String decodedStr = null;

      for (int i=0; i < len; i++)
         aChar[i] = (char) (aChar[i] ^ (((i % 5) == 0) ? 0x01 :
                       (((i % 5) == 1) ? 0x7F :
                          (((i % 5) == 2) ? 0x5F :
                             (((i % 5) == 3) ? 0x4E : 0X5D)))));

      decodedStr = new String(aChar);
      return decodedStr;
    }

}
