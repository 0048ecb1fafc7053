/*
 * Looks up a named icon by passing the name straight to the studio's IconLoader.
 */
package com.alvino.monitor;

import com.alvino.ifxstudio.util.IconLoader;

import javax.swing.Icon;

/**
 * The monitor's icons, through the studio's icon loader.
 */
public class IconResources {

  public static Icon getIcon(String name) {
    return IconLoader.getIcon(name);
  }
}
