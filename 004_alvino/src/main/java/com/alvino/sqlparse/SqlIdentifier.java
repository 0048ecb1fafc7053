/*
 * Represents one named element parsed from SQL, such as a column, table or alias reference, and
 * keeps its name parts, its source position and a packed int of kind and modifier bits.
 * Constructors and setters fill the position from parser tokens, which must be CharOffsetToken
 * instances, and strip delimiters from schema and table names. The low byte of flags holds the
 * kind and bits 16 to 27 hold modifiers, so kind setters must leave the upper bits alone. The
 * class orders and compares instances by kind, then by name parts ignoring case. It renders them
 * as text and checks keyword text against a sorted table that the static initializer builds.
 */
package com.alvino.sqlparse;

import antlr.Token;

import java.util.Arrays;
import java.util.Vector;

/**
 * The Comparable ordering runs by kind, then text, then schema, table and column. Cloneable lets
 * copy() use Object.clone, so every field is copied.
 */
public class SqlIdentifier implements Comparable, Cloneable {
    /**
     * Kind codes are stored in the low byte of flags. kindName has a case for each of these
     * constants except 11, so kinds 11 and 16 get the generic default label.
     */
    public static final int KIND_0 = 0;
    public static final int KIND_1 = 1;
    public static final int KIND_2 = 2;
    public static final int KIND_3 = 3;
    public static final int KIND_4 = 4;
    public static final int KIND_5 = 5;
    public static final int KIND_6 = 6;
    public static final int KIND_7 = 7;
    public static final int KIND_8 = 8;
    public static final int KIND_9 = 9;
    public static final int KIND_10 = 10;
    public static final int KIND_11 = 11;
    public static final int KIND_12 = 12;
    public static final int KIND_13 = 13;
    public static final int KIND_14 = 14;
    public static final int KIND_15 = 15;
    public static final int KIND_17 = 17;
    public static final int KIND_18 = 18;
    public static final int KIND_19 = 19;

    /**
     * The same 0xff mask is written as a literal in getKind, setKind, setTypeBits and kindName.
     */
    public static final int KIND_MASK = 0xff;

    /**
     * The flag bits start at bit 16, above the kind byte, so setKind never disturbs them.
     */
    public static final int FLAG_BIT_16 = 0x10000;
    public static final int FLAG_BIT_17 = 0x20000;
    public static final int FLAG_BIT_18 = 0x40000;
    public static final int FLAG_BIT_19 = 0x80000;
    public static final int FLAG_BIT_20 = 0x100000;
    public static final int FLAG_BIT_21 = 0x200000;
    public static final int FLAG_BIT_22 = 0x400000;
    public static final int FLAG_BIT_23 = 0x800000;
    public static final int FLAG_BIT_24 = 0x1000000;
    public static final int FLAG_BIT_25 = 0x2000000;
    public static final int FLAG_BIT_26 = 0x4000000;

    /**
     * The mark mask is exactly FLAG_BIT_22 to FLAG_BIT_25, which isMarked tests. The modifier mask
     * spans bits 16 to 27, covering every FLAG_BIT constant plus bit 27.
     */
    public static final int FLAG_MARK_MASK = 0x3c00000;
    public static final int FLAG_MODIFIER_MASK = 0xfff0000;

    /**
     * EMPTY is one shared instance that the setters can change, so any change to it is seen by
     * every holder of EMPTY.
     */
    public static final SqlIdentifier EMPTY = new SqlIdentifier();

    /**
     * Low byte is the kind and bits 16 to 27 are modifiers. It is written whole by setFlags and
     * the flags constructor, and partly by setKind and setTypeBits.
     */
    private int flags;
    /**
     * Position fields come from a token: line and column as the token reports them, offset as a
     * character offset, and length as the token text length or a span from setSpanFrom.
     */
    int line;
    int column;
    int offset;
    int length;
    /**
     * text is the main name. schema, table and columnName are optional qualifiers, and alias is
     * the optional second name that getName and the renderers prefer.
     */
    String text;
    String schema;
    String table;
    String columnName;
    String alias;
    SqlIdentifier parent;
    String annotation;
    private String comment;
    private Vector attributes;
    private String prefix;
    private String suffix;
    /**
     * Stays null until the first addHint call, so getHints returns null and getHintCount returns 0
     * for an identifier with no hints.
     */
    private Vector hints;
    private Vector extras;

    /**
     * isReservedWord lowercases the text before the binary search, so only lowercase entries in
     * this table can ever match.
     */
    static String[] RESERVED_WORDS;

    // When set, most null and emptiness checks are bypassed.
    public static boolean skipChecks;

    /**
     * Declared before the static block, so it is filled first; the block can therefore reuse
     * STRINGS[5]. kindName, addHint and the renderers pick entries from it by index.
     */
    private static String[] STRINGS = new String[]{decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare(""))
    };

    static {
        // The keyword table is filled here and then sorted below.
        RESERVED_WORDS = new String[]{decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
                decode(prepare("")), decode(prepare("")), decode(prepare("")),
                decode(prepare("")), STRINGS[5], decode(prepare("")),
                decode(prepare("")), decode(prepare("")),
                decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
                decode(prepare("")), decode(prepare("")), decode(prepare("")),
                decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
                decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
                decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
                decode(prepare("")), decode(prepare("")), decode(prepare("")),
                decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
                decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
                decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
                decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
                decode(prepare("")), decode(prepare("")), decode(prepare(""))};
        // Sorted so that isReservedWord can use a binary search.
        Arrays.sort(RESERVED_WORDS);
    }

    public SqlIdentifier() {
    }

    /**
     * The token must be a CharOffsetToken or the cast throws ClassCastException. Length is the
     * character count of the token text.
     */
    public SqlIdentifier(Token token) {
        this.text = token.getText();
        this.line = token.getLine();
        this.length = token.getText().length();
        this.column = token.getColumn();
        this.offset = ((CharOffsetToken) token).getOffset();
    }

    /**
     * The given flags replace the kind and all modifiers at once.
     */
    public SqlIdentifier(Token token, int flags) {
        this(token);
        this.flags = flags;
    }

    /**
     * Only schema and table pass through unquote; text and columnName are stored exactly as given.
     */
    public SqlIdentifier(int flags, String text, String schema, String table, String columnName) {
        this.text = text;
        this.schema = unquote(schema);
        this.table = unquote(table);
        this.columnName = columnName;
        this.flags = flags;
    }

    /**
     * Copies only the name, flag, position, parent and annotation fields. Comment, attributes,
     * prefix, suffix, hints and extras stay null, unlike copy(), which carries all of them over.
     */
    public SqlIdentifier(SqlIdentifier src) {
        this.text = src.text;
        this.schema = src.schema;
        this.table = src.table;
        this.columnName = src.columnName;
        this.alias = src.alias;
        this.flags = src.flags;
        this.line = src.line;
        this.column = src.column;
        this.offset = src.offset;
        this.length = src.length;
        this.parent = src.parent;
        this.annotation = src.annotation;
    }

    public SqlIdentifier getParent() {
        return this.parent;
    }

    public void setParent(SqlIdentifier parent) {
        this.parent = parent;
    }

    public int getLength() {
        return this.length;
    }

    public int getOffset() {
        return this.offset;
    }

    public int getKind() {
        return this.flags & 0xff;
    }

    /**
     * A null text comes back as an empty string unless skipChecks is set.
     */
    public String getText() {
        String s = this.text;
        if (!skipChecks)
            s = this.text != null ? this.text : "";
        return s;
    }

    public String getSchema() {
        return this.schema;
    }

    public String getTable() {
        return this.table;
    }

    public String getColumnName() {
        return this.columnName;
    }

    public String getAlias() {
        return this.alias;
    }

    /**
     * For kind 4 this returns the alias when it is non-empty, otherwise the text: alias "" and
     * text "t" give "t". For any other kind it returns the alias, which may be null.
     */
    public String getName() {
        if (skipChecks || (this.flags & 0xff) == 4) {
            String name = this.alias;
            if (skipChecks || name != null) {
                name = this.alias;
                if (skipChecks || name.length() > 0) {
                    return this.alias;
                }
            }
            return this.text;
        }
        return this.alias;
    }

    /**
     * Returns the alias when it is non-null and non-empty, otherwise the text, for every kind. It
     * differs from getName by falling back to text outside kind 4.
     */
    public String getDisplayName() {
        if (skipChecks || (this.flags & 0xff) == 4) {
            String name = this.alias;
            if (skipChecks || name != null) {
                name = this.alias;
                if (skipChecks || name.length() > 0) {
                    return this.alias;
                }
            }
            return this.text;
        }
        String name = this.alias;
        if (name != null) {
            name = this.alias;
            if (name.length() > 0)
                return this.alias;
        }
        return this.text;
    }

    /**
     * True only for kind 4 with a non-empty alias and a non-empty text. toQualifiedString uses
     * this to decide whether to append the alias.
     */
    public boolean hasName() {
        if (skipChecks) {
            return (this.alias.length() & 1) != 0;
        }
        if ((this.flags & 0xff) != 4) {
            return false;
        }
        if (this.alias == null || this.alias.length() <= 0) {
            return false;
        }
        if (this.text == null) {
            return false;
        }
        return this.text.length() > 0;
    }

    /**
     * True when both text and schema are non-empty.
     */
    public boolean hasQualifier() {
        if (skipChecks) {
            return (this.text.length() & 1) != 0;
        }
        if (this.text == null || this.text.length() <= 0) {
            return false;
        }
        if (this.schema == null) {
            return false;
        }
        return this.schema.length() > 0;
    }

    public void setAttributes(Vector vector) {
        this.attributes = vector;
    }

    public Vector getAttributes() {
        return this.attributes;
    }

    /**
     * Copies the hints into a new array, so changes to the array do not reach the stored Vector.
     */
    public Hint[] getHints() {
        if (!skipChecks && this.hints == null) {
            return null;
        }
        return (Hint[]) this.hints.toArray(new Hint[this.hints.size()]);
    }

    public int getHintCount() {
        if (!skipChecks && this.hints == null) {
            return 0;
        }
        return this.hints.size();
    }

    /**
     * A null hint is replaced by a Hint built from STRINGS[0], and the Vector is created on first
     * use.
     */
    public void addHint(Hint hint) {
        if (!skipChecks && hint == null) {
            hint = new Hint(STRINGS[0]);
        }
        if (!skipChecks && this.hints == null) {
            this.hints = new Vector();
        }
        this.hints.add(hint);
    }

    public String getSuffix() {
        return this.suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public void setExtras(Vector vector) {
        this.extras = vector;
    }

    public Vector getExtras() {
        return this.extras;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getPrefix() {
        return this.prefix;
    }

    public String getComment() {
        return this.comment;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    /**
     * Clears the low byte and ORs in only the low byte of kind. Flags 0x10004 with setKind(2)
     * become 0x10002, and a kind of 0x102 stores just 0x02.
     */
    public void setKind(int kind) {
        this.flags = this.flags & ~0xff | kind & 0xff;
    }

    public void setAnnotation(String annotation) {
        this.annotation = annotation;
    }

    public String getAnnotation() {
        return this.annotation;
    }

    /**
     * Unlike setKind, bits is not masked, so higher bits in the argument land among the modifiers.
     * Flags 0x10004 with bits 0x20001 become 0x30001.
     */
    public void setTypeBits(int bits) {
        this.flags = this.flags & ~0xff | bits;
    }

    /**
     * True when any of bits 22 to 25 is set: flags 0x400004 are marked, and 0x10004 are not.
     */
    public boolean isMarked() {
        int marked = this.flags & 0x3c00000;
        if (!skipChecks) {
            marked = marked != 0 ? 1 : 0;
        }
        return (marked & 1) != 0;
    }

    /**
     * Both accessors return the same bits 16 to 27 with the kind byte removed.
     */
    public int getModifiers() {
        return this.flags & 0xfff0000;
    }

    public int getModifierFlags() {
        return this.flags & 0xfff0000;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Schema and table setters unquote their input, while the text, column and alias setters store
     * it as given.
     */
    public void setSchema(String schema) {
        this.schema = unquote(schema);
    }

    public void setTable(String table) {
        this.table = unquote(table);
    }

    public void setColumnName(String name) {
        this.columnName = name;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * Each token setter stores null when the token is null, and otherwise the token text, unquoted
     * for schema and table.
     */
    public void setText(Token token) {
        String text = !skipChecks && token == null ? null : token.getText();
        this.text = text;
    }

    public void setSchema(Token token) {
        String schema = !skipChecks && token == null ? null : unquote(token.getText());
        this.schema = schema;
    }

    public void setTable(Token token) {
        String table = !skipChecks && token == null ? null : unquote(token.getText());
        this.table = table;
    }

    public void setColumnName(Token token) {
        String columnName = !skipChecks && token == null ? null : token.getText();
        this.columnName = columnName;
    }

    public void setAlias(Token token) {
        String alias = !skipChecks && token == null ? null : token.getText();
        this.alias = alias;
    }

    /**
     * A null token leaves the position unchanged. A non-null one must be a CharOffsetToken.
     */
    public void setPosition(Token token) {
        if (token != null) {
            this.line = token.getLine();
            this.column = token.getColumn();
            this.length = token.getText().length();
            this.offset = ((CharOffsetToken) token).getOffset();
        }
    }

    /**
     * Copies line, column, length and offset from the other identifier; a null argument changes
     * nothing.
     */
    public void copyPosition(SqlIdentifier other) {
        SqlIdentifier target = other;
        if (!skipChecks) {
            if (other == null) {
                return;
            }
            this.line = other.line;
            this.column = other.column;
            this.length = other.length;
            target = this;
        }
        target.offset = other.offset;
    }

    /**
     * Offset is the start token's offset and length runs to the end of the end token. Start at 10
     * and end at 20 with text "abc" give offset 10 and length 13. Line and column come from the
     * start token.
     */
    public void setSpanFrom(Token start, Token end) {
        if (!skipChecks) {
            if (start == null || end == null) {
                return;
            }
            this.line = start.getLine();
            this.column = start.getColumn();
        }
        int startOffset = ((CharOffsetToken) start).getOffset();
        int endOffset = ((CharOffsetToken) end).getOffset() + end.getText().length();
        this.offset = startOffset;
        this.length = endOffset - startOffset;
    }

    /**
     * The arguments come in the order line, column, length, offset, not the field declaration
     * order.
     */
    public void setSpan(int line, int column, int length, int offset) {
        this.line = line;
        this.column = column;
        this.length = length;
        this.offset = offset;
    }

    /**
     * Shifts each name one slot: text "t" and schema "s" become alias "t", text "s" and schema
     * null.
     */
    public void promoteNames() {
        this.alias = this.text;
        this.text = this.schema;
        this.schema = null;
    }

    /**
     * Shifts only when a schema is present; otherwise schema is already null, and alias and text
     * stay as they are.
     */
    public void promoteNamesIfQualified() {
        if (!skipChecks && this.schema != null) {
            this.alias = this.text;
            this.text = this.schema;
        }
        this.schema = null;
    }

    /**
     * Builds its output from table, then column (only when table is set and column is non-empty),
     * then schema, then text, and ends with the alias only when hasName holds.
     */
    public String toQualifiedString() {
        StringBuffer sb = new StringBuffer();
        if (skipChecks) {
            if (this.columnName != null) {
                sb.append("").append(this.schema).append(STRINGS[1]);
            }
            return sb.append(this.text).toString();
        }
        if (this.columnName != null && this.columnName.length() > 0 && this.table != null) {
            sb.append(this.table).append("").append(this.columnName).append("");
        } else if (this.table != null) {
            sb.append(this.table).append("");
        }
        if (this.schema != null) {
            sb.append("").append(this.schema).append(STRINGS[1]);
        }

        sb.append(this.text);
        if (hasName()) {
            sb.append("").append(this.alias);
        }

        return sb.toString();
    }

    /**
     * Same layout as toQualifiedString, but the alias is appended whenever it is non-null,
     * whatever the kind.
     */
    public String toDisplayString() {
        StringBuffer sb = new StringBuffer();
        if (skipChecks) {
            return this.columnName;
        }
        if (this.columnName != null && this.columnName.length() > 0 && this.table != null) {
            sb.append(this.table).append("").append(this.columnName).append("");
        } else if (this.table != null) {
            sb.append(this.table).append("");
        }
        if (this.schema != null) {
            sb.append("").append(this.schema).append(STRINGS[1]);
        }

        sb.append(this.text);
        if (this.alias != null) {
            sb.append("").append(this.alias);
        }

        return sb.toString();
    }

    public int getColumnNumber() {
        return this.column;
    }

    public int getLineNumber() {
        return this.line;
    }

    /**
     * Kind difference decides first, then text compared case-insensitively with null sorting
     * first. Schema, table and column only decide when both sides are non-empty, so a missing
     * qualifier counts as equal. A non-SqlIdentifier argument throws ClassCastException.
     */
    public int compareTo(Object other) throws ClassCastException {
        SqlIdentifier oi = (SqlIdentifier) other;
        int n = getKind() - oi.getKind();
        if (!skipChecks && n == 0) {
            n = compareNames(this.text, oi.text);
        }
        if (!skipChecks && n == 0) {
            n = compareNonEmpty(this.schema, oi.schema);
        }
        if (!skipChecks && n == 0) {
            n = compareNonEmpty(this.table, oi.table);
        }
        if (!skipChecks && n == 0) {
            n = compareNonEmpty(this.columnName, oi.columnName);
        }

        return n;
    }

    /**
     * Equal exactly when compareTo returns 0, so a non-null argument of another type throws.
     * hashCode uses only kind and lowercased text, the first two fields compareTo checks.
     */
    public boolean equals(Object other) {
        if (other == null) {
            return false;
        }
        int result = compareTo(other);
        if (!skipChecks) {
            result = result == 0 ? 1 : 0;
        }
        return (result & 1) != 0;
    }

    public int hashCode() {
        return getKind() * 31 + (this.text != null ? this.text.toLowerCase().hashCode() : 0);
    }

    /**
     * Case-insensitive order in which null sorts before any string and two nulls are equal.
     */
    private static int compareNames(String s1, String s2) {
        if (skipChecks) {
            return s1 != null ? -1 : 0;
        }
        if (s1 != null && s2 != null) {
            return s1.compareToIgnoreCase(s2);
        }
        if (s1 != null) {
            return 1;
        }
        return s2 != null ? -1 : 0;
    }

    /**
     * Returns 0 whenever either side is null or empty, so only two present values can break a tie.
     */
    private static int compareNonEmpty(String s1, String s2) {
        if (skipChecks) {
            return s1.length();
        }
        if (s1 != null && s2 != null && s1.length() > 0 && s2.length() > 0) {
            return s1.compareToIgnoreCase(s2);
        }

        return 0;
    }

    /**
     * Masks its argument to the low byte, so a whole flags word can be passed, as describe does.
     * Kinds 11, 16 and any above 19 get STRINGS[10] followed by the number.
     */
    static String kindName(int kind) {
        switch (kind & 0xff) {
            case 0:
                return STRINGS[13];
            case 1:
                return STRINGS[20];
            case 2:
                return STRINGS[19];
            case 3:
                return STRINGS[6];
            case 4:
                return STRINGS[18];
            case 5:
                return STRINGS[16];
            case 6:
                return STRINGS[5];
            case 7:
                return STRINGS[2];
            case 8:
                return STRINGS[11];
            case 9:
                return STRINGS[14];
            case 10:
                return STRINGS[7];
            case 12:
                return STRINGS[15];
            case 13:
                return STRINGS[4];
            case 14:
                return STRINGS[3];
            case 15:
                return STRINGS[17];
            case 17:
                return STRINGS[12];
            case 18:
                return STRINGS[9];
            case 19:
                return STRINGS[8];
            default:
                return new StringBuffer().append(STRINGS[10]).append(kind & 0xff).append("").toString();
        }
    }

    /**
     * Returns the kind label, a space, then the format output for the same defaults.
     */
    public String describe(String defaultColumn, String defaultTable, String defaultSchema) {
        return new StringBuffer().append(kindName(this.flags)).append(" ").append(format(defaultColumn, defaultTable, defaultSchema)).toString();
    }

    // Parts equal to the given defaults are left out.
    public String format(String defaultColumn, String defaultTable, String defaultSchema) {
        if (skipChecks) {
            return this.columnName;
        }
        // res collects the schema part, and res2 collects the table followed by the column part.
        // The result is res2, then res, then text, and each part matching its default is left out
        // case-insensitively.
        String res = "";
        if (this.schema != null && this.schema.length() > 0 && compareNames(this.schema, defaultSchema) != 0) {
            res = new StringBuffer().append(this.schema).append("").toString();
        }
        String res2 = "";
        if (this.columnName != null && this.columnName.length() > 0 && compareNames(this.columnName, defaultColumn) != 0) {
            res2 = new StringBuffer().append("").append(this.columnName).toString();
        }
        if (this.table != null && this.table.length() > 0 && compareNames(this.table, defaultTable) != 0) {
            res2 = new StringBuffer().append(this.table).append(res2).toString();
        }
        if (res2.length() > 0) {
            res = new StringBuffer().append(res2).append("").append(res).toString();
        }
        return new StringBuffer().append(res).append(this.text).toString();
    }

    /**
     * True only for kinds 4 and 0.
     */
    public boolean isSimpleKind() {
        int k = getKind();
        if (skipChecks) {
            return (k & 1) != 0;
        }
        return k == 4 || k == 0;
    }

    /**
     * A non-empty name that begins and ends with one of the two checked delimiter pairs loses its
     * first and last characters. Null and empty names come back unchanged.
     */
    private static String unquote(String name) {
        if (!skipChecks && name != null) {
            if (name.length() != 0) {
                if (name.startsWith("") && name.endsWith("")) {
                    return name.substring(1, name.length() - 1);
                }
                if (name.startsWith("") && name.endsWith("")) {
                    name = name.substring(1, name.length() - 1);
                }
            }
        }

        return name;
    }

    /**
     * Only kind 2 is looked up. The text must be non-null, since it is lowercased before the
     * binary search of the sorted table.
     */
    public boolean isReservedWord() {
        if (!skipChecks && getKind() != 2) {
            return false;
        }
        String s = this.text.toLowerCase();
        int index = Arrays.binarySearch(RESERVED_WORDS, s);
        if (!skipChecks) {
            index = index >= 0 ? 1 : 0;
        }
        return (index & 1) != 0;
    }

    /**
     * Object.clone copies every field, so the copy shares the parent and the same attribute, hint
     * and extras Vectors. The copy constructor is only a fallback.
     */
    public SqlIdentifier copy() {
        try {
            return (SqlIdentifier) super.clone();
        } catch (CloneNotSupportedException ex) {
            return new SqlIdentifier(this);
        }
    }

    /**
     * An array of two or more characters is returned unchanged, and a single character is XORed
     * with 'D'.
     */
    private static char[] prepare(String str) {
        char[] chs = str.toCharArray();
        int length;
        do {
            length = chs.length;
            if (length >= 2) {
                return chs;
            }
        } while (length == 0);
        chs[0] ^= 'D';
        return chs;
    }

    /**
     * XORs each character in place with a key that cycles every five positions, then interns the
     * result so equal strings share one instance.
     */
    private static String decode(char[] ca) {
        int len = ca.length;
        int i = 0;
        do {
            char c;
            switch (i % 5) {
                case 0:
                    c = '}';
                    break;
                case 1:
                    c = 'F';
                    break;
                case 2:
                    c = 'd';
                    break;
                case 3:
                    c = 16;
                    break;
                default:
                    c = 'D';
            }
            ca[i] = (char) (ca[i] ^ c);
            i++;
        } while (i < len);
        return new String(ca).intern();
    }
}
