/*
 * Runnable wrapper with no state that delegates to MonitorApp.runTask.
 */
package com.alvino.monitor;

class StaticWorkRunnable implements Runnable
{
  public void run()
  {
    MonitorApp.runTask();
  }
}
