/*
 * Bundles several links between the same source and target into one link whose syntax context and
 * column name come from its first child. It reuses ReferenceLinkNode's XML reading and adds a
 * nested list of child link elements. Each child element is read as a plain node and then given
 * the group's own endpoints.
 */
package com.alvino.refanalyzer.impl;

import com.alvino.ifxstudio.api.reference.ReferenceContext;
import com.alvino.ifxstudio.api.reference.ReferenceLink;
import com.alvino.ifxstudio.api.reference.ReferenceObject;
import com.cyvevel.xml.AxmlNode;
import com.cyvevel.xml.Exemelable;

import java.util.HashMap;
import java.util.Vector;

class ReferenceLinkGroup 
  extends ReferenceLinkNode implements ReferenceLink, Exemelable
{
    
    private ReferenceLink[] children;
    /**
     * children must hold at least one ReferenceLinkNode, because the context and column name are
     * copied from element 0. The group's link type is fixed at 100.
     */
    ReferenceLinkGroup(ReferenceObject source, ReferenceObject target, Vector children) 
    {
        super(source, target, 100);
        this.children = (ReferenceLink[]) children.toArray(new ReferenceLink[children.size()]);
        this.syntaxContext = firstChild().syntaxContext;
        this.columnName = firstChild().columnName;
    }
    
  /**
   * Leaves children null until readXml fills it.
   */
  ReferenceLinkGroup()
  {
    
  }
    private ReferenceLinkNode firstChild() 
    {
        return (ReferenceLinkNode) children[0];
    }

    public ReferenceContext getSyntaxContext() 
    {
        return firstChild().getSyntaxContext();
    }
    
    public String getColumnName()
    {
        return firstChild().getColumnName();
    }

    /**
     * A group always reports itself as not broken, whatever state its children are in.
     */
    public boolean isBroken() 
    {
        return false;
    }

    public ReferenceLink[] getChildren() 
    {
        return children;
    }
    
    public void readXml(AxmlNode e, HashMap cloneIdMap, Vector objects)
    {
      // The base class reads the name, type, column, context and properties, and resolves the
      // endpoints when cloneIdMap is given.
      super.readXml(e, cloneIdMap, objects);
      AxmlNode n = e.getChildByTag(decrypt(""));
      // Without a children element, the children array keeps its previous value; for a group built
      // by the no-argument constructor that value is null.
      if (n == null)
      {
        return;
      }
      Vector links = new Vector();
      n = n.getChildByTag(decrypt(""));
      while (n != null)
      {
        ReferenceLinkNode c = new ReferenceLinkNode();
        // Children are read with a null id map, so they get no endpoints from XML; the next two
        // lines give them the group's source and target instead.
        c.readXml(n, null,objects);
        c.source = this.source;
        c.target = this.target;
        links.add(c);
        // Walks the sibling elements that follow the first child until next returns null.
        n = (AxmlNode)n.next();
      }
      children = (ReferenceLink[])links.toArray(new ReferenceLink[links.size()]);
    }

    // Decodes an obfuscated string constant
    private static String decrypt(String s)
    {
      char[] chars = s.toCharArray();
      if (chars.length == 0) return s;
      int i = 0;
      do
      {
        int key;
        switch (i % 5)
        {
          case 0:
            key = 44;
            break;
          case 1:
            key = 121;
            break;
          case 2:
            key = 51;
            break;
          case 3:
            key = 6;
            break;
          default:
            key = 80;
            break;
        }
        chars[i] = (char)(chars[i] ^ key);
        i++;
      }
      while (i < chars.length);
      return new String(chars);
    }
  
    
}
