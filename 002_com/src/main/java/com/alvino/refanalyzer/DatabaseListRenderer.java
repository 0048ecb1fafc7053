package com.alvino.refanalyzer;

import javax.swing.DefaultListCellRenderer;

/**
 * Renderer of the search form's database list: the database names as they are.
 */
class DatabaseListRenderer extends DefaultListCellRenderer {
}
