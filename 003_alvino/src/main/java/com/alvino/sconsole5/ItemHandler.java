/*
 * Callback receiving one IndexNode; each implementation decides what handling it means.
 */
package com.alvino.sconsole5;

public interface ItemHandler
{
   public void handle(IndexNode in);
}
