package com.alvino.ifxstudio.miniparse;

public final class SPLMiniLexer
{

    protected final static int NORMAL = 1;
    protected final static int C_COMMENT = 2;
    protected final static int ADA_COMMENT = 3;
    protected final static int SINGLE_QUOTE = 4;
    protected final static int DOUBLE_QUOTE = 5;
    protected final static int CURL_COMMENT = 6;

    private static class Keyword
    {

        Keyword(int code, String word)
        {
            this.code = code;
            this.word = word;
        }

        int code;
        String word;
    }

    private static Keyword[] KEYWORDS =
    {
        new Keyword(268, xorChars("")),
        new Keyword(256, xorChars("")),
        new Keyword(262, xorChars("")),
        new Keyword(259, xorChars("")),
        new Keyword(263, xorChars("")),
        new Keyword(260, xorChars("")),
        new Keyword(261, xorChars("")),
        new Keyword(264, xorChars("")),
        new Keyword(258, xorChars("")),
        new Keyword(265, xorChars("")),
        new Keyword(257,      xorChars("")),
        new Keyword(272,    xorChars("")),
        new Keyword(269,xorChars("")),
        new Keyword(266,  xorChars("")),
        new Keyword(267,    xorChars("")),
        new Keyword(271, xorChars("")),
        new Keyword(273,  xorChars("")),
        new Keyword(274,xorChars("")),
        new Keyword(275,xorChars("")),
        new Keyword(276,xorChars("")),
        new Keyword(277,  xorChars("")),
    };

    private char[] text;
    private int length;
    private int tokenStart;
    private int position;
    private int tokenLength;
    private String tokenText;
    private int state;
    private StringBuffer tokenBuffer = new StringBuffer();

    public SPLMiniLexer()
    {
        tokenStart = 0;
        position = 0;
        tokenLength = 0;
        tokenText = "";
        state = NORMAL;
    }

    public int yyoffset()
    {
        return tokenStart;
    }

    public int yyposition()
    {
        return position;
    }

    public char charAt(int pos)
    {
        return text[pos];
    }

    public String getRange(int start, int length)
    {
        return String.valueOf(text, start, length);
    }

    public void setSourceText(String text)
    {
        tokenText = "";
        state = NORMAL;
        tokenStart = 0;
        tokenLength = 0;
        position = 0;
        length = text.length();
        this.text = new char[length + 1];
        text.getChars(0, length, this.text, 0);
        this.text[length] = 0;
    }

    private Keyword lookup(String v)
    {
        int c = KEYWORDS.length;
        for (int i = 0; i < c; ++i)
            if (v.compareToIgnoreCase(KEYWORDS[i].word) == 0) return KEYWORDS[i];
        return null;
    }

    public String yytext()
    {
        return tokenText;
    }

    // Returns 0 at end of input, 1024 for a quoted literal, 1025 for a number,
    // 1026 for an identifier, a keyword code, or the character itself.
    public int getNextToken()
    {
        char c1;
        char c2;
        int count = 0;
        char quoteChar = 0;
        this.tokenBuffer.setLength(0);
        for (int p = this.position; p < length; ++p)
        {
            c1 = this.text[p];
            c2 = this.text[p + 1];
            switch (this.state)
            {
                case SINGLE_QUOTE:
                case DOUBLE_QUOTE:
                    this.tokenBuffer.append(c1);
                    if (c1 == quoteChar)
                    {
                        if (c2 == quoteChar) ++p;
                        else
                        {
                            this.state = NORMAL;
                            this.position = p + 1;
                            this.tokenLength = this.position - this.tokenStart;
                            this.tokenText = this.tokenBuffer.toString();
                            return 1024;
                        }
                    }
                    break;
                case C_COMMENT:
                    if (c1 == '*' && c2 == '/')
                    {
                        ++p;
                        this.state = NORMAL;
                    }
                    break;
                case ADA_COMMENT:
                    if (c1 == '\n')
                    {
                        this.state = NORMAL;
                    }
                    break;
                case CURL_COMMENT:
                    if (c1 == '}')
                    {
                        this.state = NORMAL;
                    }
                    break;
                case NORMAL:
                    this.tokenStart = p;
                    if (c1 == '/' && c2 == '*')
                    {
                        ++p;
                        this.state = C_COMMENT;
                    }
                    else if (c1 == '-' && c2 == '-')
                    {
                        ++p;
                        this.state = ADA_COMMENT;
                    }
                    else if (c1 == '\'')
                    {
                        this.state = SINGLE_QUOTE;
                        this.tokenBuffer.append(quoteChar = c1);
                    }
                    else if (c1 == '\"')
                    {
                        this.state = DOUBLE_QUOTE;
                        this.tokenBuffer.append(quoteChar = c1);
                    }
                    else if (c1 == '{')
                    {
                        this.state = CURL_COMMENT;
                    }
                    else if (Character.isJavaIdentifierStart(c1))
                    {
                        while (p < length && Character.isJavaIdentifierPart(this.text[p]))
                        {
                            this.tokenBuffer.append(text[p]);
                            ++p;
                        }
                        this.tokenLength = p - this.tokenStart;
                        this.tokenText = this.tokenBuffer.toString();
                        Keyword k = this.lookup(this.tokenText);
                        this.position = p;
                        return k == null ? 1026 : k.code;
                    }
                    else if (Character.isDigit(c1))
                    {
                        while (p < length && Character.isDigit(this.text[p]))
                        {
                            this.tokenBuffer.append(text[p]);
                            ++p;
                        }
                        this.tokenLength = p - this.tokenStart;
                        this.tokenText = this.tokenBuffer.toString();
                        this.position = p;
                        return 1025;
                    }
                    else
                    {
                        this.tokenLength = 1;
                        this.tokenText = String.valueOf(c1);
                        if (c1 == ' ' || c1 == '\t' || c1 == '\r' || c1 == '\n' ||  c1 == '\f')
                        {
                            break;
                        }
                        this.position = p + 1;
                        return c1;
                    }
                    break;
            }
        }
        this.position = length;
        return 0;
    }

 
    private static String xorChars(String asIn)
    {
        char[] chars = asIn.toCharArray();
        int c = chars.length;
        for (int i = 0; i < c; ++i)
        {
            int m = 0;
            switch (i % 5)
            {
                case 0:
                    m = 0x0D;
                    break;
                case 3:
                    m = 0x20;
                    break;
                case 2:
                    m = 0x21;
                    break;
                case 4:
                    m = 0x69;
                    break;
                case 1:
                    m = 0x49;
                    break;
            }
            chars[i] = (char) (chars[i] ^ m);
        }
        return new String(chars);
    }
    
}
