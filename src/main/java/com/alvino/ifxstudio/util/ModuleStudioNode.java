/*
 * An AbstractStudioNode that only adds a fixed caption, set in the constructor and returned
 * unchanged by getCaption.
 */
package com.alvino.ifxstudio.util;

import com.alvino.ifxstudio.api.explorer.AbstractStudioNode;

/**
 * An explorer node of an installed module, shown with a caption.
 */
public class ModuleStudioNode extends AbstractStudioNode {

    private final String caption;

    public ModuleStudioNode(String caption) {
        this.caption = caption;
    }

    public String getCaption() {
        return caption;
    }
}
