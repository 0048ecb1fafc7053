/*
 * A node that exposes its AWT outline and the graph that owns it.
 */
package com.alvino.newgraph.core;

import java.awt.Shape;

/**
 * A node of a graph: the outline it covers and the graph that holds it.
 */
public interface GraphNode
{
  Shape getShape();

  Graph getOwner();
}
