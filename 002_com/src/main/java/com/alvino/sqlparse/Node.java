/*
 * Root nodes are built with the script's table references in found, and postProcess hands each one
 * to the statement children whose text range holds its offset. There, add keeps the references in
 * text order for getTableReferences and getAliasedTables. The static operator helpers give
 * ExprParser the binding strength and text of single-character tokens.
 */
package com.alvino.sqlparse;

import java.util.Vector;

/**
 * A node of the tree that SqlTreeParser gives: the root holds the statements of a script, a
 * statement its type (its kind as its leading words give it), its text and, after postProcess,
 * the tables it names. ExprParser builds operator nodes of it.
 */
public class Node {

    private final String typeName;
    private String sqlText;
    private int start;
    private int end;
    private Node parent;
    private final Vector children = new Vector();
    private final Vector references = new Vector();
    /** Of the root: every table reference of the script, handed to its statements by postProcess. */
    private ObjectReference[] found;

    public Node(String typeName) {
        this.typeName = typeName;
    }

    Node(String typeName, String sqlText, int start, int end, ObjectReference[] found) {
        this(typeName);
        this.sqlText = sqlText;
        this.start = start;
        this.end = end;
        this.found = found;
    }

    /** The binding strength of an operator (a character the lexer returns); 0 for another token. */
    public static int getPrecedence(int type) {
        // Higher binds tighter: in a+b*c, '*' (3) binds before '+' (2), and both bind before '='
        // (1).
        switch (type) {
        case '*':
        case '/':
            return 3;
        case '+':
        case '-':
        case '|':
            return 2;
        case '=':
        case '<':
        case '>':
            return 1;
        default:
            return 0;
        }
    }

    /** The text of an operator token. */
    public static String getText(int type) {
        // The token code is the character itself, so '+' gives "+".
        return String.valueOf((char) type);
    }

    /** No operator character of the lexer takes a single operand. */
    public static boolean isUnary(int type) {
        return false;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getSqlText() {
        return sqlText;
    }

    public Node getParent() {
        return parent;
    }

    public void setParent(Node parent) {
        this.parent = parent;
    }

    public void addChild(Node child) {
        children.add(child);
    }

    public int getChildCount() {
        return children.size();
    }

    public Node getChild(int index) {
        return (Node) children.get(index);
    }

    /** The tables this node names, in the order they stand; none before postProcess. */
    public ObjectReference[] getTableReferences() {
        // Returns a new array on each call, so callers cannot change the node's list through it.
        return (ObjectReference[]) references.toArray(new ObjectReference[references.size()]);
    }

    /** The tables of getTableReferences that have an alias. */
    public Vector getAliasedTables() {
        Vector result = new Vector();
        for (int i = 0; i < references.size(); i++) {
            ObjectReference ref = (ObjectReference) references.get(i);
            if (ref.alias != null) result.add(ref);
        }
        return result;
    }

    /** Hands each table reference found in the script to the statement whose text holds it; the
     *  temporary tables that the script creates are left out. */
    public void postProcess() {
        // Runs once: found is cleared at the end, so a second call, or a call on a node built
        // without found, does nothing.
        if (found == null) return;
        for (int i = 0; i < found.length; i++) {
            // Only type 1 references that are not excluded are handed out; routines and temporary
            // tables stay unassigned.
            if (found[i].type != 1 || found[i].excluded) continue;
            for (int j = 0; j < children.size(); j++) {
                Node child = getChild(j);
                // Ranges include start and exclude end: with statements at [0, 40) and [40, 90),
                // an offset of 40 goes to the second. A reference outside every child is dropped,
                // and one inside overlapping children goes to each of them.
                if (found[i].offset >= child.start && found[i].offset < child.end) child.add(found[i]);
            }
        }
        found = null;
    }

    /** Adds a reference in the order of the text. */
    private void add(ObjectReference ref) {
        // Walks back past later offsets and inserts there: with offsets 5 and 20 held, 12 lands
        // between them, and an equal offset goes after the one already held.
        int k = references.size();
        while (k > 0 && ((ObjectReference) references.get(k - 1)).offset > ref.offset) k--;
        references.add(k, ref);
    }
}
