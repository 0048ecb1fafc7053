/*
 * Defines integer codes naming token kinds, such as strings, free text, comments, tag starts and
 * ends, words and meta, plus an error code.
 */
package com.cyvevel.xml;

interface AxmlToken {

    public static final int T_STRING = 302;
    public static final int T_FREE_TEXT = 304;
    public static final int T_COMMENT = 305;
    public static final int T_TAG_START = 306;
    public static final int T_TAG_END = 307;
    public static final int T_SELF_CLOSE = 308;
    public static final int T_CLOSURE = 309;
    public static final int T_WORD = 310;
    public static final int T_META = 311;

    public static final int T_LTGT = 350;

    public static final int T_ERROR = 399;

}
