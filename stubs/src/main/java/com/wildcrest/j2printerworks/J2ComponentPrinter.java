package com.wildcrest.j2printerworks;

import java.awt.Dimension;
import java.awt.Graphics2D;

import javax.swing.JComponent;

/**
 * Stand-in for J2PrinterWorks' J2ComponentPrinter: one component of a flow, printed at its
 * size (its preferred size when it has none yet), scaled and aligned across the page; one wider
 * than the page starts at its left edge.
 */
public class J2ComponentPrinter {

    final JComponent component;
    double scale = 1.0;
    int alignment = 0;

    public J2ComponentPrinter(JComponent component) {
        this.component = component;
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    /** -1 left, 0 centre, 1 right. */
    public void setHorizontalAlignment(int alignment) {
        this.alignment = alignment;
    }

    Dimension size() {
        Dimension d = component.getSize();
        if (d.width == 0 || d.height == 0) {
            d = component.getPreferredSize();
            component.setSize(d);
            component.doLayout();
        }
        return d;
    }

    /** Prints the component at the top of the given width; returns the height it took. */
    int print(Graphics2D g, int width) {
        Dimension d = size();
        int w = (int) Math.ceil(d.width * scale);
        Graphics2D g2 = (Graphics2D) g.create();
        g2.translate(alignment < 0 ? 0 : Math.max(0, alignment > 0 ? width - w : (width - w) / 2), 0);
        g2.scale(scale, scale);
        component.print(g2);
        g2.dispose();
        return (int) Math.ceil(d.height * scale);
    }
}
