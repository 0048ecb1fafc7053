package com.alvino.debuger;

import com.alvino.ifxstudio.GUIDefaults;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * A utility class to load and cache icons for the Debugger Extension.
 */
public class IconCache
{
  	private static IconCache instance = new IconCache();
  	private static Map cache = new HashMap();

	/* this is a singleton */
	private IconCache() {}

	/**
	 * Loads an Icon for use by the Debugger Extension.
	 * The first time this method is called with a 
	 * particular String, it loads the requested file 
	 * and caches the resulting Icon.
	 * Following this, any request for this icon will get the cached
	 * icon back.
	 * @param fileName the name of the icon file. It is first looked up
	 * below the module root; if no such file exists, it is resolved against the 
	 * class path.
	 *
	 * @return an Icon representing the image in <code>fileName</code>, 
	 * or <code>null</code> if loading failed.
	 */
	public static Icon loadIcon(String fileName) {
		
		boolean saved = DebugController.disabled;
		
		try {
			Icon oIcon = (Icon) cache.get(fileName);
			
			if (!saved) {
				if (oIcon == null) {
					File iconFile = new File(DebuggerModule.getModuleRoot(), decode("")
							+ fileName);
					ImageIcon localIcon = null;
					
					if (iconFile.isFile()) {
						localIcon = new ImageIcon(iconFile.getAbsolutePath());
						if (!saved && GUIDefaults.getIconScaleFactor() > 1.0F &&
							!saved && iconFile.getAbsolutePath().endsWith(decode("")))
						{
							localIcon = (ImageIcon) GUIDefaults.getScaledIcon(localIcon, fileName);
						}
						
						if (!saved) {
							cache.put(fileName, localIcon);
							return localIcon;
						}
					}
					//fall back to searching jar
					localIcon = (ImageIcon) GUIDefaults.getScaledIcon(new ImageIcon(instance.getClass()
							.getClassLoader().getResource(fileName)), fileName);
							
					cache.put (fileName, localIcon);
					return localIcon;
				}
				else {
					return oIcon;
				}
			}
			return oIcon;
		}
		catch (Exception e) {
			e.printStackTrace();
			System.err.println(decode("")
					+ fileName + decode("") + e.getMessage());
		}
		
		return null;
	}

	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			// each character is XORed with a repeating five-value key
			int key;
			switch (i % 5) {
				case 0:
					key = 95;
					break;
				case 1:
					key = 4;
					break;
				case 2:
					key = 6;
					break;
				case 3:
					key = 96;
					break;
				default:
					key = 2;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars);
	}
}
