/*
 * Gives shared sizing values taken from the current look and feel. The field height is measured
 * once from a fresh text field and then cached, while the scale factors are read from the Label
 * font on every call. Icons use the same factor as fonts.
 */
package com.alvino.ifxstudio;

import java.awt.Image;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTextField;

/**
 * Sizes and looks shared by the studio's windows: the height of a text field, the scale
 * factors of fonts and icons, and whether a dark look is in use.
 */
public class GUIDefaults {

    public static boolean isDarkMode;

    private static int fieldHeight;

    private GUIDefaults() {
    }

    public static int getFieldHeight() {
        if (fieldHeight == 0) {
            fieldHeight = new JTextField().getPreferredSize().height;
        }
        return fieldHeight;
    }

    /** The default font's size against 12 points. */
    public static float getFontScaleFactor() {
        java.awt.Font font = javax.swing.UIManager.getFont("Label.font");
        // The factor never drops below 1: a 14-point label font gives 14/12, about 1.17, and a
        // 10-point one gives 1.
        return font == null ? 1.0F : Math.max(1.0F, font.getSize() / 12.0F);
    }

    public static boolean isWindowsLargeFont() {
        return false;
    }

    public static float getIconScaleFactor() {
        return getFontScaleFactor();
    }

    /** The icon scaled by the icon scale factor (the same icon at factor 1). */
    public static Icon getScaledIcon(ImageIcon icon, String name) {
        float factor = getIconScaleFactor();
        // An icon whose width is not positive, such as an image not yet loaded, is returned
        // unscaled, as is every icon at factor 1.
        if (factor <= 1.0F || icon.getIconWidth() <= 0) {
            return icon;
        }
        return new ImageIcon(icon.getImage().getScaledInstance(Math.round(icon.getIconWidth() * factor),
                Math.round(icon.getIconHeight() * factor), Image.SCALE_SMOOTH));
    }
}
