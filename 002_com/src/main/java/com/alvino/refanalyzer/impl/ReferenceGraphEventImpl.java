/*
 * Carries one change notification for a reference graph: the graph, a numeric event type, and
 * either the affected object or the affected link. Each constructor sets only one of object and
 * link and leaves the other null. A receiver can tell which kind of element changed by which
 * getter returns a non-null value.
 */
package com.alvino.refanalyzer.impl;

import com.alvino.ifxstudio.api.reference.ReferenceGraph;
import com.alvino.ifxstudio.api.reference.ReferenceGraphEvent;
import com.alvino.ifxstudio.api.reference.ReferenceLink;
import com.alvino.ifxstudio.api.reference.ReferenceObject;

class ReferenceGraphEventImpl implements ReferenceGraphEvent
{
  int              type;
  ReferenceGraph   graph;
  ReferenceObject  object;
  ReferenceLink    link;
      
  /**
   * Object event: link stays null.
   */
  ReferenceGraphEventImpl(ReferenceGraph graph, int type, ReferenceObject obj)
  {
    this.graph = graph;
    this.type  = type;
    object     = obj;
  }
  
  /**
   * Link event: object stays null.
   */
  ReferenceGraphEventImpl(ReferenceGraph graph, int type, ReferenceLink link)
  {
    this.graph = graph;
    this.type  = type;
    this.link  = link;
  }
  
  public int getType()
  {
    return type;
  }

  public ReferenceGraph getGraph()
  {
    return graph;
  }

  public ReferenceObject getObject()
  {
    return object;
  }

  public ReferenceLink getLink()
  {
    return link;
  }

}
