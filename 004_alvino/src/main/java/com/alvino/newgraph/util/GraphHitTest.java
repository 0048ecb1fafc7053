/*
 * Helpers for drawing and picking on a graph: drawing a polyline, detaching nodes from their
 * owners, and a hit test that checks items before nodes. The hit test keeps its last result in a
 * static field shared by all callers, so repeated clicks on overlapping shapes step between them.
 */
package com.alvino.newgraph.util;

import com.alvino.newgraph.core.GraphItem;
import com.alvino.newgraph.core.GraphNode;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Shape;
import java.util.ArrayList;
import java.util.List;

public class GraphHitTest
{
  private static Object lastHitObject = null;
  
  public static int skipCount = 0;

  public static void drawPolyline(List points, Graphics g)
  {
    // Each segment joins a point to the one before it, so a list with fewer than two points draws
    // nothing.
    for (int i = 1; i < points.size(); i++)
    {
      Point p1 = (Point)points.get(i);
      Point p0 = (Point)points.get(i - 1);
      g.drawLine(p0.x, p0.y, p1.x, p1.y);
    }
  }
  
  public static void detachNodes(List nodes)
  {
    for (int i = 0; i < nodes.size(); i++)
    {
      GraphNode node = (GraphNode)nodes.get(i);
      node.getOwner().detach(node);
    }
  }
  
  public static Object findObjectAt(int x, int y, List items, List nodes)
  {
    Object best = null;
    List all = new ArrayList();
    all.addAll(items);
    all.addAll(nodes);
    for (int i = 0; i < all.size(); i++)
    {
      Object o = all.get(i);
      Shape s = shapeOf(o);
      if (s.contains(x, y))
      {
        // A hit equal to the previous result is passed over unless nothing else is hit. With
        // overlapping A and B, calls return A, then B, then A.
        best = lastHitObject;
        if (best != o)
        {
          best = o;
          lastHitObject = o;
          break;
        }
      }
    }
    return best;
  }
  
  public static Shape shapeOf(Object object)
  {
    if (object instanceof GraphItem) {
      return ((GraphItem)object).getShape();
    }
    if (object instanceof GraphNode) {
      return ((GraphNode)object).getShape();
    }
    return null;
  }
}
