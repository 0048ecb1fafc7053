/*
 * A JFileChooser subclass that only passes the starting folder on to JFileChooser's constructor.
 */
package com.alvino.ifxstudio.util;

import java.io.File;

import javax.swing.JFileChooser;

/**
 * The studio's file chooser, opened in a given folder.
 */
public class JFileChooserExt extends JFileChooser {

    public JFileChooserExt(File folder) {
        super(folder);
    }
}
