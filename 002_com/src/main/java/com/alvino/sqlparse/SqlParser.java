/*
 * parse lexes the whole text once into parallel lists of token code, start, end and text, then
 * scan walks the word tokens and calls add, readList or markTemporary at each keyword it knows.
 * readName reads one name, qualified or not, and leaves the index after it in end, which callers
 * read straight away. resolve runs only after the whole scan, so a temporary table created further
 * down still excludes earlier uses of its name.
 */
package com.alvino.sqlparse;

import antlr.ANTLRException;
import antlr.RecognitionException;

import com.alvino.ifxstudio.miniparse.SPLMiniLexer;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

/**
 * Finds the database objects that an SQL or SPL text refers to, on the tokens of SPLMiniLexer
 * (comments and string literals are skipped by the lexer):
 * <ul>
 * <li>tables (type 1) after FROM and JOIN (a list: OUTER and parentheses are passed over, an
 * alias is kept with its table), after INSERT INTO, UPDATE and REFERENCES, and the table of
 * CREATE SYNONYM ... FOR;</li>
 * <li>procedures (type 2) after EXECUTE PROCEDURE and CALL, functions (type 13) after
 * EXECUTE FUNCTION;</li>
 * <li>a name may be qualified as database[@server]:owner.name, each part a word or a
 * double-quoted name;</li>
 * <li>a table that the text creates as temporary (CREATE TEMP|SCRATCH TABLE, INTO
 * TEMP|SCRATCH) is excluded.</li>
 * </ul>
 */
public class SqlParser {

    private static final int STRING = 1024;
    private static final int WORD = 1026;
    /** Words that follow a table of a FROM or JOIN list and are no alias. */
    private static final Set NOT_ALIAS = new HashSet(Arrays.asList(new String[] {"where", "join", "left", "right",
            "inner", "outer", "full", "cross", "natural", "on", "group", "order", "having", "union", "intersect",
            "except", "minus", "into", "for", "limit", "with", "using", "set", "end"}));

    private final String text;
    private final Vector codes = new Vector();
    private final Vector offsets = new Vector();
    private final Vector ends = new Vector();
    private final Vector texts = new Vector();
    private final Vector references = new Vector();
    private final Set temporary = new HashSet();
    private int end;

    SqlParser(String text) {
        this.text = text;
        SPLMiniLexer lexer = new SPLMiniLexer();
        lexer.setSourceText(text);
        // A 0 code ends the lists; code() also answers 0 past either end, so lookahead and
        // lookbehind need no bounds checks.
        for (int code; (code = lexer.getNextToken()) != 0; ) {
            codes.add(new Integer(code));
            offsets.add(new Integer(lexer.yyoffset()));
            ends.add(new Integer(lexer.yyposition()));
            texts.add(lexer.yytext());
        }
    }

    /** Returns the objects the text refers to. */
    public static ParseResult parse(String text) throws ANTLRException {
        // A null text fails before lexing with a RecognitionException, which is a kind of
        // ANTLRException.
        if (text == null) throw new RecognitionException("no text to parse");
        SqlParser parser = new SqlParser(text);
        parser.scan();
        return new ParseResult(parser.resolve());
    }

    /** The references found, a temporary table that the text creates marked excluded. */
    ObjectReference[] resolve() {
        ObjectReference[] refs = (ObjectReference[]) references.toArray(new ObjectReference[0]);
        for (int i = 0; i < refs.length; i++) {
            // Only unqualified type 1 names are excluded, compared in lower case: a text with
            // CREATE TEMP TABLE tmp excludes FROM TMP but not FROM joe.tmp.
            refs[i].excluded = refs[i].type == 1 && refs[i].owner == null
                    && temporary.contains(refs[i].name.toLowerCase());
        }
        return refs;
    }

    void scan() {
        for (int i = 0; i < codes.size(); i++) {
            if (code(i) != WORD) continue;
            String word = word(i);
            if (word.equals("from") || word.equals("join")) {
                readList(i + 1);
            } else if (word.equals("into")) {
                // INTO TEMP x marks x temporary and INSERT INTO t adds t; any other INTO, such as
                // a SELECT ... INTO variable list, adds nothing.
                if (isWord(i + 1, "temp") || isWord(i + 1, "scratch")) markTemporary(i + 2);
                else if (isWord(i - 1, "insert")) add(i + 1, 1);
            } else if (word.equals("update")) {
                // UPDATE adds the next name except in FOR UPDATE, UPDATE STATISTICS, UPDATE OF and
                // UPDATE ON.
                if (!isWord(i - 1, "for") && !isWord(i + 1, "statistics") && !isWord(i + 1, "of")
                        && !isWord(i + 1, "on")) add(i + 1, 1);
            } else if (word.equals("references")) {
                if (!isWord(i + 1, "on")) add(i + 1, 1);
            } else if (word.equals("execute")) {
                // EXECUTE PROCEDURE p adds p as type 2 and EXECUTE FUNCTION f adds f as type 13;
                // CALL adds its name as type 2.
                if (isWord(i + 1, "procedure")) add(i + 2, 2);
                else if (isWord(i + 1, "function")) add(i + 2, 13);
            } else if (word.equals("call")) {
                add(i + 1, 2);
            } else if (word.equals("synonym") && isWord(i - 1, "create") && readName(i + 1, 1) != null
                    && isWord(end, "for")) {
                // readName in the condition reads the synonym's own name and sets end, so
                // isWord(end, "for") checks the token after it; only the table after FOR is added,
                // not the synonym.
                add(end + 1, 1);
            } else if (word.equals("create") && (isWord(i + 1, "temp") || isWord(i + 1, "scratch"))
                    && isWord(i + 2, "table")) {
                markTemporary(i + 3);
            }
        }
    }

    /** Reads the table list of FROM or JOIN: name [[AS] alias] {, name [[AS] alias]}. */
    private void readList(int i) {
        // Trace of FROM (a) x, OUTER b AS y WHERE: the parenthesis is passed, a is added with
        // alias x, the comma moves on, OUTER is passed, b gets alias y, and WHERE ends the list.
        while (true) {
            if (isWord(i, "outer")) i++;
            while (code(i) == '(' && !isWord(i + 1, "select")) i++;
            if (!add(i, 1)) return;
            i = end;
            while (code(i) == ')') i++;
            if (isWord(i, "as")) i++;
            // A NOT_ALIAS word leaves the table without an alias, as in FROM t WHERE.
            if (isName(i) && !NOT_ALIAS.contains(word(i))) {
                ((ObjectReference) references.lastElement()).alias = name(i++);
            }
            if (code(i) != ',') return;
            i++;
        }
    }

    private void markTemporary(int i) {
        ObjectReference ref = readName(i, 1);
        if (ref != null) temporary.add(ref.name.toLowerCase());
    }

    boolean add(int i, int type) {
        ObjectReference ref = readName(i, type);
        if (ref != null) references.add(ref);
        return ref != null;
    }

    /** Reads [database[@server]:][owner.]name at token i; sets end to the token after it. */
    private ObjectReference readName(int i, int type) {
        if (!isName(i)) return null;
        String database = null;
        String server = null;
        String owner = null;
        int j = i;
        // Trace of db @ srv : joe . t: database db, server srv, owner joe, name t, and end set to
        // the index after t.
        if (code(j + 1) == '@' && isName(j + 2) && code(j + 3) == ':' && isName(j + 4)) {
            database = name(j);
            server = name(j + 2);
            j += 4;
        } else if (code(j + 1) == ':' && isName(j + 2)) {
            database = name(j);
            j += 2;
        }
        if (code(j + 1) == '.' && isName(j + 2)) {
            owner = name(j);
            j += 2;
        }
        ObjectReference ref = new ObjectReference(type, name(j), owner, database, server);
        int start = offset(i);
        // The location spans from the first name part to the end of the last: column is the start
        // minus its line's start plus 1, and length covers the whole qualified name.
        int last = offset(j) + ((String) texts.get(j)).length();
        ref.setLocation(SqlTextUtils.lineNumberAt(text, start), start - SqlTextUtils.lineStartAt(text, start) + 1,
                last - start, start);
        // Callers must read end right after the call, since the next readName overwrites it.
        end = j + 1;
        return ref;
    }

    int code(int i) {
        return i >= 0 && i < codes.size() ? ((Integer) codes.get(i)).intValue() : 0;
    }

    int offset(int i) {
        return ((Integer) offsets.get(i)).intValue();
    }

    /** The offset just after token i. */
    int endOffset(int i) {
        return ((Integer) ends.get(i)).intValue();
    }

    String word(int i) {
        return ((String) texts.get(i)).toLowerCase();
    }

    boolean isWord(int i, String word) {
        return code(i) == WORD && word(i).equals(word);
    }

    /** A word or a double-quoted name. */
    private boolean isName(int i) {
        // A double-quoted string counts as a name; a single-quoted one does not.
        return code(i) == WORD || code(i) == STRING && ((String) texts.get(i)).charAt(0) == '"';
    }

    private String name(int i) {
        String name = (String) texts.get(i);
        // Quotes are stripped from a quoted name, so "Orders" gives Orders with its case kept.
        return code(i) == STRING ? name.substring(1, name.length() - 1) : name;
    }
}
