/*
 * Builds an AxmlNode with an empty name and null as the second constructor argument.
 */
package com.cyvevel.xml;

/**
 * A node with the empty tag: the writers print its children but no tag of its own.
 */
class AxmlEmptyNode extends AxmlNode {
    AxmlEmptyNode() {
        super("", null);
    }
}
