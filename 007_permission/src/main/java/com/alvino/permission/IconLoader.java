/*
 * Looks up icons by resource path, first through a class loader rooted in a folder derived from
 * the modules root and then through this class's own loader. Icons found in the module folder are
 * scaled and returned on each call. Icons from the fallback path are scaled once and kept in a
 * static map keyed by the path. Errors in the first step are swallowed, and errors in the second
 * are printed to standard error with null returned.
 */
package com.alvino.permission;

import com.alvino.common.Folders;
import com.alvino.ifxstudio.GUIDefaults;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class IconLoader {
  /**
   * Held only so the fallback lookup can reach this class's class loader through an instance.
   */
  private static IconLoader instance = new IconLoader();

  private static Map iconCache = new HashMap();
  
  public static boolean loaded;

  private IconLoader() {
  }

  public static Icon getIcon(String key) {
    try {
      File f = Folders.derive(Folders.MODULES_ROOT, decode(""));
      // A new loader is built on every call, so this first step is never cached, and any exception
      // here falls through to the cached lookup below.
      URLClassLoader l = new URLClassLoader(new URL[] { f.toURL() });
      URL loc = l.getResource(key); 
      if (loc != null) {
        return ((ImageIcon) GUIDefaults
            .getScaledIcon(new ImageIcon(loc), key));
      }
    } catch (Exception ignore) {}

    try {
      Icon cacheIcon = (Icon) iconCache.get(key);
      if (cacheIcon != null) { return cacheIcon; }
      Icon loadedIcon = (ImageIcon) GUIDefaults.getScaledIcon(new ImageIcon(
          instance.getClass().getClassLoader().getResource(key)), key);
      iconCache.put(key, loadedIcon);
      return loadedIcon;
    } catch (Exception e) {
      System.err.println(decode("") + key + decode("") + e.getMessage());
    }
    return null;
  }

// XOR-decodes an obfuscated string literal with a repeating five-value key.
private static String decode(String s) {
	char chars[] = s.toCharArray();
	if (chars.length == 0) return s; // an emptied literal stays empty
	int i = 0;
	do {
		int key;
		switch (i % 5) {
			case 0:
				key = 112;
				break;
			case 1:
				key = 74;
				break;
			case 2:
				key = 108;
				break;
			case 3:
				key = 52;
				break;
			default:
				key = 9;
				break;
		}
		chars[i] = (char) (chars[i] ^ key);
		i++;
	} while (i < chars.length);
	return String.valueOf(chars);
}
}
