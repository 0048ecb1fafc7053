package com.cyvevel.xml;

import java.io.IOException;
import java.io.StringWriter;
import java.util.HashMap;

class AxmlEscapes
{
  static AxmlEntity m_entities[];
  static AxmlEntity m_charToEntity[];
  static HashMap m_entityToChar;

       static {
           m_entities = (new AxmlEntity[] {
                   new AxmlEntity('<', decryptString("")), new AxmlEntity('>', decryptString("")), new AxmlEntity('&', decryptString("")), new AxmlEntity('"', "quot"), new AxmlEntity('\u0000', decryptString(""))
           });
           initialize();
  }

    static String charToEntity(char c)
    {
        return c >= '\200' ? null : m_charToEntity[c] != null ? m_charToEntity[c].entity : null;
  }

    static int entityToChar(String s)
    {
        AxmlEntity axmlentity = (AxmlEntity)m_entityToChar.get(s);
        return axmlentity == null ? -1 : axmlentity.ch & 65535;
  }

    static void initialize()
    {
        m_entityToChar = new HashMap();
        m_charToEntity = new AxmlEntity[128];
  AxmlEntity aaxmlentity[] = m_entities;
  int i = aaxmlentity.length;
  for(int j = 0; j < i; j++)
  {
   AxmlEntity axmlentity = aaxmlentity[j];
   m_charToEntity[axmlentity.ch] = axmlentity;
   m_entityToChar.put(axmlentity.entity, axmlentity);
  }

    }

    private static int parseEntityChar(char ac[], int i, int j)
    {
        int k = -1;
        if(ac[i] == '#')
        {
            try{
                k = Integer.parseInt(new String(ac, i + 1, j - 1));
                if (k < 0 || k > '\uFFFF')
                    k = -1;
   }
   catch(Exception exception)
   {
    k = -1;
            }
        }else
            k = entityToChar(new String(ac, i, j));
        return k;
        }

    static int unescapeBuffer(StringBuffer stringbuffer, int i, int l)
    {
        int k = 0;
        int i1 = -1;
        char ac[] = new char[1];
        for(int j1 = i; j1 < l; j1++)
        {
    stringbuffer.getChars(j1, j1 + 1, ac, 0);
    char c = ac[0];
            if(i1 != -1 || c != '&'){
                if(i1 == -1 || c != ';'){
                    // a '#' directly after '&' starts a numeric reference; other non-alphanumerics end the entity
                    if(!Character.isLetterOrDigit(c) && (j1 != i1 + 1 || c != '#'))
                        i1 = c == '&' ? j1 : -1;
                    continue;
                }
                int k1 = j1 - i1 - 1;
                if(k1 > 0)
   {
    char ac1[] = new char[k1];
                    stringbuffer.getChars(i1 + 1, j1, ac1, 0);
    int l1 = parseEntityChar(ac1, 0, k1);
                    if(l1 != -1){
                    stringbuffer.replace(i1, j1 + 1, String.valueOf((char)l1));
                    l -= k1 + 1;
                    j1 = i1;
                    k++;
                    }
                    i1 = -1;
    } else{
                    i1 = -1;
                }
    } else{
                i1 = j1;
            }
        }
        return k;
    }

    // chars that have an entity are written as references, as in an attribute value
    static String escape(String s) throws IOException
    {
        if(s == null)
            return null;
        StringWriter stringwriter = new StringWriter();
        new AxmlEscapeWriter(stringwriter).write(s);
        return stringwriter.toString();
    }

    // XORs each char with a key that repeats every five positions
    private static String decryptString(String s)
    {
        char c[] = s.toCharArray();
        for(int i = 0; i < c.length; i++)
            c[i] = (char)(c[i] ^ (i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 83 : 81 : 52 : 68 : 55));
        return new String(c);
    }

    private static class AxmlEntity
    {
        public char ch;
        public String entity;

  public AxmlEntity(char c, String s)
  {
   ch = c;
   entity = s;
  }
 }
}
