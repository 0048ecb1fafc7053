/*
 * Implements one reference link between a source and a target object, with a type, an optional
 * name and column, a syntax context, a broken flag and a lazily created property map. Links are
 * ordered by source and target first; the name and the context act as tie-breakers only when they
 * are present. writeXml and readXml convert a link to and from an XML element. Endpoints are
 * stored in XML only as ids, which readXml resolves through a clone id map when one is given.
 * getChildren returns null here, so writeXml writes a child list only for subclasses that override
 * it.
 */
package com.alvino.refanalyzer.impl;

import com.alvino.ifxstudio.api.reference.ReferenceContext;
import com.alvino.ifxstudio.api.reference.ReferenceLink;
import com.alvino.ifxstudio.api.reference.ReferenceObject;
import com.cyvevel.xml.AxmlNode;
import com.cyvevel.xml.Exemelable;

import java.util.HashMap;
import java.util.Vector;

class ReferenceLinkNode implements ReferenceLink,Cloneable, Exemelable
{
  public static final String EMPTY = "";
  ReferenceObject source;
  ReferenceObject target;
  int linkType;
  String linkName;
  SyntaxContext syntaxContext;
  String columnName;
  boolean broken;
  /**
   * Created on the first setProperty call, so it may be null until then; readXml always replaces
   * it.
   */
  private HashMap properties;
  
  ReferenceLinkNode(ReferenceObject source,ReferenceObject target,int linkType)
  {
    this.source   = source;
    this.target   = target;
    this.linkType = linkType;
  }
  
  ReferenceLinkNode()
  {
    
  }
  
  public ReferenceObject getSource()
  {
    return this.source;
  }
  
  public ReferenceObject getTarget()
  {
    return this.target;
  }

  public ReferenceContext getSyntaxContext()
  {
    return syntaxContext; 
  }
  
  /**
   * Object.clone makes a shallow copy, so the endpoints, context and property map are shared with
   * the original. Because the class implements Cloneable, the null branch is not reached for this
   * class.
   */
  ReferenceLinkNode copy()
  {
    try
    {
      return (ReferenceLinkNode)clone();
    }
    catch (CloneNotSupportedException e)
    {
      return null;
    }
  }

  public boolean isBroken()
  {
    return broken;
  }
  
  public String getColumnName()
  {
    return columnName;
  } 
    

  public int getLinkType()
  {
    return linkType;
  }

  void setLinkType(int lt)
  {
    linkType = lt;
  }
  
  /**
   * Never returns null: an unset name reads as the empty string.
   */
  public String getLinkName()
  {
    return linkName != null ? linkName : EMPTY;
  }
  
  void setLinkName(String name)
  {
    linkName = name;
  }

  /**
   * A plain link has no children; writeXml treats null as "no child list".
   */
  public ReferenceLink[] getChildren()
  {
    return null;
  }
  
  /**
   * Synchronized together with getProperty, so the map is created only once under concurrent
   * calls.
   */
  public synchronized void setProperty(Object key, Object value)
  {
    if (properties == null)
      properties = new HashMap();
    properties.put(key,value);
  }

  public synchronized Object getProperty(Object key)
  {
    return properties != null ? properties.get(key) : null;
  }
  
  /**
   * Two links match when compareLink finds no difference, including the name and context
   * tie-breakers.
   */
  public boolean matches(ReferenceLink l)
  {
    return this.compareLink(l) == 0;
  }

  /**
   * Compares only source, then target, and ignores the name and syntax context.
   */
  public int compareEndpoints(ReferenceLink rhs)
  {
    int r;
    if ((r = this.source.compare(rhs.getSource())) != 0)
    {
      return r;
    }
    if ((r = this.target.compare(rhs.getTarget())) != 0)
    {
      return r;
    }
    return 0;
  }  
    
  /**
   * The name is compared case-insensitively, and only when this link's name is non-empty. For
   * example, "Col" against "col" ties, and an empty name against "x" also ties. The context is
   * compared only when both links have one.
   */
  public int compareLink(ReferenceLink rhs)
  {
    int r;
    if ((r = this.source.compare(rhs.getSource())) != 0)
    {
      return r;
    }
    if ((r = this.target.compare(rhs.getTarget())) != 0)
    {
      return r;
    }
    String s = this.getLinkName();
    if (s == null)
      s = EMPTY;
    String o = rhs.getLinkName();
    if (o == null)
      o = EMPTY;
    // The length check makes an empty name on this side match any name on the other side.
    if (s.length() > 0 && (r = s.compareToIgnoreCase(o)) != 0)
    {
      return r;
    }
    ReferenceContext rc;
    // If either side lacks a context, the context is skipped and the links count as equal on it.
    if (this.syntaxContext != null && (rc = rhs.getSyntaxContext()) != null)
    {
      if ((r = this.syntaxContext.compareTo(rc)) != 0)
        return r;
    }
    return 0;
  }

//--- Exemelable Implementation -------------------------------------------------------------------
  public AxmlNode createXML(AxmlNode parent)
  {
    // Writes without a clone id map.
    return writeXml(parent, null);
  }
  
  /**
   * Returns the new element so that callers can set flags on it, as the child loop below does.
   */
  public AxmlNode writeXml(AxmlNode parent, HashMap cloneIdMap)
  {
    AxmlNode node = parent.addNode(decrypt(""));
    // Attributes are written only for a non-empty name, a non-zero type and a non-empty column, so
    // default values leave no trace in the XML.
    if (linkName != null && linkName.length() > 0)
      node.setAttribute(decrypt(""),linkName);
    if (linkType != 0)
      node.setAttribute(decrypt(""),this.linkType);
    if (columnName != null && columnName.length() > 0)
    {
      node.setAttribute(decrypt(""), this.columnName);
    }
    // syntaxContext must be set before writing; a link built by the three-argument constructor has
    // none until one is assigned.
    syntaxContext.writeXml(node, cloneIdMap);
    
    // Calls getChildren through dispatch, so a group writes its nested links while a plain node
    // skips this block.
    ReferenceLink[] children = this.getChildren();
    if (children != null && children.length > 0) {
        AxmlNode childNode = node.addNode(decrypt(""));
        for (int i = 0, n = children.length; i < n; ++i) {
            ReferenceLink child = children[i];
            // Link nodes are written recursively and printed compactly; other children are written
            // only if they are Exemelable, and anything else is dropped.
            if (child instanceof ReferenceLinkNode)
            {
                ((ReferenceLinkNode)child).writeXml(childNode, cloneIdMap).setFlag(AxmlNode.OPT_COMPACT_PRINT,true);
            }
            else if (child instanceof Exemelable)
            {
                ((Exemelable)child).createXML(childNode);
            }
        }
    }
    if (properties != null)
    {
      XmlUtil.writeProperties(properties,node.addNode(decrypt("")));
    }
    return node;
  }
  
  public void loadXML(AxmlNode e)
  {
    // Reads with no id map and no object list, so the source and target already set on this link
    // are left unchanged.
    readXml(e, null, null);
  }

  
  public void readXml(AxmlNode e, HashMap cloneIdMap, Vector objects)
  {
    if (e.hasAttribute(decrypt("")))
      linkName = e.getAttribute(decrypt(""));
    linkType = e.getAttributeInt(decrypt(""));
    if (e.hasAttribute(decrypt("")))
    {
      columnName = e.getAttribute(decrypt(""));
    }
    // A new context replaces any existing one on each read.
    syntaxContext = new SyntaxContext();
    syntaxContext.readXml(e.getChildByTag(decrypt("")), objects);
    // Properties are reset to an empty map even when the element has no properties child.
    properties = new HashMap();
    if (e.getChildByTag(decrypt("")) != null)
      XmlUtil.readProperties(e,decrypt(""),properties);
    if (cloneIdMap != null)
    {
      int sourceId = e.getAttributeInt(decrypt(""));
      int targetId = e.getAttributeInt(decrypt(""));
      // The ids are looked up as Integer keys; an id that is missing from the map gives a null
      // endpoint, because HashMap.get returns null for absent keys.
      source = (ReferenceObject)cloneIdMap.get(new Integer(sourceId));
      target = (ReferenceObject)cloneIdMap.get(new Integer(targetId));
    }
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
          key = 82;
          break;
        case 1:
          key = 81;
          break;
        case 2:
          key = 123;
          break;
        case 3:
          key = 94;
          break;
        default:
          key = 116;
          break;
      }
      chars[i] = (char)(chars[i] ^ key);
      i++;
    }
    while (i < chars.length);
    return new String(chars);
  }
}
