/*
 * Looks icons up by name through the studio's own IconLoader, which shares this simple name.
 */
package com.alvino.dataeditor;

import javax.swing.Icon;

/** The data tools' icons, from the studio's icon loader. */
public class IconLoader {
    public static Icon getIcon(String name) {
        return com.alvino.ifxstudio.util.IconLoader.getIcon(name);
    }
}
