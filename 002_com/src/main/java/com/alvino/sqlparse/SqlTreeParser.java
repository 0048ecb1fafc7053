/*
 * Cuts a script into statement nodes under one root by walking SqlParser's token codes once. parse
 * tracks where the open statement starts and whether it is inside a procedure or function body.
 * statement builds each node's type from the leading words that kindEnd finds, and passes the name
 * token of a TABLE, INDEX or TRIGGER statement to tokens.add. parse calls tokens.resolve for the
 * root only after every statement is built, so those adds all come first.
 */
package com.alvino.sqlparse;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

/**
 * Splits an SQL or SPL script into its statements, on the tokens of SPLMiniLexer (a semicolon in
 * a literal or a comment is no token). A statement ends at a semicolon; the body of CREATE [DBA]
 * PROCEDURE or FUNCTION runs to END PROCEDURE or END FUNCTION, so the semicolons inside it do not
 * end it. The tree's root (its type name empty: the name the batch parser compares with is
 * hidden) holds one node per statement: its type is the statement's kind in upper case as its
 * leading words give it (SELECT, INSERT, CREATE TABLE, CREATE UNIQUE INDEX, EXECUTE PROCEDURE
 * ...), its text is the statement without the semicolon. Its tables are those that SqlParser's
 * rules find in it and the table that a TABLE statement (CREATE, ALTER, DROP ...) names or that an
 * INDEX or TRIGGER is ON; postProcess hands them to the statements.
 */
public class SqlTreeParser {

    /** The words whose statement kind goes on to the kind of object they act on. */
    private static final Set VERBS = new HashSet(Arrays.asList(new String[] {"create", "drop", "alter", "rename",
            "lock", "unlock", "truncate", "execute"}));

    /**
     * kindEnd looks for these object kinds within three words after a verb. A word not listed
     * here, such as UNIQUE or DBA, is skipped but still becomes part of the type.
     */
    private static final Set KINDS = new HashSet(Arrays.asList(new String[] {"table", "view", "index", "procedure",
            "function", "routine", "trigger", "synonym", "sequence", "role", "database", "constraint"}));

    public static Node parse(String sql) {
        SqlParser tokens = new SqlParser(sql);
        tokens.scan();
        Vector statements = new Vector();
        int start = -1;
        boolean body = false;
        // The loop runs while a statement is open or the code is not 0. A script that ends without
        // a semicolon therefore still reaches code 0 with start set, which closes its last
        // statement.
        for (int i = 0; start >= 0 || tokens.code(i) != 0; i++) {
            int code = tokens.code(i);
            if (start < 0) {
                // Empty statements, such as ";;" or a leading semicolon, are skipped and make no
                // node.
                if (code == ';') continue;
                start = i;
                int k = kindEnd(tokens, start);
                // A body starts only for CREATE ... PROCEDURE or FUNCTION not followed by FROM.
                // CREATE PROCEDURE FROM ends at its first semicolon like any other statement.
                body = tokens.isWord(start, "create") && (tokens.isWord(k - 1, "procedure")
                        || tokens.isWord(k - 1, "function")) && !tokens.isWord(k, "from");
            }
            // The flag is cleared at the END token, so the semicolon after END PROCEDURE closes
            // the statement.
            if (body && tokens.isWord(i, "end")
                    && (tokens.isWord(i + 1, "procedure") || tokens.isWord(i + 1, "function"))) body = false;
            if (code == 0 || code == ';' && !body) {
                statements.add(statement(tokens, sql, start, i));
                start = -1;
            }
        }
        Node root = new Node("", sql, 0, sql.length(), tokens.resolve());
        for (int i = 0; i < statements.size(); i++) {
            Node statement = (Node) statements.get(i);
            statement.setParent(root);
            root.addChild(statement);
        }
        return root;
    }

    /** The statement of tokens start up to (not with) last; adds the table its kind acts on. */
    private static Node statement(SqlParser tokens, String sql, int start, int last) {
        int k = kindEnd(tokens, start);
        StringBuffer type = new StringBuffer();
        for (int i = start; i < k; i++) {
            if (i > start) type.append(' ');
            type.append(tokens.word(i).toUpperCase());
        }
        if (tokens.isWord(k - 1, "table")) {
            // Skips IF EXISTS (2 tokens) or IF NOT EXISTS (3 tokens) so that k lands on the table
            // name.
            if (tokens.isWord(k, "if")) k += tokens.isWord(k + 1, "not") ? 3 : 2;
            tokens.add(k, 1);
        } else if (tokens.isWord(k - 1, "index") || tokens.isWord(k - 1, "trigger")) {
            for (int i = k; i < last; i++) {
                if (tokens.isWord(i, "on")) {
                    tokens.add(i + 1, 1);
                    break;
                }
            }
        }
        int from = tokens.offset(start);
        // The text ends at the token before the semicolon, so the semicolon and any space before
        // it are left out.
        int to = tokens.endOffset(last - 1);
        return new Node(type.toString(), sql.substring(from, to), from, to, null);
    }

    /** The token after the statement's leading words: a verb and up to the kind of object it acts on. */
    private static int kindEnd(SqlParser tokens, int start) {
        // A first token that is not a listed verb gives a one-word kind: "SELECT x" yields start +
        // 1 and the type SELECT.
        if (tokens.code(start) != 1026 || !VERBS.contains(tokens.word(start))) return start + 1;
        for (int i = start + 1; i <= start + 3 && tokens.code(i) == 1026; i++) {
            if (KINDS.contains(tokens.word(i))) return i + 1;
        }
        return start + 1;
    }
}
