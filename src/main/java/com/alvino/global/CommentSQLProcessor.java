package com.alvino.global;

import java.io.File;
import java.util.StringTokenizer;

/**
 * Settings given in the comment of a LOAD or UNLOAD statement, as name=value words:
 * encoding, errors (error threshold), from and to (record range), log (file), header (first
 * row holds the column names) and remap (per file field, the table columns it goes to,
 * 0-based: fields separated by '/', columns by ',').
 */
public class CommentSQLProcessor {
    private String encoding;
    private int errorThreshold;
    private long rangeFrom;
    private long rangeTo;
    private File log;
    private int[][] remap;
    private boolean firstRowHeader;

    public static CommentSQLProcessor createCommentSQLProcess(String comment)
            throws IllegalArgumentException, InvalidCommentDirectiveException {
        CommentSQLProcessor p = new CommentSQLProcessor();
        StringTokenizer st = new StringTokenizer(comment, " \t\r\n{}");
        while (st.hasMoreTokens()) {
            String word = st.nextToken();
            if (word.startsWith("--") || word.equals("/*") || word.equals("*/")) {
                continue;
            }
            int eq = word.indexOf('=');
            // Names match case-insensitively. A word without = has an empty value, so errors, from
            // and to then fail with NumberFormatException, while header ignores its value.
            String name = (eq < 0 ? word : word.substring(0, eq)).toLowerCase();
            String value = eq < 0 ? "" : word.substring(eq + 1);
            if (name.equals("encoding")) {
                p.encoding = value;
            } else if (name.equals("errors")) {
                p.errorThreshold = Integer.parseInt(value);
            } else if (name.equals("from")) {
                p.rangeFrom = Long.parseLong(value);
            } else if (name.equals("to")) {
                p.rangeTo = Long.parseLong(value);
            } else if (name.equals("log")) {
                p.log = new File(value);
            } else if (name.equals("header")) {
                p.firstRowHeader = true;
            } else if (name.equals("remap")) {
                // The -1 limit keeps trailing empty fields, so remap=0,1//2/ gives four entries:
                // {0,1}, {}, {2}, {}; an empty field maps to no column.
                String[] fields = value.split("/", -1);
                p.remap = new int[fields.length][];
                for (int i = 0; i < fields.length; i++) {
                    String[] cols = fields[i].length() == 0 ? new String[0] : fields[i].split(",");
                    p.remap[i] = new int[cols.length];
                    for (int j = 0; j < cols.length; j++) {
                        // Column numbers are trimmed but not range-checked; a non-number throws
                        // NumberFormatException and ends the parse.
                        p.remap[i][j] = Integer.parseInt(cols[j].trim());
                    }
                }
            } else {
                throw new InvalidCommentDirectiveException(word);
            }
        }
        return p;
    }

    public String getEncoding() {
        return encoding;
    }

    public int getErrorThreshold() {
        return errorThreshold;
    }

    public long getRangeFrom() {
        return rangeFrom;
    }

    public long getRangeTo() {
        return rangeTo;
    }

    public File getLog() {
        return log;
    }

    public int[][] getRemap() {
        return remap;
    }

    public boolean isFirstRowHeader() {
        return firstRowHeader;
    }
}
