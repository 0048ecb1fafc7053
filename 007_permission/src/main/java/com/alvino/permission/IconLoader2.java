/*
 * Has static helpers only, and the private constructor prevents instances. load and loadIcon both
 * delegate to the studio's IconLoader.getIcon with the same name.
 */
package com.alvino.permission;

import com.alvino.ifxstudio.util.IconLoader;

import javax.swing.Icon;

/** The module's icons, from the class path (the studio's loader gives a blank one for a missing image). */
public class IconLoader2 {

	public static boolean countingEnabled;

	private IconLoader2() {
	}

	public static Icon load(String name) {
		return loadIcon(name);
	}

	public static Icon loadIcon(String name) {
		return IconLoader.getIcon(name);
	}
}
