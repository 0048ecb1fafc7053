/*
 * Base of tree items that are each an ExtensionLibrary and keep their parent item, set once at
 * construction.
 */
package ags.certificate;

import com.alvino.ifxstudio.api.workspace.ExtensionLibrary;

/**
 * An item of the extension libraries' tree: a library of its own, under its parent item.
 */
abstract class NodeBase implements ExtensionLibrary {

    final NodeBase parent;

    NodeBase(NodeBase parent) {
        this.parent = parent;
    }
}
