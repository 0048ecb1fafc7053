/*
 * A graph contract whose only operation removes a given node.
 */
package com.alvino.newgraph.core;

/**
 * A graph that holds nodes.
 */
public interface Graph
{
  void detach(GraphNode node);
}
