/*
 * Builds a header panel with an icon on the left and, on the right, a bold title above a plain
 * line of text. It is filled either piece by piece through the setters or all at once from a
 * StudioNode.
 */
package com.alvino.ifxstudio.api.workspace;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.alvino.ifxstudio.PropertiesManager;
import com.alvino.ifxstudio.api.explorer.StudioNode;

/**
 * The header of a properties view: an icon, a big text (the object) and a small text.
 */
public class PropertiesHeader extends JPanel {

    private final JLabel iconLabel = new JLabel();
    /**
     * Both labels start as a single space, so they keep one line's height before any text is set.
     */
    private final JLabel bigLabel = new JLabel(" ");
    private final JLabel smallLabel = new JLabel(" ");

    public PropertiesHeader() {
        // A horizontal gap of six pixels separates the icon from the texts.
        super(new BorderLayout(6, 0));
        // Bold and two points larger than the label's default font; for example, 12 becomes 14.
        bigLabel.setFont(bigLabel.getFont().deriveFont(Font.BOLD, bigLabel.getFont().getSize() + 2f));
        JPanel texts = new JPanel(new BorderLayout());
        texts.setOpaque(false);
        texts.add(bigLabel, BorderLayout.NORTH);
        texts.add(smallLabel, BorderLayout.SOUTH);
        add(iconLabel, BorderLayout.WEST);
        add(texts, BorderLayout.CENTER);
        setBorder(BorderFactory.createEmptyBorder(4, 6, 4, 6));
    }

    /** Icon and caption of the node; the small text is its HEADER_TEXT_SMALL property or its specification. */
    public void setFromNode(StudioNode node) {
        // The node must not be null, since every line here dereferences it; the icon for state 0
        // is used.
        setIcon(node.getIcon(0));
        setBigText(node.getCaption());
        Object small = node.getProperty(PropertiesManager.HEADER_TEXT_SMALL);
        // When the property is null the specification is used; a non-null value of any type is
        // shown through toString.
        setSmallText(small != null ? small.toString() : node.getSpecification());
    }

    public void setBigText(String text) {
        bigLabel.setText(text);
    }

    public void setSmallText(String text) {
        smallLabel.setText(text);
    }

    public void setIcon(Icon icon) {
        iconLabel.setIcon(icon);
    }
}
