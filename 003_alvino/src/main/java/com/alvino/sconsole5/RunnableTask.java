/*
 * Wraps the static CacheNode.refreshAll call as a Runnable, so it can run on a thread.
 */
package com.alvino.sconsole5;

class RunnableTask
   implements Runnable
{
   private final CacheNode task;

   RunnableTask(CacheNode task)
   {
      this.task = task;
   }

   public void run()
   {
      CacheNode.refreshAll();
   }
}
