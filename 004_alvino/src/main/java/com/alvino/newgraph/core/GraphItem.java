/*
 * A drawn item that exposes only the AWT shape it covers.
 */
package com.alvino.newgraph.core;

import java.awt.Shape;

/**
 * An item drawn on a graph (a link or a label): the outline it covers.
 */
public interface GraphItem
{
  Shape getShape();
}
