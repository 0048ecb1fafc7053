/*
 * Reports only focus-loss events to the owning FieldPanel through handleFocusLost; focus gains
 * fall through to FocusAdapter's empty default.
 */
package com.alvino.sconsole5;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class FocusLossListener extends FocusAdapter {

  private final FieldPanel owner;

  FocusLossListener(FieldPanel owner) {
    this.owner = owner;
  }

  @Override
  public void focusLost(FocusEvent evt) {
    owner.handleFocusLost(evt);
  }
}
