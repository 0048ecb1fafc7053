/*
 * Reports focus-lost events to the owning SettingsPanel's onFocusLost; focus-gained events fall to
 * FocusAdapter's empty default.
 */
package com.alvino.sconsole5;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class FocusLostAdapter
  extends FocusAdapter
{
  private final SettingsPanel owner;

  FocusLostAdapter(SettingsPanel owner)
  {
    this.owner = owner;
  }

  public void focusLost(FocusEvent e)
  {
    owner.onFocusLost(e);
  }
}
