package com.wildcrest.j2printerworks;

import javax.swing.JTree;

/**
 * Stand-in for J2PrinterWorks' J2TreePrinter: a tree printed whole, as far as it is expanded.
 */
public class J2TreePrinter extends J2ComponentPrinter {

    public J2TreePrinter(JTree tree) {
        super(tree);
    }
}
