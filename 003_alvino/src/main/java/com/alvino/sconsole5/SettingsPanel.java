/*
 * One-method callback that receives AWT focus-lost events for the implementing panel.
 */
package com.alvino.sconsole5;

import java.awt.event.FocusEvent;

/** Owner of FocusLostAdapter. */
interface SettingsPanel {

    void onFocusLost(FocusEvent e);
}
