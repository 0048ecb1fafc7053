/*
 * Holder grouping a monitor_prc ErrorEvent with channels and names, kept with a BuildFlags owner.
 */
package com.alvino.sconsole5;

class MonitorHolder
{
  com.alvino.monitor_prc.ErrorEvent monitor;
  com.alvino.monitor_prc.Channel[] channels;
  String[] names;
  private final BuildFlags owner;

  MonitorHolder(BuildFlags owner)
  {
    this.owner = owner;

  }
}
