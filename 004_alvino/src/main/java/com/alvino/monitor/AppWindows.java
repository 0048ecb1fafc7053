/*
 * Gives the studio's current frame as the parent window for dialogs, fetched again on every call.
 */
package com.alvino.monitor;

import com.alvino.ifxstudio.api.workspace.StudioApplication;

import javax.swing.JFrame;

/**
 * The windows the monitor dialogs open over: the studio's main window.
 */
public class AppWindows {

  public static JFrame getMainFrame() {
    return StudioApplication.getCurrentFrame();
  }
}
