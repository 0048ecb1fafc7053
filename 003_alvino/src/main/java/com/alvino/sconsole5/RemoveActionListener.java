/*
 * Passes each action event to handleRemove on the ItemListPanel given at construction; the
 * listener adds no behaviour.
 */
package com.alvino.sconsole5;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RemoveActionListener implements ActionListener {

  private ItemListPanel owner;

  RemoveActionListener(ItemListPanel owner) {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent evt) {
    this.owner.handleRemove(evt);
  }
}
