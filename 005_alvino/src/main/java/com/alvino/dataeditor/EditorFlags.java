/*
 * Both icon methods defer to the studio's IconLoader with the same name, so either can be used
 * interchangeably.
 */
package com.alvino.dataeditor;

import com.alvino.ifxstudio.util.IconLoader;

import javax.swing.Icon;

/** The data tools' control flag (always false) and their icons. */
public class EditorFlags {
    public static boolean flag;

    public static Icon getIcon(String name) {
        return IconLoader.getIcon(name);
    }

    public static Icon loadIcon(String name) {
        return IconLoader.getIcon(name);
    }
}
