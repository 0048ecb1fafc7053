/*
 * Keeps one shared map from resource name to Icon. A name asked for the first time is loaded from
 * the class path and scaled through GUIDefaults.getScaledIcon, and later calls return that same
 * Icon object.
 */
package com.alvino.ifxstudio.util;

import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import com.alvino.ifxstudio.GUIDefaults;

/**
 * The studio's icons, loaded from the class path and kept; an image that is not there gives
 * a blank 16x16 icon.
 */
public class IconLoader {

    private static final Map<String, Icon> icons = new HashMap<String, Icon>();

    private IconLoader() {
    }

    /**
     * Synchronized because every caller reads and writes the same static HashMap here.
     */
    public static synchronized Icon getIcon(String name) {
        Icon icon = icons.get(name);
        if (icon == null) {
            // A null or empty name skips the class-path lookup and gets the blank icon.
            URL url = name == null || name.length() == 0 ? null : IconLoader.class.getClassLoader().getResource(name);
            icon = url != null ? GUIDefaults.getScaledIcon(new ImageIcon(url), name)
                    : new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
            // The blank icon is cached as well, so a missing resource is looked up only once;
            // HashMap also accepts the null key.
            icons.put(name, icon);
        }
        return icon;
    }
}
