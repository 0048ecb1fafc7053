/*
 * Runnable that selects characters 0 up to numChars of a text field, then requests focus for it.
 */
package com.alvino.monitor;

import javax.swing.JTextField;

class SelectAllFieldRunnable implements Runnable {

  final private FieldDialog dialog;

  final private JTextField field;
  final private int numChars;

  SelectAllFieldRunnable(FieldDialog dialog, JTextField field, int numChars) {
    this.dialog   = dialog;
    this.field    = field;
    this.numChars = numChars;
  }


  @Override
  public void run() {
    field.setSelectionStart(0);
    // For example, numChars 3 selects the first three characters.
    field.setSelectionEnd(numChars);
    field.requestFocus();
  }
}
