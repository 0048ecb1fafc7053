/*
 * Pairs a parent node whose children can be chosen with one sample child. It displays as the
 * parent's caption, so Swing lists and combo boxes show the folder name.
 */
package com.alvino.ifxstudio.api.workspace;

import com.alvino.ifxstudio.api.explorer.StudioNode;

/**
 * A choice of the object selector: the node whose children are offered (a folder) and a
 * sample of the objects it offers. Shown by the parent's caption.
 */
public class ObjectSelectorOption {

    private final StudioNode parent;
    private final StudioNode selectable;

    public ObjectSelectorOption(StudioNode parent, StudioNode selectable) {
        this.parent = parent;
        this.selectable = selectable;
    }

    public StudioNode getParent() {
        return parent;
    }

    public StudioNode getSelectableObject() {
        return selectable;
    }

    /**
     * Assumes a non-null parent; with a null parent this throws when the option is displayed.
     */
    public String toString() {
        return parent.getCaption();
    }
}
