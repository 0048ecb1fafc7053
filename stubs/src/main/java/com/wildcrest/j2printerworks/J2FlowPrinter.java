package com.wildcrest.j2printerworks;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for J2PrinterWorks' J2FlowPrinter: components printed one below the other.
 */
public class J2FlowPrinter {

    final List<J2ComponentPrinter> flowables = new ArrayList<J2ComponentPrinter>();

    public void addFlowable(J2ComponentPrinter flowable) {
        flowables.add(flowable);
    }

    int height() {
        int height = 0;
        for (J2ComponentPrinter f : flowables) {
            height += Math.ceil(f.size().height * f.scale);
        }
        return height;
    }

    void print(Graphics2D g, int width) {
        Graphics2D g2 = (Graphics2D) g.create();
        for (J2ComponentPrinter f : flowables) {
            g2.translate(0, f.print(g2, width));
        }
        g2.dispose();
    }
}
