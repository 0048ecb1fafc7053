/*
 * Loads Swing icons by file name, first looking for the file on disk in two folders derived from
 * the modules root, then falling back to a classpath resource. Both paths pass the icon through
 * GUIDefaults.getScaledIcon before returning it. Only classpath loads are cached, in a static map
 * keyed by the name as given, so disk icons are read again on every call. Errors on the disk path
 * are swallowed. Errors on the classpath path are printed, and the method then returns null.
 */
package com.alvino.deploymentmanager;

import com.alvino.common.Folders;
import com.alvino.ifxstudio.GUIDefaults;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class IconLoader
{
  /**
   * The sole instance exists only to reach a class loader for getResource; the private constructor
   * keeps any others from being made.
   */
  private static IconLoader instance = new IconLoader ();
  /**
   * Shared by every call and filled only by the classpath branch below, so a name served from disk
   * never gets an entry.
   */
  private static Map iconCache = new HashMap ();
  private IconLoader ()
  {
  }
  public static Icon loadIcon (String file) {
    Icon icon;
    // Look in a folder below the modules root first
    try {
      File modDir = Folders.derive(Folders.MODULES_ROOT,xorDecode(""));
      File iconFile = new File(modDir,file);
      if(iconFile.isFile()) {
            // A disk hit returns before the cache is consulted, so a file placed in either folder
            // takes precedence over any cached or bundled icon of the same name.
            return (ImageIcon) GUIDefaults.getScaledIcon(new ImageIcon(iconFile.getAbsolutePath()),file);
      } else {
      	// Then look in a second folder below the modules root.
          modDir = Folders.derive(Folders.MODULES_ROOT,xorDecode(""));
          iconFile = new File(modDir,file);
          if(iconFile.isFile()) {
          	  return (ImageIcon) GUIDefaults.getScaledIcon(new ImageIcon(iconFile.getAbsolutePath()),file);
          }
      }
    } catch (Exception ignore) {
    	// Ignore any errors in this case, just proceed with the default loading mechanism.
    }
    // If not found, look in cache
    try {
      // Reached only when neither disk folder holds a regular file of that name.
      icon = (Icon)iconCache.get (file);
      if(icon!=null) {
    	  return icon;
      }
      // Load icon
      ImageIcon i = new ImageIcon (
          instance.getClass ().getClassLoader ().getResource (file));
      // The icon is cached after scaling, so later hits skip both loading and scaling.
      i = (ImageIcon) GUIDefaults.getScaledIcon(i, file);
      iconCache.put (file, i);
      return i;
    }
    catch (Exception ex) {
      ex.printStackTrace ();
      System.err.println(xorDecode("")+file+xorDecode("")+ex.getMessage());
    }
    return null;
  }

  /**
   * Each character is XORed with one of five constants chosen by its index mod 5, so applying the
   * method twice restores the input.
   */
  private static String xorDecode (String s) {
  char[] chars = s.toCharArray();
  int len = chars.length;
  for (int index = 0; index < len; ++index) {
    switch(index%5) {
      case 0: chars[index] = (char) (chars[index] ^ 24);
  break;
      case 1: chars[index] = (char) (chars[index] ^ 23);
  break;
      case 2: chars[index] = (char) (chars[index] ^ 58);
  break;
      case 3: chars[index] = (char) (chars[index] ^ 12);
  break;
      default: chars[index] = (char) (chars[index] ^ 39);
  }
  }
  return new String(chars);
  }

}
