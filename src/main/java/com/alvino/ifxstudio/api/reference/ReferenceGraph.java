package com.alvino.ifxstudio.api.reference;

/**
 * The objects found by a reference analysis and the links between them.
 */
public interface ReferenceGraph {
}
