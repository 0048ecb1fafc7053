/*
 * Groups a document, its menu item, an action code and an action, plus the shared skipCheck flag.
 */
package com.alvino.dataeditor;

import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.workspace.StudioDocument;

import javax.swing.JMenuItem;

class MenuDoc {

  StudioDocument doc;
  JMenuItem menu;
  int actionCode;
  StudioAction action;
  static boolean skipCheck = false;
}
