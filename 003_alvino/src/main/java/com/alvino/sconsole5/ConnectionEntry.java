/*
 * Plain holder that pairs a text label with a monitor endpoint and a monitor channel; a
 * MenuHandler creates it with an empty label.
 */
package com.alvino.sconsole5;

import com.alvino.monitor_prc.ErrorEvent;

class ConnectionEntry {

  String label;
  ErrorEvent monitorEndpoint;
  com.alvino.monitor_prc.MonitorChannel monitorChannel;

  private final MenuHandler owner;

  ConnectionEntry(MenuHandler owner) {
    this.owner = owner;
    this.label = new String();
  }
}
