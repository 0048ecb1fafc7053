/*
 * A mutable description of a menu or toolbar action. The code and texts are set at construction,
 * while toolbar use, checkability, checked state, enabled state and listener can change later.
 * duplicate copies all of these into a new object that shares the icon, key stroke and listener,
 * so flag changes on the copy leave the original alone. toMenuItem builds a new Swing item from
 * the current state each time, so later changes are not reflected in items already made. The item
 * keeps a reference to the action, so a handler can find it from the event source.
 */
package com.alvino.ifxstudio.api.action;

import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
 * An action of the studio: a code, texts, an icon and a key stroke. Code 1 is a separator.
 */
public class StudioAction {

    public static final int SEPARATOR = 1;

    private final int code;
    private String name;
    private String description;
    private String group;
    private Icon icon;
    private KeyStroke keyStroke;
    /**
     * New actions are enabled and shown on the toolbar unless changed.
     */
    private boolean forToolbar = true;
    private boolean checkable;
    private boolean checked;
    private boolean enabled = true;
    private ActionListener actionListener;

    public StudioAction(int code, String name, String description, String group, Icon icon, KeyStroke keyStroke) {
        this.code = code;
        this.name = name;
        this.description = description;
        this.group = group;
        this.icon = icon;
        this.keyStroke = keyStroke;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getGroup() {
        return group;
    }

    public Icon getIcon() {
        return icon;
    }

    public KeyStroke getKeyStroke() {
        return keyStroke;
    }

    /**
     * Only the code decides: any action built with code 1 counts as a separator, whatever its
     * name.
     */
    public boolean isSeparator() {
        return code == SEPARATOR;
    }

    public boolean isForToolbar() {
        return forToolbar;
    }

    public void setForToolbar(boolean forToolbar) {
        this.forToolbar = forToolbar;
    }

    public boolean isCheckable() {
        return checkable;
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public ActionListener getActionListener() {
        return actionListener;
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public StudioAction duplicate() {
        StudioAction copy = new StudioAction(code, name, description, group, icon, keyStroke);
        copy.forToolbar = forToolbar;
        copy.checkable = checkable;
        copy.checked = checked;
        copy.enabled = enabled;
        copy.actionListener = actionListener;
        return copy;
    }

    /** A menu item for this action (no listener); the item is the source of its events and carries the action. */
    public JMenuItem toMenuItem() {
        // The checked state is copied into the check-box item once; toggling the item does not
        // change this action's checked flag.
        JMenuItem item = checkable ? new CheckItem(this) : new Item(this);
        item.setEnabled(enabled);
        // An empty description gives no tooltip rather than an empty one.
        if (description != null && description.length() > 0) {
            item.setToolTipText(description);
        }
        if (keyStroke != null) {
            item.setAccelerator(keyStroke);
        }
        return item;
    }

    public String toString() {
        // A null name prints as an empty string, so renderers that call toString never show null.
        return name == null ? "" : name;
    }

    /** A menu item that carries its action. */
    public static class Item extends JMenuItem implements StudioActionContainer {
        private final StudioAction action;

        public Item(StudioAction action) {
            // The menu text and icon are taken from the action when the item is made.
            super(action.getName(), action.getIcon());
            this.action = action;
        }

        public StudioAction getStudioAction() {
            return action;
        }
    }

    /** A check-box menu item that carries its action. */
    public static class CheckItem extends JCheckBoxMenuItem implements StudioActionContainer {
        private final StudioAction action;

        public CheckItem(StudioAction action) {
            super(action.getName(), action.getIcon(), action.isChecked());
            this.action = action;
        }

        public StudioAction getStudioAction() {
            return action;
        }
    }
}
